package com.shuyu.gsyvideoplayer.video;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

/**
 * Part of the GSYVideoPlayer replacement: the player with its dialogs. A drag on the left half
 * changes the window's brightness and shows it in the getBrightnessLayoutId() dialog (its text view
 * "brightness"); a sideways drag shows where it will seek in a progress dialog; a video from the
 * network off Wi-Fi asks first (showWifiDialog). The app's subclass gives the layouts and the
 * volume dialog.
 */
public abstract class StandardGSYVideoPlayer extends GSYVideoPlayer {
    /** Whether a video from the network asks before it plays off Wi-Fi. */
    protected boolean mNeedShowWifiTip = true;
    /** For the subclass's volume dialog. */
    private Drawable mDialogProgressBarDrawable;
    private int mDialogProgressHighLightColor = Color.WHITE;
    private int mDialogProgressNormalColor = Color.WHITE;
    private TextView mBrightnessText;
    private TextView mDialogSeekTime;
    private TextView mDialogTotalTime;
    private ProgressBar mDialogProgressBar;

    public StandardGSYVideoPlayer(Context context) {
        super(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StandardGSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    /**
     * This is abstract here, so a subclass must supply it, while the real class returns its own
     * layout by default.
     */
    public abstract int getBrightnessLayoutId();

    public abstract int getVolumeLayoutId();

    @Override
    protected void onBrightnessSlide(float percent) {
        Window window = CommonUtil.scanForActivity(mContext).getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        if (mBrightnessData < 0) {
            mBrightnessData = params.screenBrightness >= 0 ? params.screenBrightness
                    : Settings.System.getInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128) / 255f;
        }
        params.screenBrightness = Math.max(0.01f, Math.min(1f, mBrightnessData + percent));
        window.setAttributes(params);
        if (mBrightnessDialog == null) {
            View content = View.inflate(mContext, getBrightnessLayoutId(), null);
            mBrightnessText = content.findViewById(getResources().getIdentifier("brightness", "id", mContext.getPackageName()));
            mBrightnessDialog = overlayDialog(content);
        }
        mBrightnessText.setText((int) (params.screenBrightness * 100) + "%");
        if (!mBrightnessDialog.isShowing()) {
            mBrightnessDialog.show();
        }
    }

    @Override
    protected void showProgressDialog(long seekPosition, long duration) {
        if (mProgressDialog == null) {
            // The dialog is built in code here, while the real player inflates a progress-dialog
            // layout that subclasses can override.
            LinearLayout box = new LinearLayout(mContext);
            box.setOrientation(LinearLayout.VERTICAL);
            box.setBackgroundColor(0x99000000);
            int padding = CommonUtil.dip2px(mContext, 12);
            box.setPadding(padding, padding, padding, padding);
            LinearLayout times = new LinearLayout(mContext);
            mDialogSeekTime = new TextView(mContext);
            mDialogTotalTime = new TextView(mContext);
            times.addView(mDialogSeekTime);
            times.addView(mDialogTotalTime);
            mDialogProgressBar = new ProgressBar(mContext, null, android.R.attr.progressBarStyleHorizontal);
            if (mDialogProgressBarDrawable != null) {
                mDialogProgressBar.setProgressDrawable(mDialogProgressBarDrawable);
            }
            box.addView(times);
            box.addView(mDialogProgressBar, new LinearLayout.LayoutParams(CommonUtil.dip2px(mContext, 160), LayoutParams.WRAP_CONTENT));
            mProgressDialog = overlayDialog(box);
        }
        mDialogSeekTime.setTextColor(mDialogProgressHighLightColor);
        mDialogTotalTime.setTextColor(mDialogProgressNormalColor);
        mDialogSeekTime.setText(stringForTime(seekPosition));
        mDialogTotalTime.setText(" / " + stringForTime(duration));
        mDialogProgressBar.setProgress(duration > 0 ? (int) (seekPosition * 100 / duration) : 0);
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    /** A dialog over the player that lets touches through to it. */
    private Dialog overlayDialog(View content) {
        Dialog dialog = new Dialog(getActivityContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        return dialog;
    }

    /** Asks before a video from the network plays off Wi-Fi; yes plays it. */
    protected void showWifiDialog() {
        new AlertDialog.Builder(getActivityContext())
                .setMessage("You are not on Wi-Fi: the video plays over mobile data. Play it?")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startButtonLogic();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** No volume dialog is shown (the app shows its own), so its bar is not kept. */
    public void setDialogVolumeProgressBar(Drawable drawable) {
    }

    /** The progress bar of the seek dialog. */
    public void setDialogProgressBar(Drawable drawable) {
        mDialogProgressBarDrawable = drawable;
    }

    /** The seek dialog's colours: the time it seeks to, and the video's length. */
    public void setDialogProgressColor(int highLightColor, int normalColor) {
        mDialogProgressHighLightColor = highLightColor;
        mDialogProgressNormalColor = normalColor;
    }

    /** The thin progress bar at the bottom while the controls are hidden. */
    public void setBottomProgressBarDrawable(Drawable drawable) {
        mBottomProgressBar.setProgressDrawable(drawable);
    }
}

/*
 * Runs a gesture-lock screen that sets a first password, or, when a password is enabled, changes
 * it, changes the birth-date protect answer, or deletes it. onInitData passes the launch intent to
 * onNewIntent, where the SET_PASSWORD or MANAGE_PASSWORD extra picks the drawing panel or the
 * management panel and is stored in mPasswordMode. A click on the management panel records
 * mOperation, and a matched gesture reported by the gesture view's event listener acts on it. New
 * patterns go through the setting listener and then PasswordProtectActivity, whose results return
 * in onActivityResult. While a password is enabled, back navigation returns to the management
 * panel before it closes the screen.
 */
package com.tools.dminibrowser.ui.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.base.BaseActivity;
import com.tools.dminibrowser.ui.views.gesturelock.GestureLockViewGroup;

import ads.manager.AnalyticsHelper;
import ads.manager.AppPrefs;
import ads.manager.CustomDialog;
import ads.manager.GestureEventListener;
import ads.manager.GestureFailListener;
import ads.manager.GesturePasswordSettingListener;
import ads.manager.ToastUtils;

public class PasswordManagerActivity extends BaseActivity {

  @BindView(R.id.tv_tips) TextView mTvTips;
  @BindView(R.id.tv_detail) TextView mTvDetail;
  @BindView(R.id.gesture_view) GestureLockViewGroup mGestureView;
  @BindView(R.id.ll_draw) LinearLayout mLlDraw;
  @BindView(R.id.ll_pass_manage) LinearLayout mLlPassManage;
  @BindView(R.id.tv_forget) TextView mTvForget;
  @BindView(R.id.tv_reset) TextView mTvReset;
  @BindView(R.id.ll_top) LinearLayout mLlTop;
  /**
   * Holds the value of whichever launch extra was found; handleManageResult compares it with
   * "set_password" and "manage_password".
   */
  private String mPasswordMode = "";
  private CustomDialog mDeleteDialog;
  /**
   * When true, a matched gesture only clears the view and does not run mOperation.
   */
  private boolean mPendingReset = false;
  /**
   * Empty until a management option is clicked; it decides what a matched gesture does.
   */
  private String mOperation = "";
  /**
   * The gesture read from the view after the old one matched or the protect answer was right;
   * restoreChangePassword puts it back when mPasswordVerified is still false.
   */
  private String mSavedPassword = "";
  private boolean mPasswordVerified = false;

  @Override public int getLayoutId() {
    return R.layout.activity_passwrod_manager_layout;
  }

  @Override protected void initViews() {
    super.initViews();
    // Must run before initListeners and onNewIntent, which touch the bound views.
    ButterKnife.bind(this);
  }

  @Override public void onInitData(@Nullable Bundle savedInstanceState) {
    AnalyticsHelper.getInstance(this).logEvent("密码管理界面_显示", "显示");
    // Calling onNewIntent directly handles the launch intent the same way as an intent delivered
    // later.
    onNewIntent(getIntent());
  }

  /**
   * Each listener here is set on mGestureView, so the views must already be bound.
   */
  protected void initListeners() {
    initGestureEventListener();
    initGesturePasswordSettingListener();
    initFailCountListener();
  }

  @Override protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    if (intent != null && intent.hasExtra("SET_PASSWORD")) {
      mPasswordMode = intent.getStringExtra("SET_PASSWORD");
      // The extra is removed so the same intent cannot run this branch a second time.
      intent.removeExtra("SET_PASSWORD");
      showDrawView();
      // Set mode shows the reset link, which clears the drawing, in place of the forget link.
      mTvForget.setVisibility(View.GONE);
      mTvReset.setVisibility(View.VISIBLE);
      mTvTips.setText(R.string.set_a_new_password);
      mTvDetail.setText(R.string.protect_your_information);
    } else if (intent != null && intent.hasExtra("MANAGE_PASSWORD")) {
      mPasswordMode = intent.getStringExtra("MANAGE_PASSWORD");
      intent.removeExtra("MANAGE_PASSWORD");
      mLlDraw.setVisibility(View.GONE);
      mLlPassManage.setVisibility(View.VISIBLE);
      mTvTips.setText(R.string.enter_the_password_unlock);
      mTvDetail.setText(R.string.identify_your_verity);
    }
  }

  @Override protected void onResume() {
    super.onResume();
  }

  private void showDrawView() {
    mLlDraw.setVisibility(View.VISIBLE);
    mLlPassManage.setVisibility(View.GONE);
  }

  @OnClick({
      R.id.iv_back, R.id.tv_change_password, R.id.tv_change_question, R.id.tv_delete_password,
      R.id.tv_forget, R.id.tv_reset
  }) public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.iv_back:
        AnalyticsHelper.getInstance(this).logEvent("密码管理界面_点击返回", "点击返回");
        // With a password enabled and the draw panel showing, back returns to the management panel
        // instead of finishing. An unfinished password change is rolled back there.
        if (AppPrefs.isPasswordEnabled(this)) {
          if (mLlPassManage.getVisibility() != View.VISIBLE) {
            mLlPassManage.setVisibility(View.VISIBLE);
            mLlDraw.setVisibility(View.GONE);
            reset();
            restoreChangePassword();
            break;
          }
        }
        finish();
        break;
      case R.id.tv_change_password:
        AnalyticsHelper.getInstance(this).logEvent("密码管理界面_点击重新设置密码", "点击重新设置密码");
        // The old gesture has to match first; the matched result then calls saveNewGesture so a
        // new one can be drawn.
        mOperation = "change_password";
        showDrawView();
        mTvForget.setVisibility(View.VISIBLE);
        mTvReset.setVisibility(View.GONE);
        break;
      case R.id.tv_change_question:
        AnalyticsHelper.getInstance(this).logEvent("密码管理界面_点击重新设置生日日期", "点击重新设置生日日期");
        mOperation = "change_question";
        showDrawView();
        mTvForget.setVisibility(View.VISIBLE);
        mTvReset.setVisibility(View.GONE);
        break;
      case R.id.tv_delete_password:
        AnalyticsHelper.getInstance(this).logEvent("密码管理界面_点击删除密码", "点击删除密码");
        mOperation = "delete_password";
        // Delete asks for confirmation first; after "yes" the draw panel opens and a matched
        // gesture performs the delete.
        showDeleteDialog();
        break;
      case R.id.tv_forget:
        AnalyticsHelper.getInstance(this).logEvent("密码管理界面_点击忘记密码", "点击忘记密码");
        // The answer entered on the protect screen is checked in onActivityResult under 10008.
        startActivityForResult(
            new Intent(this, PasswordProtectActivity.class).putExtra(
                "FORGOT_PASSWORD",
                "forgot_password"), 10008);
        break;
      case R.id.tv_reset:
        AnalyticsHelper.getInstance(this).logEvent("密码管理界面_点击重置密码", "点击重置密码");
        resetGestureView();
        break;
    }
  }

  private void showDeleteDialog() {
    mDeleteDialog =
        new CustomDialog.Builder(this).setCancelable(true).setTheme(R.style.Theme_Light_Dialog)
            .setLayout(R.layout.dialog_delete_password_layout)
            .setOnClickListener(R.id.tv_cancel, new View.OnClickListener() {
              @Override public void onClick(View v) {
                AnalyticsHelper.getInstance(PasswordManagerActivity.this)
                    .logEvent("密码管理界面删除密码弹窗_点击取消", "点击取消");
                // dismissDeleteDialog also nulls the field, so the next showDeleteDialog builds a
                // new dialog.
                if (mDeleteDialog != null) {
                  mDeleteDialog.cancel();
                  dismissDeleteDialog();
                }
              }
            }).setOnClickListener(R.id.tv_identify, new View.OnClickListener() {
          @Override public void onClick(View v) {
            AnalyticsHelper.getInstance(PasswordManagerActivity.this)
                .logEvent("密码管理界面删除密码弹窗_点击yes", "点击yes");
            showDrawView();
            mTvForget.setVisibility(View.VISIBLE);
            mTvReset.setVisibility(View.GONE);
            if (mDeleteDialog != null) {
              mDeleteDialog.cancel();
              dismissDeleteDialog();
            }
          }
        }).create();
    // No dialog is shown over an activity that is already finishing.
    if (!isFinishing()) {
      mDeleteDialog.show();
    }
  }

  private void initGestureEventListener() {
    mGestureView.setGestureEventListener(new GestureEventListener() {
      @Override public void onResult(boolean matched) {
        // A mismatch only changes the tip and leaves mOperation as it is, so the user can try
        // again.
        if (!matched) {
          AnalyticsHelper.getInstance(PasswordManagerActivity.this).logEvent("密码管理界面_解锁不匹配", "解锁不匹配");
          mTvTips.setText(R.string.no_pattern_last_once);
          return;
        }
        if (mPendingReset) {
          mPendingReset = false;
          resetGestureView();
        } else {
          AnalyticsHelper.getInstance(PasswordManagerActivity.this).logEvent("密码管理界面_解锁成功", "解锁成功");
          //the speciality for change gesture is we should check the old gesture first and if it's matched
          //we should make the user set a new gesture
          if (mOperation != null && mOperation.equals("change_password")) {
            saveNewGesture();
          } else if (mOperation != null && mOperation.equals("change_question")) {
            startBirthProtectReset();
          } else if (mOperation != null && mOperation.equals("delete_password")) {
            // Deleting turns off the enabled flag, sends the app broadcast, shows a toast and
            // closes the screen.
            mGestureView.clearDrawing();
            AppPrefs.setPasswordEnabled(getApplicationContext(), false);
            sendBroadcast(new Intent("com.tools.dminibrowser.privacy_home_quick"));
            ToastUtils.showToast(getApplicationContext(), R.string.have_delete_pass_succeed);
            finish();
          }
        }
      }
    });
  }

  private void startBirthProtectReset() {
    startActivityForResult(
        new Intent(this, PasswordProtectActivity.class).putExtra(
            "RESET_BIRTH_PROTECT",
            "reset_birth_protect"), 20002);
  }

  /**
   * Keeps the verified old gesture and marks the change unconfirmed before clearing the view for
   * the new pattern; if the user backs out now, restoreChangePassword restores this value.
   */
  private void saveNewGesture() {
    mSavedPassword = mGestureView.getPassword();
    mPasswordVerified = false;
    resetGestureView();
    mTvForget.setVisibility(View.GONE);
    mTvReset.setVisibility(View.VISIBLE);
  }

  private void initGesturePasswordSettingListener() {
    mGestureView.setGesturePasswordSettingListener(new GesturePasswordSettingListener() {
      @Override public boolean onFirstInput(int count) {
        // count > 3 means at least four points: a three-point first drawing is refused with the
        // draw-four-points tip, while four points are accepted. The return value tells the view
        // whether to keep the first input.
        if (count > 3) {
          AnalyticsHelper.getInstance(PasswordManagerActivity.this)
              .logEvent("密码管理界面_第一次输入成功", "第一次输入成功");
          mTvTips.setText(R.string.again_gesture_password);
          mTvDetail.setText("");
          return true;
        } else {
          AnalyticsHelper.getInstance(PasswordManagerActivity.this)
              .logEvent("密码管理界面_第一次输入失败", "第一次输入失败");
          mTvTips.setText(R.string.draw_four_point);
          return false;
        }
      }

      @Override public void onSuccess() {
        AnalyticsHelper.getInstance(PasswordManagerActivity.this)
            .logEvent("密码管理界面_设置成功", "设置成功");
        // Setting the flag marks the new pattern as confirmed, so restoreChangePassword no longer
        // puts the old one back.
        startActivityForResult(
            new Intent(PasswordManagerActivity.this, PasswordProtectActivity.class).putExtra(
                "MANAGE_SET_PASS", "manage_set_pass"), 20001);
        mPasswordVerified = true;
      }

      @Override public void onError() {
        AnalyticsHelper.getInstance(PasswordManagerActivity.this)
            .logEvent("密码管理界面_设置密码失败", "设置密码失败");
        mTvTips.setText(R.string.no_pattern_last_once);
      }
    });
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Branches on resultCode alone (20001, 20002, 10008); a null data intent is ignored in every
    // branch.
    if (resultCode == 20001 && data != null) {
      handleManageResult(data);
    } else if (resultCode == 20002 && data != null) {
      AnalyticsHelper.getInstance(this).logEvent("密码管理界面_重新设置生日日期", "重新设置生日日期");
      mLlPassManage.setVisibility(View.VISIBLE);
      mLlDraw.setVisibility(View.GONE);
      reset();
    } else if (resultCode == 10008 && data != null) {
      String answer = data.getStringExtra("Input_Protect");
      data.removeExtra("Input_Protect");
      // A null or wrong answer only shows a warning. A correct one saves the view's password as
      // verified and clears the view so a new pattern can be drawn.
      if (answer != null && answer.equals(AppPrefs.getBirthProtectAnswer(this))) {
        if (mGestureView != null) {
          mSavedPassword = mGestureView.getPassword();
          mPasswordVerified = true;
        }
        resetGestureView();
      } else {
        ToastUtils.showWarningToast(this, R.string.password_question_wrong);
      }
    }
  }

  private void handleManageResult(Intent data) {
    // MANAGE_SUCCEED means the protect step finished: the password is enabled and the screen
    // closes. Otherwise first-time setup clears the view for another try, manage mode returns to
    // the management panel, and any other mode does nothing.
    if (data.hasExtra("MANAGE_SUCCEED")) {
      data.removeExtra("MANAGE_SUCCEED");
      AnalyticsHelper.getInstance(this).logEvent("密码管理界面_设置密码成功", "设置密码成功");
      AppPrefs.setPasswordEnabled(this, true);
      ToastUtils.showToast(getApplicationContext(), R.string.set_password_succeed);
      finish();
    } else {
      if (mPasswordMode != null && mPasswordMode.equals("set_password")) {
        AnalyticsHelper.getInstance(this).logEvent("密码管理界面_第一次设置密码未成功", "第一次设置密码未成功");
        resetGestureView();
      } else {
        if (mPasswordMode != null
            && mPasswordMode.equals("manage_password")) {
          AnalyticsHelper.getInstance(this).logEvent("密码管理界面_没有点击密保done按钮", "没有点击密保done按钮");
          mLlPassManage.setVisibility(View.VISIBLE);
          mLlDraw.setVisibility(View.GONE);
          reset();
        }
      }
    }
  }

  private void initFailCountListener() {
    // The threshold is 1000 failures, and the listener only logs the event.
    int tryTimes = 1000;
    mGestureView.setFailCountListener(tryTimes, new GestureFailListener() {
      @Override public void onTooManyFailures() {
        AnalyticsHelper.getInstance(PasswordManagerActivity.this)
            .logEvent("密码管理界面_失败次数达到1000次", "失败次数达到1000次");
      }
    });
  }

  /**
   * Clears the drawing, shows the new-password tip only if the view holds no password, then
   * re-enables touch.
   */
  private void resetGestureView() {
    mGestureView.clearDrawing();
    updateTipsIfNoPassword();
    mGestureView.enableTouch();
  }

  private void updateTipsIfNoPassword() {
    if (!mGestureView.hasPassword()) {
      mTvTips.setText(R.string.set_a_new_password);
      mTvDetail.setText("");
    }
  }

  /**
   * Restores the unlock prompt and touch without clearing the drawing.
   */
  private void reset() {
    mGestureView.enableTouch();
    mTvTips.setText(R.string.enter_the_password_unlock);
    mTvDetail.setText(R.string.identify_your_verity);
  }

  /**
   * Mirrors the iv_back click so the system back key behaves the same way.
   */
  @Override public void onBackPressed() {
    if (AppPrefs.isPasswordEnabled(this)) {
      if (mLlPassManage.getVisibility() != View.VISIBLE) {
        mLlPassManage.setVisibility(View.VISIBLE);
        mLlDraw.setVisibility(View.GONE);
        reset();
        restoreChangePassword();
        return;
      }
    }
    super.onBackPressed();
  }

  /**
   * Runs only for change_password with a saved gesture that is not yet confirmed. For example, if
   * the user matches the old pattern and backs out before confirming a new one, the old pattern is
   * set again and its path shown.
   */
  private void restoreChangePassword() {
    if (!TextUtils.isEmpty(mOperation) && mOperation.equals("change_password")) {
      if (!TextUtils.isEmpty(mSavedPassword) && !mPasswordVerified) {
        mGestureView.setPassword(mSavedPassword);
        mGestureView.showPasswordPath();
      }
    }
  }

  @Override protected void onDestroy() {
    // The dialog is dismissed before super so its window does not stay attached to a destroyed
    // activity.
    dismissDeleteDialog();
    super.onDestroy();
  }

  private void dismissDeleteDialog() {
    if (mDeleteDialog != null) {
      if (mDeleteDialog.isShowing()) {
        mDeleteDialog.dismiss();
      }
      mDeleteDialog = null;
    }
  }
}

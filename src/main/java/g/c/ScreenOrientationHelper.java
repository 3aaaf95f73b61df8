/*
 * Wraps one OrientationEventListener that sets the activity's requested orientation from the
 * sensor angle. setEnable and refresh switch the listener on or off. releaseListener stops it when
 * the screen goes, though a later refresh with enable still true starts it again.
 */
package g.c;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

/**
 * Turns the player's screen with the device while it is enabled: held sideways it goes landscape
 * (either way round), held upright portrait. lib.common.OrientationUtils is the same class.
 */
public class ScreenOrientationHelper {
    private final OrientationEventListener listener;
    /**
     * Starts true, so the constructor's refresh begins listening at once.
     */
    private boolean enable = true;

    public ScreenOrientationHelper(final Activity activity, GSYVideoPlayer player) {
        listener = new OrientationEventListener(activity) {
            @Override
            public void onOrientationChanged(int angle) {
                if (angle == ORIENTATION_UNKNOWN) {
                    return;
                }
                // Angles between the bands, such as 45 or 180, leave the orientation as it is, so
                // a half-turned or upside-down device does not flip the screen back and forth.
                if (angle >= 60 && angle <= 120) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                } else if (angle >= 240 && angle <= 300) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else if (angle <= 30 || angle >= 330) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        };
        refresh();
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
        refresh();
    }

    /** Listens to the device's turns again, if enabled. */
    public void refresh() {
        if (enable) {
            listener.enable();
        } else {
            listener.disable();
        }
    }

    /**
     * Turns the listener off without clearing enable.
     */
    public void releaseListener() {
        listener.disable();
    }
}

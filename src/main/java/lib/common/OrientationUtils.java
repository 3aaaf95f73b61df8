/*
 * A ScreenOrientationHelper subclass that only forwards the activity and GSYVideoPlayer to its
 * super constructor and adds no behaviour.
 */
package lib.common;

import android.app.Activity;

import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

import g.c.ScreenOrientationHelper;

/** Another name of g.c.ScreenOrientationHelper. */
public class OrientationUtils extends ScreenOrientationHelper {
    public OrientationUtils(Activity activity, GSYVideoPlayer player) {
        super(activity, player);
    }
}

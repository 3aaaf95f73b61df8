/*
 * Walks through the player's control buttons on one local video. The more menu opens and closes,
 * and the speed label steps through its values. The fit button switches GSYVideoType's show type
 * and its own icon, the rotate and mirror buttons change the TextureView, and the lock hides the
 * bottom bar until unlocked. Each tap goes through Player.click, which idles 10 ms so the change
 * has landed before the asserts. The steps build on each other's state, so their order matters.
 */
package com.tools.dminibrowser.video;

import static com.tools.dminibrowser.video.Player.click;
import static com.tools.dminibrowser.video.Player.intent;
import static com.tools.dminibrowser.video.Player.media;
import static com.tools.dminibrowser.video.Player.open;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Matrix;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.tools.dminibrowser.R;
import com.tools.dminibrowser.ui.activity.video.VideoPlayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayerControlsTest {
    private static final String VIDEO = "/sdcard/Download/clip.mp4";

    private static float[] transform(TextureView picture) {
        // Fills the nine values of the 3x3 matrix row by row; MSCALE_X and MSCALE_Y index its two
        // scale entries.
        float[] values = new float[9];
        picture.getTransform(new Matrix()).getValues(values);
        return values;
    }

    @Test
    public void eachControlChangesThePlayerAsItsButtonSays() {
        media("file://" + VIDEO);
        VideoPlayActivity activity = open(intent(false, 0, VIDEO)).get();

        View menu = activity.findViewById(R.id.more_menu);
        click(activity.findViewById(R.id.iv_more));
        assertEquals(View.VISIBLE, menu.getVisibility());

        TextView speed = activity.findViewById(R.id.speed_ctrl);
        click(speed);
        // From the starting speed, one tap shows X1.5 and a second shows X3.0.
        assertEquals("X1.5", speed.getText().toString());
        click(speed);
        assertEquals("X3.0", speed.getText().toString());

        ImageView fit = activity.findViewById(R.id.fit_full_ctrl);
        click(fit);
        // The show type is a static value of GSYVideoType, not of this activity; the second tap
        // below returns it to the default.
        assertEquals(GSYVideoType.SCREEN_MATCH_FULL, GSYVideoType.getShowType());
        assertEquals(R.mipmap.icon_playing_fill, shadowOf(fit.getDrawable()).getCreatedFromResId());
        click(fit);
        assertEquals(GSYVideoType.SCREEN_TYPE_DEFAULT, GSYVideoType.getShowType());
        assertEquals(R.mipmap.icon_playing_fit, shadowOf(fit.getDrawable()).getCreatedFromResId());

        // The video surface is the first child of surface_container.
        TextureView picture = (TextureView) ((ViewGroup) activity.findViewById(R.id.surface_container)).getChildAt(0);
        click(activity.findViewById(R.id.change_rotate));
        // One rotate tap turns the picture by 90 degrees.
        assertEquals(90f, picture.getRotation(), 0);
        click(activity.findViewById(R.id.change_transform));
        // The first mirror tap flips the picture horizontally (X scale -1), the second flips it
        // vertically (Y scale -1).
        assertEquals(-1f, transform(picture)[Matrix.MSCALE_X], 0);
        click(activity.findViewById(R.id.change_transform));
        assertEquals(-1f, transform(picture)[Matrix.MSCALE_Y], 0);

        click(activity.findViewById(R.id.iv_more));
        assertEquals(View.GONE, menu.getVisibility());

        View unlock = activity.findViewById(R.id.iv_unlock);
        click(activity.findViewById(R.id.lock_screen));
        assertEquals(View.VISIBLE, unlock.getVisibility());
        // Locking shows only the unlock button and makes the bottom bar INVISIBLE; unlocking
        // reverses both.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.layout_bottom).getVisibility());
        click(unlock);
        assertEquals(View.GONE, unlock.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_bottom).getVisibility());
    }
}

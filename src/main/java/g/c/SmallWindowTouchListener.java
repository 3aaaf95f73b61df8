/*
 * Tracks the window's left and top margins itself. A press records the pointer and the margins;
 * moves past the touch slop set new clamped margins on the player; a release without a drag taps
 * the play button.
 */
package g.c;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

/**
 * The small window's touches: a drag moves the window within its container, a tap plays or
 * pauses the video. The window starts at the given left and top margins.
 */
public class SmallWindowTouchListener implements View.OnTouchListener {
    private final GSYVideoPlayer player;
    /**
     * Current margins, kept across gestures since each drag starts from them.
     */
    private int left;
    private int top;
    private float downX;
    private float downY;
    private int downLeft;
    private int downTop;
    private boolean moved;

    public SmallWindowTouchListener(GSYVideoPlayer player, int marginLeft, int marginTop) {
        this.player = player;
        this.left = marginLeft;
        this.top = marginTop;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates, so moving the window under the finger does not change
                // the measured offset.
                downX = event.getRawX();
                downY = event.getRawY();
                downLeft = left;
                downTop = top;
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                // Once the move passes the slop, the flag stays set for the rest of the gesture,
                // even if the finger comes back.
                moved |= Math.hypot(dx, dy) > ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                ViewGroup container = (ViewGroup) player.getParent();
                if (moved && container != null) {
                    // Clamped to 0..container size minus player size. Example: container 1080
                    // wide, player 400, downLeft 600 and dx 700 give min(680, 1300) = 680. A
                    // container narrower than the player gives 0.
                    left = Math.max(0, Math.min(container.getWidth() - player.getWidth(), downLeft + (int) dx));
                    top = Math.max(0, Math.min(container.getHeight() - player.getHeight(), downTop + (int) dy));
                    // The player's layout params must be FrameLayout's, as they are when it sits
                    // in a FrameLayout container.
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) player.getLayoutParams();
                    params.setMargins(left, top, 0, 0);
                    player.setLayoutParams(params);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    player.clickStartIcon();
                }
                break;
        }
        // Consuming the down event is what delivers the move and up events of the gesture.
        return true;
    }
}

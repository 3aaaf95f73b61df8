/*
 * Robolectric tests of three custom views inside one plain activity. They cover NumberView's text
 * size and the circle background it picks for each number range, HomeSearchView being removed
 * while its reveal runs, and FiveStarView selecting every star up to the one tapped.
 */
package com.tools.dminibrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tools.dminibrowser.ui.views.FiveStarView;
import com.tools.dminibrowser.ui.views.HomeSearchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import raldalix.view.NumberView;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
    /**
     * JUnit makes a new instance for each test method, so every test gets a fresh activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    @Config(qualifiers = "xhdpi")
    public void numberViewColoursEachRange() {
        NumberView view = new NumberView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.numberTextSize, "10dp").build());
        // At xhdpi 1dp is 2px, so the 10dp attribute gives a 20px text size.
        assertEquals(20f, view.getTextSize(), 0.01f);
        // Each pair is a number and the background it must get; several pairs sit either side of a
        // range edge, such as 10 and 11 or 45 and 46.
        int[][] cases = {{10, R.drawable.yello_circle}, {11, R.drawable.blue_circle_b}, {21, R.drawable.red_circle_b},
                {40, R.drawable.dark_circle_b}, {45, R.drawable.green_circle}, {46, R.drawable.red_circle_b}};
        for (int[] c : cases) {
            view.setNumber(c[0]);
            assertEquals(String.valueOf(c[0]), view.getText().toString());
            // The message names the failing number, and the background is identified by the
            // resource it was created from.
            assertEquals("number " + c[0], c[1], shadowOf(view.getBackground()).getCreatedFromResId());
        }
        // setUnwinBackground replaces whatever range colour was shown with unwin_circle.
        view.setUnwinBackground();
        assertEquals(R.drawable.unwin_circle, shadowOf(view.getBackground()).getCreatedFromResId());
    }

    @Test
    public void homeSearchViewRemovedWhileItsPanelIsRevealingDoesNotCrash() {
        HomeSearchView search = new HomeSearchView(activity);
        activity.setContentView(search);
        search.showSearch(activity, "");
        // 250 ms runs part of the reveal, so the removal below lands while the panel is still
        // opening.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        ((ViewGroup) search.getParent()).removeView(search);
        // Running the rest of the animation after the view has left its parent is the step that
        // must not throw.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertNull(search.getParent());
    }

    @Test
    public void fiveStarViewSelectsTappedStarAndThoseBefore() {
        FiveStarView stars = new FiveStarView(activity, Robolectric.buildAttributeSet().build());
        List<Integer> counts = new ArrayList<>();
        // Each selection count the listener reports is recorded in order.
        stars.setSelectCountListener(counts::add);
        stars.findViewById(R.id.iv_star3).performClick();
        // One tap reports exactly one count, 3.
        assertEquals(List.of(3), counts);
        int[] ids = {R.id.iv_star1, R.id.iv_star2, R.id.iv_star3, R.id.iv_star4, R.id.iv_star5};
        for (int i = 0; i < ids.length; i++) {
            ImageView star = stars.findViewById(ids[i]);
            // Stars 1 to 3 (indexes 0 to 2) show the selected image, and stars 4 and 5 show the
            // plain one.
            assertEquals(i < 3 ? R.mipmap.feedback_star_sel : R.mipmap.feedback_star,
                    shadowOf(star.getDrawable()).getCreatedFromResId());
        }
    }
}

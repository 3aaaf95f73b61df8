/*
 * Checks the theme picker. Its list holds five colours and marks the current one. Picking another
 * applies it at once to this screen's top bar and status bar and to screens opened later, and a
 * reopened picker marks the new choice. The applied colour is read back through the static
 * ThemeColors.getThemeColor, so a new SettingActivity shows it without any further setup.
 */
package com.tools.dminibrowser.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.ui.activity.setting.SettingActivity;
import com.tools.dminibrowser.ui.activity.setting.ThemeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ads.manager.ThemeColors;

@RunWith(RobolectricTestRunner.class)
public class ThemeActivityTest {

    private static RecyclerView themes(ThemeActivity a) {
        // The list's rows are only there once the main looper has run, so it is drained before any
        // child is read.
        shadowOf(Looper.getMainLooper()).idle();
        return a.findViewById(R.id.rv_theme);
    }

    private static int checkVisibility(RecyclerView list, int position) {
        // Child index equals adapter position only while all rows are laid out unscrolled; the
        // five here are.
        return list.getChildAt(position).findViewById(R.id.iv_theme_check).getVisibility();
    }

    private static int background(View view) {
        // Throws ClassCastException if the background is anything but a plain ColorDrawable.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void pickedColourBecomesTheThemeOfEveryScreenAndStaysChosen() {
        ThemeActivity a = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        RecyclerView list = themes(a);
        assertEquals(5, list.getAdapter().getItemCount());
        // At first the first entry is the chosen theme and the third is unmarked.
        assertEquals(View.VISIBLE, checkVisibility(list, 0));
        assertEquals(View.GONE, checkVisibility(list, 2));

        // Picks the third entry; the value asserted below is that entry's colour.
        list.getChildAt(2).performClick();
        assertEquals(0xFFD84343, ThemeColors.getThemeColor());
        assertEquals(0xFFD84343, background(a.findViewById(R.id.ll_top)));
        assertEquals(0xFFD84343, a.getWindow().getStatusBarColor());
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(0xFFD84343, background(settings.findViewById(R.id.ll_top)));

        // A new picker marks position 2 and unmarks 0, so the choice outlives the activity that
        // made it.
        RecyclerView again = themes(Robolectric.buildActivity(ThemeActivity.class).setup().get());
        assertEquals(View.VISIBLE, checkVisibility(again, 2));
        assertEquals(View.GONE, checkVisibility(again, 0));
    }
}

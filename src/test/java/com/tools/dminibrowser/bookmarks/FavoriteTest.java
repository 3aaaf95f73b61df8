/*
 * Exercises the favorite-sites screen against the static categoryList the activity exposes. Its
 * list interleaves each category's header row with that category's site rows. The tests compare
 * rows with that list and add a site to the home sites, then reopen the screen to see the added
 * state kept. They also return a site to the caller and jump from a header's more button to a
 * category page on the static viewPager.
 */
package com.tools.dminibrowser.bookmarks;

import static com.tools.dminibrowser.bookmarks.Ui.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.tools.dminibrowser.R;
import com.tools.dminibrowser.ui.activity.add.AddFavoriteActivity;
import com.tools.dminibrowser.ui.fragment.AgentWebFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ads.manager.DataLoaderHelper;

@RunWith(RobolectricTestRunner.class)
public class FavoriteTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The overview page: the first category's header, then its sites. */
    private RecyclerView openOverview() {
        AddFavoriteActivity activity = Robolectric.buildActivity(AddFavoriteActivity.class).setup().get();
        return activity.findViewById(R.id.rv_favorite);
    }

    @Test
    public void showsTheCategories() {
        RecyclerView list = openOverview();
        // The list's context is the activity itself, so the activity is recovered from the list
        // rather than returned by openOverview.
        AddFavoriteActivity activity = (AddFavoriteActivity) list.getContext();
        TabLayout tabs = activity.findViewById(R.id.tab_favorite);
        assertTrue(AddFavoriteActivity.categoryList.size() > 1);
        // There is one tab per category. More than one category is required, so the more-button
        // test has a second page to move to.
        assertEquals(AddFavoriteActivity.categoryList.size(), tabs.getTabCount());
        assertEquals(AddFavoriteActivity.categoryList.get(0).getName(),
                ((TextView) row(list, 0).findViewById(R.id.tv_category)).getText().toString());
        // Row 1 must be the first site of category 0; every test below relies on that same index.
        assertEquals(AddFavoriteActivity.categoryList.get(0).getData().get(0).getTitle(),
                ((TextView) row(list, 1).findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void addingASitePutsItOnTheHomePageOnce() {
        View site = row(openOverview(), 1);
        String url = ((TextView) site.findViewById(R.id.tv_url)).getText().toString();
        // The add button swaps for the added marker in place. The reopened screen shows the marker
        // as well, so the added state outlives the activity.
        site.findViewById(R.id.iv_add).performClick();
        assertTrue(DataLoaderHelper.isHomeSiteAdded(app.getContentResolver(), url));
        assertEquals(View.GONE, site.findViewById(R.id.iv_add).getVisibility());
        assertEquals(View.VISIBLE, site.findViewById(R.id.iv_added).getVisibility());

        View again = row(openOverview(), 1);
        assertEquals(View.GONE, again.findViewById(R.id.iv_add).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.iv_added).getVisibility());
    }

    @Test
    public void openReturnsTheSiteToTheBrowser() {
        RecyclerView list = openOverview();
        AddFavoriteActivity activity = (AddFavoriteActivity) list.getContext();
        // The flag is set beforehand, so its being cleared can only come from the open tap.
        AgentWebFragment.reloadFlag = true;
        View site = row(list, 1);
        site.findViewById(R.id.tv_open).performClick();
        // The site goes back as the activity result: code 97 with the URL under the Query extra,
        // and the screen finishes.
        assertEquals(97, shadowOf(activity).getResultCode());
        assertEquals(((TextView) site.findViewById(R.id.tv_url)).getText().toString(),
                shadowOf(activity).getResultIntent().getStringExtra("Query"));
        assertFalse(AgentWebFragment.reloadFlag);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void moreOpensTheCategoryPage() {
        RecyclerView list = openOverview();
        int position = 1;
        // Rows without a tv_category view are site rows. Walking down from row 1 past the first
        // category's sites reaches the next header, whose more button should select pager page 1.
        while (row(list, position).findViewById(R.id.tv_category) == null) {
            position++;
        }
        row(list, position).findViewById(R.id.tv_more).performClick();
        assertEquals(1, AddFavoriteActivity.viewPager.getCurrentItem());
    }
}

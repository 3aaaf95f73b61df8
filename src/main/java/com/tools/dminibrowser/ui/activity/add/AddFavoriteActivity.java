/*
 * Reads the favourite-site categories from a raw JSON resource with Gson, then builds one
 * FavoriteFragment page and one tab title per category and puts them in a ViewPager tied to a
 * TabLayout. The category list and the pager sit in static fields, so other classes can reach them
 * without an instance. Each run of initView replaces both.
 */
package com.tools.dminibrowser.ui.activity.add;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tools.dminibrowser.R;
import com.tools.dminibrowser.adapter.cursoradapter.FavoriteTabPagerAdapter;
import com.tools.dminibrowser.base.BaseActivity;
import com.tools.dminibrowser.model.Data;
import com.tools.dminibrowser.ui.fragment.FavoriteFragment;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Sites to add to the home page, by category (res/raw/favorite_sites.json), one FavoriteFragment
 * page per category: page 0 is the overview of all categories, page i shows category i.
 */
public class AddFavoriteActivity extends BaseActivity {

    /**
     * Starts empty, so anything that reads it before initView runs sees no categories. Each call
     * to initView replaces the list with a freshly parsed one.
     */
    public static List<Category> categoryList = new ArrayList<>();
    public static ViewPager viewPager;

    /**
     * Gson fills the private fields by reflection from the JSON keys "name" and "data", so no
     * setters or constructor are needed.
     */
    public static class Category {
        private String name;
        private List<Data> data;

        public String getName() {
            return name;
        }

        public List<Data> getData() {
            return data;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_favorite;
    }

    @Override
    protected void initView() {
        categoryList = loadCategories(this);
        List<Fragment> fragments = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        // The page index i and the title at index i come from the same category, so tab i and page
        // i always match in order.
        for (int i = 0; i < categoryList.size(); i++) {
            fragments.add(FavoriteFragment.newInstance(i, false));
            titles.add(categoryList.get(i).getName());
        }
        viewPager = findViewById(R.id.vp_favorite);
        viewPager.setAdapter(new FavoriteTabPagerAdapter(getSupportFragmentManager(), fragments, titles));
        TabLayout tabLayout = findViewById(R.id.tab_favorite);
        // The TabLayout builds its tabs from the pager's adapter and keeps the selected tab in
        // step with swipes.
        tabLayout.setupWithViewPager(viewPager);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private static List<Category> loadCategories(Context context) {
        // The anonymous TypeToken subclass keeps the generic type List<Category>, so Gson builds
        // Category objects instead of plain maps. Malformed JSON throws out of fromJson, because
        // nothing here catches it.
        InputStreamReader reader = new InputStreamReader(context.getResources().openRawResource(R.raw.favorite_sites));
        return new Gson().fromJson(reader, new TypeToken<List<Category>>() {
        }.getType());
    }
}

package com.tools.dminibrowser;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.tools.dminibrowser.base.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    public static class HookedActivity extends BaseActivity {
        final List<String> calls = new ArrayList<>();

        @Override
        public int getLayoutId() {
            calls.add("layout");
            return R.layout.five_star_view;
        }

        @Override protected void initWindow() { calls.add("initWindow"); }
        @Override protected void setupWindowFlags() { calls.add("setupWindowFlags"); }
        @Override protected void initView() { calls.add("initView:" + (findViewById(R.id.iv_star1) != null)); }
        @Override protected void initRecyclerView() { calls.add("initRecyclerView"); }
        @Override protected void setListeners() { calls.add("setListeners"); }
        @Override public void initData(Bundle b) { calls.add("initData(Bundle)"); }
        @Override public void onInit(Bundle b) { calls.add("onInit"); }
        @Override public void afterCreate(Bundle b) { calls.add("afterCreate"); }
        @Override protected void initData() { calls.add("initData"); }
    }

    @Test
    public void runsSubclassHooksInOrder() {
        HookedActivity activity = Robolectric.buildActivity(HookedActivity.class).setup().get();
        assertEquals(Arrays.asList("initWindow", "setupWindowFlags", "layout", "initView:true", "initRecyclerView",
                "setListeners", "initData(Bundle)", "onInit", "afterCreate", "initData"), activity.calls);
        assertEquals(true, activity.allowShowAd());
    }
}

/*
 * Lists the open normal tabs as horizontal cards and reports the user's choice back through the
 * activity result. Selecting a card returns its index to the caller. Closing or swiping a card
 * plays a short fly-up animation, then removes that tab's fragment from MainActivity's fragment
 * manager and drops the entry at the same position from MainActivity's three parallel tab lists.
 * These lists are static and shared, so their positions must stay aligned. When the last tab
 * closes, the activity finishes with a close result.
 */
package com.tools.dminibrowser.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.adapter.MultiTabAdapter;
import com.tools.dminibrowser.base.BaseFragment;
import com.tools.dminibrowser.ui.activity.MainActivity;
import com.tools.dminibrowser.ui.views.RoundImageView;

import ads.manager.AnalyticsHelper;

import java.util.List;

public class NomalFragment extends BaseFragment implements MultiTabAdapter.OnMultiItemClickListener {

    private List<String> tabs;
    private MultiTabAdapter tabAdapter;
    private RecyclerView tabRecyclerView;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_nomal;
    }

    @Override
    public void initView(View view, @Nullable Bundle savedInstanceState) {
        // This refers to MainActivity.tabTitles itself, not a copy, so the adapter displays the
        // shared list.
        tabs = MainActivity.tabTitles;
        AnalyticsHelper.getInstance(getActivity()).logEvent("NomalTabNumber", tabs.size());
        tabRecyclerView = view.findViewById(R.id.pgv_normal);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        tabRecyclerView.setLayoutManager(linearLayoutManager);
        tabAdapter = new MultiTabAdapter(getContext(), tabs, "normal");
        tabRecyclerView.setAdapter(tabAdapter);
        tabAdapter.setOnMultiItemClickListener(this);
    }

    @Override
    public void onCloseClick(int index, View view) {
        closeTabWithAnimation(index, view);
    }

    @Override
    public void onItemClick(int index, RoundImageView imageView) {
        Intent intent = new Intent();
        intent.putExtra("MULTI_SEL_ITEM", index);
        // 86 is the result code both for selecting and for closing; the extra key tells the caller
        // which one happened.
        getActivity().setResult(86, intent);
        getActivity().finish();
    }

    @Override
    public void onItemDismiss(int index, View view) {
        closeTabWithAnimation(index, view);
    }


    private void closeTabWithAnimation(final int index, View imageView) {
        // Moves the card 1000 pixels up while it fades out and shrinks to half size around its
        // center, all over 300 ms with one shared interpolator.
        final TranslateAnimation trans = new TranslateAnimation(0, 0, 0, -1000);
        final AlphaAnimation alpha = new AlphaAnimation(1, 0);

        ScaleAnimation scale = new ScaleAnimation(1, 0.5f, 1, 0.5f, Animation
                .RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        AnimationSet set = new AnimationSet(true);
        set.setDuration(300);
        set.setInterpolator(new AccelerateDecelerateInterpolator());

        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The card's place now: a card closed while this one was animating moved it.
                int index = tabRecyclerView.getChildAdapterPosition(imageView);
                // The two steps use separate try blocks, so a failed fragment removal still lets
                // the list entries go. commitAllowingStateLoss lets the removal commit even after
                // the activity has saved its state.
                try {
                    MainActivity.mFragmentManager.beginTransaction().remove(MainActivity.tabFragments.get(index))
                            .commitAllowingStateLoss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // The same index is used in all three lists: closing tab 1 of [A, B, C]
                    // removes B's fragment, bitmap and title, leaving [A, C] in each.
                    MainActivity.tabFragments.remove(index);
                    MainActivity.tabBitmaps.remove(index);
                    MainActivity.tabTitles.remove(index);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (tabAdapter != null) {
                    tabAdapter.removeItem(index);
                }
                // With no tabs left, the caller gets an empty MULTI_CLOSE_ITEM extra and the
                // activity finishes.
                if (MainActivity.tabFragments.size() == 0) {
                    Intent intent = new Intent();
                    intent.putExtra("MULTI_CLOSE_ITEM", "");
                    getActivity().setResult(86, intent);
                    getActivity().finish();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        set.addAnimation(trans);
        set.addAnimation(alpha);
        set.addAnimation(scale);
        imageView.startAnimation(set);
    }


}

/*
 * Binds HomeSearchView's fields to views found in a source view and sends clicks on eleven of them
 * to the target's onViewClicked. The constructor does all the lookups at once: plain fields get
 * one typed lookup, and clickable ones are found, cast and stored in private fields, then given a
 * debouncing click listener. unbind reverses this. It first clears the target reference, which
 * also makes a second call fail, then nulls every bound field on the target and removes each
 * stored listener. The target's fields may be used only between construction and unbind.
 */
package com.tools.dminibrowser.ui.views;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dl7.tag.TagLayout;
import com.tools.dminibrowser.R;

public class HomeSearchView_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null value marks the binding as already cleared.
     */
    private HomeSearchView target;

    /**
     * Kept only for views that got a click listener, so unbind can remove those listeners even
     * after the target's own fields are nulled.
     */
    private View viewIvClose;
    private View viewIvCancel;
    private View viewLlTop;
    private View viewIvDeleteAll;
    private View viewTvWww;
    private View viewTvPoint;
    private View viewTvCom;
    private View viewTvSep;
    private View viewTvOrg;
    private View viewIvLeft;
    private View viewIvRight;

    /**
     * Butter Knife's required lookups throw if an id is missing from source or the view is of the
     * wrong type. The message strings name the field, and the method too for clickable views, so
     * the error points at the binding that failed.
     */
    public HomeSearchView_ViewBinding(final HomeSearchView target, View source) {
        this.target = target;

        // One local reused for each clickable view between its lookup, cast, storage and listener
        // setup.
        View view;
        target.mLlNoData = Utils.findRequiredViewAsType(source, R.id.ll_no_data, "field 'mLlNoData'", LinearLayout.class);
        target.mSv = Utils.findRequiredViewAsType(source, R.id.sv, "field 'mSv'", EditText.class);
        // Clickable views are looked up untyped first, because the same View object is both cast
        // into the target field and kept in viewIvClose for unbind.
        view = Utils.findRequiredView(source, R.id.iv_close, "field 'mIvClose' and method 'onViewClicked'");
        target.mIvClose = Utils.castView(view, R.id.iv_close, "field 'mIvClose'", ImageView.class);
        viewIvClose = view;
        // Every listener forwards the clicked view itself, so onViewClicked in the target must
        // tell the eleven sources apart by v. The debouncing base class filters rapid repeat
        // clicks before doClick runs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_cancel, "field 'mIvCancel' and method 'onViewClicked'");
        target.mIvCancel = Utils.castView(view, R.id.iv_cancel, "field 'mIvCancel'", ImageView.class);
        viewIvCancel = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_top, "field 'mLlTop' and method 'onViewClicked'");
        target.mLlTop = Utils.castView(view, R.id.ll_top, "field 'mLlTop'", LinearLayout.class);
        viewLlTop = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The search frame and list are bound without listeners, so unbind only nulls them.
        target.mFlSearch = Utils.findRequiredViewAsType(source, R.id.fl_search, "field 'mFlSearch'", FrameLayout.class);
        target.mRv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRv'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.iv_delete_all, "field 'mIvDeleteAll' and method 'onViewClicked'");
        target.mIvDeleteAll = Utils.castView(view, R.id.iv_delete_all, "field 'mIvDeleteAll'", ImageView.class);
        viewIvDeleteAll = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_www, "field 'mTvWww' and method 'onViewClicked'");
        target.mTvWww = Utils.castView(view, R.id.tv_www, "field 'mTvWww'", TextView.class);
        viewTvWww = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_point, "field 'mTvPoint' and method 'onViewClicked'");
        target.mTvPoint = Utils.castView(view, R.id.tv_point, "field 'mTvPoint'", TextView.class);
        viewTvPoint = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_com, "field 'mTvCom' and method 'onViewClicked'");
        target.mTvCom = Utils.castView(view, R.id.tv_com, "field 'mTvCom'", TextView.class);
        viewTvCom = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_sep, "field 'mTvSep' and method 'onViewClicked'");
        target.mTvSep = Utils.castView(view, R.id.tv_sep, "field 'mTvSep'", TextView.class);
        viewTvSep = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_org, "field 'mTvOrg' and method 'onViewClicked'");
        target.mTvOrg = Utils.castView(view, R.id.tv_org, "field 'mTvOrg'", TextView.class);
        viewTvOrg = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_left, "field 'mIvLeft' and method 'onViewClicked'");
        target.mIvLeft = Utils.castView(view, R.id.iv_left, "field 'mIvLeft'", ImageView.class);
        viewIvLeft = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // iv_search_type2 sits between the two clickable arrows but is bound as a plain field with
        // no click handling.
        target.mIvSearchType2 = Utils.findRequiredViewAsType(source, R.id.iv_search_type2, "field 'mIvSearchType2'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.iv_right, "field 'mIvRight' and method 'onViewClicked'");
        target.mIvRight = Utils.castView(view, R.id.iv_right, "field 'mIvRight'", ImageView.class);
        viewIvRight = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mLlQuickNet = Utils.findRequiredViewAsType(source, R.id.ll_quick_net, "field 'mLlQuickNet'", LinearLayout.class);
        // The tag container is a third-party TagLayout, checked by type like the others.
        target.tagLayout = Utils.findRequiredViewAsType(source, R.id.tl_tag_layout, "field 'tagLayout'", TagLayout.class);
    }

    /**
     * Must be called at most once per binding.
     */
    @Override
    public void unbind() {
        HomeSearchView target = this.target;
        // A second call finds target already null and throws IllegalStateException instead of
        // silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the field work, so any later call hits the guard above.
        this.target = null;

        // Nulling the target's fields drops its references to the views of the layout it was bound
        // to.
        target.mLlNoData = null;
        target.mSv = null;
        target.mIvClose = null;
        target.mIvCancel = null;
        target.mLlTop = null;
        target.mFlSearch = null;
        target.mRv = null;
        target.mIvDeleteAll = null;
        target.mTvWww = null;
        target.mTvPoint = null;
        target.mTvCom = null;
        target.mTvSep = null;
        target.mTvOrg = null;
        target.mIvLeft = null;
        target.mIvSearchType2 = null;
        target.mIvRight = null;
        target.mLlQuickNet = null;
        target.tagLayout = null;

        // Each anonymous listener holds the target, so removing it stops the view from keeping
        // HomeSearchView reachable; the stored reference is then dropped too.
        viewIvClose.setOnClickListener(null);
        viewIvClose = null;
        viewIvCancel.setOnClickListener(null);
        viewIvCancel = null;
        viewLlTop.setOnClickListener(null);
        viewLlTop = null;
        viewIvDeleteAll.setOnClickListener(null);
        viewIvDeleteAll = null;
        viewTvWww.setOnClickListener(null);
        viewTvWww = null;
        viewTvPoint.setOnClickListener(null);
        viewTvPoint = null;
        viewTvCom.setOnClickListener(null);
        viewTvCom = null;
        viewTvSep.setOnClickListener(null);
        viewTvSep = null;
        viewTvOrg.setOnClickListener(null);
        viewTvOrg = null;
        viewIvLeft.setOnClickListener(null);
        viewIvLeft = null;
        viewIvRight.setOnClickListener(null);
        viewIvRight = null;
    }
}

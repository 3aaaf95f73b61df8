/*
 * Wires a VIPActivity to its inflated layout. Each required view is looked up by id from the
 * source view, cast to its declared widget type and stored in the matching activity field. Six of
 * those views also get a click listener that forwards to the activity's clickView. The constructor
 * needs the layout to exist already. unbind reverses everything exactly once: it detaches the
 * listeners and nulls the fields, so the activity no longer holds those views.
 */
package com.tools.dminibrowser.ui.activity.vip;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tools.dminibrowser.R;

public class VIPActivity_ViewBinding implements Unbinder {
    /**
     * Activity being filled in. unbind clears it, and a null value means the bindings were already
     * released.
     */
    private VIPActivity target;

    /**
     * Views that carry a click listener are kept here as well as in the activity's fields, so
     * unbind can still detach the listeners after nulling those fields. Back has no activity
     * field, so viewBack is its only reference.
     */
    private View viewBuy;
    private View viewDiscountDot;
    private View viewTwelve;
    private View viewOne;
    private View viewSix;
    private View viewBack;

    /**
     * Every lookup uses the required variants, so a layout missing any of these ids fails here
     * rather than leaving a null field. Each description string names the field or method that the
     * failure message reports.
     */
    public VIPActivity_ViewBinding(final VIPActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.btn_buy, "field 'mBuy' and method 'clickView'");
        target.mBuy = Utils.castView(view, R.id.btn_buy, "field 'mBuy'", Button.class);
        viewBuy = view;
        // DebouncingOnClickListener drops a click that arrives right after another handled click,
        // so a quick double tap on buy reaches clickView once. All six listeners call the same
        // clickView, which receives only the clicked view.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickView(v);
            }
        });
        // Views without a click handler are found and cast in a single call, and no second
        // reference is kept for them.
        target.mRlTwelveSelect = Utils.findRequiredViewAsType(source, R.id.rl_twelve_select, "field 'mRlTwelveSelect'", RelativeLayout.class);
        target.mRlSixSelect = Utils.findRequiredViewAsType(source, R.id.rl_six_select, "field 'mRlSixSelect'", RelativeLayout.class);
        target.mRlOneSelect = Utils.findRequiredViewAsType(source, R.id.rl_one_select, "field 'mRlOneSelect'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.ll_one, "field 'mllOne' and method 'clickView'");
        target.mllOne = Utils.castView(view, R.id.ll_one, "field 'mllOne'", LinearLayout.class);
        viewOne = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickView(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_six, "field 'mllSix' and method 'clickView'");
        target.mllSix = Utils.castView(view, R.id.ll_six, "field 'mllSix'", LinearLayout.class);
        viewSix = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickView(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_twelve, "field 'mllTwelve' and method 'clickView'");
        target.mllTwelve = Utils.castView(view, R.id.ll_twelve, "field 'mllTwelve'", LinearLayout.class);
        viewTwelve = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickView(v);
            }
        });
        target.mLLBuy = Utils.findRequiredViewAsType(source, R.id.ll_buy, "field 'mLLBuy'", LinearLayout.class);
        target.mLlHasVip = Utils.findRequiredViewAsType(source, R.id.ll_has_vip, "field 'mLlHasVip'", LinearLayout.class);
        target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", TextView.class);
        target.mIvBuyVPN = Utils.findRequiredViewAsType(source, R.id.iv_buy_vpn, "field 'mIvBuyVPN'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.iv_discount_dot, "field 'mIvDiscountDot' and method 'clickView'");
        target.mIvDiscountDot = Utils.castView(view, R.id.iv_discount_dot, "field 'mIvDiscountDot'", ImageView.class);
        viewDiscountDot = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickView(v);
            }
        });
        target.mTvTwelvePriceSelect = Utils.findRequiredViewAsType(source, R.id.tv_average_12month, "field 'mTvTwelvePriceSelect'", TextView.class);
        target.mTvThreePriceSelect = Utils.findRequiredViewAsType(source, R.id.tv_three_price_select, "field 'mTvThreePriceSelect'", TextView.class);
        target.mTvOnePriceSelect = Utils.findRequiredViewAsType(source, R.id.tv_one_price_select, "field 'mTvOnePriceSelect'", TextView.class);
        target.mTvOnePrice = Utils.findRequiredViewAsType(source, R.id.tv_one_price, "field 'mTvOnePrice'", TextView.class);
        target.mTvThreePrice = Utils.findRequiredViewAsType(source, R.id.tv_three_price, "field 'mTvThreePrice'", TextView.class);
        target.mTvTwelvePrice = Utils.findRequiredViewAsType(source, R.id.tv_twelve_price, "field 'mTvTwelvePrice'", TextView.class);
        target.mPbLoading = Utils.findRequiredViewAsType(source, R.id.pb_loading, "field 'mPbLoading'", ProgressBar.class);
        // Back is bound for its click only. The activity gets no field for it, so viewBack is the
        // sole handle used later to remove the listener.
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'clickView'");
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickView(v);
            }
        });
    }

    @Override
    public void unbind() {
        // Copying target to a local and nulling the field before any other work makes a second
        // unbind call fail with the exception below instead of clearing fields twice.
        VIPActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBuy = null;
        target.mRlTwelveSelect = null;
        target.mRlSixSelect = null;
        target.mRlOneSelect = null;
        target.mllOne = null;
        target.mllSix = null;
        target.mllTwelve = null;
        target.mLLBuy = null;
        target.mLlHasVip = null;
        target.mTvTime = null;
        target.mIvBuyVPN = null;
        target.mIvDiscountDot = null;
        target.mTvTwelvePriceSelect = null;
        target.mTvThreePriceSelect = null;
        target.mTvOnePriceSelect = null;
        target.mTvOnePrice = null;
        target.mTvThreePrice = null;
        target.mTvTwelvePrice = null;
        target.mPbLoading = null;

        // The saved views are not null-checked here. The constructor always sets all six, since
        // every lookup is required and fails rather than returning null.
        viewBuy.setOnClickListener(null);
        viewBuy = null;
        viewOne.setOnClickListener(null);
        viewOne = null;
        viewSix.setOnClickListener(null);
        viewSix = null;
        viewTwelve.setOnClickListener(null);
        viewTwelve = null;
        viewDiscountDot.setOnClickListener(null);
        viewDiscountDot = null;
        viewBack.setOnClickListener(null);
        viewBack = null;
    }
}

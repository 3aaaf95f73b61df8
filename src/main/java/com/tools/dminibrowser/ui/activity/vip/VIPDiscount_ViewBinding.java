/*
 * Binds VIPDiscount's views in the same way: six required views are looked up and cast into its
 * fields. The back icon, the off label and the buy button forward their clicks to onViewClicked.
 * unbind, allowed only once, clears those fields and detaches the three listeners.
 */
package com.tools.dminibrowser.ui.activity.vip;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tools.dminibrowser.R;

public class VIPDiscount_ViewBinding implements Unbinder {
    private VIPDiscount target;

    /**
     * Clickable views are saved here so unbind can detach their listeners after the activity's
     * fields have been nulled.
     */
    private View viewBack;
    private View viewOff;
    private View viewBuy;

    public VIPDiscount_ViewBinding(final VIPDiscount target, View source) {
        this.target = target;

        View view;
        // Required lookups fail at bind time if an id is missing from the layout, so every field
        // below is non-null after construction.
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onViewClicked'");
        target.mIvBack = Utils.castView(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The off label also gets a listener, so its clicks reach onViewClicked through the same
        // path as the buttons.
        view = Utils.findRequiredView(source, R.id.tv_off, "field 'mTvOff' and method 'onViewClicked'");
        target.mTvOff = Utils.castView(view, R.id.tv_off, "field 'mTvOff'", TextView.class);
        viewOff = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mTvOldPrice = Utils.findRequiredViewAsType(source, R.id.tv_old_price, "field 'mTvOldPrice'", TextView.class);
        target.mTvCutDown = Utils.findRequiredViewAsType(source, R.id.tv_cut_down, "field 'mTvCutDown'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_buy, "field 'mBtnBuy' and method 'onViewClicked'");
        target.mBtnBuy = Utils.castView(view, R.id.btn_buy, "field 'mBtnBuy'", Button.class);
        viewBuy = view;
        // Debouncing keeps a rapid double tap on buy from reaching onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mLLLoading = Utils.findRequiredViewAsType(source, R.id.ll_loading, "field 'mLLLoading'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        VIPDiscount target = this.target;
        // A second unbind throws, because the first one already nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIvBack = null;
        target.mTvOff = null;
        target.mTvOldPrice = null;
        target.mTvCutDown = null;
        target.mBtnBuy = null;
        target.mLLLoading = null;

        viewBack.setOnClickListener(null);
        viewBack = null;
        viewOff.setOnClickListener(null);
        viewOff = null;
        viewBuy.setOnClickListener(null);
        viewBuy = null;
    }
}

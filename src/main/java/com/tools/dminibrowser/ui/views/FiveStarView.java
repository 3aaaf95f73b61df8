/*
 * Shows a row of five star images inflated from a layout and turns a tap on one star into a rating
 * from 1 to 5. Each star's click goes through onClick, and the compound-button callback also goes
 * to selectStars, which picks the case by view id. That method first repaints every star as
 * selected or plain and then reports the count to the optional listener. The only state is the
 * five image references and the listener.
 */
package com.tools.dminibrowser.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tools.dminibrowser.R;

public class FiveStarView extends LinearLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Set by initViews; they stay null when the view is built through the one-argument
     * constructor, which neither inflates nor wires anything.
     */
    private ImageView star1, star2, star3, star4, star5;
    /**
     * Optional; while it is null, taps still repaint the stars but no count is reported.
     */
    private OnSelectCountListener selectCountListener;
    private Context mContext;

    public FiveStarView(Context context) {
        super(context);
    }

    /**
     * Used when the view comes from XML; stores the context before initViews, because initViews
     * reads mContext to inflate.
     */
    public FiveStarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initViews();
    }

    /**
     * View.inflate with this as the root attaches the layout to this view and returns it, so the
     * lookups search this view's own children.
     */
    private void initViews() {
        View view = View.inflate(mContext, R.layout.five_star_view, this);
        star1 = view.findViewById(R.id.iv_star1);
        star2 = view.findViewById(R.id.iv_star2);
        star3 = view.findViewById(R.id.iv_star3);
        star4 = view.findViewById(R.id.iv_star4);
        star5 = view.findViewById(R.id.iv_star5);
        setClickListeners();
    }

    /**
     * All five stars share this one listener, so onClick must tell them apart by view id.
     */
    private void setClickListeners() {
        star1.setOnClickListener(this);
        star2.setOnClickListener(this);
        star3.setOnClickListener(this);
        star4.setOnClickListener(this);
        star5.setOnClickListener(this);
    }

    /**
     * Replaces any earlier listener; passing null stops the reports.
     */
    public void setSelectCountListener(OnSelectCountListener onSelectCountListener) {
        this.selectCountListener = onSelectCountListener;
    }

    @Override
    public void onClick(View v) {
        // A tap on any registered star ends here with that star's id.
        selectStars(v.getId());
    }

    /**
     * Called with the number of stars now shown as selected, always 1 to 5.
     */
    public interface OnSelectCountListener {
        void onSelectCount(int count);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // The checked flag is never read, so checking and unchecking a star give the same result.
        selectStars(compoundButton.getId());
    }

    // Any id other than the five star ids falls to default and changes nothing.
    private void selectStars(int id) {
        // Each case lights the tapped star and every star before it and clears the rest. For
        // example, tapping iv_star3 selects stars 1 to 3, clears 4 and 5, and then reports 3.
        // Tapping the same star again repaints the same images and reports the same count, so a
        // rating can't be taken back to zero this way.
        switch (id) {
            case R.id.iv_star1:
                star1.setImageResource(R.mipmap.feedback_star_sel);
                star2.setImageResource(R.mipmap.feedback_star);
                star3.setImageResource(R.mipmap.feedback_star);
                star4.setImageResource(R.mipmap.feedback_star);
                star5.setImageResource(R.mipmap.feedback_star);
                if (selectCountListener != null) {
                    selectCountListener.onSelectCount(1);
                }
                break;
            case R.id.iv_star2:
                star1.setImageResource(R.mipmap.feedback_star_sel);
                star2.setImageResource(R.mipmap.feedback_star_sel);
                star3.setImageResource(R.mipmap.feedback_star);
                star4.setImageResource(R.mipmap.feedback_star);
                star5.setImageResource(R.mipmap.feedback_star);
                if (selectCountListener != null) {
                    selectCountListener.onSelectCount(2);
                }
                break;
            case R.id.iv_star3:
                star1.setImageResource(R.mipmap.feedback_star_sel);
                star2.setImageResource(R.mipmap.feedback_star_sel);
                star3.setImageResource(R.mipmap.feedback_star_sel);
                star4.setImageResource(R.mipmap.feedback_star);
                star5.setImageResource(R.mipmap.feedback_star);
                if (selectCountListener != null) {
                    selectCountListener.onSelectCount(3);
                }
                break;
            case R.id.iv_star4:
                star1.setImageResource(R.mipmap.feedback_star_sel);
                star2.setImageResource(R.mipmap.feedback_star_sel);
                star3.setImageResource(R.mipmap.feedback_star_sel);
                star4.setImageResource(R.mipmap.feedback_star_sel);
                star5.setImageResource(R.mipmap.feedback_star);
                if (selectCountListener != null) {
                    selectCountListener.onSelectCount(4);
                }
                break;
            case R.id.iv_star5:
                star1.setImageResource(R.mipmap.feedback_star_sel);
                star2.setImageResource(R.mipmap.feedback_star_sel);
                star3.setImageResource(R.mipmap.feedback_star_sel);
                star4.setImageResource(R.mipmap.feedback_star_sel);
                star5.setImageResource(R.mipmap.feedback_star_sel);
                if (selectCountListener != null) {
                    selectCountListener.onSelectCount(5);
                }
                break;
            default:
                break;
        }
    }
}

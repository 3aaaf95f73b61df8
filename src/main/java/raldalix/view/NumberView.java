/*
 * Displays a number as white, centered, single-line text on a round background whose drawable
 * depends on the number's range. The text size comes from the numberTextSize layout attribute, or
 * from a default of 7 that is converted through DisplayUtils before use.
 */
package raldalix.view;

import android.content.Context;
import android.content.res.TypedArray;
import androidx.appcompat.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import com.tools.dminibrowser.R;

import ads.manager.DisplayUtils;

public class NumberView extends AppCompatTextView {

    /**
     * Also serves as the value that applyStyle compares against to decide whether a size needs
     * converting.
     */
    private int defaultSize = 7;

    public NumberView(Context context) {
        this(context, null);
    }

    public NumberView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public NumberView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray arr = context.obtainStyledAttributes(attrs,R.styleable.numberviewattr);
        // Without that attribute the size falls back to 7.
        float textSize = arr.getDimension(R.styleable.numberviewattr_numberTextSize, defaultSize);
        arr.recycle();
        applyStyle(context, textSize);
    }

    private void applyStyle(Context context,float textSize) {
        this.setTextColor(this.getResources().getColor(android.R.color.white));
        this.setGravity(Gravity.CENTER);
        // only the default size is converted; a size from the layout is already in pixels
        if(textSize == defaultSize){
            // The one-argument setTextSize reads the value as scaled pixels; a layout size that
            // resolves to exactly 7 px also lands in this branch.
            this.setTextSize(DisplayUtils.convertSize(context, textSize));
        }else{
            this.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        this.setMaxLines(1);
    }

    public void setNumber(int number) {
        this.setText(number + "");
        // Each range includes its upper bound: 10 gets yello_circle and 11 gets blue_circle_b, and
        // 45 gets green_circle. Zero, negatives and anything above 45 fall to red_circle_b, the
        // same drawable used for 21 to 30. Any exception while setting the drawable is ignored, so
        // the new text still shows.
        try {
            if (number > 0 && number <= 10) {
                this.setBackgroundResource(R.drawable.yello_circle);
            } else if (number > 10 && number <= 20) {
                this.setBackgroundResource(R.drawable.blue_circle_b);
            } else if (number > 20 && number <= 30) {
                this.setBackgroundResource(R.drawable.red_circle_b);
            } else if (number > 30 && number <= 40) {
                this.setBackgroundResource(R.drawable.dark_circle_b);
            } else if (number > 40 && number <= 45) {
                this.setBackgroundResource(R.drawable.green_circle);
            } else {
                this.setBackgroundResource(R.drawable.red_circle_b);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Replaces the range-based background with unwin_circle; the text is left unchanged and
     * failures are ignored.
     */
    public void setUnwinBackground() {
        try{
            this.setBackgroundResource(R.drawable.unwin_circle);
        }catch (Exception e){

        }
    }
}

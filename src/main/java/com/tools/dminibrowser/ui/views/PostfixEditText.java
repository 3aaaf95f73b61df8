/*
 * Draws a postfix string, such as a file extension, in the postfix color right after the editable
 * text, and widens the right padding once to make room for it. setString splits a name at its last
 * dot into editable text and postfix, and getString joins them again, so only the part before the
 * extension is edited. setPostfix and setPostfixColor change what onDraw paints.
 */
package com.tools.dminibrowser.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

import androidx.annotation.ColorInt;

public class PostfixEditText extends EditText {

    public PostfixEditText(Context context) {
        super(context);
    }

    public PostfixEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PostfixEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    protected int postfixColor = Color.BLACK;
    protected String postfix = null;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing extra is drawn without a postfix or with empty text, so an empty field shows
        // only its normal content.
        if (postfix == null || getText().length() <= 0) {
            return;
        }

        // The padding is computed once, on the first draw that has a postfix and text; a later
        // setPostfix keeps the padding measured for the earlier postfix.
        if (this.paddingRight == -1) this.updatePostfixPadding();

        Paint paint = this.getPaint();
        paint.setColor(this.postfixColor);

        int baseline = this.getLineBounds(0, null); //在画布上的基线i位置
        int postfixWidth = (int) this.getPaint().measureText(postfix);
        // x is the text's measured width plus the left padding. For example, a width of 300, a
        // text width of 250, a padding of 20 and a postfix width of 40 give 310, which is past
        // 300, so x becomes 260 and the postfix ends at the right edge.
        int startXofPostfix = (int) this.getPaint().measureText(this.getText().toString()) + this.getPaddingLeft();
        if (startXofPostfix + postfixWidth > this.getWidth()) {
            startXofPostfix = this.getWidth() - postfixWidth;
        }
        // The canvas's horizontal translation is read from its matrix and subtracted from x; y is
        // the clip top plus the first line's baseline.
        Matrix canvasCurrentMatrix = new Matrix();
        canvas.getMatrix(canvasCurrentMatrix);
        canvasCurrentMatrix.getValues(this.matrixValues);

        canvas.drawText(this.postfix, startXofPostfix - this.matrixValues[Matrix.MTRANS_X],
                canvas.getClipBounds().top + baseline, paint);

    }


    /**
     * -1 means not yet computed; any other value stops updatePostfixPadding from running again.
     */
    private int paddingRight = -1; // in pixel
    /**
     * Nine-value buffer that receives the canvas matrix on every draw.
     */
    private float[] matrixValues = new float[9];

    /**
     * The new right padding is the compound right padding plus the postfix's measured width.
     */
    private void updatePostfixPadding() {
        this.paddingRight = (int) (this.getCompoundPaddingRight() + this.getPaint().measureText(this.postfix));
        this.setPadding(this.getPaddingLeft(), this.getPaddingTop(), this.paddingRight, this.getPaddingBottom());
    }

    /**
     * Doesn't invalidate, so the new color shows on the next redraw.
     */
    public void setPostfixColor(@ColorInt int color) {
        this.postfixColor = color;
    }

    public void setPostfix(String postfix) {
        this.postfix = postfix;
        this.invalidate();
    }

    public void setString(String string) {
        // Because the check is lastIndexOfDot > 0, a leading dot stays in the text. For example,
        // "photo.tar.gz" gives the text "photo.tar" and the postfix ".gz". Otherwise the
        // previous postfix is cleared.
        int lastIndexOfDot = string.lastIndexOf(".");
        if (lastIndexOfDot > 0) {
            this.postfix = string.substring(lastIndexOfDot);
            string = string.substring(0, lastIndexOfDot);
        } else {
            this.postfix = null;
        }
        this.setText(string);
    }

    /**
     * Rebuilds the full name, for example text "photo.tar" with postfix ".gz" gives
     * "photo.tar.gz"; without a postfix it is just the text.
     */
    public String getString() {
        String result = this.getText().toString();
        if (this.postfix != null) result += this.postfix;
        return result;
    }

    /**
     * Selects only the editable text; the postfix is drawn by onDraw and is never part of the
     * text.
     */
    public void selectAllText() {
        this.selectAll();
        this.setSelection(0, this.getText().length());
    }
}

/*
 * Swaps each newline and carriage return, one character for one, for a space in what the field
 * shows.
 */
package lib.common;

import android.text.method.ReplacementTransformationMethod;

/**
 * The search field's transformation: typed text is shown as it is, except that line breaks are
 * shown as spaces, so a pasted multi-line text stays on the one-line field.
 */
public class SearchTransformationMethod extends ReplacementTransformationMethod {
    @Override
    protected char[] getOriginal() {
        // The two arrays pair up by index, so original[i] is shown as replacement[i]; the field's
        // actual text keeps its line breaks.
        return new char[]{'\n', '\r'};
    }

    @Override
    protected char[] getReplacement() {
        return new char[]{' ', ' '};
    }
}

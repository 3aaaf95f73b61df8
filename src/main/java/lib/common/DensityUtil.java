/*
 * Rounds FileUtil's pixel value to the nearest int.
 */
package lib.common;

import android.content.Context;

import ads.manager.FileUtil;

/** Converts density-independent pixels to pixels. */
public class DensityUtil {

    /**
     * Adding 0.5 before the cast rounds: 4.6 gives 5, 4.4 gives 4.
     */
    public static int dip2px(Context context, float dp) {
        return (int) (FileUtil.dpToPx(context, dp) + 0.5f);
    }
}

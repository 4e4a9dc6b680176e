/*
 * Small working replacement for MagicIndicator (not served on Maven Central): its dip-to-pixel helper.
 */
package net.lucode.hackware.magicindicator.buildins;

import android.content.Context;

public class UIUtil {

    /**
     * @return dpValue in pixels for the context's display density, rounded to the nearest pixel
     */
    public static int dip2px(Context context, double dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5);
    }
}

package com.dk.qingdaobus.tools;

import android.content.Context;

/**
 * dp 与 px 换算
 */
public class DPHelper {

    /**
     * dp 转 px，加 0.5 后取整即四舍五入：20dp 在 1.5 倍密度下为 30px
     */
    public static int dip2px(Context context, float dipValue) {
        // density is the scale against 160 dpi, e.g. 3.0 at 480 dpi, where 50dp becomes 150px.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }
}

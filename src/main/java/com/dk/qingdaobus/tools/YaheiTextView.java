/*
 * TextView that switches its typeface to the font file fonts/microsoftyahei.ttf in assets. Each of
 * the three constructors calls initView after super, so views built in code or from XML all get
 * it.
 */
package com.dk.qingdaobus.tools;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 微软雅黑字体TextView
 */

public class YaheiTextView extends TextView {


    public YaheiTextView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // A new Typeface is loaded from assets for every view created.
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/microsoftyahei.ttf"));
    }

    public YaheiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public YaheiTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
}

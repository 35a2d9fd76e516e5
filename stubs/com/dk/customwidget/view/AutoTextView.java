package com.dk.customwidget.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;

/**
 * Stand-in for com.dk.customwidget.view.AutoTextView (the maker's own widget library, not
 * published): a one-line news ticker. next() makes the following setText() scroll the new line in
 * from below while the old line leaves upwards.
 */
public class AutoTextView extends TextSwitcher {

    private static final int DURATION = 300;

    public AutoTextView(Context context) {
        this(context, null);
    }

    public AutoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFactory(() -> {
            TextView view = new TextView(getContext());
            view.setSingleLine();
            view.setEllipsize(TextUtils.TruncateAt.END);
            view.setGravity(Gravity.CENTER_VERTICAL);
            view.setTextSize(14);
            view.setTextColor(0xFF333333);
            view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            return view;
        });
    }

    /** Sets the animations for moving to the next line: in from below, out to the top. */
    public void next() {
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    /** The view setText() fills, found through getDisplayedChild() so the Robolectric host agrees. */
    @Override
    public View getNextView() {
        return getChildAt(getDisplayedChild() == 0 ? 1 : 0);
    }

    private static Animation slide(float fromY, float toY) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(DURATION);
        return animation;
    }
}

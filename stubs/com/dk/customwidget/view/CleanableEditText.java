package com.dk.customwidget.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * Stand-in for com.dk.customwidget.view.CleanableEditText (the maker's own widget library, not
 * published): an EditText that shows a clear control (a grey dot) at its right end while it holds
 * text. Tapping the control empties the text and calls the OnTextClearListener.
 */
public class CleanableEditText extends EditText {

    public interface OnTextClearListener {
        void onTextClear(View v);
    }

    private OnTextClearListener onTextClearListener;
    private GradientDrawable clearDrawable;

    public CleanableEditText(Context context) {
        super(context);
        init();
    }

    public CleanableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        clearDrawable = new GradientDrawable();
        clearDrawable.setShape(GradientDrawable.OVAL);
        clearDrawable.setColor(0xFF9E9E9E);
        int size = (int) getTextSize();
        clearDrawable.setBounds(0, 0, size, size);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearControl();
            }
        });
        updateClearControl();
    }

    private void updateClearControl() {
        Drawable[] d = getCompoundDrawables();
        setCompoundDrawables(d[0], d[1], length() > 0 ? clearDrawable : null, d[3]);
    }

    public void setOnTextClearListener(OnTextClearListener listener) {
        onTextClearListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getCompoundDrawables()[2] != null && event.getX() >= getWidth() - getTotalPaddingRight()) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                setText("");
                if (onTextClearListener != null) {
                    onTextClearListener.onTextClear(this);
                }
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}

/*
 * ClickableSpan that only controls link color: it draws with the pressed color while its flag is
 * set and with the normal color otherwise, and its onClick does nothing.
 */
package com.fenvozo.stovesdkcore.utils;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

public class HelpLinkClickableSpan extends ClickableSpan {

    private int mNormalTextColor = 0;
    private int mPressedTextColor = 0;
    private boolean mIsPressed;

    public HelpLinkClickableSpan() {
        super();
    }

    /**
     * Both colors stay 0 when the no-argument constructor is used.
     */
    public HelpLinkClickableSpan(int normalColor, int pressedColor) {
        this();
        mNormalTextColor = normalColor;
        mPressedTextColor = pressedColor;
    }

    public boolean isPressed() {
        return mIsPressed;
    }

    @Override
    public void onClick(@NonNull View widget) {

    }

    /**
     * The new color shows only when updateDrawState next runs, so the text has to be redrawn after
     * the flag changes.
     */
    public void setPressed(boolean isSelected) {
        mIsPressed = isSelected;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // super applies the default link styling first; the color set after it overrides only the
        // text color.
        super.updateDrawState(ds);

        int color = mIsPressed ? mPressedTextColor : mNormalTextColor;
        ds.setColor(color);
    }
}

/*
 * Tracks one link span through each touch gesture. Down finds the span under the finger, marks it
 * pressed and selects its text. Moving off it, or any other action, drops it, and up clicks it
 * before dropping it. release is the one place that clears the flag and the selection.
 */
package com.fenvozo.stovesdkcore.utils;

import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * LinkMovementMethod that keeps a HelpLinkClickableSpan's pressed flag in step with the touch, so
 * the link shows its pressed colour while held. Releasing on the same link clicks it.
 */
public class LinkTouchMovementMethod extends LinkMovementMethod {
    private HelpLinkClickableSpan mPressedSpan;

    private HelpLinkClickableSpan getPressedSpan(TextView textView, Spannable spannable, MotionEvent event) {
        // Converts the touch point into layout coordinates by removing the padding and adding the
        // scroll, e.g. x 100 with left padding 20 and scrollX 0 gives 80.
        int x = (int) event.getX() - textView.getTotalPaddingLeft() + textView.getScrollX();
        int y = (int) event.getY() - textView.getTotalPaddingTop() + textView.getScrollY();
        if (textView.getLayout() == null) {
            return null;
        }
        int line = textView.getLayout().getLineForVertical(y);
        int offset = textView.getLayout().getOffsetForHorizontal(line, x);
        // A zero-width range returns every span covering that character; when links nest, the
        // first one wins.
        HelpLinkClickableSpan[] spans = spannable.getSpans(offset, offset, HelpLinkClickableSpan.class);
        return spans.length > 0 ? spans[0] : null;
    }

    private void release(TextView textView, Spannable spannable) {
        if (mPressedSpan != null) {
            mPressedSpan.setPressed(false);
            mPressedSpan = null;
        }
        // Clearing the selection and redrawing removes the highlight that down set.
        Selection.removeSelection(spannable);
        textView.invalidate();
    }

    @Override
    public boolean onTouchEvent(TextView textView, Spannable spannable, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mPressedSpan = getPressedSpan(textView, spannable, event);
                if (mPressedSpan != null) {
                    mPressedSpan.setPressed(true);
                    Selection.setSelection(spannable, spannable.getSpanStart(mPressedSpan), spannable.getSpanEnd(mPressedSpan));
                    textView.invalidate();
                }
                // Always returns true, so the TextView consumes the whole gesture and the base
                // class handling is never reached.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Leaving the span, or sliding onto another link, cancels the press, so the later
                // up clicks nothing.
                if (mPressedSpan != null && getPressedSpan(textView, spannable, event) != mPressedSpan) {
                    release(textView, spannable);
                }
                return true;
            case MotionEvent.ACTION_UP:
                // mPressedSpan is still set here only if the finger stayed on the link it went
                // down on.
                if (mPressedSpan != null) {
                    mPressedSpan.onClick(textView);
                }
                release(textView, spannable);
                return true;
            default:
                // Cancel and other actions release the link without clicking it.
                release(textView, spannable);
                return true;
        }
    }
}

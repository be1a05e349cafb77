package com.fenvozo.stovesdkcore.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.HashMap;

/**
 * Layout of the SDK screens drawn in code: children are placed in a fixed design space of
 * scaleWidth x scaleHeight units (addView(view, x, y, width, height)), and the whole space is
 * scaled to the largest size that fits the room the parent gives, keeping its aspect ratio.
 * Text sizes set through setScale_TextSize are in the same units and scale with it.
 */
public class ScalableLayout extends FrameLayout {

    private final float mScaleWidth;
    private final float mScaleHeight;
    private final HashMap<TextView, Float> mTextSizes = new HashMap<>();
    private float mScale = 1f;

    public ScalableLayout(Context context, float scaleWidth, float scaleHeight) {
        super(context);
        mScaleWidth = scaleWidth;
        mScaleHeight = scaleHeight;
    }

    /** Adds a child at (x, y) with the given size, all in design units. */
    public void addView(View child, float x, float y, float width, float height) {
        addView(child, new ScaledParams(x, y, width, height));
    }

    /** Sets the text size of a child in design units. */
    public void setScale_TextSize(TextView textView, float size) {
        mTextSizes.put(textView, size);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size * mScale);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        boolean widthBound = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        boolean heightBound = MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED;

        float scale;
        if (widthBound && heightBound) {
            scale = Math.min(width / mScaleWidth, height / mScaleHeight);
        } else if (widthBound) {
            scale = width / mScaleWidth;
        } else if (heightBound) {
            scale = height / mScaleHeight;
        } else {
            scale = getResources().getDisplayMetrics().density;
        }
        mScale = scale;

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getLayoutParams() instanceof ScaledParams) {
                ScaledParams params = (ScaledParams) child.getLayoutParams();
                params.leftMargin = Math.round(params.x * scale);
                params.topMargin = Math.round(params.y * scale);
                params.width = Math.max(1, Math.round(params.w * scale));
                params.height = Math.max(1, Math.round(params.h * scale));
            }
            Float size = mTextSizes.get(child);
            if (size != null) {
                ((TextView) child).setTextSize(TypedValue.COMPLEX_UNIT_PX, size * scale);
            }
        }

        super.onMeasure(MeasureSpec.makeMeasureSpec(Math.round(mScaleWidth * scale), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(Math.round(mScaleHeight * scale), MeasureSpec.EXACTLY));
    }

    /** Child placement in design units; margins and size are derived from it on each measure. */
    private static class ScaledParams extends FrameLayout.LayoutParams {
        final float x, y, w, h;

        ScaledParams(float x, float y, float w, float h) {
            super(0, 0);
            this.x = x;
            this.y = y;
            this.w = w;
            this.h = h;
        }
    }
}

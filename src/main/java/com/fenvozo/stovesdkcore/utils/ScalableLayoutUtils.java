/*
 * Fits text to a pixel width by measuring it with a Paint that copies the view's typeface and text
 * size. It also centres and rescales views against the screen width. Every shrinking method uses
 * the same loop: lower the size by one pixel and re-measure until the text bounds fit. The methods
 * differ in whether the result is applied to the view or returned, and whether it is capped.
 */
package com.fenvozo.stovesdkcore.utils;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.TextView;

public class ScalableLayoutUtils {

  public static void correctWidth(TextView tv, int corrLength) {
    Paint paint = new Paint();
    Rect rect = new Rect();
    float textSize = tv.getTextSize();

    paint.setTypeface(tv.getTypeface());
    paint.setTextSize(textSize);

    String text = tv.getText().toString();
    paint.getTextBounds(text, 0, text.length(), rect);

    // Example: at size 40 px with bounds 230 px wide and corrLength 200, the size steps down until
    // the width is at most 200. Empty text measures 0 wide and keeps its size.
    while (rect.width() > corrLength) {
      textSize--;
      paint.setTextSize(textSize);
      paint.getTextBounds(text, 0, text.length(), rect);
    }

    tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
  }

  /**
   * Example: window 1080 and object 200 give an offset of 440.
   */
  public static float getCenterPosition(float window, float object) {
    return (window / 2) - (object / 2);
  }

  public static float getCorrectButtonSize(Button button, int corrLength, float minLength) {
    Paint paint = new Paint();
    Rect rect = new Rect();
    float textSize = button.getTextSize();

    paint.setTypeface(button.getTypeface());
    paint.setTextSize(textSize);

    String text = button.getText().toString();
    paint.getTextBounds(text, 0, text.length(), rect);

    while (rect.width() > corrLength) {
      textSize--;
      paint.setTextSize(textSize);
      paint.getTextBounds(text, 0, text.length(), rect);
    }

    // Returns the smaller of the fitted size and minLength, so minLength works as an upper bound.
    // A fitted 30 with minLength 24 gives 24, and a fitted 20 gives 20. The button is left
    // unchanged.
    if (textSize < minLength) {
      return textSize;
    } else {
      return minLength;
    }
  }

  /**
   * Returns the fitted size without applying it to the view.
   */
  public static float getCorrectTextSize(TextView tv, int corrLength) {
    Paint paint = new Paint();
    Rect rect = new Rect();
    float textSize = tv.getTextSize();

    paint.setTypeface(tv.getTypeface());
    paint.setTextSize(textSize);

    String text = tv.getText().toString();
    paint.getTextBounds(text, 0, text.length(), rect);

    while (rect.width() > corrLength) {
      textSize--;
      paint.setTextSize(textSize);
      paint.getTextBounds(text, 0, text.length(), rect);
    }

    return textSize;
  }

  public static float getCorrectTextSize(TextView tv, int corrLength, float minLength) {
    Paint paint = new Paint();
    Rect rect = new Rect();
    float textSize = tv.getTextSize();

    paint.setTypeface(tv.getTypeface());
    paint.setTextSize(textSize);

    String text = tv.getText().toString();
    paint.getTextBounds(text, 0, text.length(), rect);

    while (rect.width() > corrLength) {
      textSize--;
      paint.setTextSize(textSize);
      paint.getTextBounds(text, 0, text.length(), rect);
    }

    if (textSize < minLength) {
      return textSize;
    } else {
      return minLength;
    }
  }

  /**
   * Changes the view's size in place to textSize × screenWidth / setWidth pixels, then returns the
   * measured text width scaled by setWidth / screenWidth. Example: size 20, screen 1080 and
   * setWidth 720 set size 30, and a measured width of 300 returns 200.
   */
  public static float getTextViewWidth(Context context, TextView textView, int setWidth) {
    float currentTextSize = textView.getTextSize() * context.getResources().getDisplayMetrics().widthPixels;
    float originSize = setWidth;

    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, currentTextSize / originSize);
    return (originSize * textView.getPaint().measureText(textView.getText().toString())) / context.getResources().getDisplayMetrics().widthPixels;
  }

}

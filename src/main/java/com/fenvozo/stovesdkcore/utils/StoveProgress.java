/*
 * Keeps at most one full-screen progress dialog, held in a static field. createProgressBar builds
 * and shows it only when none is held. destroyProgressBar dismisses it and clears the field so the
 * next create can build a new one.
 */
package com.fenvozo.stovesdkcore.utils;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager.LayoutParams;

public class StoveProgress {

    public final static int MODE_DEFAULT_IMAGE  = 0;
    public final static int MODE_STOVE_IMAGE    = 1;

	private static StoveProgressDialog mStoveProgressDialog = null;
	private static final String TAG = "StoveProgress";

	public static void createProgressBar(Context context, boolean cancelable) {
		createProgressBar(context, cancelable, MODE_DEFAULT_IMAGE);
	}

	public static void createProgressBar(Context context, boolean cancelable, int type) {

        StoveLogger.d(TAG, "createProgressBar");

		try {
			// If a dialog is already held, the call does nothing, even with a different type or
			// context.
			if (mStoveProgressDialog == null && context != null) {

                mStoveProgressDialog = new StoveProgressDialog(context, type);

				// A cancelable dialog's window takes no focus, while a non-cancelable one passes
				// touches outside its window through. Both fill the screen without dimming.
				if (cancelable) {

                    mStoveProgressDialog.setCancelable(true);
					mStoveProgressDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
					mStoveProgressDialog.getWindow().setFlags(LayoutParams.FLAG_NOT_FOCUSABLE, LayoutParams.FLAG_NOT_FOCUSABLE);

					mStoveProgressDialog.getWindow().clearFlags(LayoutParams.FLAG_DIM_BEHIND);
				} else {

                    mStoveProgressDialog.setCancelable(false);
					mStoveProgressDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
					mStoveProgressDialog.getWindow().setFlags(LayoutParams.FLAG_NOT_TOUCH_MODAL, LayoutParams.FLAG_NOT_TOUCH_MODAL);

					mStoveProgressDialog.getWindow().clearFlags(LayoutParams.FLAG_DIM_BEHIND);
				}
				
				mStoveProgressDialog.getWindow().addFlags(LayoutParams.FLAG_FULLSCREEN);
				// Only a non-finishing Activity shows the dialog. With any other context the
				// dialog is still created and held but never shown, and it blocks later creates
				// until destroyProgressBar runs.
				if (context != null && context instanceof Activity) {
                    if(!((Activity) context).isFinishing())
					    mStoveProgressDialog.show();
				}
			}
		} catch (Exception e) {
			StoveLogger.w(TAG, "", e);
		}
	}

	public static void destroyProgressBar() {

		StoveLogger.d(TAG, "destroyProgressBar");

		try{
			// If dismiss throws, the catch runs before the field is cleared, so the dialog stays
			// held.
			if (mStoveProgressDialog != null) {
				if(mStoveProgressDialog.isShowing()) {
				    mStoveProgressDialog.dismiss();
                }
				mStoveProgressDialog = null;
			}
		} catch (Exception e) {
			StoveLogger.w(TAG, "", e);
		}
	}
}

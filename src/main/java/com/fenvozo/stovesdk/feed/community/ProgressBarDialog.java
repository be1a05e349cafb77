package com.fenvozo.stovesdk.feed.community;

import android.content.Context;

import com.fenvozo.stovesdkcore.utils.StoveProgress;
import com.fenvozo.stovesdkcore.utils.StoveProgressDialog;

/**
 * Modal progress dialog shown while community uploads and token requests run. It is the core's
 * StoveProgressDialog with the default image.
 */
public class ProgressBarDialog extends StoveProgressDialog {

    public ProgressBarDialog(Context context) {
        super(context, StoveProgress.MODE_DEFAULT_IMAGE);
    }
}

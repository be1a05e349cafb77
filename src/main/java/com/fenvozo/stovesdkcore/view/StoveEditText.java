package com.fenvozo.stovesdkcore.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.fenvozo.stovesdk.R;
import com.fenvozo.stovesdkcore.utils.StoveUtils;

/**
 * Text field of the SDK screens that checks its text by type on every change and reports the
 * result through isChecked() and its callback:
 * 0 registration e-mail (StoveUtils.validateRegistrationEmail), 1 password (not empty: the one of
 * an existing account), 2 password confirmation (a valid password equal to its partner's text),
 * 3 new password (StoveUtils.isValidPassword; its confirmation partner is checked again with it),
 * 4 account or e-mail (not blank; a valid e-mail when it holds an '@').
 * A field built with showError shows the rule that the text breaks as its error.
 */
public class StoveEditText extends EditText {

    public static final int TYPE_EMAIL = 0;
    public static final int TYPE_PASSWORD = 1;
    public static final int TYPE_PASSWORD_CONFIRM = 2;
    public static final int TYPE_NEW_PASSWORD = 3;
    public static final int TYPE_ACCOUNT = 4;

    /** Longest registration e-mail; the server config EMAIL_MAX_LENGTH replaces it. */
    private static int sEmailMaxLength = 50;

    public interface StoveEditTextCallback {
        void onChecked();
    }

    private final boolean mShowError;
    private int mType = -1;
    private StoveEditTextCallback mCallback;
    private StoveEditText mPartner;
    private boolean mChecked = false;
    private boolean mWatching = false;
    /** The text last checked: a setText that keeps it (e.g. setSingleLine) is no change. */
    private String mText = "";

    public StoveEditText(Context context) {
        this(context, false);
    }

    public StoveEditText(Context context, boolean showError) {
        super(context);
        mShowError = showError;
    }

    public StoveEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mShowError = false;
    }

    public static int getEmailMaxLength() {
        return sEmailMaxLength;
    }

    public static void setEmailMaxLength(int maxLength) {
        sEmailMaxLength = maxLength;
    }

    /** Sets the check type and the callback (may be null) that hears of every check. */
    public void setTypeAndCallback(int type, StoveEditTextCallback callback) {
        mType = type;
        mCallback = callback;
        mText = getText().toString();
        mChecked = check(mText);
        if (!mWatching) {
            mWatching = true;
            addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s.toString().equals(mText)) {
                        return;
                    }
                    validate();
                    if (mType == TYPE_NEW_PASSWORD && mPartner != null) {
                        mPartner.validate();
                    }
                }
            });
        }
    }

    /**
     * Like setTypeAndCallback, with the linked password field: the one a confirmation (type 2)
     * must equal, or the confirmation that a new password (type 3) checks again.
     */
    public void setCallbackAndPassword(int type, StoveEditTextCallback callback, StoveEditText password) {
        mPartner = password;
        setTypeAndCallback(type, callback);
    }

    public boolean isChecked() {
        return mChecked;
    }

    private void validate() {
        String text = mText = getText().toString();
        mChecked = check(text);
        if (mShowError) {
            setError(mChecked || text.length() == 0 ? null : getContext().getString(errorText()));
        }
        if (mCallback != null) {
            mCallback.onChecked();
        }
    }

    private boolean check(String text) {
        switch (mType) {
            case TYPE_EMAIL:
                return StoveUtils.validateRegistrationEmail(text);
            case TYPE_PASSWORD:
                return !TextUtils.isEmpty(text);
            case TYPE_PASSWORD_CONFIRM:
                return StoveUtils.isValidPassword(text) && mPartner != null
                        && text.equals(mPartner.getText().toString());
            case TYPE_NEW_PASSWORD:
                return StoveUtils.isValidPassword(text);
            case TYPE_ACCOUNT:
                return text.contains("@") ? StoveUtils.validateSendingEmail(text) : text.trim().length() > 0;
            default:
                return false;
        }
    }

    private int errorText() {
        switch (mType) {
            case TYPE_EMAIL:
                return R.string.edittext_error_email;
            case TYPE_PASSWORD_CONFIRM:
                return R.string.edittext_error_password_confirm;
            case TYPE_ACCOUNT:
                return R.string.edittext_error_account;
            default:
                return R.string.edittext_error_password;
        }
    }
}

/*
 * An EditText that reports to listeners while the user types: whether the field holds any text
 * other than spaces, newlines and tabs, and the first URL found once the text ends in one of those
 * characters. Each constructor calls init, which attaches the single TextWatcher and sets a
 * multi-line text input type without suggestions. The watcher checks each listener for null before
 * using it, so with no listener set typing has no side effects.
 */
package com.fenvozo.stovesdk.feed.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.fenvozo.stovesdk.feed.utils.QosFeedUtils;
import com.fenvozo.stovesdkcore.utils.StoveLogger;

import java.util.ArrayList;

@SuppressLint("AppCompatCustomView")
public class EditTextTag extends EditText {

	protected static final String TAG = EditTextTag.class.getSimpleName();

	public interface DetecteUrlListener {
		boolean isDetectingUrl();
		void detectUrl(final String url);
	}

	public interface EditTextTagListener {
		void onEditing(boolean bEditing);
		void done();
	}

	private DetecteUrlListener detectListener;
	private EditTextTagListener editListener;
	private final TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) { }

		@Override
		public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
			if (editListener != null) {
				// Spaces, newlines and tabs are removed before the length check: "  \n" becomes
				// empty and reports false, while " a" reports true. It runs on every change, so
				// the listener can get the same value many times in a row.
				if (s.toString().replace(" ", "").replace("\n", "").replace("\t", "").length() == 0) {
					setEditing(false);
				} else {
					setEditing(true);
				}
			}
		}

		@Override
		public void afterTextChanged(final Editable editable) {
			final String text = editable.toString();
			// Detection runs only right after a whitespace character ends the text, that is, when
			// a word has just been finished. isDetectingUrl lets the listener block new detections
			// while one is still being handled.
			if (text.endsWith(" ") || text.endsWith("\n") || text.endsWith("\t")) {
				if(detectListener != null && !detectListener.isDetectingUrl()) {
					// 텍스트 내에서 찾은 URL을 저장할 리스트
					final ArrayList<String> urlList = QosFeedUtils.isMatchedUrl(text);
					if (QosFeedUtils.isNotEmptyOrNullList(urlList)) {
						final String url = (String.format("%s%s", urlList.get(0), text.charAt(text.length() -1))).replace(" ", "").replace("\n", "").replace("\t", "");
						StoveLogger.d(TAG, String.format("detect: %s", url));
						detectListener.detectUrl(url);
					}
				}
			}
		}
	};

	public EditTextTag(final Context context) {
		super(context);
		init();
	}

	public EditTextTag(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public EditTextTag(final Context context, final AttributeSet attrs, final int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public void init() {
		addTextChangedListener(mTextWatcher);
		setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_CLASS_TEXT);
	}

	/**
	 * editListener is dereferenced without a check, so callers must ensure it is non-null, as the
	 * watcher does.
	 */
	protected void setEditing(final boolean isEditing) {
		editListener.onEditing(isEditing);
	}
}

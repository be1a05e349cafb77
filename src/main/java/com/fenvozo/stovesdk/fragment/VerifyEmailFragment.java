/*
 * Builds a screen in code where the user confirms an e-mail address and asks for a verification
 * mail to be sent to it. onAttach stores the activity as mContext, onCreateView draws the layout
 * from it, and onActivityCreated fills the field with the member id. The field's check callback
 * enables the send button unless setCertifiedEmail(true) was called. A click runs
 * VerifyEmailLoader with the field's text and turns the return code into a dialog, an access-token
 * refresh followed by a retry, or a developer toast.
 */
package com.fenvozo.stovesdk.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvozo.stovesdk.R;
import com.fenvozo.stovesdkcore.core.StoveCore;
import com.fenvozo.stovesdkcore.core.StoveCoreInterface;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.fragment.StoveCoreFragment;
import com.fenvozo.stovesdkcore.loader.LoadManager;
import com.fenvozo.stovesdkcore.loader.LoadTask;
import com.fenvozo.stovesdkcore.loader.VerifyEmailLoader;
import com.fenvozo.stovesdkcore.models.BaseResult;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveProgress;
import com.fenvozo.stovesdkcore.utils.StoveToast;
import com.fenvozo.stovesdkcore.utils.StoveUtils;
import com.fenvozo.stovesdkcore.view.ScalableLayout;
import com.fenvozo.stovesdkcore.view.StoveEditText;
import com.fenvozo.stovesdkcore.view.StoveSingleClickListener;

public class VerifyEmailFragment extends StoveCoreFragment {
	
	private final String TAG = "VerifyEmailFragment";
	
	private StoveEditText etEmail;
	private Button btnSend;
	
	private ImageButton vBack, vClose;
	private Context mContext;
	
	/**
	 * Set only through setCertifiedEmail. While true, onChecked keeps the send button disabled and
	 * sendEmail returns without loading anything.
	 */
	private boolean isCertifiedEmail = false;
	
	/**
	 * Puts a ScalableLayout with a 660 by 660 design grid on a white background. Each addView
	 * takes x, y, width and height in grid units, so the close button at x 550 with width 110 ends
	 * exactly at the right edge, 660. The views stored in fields here are the ones the listeners
	 * compare against, and mContext must already be set by onAttach.
	 */
	private RelativeLayout drawLayout() {
		RelativeLayout ll = new RelativeLayout(mContext);
		setHomeLayoutSize(ll);
		ll.setBackgroundColor(Color.WHITE);
		
		ScalableLayout sl = new ScalableLayout(mContext, 660, 660);
		
		vBack = new ImageButton(getContext());
		vBack.setClickable(true);
		vBack.setBackgroundColor(0);
		vBack.setImageResource(R.drawable.selector_btn_navi_back_def);
		// Back and close share the single-click listener, which tells the buttons apart by
		// reference.
		sl.addView(vBack, 0, 0, 110, 75);
		vBack.setOnClickListener(onClickListener);
		
		vClose = new ImageButton(getContext());
		vClose.setClickable(true);
		vClose.setBackgroundColor(0);
		vClose.setImageResource(R.drawable.selector_btn_navi_close_def);
		sl.addView(vClose, 550, 0, 110, 75);
		vClose.setOnClickListener(onClickListener);
		
		TextView tv = new TextView(mContext);
		tv.setText(R.string.accountemail_ui_label_pagetitle);
		tv.setMaxLines(1);
		tv.setSingleLine(true);
		tv.setEllipsize(TextUtils.TruncateAt.END);
		tv.setTextColor(Color.parseColor("#2e2e2e"));
		tv.setGravity(Gravity.CENTER);
		// The title spans x 100 to 560, between the two 110-wide navigation buttons and
		// overlapping each by 10 units.
		sl.addView(tv, 100, 0, 460, 75);
		sl.setScale_TextSize(tv, 32);
		
		View s = new View(mContext);
		s.setBackgroundColor(Color.parseColor("#ec6e19"));
		// A 2-unit divider at y 80 sits just under the 75-unit navigation row.
		sl.addView(s, 0, 80, 660, 2);
		
		ImageView iv = new ImageView(mContext);
		iv.setBackgroundResource(R.drawable.setting_icon_mail);
		sl.addView(iv, 290, 120, 80, 80);
		
		TextView tv2 = new TextView(mContext);
		tv2.setText(R.string.accountemail_ui_label_desc);
		tv2.setTextColor(Color.parseColor("#ec6e19"));
		tv2.setGravity(Gravity.CENTER);
		sl.addView(tv2, 50, 220, 560, 130);
		sl.setScale_TextSize(tv2, 34);
		
		etEmail = new StoveEditText(mContext, true);
		// Registers editTextCallback, whose onChecked sets the send button's enabled state and
		// alpha from the field's check.
		etEmail.setTypeAndCallback(0, editTextCallback);
		etEmail.setBackgroundResource(R.drawable.selector_edittext);
		etEmail.setGravity(Gravity.CENTER_VERTICAL);
		etEmail.setPadding(40, 0, 40, 0);
		// Stops the keyboard from replacing the screen with a full-screen edit box in landscape.
		etEmail.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		etEmail.setHint(R.string.findpassword_ui_input_email);
		etEmail.setTextColor(Color.parseColor("#2e2e2e"));
		etEmail.setSingleLine(true);
		etEmail.setInputType(InputType.TYPE_CLASS_TEXT|
                InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		sl.addView(etEmail, 50, 400, 560, 100);
		sl.setScale_TextSize(etEmail, 31);
		
		btnSend = new Button(mContext);
		btnSend.setOnClickListener(onClickListener);
		btnSend.setText(R.string.accountemail_ui_button_send);
		btnSend.setTextColor(Color.WHITE);
		
		btnSend.setGravity(Gravity.CENTER);
		sl.addView(btnSend, 50, 510, 560, 100);
		sl.setScale_TextSize(btnSend, 32);
		// The button starts disabled at 0.2 alpha, certified or not; only the e-mail field's check
		// enables it, and never for a certified e-mail.
		btnSend.setEnabled(false);
		StoveUtils.setAlpha(btnSend, 0.2f);
		btnSend.setBackgroundResource(R.drawable.selector_common_button);
		
		ll.addView(sl);
		return ll;
	}
	
	private void layoutInit(FrameLayout frame) {
		
		frame.addView(drawLayout());
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Prefills the field with the member id. This runs after onCreateView, so etEmail already
		// exists.
		etEmail.setText(Stove.getMemberId());
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept for building views and cleared again in onDestroy.
		mContext = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		StoveLogger.d(TAG, "VerifyEmailFragment onCreate()");
		FrameLayout root = new FrameLayout(mContext);
		layoutInit(root);
		return root;
	}

	@Override
	public void onDestroy() {
		// Hides the keyboard before mContext is cleared, while the activity and etEmail are still
		// reachable.
		StoveUtils.hideKeyboard(getActivity(), etEmail);
		mContext = null;
		super.onDestroy();
	}
	
	private StoveEditText.StoveEditTextCallback editTextCallback = new StoveEditText.StoveEditTextCallback() {
		@Override
		public void onChecked() {
			// A certified e-mail always disables the button, whatever was typed. The null checks
			// cover a call that comes before drawLayout has assigned the views.
			if(isCertifiedEmail) {
				if(btnSend == null) return;
				StoveUtils.setAlpha(btnSend, 0.2f);
				btnSend.setEnabled(false);
			} else {
				if(etEmail ==  null || btnSend == null) return;
				if(etEmail.isChecked()) {
					StoveUtils.setAlpha(btnSend, 1f);
					btnSend.setEnabled(true);
				} else {
					StoveUtils.setAlpha(btnSend, 0.2f);
					btnSend.setEnabled(false);
				}
			}
		}
	};
	
	private StoveSingleClickListener onClickListener = new StoveSingleClickListener() {
		@Override
		public void onSingleClick(View v) {
			if(v == vBack) {
				// Back goes through the activity's back handling, while close uses finish() from
				// the base fragment.
				getActivity().onBackPressed();
			} else if(v == vClose) {
				finish();
			} else if (v == btnSend) {
				sendEmail();
			}
		}
	};
	
	private void sendEmail() {
		// Guarded here as well as in onChecked, so a call that does not come from the disabled
		// button still does nothing for a certified e-mail.
		if(isCertifiedEmail) return;
		StoveUtils.sendFixedAction(getActivity(), "click.settings.account.request");
		// Both loader callbacks destroy this progress bar before doing anything else.
		StoveProgress.createProgressBar(getActivity(), false);
		// The text is read when sendEmail runs, so a retry after a token refresh sends whatever
		// the field holds at that moment.
		LoadManager.startLoad(new VerifyEmailLoader(getActivity(), etEmail.getText().toString(), new LoadTask.OnLoadListener<BaseResult>() {
			@Override
			public void onLoadFail(final int error_code, final String message) {
				StoveProgress.destroyProgressBar();
				StoveToast.showDevToast(getActivity(), "VerifyEmail", error_code, message);
			}

			@Override
			public void onLoadSuccess(BaseResult obj) {
				StoveProgress.destroyProgressBar();
				
				if (obj != null) {
					// Success shows a dialog that cannot be cancelled, and its confirm button
					// leaves the screen through onBackPressed.
					if (obj.getReturn_code() == 0) {
						AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
						builder.setCancelable(false);
						builder.setMessage(R.string.accountemail_alert_notice_emailsend);
						builder.setPositiveButton(R.string.accountemail_alert_notice_emailsend_button_confirm, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// The dialog can be confirmed after the fragment or activity has
								// gone, so the activity is checked before it is used.
								if (getActivity() != null && !getActivity().isFinishing()) {
									getActivity().onBackPressed();
								}
							}
						});
						builder.show();
					} else if(obj.getReturn_code() == 10102) {
						AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
						builder.setCancelable(false);
						builder.setMessage(R.string.resetpassword_alert_error_emailnotexist);
						builder.setPositiveButton(R.string.accountemail_alert_notice_emailsend_button_confirm, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						builder.show();
					} else if (obj.getReturn_code() == 90001) {
						// On this code the access token is refreshed. A refresh with result 0 and
						// a token sends the request again through sendEmail, and any other outcome
						// shows a toast and closes the screen.
						StoveCore.refreshAccessToken(getActivity(),
								new StoveCoreInterface.OnRefreshAccessTokenCallback() {
									@Override
									public void onComplete(int result, String message,
												String access_token) {
											if (result == 0 && !StoveUtils.isNull(access_token))
												sendEmail();
											else {
												StoveToast.showDevToast(getActivity(), "VerifyEmail", result, message);
												finish();
											}
										}
								});
					} else if (obj.getReturn_code() == 10140) {
						// The e-mail-already-exists case gets its own fixed message.
						AlertDialog.Builder builder = new AlertDialog.Builder(
								getActivity());
						builder.setCancelable(false);
						builder.setMessage(R.string.accountemail_alert_error_exist_email);
						builder.setPositiveButton(
								R.string.accountemail_alert_notice_emailsend_button_confirm,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
														int which) {
										dialog.dismiss();
									}
								});
						builder.show();
					} else {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								getActivity());
						builder.setCancelable(false);
						// Any other code shows the server's own return message.
						builder.setMessage(obj.getReturn_message());
						builder.setPositiveButton(
								R.string.accountemail_alert_notice_emailsend_button_confirm,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
														int which) {
										dialog.dismiss();
									}
								});
						builder.show();
					}
				} else {
					// A null result produces no dialog and is reported only as a developer toast.
					StoveToast.showDevToast(getActivity(), "VerifyEmail", 39001, "Network Error");
				}
			}
		}));
	}
	
	/**
	 * Only stores the flag and does not change the button itself. Its effect on the button appears
	 * at the next onChecked, while sendEmail checks it on every call.
	 */
	public void setCertifiedEmail(boolean bCertifiedEmail) {
		isCertifiedEmail = bCertifiedEmail;
	}

}

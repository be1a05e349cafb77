/*
 * Sign-in screen offering several ways in: account and password, a handoff to the installed Stove
 * app, Google, Facebook, Twitter or Naver, joining, password reset, or guest play. onCreate sets
 * up an AppAuthPresenter and reads the request id and the enabled third-party providers.
 * layoutInit then binds the views, shows either the app-login panel or the form-login panel, and
 * routes every clickable view through one single-click listener. Each action either goes to the
 * presenter with the same request id, or replaces this fragment in palmple_container with a join,
 * terms or password fragment. Back press reports a cancellation through StoveNotifier and closes
 * the activity.
 */
package com.fenvozo.stovesdk.fragment;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenvozo.stovesdk.R;
import com.fenvozo.stovesdkcore.core.StoveNotifier;
import com.fenvozo.stovesdkcore.fragment.StoveCoreFragment;
import com.fenvozo.stovesdkcore.models.LoginModel;
import com.fenvozo.stovesdkcore.models.online.OnlineSetting;
import com.fenvozo.stovesdkcore.presenter.AppAuthPresenter;
import com.fenvozo.stovesdkcore.presenter.LoginPresenter;
import com.fenvozo.stovesdkcore.utils.HelpLinkClickableSpan;
import com.fenvozo.stovesdkcore.utils.LinkTouchMovementMethod;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveProgress;
import com.fenvozo.stovesdkcore.utils.StoveToast;
import com.fenvozo.stovesdkcore.utils.StoveUtils;
import com.fenvozo.stovesdkcore.view.StoveEditText;
import com.fenvozo.stovesdkcore.view.StoveSingleClickListener;

import java.util.HashSet;

public class StartFragment extends StoveCoreFragment {
	private final String TAG = StartFragment.class.getSimpleName();
	/**
	 * Overwritten in onCreate from the launching intent's palmple_requestid extra; getStringExtra
	 * returns null when that extra is missing, so this can be null afterwards.
	 */
	private String requestId = "";

	// Login
	private StoveEditText etAccount;
	private StoveEditText etPw;
	private Button btnLogin;
	private Button btnAppLogin;
	private TextView tvJoin;
	private TextView tvFindPw;
	/**
	 * Created in onCreate and released in onDestroy; every login action, activity result and guest
	 * check goes through this one instance.
	 */
	private AppAuthPresenter loginPresenter;

	// Third party login
	private LinearLayout llThridPartLogin;
	private RelativeLayout rlGoogle;
	private RelativeLayout rlFacebook;
	private RelativeLayout rlTwitter;
	private RelativeLayout rlNaver;
	private TextView tvGuest;
	private TextView tvHelp;

	/**
	 * Read from the LOGIN_INPUT_ACCOUNT argument; when true the form-login panel is used even if
	 * the Stove app is installed.
	 */
	private boolean useInputAccount = false;
	/**
	 * Provider names loaded in onCreate; only "google", "facebook", "twitter" and "naver" are
	 * matched when choosing which buttons to show.
	 */
	private HashSet<String> thirdPartyAuth = new HashSet<>();

	/**
	 * Shared by every clickable view; the clicked view is matched by identity against the fields
	 * bound in layoutInit, and the keyboard is hidden first for any click.
	 */
	private StoveSingleClickListener clickListener = new StoveSingleClickListener() {
		@Override
		public void onSingleClick(View v) {
			StoveUtils.hideKeyboard(getActivity(), v);
			if (v == btnLogin) {
				// A login request is sent only when both account and password are non-empty;
				// otherwise the click has no effect.
				if (TextUtils.isEmpty(etAccount.getText().toString()) || TextUtils.isEmpty(etPw.getText().toString())) {
				} else {
					StoveUtils.sendFixedAction(getActivity(), "click.signin.normal.login");
					loginPresenter.requestLogin(requestId, etAccount.getText().toString(), etPw.getText().toString(), 1);
				}
			} else if (v == btnAppLogin) {
				StoveUtils.sendFixedAction(getActivity(), "click.signin.normal.stove.app");
				// The request id and UI flag are put on the presenter before requestTempCode,
				// which starts the app-auth handoff using them.
				loginPresenter.setRequestId(requestId);
				loginPresenter.setUseUI(true);
				loginPresenter.requestTempCode();
			} else if (v == tvJoin) { //Join with stove
				StoveUtils.sendFixedAction(getActivity(), "click.signin.normal.signup");

				// uiID 25, term type 1 and join type 1 open the normal join flow; the guest path
				// in requestGuestCheckFragment builds the same bundle except for join type 0.
				Bundle bundle = new Bundle();
				bundle.putInt("uiID", 25);
				bundle.putInt("stove_term_type", 1);
				// normal (non-guest) join
				bundle.putInt("stove_join_type", 1);

				UserAgreeNewFragment fragment = new UserAgreeNewFragment();
				fragment.setArguments(bundle);
				replaceFragment(R.id.palmple_container, fragment, StartFragment.class.getName());
			} else if (v == tvFindPw) {
				StoveUtils.sendFixedAction(getActivity(), "click.signin.normal.find.pw");
				FindPasswordFragment fragment = new FindPasswordFragment();
				replaceFragment(R.id.palmple_container, fragment, StartFragment.class.getName());
			} else if (v == tvGuest) {
				StoveUtils.sendFixedAction(getActivity(), "click.signin.normal.guest");

				// Guest sign-in is confirmed first: the positive button starts the guest check,
				// while the negative button or a back-cancel only closes the dialog.
				final AlertDialog.Builder alert_ex = new AlertDialog.Builder(getActivity());
				alert_ex.setTitle(R.string.guest_login_notice);
				alert_ex.setMessage(R.string.guest_login_warning);
				alert_ex.setCancelable(true);
				alert_ex.setPositiveButton(R.string.main_alert_notice_guest_aos_button_confirm,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dlg, int sumthin) {
								requestGuestCheckFragment();
							}
						}).setNegativeButton(R.string.main_alert_notice_guest_aos_button_cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dlg, int id) {
								dlg.dismiss();
							}
						});

				alert_ex.show();
			} else if (v == rlFacebook) {
				StoveUtils.sendFixedAction(getActivity(), "click.signin.normal.signin.facebook");
				loginPresenter.loginByFacebook(requestId, null);
			} else if (v == rlGoogle) {
				StoveUtils.sendFixedAction(getActivity(), "click.signin.normal.signin.google");
				loginPresenter.loginByGoogle(requestId, null);
			} else if (v == rlNaver) {
				loginPresenter.loginByNaver(requestId, null);
			} else if (v == rlTwitter) {
				StoveUtils.sendFixedAction(getActivity(), "click.signin.normal.signin.twitter");
				loginPresenter.loginByTwitter(requestId, null);
			}
		}
	};

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The old layout is thrown away and fragment_login is inflated again into the same root,
		// so resources for the new configuration take effect; with attachToRoot true inflate
		// returns that root, and layoutInit rebinds every view field from the new children.
		ViewGroup parent = (ViewGroup) getView();
		parent.removeAllViewsInLayout();

		LayoutInflater inflater = LayoutInflater.from(getActivity());
		layoutInit(inflater.inflate(R.layout.fragment_login, parent, true));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		StoveLogger.i(TAG, "onCreate()");
		StoveUtils.sendFixedAction(getActivity(), "view.signin.normal");

		// The presenter is configured before super.onCreate; the login, UI and auto-join flags are
		// set once here and reused by every later action.
		loginPresenter = new AppAuthPresenter(getActivity());
		loginPresenter.setLogin(true);
		loginPresenter.setUseUI(true);
		loginPresenter.setAutoJoin(true);

		if (null != getArguments()) {
			useInputAccount = getArguments().getBoolean("com.palmple.action.LOGIN_INPUT_ACCOUNT", false);
		}
		if (null != getActivity().getIntent()) {
			requestId = getActivity().getIntent().getStringExtra("palmple_requestid");
		}

		StoveLogger.i(TAG, "onCreate  *requestId : " + requestId + "    *useInputAccount : " + useInputAccount);

		// Loaded before any view exists so layoutInit can use it to decide which buttons are
		// visible.
		thirdPartyAuth = StoveUtils.loadThirdPartyAuth(getActivity());
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_login, container, false);
	}

	/* Event */
	public void onBackPressed() {
		// Reports the cancellation to login listeners with this request id before closing the
		// activity, so a caller waiting on the request still gets a result.
		StoveNotifier.notifyLogin(new LoginModel(requestId, 39003, "Task canceled"));
		getActivity().finish();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		layoutInit(view);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result is handed to the presenter first, whatever its request code, then to the
		// base class.
		loginPresenter.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy() {
		// The progress bar and the presenter are both released before the base onDestroy runs.
		StoveProgress.destroyProgressBar();
		loginPresenter.destroy();

		super.onDestroy();
	}

	/**
	 * Runs from onViewCreated and again after each configuration change, so it must rebind every
	 * view field and listener each time.
	 */
	private void layoutInit(View view) {
		// Making the root clickable lets taps on the background reach this listener, which hides
		// the soft keyboard.
		view.setClickable(true);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				StoveUtils.hideKeyboard(getActivity(), view);
			}
		});

		// Only one of the two panels is shown, and only the visible panel's views are looked up
		// and wired; fields for the other panel keep whatever they held before.
		boolean isStoveAppLogin = isStoveAppLogin();
		if (isStoveAppLogin) {
			view.findViewById(R.id.rlStoveAppLogin).setVisibility(View.VISIBLE);
			view.findViewById(R.id.rlStoveLogin).setVisibility(View.GONE);

			btnAppLogin = (Button) view.findViewById(R.id.stove_login_btnAppLogin);
			btnAppLogin.setOnClickListener(clickListener);
		} else {
			view.findViewById(R.id.rlStoveAppLogin).setVisibility(View.GONE);
			view.findViewById(R.id.rlStoveLogin).setVisibility(View.VISIBLE);

			etAccount = (StoveEditText) view.findViewById(R.id.stove_login_etAccount);
			etPw = (StoveEditText) view.findViewById(R.id.stove_login_etPassword);
			btnLogin = (Button) view.findViewById(R.id.stove_login_btnLogin);
			tvJoin = (TextView) view.findViewById(R.id.stove_login_tvJoin);
			tvFindPw = (TextView) view.findViewById(R.id.stove_login_tvFindPw);

			// NO_EXTRACT_UI stops the full-screen input editor from covering the form in
			// landscape.
			etAccount.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
			etAccount.setTypeAndCallback(4, null);

			etPw.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
			etPw.setTypeAndCallback(1, null);

			btnLogin.setOnClickListener(clickListener);
			tvJoin.setOnClickListener(clickListener);
			tvFindPw.setOnClickListener(clickListener);
		}

		llThridPartLogin = (LinearLayout)view.findViewById(R.id.llThridPartLogin);
		rlFacebook = (RelativeLayout) view.findViewById(R.id.rlLoginFacebookLayout);
		rlGoogle = (RelativeLayout) view.findViewById(R.id.rlLoginGoogleLayout);
		rlNaver = (RelativeLayout) view.findViewById(R.id.rlLoginNaverLayout);
		rlTwitter = (RelativeLayout) view.findViewById(R.id.rlLoginTwitterLayout);

		tvGuest = (TextView) view.findViewById(R.id.stove_login_tvGuest);
		// The help text view sits inside the stove_login_tvHelpLink view, so it is found there by
		// its own id txtHelp.
		tvHelp = (TextView) view.findViewById(R.id.stove_login_tvHelpLink).findViewById(R.id.txtHelp);

		rlFacebook.setOnClickListener(clickListener);
		rlGoogle.setOnClickListener(clickListener);
		tvGuest.setOnClickListener(clickListener);
		rlNaver.setOnClickListener(clickListener);
		rlTwitter.setOnClickListener(clickListener);

		String sGuest = getActivity().getResources().getString(R.string.main_ui_button_guestlogin);
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		ssb.append(sGuest);
		ssb.setSpan(new UnderlineSpan(), 0, sGuest.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvGuest.setText(ssb);

		String sHelp = getActivity().getResources().getString(R.string.login_help);
		String sHelpLink = getActivity().getResources().getString(R.string.login_help_link);
		ssb = new SpannableStringBuilder();
		ssb.append(sHelp);

		// The link text is searched for inside the help sentence; if it is not found, no span is
		// added and the sentence shows as plain text. Example: with "Need help? Contact us" and
		// link "Contact us", start is 11 and end is 21.
		int start = ssb.toString().indexOf(sHelpLink);
		if (start != -1) {
			int end = start + sHelpLink.length();
			ssb.setSpan(new HelpLinkClickableSpan() {
				@Override
				public void onClick(@NonNull View widget) {
					StoveUtils.sendFixedAction(getActivity(), "click.signin.normal.stove.cs");
					String sUrl = "";
					// Uses CUSTOMER_SERVICE from the online config when that config exists, and
					// falls back to a fixed URL when the config is absent or StoveUtils.isNull
					// rejects the value.
					if (null != OnlineSetting.getInstance().getConfigInfo()) {
						sUrl = (String) OnlineSetting.getInstance().getConfigInfo().get("CUSTOMER_SERVICE");
						StoveLogger.d(TAG, "help url (console) : " + sUrl);
					}
					if (StoveUtils.isNull(sUrl)) {
						sUrl = "https://help.example/mobile/faq/serviceMain/page?game=2017080100";
						StoveLogger.d(TAG, "help url (default) : " + "https://help.example/mobile/faq/serviceMain/page?game=2017080100");
					}
					// If no app can open the URL, the error is logged and a developer toast shows
					// the URL instead of the app crashing.
					try {
						Uri uri = Uri.parse(sUrl);
						Intent i = new Intent(Intent.ACTION_VIEW, uri);
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						getActivity().startActivity(i);
					} catch (ActivityNotFoundException e) {
						StoveLogger.e(TAG, e.toString());
						StoveToast.showDevToast(getContext(), "Help", -1, "Invalid Url : " + sUrl);
					}
				}

				@Override
				public void updateDrawState(@NonNull TextPaint ds) {
					super.updateDrawState(ds);
					// The link colour follows the pressed state reported by HelpLinkClickableSpan:
					// one colour while pressed, another otherwise.
					if (isPressed()) {
						ds.setColor(StoveUtils.getColor(getActivity(), R.color.C_f0562d));
					} else {
						ds.setColor(StoveUtils.getColor(getActivity(), R.color.C_333333));
					}
				}
			}, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ssb.setSpan(new UnderlineSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		// A movement method is needed for ClickableSpan clicks to be delivered; the transparent
		// highlight hides the default tap background.
		tvHelp.setMovementMethod(new LinkTouchMovementMethod());
		tvHelp.setText(ssb);
		tvHelp.setHighlightColor(Color.TRANSPARENT);

		// Everything is hidden first and only enabled providers are shown again, so a re-layout
		// never leaves a stale button visible; with an empty set, all buttons and the container
		// stay hidden.
		hideAllThirdPartyAuthButton();
		applyThirdPartyAuthButton();
	}

	/**
	 * Shows the buttons of the enabled third party auths, and their container if any is shown
	 */
	private void applyThirdPartyAuthButton() {
		// With an empty set nothing changes here, which relies on hideAllThirdPartyAuthButton
		// having run first.
		if (!thirdPartyAuth.isEmpty()) {
			boolean isShowable = false;
			if (thirdPartyAuth.contains("google")) {
				rlGoogle.setVisibility(View.VISIBLE);
				isShowable = true;
			}
			if (thirdPartyAuth.contains("facebook")) {
				rlFacebook.setVisibility(View.VISIBLE);
				isShowable = true;
			}
			if (thirdPartyAuth.contains("twitter")) {
				rlTwitter.setVisibility(View.VISIBLE);
				isShowable = true;
			}
			// Naver is shown only in app-login mode, even when it is enabled.
			if (thirdPartyAuth.contains("naver") && isStoveAppLogin()) {
				rlNaver.setVisibility(View.VISIBLE );
				isShowable = true;
			}

			// The container is shown only when at least one provider button was made visible.
			if (isShowable) {
				llThridPartLogin.setVisibility(View.VISIBLE);
			} else {
				llThridPartLogin.setVisibility(View.GONE);
			}
		}
	}

	private void hideAllThirdPartyAuthButton() {
		llThridPartLogin.setVisibility(View.GONE);
		rlGoogle.setVisibility(View.GONE);
		rlFacebook.setVisibility(View.GONE);
		rlTwitter.setVisibility(View.GONE);
		rlNaver.setVisibility(View.GONE);
	}

	private boolean isStoveAppLogin() {
		// App login applies only when account input was not requested and the
		// AppAuthPresenter.APP_PACKAGE package is installed; it is checked on every call, so the
		// result can change between layouts.
		boolean isStoveAppLogin = !useInputAccount && StoveUtils.isInstalled(getActivity(), AppAuthPresenter.APP_PACKAGE);
		return isStoveAppLogin;
	}

	private void requestGuestCheckFragment() {
		// The listener is registered before the request, so the presenter can call back if terms
		// must be accepted; that callback opens the join flow with join type 0.
		loginPresenter.setGuestLoginListener(new LoginPresenter.GuestLoginListener() {
			@Override
			public void onNeedAgreeTerms() {
				Bundle bundle = new Bundle();
				bundle.putInt("uiID", 25);
				bundle.putInt("stove_term_type", 1);
				// guest join
				bundle.putInt("stove_join_type", 0);

				UserAgreeNewFragment fragment = new UserAgreeNewFragment();
				fragment.setArguments(bundle);
				replaceFragment(R.id.palmple_container, fragment, StartFragment.class.getName());
			}
		});
		loginPresenter.requestGuestCheckFragment(requestId, false);
	}
}

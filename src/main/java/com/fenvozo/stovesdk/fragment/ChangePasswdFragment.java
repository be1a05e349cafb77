/*
 * Runs the password-change web page in the inherited WebView with all navigation buttons hidden,
 * so the close button is the only exit. onViewCreated asks for a web access token for the
 * change-password endpoint. On close, the current URL decides the result: a completion page
 * reports success, a failure page logs out and reports failure, and any other page asks the user
 * to confirm. The result is kept in mStep, so once success or failure has been seen it sticks even
 * if the page changes later.
 */
package com.fenvozo.stovesdk.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.fenvozo.stovesdk.R;
import com.fenvozo.stovesdkcore.StoveURL;
import com.fenvozo.stovesdkcore.core.StoveNotifier;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.models.LoginModel;

public class ChangePasswdFragment extends BaseWebFragment {
	/***********************************************************************************************
	 * Constant & Enum
	 **********************************************************************************************/
	private enum Step {
		INIT,
		SUCCESS,
		FAIL
	}
	/***********************************************************************************************
	 * Member Variable
	 **********************************************************************************************/
	private Step mStep = Step.INIT;
	private String mRequestId;
	/***********************************************************************************************
	 * Override
	 **********************************************************************************************/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments the request id stays null and is still passed in the notifications.
		if (getArguments() != null) {
			mRequestId = getArguments().getString("palmple_requestid");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_webview, container, false);

		View ibBack = root.findViewById(R.id.ib_back);
		ibBack.setVisibility(View.GONE);

		View ibForward = root.findViewById(R.id.ib_forward);
		ibForward.setVisibility(View.GONE);

		View ibHome = root.findViewById(R.id.ib_home);
		ibHome.setVisibility(View.GONE);

		View ibRefresh = root.findViewById(R.id.ib_refresh);
		ibRefresh.setVisibility(View.GONE);

		View ibClose = root.findViewById(R.id.ib_close);
		ibClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getUrl can be null before any page has loaded; the step then stays unchanged.
				String url = mWvContent.getUrl();

				if (url != null && url.contains("modify_password_complete")) {
					mStep = Step.SUCCESS;
				} else if (url != null && url.contains("modify_password_fail")) {
					mStep = Step.FAIL;
				}

				// Example: closing on a URL containing "modify_password_fail" sets FAIL, so the
				// user is logged out and -1 "Fail" is reported.
				switch (mStep) {
					case INIT:
						AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
						builder.setMessage(R.string.common_alert_notice_mustpass);
						// The empty listener only dismisses the dialog and leaves the user on the
						// page.
						builder.setPositiveButton(R.string.common_alert_notice_mustpass_button_continue, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});
						// Giving up logs the user out, because the password change is required.
						builder.setNegativeButton(R.string.common_alert_notice_mustpass_button_close, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

								Stove.logout(getActivity());
								StoveNotifier.notifyLogin(new LoginModel(mRequestId, -1, "Fail"));
								finish();
							}
						});
						builder.show();
						break;
					case SUCCESS:
						// Success uses the context overload of notifyLogin with code 0 and keeps
						// the session.
						StoveNotifier.notifyLogin(getContext(), mRequestId, 0, "Success");
						finish();
						break;
					case FAIL:
						Stove.logout(getActivity());
						StoveNotifier.notifyLogin(new LoginModel(mRequestId, -1, "Fail"));
						finish();
						break;
				}
			}
		});

		// Assigns the inherited mWvContent field that the close handler reads.
		mWvContent = (WebView) root.findViewById(R.id.webview);


		return root;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		requestWebAccessToken(StoveURL.STOVE_SERVER_API_AUTH_CHANGE_PASSWD);
	}

	/**
	 * Left empty because every navigation button is hidden.
	 */
	@Override
	public void invalidateNavigation(boolean isGoBack, boolean isGoForward, boolean isReload) {

	}
}

/*
 * Shows a restriction notice built from a NoticeInfo that is parsed from the fragment arguments,
 * and decides which way to close when OK is tapped. onCreateView reads the request id and JSON
 * message, then layoutInit binds the views, wires the OK button and fills in the text through
 * setBanMember. The notice message is split on "|" to get the reason and the duration. The help
 * link points to the online config's CUSTOMER_SERVICE value, or to a built-in URL when that is
 * absent. A configuration change re-inflates the layout and re-runs layoutInit, and onResume stops
 * the heartbeat service.
 */
package com.fenvozo.stovesdk.fragment;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.fenvozo.stovesdk.R;
import com.fenvozo.stovesdkcore.core.StoveNotifier;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.fragment.StoveCoreFragment;
import com.fenvozo.stovesdkcore.models.LoginModel;
import com.fenvozo.stovesdkcore.models.NoticeInfo;
import com.fenvozo.stovesdkcore.models.online.OnlineSetting;
import com.fenvozo.stovesdkcore.utils.StoveGson;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveServiceUtil;
import com.fenvozo.stovesdkcore.utils.StoveToast;
import com.fenvozo.stovesdkcore.utils.StoveUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BanFragment extends StoveCoreFragment {
	private final String TAG = "BanFragment";

	private TextView tvBanMessage;
	private TextView tvBanReason;
	private TextView tvBanDuration;
	private TextView tvBanHelp;
	private Button btBanOK;

	/**
	 * Stays null when there are no arguments or the message lacks "notice_message"; the text views
	 * then keep their layout defaults and OK takes the non-heartbeat path.
	 */
	private NoticeInfo banInfo;
	/**
	 * Passed back in every listener call and login notification so the caller can match the result
	 * to its request.
	 */
	private String requestId;

	/**
	 * Must run after every inflate, because all view references are looked up again from the new
	 * hierarchy; it ends by filling the texts through setBanMember.
	 */
	private void layoutInit(View view) {
        tvBanMessage = (TextView) view.findViewById(R.id.tv_ban_member_content);
        tvBanReason = (TextView) view.findViewById(R.id.tv_ban_member_reason);
        tvBanDuration = (TextView) view.findViewById(R.id.tv_ban_member_duration);
        tvBanHelp = (TextView) view.findViewById(R.id.tv_ban_member_help);
        btBanOK = (Button) view.findViewById(R.id.bt_ban_member_ok);
        btBanOK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A ban raised through the heartbeat goes through requestLogout instead of the
                // normal restricted-login result.
                if (null != banInfo && banInfo.isHeartbeat()) {
                    requestLogout(getActivity(), requestId);
                } else {
                    // In guest start mode the session is left alone and the listener receives a
                    // login action with an empty payload.
                    if (Stove.isGuestStartMode()) {
                        listener.onReceive(requestId, "com.palmple.action.LOGIN", "");
                    } else {
                        // Otherwise both the Facebook session and the Stove session are cleared,
                        // and 39009 "Restricted User" is reported before the screen closes.
                        LoginManager loginManager = LoginManager.getInstance();
                        if (loginManager != null) {
                            loginManager.logOut();
                        }
                        Stove.logout(getActivity());
                        StoveToast.showDevToast(getActivity(), "Login", 39009, "Restricted User");
                        StoveNotifier.notifyLogin(new LoginModel(requestId, 39009, "Restricted User"));
                        finish();
                    }
                }
            }
        });
        setBanMember();
	}

	/**
	 * The two-argument inflate attaches the new layout to viewGroup, so layoutInit searches inside
	 * the re-populated container; the old children are removed first so views are not duplicated.
	 */
	private void populateViewForOrientation(LayoutInflater inflater, ViewGroup viewGroup) {
		viewGroup.removeAllViewsInLayout();
		View subview = inflater.inflate(R.layout.fragment_ban, viewGroup);
		layoutInit(subview);
	}

	private void setBanMember() {
		String reason = "";
		String duration = "";

		// Example: "x|Cheating|7 days" splits into three parts, giving reason "Cheating" and
		// duration "7 days"; with fewer than three parts both stay empty, but the main message is
		// still set. The pipe is escaped because split takes a regex.
		if (null != banInfo && !StoveUtils.isNull(banInfo.getNotice_message())) {
            String[] msgs = banInfo.getNotice_message().split("\\|");
            if (null != msgs && msgs.length >= 3) {
                reason = msgs[1];
                duration = msgs[2];
            }

            //ban member explain
            tvBanMessage.setText(getString(R.string.common_ui_label_punishcontents, StoveUtils.getAppLabel(getActivity())));
            //ban member expalin reason
            tvBanReason.setText(reason);
            //ban member explain duration
            tvBanDuration.setText(duration);
        }

        //ban help reason
        String form = getResources().getString(R.string.common_ui_label_punishinquiry);
        // The keyword is shown as text and is also compiled as the Linkify pattern, so it is found
        // only while it contains no regex metacharacters.
        String originKeyword = getResources().getString(R.string.login_help_link);
        tvBanHelp.setText(form + " : " + originKeyword);
        // A transparent highlight stops the link from flashing a colored background when it is
        // tapped.
        tvBanHelp.setHighlightColor(Color.TRANSPARENT);
        //console data handle, web
        String helpUrl = "";

        OnlineSetting onlineSetting = OnlineSetting.getInstance();
        if (null != onlineSetting.getConfigInfo()) {
            helpUrl = (String) onlineSetting.getConfigInfo().get("CUSTOMER_SERVICE");
            StoveLogger.d(TAG, "help url (console) : " + helpUrl);
        }

        // The built-in URL is used when the config map is missing or has no usable
        // CUSTOMER_SERVICE entry.
        if (StoveUtils.isNull(helpUrl)) {
            helpUrl = "https://help.game-support.example/mobile/faq/serviceMain/page?game=2017080100";
            StoveLogger.d(TAG, "help url (default) : " + "https://help.game-support.example/mobile/faq/serviceMain/page?game=2017080100");
        }
        StoveLogger.d(TAG, "help url : " + helpUrl);

        // The anonymous TransformFilter can only capture a final local.
        final String schemeUrl = helpUrl;
        // The empty scheme plus a filter that ignores the match means every occurrence of the
        // keyword links to the same help URL.
        Linkify.addLinks(tvBanHelp, Pattern.compile(originKeyword), "", null, new Linkify.TransformFilter() {
            @Override
            public String transformUrl(Matcher match, String url) {
                return schemeUrl;
            }
        });
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The fragment's own root is reused as the container, so the fresh layout is inflated
		// inside it with resources for the new orientation.
		ViewGroup container = (ViewGroup) getView();
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		populateViewForOrientation(inflater, container);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_ban, container, false);

		// The SDK is initialized here because the OK handler calls LoginManager.
		if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(getActivity());
        }

        if (getArguments() != null) {
            try {
                requestId = getArguments().getString("palmple_requestid");
                String data = getArguments().getString("palmple_message");

                // Parsing is attempted only for payloads that mention notice_message; a parse
                // failure ends the fragment and returns the view unbound.
                if (null != data && data.contains("notice_message")) {
                    banInfo = StoveGson.gson.fromJson(data, NoticeInfo.class);
                }
            } catch (Exception e) {
                StoveLogger.e(TAG, "NoticeInfo Parsing Error.");
                finish();
                return root;
            }
        }

        layoutInit(root);
		return root;
	}

	@Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so the heartbeat stays stopped while the restriction is
        // shown.
        StoveServiceUtil.getInstance().destroyHeartbeatService(getActivity().getApplicationContext());
    }
}

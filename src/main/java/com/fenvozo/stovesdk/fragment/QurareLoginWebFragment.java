/*
 * Shows a web page for importing an older account and reports the outcome as a launch-UI result.
 * onCreateView reads the page setting from online config and opens the page, posting a JSON
 * CheckEntity when the legacy file holds a ticket and loading it plainly otherwise. Each
 * navigation the page makes passes through catchUrl, which takes over URLs that start with a
 * configured catch prefix and writes their query to the legacy file. Every way out, including the
 * close button and a missing config, goes through end, which notifies StoveNotifier and finishes
 * the host activity.
 */
package com.fenvozo.stovesdk.fragment;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.fenvozo.stovesdk.R;
import com.fenvozo.stovesdkcore.core.StoveNotifier;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.data.qurare.CheckEntity;
import com.fenvozo.stovesdkcore.data.qurare.LoginInfoResult;
import com.fenvozo.stovesdkcore.data.qurare.QurareFile;
import com.fenvozo.stovesdkcore.data.qurare.RegisterCallBackUrl;
import com.fenvozo.stovesdkcore.models.LaunchUIModel;
import com.fenvozo.stovesdkcore.models.online.OnlineSetting;
import com.fenvozo.stovesdkcore.utils.StoveGson;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveUtils;

import org.json.JSONObject;

/**
 * The old-account import page (api 30). Config TRANSFER_PALMPLE_WEBVIEW_URL gives the page, either
 * as a URL or as {loginPageUrl, registerCatchUrl[]}. With a legacy login file on the device, the
 * page is posted the old ticket and account beside the current one (CheckEntity). When the page
 * goes to a catch URL, its query (login_type, member_no, nickname, transfer_token) is written back
 * to the legacy login file and the import ends.
 */
public class QurareLoginWebFragment extends Fragment {
    /**
     * Used only as the log tag for the warning in catchUrl.
     */
    private static final String TAG = QurareLoginWebFragment.class.getSimpleName();
    /**
     * Sent in every LaunchUIModel that end builds, so the listener can tell which UI produced the
     * result.
     */
    private static final int UI_NUM = 30;
    /**
     * Read from the launching intent and echoed in every result, so the caller can match the
     * result to its request.
     */
    private String mRequestId;
    /**
     * Set in onCreateView before the WebView loads anything; catchUrl reads its catch list on each
     * navigation.
     */
    private RegisterCallBackUrl mCallBackUrl;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read before the config check, so even the configuration failure carries the request id.
        mRequestId = getActivity().getIntent().getStringExtra("palmple_requestid");
        // Null when either the config map or its TRANSFER_PALMPLE_WEBVIEW_URL entry is absent.
        String config = OnlineSetting.getInstance().getConfigInfo() == null ? null : OnlineSetting.getInstance().getConfigInfo().get(OnlineSetting.TRANSFER_PALMPLE_WEBVIEW_URL);
        if (StoveUtils.isNull(config)) {
            // No view is returned; end has already finished the activity.
            end(39998, "Please check configurations.");
            return null;
        }
        // A plain URL is not a JSON object, so Gson throws and the catch below keeps the whole
        // config string as the page URL.
        try {
            mCallBackUrl = StoveGson.gson.fromJson(config, RegisterCallBackUrl.class);
        } catch (Exception e) {
            mCallBackUrl = new RegisterCallBackUrl();
            // In this fallback only the page URL is set on the new RegisterCallBackUrl.
            mCallBackUrl.setLoginPageUrl(config);
        }

        View view = inflater.inflate(R.layout.fragment_qurare_login, container, false);
        // Closing the page reports code 39003 instead of a result from the page.
        view.findViewById(R.id.bt_qurare_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                end(39003, "Task canceled");
            }
        });
        WebView webView = view.findViewById(R.id.wv_qurare);
        // The method's SetJavaScriptEnabled lint warning is suppressed for this line.
        webView.getSettings().setJavaScriptEnabled(true);
        // Returning true from shouldOverrideUrlLoading stops the WebView from loading the URL, and
        // false lets it load, so catch URLs are handled here and never shown.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return catchUrl(url);
            }
        });

        // The body is posted only when a legacy login file exists and holds a ticket.
        JSONObject legacy = QurareFile.getLoginInfo(getActivity());
        if (legacy != null && QurareFile.existTicket(legacy)) {
            // The first three values come from the legacy file and the rest describe the current
            // account; the member id is blank when Stove has no account info.
            CheckEntity check = new CheckEntity(QurareFile.getTicket(legacy), QurareFile.getMemberNo(legacy), QurareFile.getLoginType(legacy),
                    Stove.getMemberNo(), Stove.getAccountType(), OnlineSetting.getInstance().getMarketGameId(), Stove.getAccountInfo() == null ? "" : Stove.getMemberId());
            // The body is the Gson JSON of the CheckEntity, encoded with the platform default
            // charset by String.getBytes().
            webView.postUrl(mCallBackUrl.getLoginPageUrl(), StoveGson.gson.toJson(check).getBytes());
        } else {
            // Without a legacy ticket the page is loaded by GET with no body.
            webView.loadUrl(mCallBackUrl.getLoginPageUrl());
        }
        return view;
    }

    /**
     * Returns true when the URL was consumed. For example, if the URL is a catch prefix followed
     * by "?member_no=7&nickname=a", the query becomes {"member_no":"7","nickname":"a"}, and Gson
     * reads the quoted "7" into the long member_no field.
     */
    private boolean catchUrl(String url) {
        // Without a catch list every URL loads normally.
        if (mCallBackUrl.getRegisterCatchUrl() == null) {
            return false;
        }
        for (String catchUrl : mCallBackUrl.getRegisterCatchUrl()) {
            // This is a prefix match, so the query after the prefix can vary; the first matching
            // prefix ends the loop.
            if (url.startsWith(catchUrl)) {
                Uri uri = Uri.parse(url);
                JSONObject json = new JSONObject();
                try {
                    // Every value is put as a string; when a key repeats, getQueryParameter
                    // returns only its first value.
                    for (String key : uri.getQueryParameterNames()) {
                        json.put(key, uri.getQueryParameter(key));
                    }
                    // Keys absent from the query leave their fields at 0 or null.
                    LoginInfoResult loginInfo = StoveGson.gson.fromJson(json.toString(), LoginInfoResult.class);
                    // The return value of the file write alone decides between code 0 and -1.
                    if (QurareFile.overwriteLoginInfo(getActivity(), loginInfo)) {
                        end(0, "Success");
                    } else {
                        end(-1, "Fail");
                    }
                } catch (Exception e) {
                    StoveLogger.w(TAG, e.getMessage(), e);
                    end(39202, "Invalid Data");
                }
                // true is returned on failure as well, so a catch URL is never loaded in the
                // WebView.
                return true;
            }
        }
        return false;
    }

    /**
     * The notification is sent even after the fragment is detached; getActivity() is null then, so
     * finish is skipped.
     */
    private void end(int code, String message) {
        StoveNotifier.notifyLaunchUI(new LaunchUIModel(mRequestId, code, message, UI_NUM));
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}

/*
 * Hosts a browser-style WebView layer whose start page is chosen from the mUIID value held by the
 * base fragment. onCreateView inflates the layout, and layoutInit binds the back, forward, refresh
 * and home buttons to one click listener before setWebView loads the page. The base fragment
 * drives the buttons' enabled states through invalidateNavigation. onBackKeyPressed only reports
 * the close for the given request id; it does not remove the fragment.
 */
package com.fenvozo.stovesdk.fragment.layer;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.fenvozo.stovesdk.R;
import com.fenvozo.stovesdk.fragment.BaseWebAppFragment;
import com.fenvozo.stovesdkcore.StoveURL;
import com.fenvozo.stovesdkcore.core.StoveNotifier;
import com.fenvozo.stovesdkcore.models.LaunchUIModel;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveToast;
import com.fenvozo.stovesdkcore.view.StoveSingleClickListener;

public class WebViewLayerFragment extends BaseWebAppFragment {
    private static final String TAG = "WebViewLayerFragment";
    private ImageButton mIbBack;
    private ImageButton mIbForward;
    private ImageButton mIbRefresh;
    private ImageButton mIbHome;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        StoveLogger.d(TAG, "WebViewLayerFragment onCreate()");

        View layout = inflater.inflate(R.layout.fragment_layer_webview, container, false);
        layoutInit(layout);

        return layout;
    }
    /*
    ------------------------------------------------------------------------------------------------------------------
    LifeCycles & Initialize
    ------------------------------------------------------------------------------------------------------------------
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void layoutInit(View view) {
        // The buttons are not null-checked, so the layout must contain all four ids before
        // setOnClickListener runs.
        mIbBack = (ImageButton) view.findViewById(R.id.ib_back);
        mIbBack.setOnClickListener(onClickListener);
        mIbForward = (ImageButton) view.findViewById(R.id.ib_forward);
        mIbForward.setOnClickListener(onClickListener);
        mIbRefresh = (ImageButton) view.findViewById(R.id.ib_refresh);
        mIbRefresh.setOnClickListener(onClickListener);
        mIbHome = (ImageButton) view.findViewById(R.id.ib_home);
        mIbHome.setOnClickListener(onClickListener);
        // Bound before setWebView, which loads the start page.
        mWvContent = (WebView) view.findViewById(R.id.webview);

        setWebView();
    }

    private void setWebView() {
        // Only 1, 6 and 3 pick a page (the event, coupon and game news URLs); any other mUIID
        // loads nothing.
        if(mUIID == 1) {
            loadUrl(StoveURL.STOVE_SERVER_URL_SDKWEB_EVENT);
        } else if(mUIID == 6) {
            loadUrl(StoveURL.STOVE_SERVER_URL_SDKWEB_COUPON);
        } else if(mUIID == 3) {
            loadUrl(StoveURL.STOVE_SERVER_URL_SDKWEB_GAMENEWS);
        }
    }
    /*
    ------------------------------------------------------------------------------------------------------------------
    Listeners
    ------------------------------------------------------------------------------------------------------------------
     */
    private StoveSingleClickListener onClickListener = new StoveSingleClickListener() {
        @Override
        public void onSingleClick(View v) {

            if(v == mIbBack) {
                if(mWvContent.canGoBack()) {
                    mWvContent.goBack();
                }

            } else if(v == mIbForward) {
                if(mWvContent.canGoForward()) {
                    mWvContent.goForward();
                }

            } else if(v == mIbRefresh) {
                // With no back or forward history the start page is loaded fresh; with history, a
                // page whose URL matches mFirstUrl ignoring case also goes through loadUrl, and
                // any other page uses WebView.reload. For example, after moving from the start
                // page to a second page, refresh reloads the second page in place.
                if(!mWvContent.canGoBack() && !mWvContent.canGoForward()) {
                    loadUrl(mFirstUrl);
                } else {
                    if (mFirstUrl.equalsIgnoreCase(mWvContent.getUrl())) {
                        loadUrl(mFirstUrl);
                    } else {
                        mWvContent.reload();
                    }
                }

            } else if(v == mIbHome) {
                // Home returns to the start page without clearing history.
                loadUrl(mFirstUrl);
            }

        }
    };

    @Override
    public void invalidateNavigation(boolean enableHome, boolean enableBackward, boolean enableForward) {
        // Acts only once layoutInit has found the WebView.
        if(mWvContent != null) {
            mIbHome.setEnabled(enableHome);
            mIbBack.setEnabled(enableBackward);
            mIbForward.setEnabled(enableForward);
        }
    }

    public void onBackKeyPressed(String requestId) {
        StoveLogger.i(TAG, "onBackKeyPressed");

        // The dev toast and the LaunchUIModel both carry mUIID as the close code, with result 0.
        StoveToast.showDevToast(getActivity(), "LaunchUI", 0, "Closed UI - " + mUIID);
        StoveNotifier.notifyLaunchUI(new LaunchUIModel(requestId, 0, "Closed UI - " + mUIID, mUIID));
    }



}

/*
 * Shows a web page picked by a numeric UI id in the WebView of the inflated fragment_webview
 * layout, with back, forward, refresh, home and close buttons. setUIIDWithInternal has to be
 * called before onCreateView, because layoutInit loads the page from mUIID as soon as it has found
 * the views. mWvContent, mFirstUrl and loadUrl are inherited from BaseWebFragment.
 */
package com.fenvozo.stovesdk.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.fenvozo.stovesdk.R;
import com.fenvozo.stovesdkcore.StoveURL;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.view.StoveSingleClickListener;

public class WebViewFragment extends BaseWebFragment {

	private ImageButton mIbBack;
	private ImageButton mIbForward;
	private ImageButton mIbRefresh;
	private ImageButton mIbHome;
	private ImageButton mIbClose;
	/**
	 * Decides whether close only goes back through the activity or finishes the whole activity.
	 */
	private boolean isInternal = false;

	private StoveSingleClickListener onClickListener = new StoveSingleClickListener() {
		@Override
		public void onSingleClick(View v) {
			if (v == mIbBack) {
				if (mWvContent.canGoBack())
					mWvContent.goBack();
			} else if (v == mIbForward) {
				if (mWvContent.canGoForward())
					mWvContent.goForward();
			} else if (v == mIbClose) {
				if(isInternal)
					getActivity().onBackPressed();
				else
					getActivity().finish();
			} else if (v == mIbRefresh) {
				// Because && binds tighter than ||, the first URL is reloaded when there is no
				// history in either direction or when the current URL equals the first one,
				// ignoring case. After moving from the first page to a second one, canGoBack is
				// true and the URLs differ, so reload() refreshes the second page.
				if (!mWvContent.canGoBack() && !mWvContent.canGoForward() || mFirstUrl.equalsIgnoreCase(mWvContent.getUrl())) {
					loadUrl(mFirstUrl);
				} else {
					mWvContent.reload();
				}
			} else if (v == mIbHome) {
				loadUrl(mFirstUrl);
			}
		}
	};

	private void layoutInit(View v) {
		mIbBack = (ImageButton) v.findViewById(R.id.ib_back);
		mIbBack.setOnClickListener(onClickListener);

		mIbForward = (ImageButton) v.findViewById(R.id.ib_forward);
		mIbForward.setOnClickListener(onClickListener);

		mIbRefresh = (ImageButton) v.findViewById(R.id.ib_refresh);
		mIbRefresh.setOnClickListener(onClickListener);

		mIbHome = (ImageButton) v.findViewById(R.id.ib_home);
		mIbHome.setOnClickListener(onClickListener);

		mIbClose = (ImageButton) v.findViewById(R.id.ib_close);
		mIbClose.setOnClickListener(onClickListener);

		mWvContent = (WebView) v.findViewById(R.id.webview);
		setWebView();
	}

	private void setWebView() {
		// An id not listed here loads nothing and leaves the WebView empty.
		if (mUIID == 1) {
			loadUrl(StoveURL.STOVE_SERVER_URL_SDKWEB_EVENT);
		} else if (mUIID == 6) {
			loadUrl(StoveURL.STOVE_SERVER_URL_SDKWEB_COUPON);
		} else if (mUIID == 2) {
			loadUrl(StoveURL.STOVE_SERVER_URL_SDKWEB_FAQ);
		} else if (mUIID == 3) {
			loadUrl(StoveURL.STOVE_SERVER_URL_SDKWEB_GAMENEWS);
		} else if (mUIID == 5) {
			loadUrl(StoveURL.STOVE_SERVER_URL_SDKWEB_INQUIRY);
		} else if (mUIID == 12) {
			loadUrl(StoveURL.STOVE_SERVER_URL_SDKWEB_FREECHARGE);
		} else if (mUIID == 13) {
			loadUrl(StoveURL.STOVE_SERVER_URL_SDKWEB_INVITE);
		}
	}

	@Override
	public void invalidateNavigation(boolean enableHome, boolean enableBack, boolean enableForward) {
		// mWvContent is assigned only after every button has been found, so a non-null WebView
		// means the buttons exist.
		if (mWvContent != null) {
			mIbHome.setEnabled(enableHome);
			mIbBack.setEnabled(enableBack);
			mIbForward.setEnabled(enableForward);
		}
	}

	@Override
	public void onAttach(Activity mContext) {
		super.onAttach(mContext);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		StoveLogger.d(TAG, "WebViewFragment onCreate()");
		View view = inflater.inflate(R.layout.fragment_webview, container, false);
		layoutInit(view);
		return view;
	}
	
	/**
	 * Takes effect only when layoutInit runs next, and it does not reload a view that already
	 * exists.
	 */
	public void setUIIDWithInternal(int _uiid, boolean _inter){
		mUIID = _uiid;
		isInternal = _inter;
		
	}
}

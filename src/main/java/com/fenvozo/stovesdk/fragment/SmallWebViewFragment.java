/*
 * Shows a page in a WebView under a title bar inflated from a layout resource. The title and URL
 * come from setTitleWithUrl or, after recreation, from the saved bundle, and the WebView's own
 * history is saved into the same bundle. mWvContent and loadUrl come from BaseWebFragment. On a
 * configuration change the layout is inflated again and the same WebView is moved into it, so the
 * loaded page is kept.
 */
package com.fenvozo.stovesdk.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvozo.stovesdk.R;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.view.StoveSingleClickListener;

public class SmallWebViewFragment extends BaseWebFragment {
    private final String TAG = "SmallWebViewFragment";
    private static final String KEY_TITLE = "SmallWebViewFragment.title";
    private static final String KEY_URL = "SmallWebViewFragment.url";

    private Context mContext;
    private String title;
    private String url;

    private ImageButton mIbBack;

    /**
     * Must be called before onCreateView, since the URL is loaded there.
     */
    public void setTitleWithUrl(String title, String url) {
        this.title = title;
        this.url = url;

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_TITLE, title);
        outState.putString(KEY_URL, url);
        // The WebView writes its back-forward history into the same bundle as the title and URL.
        mWvContent.saveState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        StoveLogger.d(TAG, "SmallWebViewFragment onCreate()");

        mWvContent = new WebView(mContext);
        // Saved values override whatever setTitleWithUrl supplied.
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_URL)) {
            title = savedInstanceState.getString(KEY_TITLE);
            url = savedInstanceState.getString(KEY_URL);
        }
        // loadUrl runs on a fresh creation, or when restoreState returns null because nothing
        // could be restored; otherwise the restored history is shown.
        if (savedInstanceState == null || mWvContent.restoreState(savedInstanceState) == null) {
            loadUrl(url);
        }

        View v = inflater.inflate(R.layout.fragment_terms_detail, container, false);

        layoutInit(v);
        return v;
    }

    @Override
    public void onDestroy() {
        mContext = null;
        super.onDestroy();
    }

    private StoveSingleClickListener onClickListener = new StoveSingleClickListener() {
        @Override
        public void onSingleClick(View v) {

            if (v == mIbBack) {
                getActivity().onBackPressed();
            }
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ViewGroup viewGroup = (ViewGroup) getView();
        // The old children are cleared and the layout is inflated straight into the existing root,
        // which keeps the fragment's root view.
        viewGroup.removeAllViewsInLayout();
        layoutInit(LayoutInflater.from(getActivity()).inflate(R.layout.fragment_terms_detail, viewGroup, true));
    }

    private void layoutInit(View rootView) {
        mIbBack = (ImageButton) rootView.findViewById(R.id.btn_back);
        mIbBack.setOnClickListener(onClickListener);

        TextView tvTitle = (TextView) rootView.findViewById(R.id.tv_terms_title);
        tvTitle.setText(title);

        LinearLayout containLayout = (LinearLayout) rootView.findViewById(R.id.ll_webview_contain);

        // The WebView is reused, so detach it from any previous parent first
        ViewGroup vg = (ViewGroup) mWvContent.getParent();
        if ( vg != null ) {
            vg.removeView(mWvContent);
        }

        containLayout.addView(mWvContent);
    }

    @Override
    public void invalidateNavigation(boolean isBackShow, boolean isCloseShow, boolean isHomeShow) {

    }
}

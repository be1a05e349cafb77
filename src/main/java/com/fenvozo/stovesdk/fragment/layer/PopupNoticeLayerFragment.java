/*
 * Shows popup notices in a WebView layer, either one manually requested URL or a queue of notices
 * passed in as a parcelable list. onCreateView reads the arguments, picks the layout by mode and
 * hands off to layoutInit, which wires the navigation buttons and loads the first page. In list
 * mode, closing or pressing back calls nextPopup, which either ends the layer or replaces this
 * fragment with a fresh instance built from the notice list and then drops the head entry. Ending
 * the layer goes through clearPopupLayerMainFragment, which detaches the stove_content view and
 * reports a LaunchUI close carrying requestId.
 */
package com.fenvozo.stovesdk.fragment.layer;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;

import com.fenvozo.stovesdk.R;
import com.fenvozo.stovesdk.api.StoveSdk;
import com.fenvozo.stovesdk.fragment.BaseWebAppFragment;
import com.fenvozo.stovesdkcore.core.StoveNotifier;
import com.fenvozo.stovesdkcore.data.StoveShare;
import com.fenvozo.stovesdkcore.models.LaunchUIModel;
import com.fenvozo.stovesdkcore.models.NoticeListInfo;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveToast;
import com.fenvozo.stovesdkcore.view.StoveSingleClickListener;

import java.util.ArrayList;

public class PopupNoticeLayerFragment extends BaseWebAppFragment {
    private static final String TAG = PopupNoticeLayerFragment.class.getSimpleName();
    /**
     * Passed into every LaunchUIModel sent when the layer closes.
     */
    private String requestId = "";
    private ArrayList<NoticeListInfo> noticeList = new ArrayList<NoticeListInfo>();
    private ImageButton mIbBack = null;
    private ImageButton mIbForward = null;
    private ImageButton mIbRefresh= null;
    private ImageButton mIbHome = null;
    private Button mBtClose = null;
    /**
     * Set once from the isManual argument; it selects the layout, the WebView id, close-button
     * visibility, the back-key path and the close code reported (9 manual, 8 list).
     */
    private boolean isManual = false;
    private String mNoticeUrl = "";
    private AlertDialog mStoveAlertDialog = null;
    /*
    ------------------------------------------------------------------------------------------------------------------
    Listeners
    ------------------------------------------------------------------------------------------------------------------
     */
    private StoveSingleClickListener onClickListener = new StoveSingleClickListener() {
        @Override
        public void onSingleClick(View v) {

            if(v == mBtClose) {
                // Passing false marks a user close, so in list mode the current notice's sequence
                // value is saved before advancing.
                close(false);

            } else if(v == mIbBack) {
                if(mWvContent.canGoBack()) {
                    mWvContent.goBack();
                }

            } else if(v == mIbForward) {
                if(mWvContent.canGoForward()) {
                    mWvContent.goForward();
                }

            } else if(v == mIbRefresh) {
                mWvContent.reload();

            } else if(v == mIbHome) {
                // Home loads mFirstUrl again; close() sets that field to null.
                loadUrl(mFirstUrl);
            }

        }
    };
    /*
    ------------------------------------------------------------------------------------------------------------------
    LifeCycles & Initialize
    ------------------------------------------------------------------------------------------------------------------
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(getArguments() != null) {
            try {
                requestId = getArguments().getString("palmple_requestid");
                // Bundle.getString returns null when isManual is absent, so equalsIgnoreCase
                // throws and the catch block below tears the fragment down.
                isManual = getArguments().getString("isManual").equalsIgnoreCase("true");

                if(isManual) {
                    if(getArguments().getString("noticeUrl") != null)
                        mNoticeUrl = getArguments().getString("noticeUrl");
                } else {
                    if(getArguments().getParcelableArrayList("notice_list") != null) {
                        noticeList = getArguments().getParcelableArrayList("notice_list");

                    }
                }
            } catch(Exception e) {
                // Any parsing failure removes this fragment, clears the overlay and reports the
                // close; returning null leaves the fragment without a view.
                StoveLogger.e(TAG, "NoticeInfo Parsing Error.");
                FragmentTransaction ft = getActivity().getFragmentManager().beginTransaction();
                ft.remove(PopupNoticeLayerFragment.this).commit();

                clearPopupLayerMainFragment();
                return null;
            }
        }

        View layout;

        if(isManual) {
            layout = inflater.inflate(R.layout.fragment_layer_webview, container, false);

        } else {
            layout = inflater.inflate(R.layout.fragment_layer_popupnotice, container, false);
        }

        layoutInit(layout);

        return layout;
    }

    @Override
    public void onDestroy() {
        StoveSdk.getInstance().setViewListener(null);
        super.onDestroy();
    }

    private void layoutInit(View view) {
        // The two layouts use different WebView ids, so the id must follow isManual.
        mWvContent = (WebView) view.findViewById(isManual ? R.id.webview : R.id.activity_popupnotice_webview);

        mIbBack = (ImageButton) view.findViewById(R.id.ib_back);
        // Each button is wired only if the inflated layout contains it.
        if (mIbBack != null) {
            mIbBack.setOnClickListener(onClickListener);
        }
        mIbForward = (ImageButton) view.findViewById(R.id.ib_forward);
        if (mIbForward != null) {
            mIbForward.setOnClickListener(onClickListener);
        }
        mIbRefresh = (ImageButton) view.findViewById(R.id.ib_refresh);
        if (mIbRefresh != null) {
            mIbRefresh.setOnClickListener(onClickListener);
        }
        mIbHome = (ImageButton) view.findViewById(R.id.ib_home);
        if (mIbHome != null) {
            mIbHome.setOnClickListener(onClickListener);
        }
        mBtClose = (Button) view.findViewById(R.id.bt_close);
        if (mBtClose != null) {
            mBtClose.setOnClickListener(onClickListener);
        }

        if(isManual) {
            if(mBtClose != null)
                mBtClose.setVisibility(View.GONE);
            loadUrl(mNoticeUrl);
        } else {
            if(mBtClose != null)
                mBtClose.setVisibility(View.VISIBLE);

            // A null or empty list leaves nothing to show, so the layer pops, removes itself and
            // reports closure without loading a page.
            if(noticeList == null || noticeList.size() == 0) {
                FragmentManager fm = getActivity().getFragmentManager();
                fm.popBackStack();
                fm.beginTransaction().remove(this).commit();

                clearPopupLayerMainFragment();
            } else {
                // Only the head of the queue is shown; later notices are reached through
                // nextPopup.
                loadUrl(noticeList.get(0).getNotice_url());
            }
        }
    }

    private void nextPopup() {
        // With one notice left the layer ends; otherwise the replacement goes into frame_layout
        // and the head entry is removed after both transactions are committed.
        if(noticeList.size() == 1){
            removeFragment();
        } else {
            FragmentManager fm = getActivity().getFragmentManager();

            fm.beginTransaction().remove(this).commit();

            Bundle bundle = new Bundle();
            // The new instance always starts in list mode and receives no palmple_requestid, so
            // its getString yields null and its close report carries a null requestId.
            bundle.putString("isManual","false");
            bundle.putParcelableArrayList("notice_list", noticeList);

            PopupNoticeLayerFragment fragment = new PopupNoticeLayerFragment();
            fragment.setArguments(bundle);

            fm.beginTransaction()
                    .replace(R.id.frame_layout, fragment, fragment.getClass().getSimpleName())
                    .commit();
        }

        try{
            noticeList.remove(0);
        } catch(Exception e) {
            // On an empty list remove(0) throws IndexOutOfBoundsException, which is only logged
            // here.
            StoveLogger.w(TAG, "noticeList remove error...");
        }
    }

    /**
     * Pops the back stack and removes this fragment only while an activity is attached; the
     * finally block runs the overlay clearing and close report even if the transaction throws.
     */
    private void removeFragment() {

        try {

            if (getActivity() != null && getActivity().getFragmentManager() != null) {
                FragmentManager fm = getActivity().getFragmentManager();
                fm.popBackStack();
                fm.beginTransaction().remove(this).commit();
            }

        } catch (Exception e) {
            StoveLogger.w(TAG, e.getMessage(), e);
        } finally {
            try {
                clearPopupLayerMainFragment();
            } catch (Exception e) {
                StoveLogger.w(TAG, e.getMessage(), e);
            }
        }

    }

    private void clearPopupLayerMainFragment() {

        // The stove_content view is removed from the window's decor view, then a dev toast and a
        // LaunchUI model with result 0 report the close.
        ViewGroup decorView = (ViewGroup) getActivity().getWindow().getDecorView();
        if( decorView != null) {
            View view = decorView.findViewById(R.id.stove_content);
            decorView.removeView(view);
        }

        if(isManual) {
            StoveToast.showDevToast(getActivity(), "LaunchUI", 0, "Closed UI : " + 9);
            StoveNotifier.notifyLaunchUI(new LaunchUIModel(requestId, 0, "Closed UI - " + 9, 9));
        } else {
            StoveToast.showDevToast(getActivity(), "LaunchUI", 0, "Closed UI : " + 8);
            StoveNotifier.notifyLaunchUI(new LaunchUIModel(requestId, 0, "Closed UI - " + 8, 8));
        }
    }

    public void close(boolean isExpired) {
        mFirstUrl = null;

        if(isManual) {
            FragmentManager fm = getActivity().getFragmentManager();
            fm.popBackStack();
            fm.beginTransaction().remove(this).commit();

            clearPopupLayerMainFragment();
        } else {
            if(!isExpired) {
                // An expiry close skips saving; a user close stores the head notice's
                // getNotice_seq value through StoveShare.setPopupNoticeTime.
                String time = noticeList.get(0).getNotice_seq();
                StoveShare.setPopupNoticeTime(getActivity(), String.valueOf(time));
            }
            nextPopup();
        }
    }

    //UI Invalidate
    @Override
    public void invalidateNavigation(boolean enableHome, boolean enableBackward, boolean enableForward) {
        // Acts only once layoutInit has found the WebView.
        if(mWvContent != null) {
            mIbHome.setEnabled(enableHome);
            mIbBack.setEnabled(enableBackward);
            mIbForward.setEnabled(enableForward);
        }
    }

    public void onBackKeyPressed() {
        StoveLogger.i(TAG, "onBackKeyPressed");

        // Manual mode ends the layer at once; list mode advances without saving the notice
        // sequence, unlike close(false).
        if( isManual) {
            removeFragment();
        } else {
            nextPopup();
        }
    }
}

/*
 * Shows a queue of popup web pages over the host activity: ad popups and, unless the "adsOnly"
 * argument is set, auto notices. onCreateView registers one PopupState per API in mPopupStateMap
 * and starts the loaders; each loader callback pushes items into mPopupList through sortData and
 * then calls notifyData or error. nextUrl takes items off the head of the list one at a time and
 * loads each into a fresh WebView. When the list is empty and no API is still READY or ONGOING,
 * close() works out a result code from the states, notifies the launch listener and removes the
 * fragment and its overlay view.
 */
package com.fenvozo.stovesdk.fragment.layer;

import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.fenvozo.stovesdk.R;
import com.fenvozo.stovesdk.fragment.BaseWebAppFragment;
import com.fenvozo.stovesdkcore.core.StoveNotifier;
import com.fenvozo.stovesdkcore.data.StoveShare;
import com.fenvozo.stovesdkcore.loader.AdsPopupLoader;
import com.fenvozo.stovesdkcore.loader.AutoPopupLoader;
import com.fenvozo.stovesdkcore.loader.LoadManager;
import com.fenvozo.stovesdkcore.loader.LoadTask;
import com.fenvozo.stovesdkcore.models.LaunchUIModel;
import com.fenvozo.stovesdkcore.models.NoticeListInfo;
import com.fenvozo.stovesdkcore.models.PopupAds;
import com.fenvozo.stovesdkcore.models.PopupAdsListInfo;
import com.fenvozo.stovesdkcore.models.PopupNoticeListInfo;
import com.fenvozo.stovesdkcore.models.PopupState;
import com.fenvozo.stovesdkcore.models.online.OnlineSetting;
import com.fenvozo.stovesdkcore.utils.StoveLogUtil;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveProgress;
import com.fenvozo.stovesdkcore.utils.StoveToast;
import com.fenvozo.stovesdkcore.utils.StoveUtils;
import com.fenvozo.stovesdkcore.view.StoveSingleClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdsPopupLayerFragment extends BaseWebAppFragment {

    private final String TAG = "AdsPopupLayerFragment";

    /**
     * Callback fired at the end of each nextUrl call, after the next item has been chosen or
     * skipped.
     */
    public interface OnAdsUrlReadyListener {
        public void onAdsUrlReady();
    }

    /**
     * Read from the "palmple_requestid" argument and echoed back in every LaunchUIModel this
     * fragment sends.
     */
    private String requestId = "";
    private Button mCloseWithDisallowed;
    private ImageButton mIbBack = null;
    private ImageButton mIbForward = null;
    private ImageButton mIbRefresh = null;
    private ImageButton mIbHome = null;
    private LinearLayout mAdsPopupWebViewContainer = null;
    private View mPopupNavigationContainer = null;

    /**
     * When true, only the ADS state is registered, so no AUTO request is made and close() sees a
     * single state.
     */
    private boolean mAdsOnly = false;

    /**
     * Keyed by PopupState.API_TYPE name, so it holds at most one AUTO and one ADS entry; close(),
     * isApiFinished and needWait all read it.
     */
    private HashMap<String, PopupState> mPopupStateMap = new HashMap<String, PopupState>();
    /**
     * Pending popup items, NoticeListInfo or PopupAds, consumed from index 0; guarded by its own
     * monitor because loader callbacks and nextUrl both change it.
     */
    private ArrayList<Object> mPopupList = new ArrayList<Object>();
    /**
     * Set once a display pass has begun, so a second loader finishing later does not start another
     * nextUrl chain; doWait and requestApi reset it.
     */
    private AtomicBoolean mIsShowing = new AtomicBoolean(false);

    private boolean mIsMenuHidden = true;
    /**
     * The item now on screen; the close button uses it to record that this notice or ad should not
     * be shown again.
     */
    private Object mTargetModel = null;

    private AutoPopupLoader mAutoPopupLoader = null;
    private AdsPopupLoader mAdsPopupLoader = null;

    /**
     * Removes the view with id stove_content from the window's decor view, which this fragment's
     * own removal does not undo.
     */
    private void clearPopupLayerMainFragment() {
        ViewGroup decorView = (ViewGroup) getActivity().getWindow().getDecorView();
        if (decorView != null) {
            View contentView = decorView.findViewById(R.id.stove_content);
            decorView.removeView(contentView);
        }
    }

    /**
     * The result code starts at 0 with a "Closed UI" message and is overwritten by each ERROR
     * state found, so the last error wins when only one API ran.
     */
    private void close() {
        String returnMessage = "Closed UI - " + mUIID;
        int returnCode = 0;

        JSONArray errorArray = new JSONArray();
        Set<String> set = mPopupStateMap.keySet();
        // With both APIs registered, all failing gives 39001 "Network Error" plus a network error
        // report, and one of two failing gives -2 "Partial Fail"; for example AUTO DONE and ADS
        // ERROR yields setSize 2, error 1, so -2.
        if (set != null) {
            int setSize = set.size();
            int error = 0;
            Iterator<String> iter = set.iterator();
            while (iter.hasNext()) {
                String key = iter.next();
                PopupState item = mPopupStateMap.get(key);
                if (item.getState() == PopupState.API_STATE.ERROR) {
                    try {
                        // Extra info is expected to be a JSON array whose first element is itself
                        // a JSON object string; any parse failure is only logged, and the state
                        // still counts as an error.
                        JSONArray extraInfoArray = new JSONArray(item.getExtraInfo());
                        JSONObject extraInfoJson = new JSONObject(extraInfoArray.getString(0));
                        if (extraInfoJson.length() > 0) {
                            errorArray.put(extraInfoJson);
                        }
                    } catch (Exception e) {
                        StoveLogger.w(TAG, e.getMessage(), e);
                    }
                    error++;
                    returnCode = item.getReturnCode();
                    returnMessage = item.getErrorMessage();
                }
            }

            // A single registered API (adsOnly) never reaches this block, so its own return code
            // and message are reported as they are.
            if (setSize > 1 && error > 0) {
                if (setSize == error) {
                    if (errorArray.length() > 0) {
                        StoveLogUtil.sendNetworkError(getActivity(), 4, mUIID, errorArray.toString());
                    } else {
                        StoveLogUtil.sendNetworkError(getActivity(), 4, mUIID, "Response Invalid Data");
                    }

                    returnCode = 39001;
                    returnMessage = "Network Error";
                } else {
                    returnCode = -2;
                    returnMessage = "Partial Fail";
                }
            }
        }

        // Error details, when collected, are attached both to the developer toast and to the
        // launch notification.
        if (errorArray.length() > 0) {
            StoveToast.showDevToast(getActivity(), "LaunchUI", returnCode, "Closed UI : " + mUIID + " (" + errorArray.toString() + ")");
            StoveNotifier.notifyLaunchUI(new LaunchUIModel(requestId, returnCode, returnMessage, mUIID, errorArray.toString()));
        } else {
            StoveToast.showDevToast(getActivity(), "LaunchUI", returnCode, "Closed UI : " + mUIID);
            StoveNotifier.notifyLaunchUI(new LaunchUIModel(requestId, returnCode, returnMessage, mUIID));
        }

        try {
            if (getActivity() != null && getActivity().getFragmentManager() != null) {
                FragmentManager fm = getActivity().getFragmentManager();
                // Pops the back stack and also removes this fragment directly; either step failing
                // is logged, and the overlay view is cleared in finally regardless.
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

    /**
     * One listener for every button, dispatched by comparing the clicked view; the single-click
     * base class is relied on to drop rapid repeat taps.
     */
    private StoveSingleClickListener onClickListener = new StoveSingleClickListener() {

        @Override
        public void onSingleClick(View view) {
            // The close button stores a "don't show again" time keyed by the notice sequence or ad
            // event number, then moves to the next popup instead of closing the whole layer.
            if (mCloseWithDisallowed == view) {
                if (mTargetModel != null) {
                    if (mTargetModel instanceof NoticeListInfo) {
                        NoticeListInfo target = (NoticeListInfo) mTargetModel;
                        StoveShare.setPopupNoticeTime(getActivity(), target.getNotice_seq());
                    } else if (mTargetModel instanceof PopupAds) {
                        PopupAds target = (PopupAds) mTargetModel;
                        StoveShare.setPopupAdsTime(getActivity(), target.getEvent_no());
                    }
                }

                nextUrl();
            } else if (mIbBack == view) {
                if (mWvContent.canGoBack()) {
                    mWvContent.goBack();
                }
            } else if (mIbForward == view) {
                if (mWvContent.canGoForward()) {
                    mWvContent.goForward();
                }
            } else if (mIbRefresh == view) {
                mWvContent.reload();
            } else if (mIbHome == view) {
                // Home reloads mFirstUrl, the page first loaded in the current WebView.
                loadUrl(mFirstUrl);
            }
        }
    };

    /**
     * Drops the showing flag and shows the spinner; if every API has already finished and items
     * remain, it claims the flag again and resumes display at once.
     */
    private void doWait() {
        StoveLogger.d(TAG, "doWait()");
        mIsShowing.set(false);

        showLoading();

        if (isApiFinished()) {
            synchronized (mPopupList) {
                if (!mPopupList.isEmpty()) {
                    mIsShowing.set(true);
                    nextUrl();
                }
            }
        }
    }

    /**
     * Also shows the navigation bar that showLoading hid.
     */
    private void dismissLoading() {
        StoveProgress.destroyProgressBar();
        mPopupNavigationContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Failures share the success path: notifyData decides whether to keep waiting, show the queued
     * items, or close.
     */
    private void error(final PopupState.API_TYPE api, int returnCode, String returnMessage) {
        StoveLogger.d(TAG, "error(), api : " + api.name());

        notifyData();
    }

    private PopupState getAdsPopupState() {
        return mPopupStateMap.get(PopupState.API_TYPE.ADS.name());
    }

    private PopupState getAutoPopupState() {
        return mPopupStateMap.get(PopupState.API_TYPE.AUTO.name());
    }

    /**
     * INVISIBLE rather than GONE, so the bar keeps its layout whether or not the buttons show; ads
     * hide them and notices show them.
     */
    private void hiddenMenu(boolean bIsMenuHidden) {
        if (bIsMenuHidden) {
            mIbBack.setVisibility(View.INVISIBLE);
            mIbForward.setVisibility(View.INVISIBLE);
            mIbRefresh.setVisibility(View.INVISIBLE);
            mIbHome.setVisibility(View.INVISIBLE);
        } else {
            mIbBack.setVisibility(View.VISIBLE);
            mIbForward.setVisibility(View.VISIBLE);
            mIbRefresh.setVisibility(View.VISIBLE);
            mIbHome.setVisibility(View.VISIBLE);
        }
    }

    /**
     * True when no state is READY or ONGOING, meaning each is DONE or ERROR; an empty map also
     * counts as finished.
     */
    private boolean isApiFinished() {
        Set<String> set = mPopupStateMap.keySet();
        if (set != null) {
            Iterator<String> iter = set.iterator();
            while (iter.hasNext()) {
                String key = iter.next();
                PopupState item = mPopupStateMap.get(key);
                if (item.getState() == PopupState.API_STATE.READY || item.getState() == PopupState.API_STATE.ONGOING) {
                    StoveLogger.d(TAG, "isApiFinished(), return false");
                    return false;
                }
            }
        }

        StoveLogger.d(TAG, "isApiFinished(), return true");
        return true;
    }

    /**
     * The layout's WebView and containers start hidden until the first popup is ready; back,
     * forward and home start disabled until invalidateNavigation enables them.
     */
    private void layoutInit(View layout) {
        mWvContent = (WebView) layout.findViewById(R.id.activity_popupnotice_webview);
        mWvContent.setVisibility(View.GONE);

        mAdsPopupWebViewContainer = (LinearLayout) layout.findViewById(R.id.adsPopupWebViewContainer);
        mAdsPopupWebViewContainer.setVisibility(View.GONE);

        mPopupNavigationContainer = layout.findViewById(R.id.popupNavigationContainer);
        mPopupNavigationContainer.setVisibility(View.GONE);

        mIbBack = (ImageButton) layout.findViewById(R.id.ib_back);
        if (mIbBack != null) {
            mIbBack.setOnClickListener(onClickListener);
            mIbBack.setEnabled(false);
        }
        mIbForward = (ImageButton) layout.findViewById(R.id.ib_forward);
        if (mIbForward != null) {
            mIbForward.setOnClickListener(onClickListener);
            mIbForward.setEnabled(false);
        }
        mIbRefresh = (ImageButton) layout.findViewById(R.id.ib_refresh);
        if (mIbRefresh != null) {
            mIbRefresh.setOnClickListener(onClickListener);
        }
        mIbHome = (ImageButton) layout.findViewById(R.id.ib_home);
        if (mIbHome != null) {
            mIbHome.setOnClickListener(onClickListener);
            mIbHome.setEnabled(false);
        }

        mCloseWithDisallowed = (Button) layout.findViewById(R.id.bt_close);
        if (mCloseWithDisallowed != null) {
            mCloseWithDisallowed.setOnClickListener(onClickListener);
        }

    }

    /**
     * Only the ADS state holds up display: while it is READY or ONGOING, AUTO notices that have
     * already arrived wait, so ads, which sortData puts first, are shown before notices.
     */
    private boolean needWait() {
        StoveLogger.d(TAG, "needWait(), mPopupStateMap.size() : " + mPopupStateMap.size());
        if (getAdsPopupState() != null) {
            StoveLogger.d(TAG, "needWait(), has ADS, state -> " + getAdsPopupState().getState().name());
            if (getAdsPopupState().getState() != PopupState.API_STATE.DONE && getAdsPopupState().getState() != PopupState.API_STATE.ERROR) {

                return true;
            }
        }

        return false;
    }

    /**
     * Called after each loader result; compareAndSet lets only the first caller after a wait start
     * the nextUrl chain, for example when AUTO and ADS both report in turn.
     */
    private void notifyData() {
        StoveLogger.d(TAG, "notifyData()");

        if (needWait()) {
            doWait();
        } else {
            if (mIsShowing.compareAndSet(false, true)) {
                StoveLogger.d(TAG, "compareAndSet!");
                nextUrl();
            }
        }
    }

    /**
     * Removes and shows the head item; once the list is empty it closes if all APIs are finished,
     * otherwise it waits for the remaining loader to fill the list.
     */
    public void nextUrl() {
        StoveLogger.d(TAG, "nextUrl()");

        Object obj = null;

        synchronized (mPopupList) {
            if (mPopupList.size() > 0) {
                obj = mPopupList.get(0);
                mPopupList.remove(0);
            }
        }

        if (obj == null) {
            StoveLogger.d(TAG, "nextUrl(), obj is null");
            if (isApiFinished()) {
                close();
            } else {
                doWait();
            }

            return;
        }

        String url = "";
        // Notices show the browser buttons and ads hide them; an item of any other type leaves the
        // URL empty and is skipped.
        if (obj instanceof NoticeListInfo) {
            NoticeListInfo target = (NoticeListInfo) obj;
            mIsMenuHidden = false;
            url = target.getNotice_url();
        } else if (obj instanceof PopupAds) {
            PopupAds target = (PopupAds) obj;
            mIsMenuHidden = true;
            url = target.getUrl();
        }

        // An item with an empty URL is dropped by recursing to the next one; each recursion level
        // also runs the menu update and listener call below.
        if (!StoveUtils.isNull(url)) {
            mTargetModel = obj;
            showPopup(url);
        } else {
            nextUrl();
        }

        hiddenMenu(mIsMenuHidden);

        if (mListener != null) {
            mListener.onAdsUrlReady();
        }
    }

    /**
     * Back skips to the next popup without storing the "don't show again" time, unlike the close
     * button.
     */
    public void onBackKeyPressed() {
        StoveLogger.i(TAG, "onBackKeyPressed");
        nextUrl();
    }

    /**
     * Called from the base web fragment to sync button enablement with the WebView history.
     */
    @Override
    public void invalidateNavigation(boolean onHome, boolean navBack, boolean navForward) {
        if (mWvContent != null) {
            mIbHome.setEnabled(onHome);
            mIbBack.setEnabled(navBack);
            mIbForward.setEnabled(navForward);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Any exception while reading the arguments closes the layer at once and reports code 0
        // "Success" to the launch listener.
        if (getArguments() != null) {
            try {
                requestId = getArguments().getString("palmple_requestid");
                String value = getArguments().getString("adsOnly");
                // Matched without regard to case; any value other than "true", or none, keeps AUTO
                // notices on.
                if (value != null && value.equalsIgnoreCase("true")) {
                    mAdsOnly = true;
                }
            } catch (Exception e) {
                StoveLogger.e(TAG, "Popup Parsing Error.");
                getActivity().getFragmentManager().beginTransaction().remove(this).commit();
                clearPopupLayerMainFragment();

                StoveToast.showDevToast(getActivity(), "LaunchUI", 0, "Closed UI : " + mUIID);
                StoveNotifier.notifyLaunchUI(new LaunchUIModel(requestId, 0, "Success", mUIID));
                return null;
            }
        }

        View v = inflater.inflate(R.layout.fragment_layer_popupnotice, container, false);
        layoutInit(v);

        // States are rebuilt from scratch each time the view is created, all starting at READY,
        // before requests begin.
        mPopupStateMap.clear();
        if (!mAdsOnly) {
            PopupState stateInfo = new PopupState();
            stateInfo.setState(PopupState.API_STATE.READY);
            stateInfo.setApi(PopupState.API_TYPE.AUTO);
            mPopupStateMap.put(PopupState.API_TYPE.AUTO.name(), stateInfo);
        }

        PopupState stateInfo = new PopupState();
        stateInfo.setState(PopupState.API_STATE.READY);
        stateInfo.setApi(PopupState.API_TYPE.ADS);
        mPopupStateMap.put(PopupState.API_TYPE.ADS.name(), stateInfo);
        requestApi();

        return v;
    }

    /**
     * Resets the queue and showing flag so that a new request round starts with an empty list; ADS
     * is requested before AUTO.
     */
    private void requestApi() {
        showLoading();

        mIsShowing.set(false);
        mPopupList.clear();

        if (mPopupStateMap.containsKey(PopupState.API_TYPE.ADS.name())) {
            requestAds();
        }

        if (mPopupStateMap.containsKey(PopupState.API_TYPE.AUTO.name())) {
            requestAuto();
        }
    }

    /**
     * Marks ADS as ONGOING before the load starts, so isApiFinished and needWait treat it as
     * pending until a callback sets DONE or ERROR.
     */
    private void requestAds() {
        final PopupState stateInfo = getAdsPopupState();
        if (stateInfo == null)
            return;

        stateInfo.setState(PopupState.API_STATE.ONGOING);
        mAdsPopupLoader = new AdsPopupLoader(getActivity(), new LoadTask.OnLoadListener<PopupAdsListInfo>() {
            @Override
            public void onLoadFail(int errorCode, String errorMsg) {
                StoveLogger.w(TAG, "[AdsPopupLoader], onLoadFail(), returnCode : " + errorCode + ", returnMessage : " + errorMsg);
                stateInfo.setReturnCode(39001);
                stateInfo.setErrorMessage("Network Error");
                stateInfo.setState(PopupState.API_STATE.ERROR);
                stateInfo.setExtraInfo(null);
                error(PopupState.API_TYPE.ADS, errorCode, errorMsg);
            }

            @Override
            public void onLoadSuccess(final PopupAdsListInfo result) {
                StoveLogger.printMessageForDelayCheck(TAG, "ADS팝업 API 통신 완료");
                StoveProgress.destroyProgressBar();

                if (result != null) {
                    StoveLogger.d(TAG, "[AdsPopupLoader], returnCode : " + result.getReturn_code() + ", returnMessage : " + result.getReturn_message());
                    StoveLogger.d(TAG, "[AdsPopupLoader], result.getBanner_list().size() : " + (result.getBanner_list() == null ? "null" : result.getBanner_list().size()));
                    stateInfo.setReturnCode(result.getReturn_code());
                    stateInfo.setErrorMessage(result.getReturn_message());

                    // Items are queued before the state turns DONE and notifyData runs, so the
                    // next popup is already in the list when display resumes.
                    if (result.getReturn_code() == 0) {
                        ArrayList<?> bannerList = result.getBanner_list();
                        StoveLogger.d(TAG, "[AdsPopupLoader], bannerList : " + bannerList);
                        sortData(bannerList, PopupState.API_TYPE.ADS);
                        stateInfo.setState(PopupState.API_STATE.DONE);
                        stateInfo.setExtraInfo(null);
                        notifyData();
                    } else {
                        // A non-zero server code keeps the server's code and message and stores
                        // the loader's extra info for close() to parse into its error report.
                        stateInfo.setState(PopupState.API_STATE.ERROR);
                        stateInfo.setExtraInfo(mAdsPopupLoader.getExtraInfo());
                        error(PopupState.API_TYPE.ADS, stateInfo.getReturnCode(), stateInfo.getErrorMessage());
                    }
                } else {
                    stateInfo.setReturnCode(39001);
                    stateInfo.setErrorMessage("Network Error");
                    stateInfo.setState(PopupState.API_STATE.ERROR);
                    stateInfo.setExtraInfo(null);
                    error(PopupState.API_TYPE.ADS, 39001, "Network Error");
                }
            }
        });

        StoveLogger.printMessageForDelayCheck(TAG, "ADS팝업 API 통신 호출");
        LoadManager.startLoad(mAdsPopupLoader);
    }

    /**
     * Mirrors requestAds for auto notices; its results go to the end of the queue and do not hold
     * up display on their own.
     */
    private void requestAuto() {
        final PopupState stateInfo = getAutoPopupState();
        if (stateInfo == null)
            return;

        stateInfo.setState(PopupState.API_STATE.ONGOING);
        mAutoPopupLoader = new AutoPopupLoader(getActivity(), new LoadTask.OnLoadListener<PopupNoticeListInfo>() {
            @Override
            public void onLoadFail(int errorCode, String errorMsg) {
                StoveLogger.w(TAG, "[AutoPopupLoader], onLoadFail(), returnCode : " + errorCode + ", returnMessage : " + errorMsg);
                stateInfo.setReturnCode(39001);
                stateInfo.setErrorMessage("Network Error");
                stateInfo.setState(PopupState.API_STATE.ERROR);
                stateInfo.setExtraInfo(null);
                error(PopupState.API_TYPE.AUTO, errorCode, errorMsg);
            }

            @Override
            public void onLoadSuccess(final PopupNoticeListInfo result) {
                StoveLogger.printMessageForDelayCheck(TAG, "자동팝업 API 통신 완료");
                StoveProgress.destroyProgressBar();

                if (result != null) {
                    StoveLogger.d(TAG, "[AutoPopupLoader], returnCode : " + result.getReturn_code() + ", returnMessage : " + result.getReturn_message());
                    StoveLogger.d(TAG, "[AutoPopupLoader], result.getNotice_list().size() : " + (result.getNotice_list() == null ? "null" : result.getNotice_list().size()));
                    stateInfo.setReturnCode(result.getReturn_code());
                    stateInfo.setErrorMessage(result.getReturn_message());

                    if (result.getReturn_code() == 0) {
                        ArrayList<?> noticeList = result.getNotice_list();
                        StoveLogger.d(TAG, "[AutoPopupLoader], noticeList : " + noticeList);
                        sortData(noticeList, PopupState.API_TYPE.AUTO);
                        stateInfo.setState(PopupState.API_STATE.DONE);
                        stateInfo.setExtraInfo(null);
                        notifyData();
                    } else {
                        stateInfo.setState(PopupState.API_STATE.ERROR);
                        stateInfo.setExtraInfo(mAutoPopupLoader.getExtraInfo());
                        error(PopupState.API_TYPE.AUTO, stateInfo.getReturnCode(), stateInfo.getErrorMessage());
                    }
                } else {
                    stateInfo.setReturnCode(39001);
                    stateInfo.setErrorMessage("Network Error");
                    stateInfo.setState(PopupState.API_STATE.ERROR);
                    stateInfo.setExtraInfo(null);
                    error(PopupState.API_TYPE.AUTO, 39001, "Network Error");
                }
            }
        });
        StoveLogger.printMessageForDelayCheck(TAG, "자동팝업 API 통신 호출");
        LoadManager.startLoad(mAutoPopupLoader);
    }

    /**
     * The spinner is on by default; only a CONFIG_INFO value of "0", after trimming, turns it off,
     * and a failure to read the settings leaves it on.
     */
    private void showLoading() {
        boolean enableIndicator = true;

        try {
            Map configInfo = OnlineSetting.getInstance().getSettingInfo().getCONFIG_INFO();
            if (configInfo.get("ENABLE_INDICATOR") != null) {
                String value = (String) configInfo.get("ENABLE_INDICATOR");
                if (!StoveUtils.isNull(value) && value.trim().toLowerCase().equals("0")) {
                    enableIndicator = false;
                }
            }
        } catch (Exception e) {
            StoveLogger.w(TAG, "", e);
        }

        if (enableIndicator) {
            StoveProgress.createProgressBar(getActivity(), false);
        }

        // The navigation bar is hidden while loading and shown again by dismissLoading.
        mPopupNavigationContainer.setVisibility(View.GONE);
    }

    /**
     * Each popup gets a new WebView, and the container is emptied first so only the current page
     * is attached.
     */
    private void showPopup(String url) {
        StoveLogger.d(TAG, "showPopup(), url : " + url);

        dismissLoading();

        WebView webView = new WebView(getActivity());
        setWebView(webView);

        mAdsPopupWebViewContainer.removeAllViews();
        mAdsPopupWebViewContainer.addView(mWvContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        mAdsPopupWebViewContainer.setVisibility(View.VISIBLE);

        loadUrl(url);
    }

    /**
     * Null or empty lists are ignored; for example, a queue of [N1, N2] from AUTO that then gets
     * ADS [A1] becomes [A1, N1, N2].
     */
    private void sortData(ArrayList<?> dataList, PopupState.API_TYPE type) {
        if (dataList != null && dataList.size() > 0) {
            synchronized (mPopupList) {
                if (type == PopupState.API_TYPE.ADS) {
                    // ADS 팝업은 목록 맨 앞에 넣는다.
                    if (!mPopupList.isEmpty()) {
                        mPopupList.addAll(0, dataList);
                    } else {
                        mPopupList.addAll(dataList);
                    }
                } else {
                    // AUTO 공지는 제일 뒤에 Add 한다.
                    mPopupList.addAll(dataList);
                }
            }
        }
    }

    /**
     * Optional; nextUrl checks it for null before calling it.
     */
    private OnAdsUrlReadyListener mListener = null;

    public void setOnAdsUrlReadyListener(OnAdsUrlReadyListener listener) {
        mListener = listener;
    }

}

/*
 * Shows a queue of web popups, ads and notices, one at a time in a fresh WebView, then reports the
 * outcome and finishes. onCreateView reads the launch extras, registers an ADS state and, unless
 * adsOnly is true, an AUTO state in mPopupStateMap, and requestApi starts the registered loaders.
 * Each loader callback records its PopupState, queues its items through sortData with ads ahead of
 * notices, and calls notifyData. notifyData waits while the ADS request is pending and otherwise
 * starts nextUrl once through the mIsShowing gate. Each close click calls nextUrl to pop the next
 * item; when the queue is empty and no state is READY or ONGOING, close builds a result code from
 * the states, notifies StoveNotifier and finishes.
 */
package com.fenvozo.stovesdk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.fenvozo.stovesdk.R;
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
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extends BaseWebFragment, which supplies mWvContent, mFirstUrl, mUIID, setWebView, loadUrl,
 * setUIID and finish as used here.
 */
public class AdsPopupFragment extends BaseWebFragment {
    private final String TAG                                        = "AdsPopupFragment";

    private View                        mPopupNavigationContainer;
    private LinearLayout                mAdsPopupWebViewContainer;

    /**
     * Keyed by PopupState.API_TYPE name. Whether a key is present decides which API is requested,
     * and each entry's state is read by needWait, isApiFinished and close.
     */
    private HashMap<String, PopupState> mPopupStateMap                   = new HashMap<>();
    /**
     * Queue of items still to show, mixing NoticeListInfo and PopupAds. sortData fills it and
     * nextUrl pops the head, both locking on the list itself.
     */
    private ArrayList<Object>           mPopupList                       = new ArrayList<>();


    private ImageButton                 mIbClose;
    private ImageButton                 mIbBack;
    private ImageButton                 mIbForward;
    private ImageButton                 mIbRefresh;
    private ImageButton                 mIbHome;

    /**
     * Second close button: before advancing, it stores a time through StoveShare for the item on
     * screen, keyed by its notice seq or event number.
     */
    private Button                      mCloseWithDisallowed;

    /**
     * True while a PopupAds item is shown, which hides the web navigation buttons; false for
     * notices.
     */
    private boolean                     mIsMenuHidden;
    /**
     * Set from the adsOnly extra; when true no AUTO state is registered, so only the ads request
     * runs and close never reports a partial failure.
     */
    private boolean                     mAdsOnly;

    /**
     * Item currently on screen, assigned only when its URL is usable; read by the second close
     * button.
     */
    private Object                      mTargetModel;

    /**
     * Read from the palmple_requestid extra and passed back in the LaunchUIModel sent by close.
     */
    private String                      requestId;

    // call API
    private AutoPopupLoader             mAutoPopupLoader;
    private AdsPopupLoader              mAdsPopupLoader;

    /**
     * Gate for starting the display chain: notifyData flips it from false to true so only one
     * nextUrl chain runs. doWait and requestApi reset it to false so the next arriving result can
     * start showing again.
     */
    private AtomicBoolean               mIsShowing                       = new AtomicBoolean(
            false);

    @Override
    public View onCreateView(final LayoutInflater inflater,
            final ViewGroup container, final Bundle savedInstanceState) {
        // Without an intent the extras are skipped, and the fragment goes on with mAdsOnly false
        // and no request id.
        if (getActivity().getIntent() != null) {
            requestId = getActivity().getIntent().getStringExtra(
                    "palmple_requestid");
            setUIID(getActivity().getIntent().getIntExtra(
                    "UIID", -1));
            final String adsOnlyStr = getActivity().getIntent().getStringExtra(
                    "adsOnly");
            // A missing adsOnly extra means no view is built and no request is made. Any other
            // value besides true (ignoring case) leaves both APIs enabled.
            if (adsOnlyStr == null) {
                return null;
            } else if (adsOnlyStr.equalsIgnoreCase("true")) {
                mAdsOnly = true;
            }
        }

        View view = inflater.inflate(R.layout.fragment_popupnotice, container,
                false);
        layoutInit(view);

        // Clearing first keeps states from an earlier view out, so only the states added below
        // count toward isApiFinished and close.
        mPopupStateMap.clear();

        if (!mAdsOnly) {
            PopupState autoPopupState = new PopupState();
            autoPopupState.setState(PopupState.API_STATE.READY);
            autoPopupState.setApi(PopupState.API_TYPE.AUTO);
            mPopupStateMap.put(PopupState.API_TYPE.AUTO.name(), autoPopupState);
        }

        // The ADS state is registered in every case, so needWait has an ads request to wait for.
        PopupState adsPopupState = new PopupState();
        adsPopupState.setState(PopupState.API_STATE.READY);
        adsPopupState.setApi(PopupState.API_TYPE.ADS);
        mPopupStateMap.put(PopupState.API_TYPE.ADS.name(), adsPopupState);

        // Both states must be in the map before this call, since requestApi picks the APIs by key
        // presence.
        requestApi();

        return view;
    }

    /**
     * Resets the queue and the showing gate and shows the loading indicator. It then starts the
     * ads request before the auto one, each only if its state key is present.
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
     * Binds the views and hides the inline web view, the popup container and the navigation bar
     * until showPopup runs. Back, forward and home start disabled until invalidateNavigation
     * enables them; buttons absent from the layout are skipped here.
     */
    private void layoutInit(View view) {
        mWvContent = (WebView) view.findViewById(R.id.activity_popupnotice_webview);
        mWvContent.setVisibility(View.GONE);

        mAdsPopupWebViewContainer = (LinearLayout)view.findViewById(R.id.adsPopupWebViewContainer);
        mAdsPopupWebViewContainer.setVisibility(View.GONE);

        mPopupNavigationContainer = view.findViewById(R.id.popupNavigationContainer);
        mPopupNavigationContainer.setVisibility(View.GONE);
        mIbClose = (ImageButton) view.findViewById(R.id.ib_close);
        if (mIbClose != null)
            mIbClose.setOnClickListener(onClickListener);
        mIbBack = (ImageButton) view.findViewById(R.id.ib_back);
        if (mIbBack != null) {
            mIbBack.setOnClickListener(onClickListener);
            mIbBack.setEnabled(false);
        }
        mIbForward = (ImageButton) view.findViewById(R.id.ib_forward);
        if (mIbForward != null) {
            mIbForward.setOnClickListener(onClickListener);
            mIbForward.setEnabled(false);
        }
        mIbRefresh = (ImageButton) view.findViewById(R.id.ib_refresh);
        if (mIbRefresh != null)
            mIbRefresh.setOnClickListener(onClickListener);
        mIbHome = (ImageButton) view.findViewById(R.id.ib_home);
        if (mIbHome != null) {
            mIbHome.setOnClickListener(onClickListener);
            mIbHome.setEnabled(false);
        }

        mCloseWithDisallowed = (Button)view.findViewById(R.id.bt_close);
        if (mCloseWithDisallowed != null) {
            mCloseWithDisallowed.setOnClickListener(onClickListener);
        }
    }

    /**
     * All buttons share one StoveSingleClickListener and are told apart by identity.
     */
    private StoveSingleClickListener onClickListener       = new StoveSingleClickListener() {
                                                               @Override
                                                               public void onSingleClick(
                                                                       View v) {
                                                                   // Plain close just advances to the next queued item,
                                                                   // or ends the screen if nothing is left.
                                                                   if (v == mIbClose) {
                                                                       nextUrl();
                                                                   } else if (mCloseWithDisallowed == v) {
                                                                       // The model type decides which StoveShare store gets
                                                                       // the time. Any other type, or no model, records
                                                                       // nothing but still advances.
                                                                       if(mTargetModel != null) {
                                                                           if(mTargetModel instanceof NoticeListInfo) {
                                                                               StoveShare.setPopupNoticeTime(getActivity(),
                                                                                       ((NoticeListInfo) mTargetModel).getNotice_seq());
                                                                           } else if(mTargetModel instanceof PopupAds) {
                                                                               StoveShare.setPopupAdsTime(getActivity(),
                                                                                       ((PopupAds) mTargetModel).getEvent_no());
                                                                           }
                                                                       }
                                                                       nextUrl();
                                                                   } else if (mIbBack == v) {
                                                                       if (mWvContent
                                                                               .canGoBack()) {
                                                                           mWvContent
                                                                                   .goBack();
                                                                       }
                                                                   } else if (mIbForward == v) {
                                                                       if (mWvContent
                                                                               .canGoForward()) {
                                                                           mWvContent
                                                                                   .goForward();
                                                                       }
                                                                   } else if (mIbRefresh == v) {
                                                                       mWvContent
                                                                               .reload();
                                                                   } else if (mIbHome == v) {
                                                                       // Home loads the base class's mFirstUrl.
                                                                       loadUrl(mFirstUrl);
                                                                   }
                                                               }
                                                           };

    /**
     * Called with the web view's history flags; the buttons are updated only once a web view
     * exists.
     */
    @Override
    public void invalidateNavigation(boolean canGoHome, boolean canGoBack,
            boolean canGoForward) {
        if (mWvContent != null) {

            mIbHome.setEnabled(canGoHome);
            mIbBack.setEnabled(canGoBack);
            mIbForward.setEnabled(canGoForward);

        }
    }

    /**
     * Pops the head of the queue under the list lock, so it cannot interleave with sortData. For
     * example, with queue [ad A, notice N], the first call shows A with navigation hidden. The
     * next close shows N with navigation visible, and the third finds the queue empty and either
     * closes or waits.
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

        // An empty queue ends the screen only when no API is READY or ONGOING. Otherwise doWait
        // shows the loader until a pending result arrives and calls notifyData.
        if (obj == null) {
            StoveLogger.d(TAG, "nextUrl(), obj is null");
            if (isApiFinished()) {
                close();
            } else {
                doWait();
            }
            return;
        }

        // Items of any other type keep the empty URL and are skipped below.
        String url = "";
        if (obj instanceof NoticeListInfo) {
            NoticeListInfo notice = (NoticeListInfo) obj;
            mIsMenuHidden = false;
            url = notice.getNotice_url();
        } else if (obj instanceof PopupAds) {
            PopupAds ads = (PopupAds) obj;
            mIsMenuHidden = true;
            url = ads.getUrl();
        }

        // Items whose URL fails StoveUtils.isNull are dropped by recursing to the next item, so
        // mTargetModel is assigned only for an item that is actually loaded.
        if (!StoveUtils.isNull(url)) {
            mTargetModel = obj;
            showPopup(url);
        } else {
            nextUrl();
        }

        // Also runs after any recursion returns, reapplying the menu mode of the last item chosen.
        hiddenMenu(mIsMenuHidden);
    }

    /**
     * Each item gets a new WebView handed to the base class, replacing whatever the container
     * held. Back and forward therefore start from an empty history for every popup.
     */
    private void showPopup(String url) {
        StoveLogger.d(TAG, "showPopup(), url : " + url);
        dismissLoading();

        setWebView(new WebView(getActivity()));

        mAdsPopupWebViewContainer.removeAllViews();
        mAdsPopupWebViewContainer.addView(mWvContent, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        mAdsPopupWebViewContainer.setVisibility(View.VISIBLE);
        loadUrl(url);
    }

    /**
     * Returns null when that API was not registered; requestAuto and needWait treat that as not
     * running.
     */
    private PopupState getAutoPopupState() {
        return mPopupStateMap.get(PopupState.API_TYPE.AUTO.name());
    }

    private PopupState getAdsPopupState() {
        return mPopupStateMap.get(PopupState.API_TYPE.ADS.name());
    }

    /**
     * Clears the showing flag and shows the loader so the next notifyData can pass the gate. If
     * every API has already finished and items are queued, it resumes at once by claiming the gate
     * and calling nextUrl. The nested lock in nextUrl is the same monitor, which Java lets the
     * holding thread re-enter.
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
     * Starts from success: code 0 and a message naming the UI. Each ERROR state contributes the
     * first element of its extra info, parsed as a JSON object, and overwrites the code and
     * message with its own, so a single failure reports exactly those.
     */
    private void close() {
        String resultMessage = "Closed UI - " + mUIID;
        JSONArray extraInfo = new JSONArray();

        int resultCode = 0;

        Set<String> keySet = mPopupStateMap.keySet();
        if (keySet != null) {
            int nCount = keySet.size();
            int nFailCount = 0;

            for (String key : keySet) {
                PopupState info = mPopupStateMap.get(key);
                // A state whose extra info cannot be parsed is logged and still counted as a
                // failure.
                if (info.getState() == PopupState.API_STATE.ERROR) {
                    try {
                        JSONArray ja = new JSONArray(info.getExtraInfo());
                        final JSONObject jo = new JSONObject(ja.getString(0));

                        if (jo.length() > 0) {
                            extraInfo.put(jo);
                        }
                    } catch (Exception e) {
                        StoveLogger.w(TAG, e.getMessage(), e);
                    }
                    // With several failures, the one reached last in HashMap iteration order wins
                    // here; the totals below replace it when more than one API ran.
                    resultCode = info.getReturnCode();
                    resultMessage = info.getErrorMessage();
                    nFailCount++;
                }
            }

            // Applies only when two APIs ran. If both failed, the code is 39001 and a network
            // error log is sent, with the gathered extra info or a fixed text. If one of two
            // failed, the code is -2 with Partial Fail.
            if (nCount > 1 && nFailCount > 0) {
                if (nCount == nFailCount) {
                    resultCode = 39001;
                    resultMessage = "Network Error";
                    if (extraInfo.length() > 0) {
                        StoveLogUtil.sendNetworkError(
                                getActivity(),
                                4,
                                mUIID, extraInfo.toString());
                    } else {
                        StoveLogUtil.sendNetworkError(
                                getActivity(),
                                4,
                                mUIID,
                                "Response Invalid Data");
                    }
                } else {
                    resultCode = -2;
                    resultMessage = "Partial Fail";
                }
            }
        }

        // The LaunchUIModel carries extra info only when some failing state supplied a non-empty
        // JSON object; finish runs after the notification in both branches.
        if(extraInfo.length() > 0) {
            StoveToast.showDevToast(getActivity(), "LaunchUI", resultCode, "Closed UI : "
                    + mUIID + " (" + extraInfo.toString() + ")");

            StoveNotifier.notifyLaunchUI(new LaunchUIModel(requestId,
                    resultCode, resultMessage, mUIID, extraInfo.toString()));
        } else {
            StoveToast.showDevToast(getActivity(), "LaunchUI", resultCode, "Closed UI : "
                    + mUIID);

            StoveNotifier.notifyLaunchUI(new LaunchUIModel(requestId,
                    resultCode, resultMessage, mUIID));
        }

        finish();
    }

    /**
     * Called after each API result, success or error. While the ads request is pending it waits,
     * so ads, which sortData puts first, are not overtaken by notices. Otherwise only the first
     * caller that flips mIsShowing starts nextUrl; later results just join the queue and are
     * reached by close clicks. Example: AUTO returns first and waits; ADS returns, its items go
     * ahead of the notices, and nextUrl shows the first ad.
     */
    private void notifyData() {
        StoveLogger.d(TAG, "notifyData()");

        if (needWait()) {
            doWait();
            return;
        }

        if (mIsShowing.compareAndSet(false, true)) {
            StoveLogger.d(TAG, "compareAndSet!");
            nextUrl();
        }
    }

    /**
     * Checks only the ADS state and returns true while it is READY or ONGOING. A missing ADS state
     * never blocks, and the AUTO state is not consulted.
     */
    private boolean needWait() {
        StoveLogger.d(TAG, "needWait(), mPopupStateMap.size() : "
                + mPopupStateMap.size());

        if (getAdsPopupState() != null) {
            StoveLogger.d(TAG, "needWait(), has ADS, state -> "
                    + getAdsPopupState().getState().name());
            return (getAdsPopupState().getState() != PopupState.API_STATE.DONE && getAdsPopupState()
                    .getState() != PopupState.API_STATE.ERROR);
        }

        return false;
    }

    /**
     * Returns true when no registered state is READY or ONGOING, so DONE and ERROR both count as
     * finished; an empty map also returns true.
     */
    private boolean isApiFinished() {
        Set<String> keySet = mPopupStateMap.keySet();
        if (keySet != null) {
            for (String key : keySet) {
                PopupState info = mPopupStateMap.get(key);

                if (info.getState() == PopupState.API_STATE.READY
                        || info.getState() == PopupState.API_STATE.ONGOING) {
                    StoveLogger.d(TAG, "isApiFinished(), return false");
                    return false;
                }
            }
        }

        StoveLogger.d(TAG, "isApiFinished(), return true");
        return true;
    }

    /**
     * The ENABLE_INDICATOR online setting turns off the spinner only when its trimmed, lowercased
     * value is exactly 0. A missing or blank value, any other text, or any exception while reading
     * the settings leaves it on. The close button and navigation are hidden either way until
     * dismissLoading.
     */
    private void showLoading() {
        boolean enableIndicator = true;
        /*For developers that do not want to show popup indicator.*/
        try {
            Map settingMap = OnlineSetting.getInstance().getSettingInfo().getCONFIG_INFO();
            if (settingMap.get("ENABLE_INDICATOR") != null) {
                String enableIndicatorStr = (String) settingMap.get("ENABLE_INDICATOR");
                if (!StoveUtils.isNull(enableIndicatorStr)) {
                    enableIndicatorStr = enableIndicatorStr.trim().toLowerCase();
                    if (enableIndicatorStr.equals("0"))
                        enableIndicator = false;
                    else
                        enableIndicator = true;
                } else {
                    enableIndicator = true;
                }
            }
        } catch (Exception e) {
            StoveLogger.w(TAG, "", e);
        }

        if (enableIndicator) {
            StoveProgress.createProgressBar(getActivity(), false);
        }
        mPopupNavigationContainer.setVisibility(View.GONE);
        mIbClose.setVisibility(View.GONE);
    }

    /**
     * Called from showPopup, so the controls reappear only when a popup is about to load.
     */
    private void dismissLoading() {
        StoveProgress.destroyProgressBar();
        mPopupNavigationContainer.setVisibility(View.VISIBLE);
        mIbClose.setVisibility(View.VISIBLE);
    }

    /**
     * Marks the AUTO state ONGOING before starting, so isApiFinished holds off closing until a
     * callback sets DONE or ERROR.
     */
    private void requestAuto() {
        final PopupState stateInfo = getAutoPopupState();
        if (stateInfo == null) {
            return;
        }

        stateInfo.setState(PopupState.API_STATE.ONGOING);

        mAutoPopupLoader = new AutoPopupLoader(getActivity(),
                new LoadTask.OnLoadListener<PopupNoticeListInfo>() {
                    @Override
                    public void onLoadFail(int errorCode, String errorMessage) {
                        StoveLogger
                                .w(TAG,
                                        "[AutoPopupLoader], onLoadFail(), returnCode : "
                                                + errorCode
                                                + ", returnMessage : "
                                                + errorMessage);

                        // Transport failures are recorded as 39001 Network Error with no extra
                        // info; the loader's own code and message are only logged.
                        stateInfo.setReturnCode(39001);
                        stateInfo.setErrorMessage("Network Error");
                        stateInfo.setState(PopupState.API_STATE.ERROR);
                        stateInfo.setExtraInfo(null);
                        error(PopupState.API_TYPE.AUTO, errorCode, errorMessage);
                    }

                    @Override
                    public void onLoadSuccess(PopupNoticeListInfo result) {

                        StoveLogger.printMessageForDelayCheck(TAG, "자동팝업 API 통신 완료");
                        // Removes the spinner whichever API finishes; if notifyData then waits,
                        // doWait shows it again through showLoading.
                        StoveProgress.destroyProgressBar();

                        if (result != null) {
                            StoveLogger
                                    .d(TAG,
                                            "[AutoPopupLoader], returnCode : "
                                                    + result.getReturn_code()
                                                    + ", returnMessage : "
                                                    + result.getReturn_message());
                            StoveLogger
                                    .d(TAG,
                                            "[AutoPopupLoader], result.getNotice_list().size() : "
                                                    + (result.getNotice_list() == null ? "null"
                                                            : result
                                                                    .getNotice_list()
                                                                    .size()));

                            stateInfo.setReturnCode(result.getReturn_code());
                            stateInfo.setErrorMessage(result.getReturn_message());
                            // A zero return code means success. Items are queued and the state is
                            // set DONE before notifyData, so its wait and finish checks see this
                            // result.
                            if (result.getReturn_code() == 0) {
                                ArrayList<NoticeListInfo> noticeList = result.getNotice_list();
                                StoveLogger.d(TAG, "[AutoPopupLoader], noticeList : "
                                        + noticeList);

                                sortData(noticeList, PopupState.API_TYPE.AUTO);

                                stateInfo.setState(PopupState.API_STATE.DONE);
                                stateInfo.setExtraInfo(null);
                                notifyData();
                            }
                            else {
                                // A non-zero code keeps the server's code and message plus the
                                // loader's extra info, which close parses for the failure report.
                                stateInfo.setState(PopupState.API_STATE.ERROR);
                                stateInfo.setExtraInfo(mAutoPopupLoader.getExtraInfo());
                                error(PopupState.API_TYPE.AUTO, stateInfo.getReturnCode(), stateInfo.getErrorMessage());
                            }
                        } else {
                            // A null result is handled like a transport failure.
                            stateInfo.setReturnCode(39001);
                            stateInfo.setErrorMessage("Network Error");
                            stateInfo.setState(PopupState.API_STATE.ERROR);
                            stateInfo.setExtraInfo(null);
                            error(PopupState.API_TYPE.AUTO,
                                    39001,
                                    "Network Error");
                        }
                    }
                });

        StoveLogger.printMessageForDelayCheck(TAG, "자동팝업 API 통신 호출");
        LoadManager.startLoad(mAutoPopupLoader);
    }

    /**
     * Mirrors requestAuto for the ads API; its DONE or ERROR state is what needWait waits on.
     */
    private void requestAds() {

        final PopupState stateInfo = getAdsPopupState();
        if (stateInfo == null) {
            return;
        }

        stateInfo.setState(PopupState.API_STATE.ONGOING);

        mAdsPopupLoader = new AdsPopupLoader(getActivity(), new LoadTask.OnLoadListener<PopupAdsListInfo>() {
            @Override
            public void onLoadFail(int errorCode, String errorMessage) {
                StoveLogger.w(TAG, "[AdsPopupLoader], onLoadFail(), returnCode : " + errorCode
                        + ", returnMessage : " + errorMessage);

                stateInfo.setReturnCode(39001);
                stateInfo.setErrorMessage("Network Error");
                stateInfo.setState(PopupState.API_STATE.ERROR);
                stateInfo.setExtraInfo(null);
                error(PopupState.API_TYPE.ADS, errorCode, errorMessage);
            }

            @Override
            public void onLoadSuccess(PopupAdsListInfo result) {

                StoveLogger.printMessageForDelayCheck(TAG, "ADS팝업 API 통신 완료");
                StoveProgress.destroyProgressBar();

                if (result != null) {
                    StoveLogger.d(TAG,
                            "[AdsPopupLoader], returnCode : " + result.getReturn_code()
                                    + ", returnMessage : " + result.getReturn_message());
                    StoveLogger
                            .d(TAG,
                                    "[AdsPopupLoader], result.getBanner_list().size() : "
                                            + (result.getBanner_list() == null ? "null" : result
                                                    .getBanner_list().size()));

                    stateInfo.setReturnCode(result.getReturn_code());
                    stateInfo.setErrorMessage(result.getReturn_message());

                    if (result.getReturn_code() == 0) {
                        ArrayList<PopupAds> popupAdsList = result.getBanner_list();
                        StoveLogger.d(TAG, "[AdsPopupLoader], bannerList : " + popupAdsList);

                        // Ads are placed ahead of any notices already queued.
                        sortData(popupAdsList, PopupState.API_TYPE.ADS);

                        stateInfo.setState(PopupState.API_STATE.DONE);
                        stateInfo.setExtraInfo(null);
                        notifyData();
                    } else {
                        stateInfo.setState(PopupState.API_STATE.ERROR);
                        stateInfo.setExtraInfo(mAdsPopupLoader.getExtraInfo());
                        error(PopupState.API_TYPE.ADS, stateInfo.getReturnCode(), stateInfo.getErrorMessage());
                    }
                } else {
                    stateInfo.setReturnCode(39001);
                    stateInfo.setErrorMessage("Network Error");
                    stateInfo.setState(PopupState.API_STATE.ERROR);
                    stateInfo.setExtraInfo(null);
                    error(PopupState.API_TYPE.ADS, 39001,
                            "Network Error");
                }
            }
        });

        StoveLogger.printMessageForDelayCheck(TAG, "ADS팝업 API 통신 호출");
        LoadManager.startLoad(mAdsPopupLoader);
    }

    /**
     * Null or empty lists add nothing. ADS items are inserted at the front and AUTO items
     * appended, so unseen ads precede notices whatever the arrival order; e.g. queue [N1, N2] plus
     * ads [A1] becomes [A1, N1, N2]. The empty-queue branch yields the same order as the insert.
     */
    private void sortData(ArrayList<?> dataList, PopupState.API_TYPE type) {
        if (dataList == null || dataList.size() <= 0) {
            return;
        }

        synchronized (mPopupList) {
            if (type == PopupState.API_TYPE.ADS) {
                if (!mPopupList.isEmpty()) {
                    mPopupList.addAll(0, dataList);
                } else {
                    mPopupList.addAll(dataList);
                }
            } else {
                mPopupList.addAll(dataList);
            }
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the buttons' space in the layout; the close buttons are not
     * touched.
     */
    private void hiddenMenu(boolean hiddenMenu) {

        if(hiddenMenu) {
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
     * Shared by both loaders after the failing state is recorded. It moves the queue on through
     * notifyData, so a failed request still lets the other API's items show or the screen close.
     */
    private void error(PopupState.API_TYPE api, int errorCode, String errorMessage) {
        StoveLogger.d(TAG, "error(), api : " + api.name());

        notifyData();
    }
}

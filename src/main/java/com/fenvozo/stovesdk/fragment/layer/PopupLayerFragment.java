/*
 * Shows a layered web popup in one of four modes, chosen in onCreateView from mUIID and the
 * fragment arguments: a single event URL, a single notice URL, a chain of notices passed in as a
 * list, or a queue filled by two network loaders. In queue mode, requestAdsAutoPopup registers a
 * PopupState per API in mPopupStateMap, and each loader callback appends its results to the shared
 * mPopupList through sortData. notifyData, needWait and doWait then decide when nextUrl starts
 * draining that queue into a fresh WebView for each entry. When the queue is empty and no API is
 * still READY or ONGOING, close() folds any errors into one LaunchUI notification and removes both
 * the fragment and the stove_content view. In notice-chain mode, nextPopup replaces the fragment
 * with a new instance that carries the list. Navigation and "don't show again" buttons follow
 * PopupUIInfo, and drawing the close button is handed to an outside listener.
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
import com.fenvozo.stovesdkcore.models.PopupUIControl;
import com.fenvozo.stovesdkcore.models.PopupUIInfo;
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
 * mWvContent, mFirstUrl, mUIID, loadUrl and setWebView are not declared here, so they come from
 * BaseWebAppFragment; invalidateNavigation overrides a callback from it.
 */
public class PopupLayerFragment extends BaseWebAppFragment {
    private final String TAG = "PopupLayerFragment";
    /**
     * Fixed in onCreateView: EVENT when mUIID is 1, MANUAL when it is 9, AUTOADSPOPUP when the
     * adsOnly argument is "false", and AUTOPOPUP otherwise. The default AUTOPOPUP also stays in
     * force when the fragment has no arguments.
     */
    public enum PopupType {
        AUTOPOPUP,
        MANUAL,
        EVENT,
        AUTOADSPOPUP
    }

    /**
     * Read from the request id argument and echoed in every LaunchUIModel this fragment sends.
     */
    private String requestId = "";
    private ImageButton mIbBack = null;
    private ImageButton mIbForward = null;
    private ImageButton mIbRefresh = null;
    private ImageButton mIbHome = null;
    private LinearLayout mAdsPopupWebViewContainer = null;
    private View mPopupNavigationContainer = null;
    /**
     * Bound to bt_close. In queue mode it records suppression for the current entry and advances;
     * in the other modes it calls close(false).
     */
    private Button mCloseWithDisallowed;
    /**
     * Only ever assigned false here. While it is false, requestAdsAutoPopup registers the AUTO API
     * alongside ADS.
     */
    private boolean mAdsOnly = false;

    /**
     * Keyed by API_TYPE name. Each entry's state gates waiting in needWait and doWait and closing
     * in nextUrl. close() reads the return code, message and extra info of every entry that is in
     * ERROR.
     */
    private HashMap<String, PopupState> mPopupStateMap = new HashMap<String, PopupState>();
    /**
     * Holds NoticeListInfo and PopupAds objects in display order, so its element type is Object.
     * sortData, doWait and nextUrl lock on the list itself before touching it.
     */
    private ArrayList<Object> mPopupList = new ArrayList<Object>();
    /**
     * Records whether draining of the queue has started. The compareAndSet in notifyData lets only
     * the first loader completion call nextUrl; doWait sets it back to false.
     */
    private AtomicBoolean mIsShowing = new AtomicBoolean(false);
    /**
     * True for ads entries and false for notices. nextUrl sets it, then passes it to
     * drawNavigation.
     */
    private boolean mIsMenuHidden = true;
    /**
     * The queue entry currently on screen. The disallowed button reads it to decide which
     * suppression record to write.
     */
    private Object mTargetModel = null;
    /**
     * Day count passed to setPopupNoticeTime. It starts at 1 and changes only when the popup UI
     * config asks for exactly 7.
     */
    private int mCloseWithDisallowedDay = 1;
    /**
     * Comes from the arguments in EVENT, MANUAL and AUTOPOPUP modes. In queue mode, nextUrl
     * replaces it with each notice's control UI when that notice has one.
     */
    private PopupUIInfo mPopupUIInfo;

    private AutoPopupLoader mAutoPopupLoader = null;
    private AdsPopupLoader mAdsPopupLoader = null;
    private OnCloseButtonImageListener mOnCloseButtonImageListener = null;
    private String mNoticeUrl =  "";
    private String mEventPopupUrl =  "";
    /**
     * Notice chain for AUTOPOPUP mode. Its head is the popup on screen, and nextPopup hands the
     * list to the next fragment.
     */
    private ArrayList<NoticeListInfo> noticeList = new ArrayList<NoticeListInfo>();
    private PopupType mPopupType = PopupType.AUTOPOPUP;

    /**
     * Lets the host draw the close button, which is not part of this fragment's layout. It
     * receives null when no custom image is configured.
     */
    public interface OnCloseButtonImageListener {
        public void setCloseButtonImage(PopupUIInfo.CloseButtonData closeButtonImage, boolean isVisible);
    }

    public void setOnCloseButtonImageListener(OnCloseButtonImageListener l) {
        this.mOnCloseButtonImageListener = l;
    }

    /**
     * Works out which button was pressed by comparing view identity against the bound fields.
     */
    private StoveSingleClickListener onClickListener = new StoveSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            if (mCloseWithDisallowed == v) {
                // In queue mode the button suppresses only the entry on screen, then moves to the
                // next one.
                if(mPopupType == PopupType.AUTOADSPOPUP) {
                    if (mTargetModel != null) {
                        if (mTargetModel instanceof NoticeListInfo) {
                            // Notices are suppressed for mCloseWithDisallowedDay days, which is 1,
                            // or 7 when the UI config sets it. The ads call takes no day count.
                            StoveShare.setPopupNoticeTime(getActivity(), ((NoticeListInfo)mTargetModel).getNotice_seq(), mCloseWithDisallowedDay);
                        } else if (mTargetModel instanceof PopupAds) {
                            StoveShare.setPopupAdsTime(getActivity(), ((PopupAds)mTargetModel).getEvent_no());
                        }
                    }
                    // Runs even when mTargetModel is null, so the button always advances the
                    // queue.
                    nextUrl();
                } else {
                    // close(false) records suppression for the head of noticeList and then moves
                    // on. In EVENT and MANUAL modes, layoutInit has already hidden this button.
                    close(false);
                }
            } else if (mIbBack == v) {
                if (mWvContent.canGoBack()) {
                    mWvContent.goBack();
                }
            } else if (mIbForward == v) {
                if (mWvContent.canGoForward()) {
                    mWvContent.goForward();
                }
            } else if (mIbRefresh == v) {
                mWvContent.reload();
            } else if (mIbHome == v) {
                // mFirstUrl is kept by the base class. close(boolean) sets it to null.
                loadUrl(mFirstUrl);
            }
        }
    };

    @Override
    public void invalidateNavigation(boolean isHome, boolean canGoBack, boolean canGoForward) {
        if(mWvContent != null){
            mIbHome.setEnabled(isHome);
            mIbBack.setEnabled( canGoBack);
            mIbForward.setEnabled( canGoForward);
        }
    }

    /**
     * Copies the visibility flags from mPopupUIInfo onto the navigation bar and its buttons. With
     * no config at all, it hides the whole bar and asks the listener for the default close button,
     * shown.
     */
    private void applyPopupUIComponent() {
        if(mPopupUIInfo != null){
            if(mPopupUIInfo.getVisible().isNavigationBar()){
                mPopupNavigationContainer.setVisibility(View.VISIBLE);
                if(mPopupUIInfo.getVisible().isBackButton()){
                    mIbBack.setVisibility(View.VISIBLE);
                } else {
                    mIbBack.setVisibility(View.GONE);
                }

                if(mPopupUIInfo.getVisible().isForwardButton()){
                    mIbForward.setVisibility(View.VISIBLE);
                } else {
                    mIbForward.setVisibility(View.GONE);
                }

                if(mPopupUIInfo.getVisible().isRefreshButton()){
                    mIbRefresh.setVisibility(View.VISIBLE);
                } else {
                    mIbRefresh.setVisibility(View.GONE);
                }

                if(mPopupUIInfo.getVisible().isHomeButton()){
                    mIbHome.setVisibility(View.VISIBLE);
                } else {
                    mIbHome.setVisibility(View.GONE);
                }

                // The disallowed button is considered only in AUTOADSPOPUP and AUTOPOPUP modes.
                // EVENT and MANUAL keep the hidden state that layoutInit set.
                if(mPopupType == PopupType.AUTOADSPOPUP || mPopupType == PopupType.AUTOPOPUP){
                    if(mPopupUIInfo.getVisible().isDisallowedButton()){
                        mCloseWithDisallowed.setVisibility(View.VISIBLE);
                        // Only the value 7 swaps in the seven-day label and day count. For
                        // example, disallowed_day 3 keeps the layout's label, and
                        // mCloseWithDisallowedDay keeps its current value, which is 1 unless an
                        // earlier config set 7.
                        if (mPopupUIInfo.getDisallowed_day() == 7) {
                            mCloseWithDisallowedDay = mPopupUIInfo.getDisallowed_day();
                            String sevenDays = getResources().getString(R.string.listpopup_ui_label_lookagain_sevendays);
                            mCloseWithDisallowed.setText(sevenDays);
                        }
                    } else {
                        mCloseWithDisallowed.setVisibility(View.GONE);
                    }
                }
            } else {
                mPopupNavigationContainer.setVisibility(View.GONE);
            }
            // The close button's visibility is independent of the navigation bar flag, so it can
            // show even when the bar is gone.
            boolean isVisibleCloseButton = mPopupUIInfo.getVisible().isCloseButton();

            if(mPopupUIInfo.getCloseButtonImage() != null){
                drawCloseButtonImage(mPopupUIInfo.getCloseButtonImage(), isVisibleCloseButton);
            } else {
                drawCloseButtonImage(null, isVisibleCloseButton);
            }
        } else {
            mPopupNavigationContainer.setVisibility(View.GONE);
            mIbBack.setVisibility(View.GONE);
            mIbForward.setVisibility(View.GONE);
            mIbRefresh.setVisibility(View.GONE);
            mIbHome.setVisibility(View.GONE);
            mCloseWithDisallowed.setVisibility(View.GONE);
            // Without a UI config, the close button still shows, using the default image.
            drawCloseButtonImage(null, true);
        }
    }

    /**
     * Does nothing when no listener is set, so the close button is then left untouched.
     */
    private void drawCloseButtonImage(PopupUIInfo.CloseButtonData closeButtonImage, boolean isVisible) {
        if(mOnCloseButtonImageListener != null){
            mOnCloseButtonImageListener.setCloseButtonImage(closeButtonImage, isVisible);
        }
    }

    /**
     * Ads entries pass true. The bar stays visible so the disallowed button can be reached, while
     * the four navigation buttons become INVISIBLE rather than GONE, so they keep their layout
     * space. Notices pass false and get their own UI config applied.
     */
    private void drawNavigation(boolean isHidden) {
        if (isHidden) {
            mPopupNavigationContainer.setVisibility(View.VISIBLE);
            mCloseWithDisallowed.setVisibility(View.VISIBLE);
            mIbBack.setVisibility(View.INVISIBLE);
            mIbForward.setVisibility(View.INVISIBLE);
            mIbRefresh.setVisibility(View.INVISIBLE);
            mIbHome.setVisibility(View.INVISIBLE);
            drawCloseButtonImage(null, true);
        } else {
            applyPopupUIComponent();
        }
    }

    /**
     * Called while an API is still pending or after the queue runs dry. It clears mIsShowing so
     * that a later notifyData can start the queue again, and shows loading. It begins draining
     * here only if every API is finished and entries remain; otherwise the next loader callback
     * picks things up.
     */
    private void doWait() {
        StoveLogger.d(TAG, "doWait()");
        mIsShowing.set(false);

        showLoading();
        if(isApiFinished()){
            synchronized (mPopupList){
                if(!mPopupList.isEmpty()){
                    mIsShowing.set(true);
                    nextUrl();
                }
            }
        }
    }

    /**
     * Undoes showLoading: removes the progress bar and shows the navigation bar again.
     */
    private void dismissLoading(){
        StoveProgress.destroyProgressBar();
        mPopupNavigationContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Removes the stove_content view from the window's decor view. AUTOADSPOPUP paths send their
     * own notification, close() with the combined result and the onCreateView error path with
     * "Success", so this one is skipped to avoid sending a second.
     */
    private void clearPopupFragment(){
        ViewGroup decorView = (ViewGroup) getActivity().getWindow().getDecorView();
        if (decorView != null) {
            View lv_content = decorView.findViewById(R.id.stove_content);
            decorView.removeView(lv_content);
        }
        if(mPopupType != PopupType.AUTOADSPOPUP){
            StoveToast.showDevToast(getActivity(), "LaunchUI", 0, "Closed UI - " + mUIID);
            StoveNotifier.notifyLaunchUI(new LaunchUIModel(requestId, 0, "Closed UI - " + mUIID, mUIID));
        }
    }

    /**
     * Pops the back stack and removes this fragment, logging any failure. The finally block makes
     * sure the overlay is removed and the closed notification sent even if the transaction throws.
     */
    private void removeFragment(){
        try {
            if (getActivity() != null && getActivity().getFragmentManager() != null) {
                FragmentManager fragmentManager = getActivity().getFragmentManager();
                fragmentManager.popBackStack();
                fragmentManager.beginTransaction().remove(this).commit();
            }
        } catch(Exception e){
            StoveLogger.w(TAG, e.getMessage(),e);
        } finally {
            try{
                clearPopupFragment();
            }catch (Exception e){
                StoveLogger.w(TAG, e.getMessage(),e);
            }
        }
    }

    /**
     * Runs after each loader finishes, whether it succeeded or went through error(). For example,
     * if AUTO finishes while ADS is ONGOING, needWait is true and doWait waits. When ADS then
     * finishes, needWait is false and the compareAndSet starts nextUrl.
     */
    private void notifyData(){
        StoveLogger.d(TAG, "notifyData()");

        if(needWait()){
            doWait();
        } else {
            // Only the first caller that finds mIsShowing false starts display; later completions
            // just add to the queue.
            if(mIsShowing.compareAndSet(false, true)){
                StoveLogger.d(TAG, "compareAndSet!");
                nextUrl();
            }
        }
    }

    /**
     * Back in queue mode skips to the next entry, and in AUTOPOPUP mode it goes to nextPopup.
     * Unlike the disallowed button, neither writes a suppression record. EVENT mode tears down
     * inline, and MANUAL uses removeFragment.
     */
    public void onBackKeyPressed() {
        StoveLogger.i(TAG, "onBackKeyPressed");
        if (mPopupType == PopupType.AUTOADSPOPUP) {
            nextUrl();
        } else if(mPopupType == PopupType.EVENT){
            // This inline teardown has no try block, so it needs getActivity to be non-null.
            FragmentManager fragmentManager = getActivity().getFragmentManager();
            fragmentManager.popBackStack();
            fragmentManager.beginTransaction().remove(this).commit();
            ViewGroup decorView = (ViewGroup) getActivity().getWindow().getDecorView();
            if (decorView != null) {
                View lv_content = decorView.findViewById(R.id.stove_content);
                decorView.removeView(lv_content);
            }
            StoveToast.showDevToast(getActivity(), "LaunchUI", 0,"Closed UI - " + mUIID);
            StoveNotifier.notifyLaunchUI(new LaunchUIModel(requestId, 0, "Closed UI - " + mUIID, mUIID));
        } else if(mPopupType == PopupType.MANUAL) {
            removeFragment();
        } else {
            nextPopup();
        }
    }

    /**
     * Binds the views and starts Back, Forward and Home disabled until invalidateNavigation
     * enables them. It then loads the URL for the current mode. AUTOADSPOPUP only hides
     * everything, because onCreateView starts the requests after this returns.
     */
    private void layoutInit(View v) {
        mWvContent = (WebView)v.findViewById(R.id.activity_popupnotice_webview);
        mAdsPopupWebViewContainer = (LinearLayout)v.findViewById(R.id.adsPopupWebViewContainer);
        mPopupNavigationContainer = v.findViewById(R.id.popupNavigationContainer);
        mIbBack = (ImageButton) v.findViewById(R.id.ib_back);
        if (mIbBack != null) {
            mIbBack.setOnClickListener(onClickListener);
            mIbBack.setEnabled(false);
        }
        mIbForward = (ImageButton) v.findViewById(R.id.ib_forward);
        if (mIbForward != null) {
            mIbForward.setOnClickListener(onClickListener);
            mIbForward.setEnabled(false);
        }
        mIbRefresh = (ImageButton) v.findViewById(R.id.ib_refresh);
        if (mIbRefresh != null) {
            mIbRefresh.setOnClickListener(onClickListener);
        }
        mIbHome = (ImageButton) v.findViewById(R.id.ib_home);
        if (mIbHome != null) {
            mIbHome.setOnClickListener(onClickListener);
            mIbHome.setEnabled(false);
        }
        mCloseWithDisallowed = (Button) v.findViewById(R.id.bt_close);
        if (mCloseWithDisallowed != null) {
            mCloseWithDisallowed.setOnClickListener(onClickListener);
        }

        if(mPopupType == PopupType.EVENT){
            if (mCloseWithDisallowed != null) {
                mCloseWithDisallowed.setVisibility(View.GONE);
            }

            loadUrl(mEventPopupUrl);
            applyPopupUIComponent();
        } else if(mPopupType == PopupType.MANUAL) {
            if (mCloseWithDisallowed != null) {
                mCloseWithDisallowed.setVisibility(View.GONE);
            }
            loadUrl(mNoticeUrl);
            applyPopupUIComponent();
        } else if(mPopupType == PopupType.AUTOPOPUP) {
            // Only the head notice is loaded here; later notices are shown by successor fragments
            // created in nextPopup.
            if(noticeList != null && noticeList.size() != 0){
                String url = noticeList.get(0).getNotice_url();
                // A head notice with an empty URL is skipped at once, though the UI config is
                // still applied below.
                if(StoveUtils.isNull(url)){
                    nextPopup();
                } else {
                    loadUrl(url);
                }
                applyPopupUIComponent();
            } else {
                // With no notices, the fragment removes itself at once. clearPopupFragment sends
                // the closed notification because the type is AUTOPOPUP.
                FragmentManager fragmentManager = getActivity().getFragmentManager();
                fragmentManager.popBackStack();
                fragmentManager.beginTransaction().remove(this).commit();
                clearPopupFragment();
            }
        } else {
            // Queue mode starts fully hidden; showPopup later makes the container visible and puts
            // a new WebView inside it.
            mWvContent.setVisibility(View.GONE);
            mAdsPopupWebViewContainer.setVisibility(View.GONE);
            mPopupNavigationContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true only while an ADS state is registered and still READY or ONGOING. Because of
     * this, AUTO results alone never start display while ADS is pending, and the ads that sortData
     * puts first are not missed.
     */
    private boolean needWait() {
        StoveLogger.d(TAG, "needWait(), mPopupStateMap.size() : " + mPopupStateMap.size());
        if (getAdsPopupState() != null) {
            StoveLogger.d(TAG, "needWait(), has ADS, state -> " + getAdsPopupState().getState().name());
            // The empty branch means DONE and ERROR fall through to return false.
            if ((getAdsPopupState().getState() == PopupState.API_STATE.DONE || getAdsPopupState().getState() == PopupState.API_STATE.ERROR)) {
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * True when no registered API is READY or ONGOING, and also when the map is empty. For
     * example, {ADS: DONE, AUTO: ERROR} gives true, while {ADS: ONGOING} gives false.
     */
    private boolean isApiFinished() {
        Set<String> keySet = mPopupStateMap.keySet();
        if (keySet != null) {
            for (String key : keySet) {
                PopupState state = mPopupStateMap.get(key);
                if (state.getState() == PopupState.API_STATE.READY || state.getState() == PopupState.API_STATE.ONGOING) {
                    StoveLogger.d(TAG, "isApiFinished(), return false");
                    return false;
                }
            }
        }

        StoveLogger.d(TAG, "isApiFinished(), return true");
        return true;
    }

    /**
     * Returns null when ADS is not registered, which needWait and requestAds both check.
     */
    private PopupState getAdsPopupState(){
        return mPopupStateMap.get(PopupState.API_TYPE.ADS.name());
    }

    private PopupState getAutoPopupState(){
        return mPopupStateMap.get(PopupState.API_TYPE.AUTO.name());
    }

    /**
     * Puts ADS entries at the front and appends AUTO entries, so ads come before notices whatever
     * order the loaders finish in. For example, a queue of [n1, n2] plus ads [a1] becomes [a1, n1,
     * n2]. A null or empty list changes nothing.
     */
    private void sortData(ArrayList<?> list, PopupState.API_TYPE type){
        if (list != null && list.size() > 0) {
            synchronized (mPopupList) {
                if(type == PopupState.API_TYPE.ADS ){
                    if(!mPopupList.isEmpty()){
                        mPopupList.addAll(0, list);
                    } else{
                        mPopupList.addAll(list);
                    }
                } else {
                    mPopupList.addAll(list);
                }
            }
        }
    }

    /**
     * Shows the progress indicator unless the online config's ENABLE_INDICATOR is "0" after
     * trimming and lower-casing. Any exception while reading the config leaves the indicator on.
     * The navigation bar stays hidden until dismissLoading.
     */
    private void showLoading(){
        boolean isEnableIndicator = true;

        try{
            Map<String, String> configMap = OnlineSetting.getInstance().getSettingInfo().getCONFIG_INFO();
            if (configMap.get("ENABLE_INDICATOR") != null) {
                String enable = configMap.get("ENABLE_INDICATOR");
                if (!StoveUtils.isNull(enable)) {
                    if (enable.trim().toLowerCase().equals("0")) {
                        isEnableIndicator = false;
                    }
                }
            }
        }catch (Exception e){
            StoveLogger.w(TAG, "", e);
        }
        if (isEnableIndicator) {
            StoveProgress.createProgressBar(getActivity(), false);
        }
        mPopupNavigationContainer.setVisibility(View.GONE);
    }

    /**
     * The caller has already marked the state ERROR. Only the API name is used, for logging, and
     * the flow then carries on through notifyData, so a failed API still lets the popups move
     * forward or close.
     */
    private void error(PopupState.API_TYPE api, int returnCode, String returnMessage){
        StoveLogger.d(TAG, "error(), api : " + api.name());
        notifyData();
    }

    /**
     * Takes the head of the queue under the lock. Notices show the navigation bar and adopt their
     * control UI; ads hide it. When the queue is empty, it closes if every API is done and waits
     * otherwise.
     */
    public void nextUrl(){
        StoveLogger.d(TAG, "nextUrl()");
        Object obj = null;
        synchronized (mPopupList) {
            if (mPopupList.size() > 0) {
                obj = mPopupList.get(0);
                mPopupList.remove(0);
            }
        }

        if (obj != null) {
            String url = "";
            if (obj instanceof NoticeListInfo) {
                mIsMenuHidden = false;
                NoticeListInfo model = (NoticeListInfo) obj;
                url = model.getNotice_url();
                PopupUIControl popupUIControl = model.getControl();
                // A notice without a UI config keeps the previous mPopupUIInfo, so an earlier
                // notice's settings carry over to it.
                if(popupUIControl != null && popupUIControl.getUi() != null){
                    mPopupUIInfo = model.getControl().getUi();
                }
            } else if (obj instanceof PopupAds) {
                mIsMenuHidden = true;
                PopupAds model = (PopupAds) obj;
                url = model.getUrl();
            }

            if (!StoveUtils.isNull(url)) {
                mTargetModel = obj;
                showPopup(url);
            } else{
                // Each entry with an empty URL recurses once. Each nested call runs
                // drawNavigation, and the outer call then runs it again.
                nextUrl();
            }
        } else {
            StoveLogger.d(TAG, "nextUrl(), obj is null");
            // With an empty queue, it closes only after every API has left READY and ONGOING;
            // otherwise doWait waits for the remaining loaders.
            if(isApiFinished()){
                close();
            } else {
                doWait();
            }
        }

        // When the queue ran dry, this uses the menu flag left by the last entry that was shown.
        drawNavigation(mIsMenuHidden);
    }

    /**
     * Makes a new WebView for each entry, so Back and Forward start with empty history, and swaps
     * it into the container in place of the previous one.
     */
    private void showPopup(String url){
        StoveLogger.d(TAG, "showPopup(), url : " + url);

        dismissLoading();
        setWebView(new WebView(getActivity()));
        mAdsPopupWebViewContainer.removeAllViews();
        mAdsPopupWebViewContainer.addView(mWvContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        mAdsPopupWebViewContainer.setVisibility(View.VISIBLE);
        loadUrl(url);
    }

    /**
     * Default result is code 0 with "Closed UI - id". Every ERROR entry adds its parsed extra info
     * and overwrites the code and message, so the last error in the map's iteration order wins.
     * With one registered API, its own error passes through unchanged.
     */
    private void close() {
        String message = "Closed UI - " + mUIID;
        int returnCode = 0;

        JSONArray jArray = new JSONArray();
        Set<String> keySet = mPopupStateMap.keySet();
        int errorCount = 0;
        if (keySet != null) {
            int count = keySet.size();
            for (String key : keySet) {
                PopupState state = mPopupStateMap.get(key);
                if (state.getState() == PopupState.API_STATE.ERROR) {
                    try {
                        // The first element of the stored extra info array is parsed as a JSON
                        // object. A parse failure is logged, and the entry then adds only its code
                        // and message.
                        JSONArray array = new JSONArray(state.getExtraInfo());
                        JSONObject json = new JSONObject(array.getString(0));
                        if(json.length() > 0){
                            jArray.put(json);
                        }
                    } catch (Exception e) {
                        StoveLogger.w(TAG, e.getMessage(), e);
                    }
                    returnCode = state.getReturnCode();
                    message = state.getErrorMessage();
                    errorCount++;
                }
            }

            // With more than one API, the outcome is combined. For example, ADS DONE and AUTO
            // ERROR gives errorCount 1 of 2, which yields -2 "Partial Fail". Both in ERROR gives
            // 39001 "Network Error" and also sends a network error log.
            if(count > 1){
                if (errorCount > 0) {
                    if (count == errorCount) {
                        returnCode = 39001;
                        message = "Network Error";
                        if(jArray.length() > 0){
                            StoveLogUtil.sendNetworkError(getActivity(), 4, mUIID, jArray.toString());
                        } else {
                            StoveLogUtil.sendNetworkError(getActivity(), 4, mUIID, "Response Invalid Data");
                        }
                    } else {
                        message = "Partial Fail";
                        returnCode = -2;
                    }
                }
            }
        }

        // When any error details were collected, they are added both to the toast and to the
        // notification.
        if(jArray.length() > 0){
            StoveToast.showDevToast(getActivity(), "LaunchUI", returnCode, "Closed UI : " + mUIID + " (" + jArray.toString() + ")");
            StoveNotifier.notifyLaunchUI(new LaunchUIModel(requestId, returnCode, message, mUIID, jArray.toString()));
        } else {
            StoveToast.showDevToast(getActivity(), "LaunchUI", returnCode, "Closed UI : " + mUIID);
            StoveNotifier.notifyLaunchUI(new LaunchUIModel(requestId, returnCode, message, mUIID));
        }

        // Same guarded teardown as removeFragment, and the overlay is removed even if the
        // transaction throws.
        try {
            if (getActivity() != null && getActivity().getFragmentManager() != null) {
                FragmentManager fragmentManager = getActivity().getFragmentManager();
                fragmentManager.popBackStack();
                fragmentManager.beginTransaction().remove(this).commit();
            }
        } catch (Exception e) {
            StoveLogger.w(TAG, e.getMessage(), e);
        }finally {
            try{
                clearPopupFragment();
            }catch (Exception e){
                StoveLogger.w(TAG, e.getMessage(), e);
            }
        }
    }

    /**
     * Passing false writes a suppression record for the head notice, using
     * mCloseWithDisallowedDay, before moving on; true skips that record.
     */
    public void close(boolean is7DayAfter) {
        mFirstUrl = null;
        if(!is7DayAfter){
            StoveShare.setPopupNoticeTime(getActivity(), String.valueOf(noticeList.get(0).getNotice_seq()), mCloseWithDisallowedDay);
        }
        nextPopup();
    }

    /**
     * When one notice is left, it does a full teardown. With more, it replaces itself in
     * frame_layout with a new fragment that gets the list, request id, UI id and listener. Since
     * adsOnly is absent from the new bundle, onCreateView gives that fragment AUTOPOPUP mode.
     */
    private void nextPopup(){
        int size = noticeList.size();
        if(size == 1){
            removeFragment();
        } else if(size > 1) {
            FragmentManager fragmentManager = getActivity().getFragmentManager();
            // This path removes without popping the back stack, unlike removeFragment.
            fragmentManager.beginTransaction().remove(this).commit();

            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("notice_list", noticeList);
            bundle.putString("palmple_requestid", requestId);
            PopupLayerFragment fragment = new PopupLayerFragment();
            fragment.setArguments(bundle);
            fragment.setUIID(mUIID);
            if (mOnCloseButtonImageListener != null) {
                fragment.setOnCloseButtonImageListener(mOnCloseButtonImageListener);
            }
            fragmentManager.beginTransaction().replace(R.id.frame_layout, fragment, fragment.getClass().getSimpleName()).commit();

        }

        // The head is dropped only after the bundle has been built. A failure here is logged.
        if (size > 0) {
            try {
                noticeList.remove(0);
            } catch (Exception e) {
                StoveLogger.w(TAG, "noticeList remove error...");
            }
        }
    }

    /**
     * Resets the showing flag and the queue, then starts one loader per registered API, ADS before
     * AUTO.
     */
    private void requestApi() {
        showLoading();

        mIsShowing.set(false);
        mPopupList.clear();
        if(mPopupStateMap.containsKey(PopupState.API_TYPE.ADS.name())){
            requestAds();
        }

        if(mPopupStateMap.containsKey(PopupState.API_TYPE.AUTO.name())){
            requestAuto();
        }
    }

    /**
     * Does nothing when ADS is not registered.
     */
    private void requestAds() {
        final PopupState popupState = getAdsPopupState();
        if(popupState == null) return;

        // Marked ONGOING before the load starts, so needWait and isApiFinished treat ADS as
        // pending from this point.
        popupState.setState(PopupState.API_STATE.ONGOING);
        mAdsPopupLoader = new AdsPopupLoader(getActivity(), new LoadTask.OnLoadListener<PopupAdsListInfo>() {
            @Override
            public void onLoadFail(int returnCode, String returnMessage) {
                StoveLogger.w(TAG, "[AdsPopupLoader], onLoadFail(), returnCode : " + returnCode + ", returnMessage : " + returnMessage);

                // The loader's own failure code is replaced by 39001 "Network Error" for the final
                // report; the original only reaches error(), which logs just the API name.
                popupState.setReturnCode(39001);
                popupState.setErrorMessage("Network Error");
                popupState.setState(PopupState.API_STATE.ERROR);
                popupState.setExtraInfo(null);

                error(PopupState.API_TYPE.ADS, returnCode, returnMessage);
            }

            @Override
            public void onLoadSuccess(PopupAdsListInfo result) {
                StoveLogger.printMessageForDelayCheck(TAG, "ADS\uD31D\uC5C5 API \uD1B5\uC2E0 \uC644\uB8CC");
                // The progress bar is removed on every successful callback, whatever the return
                // code.
                StoveProgress.destroyProgressBar();

                if (result != null) {
                    StoveLogger.d(TAG, "[AdsPopupLoader], returnCode : " + result.getReturn_code() + ", returnMessage : " + result.getReturn_message());
                    StoveLogger.d(TAG, "[AdsPopupLoader], result.getBanner_list().size() : " + (result.getBanner_list() == null?"null":result.getBanner_list().size()));
                    popupState.setReturnCode(result.getReturn_code());
                    popupState.setErrorMessage(result.getReturn_message());

                    if (result.getReturn_code() == 0) {
                        ArrayList<PopupAds> list = result.getBanner_list();
                        StoveLogger.d(TAG, "[AdsPopupLoader], bannerList : " + list);

                        sortData(list, PopupState.API_TYPE.ADS);
                        // The state becomes DONE before notifyData, so needWait already sees ADS
                        // as finished.
                        popupState.setState(PopupState.API_STATE.DONE);
                        popupState.setExtraInfo(null);
                        notifyData();
                    } else {
                        popupState.setState(PopupState.API_STATE.ERROR);
                        // Extra info is kept only for replies with a non-zero code; close() parses
                        // it into the report.
                        popupState.setExtraInfo(mAdsPopupLoader.getExtraInfo());
                        error(PopupState.API_TYPE.ADS, popupState.getReturnCode(), popupState.getErrorMessage());
                    }
                } else {
                    // A null result is reported the same way as a load failure.
                    popupState.setReturnCode(39001);
                    popupState.setErrorMessage("Network Error");
                    popupState.setState(PopupState.API_STATE.ERROR);
                    popupState.setExtraInfo(null);
                    error(PopupState.API_TYPE.ADS, 39001, "Network Error");
                }
            }
        });
        StoveLogger.printMessageForDelayCheck(TAG, "ADS\uD31D\uC5C5 API \uD1B5\uC2E0 \uD638\uCD9C");
        LoadManager.startLoad(mAdsPopupLoader);
    }

    /**
     * Same state steps as requestAds, for the AUTO API; its results go to the end of the queue.
     */
    private void requestAuto() {
        final PopupState popupState = getAutoPopupState();
        if(popupState == null) return;

        // Marked ONGOING before the load starts, so isApiFinished keeps treating AUTO as pending.
        popupState.setState(PopupState.API_STATE.ONGOING);

        mAutoPopupLoader = new AutoPopupLoader(getActivity(), new LoadTask.OnLoadListener<PopupNoticeListInfo>() {
            @Override
            public void onLoadFail(int returnCode, String returnMessage) {
                StoveLogger.w(TAG, "[AutoPopupLoader], onLoadFail(), returnCode : " + returnCode + ", returnMessage : " + returnMessage);

                popupState.setReturnCode(39001);
                popupState.setErrorMessage("Network Error");
                popupState.setState(PopupState.API_STATE.ERROR);
                popupState.setExtraInfo(null);

                error(PopupState.API_TYPE.AUTO, returnCode, returnMessage);
            }

            @Override
            public void onLoadSuccess(PopupNoticeListInfo result) {
                StoveLogger.printMessageForDelayCheck(TAG, "\uC790\uB3D9\uD31D\uC5C5 API \uD1B5\uC2E0 \uC644\uB8CC");
                StoveProgress.destroyProgressBar();

                if (result != null) {
                    StoveLogger.d(TAG, "[AutoPopupLoader], returnCode : " + result.getReturn_code() + ", returnMessage : " + result.getReturn_message());
                    StoveLogger.d(TAG, "[AutoPopupLoader], result.getNotice_list().size() : " + (result.getNotice_list() == null?"null":result.getNotice_list().size()));
                    popupState.setReturnCode(result.getReturn_code());
                    popupState.setErrorMessage(result.getReturn_message());

                    if (result.getReturn_code() == 0) {
                        ArrayList<NoticeListInfo> list = result.getNotice_list();
                        StoveLogger.d(TAG, "[AutoPopupLoader], noticeList : " + list);

                        // Appended after any ads already in the queue.
                        sortData(list, PopupState.API_TYPE.AUTO);
                        popupState.setState(PopupState.API_STATE.DONE);
                        popupState.setExtraInfo(null);
                        notifyData();
                    } else {
                        popupState.setState(PopupState.API_STATE.ERROR);
                        // Extra info is kept for the report in close(), as in requestAds.
                        popupState.setExtraInfo(mAutoPopupLoader.getExtraInfo());
                        error(PopupState.API_TYPE.AUTO, popupState.getReturnCode(), popupState.getErrorMessage());
                    }
                } else {
                    popupState.setReturnCode(39001);
                    popupState.setErrorMessage("Network Error");
                    popupState.setState(PopupState.API_STATE.ERROR);
                    popupState.setExtraInfo(null);
                    error(PopupState.API_TYPE.AUTO, 39001, "Network Error");
                }
            }
        });

        StoveLogger.printMessageForDelayCheck(TAG, "\uC790\uB3D9\uD31D\uC5C5 API \uD1B5\uC2E0 \uD638\uCD9C");
        LoadManager.startLoad(mAutoPopupLoader);
    }

    /**
     * Rebuilds the registry from scratch. AUTO is added unless mAdsOnly is set, and ADS is always
     * added. Entries start READY, and requestApi moves each one to ONGOING.
     */
    private void requestAdsAutoPopup() {
        mPopupStateMap.clear();

        if (!mAdsOnly) {
            PopupState autoPopupState = new PopupState();
            autoPopupState.setState(PopupState.API_STATE.READY);
            autoPopupState.setApi(PopupState.API_TYPE.AUTO);
            mPopupStateMap.put(PopupState.API_TYPE.AUTO.name(), autoPopupState);
        }

        PopupState adsPopupState = new PopupState();
        adsPopupState.setState(PopupState.API_STATE.READY);
        adsPopupState.setApi(PopupState.API_TYPE.ADS);
        mPopupStateMap.put(PopupState.API_TYPE.ADS.name(), adsPopupState);

        requestApi();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(getArguments() != null) {
            try {
                requestId = getArguments().getString("palmple_requestid");
                if(mUIID == 1) {
                    mPopupType = PopupType.EVENT;
                    String eventPopupUrl = getArguments().getString("eventUrl");
                    if(eventPopupUrl != null){
                        mEventPopupUrl = eventPopupUrl;
                    }
                    PopupUIInfo popupUIInfo = getArguments().getParcelable("popupUI");
                    if(popupUIInfo != null){
                        mPopupUIInfo = popupUIInfo;
                    }
                } else if (mUIID == 9) {
                    mPopupType = PopupType.MANUAL;
                    String noticePopupUrl = getArguments().getString("noticeUrl");
                    if(noticePopupUrl != null){
                        mNoticeUrl = noticePopupUrl;
                    }
                    PopupUIInfo popupUIInfo = getArguments().getParcelable("popupUI");
                    if(popupUIInfo != null){
                        mPopupUIInfo = popupUIInfo;
                    }
                } else {
                    String adsOnly = getArguments().getString("adsOnly");
                    // Only an adsOnly value of "false", in any case, selects queue mode. Any other
                    // value, or no value, selects the notice chain from notice_list.
                    if (adsOnly != null && adsOnly.equalsIgnoreCase("false")) {
                        mPopupType = PopupType.AUTOADSPOPUP;
                        mAdsOnly = false;
                    } else {
                        mPopupType = PopupType.AUTOPOPUP;
                        if (getArguments().getParcelableArrayList("notice_list") != null) {
                            noticeList = getArguments().getParcelableArrayList("notice_list");
                            if(noticeList != null && noticeList.size() > 0){
                                // The first notice's control UI becomes the starting config for
                                // applyPopupUIComponent.
                                PopupUIControl popupUIControl = noticeList.get(0).getControl();
                                if(popupUIControl != null){
                                    PopupUIInfo popupUIInfo = popupUIControl.getUi();
                                    if(popupUIInfo != null){
                                        mPopupUIInfo = popupUIInfo;
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                StoveLogger.e(TAG, "Popup Parsing Error.");
                FragmentManager fragmentManager = getActivity().getFragmentManager();
                fragmentManager.beginTransaction().remove(this).commit();
                clearPopupFragment();

                // In queue mode clearPopupFragment skips its notification, so this sends the only
                // one, with code 0.
                if(mPopupType == PopupType.AUTOADSPOPUP) {
                    StoveToast.showDevToast(getActivity(), "LaunchUI", 0, "Closed UI : " + mUIID);
                    StoveNotifier.notifyLaunchUI(new LaunchUIModel(requestId, 0, "Success", mUIID));
                }
                return null;
            }
        }
        
        View v = inflater.inflate(R.layout.fragment_layer_popup, container, false);
        layoutInit(v);

        // Requests start only after layoutInit, because showLoading and the loader callbacks use
        // views that layoutInit binds.
        if(mPopupType == PopupType.AUTOADSPOPUP){
            requestAdsAutoPopup();
        }
        return  v;
    }
}

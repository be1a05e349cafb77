package com.fenvozo.stovesdkcore.core;
import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.fenvozo.stovesdk.R;
import com.fenvozo.stovesdk.fragment.PopupNoticeAppFragment;
import com.fenvozo.stovesdk.fragment.layer.PopupLayerMainFragment;
import com.fenvozo.stovesdkcore.StoveLogBridge;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.data.StoveLinkDataManager;
import com.fenvozo.stovesdkcore.data.StoveShare;
import com.fenvozo.stovesdkcore.iab.tstore.OneStoreUtils;
import com.fenvozo.stovesdkcore.loader.AutoPopupLoader;
import com.fenvozo.stovesdkcore.loader.CrossPromotionLoader;
import com.fenvozo.stovesdkcore.loader.GetMarketGameListLoader;
import com.fenvozo.stovesdkcore.loader.LoadManager;
import com.fenvozo.stovesdkcore.loader.LoadTask;
import com.fenvozo.stovesdkcore.loader.ManualPopupLoader;
import com.fenvozo.stovesdkcore.models.CrossPromotionResult;
import com.fenvozo.stovesdkcore.models.GetMarketGameListResult;
import com.fenvozo.stovesdkcore.models.ItemInfoModel;
import com.fenvozo.stovesdkcore.models.LaunchUIModel;
import com.fenvozo.stovesdkcore.models.NoticeListInfo;
import com.fenvozo.stovesdkcore.models.PopupNoticeListInfo;
import com.fenvozo.stovesdkcore.models.PopupNoticeListManualInfo;
import com.fenvozo.stovesdkcore.models.PopupUIControl;
import com.fenvozo.stovesdkcore.models.PopupUIInfo;
import com.fenvozo.stovesdkcore.models.ValidCharacterModel;
import com.fenvozo.stovesdkcore.models.ValidCharacterResult;
import com.fenvozo.stovesdkcore.utils.JSONUtil;
import com.fenvozo.stovesdkcore.utils.Packet;
import com.fenvozo.stovesdkcore.utils.StoveLogUtil;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveServiceUtil;
import com.fenvozo.stovesdkcore.utils.StoveToast;
import com.fenvozo.stovesdkcore.utils.StoveUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Set;
import org.json.JSONException;
import org.json.JSONObject;

public class StoveCore {
    private FragmentManager.OnBackStackChangedListener mBackStackListener = null;

    /**
     * 스토브링크를 추가하고 스토브 링크가 들어오는 경우 Notifier로 SDK에 전달한다.
     * Function to save Stove Link and pass it to the SDK by Notifier
     *
     * @param context 애플리케이션의 Context / the Context of app
     * @param intent 스토브링크가 담긴 Intent 객체 / the Intent Object with Stove Link
     */
    public void storeStoveLink(Context context, Intent intent) {
        if ((context != null) && (intent != null)) {

            Uri uri = intent.getData();
            if (uri != null) {
                String host = uri.getHost();
                // The host is matched case-insensitively, so "StoveLink" also qualifies. Any other
                // host is passed on as a main scheme intent.
                if ((host != null) && (host.toLowerCase().equals("stovelink"))) {
                    // The path must be one of the registered stove link types. An unlisted path is
                    // treated like a plain scheme intent.
                    if ((Stove.getStoveLinkType().contains(uri.getPath()))) {

                        // The current time in milliseconds is the link id. The same value keys the
                        // stored link, the "stovelink_id" in the notify payload and the key in the
                        // log body, so these three must stay in step.
                        long stoveLinkIdx = System.currentTimeMillis();
                        StoveLinkDataManager.getInstance(context).addStoveLink(stoveLinkIdx, uri.toString());

                        JSONObject data = new JSONObject();

                        try {
                            data.put("stovelink_id", "" + stoveLinkIdx);
                            data.put("type", uri.getLastPathSegment());
                            data.put("execute", 0);
                            Set<String> keys = uri.getQueryParameterNames();

                            if (keys != null) {
                                JSONObject jsonData = new JSONObject();

                                // Each key has its own try, so one failing put does not drop the
                                // remaining query parameters.
                                for (String key : keys) {
                                    try {
                                        jsonData.put(key, uri.getQueryParameter(key));
                                    } catch (JSONException e) {
                                        StoveLogger.w("StoveCore", e.getMessage(), e);
                                    }
                                }
                                data.put("data", jsonData);
                            }
                        } catch (JSONException e) {
                            StoveLogger.w("StoveCore", e.getMessage(), e);
                        }

                        // The game is notified before the init check, so it learns of the link
                        // whether or not the SDK is initialized.
                        StoveNotifier.notifyCustom(Packet.nextID(), 306, 0, "Success", "stovelink", data);

                        // Before init the link is also kept as a temporary entry. After init it is
                        // logged right away with a body shaped like
                        // {"stove_links":{"<stoveLinkIdx>":"<uri>"}}.
                        if (!Stove.isInitialize()) {
                            StoveLinkDataManager.getInstance(context).addTempStoveLink(stoveLinkIdx, uri.toString());
                        } else {
                            JSONObject urlStoveLinkObj = new JSONObject();
                            JSONUtil.put(urlStoveLinkObj, stoveLinkIdx + "", uri.toString());

                            JSONObject bodyStoveLinkSendData = new JSONObject();
                            JSONUtil.put(bodyStoveLinkSendData, "stove_links", urlStoveLinkObj);

                            StoveLogBridge.getInstance(context).sendCustomAction(StoveLogBridge.CustomActionType.CUSTOM_ACTION_TYPE_STOVELINK_SAVE, "", "", StoveUtils.getPrettyFormat(bodyStoveLinkSendData.toString()), "stove_mobile_sdk", -1);
                        }

                        // Returning here keeps a handled stove link away from notifyScheme. Only
                        // intents that fail one of the checks above reach the scheme notifier, and
                        // that includes a null context or intent.
                        return;
                    }
                }
            }
        }
        //메인 스키마 들어온 경우 처리 추가
        //when the main schema comes, add the processes
        StoveNotifier.notifyScheme(intent);
    }

    /**
     * Stores the selected character, restarts the heartbeat and, for the T store market,
     * cancels subscriptions that are no longer active; then refreshes the cross promotion data.
     */
    public void validCharacter(Context context, long nicknameNo, String nickname, String worldId, ValidCharacterResult result, String requestId) {
        // Login, character and world state are set before the heartbeat starts, so the first
        // heartbeat already carries them.
        Stove.setLogin(true);
        Stove.getAccountInfo().setNicknameNo(nicknameNo);
        Stove.getAccountInfo().setAccount_nickname(nickname);
        Stove.setWorld_id(worldId);
        Stove.setHeartbeatAvailable(true);
        // The application context is used so the heartbeat service is not tied to the calling
        // activity.
        StoveServiceUtil.getInstance().enableHeartbeatService(context.getApplicationContext(), true, true);
        if (Stove.getRestoreState()) {
            restorePurchase(context);
        }
        // The game is notified only when there is a result and a non-empty request id. The custom
        // action below is logged either way.
        if (result != null && !TextUtils.isEmpty(requestId)) {
            StoveToast.showDevToast(context, "SetCharacter", result.getReturn_code(), result.getReturn_message());
            StoveNotifier.notifySetCharacter(new ValidCharacterModel(requestId, result.getReturn_code(), result.getReturn_message(), result.getCharacter_no(), result.getCharacter_name()));
        }
        StoveLogBridge.getInstance(context).sendCustomAction(StoveLogBridge.CustomActionType.CUSTOM_ACTION_TYPE_SET_CHARACTER, null, null, null, "stove_mobile_sdk", -1);
        // Only the T store market checks subscriptions. The cross promotion load below runs for
        // every market and does not wait for this one.
        if (Stove.getMarketType().equalsIgnoreCase("SKT_T_STORE")) {
            LoadManager.startLoad(new GetMarketGameListLoader(context, new LoadTask.OnLoadListener<GetMarketGameListResult>() {
                @Override
                public void onLoadFail(int returnCode, String returnMessage) {}

                @Override
                public void onLoadSuccess(GetMarketGameListResult marketResult) {
                    if (marketResult != null && marketResult.getReturn_code() == 0) {
                        for (ItemInfoModel model : marketResult.getContext().getItem_info()) {
                            if ("Y".equals(model.getSubscribe_yn())) {
                                // The item id is read here for the cancel call. The history lookup
                                // uses the market item id instead, so the two ids must not be
                                // swapped.
                                String itemId = model.getItem_id();
                                // a subscribed item whose history status is not PH00 gets cancelled
                                OneStoreUtils.historyRequest(null, context, model.getMarket_item_id(), new OneStoreUtils.OnHistoryListener() {
                                    @Override
                                    public void onResponse(boolean success, com.fenvozo.stovesdkcore.iab.tstore.Response.Product product) {
                                        // A subscription is cancelled only when the history lookup
                                        // succeeded and its status code is not PH00. A failed
                                        // lookup leaves the subscription alone.
                                        if (success && !"PH00".equals(product.status.code)) {
                                            // The cancel request always starts from the main
                                            // thread, whatever thread the history callback runs
                                            // on.
                                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // The cancel outcome is ignored.
                                                    OneStoreUtils.cancelRequest(null, context, itemId, new OneStoreUtils.OnCancelListener() {
                                                        @Override
                                                        public void onResponse(boolean cancelled) {}
                                                    });
                                                }
                                            });
                                        }
                                    }
                                });
                            }
                        }
                    }
                }
            }));
        }
        LoadManager.startLoad(new CrossPromotionLoader(context, new LoadTask.OnLoadListener<CrossPromotionResult>() {
            @Override
            public void onLoadFail(int returnCode, String returnMessage) {}

            @Override
            public void onLoadSuccess(CrossPromotionResult promotionResult) {
                // A failed or non-zero load leaves the previously stored cross promotion result in
                // place.
                if (promotionResult != null && promotionResult.getReturn_code() == 0) {
                    StoveShare.setCrossPromotionResult(context, promotionResult.toString());
                }
            }
        }));
    }

    /**
     * Runs one manual popup request and reports every outcome to the game under UI type 9. The
     * loader is kept in a field so the error branch can read its extra info.
     */
    private class ManualPopupUtil {
        private Context context;
        private String requestId;
        private JSONObject params;
        private ManualPopupLoader manualPopupLoader = null;

        public ManualPopupUtil(Context context, String requestId, JSONObject params) {
            this.context = context;
            this.requestId = requestId;
            this.params = params;
        }

        public void load(String noticeTypes) {
            manualPopupLoader = new ManualPopupLoader(context, noticeTypes, new LoadTask.OnLoadListener<PopupNoticeListManualInfo>() {
                @Override
                public void onLoadFail(int returnCode, String returnMessage) {
                    StoveLogger.w("StoveCore", "[ManualPopupLoader], onLoadFail(), returnCode : " + returnCode + ", returnMessage : " + returnMessage);
                    // Any load failure is reported as 39001 "Network Error", whatever code the
                    // loader gave.
                    StoveToast.showDevToast(context, "LaunchUI", 39001, "Network Error");
                    StoveNotifier.notifyLaunchUI(new LaunchUIModel(requestId, 39001, "Network Error", 9));
                }

                @Override
                public void onLoadSuccess(PopupNoticeListManualInfo result) {
                    if (result != null) {
                        StoveLogger.d("StoveCore", "[ManualPopupLoader], returnCode : " + result.getReturn_code());
                        StoveLogger.d("StoveCore", "[ManualPopupLoader], result.getReturn_url() : " + result.getReturn_url());
                    }

                    // Return code 0 shows the popup. Code -1 means nothing to show and is reported
                    // as success. Any other code, or a null result, is reported as an error.
                    if ((result != null) && (result.getReturn_code() == 0)) {

                        Bundle bundle = new Bundle();
                        bundle.putString("palmple_requestid", requestId);
                        bundle.putString("noticeUrl", result.getReturn_url());
                        PopupUIControl popupUIControl = result.getControl();
                        if (popupUIControl != null) {
                            PopupUIInfo popupUIInfo = popupUIControl.getUi();
                            if (popupUIInfo != null) {
                                bundle.putParcelable("popupUI", popupUIInfo);
                            }
                        }
                        // The flag is stored as the string "true", not as a boolean.
                        bundle.putString("isManual", "true");

                        // popup_layer_type defaults to true when absent. This branch expects the
                        // context to be an Activity.
                        if (params.optBoolean("popup_layer_type", true)) {
                            PopupLayerMainFragment.newInstance((Activity) context, requestId, params, bundle);
                        } else {
                            // Only launch_type "launch_overlay_type" (any case) draws inside the
                            // game's window. Every other value starts the separate LAUNCHUI
                            // screen.
                            if ("launch_overlay_type".equalsIgnoreCase(params.optString("launch_type"))) {
                                if (context instanceof Activity) {
                                    final Activity activity = (Activity) context;
                                    // The overlay container is created once and then reused. It
                                    // fills the decor view and is clickable, so touches do not
                                    // reach the game beneath the transparent area.
                                    if (activity.findViewById(R.id.stove_content) == null) {
                                        View container = new FrameLayout(context);
                                        container.setId(R.id.stove_content);
                                        container.setClickable(true);
                                        container.setBackgroundResource(android.R.color.transparent);

                                        ((ViewGroup) activity.getWindow().getDecorView().getRootView()).addView(container, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                                    }

                                    FragmentManager fragmentManager = activity.getFragmentManager();
                                    PopupNoticeAppFragment popupNoticeAppFragment = new PopupNoticeAppFragment();
                                    popupNoticeAppFragment.setArguments(bundle);

                                    // Adding to the back stack lets a back press pop the popup.
                                    // When the count falls to zero, the listener below tears the
                                    // overlay down.
                                    fragmentManager.beginTransaction().replace(R.id.stove_content, popupNoticeAppFragment, popupNoticeAppFragment.getClass().getSimpleName()).addToBackStack(null).commitAllowingStateLoss();
                                    // The listener field is shared with the auto popup path, so at
                                    // most one listener is registered. Its closing notice carries
                                    // the request id and activity of whichever popup registered
                                    // it.
                                    if (mBackStackListener == null) {
                                        //BackStackChangedListener 등록 부분
                                        mBackStackListener = new FragmentManager.OnBackStackChangedListener() {
                                            public void onBackStackChanged() {
                                                FragmentManager fragmentManager = activity.getFragmentManager();
                                                int stackCnt = fragmentManager.getBackStackEntryCount();
                                                // When the back stack is empty, the container is
                                                // removed and the close is reported. The listener
                                                // then unregisters and clears the field, so the next
                                                // popup can register again.
                                                if (stackCnt < 1) {
                                                    ((ViewGroup) activity.getWindow().getDecorView().getRootView()).removeView(activity.findViewById(R.id.stove_content));
                                                    StoveToast.showDevToast(activity, "LaunchUI", 0, "Closed UI : 9");
                                                    StoveNotifier.notifyLaunchUI(new LaunchUIModel(requestId, 0, "Closed UI - 9", 9));
                                                    fragmentManager.removeOnBackStackChangedListener(this);
                                                    mBackStackListener = null;
                                                }
                                            }
                                        };
                                        fragmentManager.addOnBackStackChangedListener(mBackStackListener);
                                    }
                                } else {
                                    StoveToast.showDevToast(context, "LaunchUI", 0, "Success");
                                    // A context that is not an Activity is reported to the game
                                    // with code -1.
                                    StoveNotifier.notifyLaunchUI(new LaunchUIModel(requestId, -1, "context is not activity", 9));
                                }
                            } else {
                                StoveCore.displayPalmpleUI(context, "com.palmple.action.LAUNCHUI", bundle);
                            }
                        }
                    } else if ((result != null) && (result.getReturn_code() == -1)) {
                        StoveToast.showDevToast(context, "LaunchUI", 0, "Success");
                        StoveNotifier.notifyLaunchUI(new LaunchUIModel(requestId, 0, "Success", 9));
                    } else {

                        // A null result is reported as 39001.
                        int returnCode = 39001;
                        if (result != null) {
                            returnCode = result.getReturn_code();
                        }

                        String extraInfo = manualPopupLoader.getExtraInfo();

                        // When the loader has extra info, it is appended to the toast and passed
                        // in the model.
                        if (StoveUtils.isNull(extraInfo)) {
                            StoveToast.showDevToast(context, "LaunchUI", returnCode, "Network Error");
                            StoveNotifier.notifyLaunchUI(new LaunchUIModel(requestId, returnCode, "Network Error", 9));
                        } else {
                            StoveToast.showDevToast(context, "LaunchUI", returnCode, "Network Error(" + extraInfo + ")");
                            StoveNotifier.notifyLaunchUI(new LaunchUIModel(requestId, returnCode, "Network Error", 9, extraInfo));
                        }

                        // The network error log is sent only for 39001, either from a null result
                        // or from the server itself.
                        if (returnCode == 39001) {
                            StoveLogUtil.sendNetworkError(context, 4, 9, "Response Invalid Data");
                        }
                    }
                }
            });

            LoadManager.startLoad(manualPopupLoader);
        }
    }

    /**
     * Same flow as the manual popup, but without notice types, under UI type 8, and with notices
     * ordered by notice_ord.
     */
    private class AutoPopupUtil {
        private Context context;
        private String requestId;
        private JSONObject params;
        private AutoPopupLoader autoPopupLoader = null;

        public AutoPopupUtil(Context context, String requestId, JSONObject params) {
            this.context = context;
            this.requestId = requestId;
            this.params = params;
        }

        public void load() {
            autoPopupLoader = new AutoPopupLoader(context, new LoadTask.OnLoadListener<PopupNoticeListInfo>() {
                @Override
                public void onLoadFail(int returnCode, String returnMessage) {
                    StoveLogger.w("StoveCore", "[AutoPopupLoader], onLoadFail(), returnCode : " + returnCode + ", returnMessage : " + returnMessage);
                    StoveToast.showDevToast(context, "LaunchUI", 39001, "Network Error");
                    StoveNotifier.notifyLaunchUI(new LaunchUIModel(requestId, 39001, "Network Error", 8));
                }

                @Override
                public void onLoadSuccess(PopupNoticeListInfo result) {
                    if (result != null) {
                        StoveLogger.d("StoveCore", "[AutoPopupLoader], returnCode : " + result.getReturn_code() + ", returnMessage : " + result.getReturn_message());
                        StoveLogger.d("StoveCore", "[AutoPopupLoader], result.getNotice_list().size() : " + ((result.getNotice_list() == null) ? "null" : result.getNotice_list().size()));
                    }

                    if ((result != null) && (result.getReturn_code() == 0)) {
                        if ((result.getNotice_list() != null) && (result.getNotice_list().size() > 0)) {
                            // Notices are put into ascending notice_ord order. For example, ords
                            // 3, 1, 2 give notices ordered 1, 2, 3. Each sorted value takes the
                            // first notice with that order.
                            int[] sortIntOrds = new int[result.getNotice_list().size()];

                            for (int ord = 0; ord < result.getNotice_list().size(); ord++) {
                                sortIntOrds[ord] = result.getNotice_list().get(ord).getNotice_ord();
                            }

                            Arrays.sort(sortIntOrds);

                            ArrayList<NoticeListInfo> sortNoticeInfoList = new ArrayList<NoticeListInfo>();

                            for (int sortOrd = 0; sortOrd < sortIntOrds.length; sortOrd++) {
                                for (int ord = 0; ord < result.getNotice_list().size(); ord++) {
                                    if (sortIntOrds[sortOrd] == result.getNotice_list().get(ord).getNotice_ord()) {
                                        // At this point the list size always equals sortOrd, so
                                        // the insert acts as an append.
                                        sortNoticeInfoList.add(sortOrd, result.getNotice_list().get(ord));
                                        break;
                                    }
                                }
                            }

                            Bundle bundle = new Bundle();
                            bundle.putString("palmple_requestid", requestId);
                            bundle.putParcelableArrayList("notice_list", sortNoticeInfoList);
                            // Stored as the string "false", as in the manual path.
                            bundle.putString("isManual", "false");

                            if (params.optBoolean("popup_layer_type", true)) {
                                PopupLayerMainFragment.newInstance((Activity) context, requestId, params, bundle);
                            } else {
                                if ("launch_overlay_type".equalsIgnoreCase(params.optString("launch_type"))) {
                                    if (context instanceof Activity) {
                                        final Activity activity = (Activity) context;
                                        if (activity.findViewById(R.id.stove_content) == null) {
                                            View container = new FrameLayout(context);
                                            container.setId(R.id.stove_content);
                                            container.setClickable(true);
                                            container.setBackgroundResource(android.R.color.transparent);

                                            ((ViewGroup) activity.getWindow().getDecorView().getRootView()).addView(container, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                                        }

                                        FragmentManager fragmentManager = activity.getFragmentManager();
                                        PopupNoticeAppFragment popupNoticeAppFragment = new PopupNoticeAppFragment();
                                        popupNoticeAppFragment.setArguments(bundle);

                                        fragmentManager.beginTransaction().replace(R.id.stove_content, popupNoticeAppFragment, popupNoticeAppFragment.getClass().getSimpleName()).addToBackStack(null).commitAllowingStateLoss();
                                        if (mBackStackListener == null) {
                                            //BackStackChangedListener 등록 부분
                                            mBackStackListener = new FragmentManager.OnBackStackChangedListener() {
                                                public void onBackStackChanged() {
                                                    FragmentManager fragmentManager = activity.getFragmentManager();
                                                    int stackCnt = fragmentManager.getBackStackEntryCount();
                                                    if (stackCnt < 1) {
                                                        ((ViewGroup) activity.getWindow().getDecorView().getRootView()).removeView(activity.findViewById(R.id.stove_content));
                                                        StoveToast.showDevToast(activity, "LaunchUI", 0, "Closed UI : 8");
                                                        StoveNotifier.notifyLaunchUI(new LaunchUIModel(requestId, 0, "Closed UI - 8", 8));
                                                        fragmentManager.removeOnBackStackChangedListener(this);
                                                        mBackStackListener = null;
                                                    }
                                                }
                                            };
                                            fragmentManager.addOnBackStackChangedListener(mBackStackListener);
                                        }
                                    } else {
                                        StoveToast.showDevToast(context, "LaunchUI", 0, "Success");
                                        StoveNotifier.notifyLaunchUI(new LaunchUIModel(requestId, -1, "context is not activity", 8));
                                    }
                                } else {
                                    StoveCore.displayPalmpleUI(context, "com.palmple.action.LAUNCHUI", bundle);
                                }
                            }
                        } else {
                            // A success with a null or empty notice list shows nothing and is
                            // reported as success.
                            StoveToast.showDevToast(context, "LaunchUI", 0, "Success");
                            StoveNotifier.notifyLaunchUI(new LaunchUIModel(requestId, 0, "Success", 8));
                        }
                    } else if ((result != null) && (result.getReturn_code() == -1)) {
                        StoveToast.showDevToast(context, "LaunchUI", 0, "Success");
                        StoveNotifier.notifyLaunchUI(new LaunchUIModel(requestId, 0, "Success", 8));
                    } else {
                        // Unlike the manual path, the server's own return message is passed on.
                        // "Network Error" is used only for a null result.
                        int returnCode = 39001;
                        String returnMessage = "Network Error";
                        if (result != null) {
                            returnCode = result.getReturn_code();
                            returnMessage = result.getReturn_message();
                        }

                        String extraInfo = autoPopupLoader.getExtraInfo();

                        if (StoveUtils.isNull(extraInfo)) {
                            StoveToast.showDevToast(context, "LaunchUI", returnCode, returnMessage);
                            StoveNotifier.notifyLaunchUI(new LaunchUIModel(requestId, returnCode, returnMessage, 8));
                        } else {
                            StoveToast.showDevToast(context, "LaunchUI", returnCode, returnMessage + "(" + extraInfo + ")");
                            StoveNotifier.notifyLaunchUI(new LaunchUIModel(requestId, returnCode, returnMessage, 8, extraInfo));
                        }

                        if (returnCode == 39001) {
                            StoveLogUtil.sendNetworkError(context, 4, 8, "Response Invalid Data");
                        }
                    }
                }
            });

            LoadManager.startLoad(autoPopupLoader);
        }
    }
}

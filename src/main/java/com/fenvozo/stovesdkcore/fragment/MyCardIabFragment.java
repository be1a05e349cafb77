/*
 * Runs an in-app purchase through a web billing page shown in a WebView. On creation it reads the
 * request from the host activity's intent and asks the server for item details, then for an order,
 * and then loads a billing page built from the order's auth code. When a request containing the
 * return path is seen, the fragment hides the page and waits for the page to report the outcome
 * through the JS bridge. It parses that outcome, passes it to the purchase notifier and finishes.
 * Two countdown timers, together with the isLoading and isFinishing flags, turn a stalled page
 * load or a missing result into a network error. Every failure path hides the progress bar,
 * dismisses the cancel dialog, reports the outcome and finishes.
 */
package com.fenvozo.stovesdkcore.fragment;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebBackForwardList;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.fenvozo.stovesdk.R;
import com.fenvozo.stovesdk.stovejsbridge.StoveJSBridge;
import com.fenvozo.stovesdk.stovejsbridge.StoveJSBridgeInterface;
import com.fenvozo.stovesdkcore.StoveConfig;
import com.fenvozo.stovesdkcore.StoveURL;
import com.fenvozo.stovesdkcore.core.StoveCore;
import com.fenvozo.stovesdkcore.core.StoveCoreInterface;
import com.fenvozo.stovesdkcore.core.StoveNotifier;
import com.fenvozo.stovesdkcore.iab.mycard.MyCardConfirmOrderResult;
import com.fenvozo.stovesdkcore.iab.mycard.Response;
import com.fenvozo.stovesdkcore.loader.LoadManager;
import com.fenvozo.stovesdkcore.loader.LoadTask;
import com.fenvozo.stovesdkcore.loader.MyCardOrderLoader;
import com.fenvozo.stovesdkcore.models.PurchaseModel;
import com.fenvozo.stovesdkcore.models.billing.ItemInfoResult;
import com.fenvozo.stovesdkcore.models.billing.MyCardOrderResult;
import com.fenvozo.stovesdkcore.models.online.OnlineSetting;
import com.fenvozo.stovesdkcore.utils.StoveGson;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveToast;
import com.fenvozo.stovesdkcore.utils.StoveUtils;

import java.util.Currency;
import java.util.Locale;

/**
 * Fields such as marketItemID, marketItemPrice, orderId, payload and requestId are inherited from
 * the base class. The listeners below fill them in step by step, so each server call relies on
 * values stored by the one before it.
 */
public class MyCardIabFragment extends StoveCoreIabFragment implements StoveJSBridgeInterface {
    private static final String TAG = MyCardIabFragment.class.getName();
    private final int REQ_PERMISSION = 99;

    // Stove JS Bridge
    private StoveJSBridge bridge;

    // view
    private FrameLayout flDummy;
    private ProgressBar pbMyCard;
    private WebView wvMyCard;
    private Response response;
    /**
     * Built in onCreate only when initPurchase succeeds, so it can stay null; every use checks for
     * null before touching it.
     */
    private AlertDialog cancelConfirmDialog;

    // attributes
    private String mSubscriptionYn = "N";
    /**
     * Set when the return path is intercepted and cleared by sendResult or sendNetworkError. While
     * it is set, back presses are ignored, a new page start only shows the progress bar, and
     * onPageFinished keeps the WebView hidden.
     */
    private boolean isFinishing;
    /**
     * Set in onPageStarted and cleared by onPageFinished, cancel or sendNetworkError. The loading
     * timer raises an error only if it is still set, and back navigation is refused while a page
     * is loading.
     */
    private boolean isLoading;
    /**
     * Read once in onCreate; it is true only when the config value equals "true" ignoring case.
     * For example, "TRUE" gives true, while null or "yes" give false.
     */
    private boolean showErrorDialog;
    /**
     * Taken from a successful order response and appended to the billing URL by requestPayment.
     */
    private String authCode;
    private String billingUrl;


    /**
     * Milliseconds a page may take to finish loading before it counts as a network error. It is
     * ten seconds longer than the SDK request timeout, so a 30000 ms request timeout would give
     * 40000.
     */
    private static final long LOADING_TIMEOUT = StoveConfig.STOVE_REQUEST_TIMEOUT + 10000;

    /**
     * Milliseconds to wait for the bridge result after the return path is hit. It is ten seconds
     * longer than LOADING_TIMEOUT, so a 30000 ms request timeout would give 50000.
     */
    private static final long RECEIVE_RESULT_TIMEOUT = StoveConfig.STOVE_REQUEST_TIMEOUT + 10000 + 10000;

    /**
     * Handles the item info request. Code 0 stores the item id, price and subscription flag, then
     * creates an order. Code 90001 refreshes the access token and, if that works, repeats the item
     * request with this same listener. Any other code, a null result or a load failure ends the
     * purchase with that code.
     */
    private LoadTask.OnLoadListener<ItemInfoResult> itemInfoListener = new LoadTask.OnLoadListener<ItemInfoResult>() {
        @Override
        public void onLoadSuccess(ItemInfoResult result) {
            if (result != null) {
                int return_code = result.getReturn_code();
                String return_message = result.getReturn_message();
                if (return_code == 0) {
                    marketItemID = result.getContext().getMarketItemID();
                    marketItemPrice = result.getContext().getPrice();
                    mSubscriptionYn = result.getContext().getSubscribe_yn();
                    // Without an item id no order can be created, so the purchase is reported with
                    // code 31111 and closed before the order server is contacted.
                    if (marketItemID == null) {
                        StoveToast.showDevToast(getActivity(), "Purchase", 31111, "MarketItemId is null");
                        StoveNotifier.notifyPurchase(new PurchaseModel(requestId, 31111, "MarketItemId is null", payload));
                        if (cancelConfirmDialog != null && cancelConfirmDialog.isShowing()) {
                            cancelConfirmDialog.dismiss();
                        }
                        finish();
                    } else {
                        getMyCardOrderId(onOrderLoadListener);
                    }
                } else if (return_code == 90001) {
                    StoveCore.refreshAccessToken(getActivity(), new StoveCoreInterface.OnRefreshAccessTokenCallback() {
                        @Override
                        public void onComplete(int code, String message, String accessToken) {
                            if (code == 0 && !StoveUtils.isNull(accessToken)) {
                                // Uses the same Locale.TAIWAN currency as onCreate, so the retried
                                // request matches the first one.
                                String currencyCode = Currency.getInstance(Locale.TAIWAN).getCurrencyCode();
                                getItemInfo(currencyCode, itemInfoListener);

                            } else {
                                if (pbMyCard != null)
                                    pbMyCard.setVisibility(View.GONE);
                                StoveToast.showDevToast(getActivity(), "Purchase", code, message);
                                StoveNotifier.notifyPurchase(new PurchaseModel(requestId, code, message, orderId, payload));
                                if (cancelConfirmDialog != null && cancelConfirmDialog.isShowing()) {
                                    cancelConfirmDialog.dismiss();
                                }
                                finish();
                            }
                        }
                    });
                } else {
                    if (pbMyCard != null)
                        pbMyCard.setVisibility(View.GONE);
                    StoveToast.showDevToast(getActivity(), "Purchase", return_code, return_message);
                    StoveNotifier.notifyPurchase(new PurchaseModel(requestId, return_code, return_message, payload));
                    if (cancelConfirmDialog != null && cancelConfirmDialog.isShowing()) {
                        cancelConfirmDialog.dismiss();
                    }
                    finish();
                }
            } else {
                if (pbMyCard != null)
                    pbMyCard.setVisibility(View.GONE);
                // A null result is reported as code 40000 with a session error message rather than
                // being treated as success.
                StoveToast.showDevToast(getActivity(), "Purchase", 40000, "Session Error. Check Platform Server.");
                StoveNotifier.notifyPurchase(new PurchaseModel(requestId, 40000, "Session Error. Check Platform Server.", payload));
                if (cancelConfirmDialog != null && cancelConfirmDialog.isShowing()) {
                    cancelConfirmDialog.dismiss();
                }
                finish();
            }
        }

        @Override
        public void onLoadFail(int errorCode, String message) {
            if (pbMyCard != null)
                pbMyCard.setVisibility(View.GONE);
            StoveToast.showDevToast(getActivity(), "Purchase", errorCode, message);
            StoveNotifier.notifyPurchase(new PurchaseModel(requestId, errorCode, message, payload));
            if (cancelConfirmDialog != null && cancelConfirmDialog.isShowing()) {
                cancelConfirmDialog.dismiss();
            }
            finish();
        }
    };

    /**
     * Handles the order creation request. Code 0 stores the order id, payload and auth code, then
     * loads the billing page. Code 90001 refreshes the token and retries only the order request,
     * since the item details are already stored. Every other outcome ends the purchase.
     */
    private LoadTask.OnLoadListener<MyCardOrderResult> onOrderLoadListener = new LoadTask.OnLoadListener<MyCardOrderResult>() {
        @Override
        public void onLoadSuccess(MyCardOrderResult result) {
            if (result != null) {
                int return_code = result.getReturn_code();
                String return_message = result.getReturn_message();
                if (return_code == 0) {
                    orderId = result.getContext().getOrderID();
                    // Replaces the payload read from the intent, so every later notification
                    // carries the payload returned with the order.
                    payload = result.getContext().getPayload();
                    authCode = result.getContext().getAuthCode();

                    requestPayment();
                } else if (return_code == 90001) {
                    StoveCore.refreshAccessToken(getActivity(), new StoveCoreInterface.OnRefreshAccessTokenCallback() {
                        @Override
                        public void onComplete(int code, String message, String accessToken) {
                            if (code == 0 && !StoveUtils.isNull(accessToken)) {
                                getMyCardOrderId(onOrderLoadListener);
                            } else {
                                if (pbMyCard != null)
                                    pbMyCard.setVisibility(View.GONE);
                                StoveToast.showDevToast(getActivity(), "Purchase", code, message);
                                StoveNotifier.notifyPurchase(new PurchaseModel(requestId, code, message, orderId, payload));
                                if (cancelConfirmDialog != null && cancelConfirmDialog.isShowing()) {
                                    cancelConfirmDialog.dismiss();
                                }
                                finish();
                            }
                        }
                    });
                } else {
                    if (pbMyCard != null)
                        pbMyCard.setVisibility(View.GONE);
                    StoveToast.showDevToast(getActivity(), "Purchase", return_code, return_message);
                    StoveNotifier.notifyPurchase(new PurchaseModel(requestId, return_code, return_message, payload));
                    if (cancelConfirmDialog != null && cancelConfirmDialog.isShowing()) {
                        cancelConfirmDialog.dismiss();
                    }
                    finish();
                }
            } else {
                if (pbMyCard != null)
                    pbMyCard.setVisibility(View.GONE);
                StoveToast.showDevToast(getActivity(), "Purchase", 40000, "Network Error.");
                StoveNotifier.notifyPurchase(new PurchaseModel(requestId, 40000, "Network Error.", payload));
                if (cancelConfirmDialog != null && cancelConfirmDialog.isShowing()) {
                    cancelConfirmDialog.dismiss();
                }
                finish();
            }
        }

        @Override
        public void onLoadFail(int errorCode, String message) {
            if (pbMyCard != null)
                pbMyCard.setVisibility(View.GONE);
            StoveToast.showDevToast(getActivity(), "Purchase", errorCode, message);
            StoveNotifier.notifyPurchase(new PurchaseModel(requestId, errorCode, message, payload));
            if (cancelConfirmDialog != null && cancelConfirmDialog.isShowing()) {
                cancelConfirmDialog.dismiss();
            }
            finish();
        }
    };

    /**
     * Drives the loading timer and detects the return path. The newer API overloads forward to the
     * string-based ones, so the handling logic lives in one place.
     */
    private WebViewClient webViewClient = new WebViewClient() {
        // 재정의 : WebViewClient
        @Override
        public void onPageFinished(WebView view, String url) {
            // Clearing the flag and cancelling the timer stop the load timeout from reporting an
            // error for a page that did finish.
            isLoading = false;

            loadingTimeoutTimer.cancel();

            super.onPageFinished(view, url);
            // Once the return path has been seen, the WebView stays hidden and the progress bar
            // stays up, so the return page is never shown to the user.
            if (!isFinishing) {
                if (pbMyCard != null)
                    pbMyCard.setVisibility(View.GONE);
                view.setVisibility(View.VISIBLE);
            }
        }

        // 재정의 : WebViewClient
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // A normal page start arms the load timer. After the return path has been seen, only
            // the progress bar is shown and no timeout is armed for the page.
            if (!isFinishing) {

                isLoading = true;

                loadingTimeoutTimer.start();
            } else {
                if (pbMyCard != null)
                    pbMyCard.setVisibility(View.VISIBLE);
            }
        }

        // 재정의 : WebViewClient
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            StoveLogger.d(TAG, "onReceivedError: " + errorCode + ", " + description + ", " + failingUrl);
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Each listed error code is treated as a network error and ends the purchase; any
            // other code is only logged. The call is posted to flDummy so that sendNetworkError
            // runs on the main thread after this callback returns.
            switch (errorCode) {
                case WebViewClient.ERROR_AUTHENTICATION: // 서버 또는 프록시에서 사용자 인증 처리
                case WebViewClient.ERROR_BAD_URL: // 잘못된 URL
                case WebViewClient.ERROR_CONNECT: // 서버로 연결 실패
                case WebViewClient.ERROR_FAILED_SSL_HANDSHAKE: // SSL handshake 수행 실패
                case WebViewClient.ERROR_FILE: // 일반 파일 오류
                case WebViewClient.ERROR_FILE_NOT_FOUND: // 파일을 찾을 수 없음
                case WebViewClient.ERROR_HOST_LOOKUP: // 서버 또는 프록시 호스트 이름 조회 실패
                case WebViewClient.ERROR_IO: // 서버에서 읽거나 서버로 쓰기 실패
                case WebViewClient.ERROR_PROXY_AUTHENTICATION: // 프록시에서 사용자 인증 처리
                case WebViewClient.ERROR_REDIRECT_LOOP: // 너무 많은 리디렉션
                case WebViewClient.ERROR_TIMEOUT: // 연결 시간 초과
                case WebViewClient.ERROR_TOO_MANY_REQUESTS: // 페이지 로드중 너무 많은 요청 발생
                case WebViewClient.ERROR_UNKNOWN: // 일반 오류
                case WebViewClient.ERROR_UNSUPPORTED_AUTH_SCHEME: // 지원되지 않는 인증 체계
                case WebViewClient.ERROR_UNSUPPORTED_SCHEME: // URI가 지원되지 않는 방식
                    // 네트워크 에러 발생
                    flDummy.post(new Runnable() {
                        @Override
                        public void run() {
                            sendNetworkError();
                        }
                    });
                    break;
                default:
                    break;
            }
        }

        // 재정의 : WebViewClient
        @TargetApi(23)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Only main-frame failures are forwarded, so a failing image or script inside the page
            // does not abort the payment.
            if (request.isForMainFrame()) {
                onReceivedError(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
            }
        }

        @TargetApi(21)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return shouldInterceptRequest(view, request.getUrl().toString());
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // WebView calls shouldInterceptRequest off the main thread, which is why the view
            // change and timer start are posted to flDummy. Any request whose URL contains the
            // return path matches, including subresources, and each match posts again and restarts
            // the result timer.
            if (url.contains("/MyCardPay/Return")) {
                flDummy.post(new Runnable() {
                    @Override
                    public void run() {
                        wvMyCard.setVisibility(View.GONE);
                        isFinishing = true;
                        receiveResultTimer.start();
                    }
                });
            }
            return super.shouldInterceptRequest(view, url);
        }

        // 재정의 : WebViewClient
        // webView 에서 재정의된 url 접속시 해당 url 을 그대로 보여준다.
        @TargetApi(24)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return shouldOverrideUrlLoading(view, request.getUrl().toString());
        }

        // Every navigation is loaded in this same WebView. Returning true tells the WebView that
        // the app has handled the URL, so no outside browser is opened.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    };

    /**
     * Ends the purchase as a user cancel with code 31105. It stops only the loading timer;
     * onBackPressed reaches it only when not finishing, when the result timer has not been
     * started.
     */
    private void cancel() {
        isLoading = false;
        loadingTimeoutTimer.cancel();
        if (pbMyCard != null)
            pbMyCard.setVisibility(View.GONE);
        if (cancelConfirmDialog != null && cancelConfirmDialog.isShowing()) {
            cancelConfirmDialog.dismiss();
        }
        StoveLogger.d(TAG, "Cancel to purchase a item");
        StoveNotifier.notifyPurchase(new PurchaseModel(requestId, 31105, "User canceled", payload));
        if (cancelConfirmDialog != null && cancelConfirmDialog.isShowing()) {
            cancelConfirmDialog.dismiss();
        }
        finish();
    }

    /*
     * Stove APIs
     */

    private void getMyCardOrderId(LoadTask.OnLoadListener<MyCardOrderResult> onOrderLoadListener) {
        // Starts the asynchronous order request using the stored item id, price, multi-character
        // flag, payload and member numbers, so item info must already have filled marketItemID.
        // The result arrives on the given listener.
        StoveLogger.d(TAG, "getMyCardOrderId()");
        LoadManager.startLoad(new MyCardOrderLoader(this.getActivity(), false, marketItemID, marketItemPrice, isMultiCharacterGame, payload, rMemberNo, rNicknameNo, onOrderLoadListener));
    }

    /*
     * Activity Life Cycle
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Remote WebView debugging is turned on only when SDK logging is enabled and on API 19 or
        // later, where this method exists.
        if (StoveConfig.STOVE_FLAG_SHOW_LOG && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // The config value is cast to String and decides whether a failed result is shown in a
        // dialog or only as a dev toast.
        String showMyCardErrorDialog = (String) OnlineSetting.getInstance().getConfigInfo().get("SHOW_MYCARD_ERROR_DIALOG_BY_STOVE");
        showErrorDialog = (showMyCardErrorDialog != null && showMyCardErrorDialog.equalsIgnoreCase("true"));

        // The request id, message and payload come from the intent. When initPurchase rejects the
        // message, no server call is made and no cancel dialog is built.
        if (getActivity().getIntent() != null) {
            requestId = getActivity().getIntent().getStringExtra("palmple_requestid");
            String message = getActivity().getIntent().getStringExtra("palmple_message");
            payload = getActivity().getIntent().getStringExtra("payload");

            if (initPurchase(message)) {
                String currencyCode = Currency.getInstance(Locale.TAIWAN).getCurrencyCode();
                // The item info request begins the chain; every later step is triggered from its
                // listener.
                getItemInfo(currencyCode, itemInfoListener);
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                alertDialog.setTitle(R.string.passwordreset_alert_notice_backkey_button_cancel);
                alertDialog.setMessage(R.string.common_alert_notice_cancel_payment);
                // Both buttons share cancelConfirmListener, which tells them apart by the which
                // value. setCancelable(false) makes the user pick one of the buttons.
                alertDialog.setPositiveButton(R.string.setting_alert_notice_dropoutsecond_button_confirm, cancelConfirmListener);
                alertDialog.setNegativeButton(R.string.setting_alert_notice_dropoutsecond_button_cancel, cancelConfirmListener);
                alertDialog.setCancelable(false);
                cancelConfirmDialog = alertDialog.create();
            }
        }
    }

    /**
     * The progress bar is shown until the first page finishes loading; the WebView itself is made
     * visible in onPageFinished.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_iab_mycard, container, false);
        initView(view);
        if (pbMyCard != null)
            pbMyCard.setVisibility(View.VISIBLE);
        return view;
    }

    /**
     * Looks up the three views and configures the WebView. JavaScript is enabled so that the page
     * can reach invoke through the bridge. The text zoom is fixed at 100 so that the system font
     * scale does not change the page layout, and mixed content is allowed on API 21 and later.
     */
    private void initView(View view) {
        flDummy = (FrameLayout) view.findViewById(R.id.flDummy);
        pbMyCard = (ProgressBar) view.findViewById(R.id.pbMyCard);

        wvMyCard = (WebView) view.findViewById(R.id.wvMyCard);
        WebSettings wsMyCard = wvMyCard.getSettings();
        wsMyCard.setLoadsImagesAutomatically(true);
        wsMyCard.setBuiltInZoomControls(false);
        wsMyCard.setDomStorageEnabled(true);
        wsMyCard.setAppCacheEnabled(true);
        wsMyCard.setAllowFileAccess(true);
        wsMyCard.setJavaScriptEnabled(true);
        wsMyCard.setLoadWithOverviewMode(true);
        wsMyCard.setUseWideViewPort(true);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            wsMyCard.setTextZoom(100);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            wsMyCard.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        // Uses a hardware layer on API 19 and later and a software layer below that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            wvMyCard.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            wvMyCard.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        wvMyCard.setWebViewClient(webViewClient);

        // Registers the bridge on the WebView with this fragment as its interface, so page calls
        // arrive at invoke and invokeSync.
        bridge = new StoveJSBridge();
        bridge.addBridgeTo(wvMyCard);
        bridge.setBridgeInterface(this);
    }

    /**
     * Does nothing once the return path has been seen. With fewer than three history entries, for
     * example a login page followed by the billing page, it goes back one page, but only when no
     * page is loading. With three or more entries it asks for confirmation before cancelling. With
     * no history to go back to, it cancels directly, again only when no page is loading.
     */
    public void onBackPressed() {
        if (!isFinishing) {
            if (wvMyCard != null && wvMyCard.canGoBack()) {
                WebBackForwardList webBackForwardList = wvMyCard.copyBackForwardList();
                if (webBackForwardList.getSize() < 3) {
                    if (!isLoading) {
                        wvMyCard.goBack();
                    }
                } else {
                    if (cancelConfirmDialog != null && !cancelConfirmDialog.isShowing()) {
                        cancelConfirmDialog.show();
                    }
                }
            } else {
                if (!isLoading) {
                    cancel();
                }
            }
        }
    }

    /**
     * A MYCARD_PAY_URL config value overrides the built-in URL template. For example, a configured
     * value of "base" with the auth code "abc" gives "base?authCode=abc"; otherwise the auth code
     * is placed into the StoveURL template.
     */
    private void requestPayment() {
        String url = (String) OnlineSetting.getInstance().getConfigInfo().get("MYCARD_PAY_URL");
        if (StoveUtils.isNull(url)) {
            billingUrl = String.format(StoveURL.MYCARD_WEB_BILLING_URL, authCode);
        } else {
            billingUrl = url + "?authCode=" + authCode;
        }

        if (pbMyCard != null)
            pbMyCard.setVisibility(View.VISIBLE);
        wvMyCard.loadUrl(billingUrl);
    }

    /**
     * Fires only when no result arrives within RECEIVE_RESULT_TIMEOUT. It acts only if isFinishing
     * is still set, because sendResult clears that flag and cancels this timer.
     */
    private CountDownTimer receiveResultTimer = new CountDownTimer(RECEIVE_RESULT_TIMEOUT, 500) {
        public void onTick(long millisUntilFinished) {
        }

        public void onFinish() {
            if (isFinishing) {
                flDummy.post(new Runnable() {
                    @Override
                    public void run() {
                        sendNetworkError();
                    }
                });
            }
        }
    };

    /**
     * Fires when a page has not finished within LOADING_TIMEOUT. It acts only while isLoading is
     * set, because onPageFinished clears that flag and cancels this timer.
     */
    private CountDownTimer loadingTimeoutTimer = new CountDownTimer(LOADING_TIMEOUT, 500) {
        public void onTick(long millisUntilFinished) {
        }

        public void onFinish() {
            if (isLoading) {
                flDummy.post(new Runnable() {
                    @Override
                    public void run() {
                        sendNetworkError();
                    }
                });
            }
        }
    };

    /**
     * Resets both flags and cancels both timers so that neither can report again. It then shows a
     * retry toast and reports code -1 through the base class failToConfirmOrder.
     */
    private void sendNetworkError() {
        isLoading = false;
        isFinishing = false;
        loadingTimeoutTimer.cancel();
        receiveResultTimer.cancel();
        if (pbMyCard != null)
            pbMyCard.setVisibility(View.GONE);
        if (cancelConfirmDialog != null && cancelConfirmDialog.isShowing()) {
            cancelConfirmDialog.dismiss();
        }

        StoveToast.showToast(getContext(), R.string.common_alert_notice_try_again_later);

        failToConfirmOrder(-1, "Network Error");
    }

    /**
     * Called from invoke with the raw bridge argument. The flag is cleared and the result timer
     * stopped before parsing, so a late timeout cannot report a second outcome.
     */
    private void sendResult(String action, String args) {
        isFinishing = false;

        receiveResultTimer.cancel();

        // the bridge delivers the JSON as a quoted string with escaped quotes
        args = args.substring(1, args.length() - 1).replace("\\\"", "\"");
        MyCardConfirmOrderResult result = StoveGson.gson.fromJson(args, MyCardConfirmOrderResult.class);
        if (result != null) {
            // The return code arrives as a string; a non-numeric value makes parseInt throw, and
            // the exception leaves through invoke, which declares Throwable.
            final int returnCode = Integer.parseInt(result.getReturnCode());
            final String returnMessage = result.getReturnMessage();
            // On success the order id and payload are reported with the result, then the fragment
            // finishes. The UI work is posted so that it runs on the main thread.
            if (returnCode == 0) {
                // 성공
                flDummy.post(new Runnable() {
                    @Override
                    public void run() {
                        if (pbMyCard != null)
                            pbMyCard.setVisibility(View.GONE);
                        if (cancelConfirmDialog != null && cancelConfirmDialog.isShowing()) {
                            cancelConfirmDialog.dismiss();
                        }
                        StoveToast.showDevToast(getContext(), "Purchase", returnCode, returnMessage);
                        StoveNotifier.notifyPurchase(new PurchaseModel(requestId, returnCode, returnMessage, orderId, payload));
                        finish();
                    }
                });
            } else {
                // 실패
                flDummy.post(new Runnable() {
                    @Override
                    public void run() {
                        if (pbMyCard != null)
                            pbMyCard.setVisibility(View.GONE);
                        if (cancelConfirmDialog != null && cancelConfirmDialog.isShowing()) {
                            cancelConfirmDialog.dismiss();
                        }
                        // The failure is reported first. The fragment then either shows a modal
                        // dialog with the page's message and finishes on confirm, or shows a dev
                        // toast and finishes at once, depending on showErrorDialog.
                        flDummy.setVisibility(View.GONE);
                        StoveNotifier.notifyPurchase(new PurchaseModel(requestId, returnCode, returnMessage, orderId, payload));
                        if (showErrorDialog) {
                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                            alertDialog.setTitle(R.string.common_ui_label_pagetitle);
                            alertDialog.setMessage(returnMessage);
                            alertDialog.setNegativeButton(R.string.setting_alert_notice_dropoutsecond_button_confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    finish();
                                }
                            });
                            alertDialog.setCancelable(false);
                            alertDialog.show();
                        } else {
                            StoveToast.showDevToast(getContext(), "Purchase", returnCode, returnMessage);
                            finish();
                        }
                    }
                });
            }
        } else {
            // 실패
            flDummy.post(new Runnable() {
                @Override
                public void run() {
                    if (pbMyCard != null)
                        pbMyCard.setVisibility(View.GONE);
                    if (cancelConfirmDialog != null && cancelConfirmDialog.isShowing()) {
                        cancelConfirmDialog.dismiss();
                    }
                    StoveToast.showDevToast(getContext(), "Purchase", -1, "MyCardConfirmOrderResult is null");
                    failToConfirmOrder(-1, "MyCardConfirmOrderResult is null");
                }
            });
        }
    }

    /**
     * The positive button cancels the whole purchase; any other button only closes the dialog and
     * leaves the billing page open.
     */
    private DialogInterface.OnClickListener cancelConfirmListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                cancel();
            } else {
                dialog.dismiss();
            }
        }
    };

    /**
     * Maps action names to codes first and then dispatches on the code. Only "closeCommunity" is
     * handled, by passing its raw arguments to sendResult; any other action is logged and ignored.
     */
    @Override
    public void invoke(String action, String args) throws Throwable {
        StoveLogger.d(TAG, "invoke action : " + action);
        StoveLogger.d(TAG, "args1: " + args);
        int actionCode = -1;
        switch (action) {
            case "closeCommunity":
                actionCode = 0;
                break;
        }

        switch (actionCode) {
            case 0:
                sendResult(action, args);
                break;
            default:
        }
    }

    /**
     * No synchronous bridge actions are handled; every call returns null.
     */
    @Override
    public Object invokeSync(String action, String args) throws Throwable {
        return null;
    }
}

/*
 * Hosts a WebView that shows SDK web pages and connects them to the native SDK. initWebView
 * configures the view, installs a view client that turns custom URL schemes into intents or SDK
 * notifications, and installs a chrome client whose file-chooser callbacks are parked in static
 * fields until onActivityResult answers them. JavaScript reaches native code through
 * StoveJSBridge, which calls invoke; each action replies through mStoveJSBridge.callback or fires
 * a StoveNotifier event. loadUrl attaches account and device headers and, in one overload, copies
 * them into cookies. A WebView must be assigned and initWebView run, via onViewCreated or
 * setWebView, before any loadUrl call.
 */
package com.fenvozo.stovesdk.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.fenvozo.feed.listener.FeedViewCloseListener;
import com.fenvozo.stovesdk.manager.RequestManager;
import com.fenvozo.stovesdk.stovejsbridge.StoveJSBridge;
import com.fenvozo.stovesdk.stovejsbridge.StoveJSBridgeInterface;
import com.fenvozo.stovesdkcore.FeedBridge;
import com.fenvozo.stovesdkcore.StoveConfig;
import com.fenvozo.stovesdkcore.StoveLogBridge;
import com.fenvozo.stovesdkcore.StoveURL;
import com.fenvozo.stovesdkcore.core.StoveCore;
import com.fenvozo.stovesdkcore.core.StoveCoreInterface;
import com.fenvozo.stovesdkcore.core.StoveNotifier;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.data.StoveShare;
import com.fenvozo.stovesdkcore.fragment.StoveCoreFragment;
import com.fenvozo.stovesdkcore.models.InitializeEntity;
import com.fenvozo.stovesdkcore.models.LaunchUIModel;
import com.fenvozo.stovesdkcore.models.PurchaseWebShopResult;
import com.fenvozo.stovesdkcore.models.online.OnlineSetting;
import com.fenvozo.stovesdkcore.stovevalue.StoveValueManager;
import com.fenvozo.stovesdkcore.stovevalue.StoveValueResult;
import com.fenvozo.stovesdkcore.utils.RealPathUtil;
import com.fenvozo.stovesdkcore.utils.StoveGson;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveProgress;
import com.fenvozo.stovesdkcore.utils.StoveUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract base for SDK web screens; subclasses supply the WebView and react to navigation state
 * through invalidateNavigation.
 */
public abstract class BaseWebFragment extends StoveCoreFragment
    implements StoveJSBridgeInterface {
    protected static final String TAG = "BaseWebFragment";
    private static final String INTENT_FALLBACK_URL = "browser_fallback_url";
    /**
     * Request code used by both file-chooser paths; onActivityResult only delivers a file when the
     * code matches this value and the result is OK.
     */
    protected static final int FILECHOOSER_RESULTCODE = 1;
    /**
     * The pending chooser callbacks are static, so every instance shares them; at most one legacy
     * and one array callback can be waiting, and onActivityResult clears them.
     */
    protected static ValueCallback<Uri> mUploadMessage;
    protected static ValueCallback<Uri[]> mFilePathCallback;

    protected WebView mWvContent;

    /**
     * Stays -1 until setUIID is called; closeWebview reports this number in its close message.
     */
    protected int mUIID = - 1;

    /**
     * Created fresh in each initWebView call; invoke and requestMobileAccessToken answer
     * JavaScript through it, so it is null until a WebView has been initialised.
     */
    protected StoveJSBridge mStoveJSBridge;
    /**
     * The first URL loaded into the current WebView. Null means nothing has been loaded since
     * construction or the last setWebView, and onPageFinished then uses a simpler navigation rule.
     */
    protected String mFirstUrl = null;
    /**
     * Echoed back in the LaunchUIModel sent on closeWebview; filled from the launching intent in
     * onViewCreated or by setRequestId.
     */
    private String mRequestId = "";

    private static final String GOOGLEPLAY_URL = "http://play.google.com/store/apps/";
    /**
     * Prefix for the store intent that doFallback builds from a package name.
     */
    private static final String URI_SCHEME_MARKET = "market://details?id=";
    /**
     * Called after every finished page load with flags computed in onPageFinished; isEnd is the
     * WebView's canGoForward value.
     */
    public abstract void invalidateNavigation(boolean isFirst, boolean isHistory, boolean isEnd);

    /**
     * Turns a chooser result into a URI. Below KitKat the raw data string is used; from KitKat on,
     * RealPathUtil's path gets a "file:" prefix. A null intent yields null.
     */
    private Uri getResultUri(Context context, Intent data) {
        Uri result = null;

        if (data != null) {
            String dataStr = (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
                ? data.getDataString()
                : "file:" + RealPathUtil.getRealPath(context, data.getData());
            result = Uri.parse(dataStr);
        }
        StoveLogger.d(TAG, "getResultUri : " + result);
        return result;
    }

    /**
     * Chrome client whose main job is forwarding file-picker requests from web pages to a system
     * chooser.
     */
    private class StoveWebChormeClient extends WebChromeClient {


        /**
         * The JavaScript alert, confirm and prompt hooks defer to the default WebChromeClient
         * handling.
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String
            defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        // For 3.x
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            StoveLogger.e(TAG, "openFileChooser() 3.0");

            openFileChooser(uploadMsg, "");
        }

        /**
         * Keeps the callback in mUploadMessage and starts an image-only picker, ignoring
         * acceptType. Because the activity starts it, the host activity must pass the result to
         * this fragment's onActivityResult for the callback to fire.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            StoveLogger.e(TAG, "openFileChooser() 3.0+");

            mUploadMessage = uploadMsg;

            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");

            getActivity().startActivityForResult(
                Intent.createChooser(intent, ""), FILECHOOSER_RESULTCODE
            );
        }

        // For 4.0
        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            StoveLogger.e(TAG, "openFileChooser() 4.0");

            openFileChooser(uploadMsg, "");
        }

        /**
         * Lollipop-and-later picker. It answers any callback still pending with null before
         * storing the new one, since a WebView callback left unanswered blocks later picks.
         * Returning true tells the WebView that onActivityResult will deliver the result.
         */
        @TargetApi(21)
        @Override
        public boolean onShowFileChooser(
            WebView webView, ValueCallback<Uri[]> filePathCallback,
            WebChromeClient.FileChooserParams fileChooserParams) {
            StoveLogger.d(TAG, "onShowFileChooser 5 < fileChooserParams.getAcceptTypes() : " +
                    Arrays.toString(fileChooserParams.getAcceptTypes()));

            // Answers the earlier callback with null so the previous request ends as cancelled
            // rather than hanging.
            if (mFilePathCallback != null) mFilePathCallback.onReceiveValue(null);
            mFilePathCallback = filePathCallback;

            String[] acceptTypes = fileChooserParams.getAcceptTypes();
            String newMimeType = "";
            for (String accept : acceptTypes) {
                if (accept == null || accept.length() == 0)
                    continue;

                newMimeType += accept;
                if (acceptTypes.length > 1) newMimeType += ";";
            }

            // An empty or all-blank accept list gets the fixed media type string below instead of
            // an empty MIME type.
            if (newMimeType.length() == 0) {  // wildcard
                newMimeType = "image/* video/* audio/*";
            }

            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType(newMimeType);

            getActivity().startActivityForResult(
                Intent.createChooser(intent, ""), FILECHOOSER_RESULTCODE
            );

            return true;
        }
    }

    /**
     * View client that intercepts navigation, shows and hides the progress bar around page loads,
     * and reports navigation state to the subclass.
     */
    private class StoveWebViewClient extends WebViewClient {

        /**
         * Returns true when the URL was handled natively, so the WebView does not load it, and
         * false to let the WebView load it. Checks run top to bottom and the first match wins, so
         * a URL that fits several prefixes takes the earliest branch.
         */
        private boolean customShouldOverrideUrlLoading(WebView view, String url) {
            // Drops the first 24 characters, parses the rest as &-separated key=value pairs, and
            // sends them to the game as a JSON notice. The page itself is never loaded.
            if (url.toLowerCase().startsWith("palmple://")) {
                StoveNotifier.notifyWebGameNotice(
                    StoveGson.hashMapToString(StoveUtils.stringToMap(url.substring(24), "&", "="))
                );
                return true;
            }

            // The lowercased URL is compared with the package name exactly as written. On a match
            // the URL goes to the app as a scheme intent and this screen closes.
            if (url.toLowerCase().startsWith(getContext().getPackageName())) {
                Uri uri = Uri.parse(url);
                Intent schemeIntent = new Intent();
                schemeIntent.setData(uri);
                StoveNotifier.notifyScheme(schemeIntent);
                finish();
                return true;
            }

            // On the game's inquiry page, the value after the first "=" of the query decides
            // closing. "?close=false" splits into ["close","false"] and finishes the screen. Any
            // other value, or a missing query (an exception that is only logged), falls through to
            // the final return false, so the page loads.
            if (url.contains(
                String.format("/inquiry/game_id/%s", OnlineSetting.getInstance().getGameId())
            )) {
                try {
                    URL query_url = new URL(url);
                    String close_flag = query_url.getQuery().split("=")[1];
                    if ("false".equals(close_flag)) {
                        finish();
                        return true;
                    }
                } catch (Exception e) {
                    StoveLogger.w(TAG, "Query Error...", e);
                }
            } else if (url.toLowerCase().startsWith("palmpleui")) {
                return true;
            } else if (url.toLowerCase().startsWith("kakaolink")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);

                    return true;
                } catch (ActivityNotFoundException e) {
                    StoveLogger.w(TAG, "", e);
                    return false;
                }
            } else if (url.toLowerCase().startsWith("palmpleweb")) {
                url = url.replace("palmpleweb", "http");

                StoveUtils.openNewWebPage(BaseWebFragment.this.getActivity(), url);
                return true;
            } else if (url.toLowerCase().startsWith("palmplewebs")) {
                url = url.replace("palmplewebs", "https");

                StoveUtils.openNewWebPage(BaseWebFragment.this.getActivity(), url);

                return true;
            } else if (url.toLowerCase().startsWith("stoveweb")) {
                url = url.replace("stoveweb", "http");

                StoveUtils.openNewWebPage(BaseWebFragment.this.getActivity(), url);
                return true;
            } else if (url.toLowerCase().startsWith("stovewebs")) {
                url = url.replace("stovewebs", "https");

                StoveUtils.openNewWebPage(BaseWebFragment.this.getActivity(), url);

                return true;
            } else if (url.toLowerCase().startsWith("tel")) {
                BaseWebFragment.this.getActivity().startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
                return true;
            } else if (url.toLowerCase().startsWith("market")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (android.content.ActivityNotFoundException anfe) {
                    Uri uri = Uri.parse(url);
                    view.loadUrl(GOOGLEPLAY_URL + uri.getHost() + "?" + uri.getQuery());
                }
                return true;
            } else if (url.toLowerCase().startsWith("intent://m.twitch.tv")) {
                try {
                    Intent intent = parseBrowsableIntent(url);
                    startActivity(intent);
                    return true;
                } catch (android.content.ActivityNotFoundException|java.net.URISyntaxException e) {
                    Uri uri = Uri.parse("https://twitch.app.link/");
                    Intent intent = new Intent(Intent.ACTION_VIEW,  uri);
                    startActivity(intent);
                    StoveLogger.w(TAG, e.getMessage(), e);
                }

                return true;
            } else if (url.toLowerCase().startsWith("intent")) {
                Intent intent = null;
                try {
                    intent = parseBrowsableIntent(url);
                    startActivity(intent);
                    return true;
                } catch (android.content.ActivityNotFoundException|java.net.URISyntaxException e) {
                    return doFallback(view, intent);
                }
            } else if (url.toLowerCase().contains("line://")) {
                url = url.replace("palmpleweb", "https");

                StoveUtils.openNewWebPage(BaseWebFragment.this.getActivity(), url);
                return true;
            } else if (url.toLowerCase().startsWith("appstore") ||
                url.toLowerCase().startsWith("tstore") ||
                url.toLowerCase().startsWith("onestore") ||
                url.toLowerCase().startsWith("amzn")
                ) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    intent.setData(Uri.parse(url));

                    startActivity(intent);
                    return true;
                } catch (Exception anfe) {
                    if (url.toLowerCase().startsWith("onestore") ||
                        url.toLowerCase().startsWith("tstore")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        intent.setData(Uri.parse("http://onesto.re"));

                        startActivity(intent);
                    } else if (url.toLowerCase().startsWith("appstore")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        intent.setData(Uri.parse("http://me2.do/apps"));

                        startActivity(intent);
                    } else if (url.toLowerCase().startsWith("amzn")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        intent.setData(Uri.parse("https://www.amazon.com/getandroidapp"));

                        startActivity(intent);
                    }

                }

                return true;
            } else if (url.contains("stovecommunity://") || url.contains("stovecommunitys://")) {
                try {
                    String real_url =
                        (url.contains("stovecommunity://") ?
                            url.replace("stovecommunity://", "http://") :
                            url.replace("stovecommunitys://", "https://"));
                    real_url = URLDecoder.decode(real_url, "UTF-8");

                    JSONObject parameter = new JSONObject();
                    parameter.put("ui_num", 200);
                    parameter.put("commnunity_url", real_url);
                    String jsonParam = parameter.toString();

                    FeedBridge.getInstance().openFeedMainWindow(getActivity(),
                        jsonParam, new FeedViewCloseListener() {
                            @Override
                            public void onBack(View view) {
                            }

                            @Override
                            public void onClose(View view) {
                            }
                        });
                } catch (Exception e) {
                    StoveLogger.w(TAG, e.getMessage(), e);
                }

                return true;
            } else if (url.toLowerCase().startsWith("twitch://")) {
                try {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    StoveLogger.w(TAG, e.getMessage(), e);
                }

                return true;
            }

            // Ordinary http/https and any unmatched scheme load in the WebView.
            return false;
        }

        private Intent parseBrowsableIntent(String url) throws java.net.URISyntaxException {
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            return intent;
        }

        /**
         * Fallback order: load the intent's browser_fallback_url in this WebView if present, else
         * open the store page for the intent's package, else return false so the WebView handles
         * the URL.
         */
        private boolean doFallback(WebView view, Intent intent) {
            if (intent == null) return false;

            String url = intent.getStringExtra(INTENT_FALLBACK_URL);
            if (url != null) {
                view.loadUrl(url);

                return true;
            }

            String packageName = intent.getPackage();
            if (packageName != null) {
                Intent marketIntent = new Intent(Intent.ACTION_VIEW)
                    .setData(Uri.parse(URI_SCHEME_MARKET + packageName));
                startActivity(marketIntent);

                return true;
            }

            return false;
        }

        /**
         * Older callback; routed to the same logic as the request-based overload so both paths
         * behave alike.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return customShouldOverrideUrlLoading(view, url);
        }

        /**
         * Request-based overload; it reduces the request to its URL string and uses the same
         * logic.
         */
        @TargetApi(23)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            return customShouldOverrideUrlLoading(view, url);

        }

        /**
         * Closes the progress bar opened in onPageStarted and reports navigation state to the
         * subclass.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            StoveLogger.printMessageForDelayCheck(TAG, "WebViewClient.onPageFinished(), url : " + url);
            StoveProgress.destroyProgressBar();

            StoveLogger.d(TAG, "onPageFinished url = " + url);

            if (mWvContent != null) {
                boolean isFirst = false;
                boolean isHistory = false;
                // With no recorded first URL, only back history counts: isFirst is false and
                // isHistory equals canGoBack.
                if (mFirstUrl == null) {
                    isFirst = false;
                    isHistory = mWvContent.canGoBack();
                } else {
                    isFirst =
                        TextUtils.isEmpty(mFirstUrl) || !(mFirstUrl
                            .equalsIgnoreCase(mWvContent.getUrl()) || mFirstUrl
                            .equalsIgnoreCase(mWvContent.getOriginalUrl()));
                    isHistory = (mWvContent.canGoBack() && !(mFirstUrl
                        .equalsIgnoreCase(mWvContent.getUrl()) || mFirstUrl
                        .equalsIgnoreCase(mWvContent.getOriginalUrl())));
                }
                boolean isEnd = mWvContent.canGoForward();
                invalidateNavigation(isFirst, isHistory, isEnd);
            }

            // Reads the cookies for the finished URL only to log them.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                CookieManager cookieManager = CookieManager.getInstance();
                String cookies = cookieManager.getCookie(url);
                StoveLogger.d(TAG, "cookies: " + cookies);
            }
        }

        /**
         * Opens the progress bar that onPageFinished closes.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            StoveLogger.printMessageForDelayCheck(TAG, "WebViewClient.onPageStared(), url : " + url);
            StoveProgress.createProgressBar(BaseWebFragment.this.getActivity(), true);
        }
    }

    /**
     * Does nothing while mWvContent is null, so a WebView must be assigned first. It turns on
     * JavaScript, DOM storage and file access, tags the user agent with the SDK name, disables
     * caching, installs both clients, and binds a new JS bridge whose interface is this fragment,
     * so page calls reach invoke.
     */
    private void initWebView() {

        if (mWvContent != null) {
            WebSettings settings = mWvContent.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setBuiltInZoomControls(false);
            settings.setUseWideViewPort(true);
            settings.setDomStorageEnabled(true);
            settings.setAllowFileAccess(true);
            settings.setUserAgentString(
                settings.getUserAgentString() + " STOVE_MOBILE_SDK/1.9.15.0"
            );

            // LOAD_NO_CACHE makes every load fetch from the network instead of the HTTP cache.
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Allows http sub-resources inside https pages.
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }

            mWvContent.setWebViewClient(new StoveWebViewClient());
            mWvContent.setWebChromeClient(new StoveWebChormeClient());

            // A fresh bridge per initialisation; the previous bridge object is no longer
            // referenced by this fragment after a setWebView.
            mStoveJSBridge = new StoveJSBridge();
            mStoveJSBridge.addBridgeTo(mWvContent);
            mStoveJSBridge.setBridgeInterface(this);

            // Hardware layer from KitKat on, software layer below
            if (Build.VERSION.SDK_INT >= 19) {
                mWvContent.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            } else {
                mWvContent.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }

            // Remote WebView debugging is a process-wide static switch, so enabling it here
            // affects every WebView in the app while either log flag is set.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT &&
                (StoveConfig.STOVE_FLAG_SHOW_LOG || StoveConfig.STOVE_FLAG_HELP_LOG)) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }
    }

    /**
     * Entry point for bridge calls, dispatched by action name; unknown actions are ignored. JSON
     * parse errors in purchaseItem and sendCustomAction are not caught and propagate to the
     * caller. Replies use callback(action, error, data).
     */
    @Override
    public void invoke(String action, String strParam) throws Throwable {
        StoveLogger.i(TAG, "invoke action : " + action);

        // Copies the "landing" value into "commnunity_url", adds ui_num 200, and opens the feed
        // window on the UI thread. Any JSON or open error is only logged.
        if ("openCommunity".equals(action)) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject jsonParam = new JSONObject(strParam);
                        String url = jsonParam.optString("landing");

                        jsonParam.put("ui_num", 200);
                        jsonParam.put("commnunity_url", url);

                        FeedBridge.getInstance().openFeedMainWindow(getActivity(),
                            jsonParam.toString(), new FeedViewCloseListener() {
                                @Override
                                public void onBack(View view) {
                                }

                                @Override
                                public void onClose(View view) {
                                }
                            });
                    } catch (Exception e1) {
                        StoveLogger.w(TAG, "Parameter Put Error", e1);
                    }
                }
            });
        } else if ("getAccessToken".equals(action)) {
            // The reply is sent asynchronously by requestMobileAccessToken, possibly after a token
            // refresh.
            requestMobileAccessToken();
        } else if ("purchaseItem".equals(action)) {
            // The screen closes before the item is reported. The notice is posted 500 ms later on
            // a no-argument Handler, which uses the calling thread's Looper. It always reports
            // code 0 and "Success", and nothing is sent when strParam is empty or has no item_id.
            finish();

            if (!TextUtils.isEmpty(strParam)) {

                final JSONObject jsonParam = new JSONObject(strParam);

                if (jsonParam.has("item_id")) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            StoveNotifier.notifyPurchaseWebShop(
                                new PurchaseWebShopResult(
                                    0, "Success",
                                    jsonParam.optString("item_id")));
                        }
                    }, 500);
                }
            }
        } else if ("getDeviceInfo".equals(action)) {
            // Collects game and device details into an InitializeEntity and returns them as Gson
            // JSON.
            InitializeEntity entity = new InitializeEntity();
            entity.setMarket_game_id(OnlineSetting.getInstance().getMarketGameId());
            entity.setGame_version(StoveUtils.getAppVersion(getActivity()));
            entity.setDevice_info(StoveUtils.getDeviceInfo(getActivity()));

            // Missing push values become "" because Gson leaves out null fields by default; this
            // way both keys always appear in the reply.
            String pushId = StoveShare.getPushId(getActivity());
            if (!StoveUtils.isNull(pushId)) {
                entity.setPush_id(pushId);
            } else {
                entity.setPush_id("");
            }

            String pushType = StoveShare.getPushType(getActivity());
            if (!StoveUtils.isNull(pushType)) {
                entity.setPush_type(pushType);
            } else {
                entity.setPush_type("");
            }

            Gson gson = new Gson();
            String json = gson.toJson(entity);
            mStoveJSBridge.callback("getDeviceInfo", null, json);

        } else if ("getGDSInfo".equals(action)) {
            // Returns the cached GDS info as-is. When the cache is empty, the same error object
            // goes in both the error and data slots.
            String cacheGdsInfo = StoveShare.getGdsInfo(getContext());

            if(!TextUtils.isEmpty(cacheGdsInfo)) {
                mStoveJSBridge.callback("getGDSInfo", null, cacheGdsInfo);
            } else {
                mStoveJSBridge.callback("getGDSInfo",
                    StoveJSBridge.buildError("error", "empty"),
                    StoveJSBridge.buildError("error","empty"));
            }
        } else if ("getValue".equals(action)) {
            // A parse failure leaves jsonObject null, and it is still passed to
            // StoveValueManager.getValue.
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(strParam);
            } catch (Exception e) {
                StoveLogger.w(TAG, e.getMessage(), e);
            }

            StoveValueManager valueManager = new StoveValueManager(getActivity());
            StoveValueResult resultValueObj = valueManager.getValue(jsonObject);
            Gson gson = new Gson();
            String json = gson.toJson(resultValueObj);

            // Removes api_id from the Gson output before replying. If the output cannot be
            // re-parsed, the unmodified JSON is sent instead.
            try {
                JSONObject resultJsonObject = new JSONObject(json);
                if (resultJsonObject.has("api_id")) {
                    resultJsonObject.remove("api_id");
                }
                mStoveJSBridge.callback("getValue", null, resultJsonObject.toString());
            } catch (Exception e) {
                mStoveJSBridge.callback("getValue", null, json);
            }
        } else if ("sendingDataToClient".equals(action)) {

            // Wraps the raw strParam as a string under received_data, with code 0 and api_id 35,
            // notifies the game and closes the activity. On a JSONException the error is only
            // logged and the activity stays open.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("return_code", 0);
                jsonObject.put("return_message", "Success");
                jsonObject.put("api_id", 35);
                jsonObject.put("received_data", strParam);

                StoveNotifier.notifyResult(jsonObject.toString());
                getActivity().finish();
            } catch (JSONException e) {
                StoveLogger.e(TAG, "sendingDataToClient Exception : " + e.getLocalizedMessage());
            }
        } else if ("closeWebview".equals(action)) {
            // Closes the activity, then reports the UI as closed. The message embeds mUIID, for
            // example "Closed UI - 3", or "Closed UI - -1" when setUIID was never called.
            getActivity().finish();
            StoveNotifier.notifyLaunchUI(
                new LaunchUIModel(mRequestId, 0,
                    "Closed UI - " + mUIID, mUIID)
            );
        } else if ("sendCustomAction".equals(action)) {
            // Sends the nested custom_action_info object when it is present, otherwise the whole
            // parameter string.
            JSONObject jsonInfo = new JSONObject(strParam);

            StoveLogBridge logBridge = StoveLogBridge.getInstance(getActivity());

            if(jsonInfo.has("custom_action_info")) {
                JSONObject customActionInfo = jsonInfo.getJSONObject("custom_action_info");
                logBridge.sendCustomActionJson(customActionInfo.toString(), null, -1);
            } else {
                logBridge.sendCustomActionJson(strParam, null, -1);
            }
        }

    }

    /**
     * No synchronous actions exist; every call returns null.
     */
    @Override
    public Object invokeSync(String action, String strParam) throws Throwable {
        return null;
    }

    /**
     * Replies at once when the stored token is valid. Otherwise it refreshes first and then
     * replies with whatever token is stored. The refresh resultCode is not checked, so JavaScript
     * gets an answer even after a failed refresh.
     */
    private void requestMobileAccessToken() {
        if (Stove.isValidAccessToken(getActivity())) {

            JSONObject accessTokenObject = new JSONObject();
            try {
                accessTokenObject.put("accessToken", Stove.getAccessToken(getContext()));
            } catch (JSONException e) {
                StoveLogger.w(TAG, e.getMessage(), e);
            }
            mStoveJSBridge.callback("getAccessToken", null, accessTokenObject.toString());
        } else {
            StoveCore.refreshAccessToken(
                this.getContext(), new StoveCoreInterface.OnRefreshAccessTokenCallback() {
                    @Override
                    public void onComplete(int resultCode, String resultMessage, String data) {
                        JSONObject accessTokenObject = new JSONObject();
                        try {
                            accessTokenObject.put(
                                "accessToken", Stove.getAccessToken(getContext())
                            );
                        } catch (JSONException e) {
                            StoveLogger.w(TAG, e.getMessage(), e);
                        }
                        mStoveJSBridge.callback("getAccessToken", null,
                            accessTokenObject.toString());
                    }
                }
            );
        }
    }

    /**
     * Records the first URL, builds the SDK headers, copies them into cookies, and loads. If
     * building headers or cookies throws, the error is logged and the page still loads with
     * whichever headers were added before the failure.
     */
    public void loadUrl(String url) {
        // Only the first load since construction or setWebView is recorded; later loads leave
        // mFirstUrl unchanged.
        if (mFirstUrl == null) mFirstUrl = url;

        Map<String, String> extraHeaders = new HashMap<String, String>();
        try {
            extraHeaders.put(
                "Authorization",
                Stove.getAccessToken(BaseWebFragment.this.getActivity())
            );
            // The nickname number is sent under two header names, "character_no" and
            // "characterno", with the same value.
            extraHeaders.put(
                "character_no",
                Stove.getAccountInfo().getNicknameNo() + ""
            );
            extraHeaders.put(
                "characterno",
                Stove.getAccountInfo().getNicknameNo() + ""
            );

            // Language and country joined by "-", for example "en-US"; a locale with no country
            // gives "en-".
            Locale stoveLocale = Locale.getDefault();
            extraHeaders.put(
                "Accept-Language",
                stoveLocale.getLanguage() + "-" + stoveLocale.getCountry()
            );

            extraHeaders.put(
                "OS-Type",
                "A"
            );
            extraHeaders.put(
                "OS-Version",
                Build.VERSION.SDK_INT + ""
            );
            extraHeaders.put(
                "SDK-Version",
                "1.9.15.0"
            );
            extraHeaders.put(
                "ADID",
                StoveShare.getAdvertisingId(getActivity())
            );
            extraHeaders.put(
                "GameID",
                OnlineSetting.getInstance().getGameId()
            );
            extraHeaders.put("account_type", Stove.getAccountType() + "");

            // GDS-Info and ServerID are added only when non-empty, so pages must treat them as
            // optional.
            String gdsInfo = StoveShare.getGdsInfo(getContext());
            if (!TextUtils.isEmpty(gdsInfo)) {
                extraHeaders.put("GDS-Info", gdsInfo);
            }

            String serverId = Stove.getWorld_id();
            if (!TextUtils.isEmpty(serverId)) {
                extraHeaders.put("ServerID", serverId);
            }

            StoveLogger.d(TAG, " Header : " + extraHeaders.keySet());

            // Can throw MalformedURLException for a URL without a valid scheme; the catch below
            // logs it and the load continues.
            setWebViewCookies(url, extraHeaders);

        } catch (Exception e) {
            StoveLogger.w(TAG, e.getMessage(), e);
        }

        mWvContent.loadUrl(url, extraHeaders);
    }

    /**
     * Variant without the cookie step and without a catch, so exceptions from the header lookups
     * propagate. A caller's map is filled in place, and the SDK values overwrite any caller
     * entries with the same keys.
     */
    public void loadUrl(String url, HashMap<String, String> headers) {
        if (mFirstUrl == null) mFirstUrl = url;

        Map<String, String> extraHeaders = headers;
        if (extraHeaders == null) {
            extraHeaders = new HashMap<String, String>();
        }

        extraHeaders.put(
            "Authorization",
            Stove.getAccessToken(BaseWebFragment.this.getActivity())
        );
        extraHeaders.put(
            "character_no",
            Stove.getAccountInfo().getNicknameNo() + ""
        );
        extraHeaders.put(
            "characterno",
            Stove.getAccountInfo().getNicknameNo() + ""
        );

        Locale stoveLocale = Locale.getDefault();
        extraHeaders.put(
            "Accept-Language",
            stoveLocale.getLanguage() + "-" + stoveLocale.getCountry()
        );
        extraHeaders.put(
            "OS-Type",
            "A"
        );
        extraHeaders.put(
            "OS-Version",
            Build.VERSION.SDK_INT + ""
        );
        extraHeaders.put(
            "SDK-Version",
            "1.9.15.0"
        );
        extraHeaders.put(
            "ADID",
            StoveShare.getAdvertisingId(getActivity())
        );
        extraHeaders.put(
            "GameID",
            OnlineSetting.getInstance().getGameId()
        );
        extraHeaders.put(
            "account_type",
            Stove.getAccountType() + ""
        );

        String gdsInfo = StoveShare.getGdsInfo(getContext());
        if (!TextUtils.isEmpty(gdsInfo)) {
            extraHeaders.put("GDS-Info", gdsInfo);
        }

        String serverId = Stove.getWorld_id();
        if (!TextUtils.isEmpty(serverId)) {
            extraHeaders.put("ServerID", serverId);
        }

        mWvContent.loadUrl(url, extraHeaders);
    }

    /**
     * For an OK result with FILECHOOSER_RESULTCODE, the file goes to the legacy callback if one is
     * waiting, otherwise to the array callback. Any other result answers both with null. Each
     * callback is nulled once answered, since a WebView callback may be answered only once.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == FILECHOOSER_RESULTCODE && resultCode == Activity.RESULT_OK) {
            if (mUploadMessage != null) {
                Uri data = null;
                if (intent != null && resultCode == Activity.RESULT_OK) data = intent.getData();

                mUploadMessage.onReceiveValue(getResultUri(getActivity(), intent));
                mUploadMessage = null;
            } else if (mFilePathCallback != null) {
                // A one-element array; it holds null when the intent was null.
                Uri[] result = {getResultUri(getActivity(), intent)};

                mFilePathCallback.onReceiveValue(result);
                mFilePathCallback = null;
            }
        } else {
            if (mFilePathCallback != null) mFilePathCallback.onReceiveValue(null);
            if (mUploadMessage != null) mUploadMessage.onReceiveValue(null);

            mFilePathCallback = null;
            mUploadMessage = null;
        }

        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Tears down the WebView, cancels Volley requests tagged with TAG, and closes any progress bar
     * left open by an unfinished load.
     */
    @Override
    public void onDetach() {
        StoveLogger.d(TAG, "onDetach()");

        if (mWvContent != null) {
            mWvContent.destroyDrawingCache();
            mWvContent.destroy();
            mWvContent = null;
        }

        // Matches the tag that requestWebAccessToken sets, so a pending token response cannot
        // reach a destroyed WebView.
        RequestManager.getInstance(getActivity()).getRequestQueue().cancelAll(TAG);
        StoveProgress.destroyProgressBar();

        super.onDetach();
    }

    /**
     * initWebView here expects the subclass to have assigned mWvContent already. A null WebView
     * finishes the screen, but the method still goes on to read the request id.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initWebView();

        if (mWvContent == null) {
            StoveLogger.e(TAG, "WebView is null");
            finish();
        }

        if (getActivity().getIntent() != null) {
            try {
                // getStringExtra returns null when the extra is absent, so mRequestId can be null
                // after this step.
                mRequestId = getActivity().getIntent().getStringExtra("palmple_requestid");
            } catch (Exception e) {
                mRequestId = "";
            }
            StoveLogger.i(TAG, "mRequestId : " + mRequestId);
        }
    }

    public void requestWebAccessToken(final String url) {
        StoveProgress.createProgressBar(getActivity(), true);

        JsonObjectRequest request = StoveUtils.newStoveRequest(
            getActivity(),
            Request.Method.GET,
            StoveURL.STOVE_SERVER_API_AUTH_ACCESS_TOKEN, null,
            new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    StoveProgress.destroyProgressBar();


                    // A non-zero return_code loads nothing; only the progress bar is closed.
                    if (response.optInt("return_code") == 0) {
                        String new_url =
                            url + "?token=" + response.optString("token") + "&lang=" +
                                Locale.getDefault().toString().toLowerCase();

                        Map<String, String> extraHeaders = new HashMap<String, String>();
                        extraHeaders.put(
                            "Authorization",
                            Stove.getAccessToken(BaseWebFragment.this.getActivity())
                        );

                        mFirstUrl = new_url;

                        mWvContent.loadUrl(mFirstUrl, extraHeaders);
                    }
                }
            },
            new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    StoveProgress.destroyProgressBar();

                    StoveLogger.w(TAG, "Web Access Token Error...", error);
                }
            });
        request.setTag(TAG);
        RequestManager.getInstance(getActivity()).addToRequestQueue(request);
    }

    /**
     * Stored for the close notice sent by the closeWebview action.
     */
    public void setUIID(int uiid) {
        mUIID = uiid;
    }

    /**
     * Swaps in a new WebView: it destroys the old one, cancels its pending token requests,
     * initialises the new one and clears mFirstUrl, so the next loadUrl records a new first URL.
     * Call this before loadUrl on the new view.
     */
    public void setWebView(WebView view) {
        if (mWvContent != null) {
            mWvContent.destroyDrawingCache();
            mWvContent.destroy();
            mWvContent = null;
        }

        RequestManager.getInstance(getActivity()).getRequestQueue().cancelAll(TAG);

        mWvContent = view;
        initWebView();

        mFirstUrl = null;
    }

    /**
     * Overrides the value read from the launching intent in onViewCreated.
     */
    protected void setRequestId(String requestId) {
        mRequestId = requestId;
    }

    /**
     * Mirrors every header as a cookie on the URL's host, after removing old authorization
     * cookies. Authorization is stored under the name "Authorizationm": header Authorization "t"
     * becomes cookie "Authorizationm=t". The host is passed to setCookie instead of the full URL.
     */
    private void setWebViewCookies(String url, Map<String, String> headers)
        throws MalformedURLException {
        String targetHost = new URL(url).getHost();

        CookieManager cookieManager = CookieManager.getInstance();
        StoveUtils.removeCookie(url, new String[] {"authorization", "Authorizationm"});
        cookieManager.setAcceptCookie(true);
        for (String key : headers.keySet()) {
            String headerKey = key;
            if (key.equalsIgnoreCase("Authorization")) headerKey = "Authorizationm";

            String cookieString = headerKey + "=" + headers.get(key);
            cookieManager.setCookie(targetHost, cookieString);
        }

        // Before Lollipop, CookieSyncManager must sync for the new cookies to be persisted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        }

        StoveLogger.d(TAG, "host : " + targetHost);
        StoveLogger.d(TAG, "cookie : " + cookieManager.getCookie(url));
    }
}

/*
 * Hosts an SDK web page in a WebView and links it to native code: it sets up the WebView, loads
 * pages with account and device headers mirrored as cookies, and decides what happens to each
 * navigation. A subclass provides mWvContent, either before onViewCreated or later through
 * setWebView, and draws the navigation controls through invalidateNavigation, which runs after
 * every page finishes loading. StoveWebViewClient turns custom-scheme URLs into intents, notifier
 * events or feed windows, and StoveWebChormeClient opens a content picker for uploads. Page
 * scripts call invoke through StoveJSBridge and get their answers back through
 * mStoveJSBridge.callback. Pending upload callbacks are static, so all instances share them until
 * onActivityResult resolves them.
 */
package com.fenvozo.stovesdk.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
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

import com.google.gson.Gson;
import com.fenvozo.feed.listener.FeedViewCloseListener;
import com.fenvozo.stovesdk.R;
import com.fenvozo.stovesdk.manager.RequestManager;
import com.fenvozo.stovesdk.stovejsbridge.StoveJSBridge;
import com.fenvozo.stovesdk.stovejsbridge.StoveJSBridgeInterface;
import com.fenvozo.stovesdkcore.FeedBridge;
import com.fenvozo.stovesdkcore.StoveConfig;
import com.fenvozo.stovesdkcore.StoveLogBridge;
import com.fenvozo.stovesdkcore.core.StoveCore;
import com.fenvozo.stovesdkcore.core.StoveCoreInterface;
import com.fenvozo.stovesdkcore.core.StoveNotifier;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.data.StoveShare;
import com.fenvozo.stovesdkcore.models.InitializeEntity;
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
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseWebAppFragment extends Fragment implements StoveJSBridgeInterface {
    protected static final String TAG = "BaseWebAppFragment";

    /**
     * Request code passed to startActivityForResult by every file-chooser path; onActivityResult
     * treats any other code as a cancelled upload.
     */
    protected static final int FILECHOOSER_RESULTCODE = 1;
    /**
     * Both upload callbacks are static, so they are shared across all fragment instances; at most
     * one of them is expected to be pending at a time, and onActivityResult clears whichever one
     * it answers.
     */
    protected static ValueCallback<Uri> mUploadMessage;
    protected static ValueCallback<Uri[]> mFilePathCallback;

    /**
     * Must be assigned by the subclass before onViewCreated runs, or the host activity is
     * finished; it is set back to null once destroyed in onDetach or setWebView.
     */
    protected WebView mWvContent;
    /**
     * Stays -1 until setUIID is called.
     */
    protected int mUIID = -1;
    /**
     * URL treated as the "home" page for navigation state; loadUrl records it only while it is
     * null, and setWebView resets it so the next loadUrl records a new one.
     */
    protected String mFirstUrl = null;

    /**
     * Created and attached whenever a WebView is configured; every invoke branch that answers the
     * page replies through it, so it must exist before scripts call the bridge.
     */
    private StoveJSBridge mStoveJSBridge;

    private static final String GOOGLEPLAY_URL = "http://play.google.com/store/apps/";
    private static final String URI_SCHEME_MARKET = "market://details?id=";
    private static final String INTENT_FALLBACK_URL = "browser_fallback_url";

    /**
     * Called from onPageFinished with whether a home control should show and whether back and
     * forward navigation are possible at that point.
     */
    public abstract void invalidateNavigation(boolean showHome, boolean canGoBack, boolean canGoForward);

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A subclass is expected to create mWvContent before calling through to this method,
        // usually in onCreateView.
        if (mWvContent != null) {
            WebSettings settings = mWvContent.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setBuiltInZoomControls(false);
            settings.setUseWideViewPort(true);
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            settings.setDomStorageEnabled(true);
            settings.setAllowFileAccess(true);
            // The SDK token is appended to the default user agent rather than replacing it, so
            // servers can still see the normal browser identity.
            settings.setUserAgentString(settings.getUserAgentString() + " STOVE_MOBILE_SDK/1.9.15.0");
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Lets pages served over HTTPS load HTTP subresources; this mode exists only from
                // Lollipop on.
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }

            mWvContent.setWebViewClient(new StoveWebViewClient());
            mWvContent.setWebChromeClient(new StoveWebChormeClient());
            // The bridge is created after the clients are set and is given this fragment as its
            // handler, so script calls land in invoke and invokeSync below.
            mStoveJSBridge = new StoveJSBridge();
            mStoveJSBridge.addBridgeTo(mWvContent);
            mStoveJSBridge.setBridgeInterface(this);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Third-party cookie acceptance is per WebView and only available from Lollipop;
                // older versions keep their default behaviour.
                CookieManager.getInstance().setAcceptThirdPartyCookies(mWvContent, true);
            }

            // Hardware layers from KitKat on, software layers below it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mWvContent.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            } else {
                mWvContent.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }

            // Remote debugging of page contents is turned on only when one of the SDK logging
            // flags is set.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT &&
                    (StoveConfig.STOVE_FLAG_SHOW_LOG || StoveConfig.STOVE_FLAG_HELP_LOG)) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        } else {
            StoveLogger.e(TAG, "WebView is null");
            // Without a WebView the fragment cannot work, so the whole host activity is closed.
            getActivity().finish();
        }
    }

    /**
     * onActivityResult 를 통해 이미지 첨부 시, real path 가 전달되기에 해당 값을 파싱하여 URI 리턴
     */
    private Uri getResultUri(Context context, Intent intent) {
        // Converts a picker result into the Uri given to the WebView callback; a null intent gives
        // a null Uri.
        Uri result = null;

        if (intent != null) {
            // Below KitKat the picker's data string is used as is; from KitKat on, the content Uri
            // is resolved to a file-system path and wrapped as a file: Uri.
            result = (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) ?
                    Uri.parse(intent.getDataString()) :
                    Uri.parse("file:" + RealPathUtil.getRealPath(context, intent.getData()));
        }

        StoveLogger.d(TAG, "getResultUri : " + result);
        return result;
    }

    /**
     * 이미지 및 파일 첨부를 위한 Web Chrome Client.
     */
    private class StoveWebChormeClient extends WebChromeClient {
        // For Lollipop 5.0+ Devices
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            StoveLogger.d(TAG, "onShowFileChooser 5 < fileChooserParams.getAcceptTypes() : " + Arrays.toString(fileChooserParams.getAcceptTypes()));

            // Double check that we don't have any existing callbacks
            if (mFilePathCallback != null) {
                mFilePathCallback.onReceiveValue(null);
            }

            mFilePathCallback = filePathCallback;

            String[] acceptTypes = fileChooserParams.getAcceptTypes();
            String acceptType = "";
            for (String item : acceptTypes) {
                if (item == null || item.length() == 0) {
                    continue;
                }
                acceptType += item;

                if (acceptTypes.length > 1) {
                    acceptType += ";";
                }
            }

            // When the page gives no usable accept type, such as an empty array or only empty
            // strings, the picker falls back to this combined media type string.
            if (acceptType.length() == 0) {
                acceptType = "image/* video/* audio/*";
            }

            Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
            photoPickerIntent.addCategory(Intent.CATEGORY_OPENABLE);
            photoPickerIntent.setType(acceptType);
            {
                Intent chooserIntent = Intent.createChooser(photoPickerIntent, "");
                Fragment fragment = BaseWebAppFragment.this;
                // The picker is started from the activity, not the fragment, so its result arrives
                // at the activity first and must be passed on to this fragment's onActivityResult
                // for the callback to be answered.
                fragment.getActivity().startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE);
            }
            // Returning true tells the WebView that this client owns the request and will call
            // filePathCallback later.
            return true;
        }

        // For Android < 3.0
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            StoveLogger.e(TAG, "openFileChooser() 3.0");
            openFileChooser(uploadMsg, "");
        }

        // For Android 3.0+
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            StoveLogger.e(TAG, "openFileChooser() 3.0+");
            // The pending single-file callback is stored in the shared static field and answered
            // in onActivityResult.
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            {
                Intent chooserIntent = Intent.createChooser(i, "");
                Fragment fragment = BaseWebAppFragment.this;
                fragment.getActivity().startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE);
            }
        }

        //For Android 4.1
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            StoveLogger.e(TAG, "openFileChooser() 4.0");
            // The capture hint is dropped, and the call goes to the two-argument overload with an
            // empty accept type.
            openFileChooser(uploadMsg, "");
        }

        /**
         * The three JavaScript dialog hooks pass straight to the default WebChromeClient handling.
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
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
    }

    /**
     * Stove WebView를 위한 override client.
     */
    private class StoveWebViewClient extends WebViewClient {
        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return customShouldOverrideUrlLoading(view, request.getUrl().toString());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return customShouldOverrideUrlLoading(view, url);
        }

        /**
         * Routes a navigation by testing the URL against each branch in order, and the first match
         * wins; true means the WebView must not load the URL itself, false lets it load normally.
         * Most prefix tests use the lower-cased URL, while the inquiry and community tests match
         * the URL as given.
         */
        private boolean customShouldOverrideUrlLoading(WebView view, String url) {
            // Everything from index 24 onward is parsed as key=value pairs joined by '&',
            // converted to a JSON string and sent as a web game notice; a URL shorter than 24
            // characters makes substring throw.
            if (url.toLowerCase().startsWith("palmple://")) {
                int index = 24;
                String arg = url.substring(index);
                StoveNotifier.notifyWebGameNotice(StoveGson.hashMapToString(StoveUtils.stringToMap(arg, "&", "=")));
                return true;
            } else if (url.toLowerCase().startsWith(getActivity().getPackageName())) {
                Uri uri = Uri.parse(url);
                Intent aIntent = new Intent();
                aIntent.setData(uri);
                StoveNotifier.notifyScheme(aIntent);
                getActivity().finish();
                return true;
            } else if (url.contains(String.format("/inquiry/game_id/%s", OnlineSetting.getInstance().getGameId()))) {
                try {
                    URL convertUrl = new URL(url);
                    // The first '=' splits the query, and the value after it is compared: a query
                    // of "close=false" finishes the activity. Any other value, or a missing query
                    // (which throws and is logged), leaves the URL to the final return false so
                    // the WebView loads it.
                    if ("false".equals(convertUrl.getQuery().split("=")[1])) {
                        getActivity().finish();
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
                } catch (android.content.ActivityNotFoundException anfe) {
                    StoveLogger.w(TAG, "", anfe);
                }
            } else if (url.toLowerCase().startsWith("palmpleweb")) {
                String newUrl = url.replace("palmpleweb", "http");
                StoveUtils.openNewWebPage(getActivity(), newUrl);
                return true;
            } else if (url.toLowerCase().startsWith("palmplewebs")) {
                String newUrl = url.replace("palmplewebs", "https");
                StoveUtils.openNewWebPage(getActivity(), newUrl);
                return true;
            } else if (url.toLowerCase().startsWith("stoveweb")) {
                String newUrl = url.replace("stoveweb", "http");
                StoveUtils.openNewWebPage(getActivity(), newUrl);
                return true;
            } else if (url.toLowerCase().startsWith("stovewebs")) {
                String newUrl = url.replace("stovewebs", "https");
                StoveUtils.openNewWebPage(getActivity(), newUrl);
                return true;
            } else if (url.toLowerCase().startsWith("tel")) {
                BaseWebAppFragment.this.getActivity().startActivity(new Intent(
                        Intent.ACTION_DIAL, Uri.parse(url)));
                return true;
            } else if (url.toLowerCase().startsWith("market")) {
                try {
                    Intent marketIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                    marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(marketIntent);
                } catch (ActivityNotFoundException e) {
                    Uri uri = Uri.parse(url);
                    String host = uri.getHost();
                    String query = uri.getQuery();
                    view.loadUrl(GOOGLEPLAY_URL + host + '?' + query);
                }
                return true;
            } else if (url.toLowerCase().startsWith("intent://m.twitch.tv")) {
                try {
                    Intent intent = parseBrowsableIntent(url);
                    startActivity(intent);
                    return true;
                } catch (ActivityNotFoundException | URISyntaxException e) {
                    Uri uri = Uri.parse("https://twitch.app.link/");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    StoveLogger.w(TAG, e.getMessage(), e);
                }
                return true;
            } else if (url.toLowerCase().startsWith("intent")) { // intent 포함
                Intent intent = null;
                try {
                    intent = parseBrowsableIntent(url);
                    startActivity(intent);
                    return true;
                } catch (android.content.ActivityNotFoundException | URISyntaxException ex) {
                    return doFallback(view, intent);
                }
            } else if (url.toLowerCase().contains("line://")) {
                String newUrl = url.replace("palmpleweb", "https");
                StoveUtils.openNewWebPage(getActivity(), newUrl);
                return true;
            } else if (url.toLowerCase().startsWith("appstore")
                    || url.toLowerCase().startsWith("tstore")
                    || url.toLowerCase().startsWith("onestore")
                    || url.toLowerCase().startsWith("amzn")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                    return true;
                } catch (Exception e) {
                    if (url.toLowerCase().startsWith("onestore") || url.toLowerCase().startsWith("tstore")) {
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

                    String pageUrl = "";
                    if (url.contains("stovecommunity://")) {
                        pageUrl = url.replace("stovecommunity://", "http://");
                    } else {
                        pageUrl = url.replace("stovecommunitys://", "https://");
                    }

                    pageUrl = URLDecoder.decode(pageUrl, "UTF-8");

                    JSONObject params = new JSONObject();
                    params.put("ui_num", 200);
                    params.put("commnunity_url", pageUrl);

                    // The close listener has empty back and close handlers, so this fragment takes
                    // no action when the feed window is dismissed.
                    FeedBridge.getInstance().openFeedMainWindow(getActivity(), params.toString(), new FeedViewCloseListener() {
                        @Override
                        public void onBack(View v) {
                        }

                        @Override
                        public void onClose(View v) {
                        }
                    });
                } catch (Exception ex) {
                    StoveLogger.w(TAG, ex.getMessage(), ex);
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
            } else {
                // No branch matched, so the WebView loads the URL itself.
                return false;
            }
            // Reached only by branches that fall through their if or catch, namely the inquiry and
            // external-app branches, so those URLs load in the WebView.
            return false;
        }

        private Intent parseBrowsableIntent(String url) throws URISyntaxException {
            Intent intent = Intent.parseUri(url, 0);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                intent.setSelector(null);
            }
            return intent;
        }

        /**
         * Intent Url 에 대한 ActivityNotFoundException 에러 핸들링을 위해 추가.
         * app 없을 시 market 로 이동 처리
         */
        private boolean doFallback(WebView view, Intent intent) {
            // Tries two recovery steps for an intent that no app could start: first the page's
            // fallback URL, then the store page for the intent's package; false when neither is
            // present.
            if (intent == null) {
                return false;
            }

            // Handle fallback url
            String fallbackUrl = intent.getStringExtra(INTENT_FALLBACK_URL);
            // A fallback URL carried as an intent extra is loaded inside this same WebView.
            if (fallbackUrl != null) {
                view.loadUrl(fallbackUrl);
                return true;
            }

            // Handle market intent
            String aPackage = intent.getPackage();
            // With only a package name known, the store details page for that package is opened
            // through an external intent.
            if (aPackage != null) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(URI_SCHEME_MARKET + aPackage)));
                return true;
            }

            return false;
        }

        /**
         * A progress bar is shown at every page start and removed in onPageFinished, so each load
         * is bracketed by the two calls.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            StoveLogger.printMessageForDelayCheck(TAG, "WebViewClient.onPageStarted(), url : " + url);
            StoveProgress.createProgressBar(getActivity(), true);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            StoveLogger.printMessageForDelayCheck(TAG, "WebViewClient.onPageFinished(), url : " + url);
            StoveProgress.destroyProgressBar();
            StoveLogger.d(TAG, "onPageFinished url = " + url);
            if (null != mWvContent) {
                boolean showHome = false;
                boolean forward = false;
                boolean back = false;
                // With no recorded first URL, the home control stays hidden and back simply
                // follows the WebView history.
                if (null == mFirstUrl) {
                    back = mWvContent.canGoBack();
                } else {
                    // Home shows when the current URL and the original URL both differ from
                    // mFirstUrl, ignoring case, or when mFirstUrl is empty; for a first URL of
                    // ".../home" and a current page of ".../list" with history, both home and back
                    // become true, while on ".../home" itself both are false.
                    showHome = TextUtils.isEmpty(mFirstUrl) || (!(mFirstUrl.equalsIgnoreCase(mWvContent.getUrl())) && !(mFirstUrl
                            .equalsIgnoreCase(mWvContent.getOriginalUrl())));
                    back = mWvContent.canGoBack() && !(mFirstUrl.equalsIgnoreCase(mWvContent.getUrl())) && !(mFirstUrl
                            .equalsIgnoreCase(mWvContent.getOriginalUrl()));
                }
                forward = mWvContent.canGoForward();
                invalidateNavigation(showHome, back, forward);
            }
        }
    }

    /**
     * Configures a WebView handed in through setWebView with the same settings, clients and bridge
     * as onViewCreated, apart from third-party cookie acceptance; it does nothing when mWvContent
     * is null.
     */
    private void initWebView() {
        if (mWvContent != null) {
            WebSettings settings = mWvContent.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setBuiltInZoomControls(false);
            settings.setUseWideViewPort(true);
            settings.setDomStorageEnabled(true);
            settings.setAllowFileAccess(true);
            settings.setUserAgentString(settings.getUserAgentString() + " STOVE_MOBILE_SDK/1.9.15.0");
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }

            mWvContent.setWebViewClient(new StoveWebViewClient());
            mWvContent.setWebChromeClient(new StoveWebChormeClient());

            mStoveJSBridge = new StoveJSBridge();
            mStoveJSBridge.addBridgeTo(mWvContent);
            mStoveJSBridge.setBridgeInterface(this);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mWvContent.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            } else {
                mWvContent.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT &&
                    (StoveConfig.STOVE_FLAG_SHOW_LOG || StoveConfig.STOVE_FLAG_HELP_LOG)) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }
    }

    /**
     * Answers the page's getAccessToken call; a stored valid token is returned at once, otherwise
     * a refresh runs first and the answer is sent when it completes.
     */
    private void requestMobileAccessToken() {
        if (Stove.isValidAccessToken(getActivity())) {
            JSONObject json = new JSONObject();
            try {
                json.put("accessToken", Stove.getAccessToken(getActivity()));
            } catch (JSONException e) {
                StoveLogger.w(TAG, e.getMessage(), e);
            }
            mStoveJSBridge.callback("getAccessToken", null, json.toString());
        } else {
            // The answer is sent whatever status the refresh reports, with whatever token is
            // stored by then.
            StoveCore.refreshAccessToken(getActivity(), new StoveCoreInterface.OnRefreshAccessTokenCallback() {
                @Override
                public void onComplete(int statusCode, String resultCode, String message) {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("accessToken", Stove.getAccessToken(getActivity()));
                    } catch (JSONException e) {
                        StoveLogger.w(TAG, e.getMessage(), e);
                    }
                    mStoveJSBridge.callback("getAccessToken", null, json.toString());
                }
            });
        }
    }

    @Override
    public void onDetach() {
        if (mWvContent != null) {
            mWvContent.destroyDrawingCache();
            mWvContent.destroy();
            mWvContent = null;
        }
        // Only requests queued with this fragment's TAG are cancelled; other requests in the
        // shared queue keep running.
        RequestManager.getInstance(getActivity()).getRequestQueue().cancelAll(TAG);
        StoveProgress.destroyProgressBar();
        super.onDetach();
    }

    /**
     * Swaps in a new WebView: the old one is destroyed, tagged requests are cancelled, the new one
     * is configured, and the home URL is cleared so the next loadUrl records a fresh one.
     */
    public void setWebView(WebView webView) {
        if (mWvContent != null) {
            mWvContent.destroyDrawingCache();
            mWvContent.destroy();
            mWvContent = null;
        }

        RequestManager.getInstance(getActivity()).getRequestQueue().cancelAll(TAG);
        mWvContent = webView;

        initWebView();
        // Cleared after initWebView, so navigation state is not compared against the previous
        // WebView's first page.
        mFirstUrl = null;
    }

    /**
     * 이미지 첨부를 위한 Activity Result
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == FILECHOOSER_RESULTCODE && resultCode == Activity.RESULT_OK) {
            if (mUploadMessage != null) {
                if (intent != null) {
                    if (resultCode == Activity.RESULT_OK) {
                        intent.getData();
                    }
                }
                // Both callbacks receive one Uri built by getResultUri, and the multi-file
                // callback gets it as a one-element array; each callback is cleared once answered
                // so it is called only once.
                mUploadMessage.onReceiveValue(getResultUri(getActivity(), intent));
                mUploadMessage = null;
            } else if (mFilePathCallback != null) {
                Uri[] results = new Uri[]{getResultUri(getActivity(), intent)};
                mFilePathCallback.onReceiveValue(results);
                mFilePathCallback = null;
            }
        } else {
            if (mFilePathCallback != null) mFilePathCallback.onReceiveValue(null);
            if (mUploadMessage != null) mUploadMessage.onReceiveValue(null);
            mFilePathCallback = null;
            mUploadMessage = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setUIID(int uiid) {
        mUIID = uiid;
    }

    /**
     * Loads a URL with request headers carrying account, device and game details, and also writes
     * those headers as cookies for the URL's host.
     */
    public void loadUrl(String url) {
        // Only the first URL loaded after creation, or after setWebView, becomes the home URL used
        // by onPageFinished.
        if (mFirstUrl == null) mFirstUrl = url;
        Map<String, String> header = new HashMap<>();

        // If any lookup below throws, the remaining headers and the cookies are skipped, but the
        // page is still loaded with the headers gathered so far.
        try {
            header.put("Authorization", Stove.getAccessToken(getActivity()));
            header.put("character_no", "" + Stove.getAccountInfo().getNicknameNo());
            header.put("characterno", "" + Stove.getAccountInfo().getNicknameNo());
            Locale locale = Locale.getDefault();
            // Built from the default locale: language "ko" with country "KR" gives "ko-KR", and an
            // empty country gives "ko-".
            header.put("Accept-Language", locale.getLanguage() + "-" + locale.getCountry());
            header.put("OS-Type", "A");
            header.put("OS-Version", "" + Build.VERSION.SDK_INT);
            header.put("SDK-Version", "1.9.15.0");
            header.put("ADID", StoveShare.getAdvertisingId(getActivity()));
            header.put("GameID", OnlineSetting.getInstance().getGameId());
            header.put("account_type", "" + Stove.getAccountType());

            // The GDS and server id headers are added only when their values are non-empty.
            String gdsInfo = StoveShare.getGdsInfo(getActivity());
            if (!TextUtils.isEmpty(gdsInfo)) {
                header.put("GDS-Info", gdsInfo);
            }

            String worldId = Stove.getWorld_id();
            if (!TextUtils.isEmpty(worldId)) {
                header.put("ServerID", worldId);
            }

            StoveLogger.d(TAG, " Header : " + header.keySet());
            // The same map is written as cookies, so requests the page makes later, which do not
            // carry these headers, still carry the values.
            setWebViewCookies(url, header);
        } catch (Exception e) {
            StoveLogger.w(TAG, "", e);
        }

        // Runs even after a failure above, so the page always loads, possibly without some
        // headers; mWvContent must not be null here.
        mWvContent.loadUrl(url, header);
    }

    /**
     * Sets one cookie per header on the URL's host; a malformed URL throws before any cookie
     * changes and is caught by loadUrl.
     */
    private void setWebViewCookies(String url, Map<String, String> header) throws MalformedURLException {
        String host = new URL(url).getHost();
        CookieManager cookieManager = CookieManager.getInstance();
        // Both authorization cookie names are removed before the new values are written.
        StoveUtils.removeCookie(url, new String[]{"authorization", "Authorizationm"});
        cookieManager.setAcceptCookie(true);
        for (String key : header.keySet()) {
            String cookieName = key;
            // The Authorization header is stored under a different cookie name; every other header
            // keeps its own name, for example "GameID=<id>".
            if (key.equalsIgnoreCase("Authorization")) {
                cookieName = "Authorizationm";
            }

            cookieManager.setCookie(host, cookieName + "=" + header.get(key));
        }

        // Before Lollipop, cookie changes reach storage only through CookieSyncManager, so a sync
        // is forced here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        }
        StoveLogger.d(TAG, "host : " + host);
    }

    @Override
    public void invoke(final String apiId, final String strParam) throws Throwable {
        StoveLogger.i(TAG, "invoke action : " + apiId);
        if ("openCommunity".equals(apiId)) {
            // The feed window is opened on the UI thread, because the bridge may call invoke from
            // another thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject json = new JSONObject(strParam);

                        // The page's "landing" value is copied into the same parameter object
                        // under the URL key expected by the feed, next to a fixed ui_num; a
                        // missing landing gives an empty string.
                        final String pageUrl = json.optString("landing");

                        json.put("ui_num", 200);
                        json.put("commnunity_url", pageUrl);

                        FeedBridge.getInstance().openFeedMainWindow(getActivity(), json.toString(), new FeedViewCloseListener() {
                            @Override
                            public void onBack(View v) {
                            }

                            @Override
                            public void onClose(View v) {
                            }
                        });
                    } catch (Exception e) {
                        StoveLogger.w(TAG, "Parameter Put Error", e);
                    }
                }
            });
        } else if ("getAccessToken".equals(apiId)) {
            requestMobileAccessToken();
        } else if ("purchaseItem".equals(apiId)) {
            // A web shop purchase is reported as successful as soon as the parameter has an
            // item_id; empty parameters or a missing item_id produce no notification and no
            // callback.
            if (!TextUtils.isEmpty(strParam)) {
                JSONObject json = new JSONObject(strParam);
                if (json.has("item_id")) {
                    PurchaseWebShopResult result = new PurchaseWebShopResult(0, "Success", json.getString("item_id"));
                    StoveNotifier.notifyPurchaseWebShop(result);
                }
            }

        } else if ("getDeviceInfo".equals(apiId)) {
            // Collects market game id, app version, device info and push settings into an entity
            // and returns it to the page as Gson JSON.
            InitializeEntity entity = new InitializeEntity();
            entity.setMarket_game_id(OnlineSetting.getInstance().getMarketGameId());
            entity.setGame_version(StoveUtils.getAppVersion(getActivity()));
            entity.setDevice_info(StoveUtils.getDeviceInfo(getActivity()));

            String pushId = StoveShare.getPushId(getActivity());
            StoveLogger.i(TAG, "pushId : " + pushId);

            // A missing push id or push type is sent as an empty string rather than omitted.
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

            String json = new Gson().toJson(entity);
            mStoveJSBridge.callback("getDeviceInfo", null, json);

        } else if ("getGDSInfo".equals(apiId)) {
            // A stored GDS string is returned as is; an empty one is answered with the same built
            // error object in both the error and the result slots.
            String result = StoveShare.getGdsInfo(getActivity());
            if (!TextUtils.isEmpty(result)) {
                mStoveJSBridge.callback("getGDSInfo", null, result);
            } else {
                mStoveJSBridge.callback("getGDSInfo", StoveJSBridge
                        .buildError("error", "empty"), StoveJSBridge
                        .buildError("error", "empty"));
            }

        } else if ("getValue".equals(apiId)) {
            // Unparseable parameters are logged, and null is then passed on to getValue.
            JSONObject json = null;
            try {
                json = new JSONObject(strParam);
            } catch (Exception e) {
                StoveLogger.w(TAG, e.getMessage(), e);
            }

            StoveValueResult result = new StoveValueManager(getActivity()).getValue(json);
            String jsonResult = new Gson().toJson(result);

            try {
                JSONObject json_result = new JSONObject(jsonResult);
                // The api_id field produced by Gson is removed before the result is returned to
                // the page.
                if (json_result.has("api_id")) {
                    json_result.remove("api_id");
                }

                mStoveJSBridge.callback("getValue", null, json_result.toString());
            } catch (Exception e) {
                // If the Gson output cannot be parsed again, it is sent unchanged, api_id
                // included.
                mStoveJSBridge.callback("getValue", null, jsonResult);
            }

        } else if ("sendingDataToClient".equals(apiId)) {
            JSONObject json = new JSONObject();
            try {
                json.put("return_code", 0);
                json.put("return_message", "Success");
                json.put("api_id", 35);
                json.put("received_data", strParam);
                StoveNotifier.notifyResult(json.toString());

                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Pops the back stack and also removes this fragment explicitly,
                                // which covers fragments that were added without a back-stack
                                // entry.
                                FragmentManager fragmentManager = getActivity().getFragmentManager();
                                fragmentManager.popBackStack();
                                fragmentManager.beginTransaction().remove(BaseWebAppFragment.this).commit();

                                // The overlay container with id stove_content is removed from the
                                // decor view if present, so no empty layer stays over the game.
                                ViewGroup decor = (ViewGroup) getActivity().getWindow().getDecorView();
                                if (decor != null && decor.findViewById(R.id.stove_content) != null) {
                                    decor.removeView(decor.findViewById(R.id.stove_content));
                                }
                            } catch (Exception e) {
                                StoveLogger.w(TAG, e.getMessage(), e);
                            }
                        }
                    });
                }
            } catch (JSONException e) {
                StoveLogger.e(TAG, "sendingDataToClient Exception : " + e.getLocalizedMessage());
            }
        } else if ("closeWebview".equals(apiId)) {

            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        FragmentManager fragmentManager = getActivity().getFragmentManager();
                        fragmentManager.popBackStack();
                        fragmentManager.beginTransaction().remove(BaseWebAppFragment.this).commit();

                        ViewGroup decor = (ViewGroup) getActivity().getWindow().getDecorView();
                        if (decor != null && decor.findViewById(R.id.stove_content) != null) {
                            decor.removeView(decor.findViewById(R.id.stove_content));
                        }
                    }
                });
            }

        } else if ("sendCustomAction".equals(apiId)) {
            JSONObject json = new JSONObject(strParam);
            StoveLogBridge logBridge = StoveLogBridge.getInstance(getActivity());
            if (json.has("custom_action_info")) {
                logBridge.sendCustomActionJson(json.getJSONObject("custom_action_info").toString(), null, -1);
            } else {
                logBridge.sendCustomActionJson(strParam, null, -1);
            }
        }
    }

    @Override
    public Object invokeSync(String apiId, String strParam) throws Throwable {
        return null;
    }
}

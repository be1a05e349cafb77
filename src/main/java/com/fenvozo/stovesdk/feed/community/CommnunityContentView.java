/*
 * Shows the community web page inside a dimmed overlay with a close button, and bridges that page
 * to native SDK features. init checks the network, inflates the layout, wires the WebView clients
 * and the StoveJSBridge, reads online config for the close-button delay, its side and the allowed
 * hosts, and then loads the page in community mode. The page calls invoke with an action name;
 * most actions answer at once through bridge.callback under the same name. Token and media
 * requests answer later through the ResFromNet callbacks, which rely on mInvokeAction and
 * mFileChooerData as state shared between a request and its reply. Navigation is routed by
 * FeedWebviewClient: allowed hosts stay in the WebView, special schemes and other hosts go to
 * external apps.
 */
package com.fenvozo.stovesdk.feed.community;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.fenvozo.stovesdk.api.StoveSdk;
import com.fenvozo.stovesdk.community.fragment.CommunityMainFragment;
import com.fenvozo.stovesdk.feed.R;
import com.fenvozo.stovesdk.feed.community.data.CommunityAccessTokenManager;
import com.fenvozo.stovesdk.feed.community.data.CommunityParam;
import com.fenvozo.stovesdk.feed.community.data.GuestBookInfo;
import com.fenvozo.stovesdk.feed.data.FileChooerData;
import com.fenvozo.stovesdk.feed.utils.CommunityUtil;
import com.fenvozo.stovesdk.feed.utils.CreateFeedWatcher;
import com.fenvozo.stovesdk.feed.utils.QosFeedUtils;
import com.fenvozo.stovesdk.feed.utils.RealPathUtil;
import com.fenvozo.stovesdk.feed.view.FeedWebView;
import com.fenvozo.stovesdk.feed.view.QosFeedView;
import com.fenvozo.stovesdk.feed.view.listener.FeedViewListener;
import com.fenvozo.stovesdk.stovejsbridge.StoveJSBridge;
import com.fenvozo.stovesdkcore.StoveLogBridge;
import com.fenvozo.stovesdkcore.core.StoveCore;
import com.fenvozo.stovesdkcore.core.StoveCoreInterface;
import com.fenvozo.stovesdkcore.core.StoveNotifier;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.data.StoveShare;
import com.fenvozo.stovesdkcore.models.InitializeEntity;
import com.fenvozo.stovesdkcore.models.online.OnlineSetting;
import com.fenvozo.stovesdkcore.stovevalue.StoveValueManager;
import com.fenvozo.stovesdkcore.stovevalue.StoveValueResult;
import com.fenvozo.stovesdkcore.utils.PhoneUtils;
import com.fenvozo.stovesdkcore.utils.StoveLogUtil;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveProgress;
import com.fenvozo.stovesdkcore.utils.StoveUtils;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ViewConstructor")
public class CommnunityContentView extends QosFeedView implements ResFromNet {
	private static final String TAG = CommnunityContentView.class.getSimpleName();
	/**
	 * Static, so one pending chooser callback is shared by every instance; onShowFileChooser or
	 * openFileChooser stores it and onAttachResult delivers the picked files and then clears it.
	 */
	private static ValueCallback<Uri> mUploadMessage;
	private static ValueCallback<Uri[]> mFilePathCallback;
	private static final String URI_SCHEME_MARKET = "market://details?id=";
	private static final String INTENT_FALLBACK_URL = "browser_fallback_url";
	/**
	 * Picks the community URL through QosFeedUtils, switches loadWebView to the guest book format
	 * when it is 206, and is passed to the network error log.
	 */
	private int mUiId = 0;
	private CommunityParam mCommunityParam;
	private LinearLayout mWebViewContainer;
	private ImageButton mBtnBack, mBtnClose, mBtnCloseLeft;
	/**
	 * Set only by openFileChooserFromInvoke; onAttachResult, uploadMedia and the error callbacks
	 * read or reset it.
	 */
	private FileChooerData mFileChooerData;
	private CommunityNetwork mCommunityNetwork;
	private ProgressBarDialog mProgressBarDialog;
	/**
	 * Set by loadWebView(String) and returned to the page for "requestTempCardNo"; "-1" is sent
	 * when it is null or empty.
	 */
	private String mTempCardNo;
	private Context mContext;
	/**
	 * Name of the token action waiting for a network reply; "" means none is pending. The error
	 * paths reply to it and then reset it to "".
	 */
	private String mInvokeAction="";
	private GuestBookInfo mGuestBookInfo;
	/**
	 * Taken from COMMUNITY_CLOSE_BUTTON_POSITION: any non-empty value other than "RIGHT"
	 * (case-insensitive) selects the left button; a missing or empty value leaves it false.
	 */
	private boolean mIsShowLeftCloseButton = false;
	/**
	 * Hosts from COMMUNITY_ALLOWED_HOST; hasHost matches navigation URLs against it.
	 */
	private ArrayList<String> mHostArray;
	/**
	 * Reused for repeated events; set back to null on confirm so the next event builds a fresh
	 * dialog.
	 */
	private AlertDialog mStoveAlertDialog = null;

	/**
	 * The listener goes to super before init runs, because init may call
	 * feedViewListener.closeContentView at once when there is no network. mGuestBookInfo stays
	 * null here, and the 206 branch of loadWebView dereferences it, so that id needs the other
	 * constructor.
	 */
	public CommnunityContentView(Context context, int uiid, CommunityParam communityParam, FeedViewListener listener) {
		super(context, listener);
		mUiId = uiid;
		mCommunityParam = communityParam;
		init(context);
	}

	/**
	 * Same as the first constructor, plus the guest book owner that loadWebView uses when mUiId is
	 * 206.
	 */
	public CommnunityContentView(Context context, int uiid, CommunityParam communityParam, GuestBookInfo guestBookInfo,
			FeedViewListener listener) {
		super(context, listener);
		mUiId = uiid;
		mCommunityParam = communityParam;
		mGuestBookInfo = guestBookInfo;
		init(context);
	}

	@Override
	protected void applyAccessToken() {
		super.applyAccessToken();
	}

	/**
	 * Closes the view with a result the page supplies. A null argument or the string "null" closes
	 * with 0 and "Success"; otherwise args must be JSON with both return_code and return_message.
	 * For example {"return_code":0,"return_message":"ok"} gives closeContentView(0, "ok"), while a
	 * missing key or bad JSON gives 39002 and "Invalid Param".
	 */
	public void closeCommnunity(String args) {
		if (null == feedViewListener) {
			return;
		}
		if (null == args || args.equals("null")) {
			feedViewListener.closeContentView(0, "Success");
		} else {
			int result_code = 0;
			String result_message = "";
			JSONObject data = null;
			try {
				data = new JSONObject(args);
				result_code = data.getInt("return_code");
				result_message = data.getString("return_message");
				feedViewListener.closeContentView(result_code, result_message);
			} catch (JSONException e) {
				StoveLogger.w(TAG, e.getMessage(), e);
				feedViewListener.closeContentView(39002, "Invalid Param");
			}
		}
	}

	/**
	 * Back is consumed entirely: on key down it emits 'native:back' on the page's EventBus, and
	 * the key up also returns true, so default back handling never runs and the page decides what
	 * Back does.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				feedWebView.loadUrl("javascript:EventBus.$emit('native:back');");
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Tries the fallbacks in order: a browser_fallback_url extra is loaded in this WebView; else
	 * the intent's package opens its store page; else false is returned, which the WebViewClient
	 * returns so the WebView loads the original URL itself. A null intent, as left by a failed
	 * parse, goes straight to false.
	 */
	private boolean doFallback(WebView view, Intent intent) {
		if (intent == null) {
			return false;
		}
		final String fallbackUrl = intent.getStringExtra(INTENT_FALLBACK_URL);
		if (fallbackUrl != null) {
			view.loadUrl(fallbackUrl);
			return true;
		}

		final String marketPackage = intent.getPackage();
		if (marketPackage != null) {
			final Uri marketUri = Uri.parse(URI_SCHEME_MARKET + marketPackage);
			final Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
			mContext.startActivity(marketIntent);
			return true;
		}

		return false;
	}

	@Override
	protected void hideButtonCreateFeed() {
		super.hideButtonCreateFeed();
	}

	/**
	 * Runs only while the network is connected: loading an empty URL and then stopping replaces
	 * the current page, which ends any media it is playing.
	 */
	public void ifPlayingYoutubeThenStop() {
		if (PhoneUtils.isNetworkConnected(getContext())) {
			if (feedWebView != null) {
				feedWebView.loadUrl("");
				feedWebView.stopLoading();
			}
		}
	}

	/**
	 * Order matters: the network check runs first and returns before mContext and the views are
	 * set, so on no network the view stays empty after closing with 39001. Registering
	 * stoveEventListener lets SDK events close this view, and resetting the token request time
	 * sets the base for the requestAccessToken throttle in invoke.
	 */
	protected void init(final Context context) {
		if (!StoveUtils.isAvailableNetwork(context)) {
			feedViewListener.closeContentView(39001, "Network Error");
			StoveLogUtil.sendNetworkError(context, 4, mUiId, "UNABLE_NETWORK");
			return;
		}
		StoveSdk.getInstance().setCommunityViewListener(stoveEventListener);
		setClipChildren(false);
		mContext = context;
		CommunityAccessTokenManager.initLastTimeResquestOAT(mContext);
		// Before Lollipop, CookieSyncManager must exist before setWebViewCookies calls its sync().
		if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			CookieSyncManager.createInstance(mContext);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			setLayerType(View.LAYER_TYPE_HARDWARE, null);
		}
		((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.relative_layout_community_content,
				this);

		mWebViewContainer = (LinearLayout) findViewById(R.id.linear_webview);

		layoutSwipeRefresh = (SwipeRefreshLayout) findViewById(R.id.layout_swiperefresh);
		// Pull-to-refresh is turned off; the layout is kept only for its structure.
		layoutSwipeRefresh.setEnabled(false);

		feedWebView = (FeedWebView) findViewById(R.id.webview_feed);
		feedWebView.setWebViewClient(new FeedWebviewClient());
		feedWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				StoveLogger.printMessageForDelayCheck(TAG, "WebChromeClient.onProgressChanged(), progress : " + newProgress + ", url : " + view.getUrl());
				super.onProgressChanged(view, newProgress);
			}

			@TargetApi(Build.VERSION_CODES.LOLLIPOP)
			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
				StoveLogger.d(TAG, "onShowFileChooser 5 < fileChooserParams.getAcceptTypes() : " + Arrays.toString(fileChooserParams.getAcceptTypes()));
				// Stored statically so onAttachResult can answer after the picker returns.
				mFilePathCallback = filePathCallback;

				String acceptTypes = "";
				String[] types = fileChooserParams.getAcceptTypes();
				for (int i = 0; i < types.length; i++) {
					if (types[i] != null && types[i].length() != 0) {
						acceptTypes += types[i];
						if (types.length > 1) {
							acceptTypes += ";";
						}
					}
				}

				// No usable type falls back to a space-separated list of image, video and audio.
				if (acceptTypes.length() == 0) {
					acceptTypes = "image/* video/* audio/*";
				}
				// The picker is only opened when the context is an Activity whose stove_content
				// fragment is a CommunityMainFragment; returning true tells the WebView the
				// callback will be answered, false that no chooser opened. mFilePathCallback is
				// kept even on the false paths.
				if (mContext instanceof Activity) {
					Fragment fragment = ((Activity) mContext).getFragmentManager().findFragmentById(R.id.stove_content);
					if (fragment != null && fragment instanceof CommunityMainFragment) {
						((CommunityMainFragment) fragment).startAttach(acceptTypes);
						return true;
					} else {
						return false;
					}
				} else {
					return false;
				}

			}

			// Android < 3.0
			public void openFileChooser(ValueCallback<Uri> filePathCallback) {
				// This oldest form only logs, so its callback is never stored and never answered.
				StoveLogger.d(TAG, "openFileChooser < 3.0");
			}

			// Android v3.0
			public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType) {
				StoveLogger.d(getClass().getName(), "openFileChooser 3.0 <= Android Version < 4.1 : " + acceptType);
				// Delegates with an empty capture value to the 4.1 form.
				openFileChooser(filePathCallback, acceptType, "");
			}

			// Android v4.1
			public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType, String capture) {
				StoveLogger.d(getClass().getName(), "openFileChooser 4.1 <= Android Version < 5.0 : " + acceptType + "  capture : " + capture);
				if (TextUtils.isEmpty(acceptType)) {
					acceptType = "image/* video/* audio/*";
				}
				// The single-Uri callback; only the pre-Lollipop branch of onAttachResult answers
				// it.
				mUploadMessage = filePathCallback;
				if (mContext instanceof Activity) {
					Fragment fragment = ((Activity) mContext).getFragmentManager().findFragmentById(R.id.stove_content);
					if (fragment != null && fragment instanceof CommunityMainFragment) {
						((CommunityMainFragment) fragment).startAttach(acceptType);
					}
				}
			}
		});
		// A translucent black backdrop around a white page gives the overlay look.
		setBackgroundColor(Color.parseColor("#99000000"));
		feedWebView.setBackgroundColor(Color.WHITE);
		// The bridge is attached to this WebView and routes page calls to invoke on this view.
		bridge = new StoveJSBridge();
		bridge.addBridgeTo(feedWebView);
		bridge.setBridgeInterface(this);

		// All three buttons start hidden; showButton reveals one close button after the configured
		// delay.
		mBtnBack = (ImageButton) findViewById(R.id.btnBack);
		mBtnBack.setVisibility(View.GONE);
		mBtnClose = (ImageButton) findViewById(R.id.btnClose);
		mBtnClose.setImageResource(R.drawable.selector_btn_webview_close);
		mBtnClose.setVisibility(View.GONE);
		mBtnCloseLeft = (ImageButton) findViewById(R.id.btnCloseLeft);
		mBtnCloseLeft.setImageResource(R.drawable.selector_btn_webview_close);
		mBtnCloseLeft.setVisibility(View.GONE);
		layoutViewMarginInit();
		setEventAction();
		// Resets the shared create-feed flags for this new view.
		CreateFeedWatcher.getInstance().setCreateFeed(false);
		CreateFeedWatcher.getInstance().setForceStop(false);
		// This view is the ResFromNet receiver, so token and media results come back to
		// onCommonError, onErrorResponse and onResponse.
		mCommunityNetwork = new CommunityNetwork(mContext, this);

		// The config value is in seconds and becomes milliseconds: "3" gives 3000. A non-numeric
		// value throws before assignment, so the delay stays 0 and the button appears at once.
		int webViewButtonDelayTime = 0;
		if ((OnlineSetting.getInstance().getConfigInfo() != null && OnlineSetting.getInstance().getConfigInfo().containsKey("COMMUNITY_DELAY_TIME"))
				&& !TextUtils.isEmpty(OnlineSetting.getInstance().getConfigInfo().get("COMMUNITY_DELAY_TIME"))) {
			String closeButtonDelay = OnlineSetting.getInstance().getConfigInfo().get("COMMUNITY_DELAY_TIME");
			try {
				webViewButtonDelayTime = Integer.valueOf(closeButtonDelay);
				webViewButtonDelayTime = webViewButtonDelayTime * 1000;
			} catch (Exception e) {
				StoveLogger.w(TAG, e.getMessage(), e);
			}
		}

		if ((OnlineSetting.getInstance().getConfigInfo() != null && OnlineSetting.getInstance().getConfigInfo().containsKey("COMMUNITY_CLOSE_BUTTON_POSITION"))
				&& !TextUtils.isEmpty(OnlineSetting.getInstance().getConfigInfo().get("COMMUNITY_CLOSE_BUTTON_POSITION"))) {
			if (!"RIGHT".equalsIgnoreCase(OnlineSetting.getInstance().getConfigInfo().get("COMMUNITY_CLOSE_BUTTON_POSITION"))) {
				mIsShowLeftCloseButton = true;
			} else {
				mIsShowLeftCloseButton = false;
			}

		}
		// Posted to the main looper so the visibility change runs on the UI thread after the
		// delay.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				showButton();
			}
		}, webViewButtonDelayTime);

		// The config value is URL-decoded and then parsed as an object with a "host" array, e.g.
		// %7B%22host%22%3A%5B%22a.example%22%5D%7D becomes {"host":["a.example"]} and the list
		// ["a.example"]. A failure midway keeps hosts added before it; an empty list makes hasHost
		// false, so every ordinary URL opens outside.
		mHostArray = new ArrayList<>();
		if (OnlineSetting.getInstance().getConfigInfo() != null && OnlineSetting.getInstance().getConfigInfo().containsKey("COMMUNITY_ALLOWED_HOST")
				&& !TextUtils.isEmpty(OnlineSetting.getInstance().getConfigInfo().get("COMMUNITY_ALLOWED_HOST"))) {
			String value = OnlineSetting.getInstance().getConfigInfo().get("COMMUNITY_ALLOWED_HOST");
			JSONArray jsonArray = null;

			try {
				String decodeString = URLDecoder.decode(value, "UTF-8");
				StoveLogger.d(TAG, "decodeString : " + decodeString);
				JSONObject jsonObject = new JSONObject(decodeString);
				jsonArray = jsonObject.getJSONArray("host");
				for (int i = 0; i < jsonArray.length(); i++) {
					mHostArray.add(jsonArray.getString(i));
					StoveLogger.d(TAG, "jsonArray.getString(i) : " + jsonArray.getString(i));
				}

			} catch (Exception e) {
				StoveLogger.w(TAG, e.getMessage(), e);
			}
		}

		StoveLogger.i(TAG, "mWebViewButtonDelayTime : " + webViewButtonDelayTime);
		StoveLogger.i(TAG, "mIsLeftCloseButton : " + mIsShowLeftCloseButton);

		// Outside community mode nothing loads here; a caller must call one of the loadWebView
		// methods.
		if (QosFeedUtils.isCommunityMode(mUiId)) {
			loadWebView();
		}
	}

	private void setEventAction() {
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Goes back only when the WebView has history; otherwise the tap does nothing.
				if (feedWebView.canGoBack()) {
					feedWebView.goBack();
				}
			}
		});
		mBtnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Both close buttons report the same success result.
				feedViewListener.closeContentView(0, "Success");
			}
		});
		mBtnCloseLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				feedViewListener.closeContentView(0, "Success");
			}
		});
	}

	/**
	 * The back button stays hidden; exactly one of the two close buttons is shown, on the side
	 * chosen in init.
	 */
	private void showButton() {
		mBtnBack.setVisibility(View.GONE);
		if (mIsShowLeftCloseButton) {
			mBtnClose.setVisibility(View.GONE);
			mBtnCloseLeft.setVisibility(View.VISIBLE);
		} else {
			mBtnClose.setVisibility(View.VISIBLE);
			mBtnCloseLeft.setVisibility(View.GONE);
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void invoke(String action, String args) throws Throwable {		// JAVASCRIPT CALL TO NATIVE, AND NATIVE TO JAVASCRIPT HANDSHAKE
		StoveLogger.d(TAG, "invoke action : " + action);
		StoveLogger.d(TAG, "args1: " + args);
		// requestAccessToken only asks for a token when isOverTimeResquestOAT returns true,
		// remembering the action so the async reply can answer it; otherwise it restarts the timer
		// and closes the view with -1 and "Fail".
		switch (action) {
		case "requestAccessToken":
			if (CommunityAccessTokenManager.isOverTimeResquestOAT(mContext)) {
				mInvokeAction = action;
				requestOnlineAccessToken();
			} else {
				CommunityAccessTokenManager.initLastTimeResquestOAT(mContext);
				feedViewListener.closeContentView(-1, "Fail");
			}
			break;
		// Refreshes the mobile token first; the online token is requested only after that
		// succeeds.
		case "requestAccessTokenM":
			mInvokeAction = action;
			requestMobileAccessToken();
			break;
		case "closeCommunity":
			closeCommnunity(args);
			break;
		case "requestTempCardNo":
			// Replies {"requestTempCardNo":"-1"} when no temp card number was loaded, else the
			// stored value.
			JSONObject result = new JSONObject();
			try {
				if (mTempCardNo == null || mTempCardNo.equals("")) {
					result.put("requestTempCardNo", "-1");
				} else {
					result.put("requestTempCardNo", mTempCardNo);
				}
			} catch (JSONException e) {
				StoveLogger.w(TAG, e.getMessage(), e);
			}
			bridge.callback(action, null, result.toString());
			break;
		case "openShareSheet":
			openShareSheet(action, args);
			break;
		case "getValue":
			// A parse failure passes a null object on to StoveValueManager. The Gson result has
			// api_id removed before the reply; if re-parsing it fails, the raw Gson string, api_id
			// included, is sent instead.
			JSONObject obj = null;
			try {
				obj = new JSONObject(args);
			} catch (Exception e) {
				StoveLogger.w(TAG, e.getMessage(), e);
			}
			StoveValueResult storeValueResult = new StoveValueManager(mContext).getValue(obj);
			String stoveValueString = new Gson().toJson(storeValueResult);
			try {
				JSONObject stoveValueObject = new JSONObject(stoveValueString);
				if (stoveValueObject.has("api_id")) {
					stoveValueObject.remove("api_id");
				}
				bridge.callback("getValue", null, stoveValueObject.toString());
			} catch (Exception e) {
				bridge.callback("getValue", null, stoveValueString);
			}
			break;
		case "chooseMedia":
			StoveLogger.i(TAG, "androidOS : " + Build.VERSION.RELEASE);
			// Only Android 4.4.2 on the KitKat API level opens the picker through the invoke path;
			// every other version replies at once with temp_card_no "-1".
			if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.KITKAT &&
					Build.VERSION.RELEASE.equals("4.4.2")) {
				openFileChooserFromInvoke(action, args);
			} else {
				try {
					JSONObject result1 = new JSONObject();
					result1.put("temp_card_no", "-1");
					bridge.callback("chooseMedia", null, result1.toString());
				} catch (JSONException e) {
					StoveLogger.w(TAG, e.getMessage(), e);
				}
			}
			break;
		case "getDeviceInfo":
			InitializeEntity initializeEntity = new InitializeEntity();
			initializeEntity.setMarket_game_id(OnlineSetting.getInstance().getMarketGameId());
			initializeEntity.setGame_version(StoveUtils.getAppVersion(mContext));
			initializeEntity.setDevice_info(StoveUtils.getDeviceInfo(mContext));
			String pushId = StoveShare.getPushId(mContext);
			// Null push values become "" so the fields still appear in the JSON; Gson leaves null
			// fields out by default.
			if (!StoveUtils.isNull(pushId)) {
				initializeEntity.setPush_id(pushId);
			} else {
				initializeEntity.setPush_id("");
			}
			String pushType = StoveShare.getPushType(mContext);
			if (!StoveUtils.isNull(pushType)) {
				initializeEntity.setPush_type(pushType);
			} else {
				initializeEntity.setPush_type("");
			}
			String deviceData = new Gson().toJson(initializeEntity);
			bridge.callback("getDeviceInfo", null, deviceData);
			break;
		case "getGDSInfo":
			String gdsInfo = StoveShare.getGdsInfo(getContext());

			if (!TextUtils.isEmpty(gdsInfo)) {
				bridge.callback("getGDSInfo", null, gdsInfo);
			} else {
				// An empty value sends the same error object as both the error and the result.
				bridge.callback("getGDSInfo", StoveJSBridge.buildError("error", "empty"),
						StoveJSBridge.buildError("error", "empty"));
			}
			break;
		case "syncAccessToken":
			// Only empty arguments produce a reply for this action.
			if (TextUtils.isEmpty(args)) {
				bridge.callback(action, StoveJSBridge.buildError("error", "arguments is empty"),
						StoveJSBridge.buildError("error", "arguments is empty"));
			}
			break;
		case "sendingDataToClient":
			// Wraps the page's raw args as received_data in a success result with api_id 35, e.g.
			// args "abc" gives
			// {"return_code":0,"return_message":"Success","api_id":35,"received_data":"abc"}, and
			// hands it to StoveNotifier.
			JSONObject callbackData = new JSONObject();
			try {
				callbackData.put("return_code", 0);
				callbackData.put("return_message", "Success");
				callbackData.put("api_id", 35);
				callbackData.put("received_data", args);
				StoveNotifier.notifyResult(callbackData.toString());
			} catch (JSONException e) {
				StoveLogger.e(TAG, "sendingDataToClient Exception : " + e.getLocalizedMessage());
			}
			break;
		case "sendCustomAction":
			// Args are parsed without a catch, so invalid JSON throws out of invoke. When
			// custom_action_info is present only that object is forwarded, otherwise the whole
			// args string.
			JSONObject sendActionParams = new JSONObject(args);
			StoveLogBridge logBridge = StoveLogBridge.getInstance(context);
			if (sendActionParams.has("custom_action_info")) {
				JSONObject customAction = sendActionParams.getJSONObject("custom_action_info");
				logBridge.sendCustomActionJson(customAction.toString(), null, -1);
			} else {
				logBridge.sendCustomActionJson(args, null, -1);
			}
			break;
		default:
			// Unknown actions are echoed back, e.g. action "foo" with args "{}" replies "foo__{}".
			bridge.callback(action, null, action + "__" + args);
			break;
		}
	}

	@Override
	public Object invokeSync(String action, String args) throws Throwable {
		// No action is handled synchronously; every call returns null.
		return null;
	}

	/**
	 * Compares pixel width and height of the Activity's display, so mContext must be an Activity;
	 * equal sides count as portrait.
	 */
	protected boolean isNowLandscape() {
		DisplayMetrics metrics = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;
		return width > height;
	}

	/**
	 * Values are dp turned into pixels by mathMargin; landscape adds wide side margins, portrait a
	 * tall top margin. Called from init and again on every configuration change.
	 */
	public void layoutViewMarginInit() {		// 디스플레이 방향에 따른 margin
		RelativeLayout.LayoutParams mainWebViewParams = (RelativeLayout.LayoutParams) mWebViewContainer.getLayoutParams();
		RelativeLayout.LayoutParams btnCloseParams = (RelativeLayout.LayoutParams) mBtnClose.getLayoutParams();
		RelativeLayout.LayoutParams btnCloseLeftParams = (RelativeLayout.LayoutParams) mBtnCloseLeft.getLayoutParams();
		if (isNowLandscape()) {
			mainWebViewParams.topMargin = mathMargin(25);
			mainWebViewParams.bottomMargin = mathMargin(25);
			mainWebViewParams.leftMargin = mathMargin(40);
			mainWebViewParams.rightMargin = mathMargin(40);
			btnCloseParams.topMargin = mathMargin(25);
			btnCloseParams.rightMargin = mathMargin(9);
			btnCloseLeftParams.topMargin = mathMargin(25);
			btnCloseLeftParams.leftMargin = mathMargin(9);
		} else {
			mainWebViewParams.topMargin = mathMargin(42);
			mainWebViewParams.bottomMargin = mathMargin(10);
			mainWebViewParams.leftMargin = mathMargin(10);
			mainWebViewParams.rightMargin = mathMargin(10);
			btnCloseParams.topMargin = mathMargin(11);
			btnCloseParams.rightMargin = mathMargin(11);
			btnCloseLeftParams.topMargin = mathMargin(11);
			btnCloseLeftParams.leftMargin = mathMargin(11);
		}
		mWebViewContainer.setLayoutParams(mainWebViewParams);
		mBtnClose.setLayoutParams(btnCloseParams);
		mBtnCloseLeft.setLayoutParams(btnCloseLeftParams);
	}

	public void loadWebView() {		// WebView 로딩

		showStoveProgress();
		String url = "";
		// For 206 the URL is a format string with two slots, filled with the signed-in account's
		// member and nickname numbers when the guest book is the user's own, else with the
		// owner's.
		if (mUiId == 206) {
			String orgUrl = QosFeedUtils.getCommunityUrl(mUiId);
			if (mGuestBookInfo.is_mine()) {
				url = String.format(orgUrl, Stove.getAccountInfo().getMember_no(), Stove.getAccountInfo().getNicknameNo());
			} else {
				url = String.format(orgUrl, mGuestBookInfo.getMember_no(), mGuestBookInfo.getNickname_no());
			}
		} else {
			url = getCommunityDefaultUrl();
		}

		// Cookies are written before loadUrl so the first request already carries them.
		setWebViewCookies(url);
		StoveLogger.i(TAG," getWebViewHeader() : " + getWebViewHeader());
		StoveLogger.i(TAG, "loadWebView url : " + url);
		feedWebView.loadUrl(url, getWebViewHeader());
	}

	public void loadWebView(String tempCardNo) {
		StoveLogger.i(TAG, "loadWebView tempCardNo : " + tempCardNo);

				showStoveProgress();
				mTempCardNo = tempCardNo;
				String url = getCommunityDefaultUrl();
				if (url.contains("?")) {
					url += "&temp_card_no=" + tempCardNo;
				} else {
					url += "?temp_card_no=" + tempCardNo;
				}

				setWebViewCookies(url);

				StoveLogger.i(TAG, "loadWebView url : " + url);
		StoveLogger.i(TAG,"getWebViewHeader() : " + getWebViewHeader());
		feedWebView.loadUrl(url, getWebViewHeader());
	}

	/**
	 * Converts dp to pixels with rounding: at density 2.75, 25 gives 68.75, which rounds to 69.
	 */
	public int mathMargin(int pixel) {
		return Math.round(pixel * getResources().getDisplayMetrics().density);
	}

	/**
	 * Two paths. A picker started from invoke ignores resultCode and uploads the file or, with no
	 * file, sends a chooseMedia error and resets the chooser data. Otherwise the result feeds the
	 * WebView's stored callbacks: on Lollipop and later each ClipData item's Uri for multiple
	 * picks, or the single data string; before Lollipop the resolved path. A cancel sends null to
	 * release the WebView's chooser.
	 */
	public void onAttachResult(int resultCode, Intent data) {
		if (mFileChooerData != null && mFileChooerData.isFromInvoke()) {
			if (getResultUri(getContext(), data) == null) {
				bridge.callback("chooseMedia", StoveJSBridge.buildError("error", "not found data", "-1"),
						StoveJSBridge.buildError("error", "not found data", "-1"));
				mFileChooerData.init();
			} else {
				Uri resultUri = getResultUri(getContext(), data);
				mFileChooerData.setFileUri(resultUri);
				uploadMedia(resultUri);
			}

		} else {
			if (resultCode == Activity.RESULT_OK) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					if (data.getClipData() != null) {
						ClipData clipData = data.getClipData();
						Uri[] uris = new Uri[clipData.getItemCount()];
						for (int i = 0; i < clipData.getItemCount(); i ++) {
							ClipData.Item item = clipData.getItemAt(i);
							uris[i] = item.getUri();
						}
						if (mFilePathCallback != null) {
							mFilePathCallback.onReceiveValue(uris);
						}
					} else {
						String dataString = data.getDataString();
						if (dataString != null) {
							if (mFilePathCallback != null) {
								mFilePathCallback.onReceiveValue(new Uri[]{Uri.parse(dataString)});
							}
						}
					}
				} else {
					Uri resultUri = getResultUri(getContext(), data);
					if (resultUri == null) {
						if (mUploadMessage != null) {
							mUploadMessage.onReceiveValue(null);
						}
						if (mFilePathCallback != null) {
							mFilePathCallback.onReceiveValue(null);
						}
					} else {
						if (mUploadMessage != null) {
							mUploadMessage.onReceiveValue(resultUri);
						}
						if (mFilePathCallback != null) {
							mFilePathCallback.onReceiveValue(new Uri[]{resultUri});
						}
					}
				}
			} else {
				if (mUploadMessage != null) {
					mUploadMessage.onReceiveValue(null);
				}
				if (mFilePathCallback != null) {
					mFilePathCallback.onReceiveValue(null);
				}
			}
			// Both static callbacks are cleared so a later result never reaches an old chooser.
			mUploadMessage = null;
			mFilePathCallback = null;
		}

	}

	/**
	 * A failed online token request answers the pending action with a network error and clears it;
	 * a failed media upload answers chooseMedia, resets the chooser data and dismisses the
	 * progress dialog. Other api ids are ignored.
	 */
	@Override
	public void onCommonError(int apiId, Object data) {
		if (apiId == CommunityNetwork.NET_GET_ONLINE_ACCESS_TOKEN_REQ) {
			if (!mInvokeAction.equals("")) {
				bridge.callback(mInvokeAction, StoveJSBridge.buildError("error", "Network error", "-1"),
						StoveJSBridge.buildError("error", "Network error", "-1"));
				mInvokeAction = "";
			}
		} else if (apiId == CommunityNetwork.CREEATE_FEED_MEDIA) {
			bridge.callback("chooseMedia", StoveJSBridge.buildError("error", "Network error", "-1"),
					StoveJSBridge.buildError("error", "Network error", "-1"));
			mFileChooerData.init();
			if (mProgressBarDialog != null && mProgressBarDialog.isShowing()) {
				mProgressBarDialog.dismiss();
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		layoutViewMarginInit();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	/**
	 * Handled exactly like onCommonError for the same two api ids.
	 */
	@Override
	public void onErrorResponse(int apiId, Object data) {
		if (apiId == CommunityNetwork.NET_GET_ONLINE_ACCESS_TOKEN_REQ) {
			if (!mInvokeAction.equals("")) {
				bridge.callback(mInvokeAction, StoveJSBridge.buildError("error", "Network error", "-1"),
						StoveJSBridge.buildError("error", "Network error", "-1"));
				mInvokeAction = "";
			}
		} else if (apiId == CommunityNetwork.CREEATE_FEED_MEDIA) {
			bridge.callback("chooseMedia", StoveJSBridge.buildError("error", "Network error", "-1"),
					StoveJSBridge.buildError("error", "Network error", "-1"));
			mFileChooerData.init();
			if (mProgressBarDialog != null && mProgressBarDialog.isShowing()) {
				mProgressBarDialog.dismiss();
			}
		}
	}

	@Override
	public void onResponse(int apiId, Object data) {
		if (256 == 1) {
			if (!mInvokeAction.equals("")) {
				bridge.callback(mInvokeAction, StoveJSBridge.buildError("error", "Network error", "-1"),
						StoveJSBridge.buildError("error", "Network error", "-1"));
				mInvokeAction = "";
			}
		} else if (256 == 3) {
			bridge.callback("chooseMedia", StoveJSBridge.buildError("error", "Network error", "-1"),
					StoveJSBridge.buildError("error", "Network error", "-1"));
			mFileChooerData.init();
			if (mProgressBarDialog != null && mProgressBarDialog.isShowing()) {
				mProgressBarDialog.dismiss();
			}
		}
	}

	/**
	 * args must hold accept_type and temp_card_no; getString throws when either is missing, which
	 * ends in the "arguments is empty" error. The shared FileChooerData is marked as from invoke
	 * so onAttachResult uploads the file instead of answering the WebView callbacks.
	 */
	private void openFileChooserFromInvoke(String action, String args) {
		try {
			JSONObject options = new JSONObject(args);
			String acceptType = options.getString("accept_type");
			String tempCardNo = options.getString("temp_card_no");
			mFileChooerData = FileChooerData.getInstance();
			mFileChooerData.setIsFromInvoke(true);
			mFileChooerData.setAcceptType(acceptType);
			mFileChooerData.setTempCardNo(tempCardNo);
			if (mContext instanceof Activity) {
				Fragment fragment = ((Activity) mContext).getFragmentManager().findFragmentById(R.id.stove_content);
				if (fragment != null && fragment instanceof CommunityMainFragment) {
					((CommunityMainFragment) fragment).startAttach(acceptType);
				}
			}
		} catch (Exception e) {
			StoveLogger.w(TAG, e.getMessage(), e);
			bridge.callback(action, StoveJSBridge.buildError("error", "arguments is empty", "-1"),
					StoveJSBridge.buildError("error", "arguments is empty", "-1"));
		}
	}

	/**
	 * Both shouldOverrideUrlLoading forms pass the URL string to one routing method, so older and
	 * newer platforms route the same way.
	 */
	private class FeedWebviewClient extends WebViewClient {

		@Override
		@TargetApi(Build.VERSION_CODES.N)
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			StoveLogger.i(TAG, "(Build.VERSION_CODES.N) FeedWebviewClient shouldOverrideUrlLoading : " + request.getUrl().toString());
			return customShouldOverrideUrlLoading(view, request.getUrl().toString());
		}

		@SuppressWarnings("deprecation")
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			StoveLogger.i(TAG, "FeedWebviewClient shouldOverrideUrlLoading : " + url);
			return customShouldOverrideUrlLoading(view, url);
		}

		private boolean customShouldOverrideUrlLoading(WebView view, String url) {
			StoveLogger.i(TAG, "customShouldOverrideUrlLoading : " + url);
			if (url.contains("stovebrowser://")) {
				try {
					String subUrlString = url.replace("stovebrowser://", "");
					String decodeUrlString = URLDecoder.decode(subUrlString, "UTF-8");
					boolean isValidUrl = URLUtil.isValidUrl(subUrlString);
					StoveLogger.i(TAG, "subUrlString : " + subUrlString);
					StoveLogger.i(TAG, "URLUtil.isValidUrl(subUrlString) : " + isValidUrl);

					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(decodeUrlString));
					mContext.startActivity(intent);
				} catch (Exception e) {
					StoveLogger.w(TAG, e.getMessage(), e);
				}

				return true;
			} else if (url.toLowerCase().startsWith(CommnunityContentView.this.getContext().getPackageName())) {
				Uri uri = Uri.parse(url);

				Intent intent = new Intent();
				intent.setData(uri);

				StoveNotifier.notifyScheme(intent);
				feedViewListener.closeContentView(0, "Success");
				return true;
			} else if (url.toLowerCase().startsWith("twitch://")) {
				try {
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					CommnunityContentView.this.mContext.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					StoveLogger.w(TAG, e.getMessage(), e);
				}
				return true;
			} else if (url.toLowerCase().startsWith("intent://m.twitch.tv")) {
				try {
					Intent intent;
					intent = Intent.parseUri(url, 0);
					restrictToBrowsable(intent);
					CommnunityContentView.this.mContext.startActivity(intent);
					return true;
				} catch (ActivityNotFoundException | URISyntaxException e1) {
					Uri tempUrl = Uri.parse("https://twitch.app.link/");
					Intent intent = new Intent(Intent.ACTION_VIEW, tempUrl);
					CommnunityContentView.this.mContext.startActivity(intent);
					StoveLogger.w(TAG, e1.getMessage(), e1);
					return true;
				}
			} else if (url.toLowerCase().startsWith("intent")) {
				Intent intent = null;
				try {
					intent = Intent.parseUri(url, 0);
					restrictToBrowsable(intent);
					CommnunityContentView.this.mContext.startActivity(intent);
					return true;
				} catch (ActivityNotFoundException | URISyntaxException e1) {
					return doFallback(view, intent);
				}
			} else if (!hasHost(url)) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				CommnunityContentView.this.mContext.startActivity(intent);
				return true;
			}
			// Allowed hosts load in this WebView by an explicit call, without the getWebViewHeader
			// headers, so true is returned.
			view.loadUrl(url);
			return true;
		}

		/**
		 * Adding BROWSABLE and clearing the component and the selector means the intent only
		 * resolves to activities that accept links from a browser, not to a component named inside
		 * the URL. The selector API exists from ICE_CREAM_SANDWICH_MR1.
		 */
		private void restrictToBrowsable(Intent intent) {
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			intent.setComponent(null);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
				intent.setSelector(null);
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			StoveLogger.printMessageForDelayCheck(TAG, "WebViewClient.onPageFinished(), url : " + url, true);
			// The progress bar from showStoveProgress is removed half a second after each page
			// finishes.
			view.postDelayed(new Runnable() {
				@Override
				public void run() {
					StoveProgress.destroyProgressBar();
				}
			}, 500);
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			StoveLogger.printMessageForDelayCheck(TAG, "WebViewClient.onPageStared(), url : " + url, false);
			super.onPageStarted(view, url, favicon);
		}

		@TargetApi(Build.VERSION_CODES.M)
		@Override
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
			// Both error forms only log and keep the default handling.
			StoveLogger.i(TAG, "FeedWebviewClient onReceivedError : " + request.getUrl().toString() + "  errorCode : " + error.getErrorCode() + "  description : " + error.getDescription());
			super.onReceivedError(view, request, error);
		}

		@SuppressWarnings("deprecation")
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			StoveLogger.i(TAG, "FeedWebviewClient onReceivedError : " + failingUrl + "  errorCode : " + errorCode + "  description : " + description);
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}

	/**
	 * Refreshes the mobile token through StoveCore; with code 0 and a non-null token it goes on to
	 * request the online token, whose reply arrives through the ResFromNet callbacks. Any other
	 * outcome answers the pending action with "Fail" and clears it.
	 */
	private void requestMobileAccessToken() {
		StoveCore.refreshAccessToken(getContext(), new StoveCoreInterface.OnRefreshAccessTokenCallback() {
			@Override
			public void onComplete(final int returnCode, String returnMessage, String accessToken) {
				if(returnCode == 0 && !StoveUtils.isNull(accessToken)){
					mCommunityNetwork.issueOnlineAccessToken();
				} else if (!mInvokeAction.equals("")) {
					bridge.callback(mInvokeAction, StoveJSBridge.buildError("error", "Fail", "-1"),
							StoveJSBridge.buildError("error", "Fail", "-1"));
					mInvokeAction = "";
				}
			}
		});
	}

	private void requestOnlineAccessToken() {
		// The time is recorded before the request, so the next requestAccessToken throttle counts
		// from here.
		CommunityAccessTokenManager.setLastTimeResquestOAT(mContext);
		mCommunityNetwork.issueOnlineAccessToken();
	}

	/**
	 * args must be a JSON object with a "url" string. A missing url or null args raises a
	 * NullPointerException, answered with an "is null" error; an empty url sends an "is empty"
	 * error before openNativeShareSheet is still called with it.
	 */
	private void openShareSheet(String action, String args) {
		if (QosFeedUtils.isEmptyOrNullString(action)) {
			return;
		}

		try {
			Gson gson = new Gson();
			JsonElement element = gson.fromJson(args, JsonElement.class);
			JsonObject jsonObject = element.getAsJsonObject();
			String text = jsonObject.get("url").getAsString();
			if(text.length() == 0) {
				bridge.callback(action, StoveJSBridge.buildError("error", "is empty"),
						StoveJSBridge.buildError("error", "is empty"));
			}
			openNativeShareSheet(text);
		}catch(NullPointerException e) {
			StoveLogger.w(TAG, e.getMessage(), e);
			bridge.callback(action, StoveJSBridge.buildError("error", "is null", "-1"),
					StoveJSBridge.buildError("error", "is empty"));
		}
	}

	/**
	 * Opens the system chooser for a plain-text ACTION_SEND carrying the text, titled with the
	 * share_feed string.
	 */
	private void openNativeShareSheet(String text) {
		if (QosFeedUtils.isNotEmptyOrNullString(text)) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, text);
			Intent chooserIntent = Intent.createChooser(intent, mContext.getString(R.string.share_feed));
			getContext().startActivity(chooserIntent);
		}
	}

	/**
	 * A null Intent gives null. Before KitKat the raw data string is parsed; from KitKat the
	 * content is resolved to a file path and prefixed with "file:", e.g. "/sdcard/DCIM/a.jpg"
	 * becomes "file:/sdcard/DCIM/a.jpg", which uploadMedia turns back into a File through getPath.
	 * Parsing a non-null string never yields null, so there the result is null only for a null
	 * Intent.
	 */
	private Uri getResultUri(Context context, Intent data) {
		Uri resultUri = null;
		String dataString;

		if (data != null) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
				dataString = data.getDataString();
			} else {
				dataString = "file:" + RealPathUtil.getRealPath(context, data.getData());
			}
			resultUri = Uri.parse(dataString);
		}

		StoveLogger.d(TAG, "getResultUri : " + resultUri);
		return resultUri;
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void setWebViewCookies(String url) {		// 커뮤니티 스킨용 로그인정보 및 사용정보를 쿠키에 저장
		// Old values of these names are removed for the URL first so stale login data does not
		// linger before the new values are set.
		List<String> cookieNames = Arrays.asList("authorization", "authorizationm", "authorizationr", "Authorizationm",
				"account_type", "characterNo");
		StoveUtils.removeCookie(url, cookieNames.toArray(new String[cookieNames.size()]));
		// Cookies are set for the community host taken from the URL, not the full URL.
		String domain = CommunityUtil.getCommunityHost(url);
		CookieManager cookieManager = CookieManager.getInstance();
		// Before Lollipop, cookies are synced before and after writing so the WebView sees the
		// changes.
		if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			CookieSyncManager.getInstance().sync();
		}
		cookieManager.setAcceptCookie(true);

		cookieManager.setCookie(domain, "authorization=" + CommunityAccessTokenManager.getOnlineAccessToken(mContext));
		cookieManager.setCookie(domain, "authorizationm=" + CommunityAccessTokenManager.getMobileAccessToken(context));
		cookieManager.setCookie(domain, "authorizationr=" + CommunityAccessTokenManager.getOnlineRefreshToken(mContext));
		cookieManager.setCookie(domain, "gameno=" + QosFeedUtils.getGameNo());
		cookieManager.setCookie(domain, "characterNo=" + Stove.getAccountInfo().getNicknameNo());
		cookieManager.setCookie(domain, "ADID=" + StoveShare.getAdvertisingId(mContext));
		cookieManager.setCookie(domain, "GameID=" + OnlineSetting.getInstance().getGameId());
		cookieManager.setCookie(domain, "account_type=" + Stove.getAccountType());
		String gdsInfo = StoveShare.getGdsInfo(context);
		if (!TextUtils.isEmpty(gdsInfo)) {
			cookieManager.setCookie(domain, "GDS-Info=" + gdsInfo);
		}
		Locale locale = Locale.getDefault();
		// The value joins language and country, e.g. "en-US"; a locale without a country gives
		// "ko-".
		if (locale.getLanguage() != null && locale.getLanguage().length() > 0) {
			cookieManager.setCookie(domain, "Accept-Language=" + locale.getLanguage() + "-" + locale.getCountry());
		}

		String serverId = Stove.getWorld_id();
		if (!TextUtils.isEmpty(serverId)) {
			cookieManager.setCookie(domain, "ServerID=" + serverId);
		}

		if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			CookieSyncManager.getInstance().sync();
		}

		StoveLogger.d(TAG, "doamin : " + domain);
	}


	/**
	 * Extra request headers for page loads. Accept-Language uses the same "language-country" form
	 * as the cookie; GDS-Info and ServerID are added only when they are non-empty, while ADID,
	 * GameID and account_type are always added.
	 */
	private Map<String, String> getWebViewHeader() {
		Map<String, String> extra = new HashMap<String, String>();
		extra.put("OS-Type", "A");
		extra.put("OS-Version", "" + Build.VERSION.SDK_INT);
		extra.put("SDK-Version", "1.9.15.0");

		Locale locale = Locale.getDefault();
		if (locale.getLanguage() != null && locale.getLanguage().length() > 0) {
			extra.put("Accept-Language", locale.getLanguage() + "-" + locale.getCountry());
		}

		String gdsInfo = StoveShare.getGdsInfo(context);
		if (!TextUtils.isEmpty(gdsInfo)) {
			extra.put("GDS-Info",gdsInfo);
		}

		extra.put("ADID", StoveShare.getAdvertisingId(mContext));
		extra.put("GameID", OnlineSetting.getInstance().getGameId());
		extra.put("account_type", Stove.getAccountType() + "");

		String serverid = Stove.getWorld_id();
		if (!TextUtils.isEmpty(serverid)) {
			extra.put("ServerID", serverid);
		}

		return extra;
	}

	private String getCommunityDefaultUrl() {
		String url = QosFeedUtils.getCommunityUrl(mUiId);
		if (mCommunityParam != null && mCommunityParam.getBoardKey() != null) {
			if (url.contains("?")) {
				url += "&board_key=" + mCommunityParam.getBoardKey();
			} else {
				url += "?board_key=" + mCommunityParam.getBoardKey();
			}
		}

		if (mCommunityParam != null && mCommunityParam.getExtension() != null) {
			if (mCommunityParam.getExtension().getRead() != null && mCommunityParam.getExtension().getRead().size() != 0) {
				if (url.contains("?")) {
					url += "&r_tag=";
				} else {
					url += "?r_tag=";
				}
				for (int i = 0; i < mCommunityParam.getExtension().getRead().size(); i ++) {
					url += mCommunityParam.getExtension().getRead().get(i);
					if (i != mCommunityParam.getExtension().getRead().size() - 1) {
						url += ",";
					}
				}
			}

			if (mCommunityParam.getExtension().getWrite() != null && mCommunityParam.getExtension().getWrite().size() != 0) {
				if (url.contains("?")) {
					url += "&w_tag=";
				} else {
					url += "?w_tag=";
				}
				for (int i = 0; i < mCommunityParam.getExtension().getWrite().size(); i ++) {
					url += mCommunityParam.getExtension().getWrite().get(i);
					if (i != mCommunityParam.getExtension().getWrite().size() - 1) {
						url += ",";
					}
				}
			}
		}
		return url;
	}

	/**
	 * Matches the whole host case-insensitively against each entry, so "m.a.example" does not
	 * match "a.example". An empty list or a malformed URL gives false.
	 */
	private boolean hasHost(String url) {
		if (mHostArray == null || mHostArray.size() == 0) {
			return false;
		}
		URL webUrl = null;
		try {
			webUrl = new URL(url);
		} catch (MalformedURLException e) {
			StoveLogger.w(TAG, e.getMessage(), e);
			return false;
		}
		String host = webUrl.getHost();
		StoveLogger.d(TAG, "host : " + host);
		for (int i = 0; i < mHostArray.size(); i++) {
			if (host.equalsIgnoreCase(mHostArray.get(i))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The file must exist and be no larger than COMMUNITY_MAX_MEDIA_FILE_SIZE; both failures
	 * answer chooseMedia with the same error, and an oversized file also shows a toast. The
	 * progress dialog is created once and shown on the UI thread through post, and the upload
	 * result arrives through the ResFromNet callbacks, which dismiss it on failure.
	 */
	private void uploadMedia(Uri uri) {
		File file = new File(uri.getPath());
		StoveLogger.d(TAG, "file.exists() : " + file.exists());
		if (!file.exists()) {
			bridge.callback("chooseMedia", StoveJSBridge.buildError("error", "arguments is empty", "-1"),
					StoveJSBridge.buildError("error", "arguments is empty", "-1"));
			return;
		}

		StoveLogger.d(TAG, "file.length() : " + file.length());
		if (file.length() > QosFeedUtils.COMMUNITY_MAX_MEDIA_FILE_SIZE) {
			bridge.callback("chooseMedia", StoveJSBridge.buildError("error", "arguments is empty", "-1"),
					StoveJSBridge.buildError("error", "arguments is empty", "-1"));
			Toast.makeText(mContext, R.string.too_big_image_file, Toast.LENGTH_SHORT).show();
			return;
		}

		post(new Runnable() {
			@Override
			public void run() {
				if (mProgressBarDialog == null) {
					mProgressBarDialog = new ProgressBarDialog(mContext);
				}
				if (!mProgressBarDialog.isShowing()) {
					mProgressBarDialog.show();
				}
			}
		});
		String accessToken = CommunityAccessTokenManager.getOnlineAccessToken(mContext);
		HashMap<String, String> params = new HashMap<>();
		params.put("access_token", accessToken);
		// card_no is sent empty and the upload is tied to the page by temp_card_no from the
		// chooser data.
		params.put("card_no", "");
		params.put("media_type", mFileChooerData.getMediaType());
		params.put("media_file_size", String.valueOf(file.length()));
		params.put("temp_card_no", mFileChooerData.getTempCardNo());
		params.put("game_no", QosFeedUtils.getGameNo());
		params.put("reg_type", "SYS");
		mCommunityNetwork.createFeedMedia(params, file);
	}

	/**
	 * Registered with StoveSdk in init. closeView closes the SDK view if one is set, unregisters
	 * this listener and then closes this content view with success.
	 */
	StoveCoreInterface.StoveEventListener stoveEventListener = new StoveCoreInterface.StoveEventListener() {
		@Override
		public void closeView() {
			if (StoveSdk.getInstance().getViewListener() != null) {
				StoveSdk.getInstance().getViewListener().closeView();
			}
			StoveSdk.getInstance().setCommunityViewListener(null);
			feedViewListener.closeContentView(0, "Success");
		}

		@Override
		public void notifyStoveEvent(int code, final String message, int suberrorcode, boolean isHeartBeat) {
			// Without the SDK alert, the event is forwarded and the views close at once; with it,
			// the same steps wait for the user's confirm in showStoveAlertDialog.
			if (!Stove.useStoveAlertDialog()) {
				StoveNotifier.notifyEventResult(code, message, suberrorcode, isHeartBeat);
				if (StoveSdk.getInstance().getViewListener() != null) {
					StoveSdk.getInstance().getViewListener().closeView();
				}
				StoveSdk.getInstance().setCommunityViewListener(null);
				feedViewListener.closeContentView(0, "Success");
			} else {
				showStoveAlertDialog(code, message, suberrorcode, isHeartBeat);
			}

		}
	};

	/**
	 * One dialog is reused, so a second event only replaces the message of a dialog already
	 * showing. It cannot be cancelled, so only the confirm button closes it; confirm forwards the
	 * event, unregisters the listener, closes the SDK view and then this view.
	 */
	private void showStoveAlertDialog(final int code, final String message, final int suberrorcode, final boolean isHeartBeat) {
		if (mStoveAlertDialog == null) {
			mStoveAlertDialog = new AlertDialog.Builder(mContext).create();
		}
		mStoveAlertDialog.setMessage(message);
		mStoveAlertDialog.setCancelable(false);
		mStoveAlertDialog.setButton(DialogInterface.BUTTON_POSITIVE, mContext.getString(com.fenvozo.stovesdk.R.string.passwordreset_alert_notice_changepassword_button_confirm), new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				mStoveAlertDialog = null;
				StoveNotifier.notifyEventResult(code, message, suberrorcode, isHeartBeat);
				StoveSdk.getInstance().setCommunityViewListener(null);
				if ( StoveSdk.getInstance().getViewListener() != null ) {
					StoveSdk.getInstance().getViewListener().closeView();
				}
				dialog.dismiss();
				feedViewListener.closeContentView(0, "Success");
			}
		});
		if (!mStoveAlertDialog.isShowing()) {
			mStoveAlertDialog.show();
		}
	}

	/**
	 * Posted through the view so the progress bar is created on the UI thread; onPageFinished
	 * removes it.
	 */
	public void showStoveProgress() {
		post(new Runnable() {
			public void run() {
				StoveProgress.createProgressBar(mContext, false, 1);
			}
		});
	}
}

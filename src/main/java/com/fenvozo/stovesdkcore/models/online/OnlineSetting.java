/*
 * Fetches an SDK configuration JSON for the running app, checks its required fields, and then
 * answers setting queries from the parsed result. loadSetting starts an AsyncTask. Its
 * onPreExecute picks a base host and builds two URL templates in the shared fields. doInBackground
 * downloads the versioned file, or the 0.0.0 file after a 403 or 404, parses it into settingInfo
 * and reports through the callback: 0 on success, otherwise 39999 or the HTTP code. The getters
 * read settingInfo and return fixed defaults while it is null, so they carry data only once a load
 * has parsed a file.
 */
package com.fenvozo.stovesdkcore.models.online;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.fenvozo.stovesdkcore.data.StoveShare;
import com.fenvozo.stovesdkcore.network.StoveHttpResponse;
import com.fenvozo.stovesdkcore.network.StoveUrlRequest;
import com.fenvozo.stovesdkcore.utils.StoveGson;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveToast;
import com.fenvozo.stovesdkcore.utils.StoveUtils;

import java.util.HashMap;

public class OnlineSetting implements OnlineSettingInterface {
	private final String TAG = "OnlineSetting";
	private Context ctx;

	/**
	 * Shared instance. Its ctx, URL fields and settingInfo persist across loads, and each
	 * loadSetting call overwrites them.
	 */
	private static OnlineSetting instance = null;
	/**
	 * The first %s takes the package name and the second the app version; the retry template fixes
	 * the version at 0.0.0 and takes only the package name.
	 */
	private String STOVE_CDN_URL_POSTFIX = "/sdkconfig/%s/%s/sdkconfig.json";
	private String STOVE_CDN_URL_RETRY_POSTFIX = "/sdkconfig/%s/0.0.0/sdkconfig.json";
	/**
	 * Both URLs are rebuilt by onPreExecute on each load and read by doInBackground, so the
	 * background step depends on the pre-step having run first.
	 */
	private String STOVE_CDN_URL;
	private String STOVE_CDN_URL_RETRY;


	/**
	 * Parsed configuration; it is null before any load and after a load fails on a parse error, an
	 * exception, a missing GAME_INFO or a missing market game id.
	 */
	private SettingInfo settingInfo;

	/**
	 * Lazily creates the single instance; the method is synchronized, so concurrent first calls
	 * get the same object.
	 */
	public static synchronized OnlineSetting getInstance() {
		if (instance == null) {
			synchronized (OnlineSetting.class) {
				if (instance == null) {
					instance = new OnlineSetting();
				}
			}
		}
		return instance;
	}

	/**
	 * AsyncTask runs onPreExecute and onPostExecute on the UI thread and doInBackground on a
	 * worker thread, so the callback passed in is invoked from the worker thread.
	 */
	private class OnlineSettingLoader extends AsyncTask<Void, Void, Void> {
		private Context mContext;
		private OnOnlineSettingCallback onlineSettingCallback;

		OnlineSettingLoader(OnOnlineSettingCallback onlineSettingCallback) {
			this.onlineSettingCallback = onlineSettingCallback;
		}

		@Override
		protected void onPreExecute() {
			if (mContext == null) {
				return;
			}

			// Host precedence: the environmentHost metadata wins over the prefix derived from the
			// environment metadata, and a non-empty stove.server property overrides both.
			String baseHost = null;
			String environmentHost = StoveUtils.getMetaData(mContext, "com.fenvozo.environmentHost");
			if (!TextUtils.isEmpty(environmentHost)) {
				baseHost = environmentHost;
			} else {
				String environment = StoveUtils.getMetaData(mContext, "com.fenvozo.environment");
				if (!TextUtils.isEmpty(environment)) {
					baseHost = StoveUtils.getEnvironmentPrefix(environment);
				}
			}
			// The system property stove.server (a base URL on this machine) serves sdkconfig.json instead.
			if (!TextUtils.isEmpty(System.getProperty("stove.server"))) {
				baseHost = System.getProperty("stove.server");
			}

			// With base host H, package a.b and version 1.2, the request becomes
			// H/sdkconfig/a.b/1.2/sdkconfig.json and the retry becomes
			// H/sdkconfig/a.b/0.0.0/sdkconfig.json.
			STOVE_CDN_URL = baseHost + STOVE_CDN_URL_POSTFIX;
			STOVE_CDN_URL_RETRY = baseHost + STOVE_CDN_URL_RETRY_POSTFIX;
			StoveLogger.d(TAG, "CDN : " + STOVE_CDN_URL);
		}

		public void setContext(Context mContext) {
			this.mContext = mContext;
		}

		@Override
		protected Void doInBackground(Void... params) {
			// The URLs are still unset only when onPreExecute returned early for lack of a context
			// and no earlier load had assigned them.
			if (TextUtils.isEmpty(STOVE_CDN_URL) || TextUtils.isEmpty(STOVE_CDN_URL_RETRY)) {
				settingInfo = null;
				onlineSettingCallback.onComplete(39999, "");
				return null;
			}
			// Failures while reading the advertising id are swallowed so that the configuration
			// download still proceeds.
			try {
				// START Get AdvertisingId START
				StoveShare.setAdvertisingId(ctx, StoveUtils.getAdvertisingId(ctx));
				// END Get AdvertisingId END
			} catch (Exception e) {
				//surpress
			}

			StoveUrlRequest runner = new StoveUrlRequest();
			try {
				// ctx is the outer field set by loadSetting, the same context that was handed to
				// the loader.
				String requestUrl = String.format(STOVE_CDN_URL, ctx.getPackageName(), StoveUtils.getAppVersion(ctx));

				StoveLogger.d(TAG, "requestURL : " + requestUrl);

				StoveHttpResponse cdnResponse = runner.sendGet(ctx, requestUrl);

				StoveLogger.d(TAG, "Initialize-OnlineSetting" + " " + "ReturnCode : " + cdnResponse.getReturnCode());
				// Only a 200 response is parsed; checkOnlineSettingValue then issues the single
				// callback for this load.
				if (cdnResponse.getReturnCode() == 200) {
					settingInfo = StoveGson.gson.fromJson(cdnResponse.getReturnMessage(), SettingInfo.class);
					checkOnlineSettingValue(settingInfo, onlineSettingCallback);
				} else if (cdnResponse.getReturnCode() == 403 || cdnResponse.getReturnCode() == 404) {
					StoveHttpResponse response = runner.sendGet(ctx, String.format(STOVE_CDN_URL_RETRY, ctx.getPackageName()));
					if (response.getReturnCode() == 200) {
						StoveToast.showDevToast(ctx, "Initialize-OnlineSetting", response.getReturnCode(), " loaded 0.0.0");
						settingInfo = StoveGson.gson.fromJson(response.getReturnMessage(), SettingInfo.class);
						checkOnlineSettingValue(settingInfo, onlineSettingCallback);
					} else {
						// The int and the String are concatenated, so a 404 with body "Not Found"
						// is reported as "404Not Found".
						onlineSettingCallback.onComplete(39999, response.getReturnCode() + response.getReturnMessage());
					}
				} else {
					// Any other status, for example 500, is passed through unchanged as the
					// callback code along with the response body.
					onlineSettingCallback.onComplete(cdnResponse.getReturnCode(), cdnResponse.getReturnMessage());
				}
			} catch (JsonSyntaxException jse) {
				StoveLogger.w(TAG, jse.getMessage(), jse);
				settingInfo = null;
				onlineSettingCallback.onComplete(39999, jse.toString());
			} catch (Exception e) {
				StoveLogger.w(TAG, e.getMessage(), e);
				settingInfo = null;
				onlineSettingCallback.onComplete(39999, e.toString());
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs on the UI thread after the fetch, whatever its outcome, and requests GDS info
			// only when some is already stored.
			if (!TextUtils.isEmpty(StoveShare.getGdsInfo(ctx))) {
				StoveUtils.requestGdsInfo(ctx);
			}
		}
	}


	/**
	 * Returns at once; the result arrives later through the callback on the worker thread, so
	 * getters read before then still see the previous or default settings.
	 */
	public void loadSetting(Context ctx, OnOnlineSettingCallback onlineSettingCallback) {
		StoveLogger.i(TAG, "OnlineSetting Init");
		this.ctx = ctx;
		OnlineSettingLoader osl = new OnlineSettingLoader(onlineSettingCallback);
		osl.setContext(ctx);
		osl.execute();

	}

	/**
	 * Checks run in order, and the first missing section, game id, launching zone or market game
	 * id, or a bad orientation, ends validation with 39999. The zone match ignores case and
	 * accepts dev, qa, qa2, sandbox, live and pilot.
	 */
	private void checkOnlineSettingValue(SettingInfo settingInfo, OnOnlineSettingCallback onlineSettingCallback) {
		// Only this branch and the missing market game id branch clear the cached settings. The
		// other failures keep the parsed object, so the getters return values from a file that
		// failed validation.
		if (settingInfo.getGAME_INFO() == null) {
			this.settingInfo = null;
			onlineSettingCallback.onComplete(39999, "GAMEINFO is missing. check online setting.");
		} else if (settingInfo.getSTOVE_INFO() == null) {
			onlineSettingCallback.onComplete(39999, "STOVE_INFO is missing. check online setting.");
		} else {
			if (StoveUtils.isNull(settingInfo.getGAME_INFO().getSTOVE_GAME_ID())) {
				onlineSettingCallback.onComplete(39999, "STOVE_GAME_ID is empty. check online setting.");
				return;
			}

			if (StoveUtils.isNull(settingInfo.getGAME_INFO().getSTOVE_LAUNCHING_ZONE())) {
				onlineSettingCallback.onComplete(39999, "STOVE_LAUNCHING_ZONE is empty. check online setting.");
				return;
			} else {
				String launchingZone = settingInfo.getGAME_INFO().getSTOVE_LAUNCHING_ZONE();

				// A matching zone falls through the empty block to the next check; for example
				// "LIVE" passes because the comparison ignores case.
				if (launchingZone.equalsIgnoreCase("dev")
						|| launchingZone.equalsIgnoreCase("qa")
						|| launchingZone.equalsIgnoreCase("qa2")
						|| launchingZone.equalsIgnoreCase("sandbox")
						|| launchingZone.equalsIgnoreCase("live")
						|| launchingZone.equalsIgnoreCase("pilot")) {

				} else {
					onlineSettingCallback.onComplete(39999, "STOVE_LAUNCHING_ZONE must set dev, qa, sandbox, live. check online setting.");
					return;
				}
			}

			if (StoveUtils.isNull(settingInfo.getGAME_INFO().getSTOVE_MARKET_GAME_ID())) {
				// Dropped like a missing GAME_INFO, as getMarketGameId would trim a null id.
				this.settingInfo = null;
				onlineSettingCallback.onComplete(39999, "STOVE_MARKET_GAME_ID is empty. check online setting.");
				return;
			}

			// Valid values are 0 to 2 inclusive, so 3 or -1 fails here.
			if ((settingInfo.getGAME_INFO().getSTOVE_SCREEN_ORIENTATION() < 0)
					|| (settingInfo.getGAME_INFO().getSTOVE_SCREEN_ORIENTATION() > 2)) {
				onlineSettingCallback.onComplete(39999, "STOVE_SCREEN_ORIENTATION must set 0(port), 1(land), 2(auto). check online setting.");
				return;
			}
			// Success is reported only after every check above has passed.
			onlineSettingCallback.onComplete(0, "Success");
		}
	}

	@Override
	public String getGameId() {
		String result = null;
		// Each getter follows this pattern: read the cached section if a file was parsed, or
		// otherwise return the default set just above.
		if (settingInfo != null) {
			result = settingInfo.getGAME_INFO().getSTOVE_GAME_ID();
		}

		return result;
	}

	@Override
	public String getMarketGameId() {
		String result = null;
		if (settingInfo != null) {
			// Whitespace around the market id is stripped, so " 123 " is returned as "123".
			result = settingInfo.getGAME_INFO().getSTOVE_MARKET_GAME_ID().trim();
		}

		return result;
	}

	@Override
	public boolean isShowUnregister() {
		boolean result = false;
		if (settingInfo != null) {
			result = settingInfo.getGAME_INFO().isUNREGISTER_BUTTON_DISPLAY_STATE();
		}

		return result;
	}

	@Override
	public boolean isShowWithDraw() {
		boolean result = false;
		if (settingInfo != null) {
			result = settingInfo.getGAME_INFO().isWITHDRAW_BUTTON_DISPLAY_STATE();
		}

		return result;
	}

	@Override
	public boolean isShowLogout() {
		boolean result = false;
		if (settingInfo != null) {
			result = settingInfo.getGAME_INFO().isLOGOUT_BUTTON_DISPLAY_STATE();
		}

		return result;
	}

	@Override
	public int getScreenOrientation() {
		// Without settings the orientation defaults to 2, the auto value.
		int result = 2;
		if (settingInfo != null) {
			result = settingInfo.getGAME_INFO().getSTOVE_SCREEN_ORIENTATION();
		}

		return result;
	}

	@Override
	public String getLaunchingZone() {
		// The zone is lowercased here, so a stored "QA" is returned as "qa"; with no settings the
		// result is "live".
		String result = "live";
		if (settingInfo != null) {
			result = settingInfo.getGAME_INFO().getSTOVE_LAUNCHING_ZONE().toLowerCase();
		}

		return result;
	}

	@Override
	public boolean isGamePush() {
		boolean result = false;
		if (settingInfo != null) {
			result = settingInfo.getGAME_INFO().isSTOVE_POLICY_GAME_PUSH();
		}
		return result;
	}

	@Override
	public boolean isNightPush() {
		boolean result = false;
		if (settingInfo != null) {
			result = settingInfo.getGAME_INFO().isSTOVE_POLICY_NIGHT_PUSH();
		}

		return result;
	}

	@Override
	public String getPushExposueType() {
		String result = null;
		if (settingInfo != null) {
			result = settingInfo.getGAME_INFO().getPUSH_EXPOSURE_TYPE();
		}

		return result;
	}

	@Override
	public boolean isLogging() {
		boolean result = false;
		if (settingInfo != null) {
			// Unlike the other getters, this one reads the STOVE_INFO section instead of
			// GAME_INFO.
			result = settingInfo.getSTOVE_INFO().isSTOVE_IS_LOGGING();
		}

		return result;
	}

	public SettingInfo getSettingInfo() {
		return settingInfo;
	}

	@Override
	public HashMap<String, String> getConfigInfo() {
		// The map held by SettingInfo is returned directly, so changes a caller makes to it also
		// change the cached settings.
		HashMap<String, String> result = null;
		if (settingInfo != null) {
			result = settingInfo.getCONFIG_INFO();
		}
		return result;
	}

	public static final String STOVE_SOCIAL_TYPE = "STOVE_SOCIAL_TYPE";
	public static final String CLIENT_ID = "CLIENT_ID";
	public static final String CLIENT_SECRET = "CLIENT_SECRET";
	public static final String DEFAULT_GDS_INFO = "DEFAULT_GDS_INFO";
	public static final String STOVE_DIALOG_YN = "STOVE_DIALOG_YN";
	public static final String MYCARD_PAY_URL = "MYCARD_PAY_URL";
	public static final String COUPON_URL = "COUPON_URL";
	public static final String COUPON_URL_SECOND = "COUPON_URL_SECOND";
	public static final String GDS_URL = "GDS_URL";
	public static final String RETURN_TOKEN = "RETURN_TOKEN";
	public static final String PURGE_COOKIE = "PURGE_COOKIE";
	public static final String NOTICE_RETURN_MODE_ENABLE = "NOTICE_RETURN_MODE_ENABLE";
	public static final String ENABLE_INDICATOR = "ENABLE_INDICATOR";
	public static final String ENABLE_SEND_NETWORK_ERROR_LOG = "ENABLE_SEND_NETWORK_ERROR_LOG";
	/**
	 * The constant's name differs from its value; lookups through it use the text
	 * "ENABLE_DETAIL_PURCHASE_LOG".
	 */
	public static final String PURCHASE_EXTRA_LOG_SEND = "ENABLE_DETAIL_PURCHASE_LOG";
	public static final String PUSH_NOTIFICATION_IMPORTANCE="PUSH_NOTIFICATION_IMPORTANCE";

	public static final String FACEBOOK_PERMISSIONS = "FACEBOOK_PERMISSIONS";
	public static final String THIRD_PARTY_AUTH = "THIRD_PARTY_AUTH";

	public static final String TWITTER_CALLBACK_URL = "TWITTER_CALLBACK_URL";
	public static final String SHOW_MYCARD_ERROR_DIALOG_BY_STOVE = "SHOW_MYCARD_ERROR_DIALOG_BY_STOVE";
	public static final String TRANSFER_PALMPLE_WEBVIEW_URL = "TRANSFER_PALMPLE_WEBVIEW_URL";

	public static final String CREATE_CHARACTER_IMAGE_URL = "CREATE_CHARACTER_IMAGE_URL";

	public static final String CUSTOMER_SERVICE = "CUSTOMER_SERVICE";

	public static final String COMMUNITY_ALLOWED_HOST = "COMMUNITY_ALLOWED_HOST";
	public static final String COMMUNITY_HOME_URL = "COMMUNITY_HOME_URL";
	public static final String COMMUNITY_WRITE_URL = "COMMUNITY_WRITE_URL";
	public static final String COMMUNITY_WEB_COOKIE_HOST_LIST = "COMMUNITY_WEB_COOKIE_HOST_LIST";
	public static final String COMMUNITY_GUEST_BOOK_URL = "COMMUNITY_GUEST_BOOK_URL";
	public static final String COMMUNITY_STOVE_LINK_BASE_URL = "COMMUNITY_STOVE_LINK_BASE_URL";
	public static final String COMMUNITY_DELAY_TIME = "COMMUNITY_DELAY_TIME";
	public static final String COMMUNITY_API_URL = "COMMUNITY_API_URL";
	public static final String COMMUNITY_API_CREATE_MEDIA_URL = "COMMUNITY_API_CREATE_MEDIA_URL";

	public static final String EMAIL_MAX_LENGTH = "EMAIL_MAX_LENGTH";

	public static final String COMMUNITY_IMAGE_QUALITY = "COMMUNITY_IMAGE_QUALITY";

	public static final String TERMS_TYPE_SUFFIX = "TERMS_TYPE_SUFFIX";

	public static final String COMMUNITY_CLOSE_BUTTON_POSITION = "COMMUNITY_CLOSE_BUTTON_POSITION";

	public static final String COMMUNITY_EXPIRE_MINUTE = "COMMUNITY_EXPIRE_MINUTE";

	public static final String COMMUNITY_API_ONLINE_ACCESSTOKEN_URL = "COMMUNITY_API_ONLINE_ACCESSTOKEN_URL";

	public static final String COMMUNITY_API_REONLINE_ACCESSTOKEN_URL = "COMMUNITY_API_REONLINE_ACCESSTOKEN_URL";
	public static final String COMMUNITY_CACHE_MODE = "COMMUNITY_CACHE_MODE";
	public static final String COMMUNITY_SCHEMES_LIST = "COMMUNITY_SCHEMES_LIST";
}

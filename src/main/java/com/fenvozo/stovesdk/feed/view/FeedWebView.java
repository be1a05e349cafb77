/*
 * A WebView that configures itself in every constructor through initWebview. It turns on
 * JavaScript, DOM storage, app cache, file access and automatic image loading, fixes text zoom at
 * 100% and appends an SDK tag to the user agent. It then picks a cache mode from the
 * "COMMUNITY_CACHE_MODE" online setting and falls back to LOAD_DEFAULT. Remote content debugging
 * is enabled only when the SDK log flag is set and the device runs KitKat or later.
 */
package com.fenvozo.stovesdk.feed.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.fenvozo.stovesdkcore.StoveConfig;
import com.fenvozo.stovesdkcore.models.online.OnlineSetting;
import com.fenvozo.stovesdkcore.utils.StoveLogger;

@SuppressLint("NewApi")
public class FeedWebView extends WebView {

	private static final String TAG = FeedWebView.class.getSimpleName();

	@SuppressWarnings("deprecation")
	public FeedWebView(final Context context) {
		super(context);
		initWebview();
	}

	public FeedWebView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		initWebview();
	}

	public FeedWebView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		initWebview();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public FeedWebView(final Context context, final AttributeSet attrs, final int defStyle, final int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		initWebview();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebview() {
		final WebSettings webSettings = getSettings();
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setBuiltInZoomControls(false); // 줌 버튼 없애기
		webSettings.setDomStorageEnabled(true); // 스토리지 활성화
		// TODO : setAppCacheEnabled deprecated
		webSettings.setAppCacheEnabled(true); // 앱캐시 활성화
		webSettings.setAllowFileAccess(true); // 파일 접근 허용
		webSettings.setJavaScriptEnabled(true); // js 활성화
		webSettings.setLoadWithOverviewMode(true); // 컨텐츠 사이즈에 맞춰 로딩
		webSettings.setUseWideViewPort(false); // html viewport meta 태그 미사용
		webSettings.setTextZoom(100); // fontsize 고정
		// The tag is appended to the platform's default agent string, and each instance has its
		// own settings, so every view sends it exactly once.
		webSettings.setUserAgentString(webSettings.getUserAgentString() + " STOVE_MOBILE_SDK/1.9.15.0");
		StoveLogger.i(TAG, "userAgent : " + webSettings.getUserAgentString());

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// From Lollipop on, compatibility mode lets an HTTPS page load some HTTP resources.
			// Older versions have no such setting.
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}


		if (StoveConfig.STOVE_FLAG_SHOW_LOG) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				setWebContentsDebuggingEnabled(true);
			}
		}
		// Hardware layers are used from KitKat on, and software layers are used below that.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setLayerType(View.LAYER_TYPE_HARDWARE, null);
		}else{
			setLayerType(View.LAYER_TYPE_SOFTWARE , null);
		}


		//online setting 값에서 cache 여부 setting 추가
		if(OnlineSetting.getInstance().getConfigInfo()!=null && OnlineSetting.getInstance().getConfigInfo().containsKey("COMMUNITY_CACHE_MODE")) {

			// -1 equals WebSettings.LOAD_DEFAULT, so a value that fails to parse as an integer
			// ends up in the LOAD_DEFAULT case.
			int cache_mode = -1;

			//cash mode get
			try {
				// The setting must be stored as a String holding an integer. For example, "2"
				// parses to 2, which is LOAD_NO_CACHE.
				cache_mode = Integer.parseInt((String) OnlineSetting.getInstance().getConfigInfo().get("COMMUNITY_CACHE_MODE"));
			} catch (final NumberFormatException e) {
				StoveLogger.w(TAG, "error", e);
			}

			// Each known constant (-1, 0, 1, 2, 3) is applied as is. Any other number, such as 7,
			// falls through to the default branch.
			switch (cache_mode) {

				case WebSettings.LOAD_DEFAULT:
					webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
					StoveLogger.d(TAG, "cache mode: LOAD_DEFAULT");
					break;

				case WebSettings.LOAD_NORMAL:
					webSettings.setCacheMode(WebSettings.LOAD_NORMAL); // deprecated
					StoveLogger.d(TAG, "cache mode: LOAD_NORMAL(deprecated)");
					break;

				case WebSettings.LOAD_CACHE_ELSE_NETWORK:
					webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
					StoveLogger.d(TAG, "cache mode: LOAD_CACHE_ELSE_NETWORK");
					break;

				case WebSettings.LOAD_NO_CACHE:
					webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
					StoveLogger.d(TAG, "cache mode: LOAD_NO_CACHE");
					break;

				case WebSettings.LOAD_CACHE_ONLY:
					webSettings.setCacheMode(WebSettings.LOAD_CACHE_ONLY);
					StoveLogger.d(TAG, "cache mode: LOAD_CACHE_ONLY");
					break;

				default:
					webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
					StoveLogger.d(TAG, "cache mode: LOAD_DEFAULT(default)");
					break;
			}

		} else {
			// This branch runs when the config map is null or lacks the key.
			webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
			StoveLogger.d(TAG, "cache mode: LOAD_DEFAULT(not setting)");
		}
	}
}

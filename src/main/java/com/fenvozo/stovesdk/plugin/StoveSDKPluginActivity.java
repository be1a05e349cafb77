package com.fenvozo.stovesdk.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.widget.Toast;

import androidx.multidex.MultiDex;

import com.fenvozo.stovesdk.R;
import com.fenvozo.stovesdk.api.StoveSdk;
import com.fenvozo.stovesdkcore.StoveLogBridge;
import com.fenvozo.stovesdkcore.StoveMarketingToolsBridge;
import com.fenvozo.stovesdkcore.core.StoveNotifier;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.models.BaseResult;
import com.fenvozo.stovesdkcore.presenter.AppAuthPresenter;
import com.fenvozo.stovesdkcore.utils.Packet;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveUtils;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unity host activity. Its static methods are called from Unity and act on
 * UnityPlayer.currentActivity, so they need a live activity.
 */
public class StoveSDKPluginActivity extends UnityPlayerActivity {
	private static final String TAG = "StoveSDKPluginActivity";
	public static final String VERSION = "1.6.7";

	/**
	 * 플러그인 권한체크 REQUEST CODE
	 */
	private static final int REQ_PERMISSION = 9999;

	/**
	 * Back 키에 대한 Back Stack 처리를 위한 값
	 * 
	 * 짧은 시간 내에 연속해서 들어오는 pop 요청을 일정 시간 동안 무시
	 */
	private static AtomicBoolean mAbIgnore = new AtomicBoolean(false);

	/**
	 * Back stack pop을 일정 시간 동안만 무시하기 위한 타이머용 핸들러
	 */
	private static Handler mDelayHandler = new Handler() {
		// Clears the flag for any message. isPopBackStack only ever posts what=0.
		public void dispatchMessage(Message msg) {
			// 0.5초 후 back stack pop 요청 무시 해제
			mAbIgnore.set(false);
		}
	};

	/**
	 * 자동로그인 여부를 반환한다.
	 * 
	 * @return
	 *         <li>true : 자동로그인 설정</li>
	 *         <li>false : 자동로그인 해제</li>
	 */
	public static boolean getAutoLoginStatus() {
		return StoveSdk.getInstance()
				.getAutoLoginStatus(UnityPlayer.currentActivity);
	}

	private native void mimiminit();

	/**
	 * STOVE SDK에서 사용하는 프로바이더의 버전을 반환한다.
	 */
	public static String getVersions() {

		String result = "";
		result += "StoveSDKPluginActivity Ver." + VERSION;
		result += "\r\nStoveSDKOrigin Ver."
				+ StoveSdk.getInstance().getVersionSDKOrigin();
		result += "\r\nFacebook Ver."
				+ StoveSdk.getInstance().getVersionFacebook();
		return result;
	}

	private AppAuthPresenter mPresenter;

	/**
	 * Same as invoke(iAPIID, null), so the SDK receives an empty JSON object.
	 */
	public static String invoke(int iAPIID) {
		StoveLogger.d(TAG, "[invoke:1] start >>>>>> iAPIID [" + iAPIID + "]");

		String requestId = invoke(iAPIID, null);

		StoveLogger.d(TAG, "[invoke:1] end   >>>>>> iAPIID [" + iAPIID + "]"
				+ " RequestID [" + requestId + "]");
		return requestId;
	}

	/**
	 * @method invoke
	 * @param iAPIID
	 * @param strParam
	 * @return requestId
	 */
	public static String invoke(final int iAPIID, final String strParam) {
		StoveLogger.d(TAG, "[invoke:2] start >>>>>> iAPIID [" + iAPIID + "]"
				+ " Param [" + strParam + "]");

		// The id is returned to the caller before the posted task runs. When called on the UI
		// thread, runOnUiThread runs the task at once instead.
		final String strRequestID = Packet.nextID();
		final Activity activity = UnityPlayer.currentActivity;
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				JSONObject jsonParams = null;
				// Null, empty and malformed parameter strings all become an empty JSONObject, so
				// StoveSdk.invoke never receives null.
				if (strParam == null || strParam.length() == 0) {
					jsonParams = null;
				} else {
					try {
						jsonParams = new JSONObject(strParam);
					} catch (JSONException ex) {
						StoveLogger.w(TAG, ex.getMessage(), ex);
						jsonParams = null;
					}
				}

				if (jsonParams == null) {
					jsonParams = new JSONObject();
				}

				// / call Invoke API.
				StoveLogger.d(TAG, "[invoke 2] call invoke AppID [" + iAPIID
						+ "] param [" + strParam + "] Request ID ["
						+ strRequestID + "]");
				StoveSdk.getInstance().invoke(activity, iAPIID, jsonParams,
						strRequestID);
			}

		});

		StoveLogger.d(TAG, "[invoke:2] end   >>>>>> iAPIID [" + iAPIID + "]"
				+ " Param [" + strParam + "] RequestID [" + strRequestID + "]");
		return strRequestID;
	}

	/**
	 * back stack을 pop한다. 일정 시간 내의 연속 요청은 무시한다.
	 * 
	 * @return pop 했거나 요청을 무시한 경우 true
	 */
	public static boolean isPopBackStack() {

		// The first call opens a 500 ms window. Calls inside that window return true without
		// popping anything.
		if (mAbIgnore.get() == false) {
			mDelayHandler.sendEmptyMessageDelayed(0, 500);
			mAbIgnore.set(true);
		} else {
			return true;
		}

		Activity activity = UnityPlayer.currentActivity;

		// False means no back stack entry existed, so nothing was popped.
		if (activity.getFragmentManager().getBackStackEntryCount() > 0) {
			StoveSdk.getInstance().popBackStack(UnityPlayer.currentActivity);
			return true;
		} else {
			return false;
		}
	}

	public static void marketingToolsEventMessage(String message) {

		// Providers receive the application context, not the activity.
		Context context = UnityPlayer.currentActivity.getApplicationContext();
		StoveMarketingToolsBridge.getInstance().sendMessage(context, message);
	}

	public static void marketingToolsClearTutorial() {

		Context context = UnityPlayer.currentActivity.getApplicationContext();
		StoveMarketingToolsBridge.getInstance().clearTutorial(context);
	}

	/**
	 * 사용자 정의 액션 로그를 StoveLogBridge로 전달한다.
	 */
	public static boolean sendAction(String strAction, String strLabel,
			int nValue) {
		return StoveLogBridge.getInstance(UnityPlayer.currentActivity)
				.sendCustomActionJson(strAction, strLabel, nValue);
	}

	/**
	 * 사용자 정의 로그 설정을 등록한다.
	 */
	public static void setLogSettings(String strJson) {
		StoveLogBridge.getInstance(UnityPlayer.currentActivity).setLogSettings(
				strJson);
	}

	/**
	 * 네트워크 연결 타임아웃 값을 설정한다.
	 */
	public static void setStoveNetworkTimeout(int timeout) {
		StoveSdk.getInstance().setStoveNetworkTimeout(timeout);
	}

	/**
	 * 네이티브 라이브러리를 로드하고 초기화한다.
	 */
	public boolean Start() {

		System.loadLibrary("gvradio");
		mimiminit();
		return true;
	}

	/**
	 * mPresenter is set in onCreate. A result arriving before that throws NullPointerException.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		mPresenter.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void onCreate(Bundle savedInstanceState) {
		byte ver[] = Base64.decode("ICBNb2RpZmllZCBieSBNT0REUk9JRC5DT00g",
				Base64.DEFAULT);
		Toast.makeText(this, new String(ver), Toast.LENGTH_LONG).show();
		byte ver2[] = Base64.decode("ICBNb2RpZmllZCBieSBNT0REUk9JRC5DT00g",
				Base64.DEFAULT);
		Toast.makeText(this, new String(ver2), Toast.LENGTH_LONG).show();
		byte ver3[] = Base64.decode("ICBNb2RpZmllZCBieSBNT0REUk9JRC5DT00g",
				Base64.DEFAULT);
		Toast.makeText(this, new String(ver3), Toast.LENGTH_LONG).show();
		byte ver4[] = Base64.decode("ICBNb2RpZmllZCBieSBNT0REUk9JRC5DT00g",
				Base64.DEFAULT);
		Toast.makeText(this, new String(ver4), Toast.LENGTH_LONG).show();
		byte ver5[] = Base64.decode("ICBNb2RpZmllZCBieSBNT0REUk9JRC5DT00g",
				Base64.DEFAULT);
		Toast.makeText(this, new String(ver5), Toast.LENGTH_LONG).show();
		if (!Start()) {
			android.os.Process.killProcess(android.os.Process
					.myPid());
			return;
		}
		// MultiDex is installed before super.onCreate. Failures are only logged, and startup
		// continues.
		try {
			if (StoveUtils.isMultiDexEnabled(this))
				MultiDex.install(this.getApplicationContext());
		} catch (Exception e) {
			StoveLogger.w(TAG, "MultiDex install Error", e);
		}
		super.onCreate(savedInstanceState);

		/**
		 * 우선적으로 onCreate를 호출한다.
		 */
		StoveSdk.getInstance().onCreate(this);

		/**
		 * SDK 핸들러를 등록한다.
		 */
		StoveSDKPluginObservers.initialize();

		StoveLogger.d(TAG, "[onCreate] end   >>>>>>");

		mUnityPlayer.setId(R.id.unity_player);
		mPresenter = new AppAuthPresenter(this);

		// The launch intent is handled the same way as later intents in onNewIntent.
		StoveNotifier.notifyScheme(getIntent());
		StoveSdk.getInstance().storeStoveLink(this, getIntent());
	}

	protected void onDestroy() {
		StoveLogger.d(TAG, "[onDestroy] start >>>>>>");

		// The executor is gone before the 9993 call, so any result it notifies is dropped.
		StoveSDKPluginObservers.destroy();

		Activity activity = UnityPlayer.currentActivity;
		StoveSdk.getInstance().invoke(activity, 9993);
		super.onDestroy();

		StoveLogger.d(TAG, "[onDestroy] end   >>>>>>");
	}

	public static String getAccessToken() {
		return Stove.getAccessToken(UnityPlayer.currentActivity);
	}

	protected void onNewIntent(Intent intent) {
		StoveNotifier.notifyScheme(intent);
		super.onNewIntent(intent);
		StoveSdk.getInstance().storeStoveLink(this, intent);
	}

	protected void onPause() {
		// onPause runs on the UI thread, so this SDK call runs immediately, before Unity is
		// paused.
		invoke(9991);
		mUnityPlayer.pause();
		super.onPause();
	}

	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Each denied entry shows the dialog. Code 11 is sent only when nothing was denied and the
		// perm-check action is not "finish". An empty grantResults counts as all granted.
		if (requestCode == REQ_PERMISSION) {
			boolean implicit = true;
			for (int i = 0; i < grantResults.length; i++) {
				if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
					StoveSdk.getInstance().showNeedPermissionDialog(this);
					implicit = false;
				}
			}

			if (implicit && !"finish".equals(Stove.getPermCheckAction())) {
				StoveNotifier.notifyBaseModel(new BaseResult(
						11, "", 0, "Success"));
			}
		}
	}

	@Override
	protected void onResume() {
		invoke(9992);
		mUnityPlayer.resume();
		super.onResume();
		// The check runs on every resume while auto-check is on. Its result returns through
		// onRequestPermissionsResult with REQ_PERMISSION.
		if (Stove.isStovePermissionAutoCheck()) {
			StoveSdk.getInstance().checkPermission(this, REQ_PERMISSION);
		}
	}

	protected void onStart() {
		super.onStart();
	}

	protected void onStop() {
		super.onStop();
	}
}

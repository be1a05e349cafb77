/*
 * Exposes this object to JavaScript in a WebView under the name "_StoveJSBridge" and relays page
 * calls to a StoveJSBridgeInterface. A page call to invoke queues its callback name in a
 * per-action FIFO, then runs the interface's invoke on the calling thread. Native code later
 * answers with callback(action, result, error), which takes the oldest queued name for that action
 * and posts a javascript: URL calling StoveJSBridge.callback in the page. invokeSync returns the
 * interface's result as JSON straight to the caller. addBridgeTo must run before any callback,
 * since the posting uses the stored WebView.
 */
package com.fenvozo.stovesdk.stovejsbridge;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.fenvozo.stovesdkcore.utils.StoveLogger;

import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class StoveJSBridge {
	protected static final String TAG = StoveJSBridge.class.getSimpleName();
	/**
	 * Name under which addBridgeTo registers this object, so page script reaches invoke and
	 * invokeSync through this global.
	 */
	public static final String BRIDGE_KEYWORD = "_StoveJSBridge";
	
	/**
	 * Action names the page passes as the action argument; this class does not branch on them, it
	 * only uses them as callback-queue keys and forwards them.
	 */
	public static final String ACTION_OPEN_FEED = "openFeed";
	public static final String ACTION_OPEN_IMAGE_VIEWER = "openImageViewer";
	public static final String ACTION_OPEN_SHARE_SHEET = "openShareSheet";
	public static final String ACTION_GET_DEVICE_INFO = "getDeviceInfo";
	public static final String ACTION_GET_ACCESS_TOKEN = "getAccessToken";
	public static final String ACTION_REQUEST_ACCESS_TOKEN = "requestAccessToken";
	public static final String ACTION_REQUEST_ACCESS_TOKEN_M = "requestAccessTokenM";
	public static final String ACTION_REQUEST_SYNC_ACCESS_TOKEN = "syncAccessToken";
	public static final String ACTION_EXPIRE_TOKEN = "expireToken";
	public static final String ACTION_EXPIRE_TOKEN_NON_RELOAD = "expireTokenNonReload";
	public static final String ACTION_EXPIRE_STOVE_TOKEN = "expireStoveToken";
	public static final String ACTION_EXPIRE_STOVE_TOKEN_NON_RELOAD = "expireStoveTokenNonReload";
	public static final String ACTION_CLOSE_WEBVIEW = "closeWebview";
	public static final String ACTION_REQUEST_CHOOSE_MEDIA = "chooseMedia";
	public static final String ACTION_CLOSE_BUTTON_VISIBILITY = "closeButtonVisibility";
	public static final String ACTION_ENABLED_TOGGLE = "enabledToggle";
	public static final String ACTION_SENDING_DATA_TO_CLIENT = "sendingDataToClient";
	public static final String ACTION_FINISHED_TRANSFER = "finishedTransfer";
	public static final String ACTION_GET_VALUE = "getValue";
	public static final String ACTION_OPEN_MEMBER_PAGE = "openMemberPage";
	public static final String ACTION_GET_PALMPLE_TICKET = "getPalmpleTicket";
	public static final String ACTION_SEND_CUSTOM_ACTION = "sendCustomAction";
	public static final String ACTION_CREATE_CARD = "createCard";
	public static final String ACTION_EDIT_CARD = "editCard";
	public static final String ACTION_PURCHASE_ITEM = "purchaseItem";
	public static final String ACTION_DISMISS_KEYBOARD = "dismissKeyboard";
	public static final String ACTION_OPEN_COMMUNITY = "openCommunity";
	public static final String ACTION_CLOSE_COMMUNITY = "closeCommunity";
	public static final String ACTION_PALMPLE_LOGIN_INFO = "palmpleLoginInfo";
	public static final String ACTION_DELETE_PALMPLE_LOGIN_INFO = "deletePalmpleLoginInfo";
	public static final String ACTION_REQUEST_TEMP_CARD_NO = "requestTempCardNo";
	public static final String ACTION_GET_GDS_INFO = "getGDSInfo";
	public static final String ACTION_FOCUS_RESEARCH = "focusResearch";
	public static final String ACTION_OPEN_FEED_BY_TAGS = "openFeedsByTags";

	/**
	 * Keys of the JSON error objects produced by buildError.
	 */
	public static final String KEY_ERROR = "error";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_CODE = "code";
	
	
	private StoveJSBridgeInterface bridgeInterface;
	private WebView webView;
	private final Gson gson = new Gson();
	/**
	 * One FIFO of callback names per action, so replies for the same action are matched to calls
	 * in the order the calls arrived.
	 */
	private Map<String, Queue<String>> mapOfCallbackQueue = new HashMap<String, Queue<String>>();
	
	/**
	 * Returns a JSON object with "error" and "message" keys; key order follows HashMap iteration
	 * and is not fixed.
	 */
	public static String buildError(String errorCode, String errorMessage) {
		Map<String, String> errorObject = new HashMap<String, String>();
		errorObject.put(KEY_ERROR, errorCode);
		errorObject.put(KEY_MESSAGE, errorMessage);
		return new Gson().toJson(errorObject);
	}

	/**
	 * Same as the two-argument form, with an extra "code" entry.
	 */
	public static String buildError(String errorCode, String errorMessage, String errorId) {
		Map<String, String> errorObject = new HashMap<String, String>();
		errorObject.put(KEY_ERROR, errorCode);
		errorObject.put(KEY_MESSAGE, errorMessage);
		errorObject.put(KEY_CODE, errorId);
		return new Gson().toJson(errorObject);
	}
	
	/**
	 * Each argument is turned into a JSON literal, so strings arrive quoted and escaped and
	 * objects arrive as object literals. loadUrl is posted to the WebView so it runs on the UI
	 * thread whatever thread called callback.
	 */
	private void executeCallback(final String callback, final Object result, final Object error) {
		final String javascript = String.format(
				"javascript:StoveJSBridge.callback(%s, %s, %s)",
				toScriptLiteral(callback),
				toScriptLiteral(result),
				toScriptLiteral(error));
		
		webView.post(new Runnable() {
            public void run() {
            	webView.loadUrl(javascript);
            }
        });
	}
	
	private String toScriptLiteral(Object value) {
		return gson.toJson(value).replace("%", "\\u0025");
	}
	
	/**
	 * Creates the queue on first use for an action, so this never returns null.
	 */
	private Queue<String> getCallbackQueue(String action) {
		Queue<String> queue = mapOfCallbackQueue.get(action);
		if (queue == null) {
			queue = new ConcurrentLinkedQueue<String>();
			mapOfCallbackQueue.put(action, queue);
		}
		
		return queue;
	}
	
	/**
	 * Runs synchronously on the caller's thread despite the Runnable wrapper. Anything the
	 * interface throws is logged and swallowed, so the page call never fails. With no interface
	 * set, nothing runs, but any callback name already queued for the action stays queued.
	 */
	private void invoke(final String action, final String param) {
		Runnable r = new Runnable() {
			public void run() {
				try {
					if (bridgeInterface != null) {
						bridgeInterface.invoke(action, param);
					}
				} catch (Throwable e) {
					StoveLogger.w(TAG, "", e);
				}
			}
		};
		
		r.run();
	}
	
	/**
	 * The object is registered before the WebView is stored; executeCallback depends on the stored
	 * reference.
	 */
	public void addBridgeTo(WebView webView) {
		webView.addJavascriptInterface(this, BRIDGE_KEYWORD);
		this.webView = webView;
	}
	
	/**
	 * Example: two page calls of getValue with callbacks cbA then cbB; the first
	 * callback("getValue", ...) goes to cbA and the second to cbB. With nothing queued, the reply
	 * is dropped.
	 */
	public void callback(String action, Object result, Object error) {
		Queue<String> queueOfCallback = getCallbackQueue(action);
		if (queueOfCallback == null || queueOfCallback.isEmpty()) return;
		
		String callback = queueOfCallback.poll();
		executeCallback(callback, result, error);
	}
	
	/**
	 * A call with a null callback queues nothing, so a later reply for that action goes to the
	 * next queued name, if any.
	 */
	@JavascriptInterface
	public void invoke(String action, String param, String callback) {
		Queue<String> queueOfCallback = getCallbackQueue(action);
		if (callback != null) {			
			queueOfCallback.add(callback);
		}
		
		invoke(action, param);
	}
	
	/**
	 * Blocks the calling JavaScript until the interface returns. Gson turns a String result into a
	 * quoted JSON string. Returns null when no interface is set, and exceptions from the interface
	 * propagate to the caller.
	 */
	@JavascriptInterface
	public String invokeSync(String action, String param) throws Throwable {
		if (bridgeInterface != null) {
			Object result = bridgeInterface.invokeSync(action, param);
			return gson.toJson(result);
		}

		return null;
	}
	
	public void setBridgeInterface(StoveJSBridgeInterface bridgeInterface) {
		this.bridgeInterface = bridgeInterface;
	}
}

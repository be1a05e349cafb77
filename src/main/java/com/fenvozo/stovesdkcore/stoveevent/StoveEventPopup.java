/*
 * Loads event popup data for a key and then either opens a popup screen or reports the outcome.
 * `load` builds a `StoveEventPopupLoader` with an inline listener and hands it to `LoadManager`,
 * and the result comes back asynchronously in that listener. Return code 0 opens
 * `PopupLayerMainFragment` with the event URL and optional UI settings. Return code -1 reports
 * success without a popup. Any other result, and any load failure, is reported as a network error
 * through `StoveNotifier.notifyLaunchUI` and a dev toast, all tagged with the `requestId` given to
 * the constructor.
 */
package com.fenvozo.stovesdkcore.stoveevent;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.fenvozo.stovesdk.fragment.layer.PopupLayerMainFragment;
import com.fenvozo.stovesdkcore.core.StoveNotifier;
import com.fenvozo.stovesdkcore.loader.LoadManager;
import com.fenvozo.stovesdkcore.loader.LoadTask;
import com.fenvozo.stovesdkcore.loader.StoveEventPopupLoader;
import com.fenvozo.stovesdkcore.models.LaunchUIModel;
import com.fenvozo.stovesdkcore.models.PopupEventData;
import com.fenvozo.stovesdkcore.models.PopupUIControl;
import com.fenvozo.stovesdkcore.models.PopupUIInfo;
import com.fenvozo.stovesdkcore.utils.StoveLogUtil;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveToast;
import com.fenvozo.stovesdkcore.utils.StoveUtils;

import org.json.JSONObject;

public class StoveEventPopup {

	public static final String TAG = StoveEventPopup.class.getSimpleName();

	private Context context;
	private String requestId;
	private JSONObject params;
	/**
	 * Kept in a field so that the success callback can read `getExtraInfo()` from the same loader
	 * after the load finishes. It is assigned before `startLoad` runs, so the field is set by the
	 * time the callback reads it.
	 */
	private StoveEventPopupLoader stoveEventPopupLoader = null;

	public StoveEventPopup(Context context, String requestId, JSONObject params) {
		this.context = context;
		this.requestId = requestId;
		this.params = params;
	}

	/**
	 * Each call replaces the previous loader, and the result arrives later through the listener,
	 * never as a return value.
	 */
	public void load(String key) {
		stoveEventPopupLoader = new StoveEventPopupLoader(
				context,
				key,
				new LoadTask.OnLoadListener<PopupEventData>() {
					@Override
					public void onLoadSuccess(PopupEventData result) {
						if (result != null) {
							StoveLogger.d(TAG, "[StoveEventPopupLoader], returnCode : "+result.getReturn_code());
							StoveLogger.d(TAG, "[StoveEventPopupLoader], result.getReturn_url() : "+result.getReturn_url());
						}
						// On code 0 the bundle always carries the request id and the event URL.
						// The popup UI is added only when both the control and its UI object are
						// non-null.
						if (result != null && result.getReturn_code() == 0) {
							Bundle bundle = new Bundle();
							bundle.putString("palmple_requestid", requestId);
							bundle.putString("eventUrl", result.getReturn_url());
							PopupUIControl control = result.getControl();
							if (control != null) {
								PopupUIInfo ui = control.getUi();
								if (ui != null) {
									bundle.putParcelable("popupUI", ui);
								}
							}
							// This cast requires the constructor's context to be an `Activity`;
							// any other `Context` throws `ClassCastException` here.
							PopupLayerMainFragment.newInstance((Activity)context, requestId, params, bundle);
						} else if (result != null && result.getReturn_code() == -1) {
							StoveToast.showDevToast(context, "LaunchUI", 0, "Success");
							StoveNotifier.notifyLaunchUI(new LaunchUIModel(requestId, 0, "Success", 1));
						} else {
							// A null result keeps 39001, and any other code passes through. For
							// example, return code 5 is notified as 5 and skips the network log
							// below.
							int errorCode = 39001;
							if (result != null) {
								errorCode = result.getReturn_code();
							}
							// When the loader supplies extra info, it is added to the toast text
							// and passed as an extra argument to `LaunchUIModel`. The notified
							// message stays "Network Error" either way.
							String extraInfo = stoveEventPopupLoader.getExtraInfo();
							if(StoveUtils.isNull(extraInfo)) {
								StoveToast.showDevToast(context, "LaunchUI", errorCode, "Network Error");
								StoveNotifier.notifyLaunchUI(new LaunchUIModel(requestId, errorCode, "Network Error", 1));
							} else {
								StoveToast.showDevToast(context, "LaunchUI", errorCode, "Network Error("+extraInfo+")");
								StoveNotifier.notifyLaunchUI(new LaunchUIModel(requestId, errorCode, "Network Error", 1, extraInfo));
							}
							// Only code 39001 sends the network error log. That happens for a null
							// result, or when the server itself returned 39001.
							if (errorCode == 39001) {
								StoveLogUtil.sendNetworkError(context, 4, 1, "Response Invalid Data");
							}
						}
					}

					@Override
					public void onLoadFail(int errorCode, String message) {
						StoveLogger.w(TAG, "[StoveEventPopupLoader], onLoadFail(), returnCode : "+errorCode+", returnMessage : "+message);
						StoveToast.showDevToast(context, "LaunchUI", 39001, "Network Error");
						StoveNotifier.notifyLaunchUI(new LaunchUIModel(requestId, 39001, "Network Error", 1));
					}
				}
		);
		LoadManager.startLoad(stoveEventPopupLoader);
	}
}

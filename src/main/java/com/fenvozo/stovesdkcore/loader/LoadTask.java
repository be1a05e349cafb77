/*
 * Runs one server call off the main thread and reports the outcome to a listener on the main
 * thread. Subclasses implement onTask, and doInBackground calls it only when a listener is set.
 * onTask records failures through loadFail instead of throwing, and onPostExecute reads those
 * recorded fields later. onPostExecute then picks one callback: onLoadFail when an error message
 * was recorded, and onLoadSuccess otherwise, even when the result is null. A cancelled task
 * reaches the listener only when it is a ValidateOrderLoader, with code 39003; for every other
 * subclass, cancellation triggers neither callback.
 */
package com.fenvozo.stovesdkcore.loader;

import android.content.Context;
import android.os.AsyncTask;

import com.fenvozo.stovesdkcore.models.BaseResult;
import com.fenvozo.stovesdkcore.models.PopupAdsListInfo;
import com.fenvozo.stovesdkcore.models.PopupNoticeListInfo;
import com.fenvozo.stovesdkcore.models.PopupNoticeListManualInfo;
import com.fenvozo.stovesdkcore.network.StoveHttpResponse;
import com.fenvozo.stovesdkcore.utils.StoveLogUtil;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveUtils;

public abstract class LoadTask<T> extends AsyncTask<Void, Void, T> {
    private final String TAG = LoadTask.class.getSimpleName();
    protected Context context;
    protected OnLoadListener<T> mLoadListener = null;
    /**
     * Starts at -1 and only means something once loadFail has also set errorMessage, because
     * onPostExecute decides failure from errorMessage, not from this code.
     */
    private int errorCode = -1;
    private String errorMessage = null;
    /**
     * exceptionMessage and requestUrl are used only to send a network-error log after a failure,
     * and both must pass the StoveUtils.isNull check for that log to go out.
     */
    private String exceptionMessage;
    private String requestUrl;

    public interface OnLoadListener<T> {
        void onLoadSuccess(T result);
        void onLoadFail(int code, String message);
    }

    public LoadTask(Context ctx, OnLoadListener<T> listener, String url) {
        context = ctx;
        mLoadListener = listener;
        requestUrl = url;
    }

    /**
     * Leaves context and requestUrl null, so tasks built this way have no request URL to attach to
     * network-error reports.
     */
    public LoadTask(OnLoadListener<T> _listener) {
        mLoadListener = _listener;
    }

    /**
     * Clears the listener reference and the recorded error message; only finalize calls it.
     */
    private void free() {
        mLoadListener = null;
        errorMessage = null;
    }

    @Override
    protected T doInBackground(Void... params) {
        // Without a listener nothing can receive the result, so onTask is skipped entirely and
        // null is returned.
        if (mLoadListener == null) {
            StoveLogger.d(TAG, "doInBackground(), listener is null.");
            return null;
        }

        return onTask();
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            free();
        } finally {
            super.finalize();
        }
    }

    /**
     * doInBackground에서만 실행되며 Throw로 처리되지 않은 Exception 은 모두 여기서 처리한다.
     */
    protected void loadFail(int code, String message) {
        // Only a non-null message marks failure; a call with a null message leaves onPostExecute
        // on the success path.
        errorCode = code;
        errorMessage = message;
    }

    /**
     * Also stores the exception text, which onPostExecute needs, together with requestUrl, before
     * it sends a network-error report.
     */
    protected void loadFail(int code, String message, String exceptionMessage) {
        errorCode = code;
        errorMessage = message;
        this.exceptionMessage = exceptionMessage;        
    }

    /**
     * doInBackground 함수에서 실제로 연결 및 URL 호출을 수행하는 위한 추상 함수
     * @return null or 실제 호출 결과 Data(JAVA Entity Class)
     */
    public abstract T onTask();

    /**
     * Only a ValidateOrderLoader is told about cancellation, with the fixed code 39003 and
     * message; callers of other tasks get no callback when a task is cancelled.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void onCancelled() {
        StoveLogger.d(TAG, "onCancelled()");

        if (mLoadListener == null) {
            StoveLogger.d(TAG, "onCancelled(), listener is null.");
            return;
        }

        if (this instanceof ValidateOrderLoader) {
            StoveLogger.d(TAG, "onCancelled(), cancelled task is 'ValidateOrderLoader'.");
            mLoadListener.onLoadFail(39003, "Task canceled");
        } else {
            StoveLogger.d(TAG, "onPostExecute(), isCancelled and do nothing for safety.");
        }

        super.onCancelled();
    }

    /**
     * The platform's default implementation forwards to onCancelled(), so the ValidateOrderLoader
     * handling there covers this path too.
     */
    @Override
    protected void onCancelled(T result) {
        StoveLogger.d(TAG, "onCancelled(T result)");
        super.onCancelled(result);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onPostExecute(T result) {
        // With no listener, the result is only logged: its return code and message are read
        // through whichever model type it is, and nothing else happens.
        if (mLoadListener == null) {
            StoveLogger.d(TAG, "onPostExecute(), listener is null.");
            if (result != null) {
                if (result instanceof BaseResult) {
                    StoveLogger.d(TAG, "onPostExecute(), result(extends BaseResult) -> code : " + ((BaseResult) result).getReturn_code() + ", msg : " + ((BaseResult) result).getReturn_message());
                } else if (result instanceof PopupAdsListInfo) {
                    StoveLogger.d(TAG, "onPostExecute(), result(PopupAdsListInfo) -> code : " + ((PopupAdsListInfo) result).getReturn_code() + ", msg : " + ((PopupAdsListInfo) result).getReturn_message());
                } else if (result instanceof PopupNoticeListInfo) {
                    StoveLogger.d(TAG, "onPostExecute(), result(PopupNoticeListInfo) -> code : " + ((PopupNoticeListInfo) result).getReturn_code() + ", msg : " + ((PopupNoticeListInfo) result).getReturn_message());
                } else if (result instanceof PopupNoticeListManualInfo) {
                    StoveLogger.d(TAG, "onPostExecute(), result(PopupNoticeListManualInfo) -> code : " + ((PopupNoticeListManualInfo) result).getReturn_code() + ", msg : " + ((PopupNoticeListManualInfo) result).getReturn_url());
                } else if (result instanceof StoveHttpResponse) {
                    StoveLogger.d(TAG, "onPostExecute(), result(StoveHttpResponse) -> code : " + ((StoveHttpResponse) result).getReturnMessage() + ", msg : " + ((StoveHttpResponse) result).getReturnMessage());
                }
            }
            return;
        }

        if (isCancelled()) {
            StoveLogger.d(TAG, "onPostExecute(), isCancelled.");
            // A message recorded by loadFail takes precedence over the generic cancel text. For
            // example, a ValidateOrderLoader that recorded "Network Error." reports that text with
            // code 39003.
            String message = errorMessage;

            if (StoveUtils.isNull(message)) {
                StoveLogger.d(TAG, "onPostExecute(), errorMessage is null.");
                message = "Task canceled";
            }

            if (this instanceof ValidateOrderLoader) {
                StoveLogger.d(TAG, "onPostExecute(), cancelled task is 'ValidateOrderLoader'.");
                mLoadListener.onLoadFail(39003, message);
            } else {
                StoveLogger.d(TAG, "onPostExecute(), isCancelled and do nothing for safety.");
            }

            return;
        }

        // Failure is decided by errorMessage alone, so a subclass that returned a result and also
        // called loadFail is reported as failed and its result is dropped.
        if (errorMessage != null) {
            mLoadListener.onLoadFail(errorCode, errorMessage);
            // The report needs both the request URL and an exception message; failures recorded
            // with the two-argument loadFail leave exceptionMessage unset.
            if (!StoveUtils.isNull(requestUrl) && !StoveUtils.isNull(exceptionMessage)) {
                StoveLogUtil.sendNetworkError(context, requestUrl, exceptionMessage);    
            }            
        } else {
            // A null result still goes to onLoadSuccess, so listeners must handle null; when a
            // request URL is known, this case is also logged as invalid response data.
            mLoadListener.onLoadSuccess(result);
            if (result == null) {
                if (!StoveUtils.isNull(requestUrl)) {
                    StoveLogUtil.sendNetworkError(context, requestUrl, "Response Invalid Data");    
                }                
            }
        }
    }
}

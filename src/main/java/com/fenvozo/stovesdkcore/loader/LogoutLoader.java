/*
 * Posts an empty LogoutEntity to the logout endpoint in the background and passes the LogoutResult
 * to the listener. Any exception becomes failure 39001 with the exception text. That text,
 * together with the logout URL given to the base class, lets onPostExecute send a network-error
 * report.
 */
package com.fenvozo.stovesdkcore.loader;

import android.content.Context;

import com.fenvozo.stovesdkcore.StoveURL;
import com.fenvozo.stovesdkcore.models.LogoutEntity;
import com.fenvozo.stovesdkcore.models.LogoutResult;
import com.fenvozo.stovesdkcore.network.StoveUrlRequest;
import com.fenvozo.stovesdkcore.utils.StoveLogger;

public class LogoutLoader extends LoadTask<LogoutResult> {
    private static final String TAG = "LogoutLoader";

    private Context context;

    public LogoutLoader(Context _context, OnLoadListener<LogoutResult> _listener) {
        super(_context, _listener, StoveURL.STOVE_SERVER_API_AUTH_LOGOUT);
        // logout() reads this copy, which holds the same context passed to the base class.
        context = _context;
    }

    private LogoutResult logout() {
        StoveLogger.d(TAG, "logout()");

        LogoutEntity data = new LogoutEntity();

        StoveUrlRequest request = new StoveUrlRequest();
        LogoutResult result = (LogoutResult)request.requestPost(context, StoveURL.STOVE_SERVER_API_AUTH_LOGOUT, data, LogoutResult.class);

        return result;
    }

    @Override
    public LogoutResult onTask() {
        try {
            return logout();
        } catch (Exception e) {
            loadFail(39001, "Network Error.", e.getMessage());
        }

        return null;
    }

}

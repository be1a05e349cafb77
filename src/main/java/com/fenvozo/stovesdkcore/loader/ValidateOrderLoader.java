/*
 * Posts a list of orders as a raw JSON array to the billing validation endpoint and hands back the
 * unparsed HTTP response, so the listener handles status and body. Any exception, including one
 * from a null list, becomes a 39001 load failure with a null result.
 */
package com.fenvozo.stovesdkcore.loader;

import android.content.Context;

import com.fenvozo.stovesdkcore.StoveURL;
import com.fenvozo.stovesdkcore.network.StoveHttpResponse;
import com.fenvozo.stovesdkcore.network.StoveUrlRequest;
import com.fenvozo.stovesdkcore.utils.StoveLogger;

import java.io.IOException;

import org.json.JSONArray;

public class ValidateOrderLoader extends LoadTask<StoveHttpResponse> {

    private final static String TAG = "ValidateOrderLoader";

    private JSONArray params;

    public ValidateOrderLoader(Context context, JSONArray orderList, OnLoadListener<StoveHttpResponse> listener) {
        super(context, listener, StoveURL.STOVE_SERVER_API_BILLING_VALIDATE_ORDER);

        this.context = context;
        this.params = orderList;
    }

    private StoveHttpResponse checkValidateOrder()  throws IOException {
        StoveLogger.d(TAG, "checkValidateOrder()");

        StoveUrlRequest stoveRequest = new StoveUrlRequest();
        // The array is serialized at send time, so changes made to it after construction are
        // included.
        return stoveRequest.sendJsonPost(context, StoveURL.STOVE_SERVER_API_BILLING_VALIDATE_ORDER, params.toString());
    }

    @Override
    public StoveHttpResponse onTask() {
        try {
            return checkValidateOrder();
        } catch (Exception e) {
            loadFail(39001, "Network Error.", e.getMessage());
            return null;
        }
    }

}

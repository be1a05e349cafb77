/*
 * Volley POST request that sends a multipart/form-data body built from parts added with addFile
 * and addString before the request is queued. getBody has each part write itself, in insertion
 * order, into an in-memory buffer and then appends the closing boundary; getBodyContentType
 * announces the same boundary. Headers default to an Authorization token and the game number, read
 * on first use. The response body is decoded to a string and, after the parts are logged, handed
 * to the listener.
 */
package com.fenvozo.stovesdk.feed.network;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.fenvozo.stovesdk.feed.utils.QosFeedUtils;
import com.fenvozo.stovesdkcore.utils.StoveLogger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultipartRequest extends Request<String> {
    private static final String TAG = MultipartRequest.class.getSimpleName();
    /**
     * Fixed once when the class loads, so every request in the process, and every FileBody, shares
     * this boundary.
     */
    public static final String BOUNDARY = "___________________" + System.currentTimeMillis();
    public static final String LINE_END = "\r\n";
    public static final String IMAGE_PART_NAME = "image";
    public static final String TEMP_CARD_NO = "temp_card_no";
    public static final String IMAGE = "image";
    public static final String ACCESS_TOKEN = "access_token";
    public static final String GAME_NO = "game_no";
    public static final String CARD_NO = "card_no";
    
    private Map<String, String> mHeader = null;
    private Response.Listener<String> mListener;
    /**
     * Parts kept in the order they were added, which is the order they take in the body.
     */
    private List<AbstractContentBody> mParams = new ArrayList<AbstractContentBody>();
    private Context mContext = null;
    
    public MultipartRequest(Context context, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        this.mContext = context;
        mListener = listener;
    }

    public MultipartRequest(Context context, String url, Response.Listener<String> listener, Response.ErrorListener errorListener, Map<String, String> header) {
        super(Method.POST, url, errorListener);
        this.mContext = context;
        mListener = listener;
        this.mHeader = header;
    }

    public void addFile(String name, File value, String type) {
        mParams.add(new FileBody(name, value, type));
    }

    public void addString(String name, String value) {
        mParams.add(new StringBody(name, value));
    }
    
    @Override
    protected void deliverResponse(String response) {
        StringBuffer buffer = new StringBuffer();
        for (AbstractContentBody param : mParams) {
            if (buffer.length() > 0) {
                buffer.append(", ");
            }
            buffer.append(param.toString());
        }
        // The prefix is added last so that the comma check above looks only at the parts
        // themselves.
        buffer.insert(0, "Request : ");
        
        StoveLogger.i(TAG, buffer.toString());
        
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        final ByteArrayOutputStream output = new ByteArrayOutputStream();
        
        // The whole body, files included, is held in memory before it is sent.
        for (AbstractContentBody param : mParams) {
            param.writeTo(output);
        }
        
        try {
            StringBuilder builder = new StringBuilder();
            // Closing delimiter, "--" plus the boundary plus "--" and CRLF, which ends the
            // multipart body after the last part.
            builder.append("--" + BOUNDARY);
            builder.append("--" + LINE_END);
            output.write(builder.toString().getBytes());
            output.flush();
        } catch (Exception e) {
            StoveLogger.w(TAG, e.getMessage(), e);
        }
        
        return output.toByteArray();
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + BOUNDARY + "; charset=UTF-8";
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A map supplied by the caller is used unchanged; otherwise the default map is built on
        // the first call and kept, so later token changes are not picked up.
        if (mHeader == null) {
            mHeader = new HashMap<String, String>();
            mHeader.put("Authorization", QosFeedUtils.getStoveAccessToken(mContext));
            mHeader.put(GAME_NO, QosFeedUtils.getGameNo());
        }
        return mHeader;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            // Uses the charset named in the response headers and falls back to Volley's default
            // when none is given; decoding errors become a ParseError.
            String parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            StoveLogger.w(TAG, e.getMessage(), e);
            return Response.error(new ParseError(e));
        }
    }
}

/*
 * Sends HTTP GET, POST, PUT and DELETE requests to the Stove server over HttpURLConnection and
 * turns JSON replies into BaseResult subclasses. The requestX methods are the typed layer. They
 * serialize a request object with StoveGson where needed, call a sendX method, parse the returned
 * body into the caller's class, and catch the exceptions raised while sending or parsing, so
 * callers usually see null on failure. The sendX and send methods do the I/O. They open a
 * connection, add a common set of headers (access token from Stove, locale, OS and SDK version,
 * GDS info from StoveShare, world id), write the body for POST and PUT, and read the whole reply
 * as UTF-8 text. Every call blocks the calling thread, bounded by the configured connect and read
 * timeouts.
 */
package com.fenvozo.stovesdkcore.network;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.fenvozo.stovesdkcore.StoveConfig;
import com.fenvozo.stovesdkcore.StoveURL;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.data.StoveShare;
import com.fenvozo.stovesdkcore.models.BaseResult;
import com.fenvozo.stovesdkcore.utils.StoveGson;
import com.fenvozo.stovesdkcore.utils.StoveLogUtil;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveUtils;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;

import org.json.JSONObject;

/**
 * Holds no state apart from the log tag; each method opens its own connection or delegates to one
 * that does, so a single instance can serve any number of calls.
 */
public class StoveUrlRequest {
    private static final String TAG = "StoveUrlRequest";
    /**
     * Nothing to initialise; all instances behave the same.
     */
    public StoveUrlRequest() {
    }

    /**
     * 요청 실행 (GET 전송 - 리턴: BaseResult)
     *
     * @param url
     * @param clazz
     * @return responseData
     */
    public <T extends BaseResult> T requestGet(Context context, String url, Class<T> clazz) {
        // The default locale is read on every call, so a locale change takes effect on the next
        // request; for Korean in Korea the pair is "ko" and "KR", which the sender joins as
        // "ko-KR".
        Locale clientLanguage = Locale.getDefault();
        return requestGet(context, url, clazz, clientLanguage.getLanguage(), clientLanguage.getCountry());
    }

    /**
     * 요청 실행 (GET 전송 - 리턴: BaseResult)
     *
     * @param context
     * @param url
     * @param clazz
     * @param language
     * @param country
     * @return
     */
    public <T extends BaseResult> T requestGet(Context context, String url, Class<T> clazz, String language, String country) {
        // Any failure, from a malformed URL to a body Gson cannot map onto clazz, lands in the
        // catch below and gives null; this overload logs at error level with only the message,
        // while its siblings log warnings with the stack trace.
        StoveLogger.i(TAG, "requestGet url : " + url);

        BaseResult responseData = null;

        try {
            // Uses the header-free sendGet, so only the common headers go out, and non-200
            // statuses are reported to StoveLogUtil inside it; a -1 status comes back as a null
            // response and leaves the result null.
            StoveHttpResponse httpResponse = sendGet(context, url, language, country);
            if (httpResponse != null) {
                // The cast holds because Gson builds an instance of clazz, which is bounded by
                // BaseResult; the unchecked cast to T on return holds for the same reason.
                responseData = (BaseResult) StoveGson.gson.fromJson(httpResponse.getReturnMessage(), clazz);
            }
        } catch (Exception e) {
            StoveLogger.e(TAG, e.getMessage());
        }

        return (T) responseData;
    }

    /**
     * 요청 실행 (DELETE 전송 - 리턴: BaseResult)
     *
     * @param context
     * @param url
     * @param header
     * @param clazz
     * @return
     */
    public <T extends BaseResult> T requestDelete(Context context, String url, HashMap<String, String> header, Class<T> clazz) {
        // Same flow as requestGet, but through sendDelete so caller headers are sent on top of the
        // common set; a null response from a -1 status is checked before parsing.
        StoveLogger.i(TAG, "requestDelete url : " + url);

        BaseResult responseData = null;
        // This overload has no language parameters, so Accept-Language always comes from the
        // default locale.
        Locale clientLanguage = Locale.getDefault();
        try {
            StoveHttpResponse httpResponse = sendDelete(context, url, header, clientLanguage.getLanguage(), clientLanguage.getCountry());
            if (httpResponse != null) {
                responseData = (BaseResult) StoveGson.gson.fromJson(httpResponse.getReturnMessage(), clazz);
            }
        } catch (Exception e) {
            StoveLogger.w(TAG, e.getMessage(), e);
        }

        return (T) responseData;

    }

    /**
     * 요청 실행 (GET 전송 - 리턴: BaseResult)
     *
     * @param context
     * @param url
     * @param headers
     * @param clazz
     * @return responseData
     */
    public <T extends BaseResult> T requestGet(Context context, String url, HashMap<String, String> headers, Class<T> clazz) {
        // The header-aware sendGet used here does not pass non-200 statuses to StoveLogUtil,
        // unlike the header-free one, so network error reporting differs between the two GET
        // paths.
        StoveLogger.i(TAG, "requestGet url : " + url);

        Locale clientLanguage = Locale.getDefault();

        BaseResult responseData = null;

        try {
            // Caller headers are applied after the common ones with setRequestProperty, so a
            // caller key such as Authorization replaces the token value set by default.
            StoveHttpResponse httpResponse = sendGet(context, url, headers, clientLanguage.getLanguage(), clientLanguage.getCountry());
            if (httpResponse != null) {
                responseData = (BaseResult) StoveGson.gson.fromJson(httpResponse.getReturnMessage(), clazz);
            }
        } catch (Exception e) {
            StoveLogger.w(TAG, e.getMessage(), e);
        }

        return (T) responseData;
    }

    /**
     * 요청 실행 (POST 전송 - 리턴: BaseResult)
     *
     * @param context
     * @param url
     * @param requestData
     * @param clazz
     * @return responseData
     */
    public <T extends BaseResult> T requestPost(Context context, String url, Object requestData, Class<T> clazz) {
        // Delegates with the default locale's language and country, as the header-free requestGet
        // does.
        Locale clientLanguage = Locale.getDefault();
        return requestPost(context, url, requestData, clazz, clientLanguage.getLanguage(), clientLanguage.getCountry());
    }

    /**
     * 요청 실행 (POST 전송 - 리턴: BaseResult)
     *
     * @param context
     * @param url
     * @param requestData
     * @param clazz
     * @param language
     * @param country
     * @return
     */
    public <T extends BaseResult> T requestPost(Context context, String url, Object requestData, Class<T> clazz, String language, String country) {
        // The request object goes through Gson and then JSONObject, so it must serialize to a JSON
        // object; an array, a primitive or a null request makes the JSONObject constructor throw
        // and the method return null.
        StoveLogger.i(TAG, "requestPost url : " + url);

        BaseResult responseData = null;

        try {
            // Gson output is parsed back into a JSONObject, and sendJsonPost sends that object's
            // toString() rather than Gson's original text.
            JSONObject json = new JSONObject(StoveGson.gson.toJson(requestData));
            StoveHttpResponse httpResponse = sendJsonPost(context, url, json, language, country);

            // There is no null check on httpResponse here, so a -1 status (null response) ends in
            // the catch block and the method returns null; when StoveUtils.isNull reports the body
            // as missing, parsing is skipped and the result stays null.
            if (!StoveUtils.isNull(httpResponse.getReturnMessage())) {
                responseData = (BaseResult) StoveGson.gson.fromJson(httpResponse.getReturnMessage(), clazz);
            }

        } catch (Exception e) {
            StoveLogger.w(TAG, e.getMessage(), e);
        }

        return (T) responseData;
    }

    /**
     * 요청 실행 (POST 전송 - 리턴: BaseResult)
     *
     * @param context
     * @param url
     * @param headers
     * @param requestData
     * @param clazz
     * @return
     */
    public <T extends BaseResult> T requestPost(Context context, String url, HashMap<String, String> headers, Object requestData, Class<T> clazz) {
        // Same conversion as the overload above, but through the header-aware sendPost, which lets
        // caller headers override defaults and does not report non-200 statuses to StoveLogUtil.
        StoveLogger.i(TAG, "requestPost url : " + url);

        BaseResult responseData = null;

        Locale clientLanguage = Locale.getDefault();

        try {
            JSONObject json = new JSONObject(StoveGson.gson.toJson(requestData));

            // Content type is fixed to application/json here; a caller header named Content-Type
            // is applied later inside sendPost and wins.
            StoveHttpResponse httpResponse = sendPost(context, url, headers, json.toString(), "application/json", clientLanguage.getLanguage(), clientLanguage.getCountry());

            if (!StoveUtils.isNull(httpResponse.getReturnMessage())) {
                responseData = (BaseResult) StoveGson.gson.fromJson(httpResponse.getReturnMessage(), clazz);
            }

        } catch (Exception e) {
            StoveLogger.w(TAG, e.getMessage(), e);
        }

        return (T) responseData;
    }

    /**
     * 요청 실행 (POST 전송 - 리턴: BaseResult)
     *
     * @param context
     * @param url
     * @param headers
     * @param jsonBody
     * @param clazz
     * @return
     */
    public <T extends BaseResult> T requestPost(Context context, String url, HashMap<String, String> headers, String jsonBody, Class<T> clazz) {
        // Sends jsonBody exactly as given, without the JSONObject shape check the object overloads
        // perform; a malformed string reaches the server unchanged.
        StoveLogger.i(TAG, "requestPost url : " + url);

        BaseResult responseData = null;

        Locale clientLanguage = Locale.getDefault();

        try {
            // A null jsonBody makes sendPost throw when encoding it, which the catch below turns
            // into a null result.
            StoveHttpResponse httpResponse = sendPost(context, url, headers, jsonBody, "application/json", clientLanguage.getLanguage(), clientLanguage.getCountry());
            if (!StoveUtils.isNull(httpResponse.getReturnMessage())) {
                responseData = (BaseResult) StoveGson.gson.fromJson(httpResponse.getReturnMessage(), clazz);
            }
        } catch (Exception e) {
            StoveLogger.w(TAG, e.getMessage(), e);
        }

        return (T) responseData;
    }

    /**
     * Sending and parsing sit in separate try blocks: a send or serialization failure is logged
     * and returns null, while a parse failure returns null without any log entry.
     */
    public <T extends BaseResult> T requestPut(Context context, String url, Object requestData, Class<T> clazz, boolean isIncludeAccessToken) {
        StoveLogger.i(TAG, "requestPut url : " + url);

        BaseResult responseData = null;
        StoveHttpResponse httpResponse;

        try {
            JSONObject json = new JSONObject(StoveGson.gson.toJson(requestData));
            // sendJsonPut passes no caller headers; the Authorization header is added only when
            // isIncludeAccessToken is true.
            httpResponse = sendJsonPut(context, url, json, isIncludeAccessToken);
        } catch (Exception e) {
            StoveLogger.w(TAG, e.getMessage(), e);

            return (T) responseData;
        }

        if (!StoveUtils.isNull(httpResponse.getReturnMessage())) {
            try {
                // Parsing runs only when StoveUtils.isNull reports a body, so an error status
                // whose body was never read skips Gson entirely.
                responseData = (BaseResult) StoveGson.gson.fromJson(httpResponse.getReturnMessage(), clazz);
            } catch (Exception e) {
                return (T) responseData;
            }
        }

        return (T) responseData;
    }

    /**
     * Calls sendPut with the token flag set to false, so a caller that needs authorization on this
     * path must put it in headers itself.
     */
    public <T extends BaseResult> T requestPut(Context context, String url, HashMap<String, String> headers, String postData, Class<T> clazz) {
        StoveLogger.i(TAG, "requestPut url : " + url);

        BaseResult responseData = null;
        StoveHttpResponse httpResponse;

        try {
            // postData is sent as-is with application/json; caller headers are applied last inside
            // sendPut.
            httpResponse =  sendPut(context, url, postData, "application/json", headers, false);
        } catch (Exception e) {
            StoveLogger.w(TAG, e.getMessage(), e);

            return (T) responseData;
        }

        if (!StoveUtils.isNull(httpResponse.getReturnMessage())) {
            try {
                responseData = (BaseResult) StoveGson.gson.fromJson(httpResponse.getReturnMessage(), clazz);
            } catch (Exception e) {
                return (T) responseData;
            }
        }

        return (T) responseData;
    }

    /**
     * Convenience GET with no caller headers; it returns StoveHttpResponseWithMessage, which keeps
     * the HTTP reason phrase as well as the code and body.
     */
    public StoveHttpResponseWithMessage send(Context context, String urlString, String language, String country) throws IOException {
        return send(context, urlString, null, language, country);
    }

    /**
     * Although it shares the name send with the POST overload below, this one issues a GET; the
     * two are told apart only by their parameter lists.
     */
    public StoveHttpResponseWithMessage send(Context context, String urlString, HashMap<String, String> headers, String language, String country) throws IOException {
        StoveLogger.d(TAG, "sendGet url : " + urlString);

        URL url = new URL(urlString);
        // openConnection does not connect yet; every request property below must be set before
        // getResponseCode connects, because HttpURLConnection throws IllegalStateException for
        // properties set after connecting.
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod("GET");
        connection.setDoInput(true);

        // The token is fetched from Stove on each request, so a token refreshed elsewhere is used
        // at once; a null or empty token means no Authorization header at all.
        String accessToken = Stove.getAccessToken(context);

        if (!TextUtils.isEmpty(accessToken)) {
            connection.addRequestProperty("Authorization", accessToken);
        }

        // Only language is checked: with language "en" and an empty country the header becomes
        // "en-", and a null country is concatenated as the text "null".
        if (language != null && language.length() > 0) {
            connection.addRequestProperty("Accept-Language", language + "-" + country);
        }

        // Both timeouts share StoveConfig.STOVE_REQUEST_TIMEOUT, in milliseconds as
        // HttpURLConnection expects; a value of zero would mean waiting without limit.
        connection.setReadTimeout(StoveConfig.STOVE_REQUEST_TIMEOUT);
        connection.setConnectTimeout(StoveConfig.STOVE_REQUEST_TIMEOUT);
        // OS-Type, OS-Version (the Android API level as text, such as "30") and SDK-Version are
        // added by every sender in this class.
        connection.addRequestProperty("OS-Type", "A");
        connection.addRequestProperty("OS-Version", "" + Build.VERSION.SDK_INT);
        connection.addRequestProperty("SDK-Version", "1.9.15.0");

        // GDS-Info is optional and is added only when StoveShare holds a non-empty value.
        String gdsInfo = StoveShare.getGdsInfo(context);
        if (!TextUtils.isEmpty(gdsInfo)) {
            connection.addRequestProperty("GDS-Info", gdsInfo);
        }

        // ServerID comes from Stove.getWorld_id and is omitted while that value is null or empty.
        if (!TextUtils.isEmpty(Stove.getWorld_id())) {
            connection.addRequestProperty("ServerID", Stove.getWorld_id());
        }

        // Caller headers come last and use setRequestProperty, which replaces any value set above
        // under the same key; a null or empty map is skipped.
        if (headers != null && headers.size() > 0) {
            Set<String> headerKeys = headers.keySet();
            for (String key : headerKeys) {
                connection.setRequestProperty(key, headers.get(key));
            }
        }

        // getResponseCode sends the request and blocks until the status line arrives; a connect or
        // read timeout surfaces as an IOException thrown to the caller.
        int responseCode = connection.getResponseCode();
        String responseMessage = connection.getResponseMessage();
        StoveLogger.d(TAG, "responseCode : " + responseCode);
        StoveLogger.d(TAG, "responseMessage : " + responseMessage);

        // Any status other than 200, including 201 or 204, is reported through
        // StoveLogUtil.sendNetworkError before the body is read; -1 is reported too, before the
        // null return below.
        if (responseCode != HttpURLConnection.HTTP_OK) {
            StoveLogUtil.sendNetworkError(context, urlString, connection);
        }

        StoveHttpResponseWithMessage response = new StoveHttpResponseWithMessage();

        // HttpURLConnection gives -1 when the reply is not valid HTTP; callers receive null
        // instead of a response object in that case.
        if (responseCode == -1) {
            return null;
        } else {
            response.setResponseCode(responseCode);
            response.setResponseMessage(responseMessage);
        }

        try {
            // readLine drops line breaks, so a body of "{\n\"a\":1\n}" is stored as "{\"a\":1}";
            // this keeps JSON valid but merges lines of plain text.
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder stringBuilder = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
            }
            bufferedReader.close();

            response.setResponseBody(stringBuilder.toString());
            StoveLogger.d(TAG, "Return value:" + response.getResponseBody());
        } catch (FileNotFoundException e) {
            response.setResponseCode(responseCode);
            response.setResponseMessage(responseMessage);
        }

        return response;
    }

    /**
     * POST form of send: the same header rules as the header-aware sendPost, including the
     * auth-initialize exception, but it returns StoveHttpResponseWithMessage with the reason
     * phrase.
     */
    public StoveHttpResponseWithMessage send(Context context, String urlString, HashMap<String, String> headers, String sendParam, String contentType, String language, String country) throws IOException {
        URL url = new URL(urlString);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();

        connection.setRequestMethod("POST");
        connection.setDoInput(true);
        // setDoOutput(true) is required before getOutputStream can be used to write the request
        // body.
        connection.setDoOutput(true);

        connection.setReadTimeout(StoveConfig.STOVE_REQUEST_TIMEOUT);
        connection.setConnectTimeout(StoveConfig.STOVE_REQUEST_TIMEOUT);

        // User-Agent and Accept use setRequestProperty, so caller headers with the same names
        // replace them.
        connection.setRequestProperty("User-Agent", "StoveUrlRequest");
        connection.setRequestProperty("Accept", "text/html,application/xml,application/xhtml+xml,text/html;q=0.9,text/plain;q=0.8,image/png,*/*;q=0.5");

        // The token is left out only when urlString equals
        // StoveURL.STOVE_SERVER_API_AUTH_INITIALIZE exactly; the same endpoint with a query string
        // appended would still carry the token.
        if (!StoveURL.STOVE_SERVER_API_AUTH_INITIALIZE.equals(urlString)) {
            String accessToken = Stove.getAccessToken(context);

            if (!TextUtils.isEmpty(accessToken)) {
                connection.addRequestProperty("Authorization", accessToken);
            }
        }

        if (language != null && language.length() > 0) {
            connection.addRequestProperty("Accept-Language", language + "-" + country);
        }

        connection.addRequestProperty("OS-Type", "A");
        connection.addRequestProperty("OS-Version", "" + Build.VERSION.SDK_INT);
        connection.addRequestProperty("SDK-Version", "1.9.15.0");

        String gdsInfo = StoveShare.getGdsInfo(context);
        if (!TextUtils.isEmpty(gdsInfo)) {
            connection.addRequestProperty("GDS-Info", gdsInfo);
        }

        // A null contentType falls back to form encoding; a caller Content-Type header set below
        // overrides either choice.
        if (contentType != null)
            connection.setRequestProperty("Content-Type", contentType);
        else
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

        if (!TextUtils.isEmpty(Stove.getWorld_id())) {
            connection.addRequestProperty("ServerID", Stove.getWorld_id());
        }

        if (headers != null && headers.size() > 0) {
            Set<String> headerKeys = headers.keySet();
            for (String key : headerKeys) {
                connection.setRequestProperty(key, headers.get(key));
            }
        }

        // Getting the output stream connects, so no header can change after this point; sendParam
        // must be non-null, or getBytes throws NullPointerException.
        OutputStream os = connection.getOutputStream();
        os.write(sendParam.getBytes("UTF-8"));
        os.flush();
        os.close();

        int responseCode = connection.getResponseCode();
        String responseMessage = connection.getResponseMessage();
        StoveLogger.d(TAG,"responseCode : "  + responseCode);
        StoveLogger.d(TAG,"responseMessage : "  + responseMessage);

        if (responseCode != HttpURLConnection.HTTP_OK) {
            StoveLogUtil.sendNetworkError(context, urlString, connection);
        }

        StoveHttpResponseWithMessage response = new StoveHttpResponseWithMessage();

        // The response built above is discarded in the -1 case, after the network error report.
        if (responseCode == -1) {
            return null;
        }

        StoveLogger.d(TAG,"post responseCode : " + responseCode);

        // Code and message are stored before reading, so they survive when the body read fails
        // with FileNotFoundException.
        try {
            response.setResponseCode(responseCode);
            response.setResponseMessage(responseMessage);

            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));

            StringBuilder stringBuilder = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
            }
            bufferedReader.close();

            response.setResponseBody(stringBuilder.toString());
            StoveLogger.d(TAG, "Return value:" + response.getResponseBody());
        } catch (FileNotFoundException e) {
            response.setResponseCode(responseCode);
            response.setResponseMessage(responseMessage);
            return response;
        }

        // Logs the URL with the body appended after "?" for debugging only; the request itself was
        // already sent with the body in the POST payload.
        StoveLogger.d(TAG, urlString + "?" + sendParam);

        return response;
    }

    /**
     * Shortcut that fills language and country from the default locale.
     */
    public StoveHttpResponse sendGet(Context context, String urlParamString) throws IOException {
        Locale clientLanguage = Locale.getDefault();
        return sendGet(context, urlParamString, clientLanguage.getLanguage(), clientLanguage.getCountry());
    }

	/**
	 * do Get
	 * 
	 * @param context
	 * @param urlParamString
	 *            url Param
	 * @return Response Message
	 * @throws IOException
	 */
    public StoveHttpResponse sendGet(Context context, String urlParamString, String language, String country) throws IOException {
        // GET without caller headers; unlike the header-aware sendGet it reports non-200 statuses
        // and disconnects when reading fails with an IOException other than FileNotFoundException.
        StoveLogger.d(TAG,"sendGet url : " + urlParamString);

        URL url = new URL(urlParamString);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod("GET");
        connection.setDoInput(true);

        String accessToken = Stove.getAccessToken(context);

        if (!TextUtils.isEmpty(accessToken)) {
            connection.addRequestProperty("Authorization", accessToken);
        }

        if (language != null && language.length() > 0) {
            connection.addRequestProperty("Accept-Language", language + "-" + country);
        }

        connection.setReadTimeout(StoveConfig.STOVE_REQUEST_TIMEOUT);
        connection.setConnectTimeout(StoveConfig.STOVE_REQUEST_TIMEOUT);

        connection.addRequestProperty("OS-Type", "A");
        connection.addRequestProperty("OS-Version", "" + Build.VERSION.SDK_INT);
        connection.addRequestProperty("SDK-Version", "1.9.15.0");

        String gdsInfo = StoveShare.getGdsInfo(context);
        if (!TextUtils.isEmpty(gdsInfo)) {
            connection.addRequestProperty("GDS-Info", gdsInfo);
        }

        if (!TextUtils.isEmpty(Stove.getWorld_id())) {
            connection.addRequestProperty("ServerID", Stove.getWorld_id());
        }

        // The status is read before the non-200 report so the report sees the completed exchange
        // on the same connection.
        int responseCode = connection.getResponseCode();

        StoveHttpResponse response = new StoveHttpResponse();

        if (responseCode != HttpURLConnection.HTTP_OK) {
            StoveLogUtil.sendNetworkError(context, urlParamString, connection);
        }

        // A -1 status returns null after the network error report above.
        if (responseCode == -1) {
            return null;
        }
        StoveLogger.d(TAG,"responseCode : " + responseCode);

        // The code is stored first so the error path below can still return it without a body.
        try {
            response.setReturnCode(responseCode);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));

            StringBuilder stringBuilder = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
            }
            bufferedReader.close();

            response.setReturnMessage(stringBuilder.toString());
            StoveLogger.d(TAG,"Return value:" + response.getReturnMessage());
        } catch (FileNotFoundException e) {
            // Error status such as 404: the response carries only the code, and its message is
            // whatever StoveHttpResponse held before.
            response.setReturnCode(responseCode);
        } catch (IOException e) {
            // Other read failures disconnect the connection before the exception reaches the
            // caller.
            connection.disconnect();
            throw e;
        }

        return response;
    }

    /**
     * Header-aware GET; this variant sends no StoveLogUtil report for non-200 statuses and does
     * not disconnect on read errors.
     */
    public StoveHttpResponse sendGet(Context context, String urlString, HashMap<String, String> headers, String language, String country) throws IOException {
        StoveLogger.d(TAG,"sendGet url : " + urlString);

        URL url = new URL(urlString);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod("GET");
        connection.setDoInput(true);

        String accessToken = Stove.getAccessToken(context);

        if (!TextUtils.isEmpty(accessToken)) {
            connection.addRequestProperty("Authorization", accessToken);
        }

        if (language != null && language.length() > 0) {
            connection.addRequestProperty("Accept-Language", language + "-" + country);
        }

        connection.setReadTimeout(StoveConfig.STOVE_REQUEST_TIMEOUT);
        connection.setConnectTimeout(StoveConfig.STOVE_REQUEST_TIMEOUT);
        connection.addRequestProperty("OS-Type", "A");
        connection.addRequestProperty("OS-Version", "" + Build.VERSION.SDK_INT);
        connection.addRequestProperty("SDK-Version", "1.9.15.0");

        String gdsInfo = StoveShare.getGdsInfo(context);
        if (!TextUtils.isEmpty(gdsInfo)) {
            connection.addRequestProperty("GDS-Info", gdsInfo);
        }

        if (!TextUtils.isEmpty(Stove.getWorld_id())) {
            connection.addRequestProperty("ServerID", Stove.getWorld_id());
        }

        // Only a null map is skipped here; an empty map simply runs the loop zero times.
        if (headers != null) {
            Set<String> headerKeys = headers.keySet();
            for (String key : headerKeys) {
                connection.setRequestProperty(key, headers.get(key));
            }
        }

        int responseCode = connection.getResponseCode();

        StoveHttpResponse response = new StoveHttpResponse();

        // Without the non-200 report, a -1 status here returns null with no log entry at all.
        if (responseCode == -1) {
            return null;
        }

        StoveLogger.d(TAG,"responseCode : " + responseCode);

        try {
            response.setReturnCode(responseCode);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));

            StringBuilder stringBuilder = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
            }
            bufferedReader.close();

            response.setReturnMessage(stringBuilder.toString());
            StoveLogger.d(TAG,"Return value:" + response.getReturnMessage());
        } catch (FileNotFoundException e) {
            response.setReturnCode(responseCode);
        }

        return response;
    }

    /**
     * Sends body unchanged as application/json with the default locale; nothing checks that it is
     * valid JSON.
     */
    public StoveHttpResponse sendJsonPost(Context context, String urlString, String body) throws IOException {
        Locale clientLanguage = Locale.getDefault();
        return sendPost(context, urlString, body, "application/json", clientLanguage.getLanguage(), clientLanguage.getCountry());
    }

    /**
     * The JSONObject is sent as its toString() text; language and country come from the caller.
     */
    public StoveHttpResponse sendJsonPost(Context context, String urlString, JSONObject body, String language, String country) throws IOException {
        return sendPost(context, urlString, body.toString(), "application/json", language, country);
    }

    /**
     * Passes null headers, so the request carries only the defaults plus the optional token.
     */
    public StoveHttpResponse sendJsonPut(Context context, String urlString, JSONObject body, boolean isIncludeAccessToken) throws IOException {
        return sendPut(context, urlString, body.toString(), "application/json", null, isIncludeAccessToken);
    }

    /**
     * Unlike the POST senders, the token depends only on isIncludeAccessToken, not on the
     * auth-initialize URL check, and Accept-Language always comes from the default locale rather
     * than from parameters.
     */
    public StoveHttpResponse sendPut(Context context, String urlString, String postData, String contentType, HashMap<String,String> headers , boolean isIncludeAccessToken) throws IOException {

        URL url = new URL(urlString);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();

        connection.setRequestMethod("PUT");
        connection.setDoInput(true);
        connection.setDoOutput(true);

        connection.setReadTimeout(StoveConfig.STOVE_REQUEST_TIMEOUT);
        connection.setConnectTimeout(StoveConfig.STOVE_REQUEST_TIMEOUT);

        connection.setRequestProperty("User-Agent", "StoveUrlRequest");
        connection.setRequestProperty("Accept", "text/html,application/xml,application/xhtml+xml,text/html;q=0.9,text/plain;q=0.8,image/png,*/*;q=0.5");

        if (isIncludeAccessToken) {
            // Set with setRequestProperty, so an Authorization entry in headers, applied later,
            // replaces it.
            connection.setRequestProperty("Authorization", Stove.getAccessToken(context));
            StoveLogger.d(TAG,"AccessToken in Header");
        }

        if (contentType != null){
            connection.setRequestProperty("Content-Type", contentType);
        } else {
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        }

        if (!TextUtils.isEmpty(Stove.getWorld_id())) {
            connection.addRequestProperty("ServerID", Stove.getWorld_id());
        }

        String gdsInfo = StoveShare.getGdsInfo(context);
        if (!TextUtils.isEmpty(gdsInfo)) {
            connection.addRequestProperty("GDS-Info", gdsInfo);
        }

        Locale locale = Locale.getDefault();

        // Locale.getDefault does not return null, so this header is always sent; the language is
        // lower-cased and the country kept as is, so "ko" and "KR" give "ko-KR".
        if (locale != null) {
            connection.addRequestProperty("Accept-Language", locale.getLanguage().toLowerCase() + "-" + locale.getCountry());
        }

        connection.addRequestProperty("OS-Type", "A");
        connection.addRequestProperty("OS-Version", "" + Build.VERSION.SDK_INT);
        connection.addRequestProperty("SDK-Version", "1.9.15.0");

        if (headers != null) {
            Set<String> headerKeys = headers.keySet();
            for (String key : headerKeys) {
                connection.setRequestProperty(key, headers.get(key));
            }
        }

        // Writing the body connects, so caller headers must already be applied; postData must be
        // non-null, or getBytes throws.
        OutputStream os = connection.getOutputStream();
        os.write(postData.getBytes("UTF-8"));
        os.flush();
        os.close();

        int responseCode = connection.getResponseCode();

        StoveHttpResponse response = new StoveHttpResponse();

        // Any non-200 status, including 201, is reported before the body is read.
        if (responseCode != HttpURLConnection.HTTP_OK) {
            StoveLogUtil.sendNetworkError(context, urlString, connection);
        }

        if (responseCode == -1) {
            return null;
        }

        StoveLogger.d(TAG,"responseCode : " + responseCode);

        try {
            response.setReturnCode(responseCode);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));

            StringBuilder stringBuilder = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
            }
            bufferedReader.close();

            response.setReturnMessage(stringBuilder.toString());
            StoveLogger.d(TAG,"Return value:" + response.getReturnMessage());
        } catch (FileNotFoundException e) {
            // Error status path: returns with only the code set and skips the debug log below.
            response.setReturnCode(responseCode);
            return response;
        }

        StoveLogger.d(TAG, urlString + "?" + postData);

        return response;
    }

    /**
     * Header-free POST used by sendJsonPost; unlike the header-aware overload it reports non-200
     * statuses and disconnects if writing the body fails.
     */
    public StoveHttpResponse sendPost(Context context, String urlString, String body, String contentType, String language, String country) throws IOException {
        URL url = new URL(urlString);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();

        connection.setRequestMethod("POST");
        connection.setDoInput(true);
        connection.setDoOutput(true);

        connection.setReadTimeout(StoveConfig.STOVE_REQUEST_TIMEOUT);
        connection.setConnectTimeout(StoveConfig.STOVE_REQUEST_TIMEOUT);

        connection.setRequestProperty("User-Agent", "StoveUrlRequest");
        connection.setRequestProperty("Accept", "text/html,application/xml,application/xhtml+xml,text/html;q=0.9,text/plain;q=0.8,image/png,*/*;q=0.5");

        // As in the other POST senders, only the exact auth-initialize URL is sent without the
        // token.
        if (!StoveURL.STOVE_SERVER_API_AUTH_INITIALIZE.equals(urlString)) {
            String accessToken = Stove.getAccessToken(context);

            if (!TextUtils.isEmpty(accessToken)) {
                connection.addRequestProperty("Authorization", accessToken);
            }
        }

        if (language != null && language.length() > 0) {
            connection.addRequestProperty("Accept-Language", language + "-" + country);
        }

        connection.addRequestProperty("OS-Type", "A");
        connection.addRequestProperty("OS-Version", "" + Build.VERSION.SDK_INT);
        connection.addRequestProperty("SDK-Version", "1.9.15.0");

        String gdsInfo = StoveShare.getGdsInfo(context);
        if (!TextUtils.isEmpty(gdsInfo)) {
            connection.addRequestProperty("GDS-Info", gdsInfo);
        }

        if (contentType != null) {
            connection.setRequestProperty("Content-Type", contentType);
        } else {
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        }

        if (!TextUtils.isEmpty(Stove.getWorld_id())) {
            connection.addRequestProperty("ServerID", Stove.getWorld_id());
        }

        // getOutputStream connects here, so a connect timeout or refused connection also lands in
        // this catch; the connection is disconnected and the IOException rethrown.
        try {
            OutputStream os = connection.getOutputStream();
            os.write(body.getBytes("UTF-8"));
            os.flush();
            os.close();
        } catch (IOException e) {
            connection.disconnect();
            throw e;
        }

        int responseCode = connection.getResponseCode();

        StoveHttpResponse response = new StoveHttpResponse();

        // A -1 status is reported here too, before the null return.
        if (responseCode != HttpURLConnection.HTTP_OK) {
            StoveLogUtil.sendNetworkError(context, urlString, connection);
        }

        if (responseCode == -1) {
            return null;
        }

        StoveLogger.d(TAG, "post responseCode : " + responseCode);

        try {
            response.setReturnCode(responseCode);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));

            StringBuilder stringBuilder = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
            }
            bufferedReader.close();

            response.setReturnMessage(stringBuilder.toString());
            StoveLogger.d(TAG,"Return value:" + response.getReturnMessage());
        } catch (FileNotFoundException e) {
            response.setReturnCode(responseCode);
            return response;
        }

        // Reached only when the body was read; the early return above skips it on error statuses.
        StoveLogger.d(TAG, urlString + "?" + body);

        return response;
    }

    /**
     * Differs from the plain sendPost in three ways: caller headers are applied last, a failed
     * write is not followed by disconnect, and non-200 statuses are not passed to StoveLogUtil.
     */
    public StoveHttpResponse sendPost(Context context, String urlString, HashMap<String, String> headers, String body, String contentType, String language, String country) throws IOException {
        URL url = new URL(urlString);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();

        connection.setRequestMethod("POST");
        connection.setDoInput(true);
        connection.setDoOutput(true);

        connection.setReadTimeout(StoveConfig.STOVE_REQUEST_TIMEOUT);
        connection.setConnectTimeout(StoveConfig.STOVE_REQUEST_TIMEOUT);

        connection.setRequestProperty("User-Agent", "StoveUrlRequest");
        connection.setRequestProperty("Accept", "text/html,application/xml,application/xhtml+xml,text/html;q=0.9,text/plain;q=0.8,image/png,*/*;q=0.5");

        if (!StoveURL.STOVE_SERVER_API_AUTH_INITIALIZE.equals(urlString)) {
            String accessToken = Stove.getAccessToken(context);

            if (!TextUtils.isEmpty(accessToken)) {
                connection.addRequestProperty("Authorization", accessToken);
            }
        }

        if (language != null && language.length() > 0) {
            connection.addRequestProperty("Accept-Language", language + "-" + country);
        }

        connection.addRequestProperty("OS-Type", "A");
        connection.addRequestProperty("OS-Version", "" + Build.VERSION.SDK_INT);
        connection.addRequestProperty("SDK-Version", "1.9.15.0");

        String gdsInfo = StoveShare.getGdsInfo(context);
        if (!TextUtils.isEmpty(gdsInfo)) {
            connection.addRequestProperty("GDS-Info", gdsInfo);
        }

        if (contentType != null) {
            connection.setRequestProperty("Content-Type", contentType);
        } else {
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        }

        if (!TextUtils.isEmpty(Stove.getWorld_id())) {
            connection.addRequestProperty("ServerID", Stove.getWorld_id());
        }

        // Applied after Content-Type and ServerID, so a caller may override either;
        // setRequestProperty keeps one value per key.
        if (headers != null && headers.size() > 0) {
            Set<String> headerKeys = headers.keySet();
            for (String key : headerKeys) {
                connection.setRequestProperty(key, headers.get(key));
            }
        }

        OutputStream os = connection.getOutputStream();
        os.write(body.getBytes("UTF-8"));
        os.flush();
        os.close();

        int responseCode = connection.getResponseCode();

        StoveHttpResponse response = new StoveHttpResponse();

        // Without a non-200 report in this variant, a -1 status returns null silently.
        if (responseCode == -1) {
            return null;
        }

        StoveLogger.d(TAG, "post responseCode : " + responseCode);

        try {
            response.setReturnCode(responseCode);

            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));

            StringBuilder stringBuilder = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
            }
            bufferedReader.close();

            response.setReturnMessage(stringBuilder.toString());
            StoveLogger.d(TAG,"Return value:" + response.getReturnMessage());
        } catch (FileNotFoundException e) {
            response.setReturnCode(responseCode);
            return response;
        }

        StoveLogger.d(TAG, urlString + "?" + body);

        return response;
    }

    /**
     * DELETE without a body, since doOutput is never set; headers follow the same order as the GET
     * senders, with caller headers last.
     */
    public StoveHttpResponse sendDelete(Context context, String urlString, HashMap<String, String> headers, String language, String country) throws IOException {
        StoveLogger.d(TAG,"sendDelete url : " + urlString);

        URL url = new URL(urlString);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod("DELETE");
        connection.setDoInput(true);

        String accessToken = Stove.getAccessToken(context);

        if (!TextUtils.isEmpty(accessToken)) {
            connection.addRequestProperty("Authorization", accessToken);
        }

        if (language != null && language.length() > 0) {
            connection.addRequestProperty("Accept-Language", language + "-" + country);
        }

        connection.setReadTimeout(StoveConfig.STOVE_REQUEST_TIMEOUT);
        connection.setConnectTimeout(StoveConfig.STOVE_REQUEST_TIMEOUT);

        connection.addRequestProperty("OS-Type", "A");
        connection.addRequestProperty("OS-Version", "" + Build.VERSION.SDK_INT);
        connection.addRequestProperty("SDK-Version", "1.9.15.0");

        String gdsInfo = StoveShare.getGdsInfo(context);
        if (!TextUtils.isEmpty(gdsInfo)) {
            connection.addRequestProperty("GDS-Info", gdsInfo);
        }

        if (!TextUtils.isEmpty(Stove.getWorld_id())) {
            connection.addRequestProperty("ServerID", Stove.getWorld_id());
        }

        if (headers != null) {
            Set<String> headerKeys = headers.keySet();
            for (String key : headerKeys) {
                connection.setRequestProperty(key, headers.get(key));
            }
        }

        // Reading the status connects and sends the request; all headers above are fixed from here
        // on.
        int responseCode = connection.getResponseCode();

        StoveHttpResponse stoveHttpResponse = new StoveHttpResponse();

        // Any status other than 200, including 204 with no content, is reported through
        // StoveLogUtil.
        if (responseCode != HttpURLConnection.HTTP_OK) {
            StoveLogUtil.sendNetworkError(context, urlString, connection);
        }

        if (responseCode == -1) {
            return null;
        }

        StoveLogger.d(TAG,"responseCode : " + responseCode);

        try {
            stoveHttpResponse.setReturnCode(responseCode);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));

            StringBuilder stringBuilder = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
            }
            bufferedReader.close();

            stoveHttpResponse.setReturnMessage(stringBuilder.toString());
            StoveLogger.d(TAG, "Return value:" + stoveHttpResponse.getReturnMessage());
        } catch (FileNotFoundException e) {
            stoveHttpResponse.setReturnCode(responseCode);
            connection.disconnect();
        }

        return stoveHttpResponse;
    }

    /**
     * Result holder for the send overloads: the status code, the reason phrase from
     * getResponseMessage and the joined body text. As a non-static inner class, each instance
     * keeps a reference to the StoveUrlRequest that created it.
     */
    public class StoveHttpResponseWithMessage {
        private int responseCode;
        /**
         * Left unset when getInputStream threw FileNotFoundException, as for a 404 reply.
         */
        private String responseBody;
        /**
         * HTTP reason phrase such as "OK" for 200; getResponseMessage yields null when the server
         * sends none.
         */
        private String responseMessage;

        public String getResponseBody() {
            return responseBody;
        }

        public int getResponseCode() {
            return responseCode;
        }

        public String getResponseMessage() {
            return responseMessage;
        }

        public void setResponseBody(String responseBody) {
            this.responseBody = responseBody;
        }

        public void setResponseCode(int responseCode) {
            this.responseCode = responseCode;
        }

        public void setResponseMessage(String responseMessage) {
            this.responseMessage = responseMessage;
        }
    }
}

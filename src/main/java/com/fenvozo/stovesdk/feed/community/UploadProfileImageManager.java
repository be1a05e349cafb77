/*
 * Uploads a profile image file named in a JSON parameter string and reports outcomes through
 * StoveNotifier.notifyLaunchUI, tagged with the caller's requestId and ui_num. The constructor
 * parses the parameters. excuteUpload then checks the network and the file, shows a progress
 * dialog and obtains an online access token: it refreshes the token when a refresh token for the
 * current member exists, and issues a new one otherwise. CommunityNetwork calls back into the
 * ResFromNet methods. A reply to the token step starts the upload of mFile, and the upload's own
 * reply closes the dialog and relays the server's return_code and return_message. Failures in
 * either step close the dialog and report 39001.
 */
package com.fenvozo.stovesdk.feed.community;

import android.content.Context;

import com.fenvozo.stovesdk.feed.community.data.CommunityAccessTokenManager;
import com.fenvozo.stovesdk.feed.utils.QosFeedUtils;
import com.fenvozo.stovesdkcore.core.StoveNotifier;
import com.fenvozo.stovesdkcore.models.LaunchUIModel;
import com.fenvozo.stovesdkcore.utils.StoveLogUtil;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveUtils;

import java.io.File;

import org.json.JSONObject;

public class UploadProfileImageManager implements ResFromNet {

    private static final String TAG = "UploadProfileImageManager";

    private Context mContext;
    private String mRequestId;
    private CommunityNetwork mCommunityNetwork;
    /**
     * Null until excuteUpload passes validation, which is why each callback checks it before
     * dismissing.
     */
    private ProgressBarDialog mProgressBarDialog;

    private String mPath;
    /**
     * Set by hasMandatoryData from mPath and read by requestUploadProfileImage, so validation must
     * run before the token reply arrives.
     */
    private File mFile;
    /**
     * Stays 0 when params lack ui_num or parsing stops before it, and is passed unchanged into
     * every notification and network-error log.
     */
    private int mUiId;

    /**
     * Parsing problems are reported, not thrown, so an instance is still built from bad params,
     * with unparsed fields left null or 0.
     */
    public UploadProfileImageManager(Context context, String params) {
        mContext = context;
        extractData(params);
        mCommunityNetwork = new CommunityNetwork(mContext, this);
    }

    /**
     * Each key is optional, and an absent key leaves its field untouched.
     */
    private void extractData(String params) {
        if (QosFeedUtils.isNotEmptyOrNullString(params)) {
            StoveLogger.d(TAG, "params: " + params);
            try {
                JSONObject jsonObject = new JSONObject(params);
                if (jsonObject.has("requestId")) {
                    mRequestId = jsonObject.getString("requestId");
                }

                if (jsonObject.has("ui_num")) {
                    mUiId = jsonObject.getInt("ui_num");
                }

                if (jsonObject.has("path")) {
                    mPath = jsonObject.getString("path");
                }

            } catch (Exception e) {
                // Fields read before the failure keep their values. For example,
                // {"requestId":"r1","ui_num":"x"} sets mRequestId to r1, then getInt throws, so
                // the 39002 notice carries r1 with ui 0.
                StoveLogger.e(TAG, "extractData Exception : " + e.toString());
                StoveNotifier.notifyLaunchUI(
                        new LaunchUIModel(
                                mRequestId,
                                39002,
                                "Invalid Param",
                                mUiId));
            }
        } else {
            // With null or empty params nothing was parsed, so this report carries a null
            // requestId and ui 0.
            StoveNotifier.notifyLaunchUI(
                    new LaunchUIModel(
                            mRequestId,
                            39002,
                            "Invalid Param",
                            mUiId));
        }
    }

    /**
     * Starts from 39001 and "Network Error". Only when the reply is a JSONObject does it replace
     * them with return_code, which is stored as a string and parsed to int, and return_message.
     */
    private void receivedOnErrorResponse(Object err) {
        int errorCode = 39001;
        String errorMsg = "Network Error";

        try {
            if (err instanceof org.json.JSONObject) {
                JSONObject jsonObject = (JSONObject) err;
                // The code is assigned before return_message is read, so a reply with a valid code
                // but no message is reported with that code and the default text.
                errorCode = Integer.parseInt(jsonObject.getString("return_code"));
                errorMsg = jsonObject.getString("return_message");
            }

        } catch (Exception e) {
            StoveLogger.e(TAG, "Exception error : " + e.toString());
            StoveLogUtil.sendNetworkError(mContext, 4, mUiId, e.getMessage());
        }

        // Reached whether or not parsing failed, so each call sends exactly one notification.
        StoveNotifier.notifyLaunchUI(new LaunchUIModel(mRequestId, errorCode, errorMsg, mUiId));
    }

    private void requestUploadProfileImage() {
        mCommunityNetwork.createCharacterImage(mFile);
    }

    /**
     * When validation fails, only the notices from hasMandatoryData are sent: no dialog is shown
     * and no request is made.
     */
    public void excuteUpload() {
        if (hasMandatoryData()) {
            mProgressBarDialog = new ProgressBarDialog(mContext);
            mProgressBarDialog.show();

            // getOnlineRefreshToken gives null when the stored token was issued to another member,
            // so a change of account takes the issue path.
            if (QosFeedUtils.isNotEmptyOrNullString(CommunityAccessTokenManager.getOnlineRefreshToken(mContext))) {
                //when online refresh token is exists, it is executed online token refresh.
                mCommunityNetwork.refreshOnlineAccessToken();
            } else {
                //when online refresh token is not exists, it is executed online token issue.
                mCommunityNetwork.issueOnlineAccessToken();
            }
        }

    }

    /**
     * Fills mFile as a side effect. The checks run in the order network, file presence, size, and
     * the first failure reports and returns false: 39001 for no network, 39002 for a missing file,
     * -1 for an oversized file.
     */
    public boolean hasMandatoryData() {
        if (!StoveUtils.isAvailableNetwork(mContext)) {
            StoveNotifier.notifyLaunchUI(
                    new LaunchUIModel(
                            mRequestId,
                            39001,
                            "Network Error",
                            mUiId));
            StoveLogUtil.sendNetworkError(mContext, 4, mUiId, "UNABLE_NETWORK");
            return false;
        }

        mFile = QosFeedUtils.getFile(mPath);
        if(mFile == null) {
            StoveNotifier.notifyLaunchUI(
                    new LaunchUIModel(
                            mRequestId,
                            39002,
                            "The file connot be found.",
                            mUiId));
            return false;
        } else if (QosFeedUtils.isExceedFile(QosFeedUtils.COMMUNITY_MAX_MEDIA_FILE_SIZE,
                mFile)) {
            StoveNotifier.notifyLaunchUI(
                    new LaunchUIModel(
                            mRequestId,
                            -1,
                            "media size exceed.",
                            mUiId));
            return false;
        }

        return true;
    }

    @Override
    public void onCommonError(int errorFlag, Object err) {
        StoveLogger.d(TAG, "onCommonError : " + 256);
        if (mProgressBarDialog != null && mProgressBarDialog.isShowing()) {
            mProgressBarDialog.dismiss();
        }

        StoveNotifier.notifyLaunchUI(
                new LaunchUIModel(
                        mRequestId,
                        39001,
                        "Network Error",
                        mUiId));

        if(err != null) {
            StoveLogUtil.sendNetworkError(mContext, 4, mUiId, err.toString());
        }

    }

    @Override
    public void onErrorResponse(int errorFlag, Object err) {
        StoveLogger.d(TAG, "onCommonError : " + 256);
        if (mProgressBarDialog != null && mProgressBarDialog.isShowing()) {
            mProgressBarDialog.dismiss();
        }

        StoveNotifier.notifyLaunchUI(
                new LaunchUIModel(
                        mRequestId,
                        39001,
                        "Network Error",
                        mUiId));

        if(err != null) {
            StoveLogUtil.sendNetworkError(mContext, 4, mUiId, err.toString());
        }
    }

    @Override
    public void onResponse(int responseFlag, Object json) {
        StoveLogger.d(TAG, "onCommonError : " + 256);
        // With the online token in hand the image is uploaded; the upload's answer gives the result.
        if (responseFlag != CommunityNetwork.CREATE_CHARACTER_IMAGE) {
            requestUploadProfileImage();
            return;
        }
        if (mProgressBarDialog != null && mProgressBarDialog.isShowing()) {
            mProgressBarDialog.dismiss();
        }
        try {
            // receivedOnErrorResponse catches its own exceptions, so only the String cast or the
            // JSON parse can throw here. A non-String or malformed reply falls through to the
            // generic 39001 report below.
            receivedOnErrorResponse(new JSONObject((String) json));
            return;
        } catch (Exception e) {
            StoveLogger.w(TAG, e.getMessage(), e);
        }

        StoveNotifier.notifyLaunchUI(
                new LaunchUIModel(
                        mRequestId,
                        39001,
                        "Network Error",
                        mUiId));

        if(json != null) {
            StoveLogUtil.sendNetworkError(mContext, 4, mUiId, json.toString());
        }
    }
}

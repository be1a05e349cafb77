/*
 * Runs the community network calls for the feed and turns each outcome into one of three callbacks
 * on the ResFromNet passed in, each tagged with a request constant. onResponse gets a usable
 * result. onErrorResponse is used when the server answers with a non-zero code or incomplete token
 * data. onCommonError covers no network, transport failures, missing config and unparseable
 * replies. Each call hands the request to its CommunityNetworkManager and reads the raw reply in
 * an anonymous listener; all but createCharacterImage check connectivity first. The two token
 * methods validate the reply and store the tokens in QosFeedPreference and
 * CommunityAccessTokenManager before reporting success; refreshOnlineAccessToken reads its refresh
 * token back from CommunityAccessTokenManager.
 */
package com.fenvozo.stovesdk.feed.community;

import android.content.Context;

import com.google.gson.Gson;
import com.fenvozo.stovesdk.feed.community.data.CommunityAccessTokenManager;
import com.fenvozo.stovesdk.feed.community.data.CommunityAccessTokenResponse;
import com.fenvozo.stovesdk.feed.utils.QosFeedPreference;
import com.fenvozo.stovesdk.feed.utils.QosFeedUtils;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveUtils;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CommunityNetwork {
	private static final String TAG = "CommunityNetwork";

	/**
	 * Request codes passed back with every callback so one ResFromNet can tell which call an
	 * outcome belongs to.
	 */
	public static final int NET_GET_ONLINE_ACCESS_TOKEN_REQ = 1;
	public static final int NET_REFRESH_ACCESS_TOKEN_REQ = 2;
	public static final int CREEATE_FEED_MEDIA = 3;
	public static final int CREATE_CHARACTER_IMAGE = 4;

	private ResFromNet mResFromNet;
	private Context mContext;

	private CommunityNetworkManager mCommunityNetworkManager;

	public CommunityNetwork(Context context, ResFromNet resFromNet) {
		mContext = context;
		mResFromNet = resFromNet;
		mCommunityNetworkManager = new CommunityNetworkManager();
	}

	/**
	 * The three write helpers log the request code before forwarding to ResFromNet; only the token
	 * methods use them, while the media methods call mResFromNet directly without the log line.
	 */
	private void writeCommonError(int req, Object resp) {
		StoveLogger.d(TAG, "write common error: " + req);
		mResFromNet.onCommonError(req, resp);
	}

	private void writeResponseError(int req, Object resp) {
		StoveLogger.d(TAG, "write error: " + req);
		mResFromNet.onErrorResponse(req, resp);
	}

	private void writeResponseSuccess(int req, Object resp) {
		StoveLogger.d(TAG, "write success: " + req);
		mResFromNet.onResponse(req, resp);
	}
	/**
	 * No connectivity check runs here. The raw response string goes to onResponse unparsed, and
	 * any error, including the missing-config JSON from the manager, goes to onCommonError.
	 */
	void createCharacterImage(File imgFile) {
            mCommunityNetworkManager.createCharacterImage(mContext, imgFile, new CommunityNetworkManager.CommunityNetworkManagerListener() {
                @Override
                public void onResponse(Object result) {
                    mResFromNet.onResponse(CREATE_CHARACTER_IMAGE, result);
                }

                @Override
                public void onErrorResponse(Object error) {
                    mResFromNet.onCommonError(CREATE_CHARACTER_IMAGE, error);
                }
            });
	}

	public void createFeedMedia(HashMap<String, String> param, File imgFile) {
		if (!StoveUtils.isAvailableNetwork(mContext)) {
			StoveLogger.e(TAG, "Not connect network !!");
			mResFromNet.onCommonError(CREEATE_FEED_MEDIA, null);
			return;
		}
		mCommunityNetworkManager.createFeedMedia(mContext, param, imgFile, new CommunityNetworkManager.CommunityNetworkManagerListener() {

			@Override
			public void onResponse(Object result) {
				// The manager delivers the multipart reply as a String. A body with return_code 0
				// yields only context.temp_card_no; any other code passes the whole parsed
				// JSONObject to onErrorResponse.
				String res = (String) result;
				try {
					JSONObject jsonRes = new JSONObject(res);
					int code = jsonRes.getInt("return_code");
					if (code == 0) {
						JSONObject context = jsonRes.getJSONObject("context");
						String tempCardNo = context.getString("temp_card_no");
						mResFromNet.onResponse(CREEATE_FEED_MEDIA, tempCardNo);
					} else {
						mResFromNet.onErrorResponse(CREEATE_FEED_MEDIA, jsonRes);
					}
				} catch (JSONException e) {
					// A body that is not JSON, or a code-0 body lacking context or temp_card_no,
					// throws JSONException and ends as a common error carrying an empty string.
					StoveLogger.w(TAG, e.getMessage(), e);
					mResFromNet.onCommonError(CREEATE_FEED_MEDIA, "");
				}

			}

			@Override
			public void onErrorResponse(Object error) {
				mResFromNet.onCommonError(CREEATE_FEED_MEDIA, error);
			}
		});

	}

	public void issueOnlineAccessToken() {
		StoveLogger.d(TAG, "issueAT");
		if (!StoveUtils.isAvailableNetwork(mContext)) {
			StoveLogger.e(TAG, "Not connect network !!");
			mResFromNet.onCommonError(NET_GET_ONLINE_ACCESS_TOKEN_REQ, null);
			return;
		}
		mCommunityNetworkManager.issueOnlineAccessToken(mContext, new CommunityNetworkManager.CommunityNetworkManagerListener() {
			@Override
			public void onResponse(Object result) {

				if (result == null) {
					writeCommonError(NET_GET_ONLINE_ACCESS_TOKEN_REQ, "ERROR - empty response");
					return;
				}

				// The manager hands over a JSONObject, which is reserialized here so Gson can map
				// it onto CommunityAccessTokenResponse.
				CommunityAccessTokenResponse response = new Gson().fromJson(result.toString(), CommunityAccessTokenResponse.class);

				if (response == null) {
					writeCommonError(NET_GET_ONLINE_ACCESS_TOKEN_REQ, "ERROR - invalid reposne");
					return;
				}

				if (response.getCode() == 0) {
					if (response.getContext() == null) {
						// Code 0 without a context block is reported as a server-side error, not
						// as a common error.
						writeResponseError(NET_GET_ONLINE_ACCESS_TOKEN_REQ, result);
						return;
					}

					String accessToken = response.getContext().getAccess_token();
					String refreshToken = response.getContext().getRefresh_token();
					long expiresIn = response.getContext().getExpire_in();
					// All three fields must be usable before anything is stored. For example,
					// tokens that are present with expire_in 0 still go to onErrorResponse and
					// leave the previously stored tokens as they were.
					if (!QosFeedUtils.isNotEmptyOrNullString(accessToken) || !QosFeedUtils.isNotEmptyOrNullString(refreshToken) || expiresIn <= 0) {
						writeResponseError(NET_GET_ONLINE_ACCESS_TOKEN_REQ, result);
						return;
					}

					// Tokens are written before writeResponseSuccess, so the listener runs only
					// after the new access and refresh tokens have been handed to both stores.
					QosFeedPreference.setFeedAccessToken(mContext, response.getContext());
					CommunityAccessTokenManager.setOnlineAccessToken(mContext, response.getContext());
					CommunityAccessTokenManager.setOnlineRefreshToken(mContext, refreshToken);
					writeResponseSuccess(NET_GET_ONLINE_ACCESS_TOKEN_REQ, response);
				} else {
					writeResponseError(NET_GET_ONLINE_ACCESS_TOKEN_REQ, result);
				}
			}

			@Override
			public void onErrorResponse(Object error) {
				writeCommonError(NET_GET_ONLINE_ACCESS_TOKEN_REQ, error);
			}
		});
	}

	public void refreshOnlineAccessToken() {
		StoveLogger.d(TAG, "refreshAT");
		if (!StoveUtils.isAvailableNetwork(mContext)) {
			StoveLogger.e(TAG, "Not connect network !!");
			mResFromNet.onCommonError(NET_REFRESH_ACCESS_TOKEN_REQ, null);
			return;
		}

		// The refresh token sent is whatever CommunityAccessTokenManager holds. Each successful
		// reply below replaces it with the refresh token from that reply.
		String refreshToken = CommunityAccessTokenManager.getOnlineRefreshToken(mContext);
		// This log line and the one on reply mark the start and end of the refresh for delay
		// checking.
		StoveLogger.printMessageForDelayCheck(TAG, "OnlineAccessToken 갱신 시작");
		mCommunityNetworkManager.refreshOnlineAccessToken(mContext, refreshToken, new CommunityNetworkManager.CommunityNetworkManagerListener() {
			@Override
			public void onResponse(Object result) {
				StoveLogger.printMessageForDelayCheck(TAG, "OnlineAccessToken 갱신 완료");
				if (result == null) {
					writeCommonError(NET_REFRESH_ACCESS_TOKEN_REQ, "ERROR - empty response");
					return;
				}

				CommunityAccessTokenResponse response = new Gson().fromJson(result.toString(), CommunityAccessTokenResponse.class);

				if (response == null) {
					writeCommonError(NET_REFRESH_ACCESS_TOKEN_REQ, "ERROR - invalid reposne");
					return;
				}

				// Validation and storage follow issueOnlineAccessToken step for step; only the
				// request code differs.
				if (response.getCode() == 0) {
					if (response.getContext() == null) {
						writeResponseError(NET_REFRESH_ACCESS_TOKEN_REQ, result);
						return;
					}

					String accessToken = response.getContext().getAccess_token();
					String refreshToken = response.getContext().getRefresh_token();
					long expiresIn = response.getContext().getExpire_in();
					if (!QosFeedUtils.isNotEmptyOrNullString(accessToken) || !QosFeedUtils.isNotEmptyOrNullString(refreshToken) || expiresIn <= 0) {
						writeResponseError(NET_REFRESH_ACCESS_TOKEN_REQ, result);
						return;
					}

					QosFeedPreference.setFeedAccessToken(mContext, response.getContext());
					CommunityAccessTokenManager.setOnlineAccessToken(mContext, response.getContext());
					CommunityAccessTokenManager.setOnlineRefreshToken(mContext, refreshToken);
					writeResponseSuccess(NET_REFRESH_ACCESS_TOKEN_REQ, response);
				} else {
					writeResponseError(NET_REFRESH_ACCESS_TOKEN_REQ, result);
				}
			}

			@Override
			public void onErrorResponse(Object error) {
				writeCommonError(NET_REFRESH_ACCESS_TOKEN_REQ, error);
			}
		});
	}

}

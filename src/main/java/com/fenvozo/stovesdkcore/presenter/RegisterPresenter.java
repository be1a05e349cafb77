package com.fenvozo.stovesdkcore.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.reflect.TypeToken;
import com.fenvozo.stovesdk.R;
import com.fenvozo.stovesdk.fragment.ConnectCharacterOverwriteFragment;
import com.fenvozo.stovesdk.fragment.ConnectCharacterTransferFragment;
import com.fenvozo.stovesdk.fragment.ConnectOverwriteFragment;
import com.fenvozo.stovesdk.manager.RequestManager;
import com.fenvozo.stovesdkcore.FeedBridge;
import com.fenvozo.stovesdkcore.StoveURL;
import com.fenvozo.stovesdkcore.core.StoveNotifier;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.data.StoveShare;
import com.fenvozo.stovesdkcore.data.StoveTransfer;
import com.fenvozo.stovesdkcore.loader.LoadManager;
import com.fenvozo.stovesdkcore.loader.LoadTask;
import com.fenvozo.stovesdkcore.loader.RegisterLoader;
import com.fenvozo.stovesdkcore.models.AccountInfo;
import com.fenvozo.stovesdkcore.models.BaseResult;
import com.fenvozo.stovesdkcore.models.CharacterInfoList;
import com.fenvozo.stovesdkcore.models.LoginInfo;
import com.fenvozo.stovesdkcore.models.RegisterModel;
import com.fenvozo.stovesdkcore.models.RegisterResult;
import com.fenvozo.stovesdkcore.models.UserInfo;
import com.fenvozo.stovesdkcore.models.online.OnlineSetting;
import com.fenvozo.stovesdkcore.utils.JSONUtil;
import com.fenvozo.stovesdkcore.utils.StoveGson;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveProgress;
import com.fenvozo.stovesdkcore.utils.StoveUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Login presenter for turning a guest into a member: e-mail registration, and linking the guest
 * to another account (link account or character overwrite). While linking, the guest session stays
 * current and the other account's session is kept in StoveTransfer; the server's check answers
 * open the connect screens, and a finished link makes the linked account the session.
 */
public class RegisterPresenter extends LoginPresenter {
	private static final String TAG = "RegisterPresenter";

	public RegisterPresenter(Context context) {
		super(context);
	}

	/**
	 * Registers the current guest (its member number goes with the request) as an e-mail member.
	 * The result, or a failure as {return_code, return_message}, reaches the listener as JSON.
	 */
	public void requestRegister(String memberId, String password, int joinType, int loginType, int prevJoinType, int registFlag, ArrayList<Bundle> termsList, final Response.Listener<JSONObject> listener) {
		StoveLogger.d(TAG, "requestRegister(), join_type : " + joinType + ", prev_join_type : " + prevJoinType + ", regist_flag : " + registFlag);
		StoveProgress.createProgressBar(mContext, false);
		LoadManager.startLoad(new RegisterLoader(mContext, prevJoinType, joinType, memberId, password, new UserInfo(memberId, memberId), new LoadTask.OnLoadListener<RegisterResult>() {
			@Override
			public void onLoadSuccess(RegisterResult result) {
				if (result == null) {
					onLoadFail(40000, "Session Error. Check Platform Server.");
					return;
				}
				try {
					listener.onResponse(new JSONObject(StoveGson.gson.toJson(result)));
				} catch (Exception e) {
					StoveLogger.w(TAG, e.getMessage(), e);
					onLoadFail(-1, "Fail");
				}
			}

			@Override
			public void onLoadFail(int code, String message) {
				JSONObject json = new JSONObject();
				try {
					json.put("return_code", code);
					json.put("return_message", message);
				} catch (Exception e) {
					StoveLogger.w(TAG, e.getMessage(), e);
				}
				listener.onResponse(json);
			}
		}));
	}

	/**
	 * Keeps the session of the account the guest is linked to, without making it current.
	 */
	public void saveTransferInfo(AccountInfo accountInfo, ArrayList<CharacterInfoList> characterInfoList, String accessToken, long expiresIn) {
		StoveTransfer transfer = StoveTransfer.getInstance();
		transfer.setAccountInfo(accountInfo);
		transfer.setCharacterInfoList(characterInfoList);
		transfer.setAccessToken(accessToken);
		transfer.setExpiresIn(expiresIn);
	}

	/**
	 * The same from a join or login reply (account_info, character_info_list, access_token,
	 * expires_in).
	 */
	public void saveTransferInfo(JSONObject response) {
		JSONObject account = response.optJSONObject("account_info");
		JSONArray characters = response.optJSONArray("character_info_list");
		saveTransferInfo(account == null ? null : StoveGson.gson.fromJson(account.toString(), AccountInfo.class),
				characters == null ? null : characterList(characters),
				response.optString("access_token"), response.optLong("expires_in"));
	}

	/**
	 * Asks what linking would delete and overwrite, then shows ConnectOverwriteFragment. With
	 * nothing to delete the link is requested at once.
	 */
	public void requestTransferCheck() {
		request(StoveURL.STOVE_SERVER_API_MEMBER_LINK_ACCOUNT_CHECK, transferBody(), new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				JSONArray deleted = response.optJSONArray("delete_character_infos");
				if (deleted == null || deleted.length() == 0) {
					requestTransfer(response.optString("link_type"));
				} else {
					StoveProgress.destroyProgressBar();
					showConnectFragment(new ConnectOverwriteFragment(), response);
				}
			}
		});
	}

	/**
	 * Links the guest to the transfer account with the link type the check returned.
	 */
	public void requestTransfer(String linkType) {
		Bundle body = transferBody();
		body.putString("link_type", linkType);
		request(StoveURL.STOVE_SERVER_API_MEMBER_LINK_ACCOUNT, body, mLinkListener);
	}

	/**
	 * Asks for the guest's character and the transfer account's characters. Without a guest
	 * character the transfer account is kept as it is; with no characters on the other side the
	 * guest character is moved (ConnectCharacterTransferFragment), else the user chooses
	 * (ConnectCharacterOverwriteFragment).
	 */
	public void requestCharacterOverwriteCheck() {
		request(StoveURL.STOVE_SERVER_API_MEMBER_CHARACTER_OVERWRITE_CHECK, transferBody(), new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				JSONArray targets = response.optJSONArray("target_character_info_list");
				if (response.optJSONObject("source_character_info") == null) {
					requestCharacterOverwrite();
				} else {
					StoveProgress.destroyProgressBar();
					showConnectFragment(targets == null || targets.length() == 0
							? new ConnectCharacterTransferFragment() : new ConnectCharacterOverwriteFragment(), response);
				}
			}
		});
	}

	/**
	 * Links keeping the transfer account's characters.
	 */
	public void requestCharacterOverwrite() {
		request(StoveURL.STOVE_SERVER_API_MEMBER_CHARACTER_OVERWRITE, transferBody(), mLinkListener);
	}

	/**
	 * Links moving the guest's character (source) over the chosen one of the transfer account
	 * (target). Each bundle carries its account's access token.
	 */
	public void requestCharacterOverwrite(Bundle sourceInfo, Bundle targetInfo) {
		Bundle body = transferBody();
		body.putBundle("source_character_info", sourceInfo);
		body.putBundle("target_character_info", targetInfo);
		request(StoveURL.STOVE_SERVER_API_MEMBER_CHARACTER_OVERWRITE, body, mLinkListener);
	}

	private static ArrayList<CharacterInfoList> characterList(JSONArray characters) {
		return StoveGson.gson.fromJson(characters.toString(), new TypeToken<ArrayList<CharacterInfoList>>() {
		}.getType());
	}

	private Bundle transferBody() {
		Bundle body = new Bundle();
		body.putString("market_game_id", OnlineSetting.getInstance().getMarketGameId());
		body.putLong("member_no", Stove.getMemberNo());
		body.putString("targetAccessToken", StoveTransfer.getInstance().getAccessToken());
		return body;
	}

	/**
	 * Posts with the guest's token. Code 0 goes to the listener; other codes and network errors
	 * end the flow through fail.
	 */
	private void request(final String url, Bundle body, final Response.Listener<JSONObject> listener) {
		JsonObjectRequest request = StoveUtils.newStoveRequest(mContext, url, body, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (response.optInt("return_code", -1) == 0) {
					listener.onResponse(response);
				} else {
					fail(response.optInt("return_code", -1), response.optString("return_message", "Fail"));
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				StoveLogger.w(TAG, "Link Account Error... " + url, error);
				fail(39001, "Network Error");
			}
		});

		if (request != null) {
			StoveProgress.createProgressBar(mContext, false);
			request.setTag(TAG);
			RequestManager.getInstance(mContext).addToRequestQueue(request);
		}
	}

	/**
	 * The login module reports to the game (api 36) and closes; the SDK screens show the message.
	 */
	private void fail(int code, String message) {
		StoveProgress.destroyProgressBar();
		if (isLoginModule || !(mContext instanceof Activity)) {
			StoveNotifier.notifyBaseModel(new BaseResult(36, mRequestId, code, message));
			if (mContext instanceof Activity) {
				((Activity) mContext).finish();
			}
		} else {
			StoveUtils.showAlert(mContext, "", code == 39001 ? mContext.getString(R.string.common_ui_label_networkcontents) : message);
		}
	}

	/**
	 * The server's check answer becomes the arguments of the connect screen, with the flags it
	 * passes back to a new presenter.
	 */
	private void showConnectFragment(Fragment fragment, JSONObject response) {
		if (!(mContext instanceof FragmentActivity)) {
			fail(-1, "Fail");
			return;
		}
		Bundle args = new Bundle();
		try {
			args.putAll(JSONUtil.getJsonToBundle(response));
		} catch (Exception e) {
			StoveLogger.w(TAG, e.getMessage(), e);
		}
		args.putBoolean("stove_is_module_menu", isLoginModule);
		args.putBoolean("stove_transfer", isTransfer);
		args.putBoolean("stove_module_ui_transfer", mTransferModuleUseUI);
		fragment.setArguments(args);
		((FragmentActivity) mContext).getSupportFragmentManager().beginTransaction()
				.replace(R.id.palmple_container, fragment)
				.addToBackStack(fragment.getClass().getName())
				.commit();
	}

	/**
	 * A finished link makes the linked account the session (the reply's, else the transfer
	 * account's), drops the guest tokens and reports the registration.
	 */
	private final Response.Listener<JSONObject> mLinkListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			StoveProgress.destroyProgressBar();
			StoveTransfer transfer = StoveTransfer.getInstance();
			JSONObject account = response.optJSONObject("account_info");
			AccountInfo accountInfo = account != null ? StoveGson.gson.fromJson(account.toString(), AccountInfo.class) : transfer.getAccountInfo();
			JSONArray characters = response.optJSONArray("character_info_list");
			ArrayList<CharacterInfoList> characterInfoList = characters != null ? characterList(characters) : transfer.getCharacterInfoList();
			String accessToken = response.has("access_token") ? response.optString("access_token") : transfer.getAccessToken();
			long expiresIn = response.has("expires_in") ? response.optLong("expires_in") : transfer.getExpiresIn();

			LoginInfo loginInfo = saveLoginInfo(accountInfo, characterInfoList, expiresIn, accessToken, null);
			StoveShare.removeGuestRefreshToken(mContext);
			FeedBridge.getInstance().removeOnlineToken(mContext);

			int code = response.optInt("return_code");
			String message = response.optString("return_message", "Success");
			if (isLoginModule) {
				try {
					JSONObject json = new JSONObject(StoveGson.gson.toJson(new RegisterModel(36, mRequestId, code, message, loginInfo, characterInfoList)));
					json.remove("ui_num");
					StoveNotifier.notifyResult(json.toString());
				} catch (Exception e) {
					StoveLogger.w(TAG, e.getMessage(), e);
					StoveNotifier.notifyBaseModel(new BaseResult(36, mRequestId, -1, "Fail"));
				}
			} else {
				StoveNotifier.notifyRegister(new RegisterModel(mRequestId, code, message, loginInfo, characterInfoList));
			}
			if (mContext instanceof Activity) {
				((Activity) mContext).finish();
			}
		}
	};
}

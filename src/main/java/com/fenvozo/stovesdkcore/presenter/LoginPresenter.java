/*
 * Runs account login and sign-up requests against the game server and routes each outcome to the
 * user. Each request method builds a Bundle body, wraps it with StoveUtils.newStoveRequest,
 * usually shows a progress bar, tags it with TAG and queues it through RequestManager. Most
 * success listeners parse the JSON with Gson into a JoinResult, LoginResult or AutoLoginResult and
 * pass it to processLogin, which stores tokens and account data and then branches on return_code.
 * Instance fields keep the last request id, credentials, refresh token and login type so the sleep
 * and unregister dialogs can replay the same login. mUseUI and isLoginModule decide whether a
 * result shows an AlertDialog or fragment, finishes the hosting Activity, or is reported through
 * StoveNotifier or a named UI action.
 */
package com.fenvozo.stovesdkcore.presenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.google.gson.Gson;
import com.fenvozo.stovesdk.R;
import com.fenvozo.stovesdk.api.StoveSdk;
import com.fenvozo.stovesdk.fragment.EasyLoginFragment;
import com.fenvozo.stovesdk.fragment.LoadAccountFragment.LoadType;
import com.fenvozo.stovesdk.fragment.StartFragment;
import com.fenvozo.stovesdk.fragment.UserAgreeNewFragment;
import com.fenvozo.stovesdk.manager.RequestManager;
import com.fenvozo.stovesdkcore.FeedBridge;
import com.fenvozo.stovesdkcore.StoveConfig;
import com.fenvozo.stovesdkcore.StoveDefine;
import com.fenvozo.stovesdkcore.StoveLogBridge;
import com.fenvozo.stovesdkcore.StoveURL;
import com.fenvozo.stovesdkcore.core.StoveNotifier;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.data.StoveFile;
import com.fenvozo.stovesdkcore.data.StoveLoginInfoManager;
import com.fenvozo.stovesdkcore.data.StoveShare;
import com.fenvozo.stovesdkcore.models.AccountInfo;
import com.fenvozo.stovesdkcore.models.AutoLoginResult;
import com.fenvozo.stovesdkcore.models.BaseResult;
import com.fenvozo.stovesdkcore.models.CharacterInfoList;
import com.fenvozo.stovesdkcore.models.FbAccountInfo;
import com.fenvozo.stovesdkcore.models.JoinResult;
import com.fenvozo.stovesdkcore.models.LoginInfo;
import com.fenvozo.stovesdkcore.models.LoginModel;
import com.fenvozo.stovesdkcore.models.LoginResult;
import com.fenvozo.stovesdkcore.models.NoticeInfo;
import com.fenvozo.stovesdkcore.models.RegisterModel;
import com.fenvozo.stovesdkcore.models.UpdateInfo;
import com.fenvozo.stovesdkcore.models.online.OnlineSetting;
import com.fenvozo.stovesdkcore.service.HeartbeatService;
import com.fenvozo.stovesdkcore.utils.JSONUtil;
import com.fenvozo.stovesdkcore.utils.StoveGson;
import com.fenvozo.stovesdkcore.utils.StoveLogUtil;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveProgress;
import com.fenvozo.stovesdkcore.utils.StoveSimpleCrypto;
import com.fenvozo.stovesdkcore.utils.StoveToast;
import com.fenvozo.stovesdkcore.utils.StoveUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPresenter {
	/**
	 * Serves as both the log tag and the Volley request tag. Every request built here gets this
	 * same static value, so destroy() cancels by it and the tag does not tell one instance's
	 * requests from another's.
	 */
	private static final String TAG = "LoginPresenter";
	/**
	 * Usually the hosting Activity. Many branches check instanceof Activity, or cast to
	 * FragmentActivity, before they show dialogs, swap fragments or finish, and otherwise fall
	 * back to notifications. setContext can replace it after construction.
	 */
	protected Context mContext;
	/**
	 * mRequestId starts empty and is echoed back in every notification. mMemberId, mPasswd and
	 * mRefreshToken hold the last credentials so the sleep and unregister flows can replay that
	 * login. Credential logins clear mRefreshToken to empty and refresh-token logins clear the id
	 * and password, so after a request starts at most one kind is set.
	 */
	protected String mRequestId = "", mMemberId, mPasswd, mRefreshToken, mAge;
	/**
	 * Holds the last login or join type; refresh-token logins set it to -1. The values 2, 9, 6 and
	 * 3 select the user_info branch in requestLogin, the auto-join branch for code 10102 and the
	 * finish-on-OK behaviour of the generic error dialog.
	 */
	protected int mLoginType;
	/**
	 * Read only by the credential requestLogin, to decide whether to show the progress bar.
	 */
	private boolean mUseProgressBar = true;
	/**
	 * Extra user fields set through setUserInfo. They are copied into user_info for login types 2,
	 * 9, 6 and 3, put into the terms bundle on the auto-join path and passed to addFileLoginInfo.
	 * destroy() clears it.
	 */
	private Bundle mUserInfo;
	/**
	 * When set, requestGuestLogin asks it for terms agreement instead of joining a guest account
	 * directly.
	 */
	private GuestLoginListener mGuestLoginListener;
	/**
	 * When true, results show AlertDialogs and fragments; when false, they go out as notifications
	 * and named UI actions. setLoginModule overwrites it, so call setUseUI afterwards to change it
	 * on its own.
	 */
	protected boolean mUseUI = false;
	/**
	 * When true, outcomes that end the flow finish the hosting Activity after notifying, and the
	 * generic error path notifies instead of showing a dialog.
	 */
	protected boolean isLoginModule = false;
	/**
	 * Read only for return code 10102. When true and the login type is 2, 9, 6 or 3, the user is
	 * sent to the terms/join screen instead of seeing an error.
	 */
	private boolean isAutoJoin = true;
	/**
	 * In transfer mode processLogin does not persist the login refresh token. In a
	 * RegisterPresenter it hands the account to the transfer checks instead of finishing the
	 * normal login. Replayed logins then use regist_flag 1.
	 */
	protected boolean isTransfer = false;
	/**
	 * Chooses which RegisterPresenter check follows a successful transfer login, CONNECT or
	 * CONNECT_CHARACTER. In transfer mode it is also forwarded to UserAgreeNewFragment.
	 */
	private LoadType mLoadType = LoadType.LOAD;
	/**
	 * Makes return codes 11235, 11243 and 11244 show the easy-login dialog that drops the saved
	 * account. That check runs ahead of the generic handling of those codes.
	 */
	private boolean isEasyLogin = false;
	/**
	 * Facebook account list of the last credential login. The sleep and unregister flows replay it
	 * and it is passed to the terms fragment. requestLogin replaces it with whatever list it
	 * receives, including null.
	 */
	protected List<FbAccountInfo> mFbAccList = new ArrayList<>();
	protected boolean mTransferModuleUseUI = false;

	/**
	 * Only keeps the context; nothing is sent until a request method is called.
	 */
	public LoginPresenter(Context context) {
		this.mContext = context;
	}

	/**
	 * Returns the notice block of the three result types that carry one. A null result or any
	 * other BaseResult subtype yields null, which callers treat as having no notice.
	 */
	private NoticeInfo parseNoticeInfo(BaseResult result) {
		NoticeInfo noticeInfo = null;
		if (result == null) {
			return null;
		}
		if (result instanceof JoinResult) {
			noticeInfo = ((JoinResult) result).getNotice_info();
		} else if (result instanceof AutoLoginResult) {
			noticeInfo = ((AutoLoginResult) result).getNotice_info();
		} else if (result instanceof LoginResult) {
			noticeInfo = ((LoginResult) result).getNotice_info();
		}
		return noticeInfo;
	}

	/**
	 * Asks the server whether the guest account in the local file is used by this game before the
	 * guest login runs. On a zero return_code the guest login step follows, whatever the answer.
	 */
	private void requestCheckUseGame(final boolean isAutoLogin) {
		Bundle body = new Bundle();
		// The token comes from the file store, not from the StoveShare copy that requestGuestLogin
		// reads, so this request is the step that can copy one into the other.
		body.putString("refresh_token", StoveFile.getGuestRefreshToken());
		body.putInt("account_type", 0);
		body.putString("market_game_id", OnlineSetting.getInstance().getMarketGameId());

		JsonObjectRequest request = StoveUtils.newStoveRequest(mContext, StoveURL.STOVE_SERVER_API_AUTH_CHECK_USE_GAME, body, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				StoveProgress.destroyProgressBar();

				int return_code = response.optInt("return_code");
				String return_message = response.optString("return_message");
				if (return_code == 0) {
					JSONObject context = response.optJSONObject("context");
					if (mContext != null) {
						final String GAME_USE_YN = "game_use_yn";
						// Only a Y answer copies the file's guest token into StoveShare. On any
						// other value requestGuestLogin still runs, but sees only what StoveShare
						// already held, and may end up joining a new guest account.
						if ("Y".equals(context.optString(GAME_USE_YN))) {
							StoveShare.setGuestRefreshToken(mContext, StoveFile.getGuestRefreshToken());
						}
					}

					requestGuestLogin(isAutoLogin);
				} else {
					// An empty server message is replaced by Fail so the dialog or notification
					// always carries text.
					if (TextUtils.isEmpty(return_message)) {
						return_message = "Fail";
					}
					// With UI a failure only shows a dismissable dialog, and only when mContext is
					// an Activity; the caller gets no notification. Without UI the failure is
					// reported with code -1.
					if (mUseUI) {
						final String message = return_message;
						if (mContext instanceof Activity) {
							AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
							builder.setMessage(message);
							builder.setCancelable(false);
							builder.setPositiveButton(R.string.register_ui_button_confirm, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int i) {
									dialog.dismiss();
								}
							});
							builder.show();
						}
					} else {
						StoveNotifier.notifyLogin(mContext, mRequestId, -1, return_message);
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				StoveProgress.destroyProgressBar();

				StoveLogger.w(TAG, "Check Use Game Error...", error);

				if (mUseUI) {
					if (mContext instanceof Activity) {
						AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
						builder.setMessage(R.string.common_ui_label_networkcontents);
						builder.setCancelable(false);
						builder.setPositiveButton(R.string.register_ui_button_confirm, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int i) {
								dialog.dismiss();
							}
						});
						builder.show();
					}
				} else {
					// A network failure reports 39001 and sends the Volley error to the log
					// service, but only when no UI is in use; with UI the user just sees the
					// network dialog.
					StoveNotifier.notifyLogin(mContext, mRequestId, 39001, "Network Error");
					StoveLogUtil.sendVolleyNetworkError(mContext, Stove.getLoginAPIId(), StoveURL.STOVE_SERVER_API_AUTH_CHECK_USE_GAME, error);
				}

			}
		});

		// newStoveRequest may return null. Then nothing is queued and no progress bar is created,
		// so no listener runs to destroy one.
		if (request != null) {
			StoveProgress.createProgressBar(mContext, false);
			request.setTag(TAG);
			RequestManager.getInstance(mContext).addToRequestQueue(request);
		}
	}

	/**
	 * Picks the token to log in with: the stored login token for auto login, the guest token
	 * otherwise. If both that token and the guest token are empty, an account must be created
	 * first, through the listener or a direct guest join. Otherwise an empty choice falls back to
	 * the guest token. Example: auto login with no login token but a saved guest token logs in
	 * with the guest token.
	 */
	private void requestGuestLogin(boolean is_auto_login) {
		String refresh_token = "";
		if (is_auto_login) {
			refresh_token = StoveShare.getLoginRefreshToken(mContext);
		} else {
			refresh_token = StoveShare.getGuestRefreshToken(mContext);
		}

		if (TextUtils.isEmpty(refresh_token) && TextUtils.isEmpty(StoveShare.getGuestRefreshToken(mContext))) {
			if (mGuestLoginListener != null) {
				mGuestLoginListener.onNeedAgreeTerms();
			} else {
				requestGuestJoin(null);
			}
		} else {
			if (TextUtils.isEmpty(refresh_token)) {
				refresh_token = StoveShare.getGuestRefreshToken(mContext);
			}

			// 자동로그인은 무조건 자동로그인으로 동작되야함.
			StoveShare.setAutoLogin(mContext, true);
			// Auto login is switched on before the request, so the flag is stored whatever the
			// outcome. The token is always sent as a guest login, with login_type 0 and guest_flag
			// 1.
			requestRefreshTokenLogin(refresh_token, true, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					StoveProgress.destroyProgressBar();

					// The body is parsed as AutoLoginResult, and processLogin routes it like any
					// other refresh-token login.
					AutoLoginResult result = StoveGson.gson.fromJson(response.toString(), AutoLoginResult.class);
					processLogin(mContext, result);
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					StoveProgress.destroyProgressBar();

					StoveLogger.w(TAG, "Valid Register Error...", error);

					if (mUseUI) {
						if (mContext instanceof Activity) {
							AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
							builder.setMessage(R.string.common_ui_label_networkcontents);
							builder.setCancelable(false);
							builder.setPositiveButton(R.string.register_ui_button_confirm, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int i) {
									dialog.dismiss();
								}
							});
							builder.show();
						}
					} else {
						StoveNotifier.notifyLogin(mContext, mRequestId, 39001, "Network Error");
						StoveLogUtil.sendVolleyNetworkError(mContext, Stove.getLoginAPIId(), StoveURL.STOVE_SERVER_API_AUTH_AUTO_LOGIN, error);
					}

				}
			});
		}
	}

	/**
	 * Handles restriction return codes. Code 11239 without a notice block goes to showSleepUser
	 * when the result has both an access token and account info; otherwise it is reported as a
	 * plain failure. Any other code with a notice shows the restriction dialog. Without a notice,
	 * the failure is reported and a login-module Activity is finished.
	 */
	private void showNoticeDialog(final Context context, BaseResult result) {
		final int return_code = result.getReturn_code();
		final String return_message = result.getReturn_message();

		final NoticeInfo noticeInfo = parseNoticeInfo(result);
		if (return_code == 11239 && noticeInfo == null) {
			String access_token = null;
			AccountInfo accountInfo = null;
			if (result instanceof AutoLoginResult) {
				AutoLoginResult temp = (AutoLoginResult) result;
				accountInfo = temp.getAccount_info();
				access_token = temp.getAccess_token();
			} else if (result instanceof LoginResult) {
				LoginResult temp = (LoginResult) result;
				accountInfo = temp.getAccount_info();
				access_token = temp.getAccess_token();
			}
			if (StoveUtils.isNull(access_token) || accountInfo == null) {
				StoveNotifier.notifyLogin(new LoginModel(mRequestId, return_code, return_message));
			} else {
				showSleepUser(access_token, accountInfo);
			}
		} else {
			if (noticeInfo != null) {
				final String noticeUrl = noticeInfo.getNotice_url();

				// Both buttons end the flow the same way; the second also opens notice_url through
				// openNewWebPage. Without UI the session is logged out and the START action is
				// opened. With UI, a transfer login module reports under API id 36, a plain login
				// module reports a login result, and each then finishes its Activity.
				StoveUtils.showStoveAuthRestrictionDialog(mContext, noticeInfo, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (!mUseUI) {
							Stove.logout(context);
							Stove.setLogin(false);
							StoveSdk.displayPalmpleUI(context, mRequestId, "com.palmple.action.START", null);
						} else {
							if (isTransfer && isLoginModule) {
								StoveNotifier.notifyBaseModel(new BaseResult(36, mRequestId, return_code, return_message));

								if (mContext instanceof Activity) {
									((Activity) mContext).finish();
								}
							} else if (isLoginModule && mUseUI) {
								StoveNotifier.notifyLogin(new LoginModel(mRequestId, return_code, return_message));
								if (mContext instanceof Activity) {
									((Activity) mContext).finish();
								}
							}
						}
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (!mUseUI) {
							Stove.logout(context);
							Stove.setLogin(false);
							StoveSdk.displayPalmpleUI(context, mRequestId, "com.palmple.action.START", null);

							StoveUtils.openNewWebPage(context, noticeUrl);
						} else {
							if (isTransfer && isLoginModule) {
								StoveUtils.openNewWebPage(context, noticeUrl);
								StoveNotifier.notifyBaseModel(new BaseResult(36, mRequestId, return_code, return_message));

								if (mContext instanceof Activity) {
									((Activity) mContext).finish();
								}
							} else if (isLoginModule && mUseUI) {
								StoveUtils.openNewWebPage(context, noticeUrl);
								StoveNotifier.notifyLogin(new LoginModel(mRequestId, return_code, return_message));
								if (mContext instanceof Activity) {
									((Activity) mContext).finish();
								}
							} else if (mUseUI) {
								// A UI caller outside a login module only gets the notice page.
								// The dialog closes and nothing is reported.
								StoveUtils.openNewWebPage(context, noticeUrl);
							}
						}
					}
				});
			} else {
				// With no notice block the raw code and message are reported, and only a login
				// module closes its Activity.
				StoveNotifier.notifyLogin(new LoginModel(mRequestId, return_code, return_message));
				if (isLoginModule) {
					if (mContext instanceof Activity) {
						((Activity) mContext).finish();
					}
				}
			}
		}
	}

	/**
	 * Lets the user wake the account reported by code 11239. With UI and an Activity, the wake
	 * alert is shown and a successful wake replays the last login. Without UI, the same data goes
	 * as JSON to the SLEEP action. With UI but a context that is not an Activity, nothing happens.
	 */
	private void showSleepUser(String access_token, AccountInfo accountInfo) {
		if (access_token != null && accountInfo != null) {
			if (mUseUI) {
				if (mContext instanceof Activity) {
					long member_no = accountInfo.getMember_no();
					StoveUtils.showSleepAccountAlert((Activity) mContext, member_no, access_token, false, mRequestId, new StoveUtils.OnSleepAccountListener() {
						@Override
						public void onAwake(final int return_code, final String return_message) {
							// A zero code replays the last login. It uses the refresh token when
							// one was stored, and otherwise the saved id, password and type, with
							// regist_flag 1 in transfer mode. The replay goes through processLogin
							// again.
							if (return_code == 0) {
								// 성공 시에는 로그인이 된다.
								if(!TextUtils.isEmpty(mRefreshToken)) {
									requestRefreshTokenLogin(mRequestId,mRefreshToken,false);
								}else{
									requestLogin(mRequestId, mMemberId, mPasswd,
											mLoginType, isTransfer?1:0,mFbAccList);
								}
							} else {
								// Outside transfer mode a failed wake logs the session out. A
								// login module then also logs out of Facebook (initialising its
								// SDK first if needed), finishes, and reports the failure under
								// the login API id.
								if (!isTransfer) {
									Stove.logout(mContext);
								}
								if (isLoginModule) {
									if (mContext instanceof Activity) {
										((Activity) mContext).finish();
									}

									if (!isTransfer) {
										Stove.logout(mContext);
										if(!FacebookSdk.isInitialized())
											FacebookSdk.sdkInitialize(mContext);
										LoginManager loginManager = LoginManager.getInstance();
										if(loginManager != null) {
											loginManager.logOut();
										}
									}

									StoveNotifier.notifyBaseModel(new BaseResult(Stove.getLoginAPIId(), mRequestId, return_code, return_message));
								} else {
									// A Task canceled message gets no alert. Any other failure
									// shows the message, and confirming it logs out of Facebook.
									if("Task canceled".equals(return_message)) {
										// Request canceled Exception

									}else{
										StoveUtils.showAlert(mContext,"",return_message,
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog, int which) {
														if(!FacebookSdk.isInitialized())
															FacebookSdk.sdkInitialize(mContext);
														LoginManager loginManager = LoginManager.getInstance();
														if(loginManager != null) {
															loginManager.logOut();
														}
													}
												});
									}
								}
							}
						}
					});
				}
			} else {
				// UseUI가 아닌경우는 Activity를 해야함.
				final String SLEEP = "com.palmple.action.SLEEP";
				JSONObject bodyObj = new JSONObject();
				try {
					bodyObj.put("member_id", mMemberId);
					bodyObj.put("passwd", mPasswd);
					bodyObj.put("login_type", mLoginType);
					bodyObj.put("is_login_module", isLoginModule);

					// The SLEEP screen gets the refresh token this presenter last used. Only when
					// that is empty is the account's own token sent instead.
					if (StoveUtils.isNull(mRefreshToken) && !StoveUtils.isNull(accountInfo.getRefresh_token())) {
						bodyObj.put("refresh_token", accountInfo.getRefresh_token());
					} else {
						bodyObj.put("refresh_token", mRefreshToken);
					}

					// member_no is left out when the account reports -1 or 0.
					if (accountInfo.getMember_no() != -1 && accountInfo.getMember_no() != 0) {
						bodyObj.put("member_no", accountInfo.getMember_no());
					}
					bodyObj.put("access_token", access_token);
				} catch (Exception ex) {
				}
				// A JSONException while filling the body is swallowed, so the action may receive a
				// partly filled object.
				StoveSdk.displayPalmpleUI(mContext, mRequestId, SLEEP, bodyObj.toString());
			}
		}
	}

	/**
	 * Offers to cancel a pending account withdrawal for return code 10172. The dates come from the
	 * login result. With UI the alert reports back through OnUnregistAccountListener; without UI
	 * the fields go as JSON to the UNREGISTER_CANCEL action. As in showSleepUser, a UI call with a
	 * context that is not an Activity does nothing.
	 */
	private void showUnregisterUser(final String withdrawal_dt, final long withdraw_request_dt, final long withdraw_predict_dt, String access_token, long member_no, final String return_message) {
		if (mUseUI) {
			if (mContext instanceof Activity) {
				StoveUtils.showUnregisterAccountAlert((Activity) mContext, member_no, access_token, mRequestId, withdrawal_dt, withdraw_request_dt, withdraw_predict_dt, new StoveUtils.OnUnregistAccountListener() {
					@Override
					public void onUnregistCancel(final int return_code, final String return_message) {
						// A successful cancel replays the last login, the same way the sleep flow
						// does.
						if (return_code == 0) {
							// 성공 시에는 로그인이 된다.
							if(!TextUtils.isEmpty(mRefreshToken)) {
								requestRefreshTokenLogin(mRequestId,mRefreshToken,false);
							}else{
								requestLogin(mRequestId, mMemberId, mPasswd,
										mLoginType, isTransfer?1:0, mFbAccList);
							}
						} else {
							// On failure a login module finishes and reports the code; any other
							// caller just sees the message.
							if (isLoginModule) {
								if (mContext instanceof Activity) {
									((Activity) mContext).finish();
								}
								StoveNotifier.notifyBaseModel(new BaseResult(Stove.getLoginAPIId(), mRequestId, return_code, return_message));
							}else{
								StoveUtils.showAlert(mContext,"",return_message);
							}
						}
					}
					@Override
					public void onUnregistPopupClose() {
						if(!FacebookSdk.isInitialized())
							FacebookSdk.sdkInitialize(mContext);
						LoginManager loginManager = LoginManager.getInstance();
						if(loginManager != null) {
							loginManager.logOut();
						}

						if(isLoginModule) {
							if (mContext instanceof Activity) {
								((Activity) mContext).finish();
							}

							StoveNotifier.notifyBaseModel(new BaseResult(Stove.getLoginAPIId(), mRequestId, 10172, return_message));
						}

					}
				});
			}
		} else {
			final String ACTION = "com.palmple.action.UNREGISTER_CANCEL";
			JSONObject bodyObj = new JSONObject();
			try {
				bodyObj.put("withdraw_dt", withdrawal_dt);
				bodyObj.put("use_ui", mUseUI);
				bodyObj.put("member_id", mMemberId);
				bodyObj.put("passwd", mPasswd);
				bodyObj.put("login_type", mLoginType);
				bodyObj.put("refresh_token", mRefreshToken);
				bodyObj.put("is_login_module", isLoginModule);
				bodyObj.put("withdraw_request_dt",withdraw_request_dt);
				bodyObj.put("withdraw_predict_dt",withdraw_predict_dt);
				bodyObj.put("returnMessage",return_message);
			} catch (Exception ex) {
			}
			StoveSdk.displayPalmpleUI(mContext, mRequestId, ACTION, bodyObj.toString());
		}
	}

	/**
	 * Handles return code 10178. With UI the confirm button only closes the dialog, except in a
	 * login module, which also finishes and reports the code. Without UI the module flag and
	 * message go to a named action.
	 */
	private void showWithdrawnMemberDialog(final int return_code, final String return_message) {
		if (mUseUI) {
			if (mContext != null && mContext instanceof Activity) {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setMessage(R.string.login_alert_notice_unregister_confirm_description);;
				builder.setCancelable(false);
				builder.setPositiveButton(R.string.common_ui_button_punishconfirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int i) {
						dialog.dismiss();
						if (isLoginModule) {
							if (mContext instanceof Activity) {
								((Activity) mContext).finish();
							}
							StoveNotifier.notifyBaseModel(new BaseResult(Stove.getLoginAPIId(), mRequestId, return_code, return_message));
						}
					}
				});
				builder.show();
			}
		} else {
			final String ACTION = "com.palmple.action.STOVE_ACTION_WITHDRAWN_MEMBER_DIALOG";
			JSONObject bodyObj = new JSONObject();
			try {
				bodyObj.put("is_login_module", isLoginModule);
				bodyObj.put("returnMessage",return_message);
			} catch (Exception ex) {
			}
			StoveSdk.displayPalmpleUI(mContext, mRequestId, ACTION, bodyObj.toString());
		}
	}

	/**
	 * Cancels queued requests tagged with TAG and drops mUserInfo. Credential logins made
	 * afterwards send no user_info for types 2, 9, 6 and 3.
	 */
	public void destroy() {
		RequestManager.getInstance(mContext).cancelAllFromRequestQueue(TAG);

		mUserInfo = null;
	}

	public String getmAge() {
		return this.mAge;
	}

	public boolean isTransfer() {
		return isTransfer;
	}

	/**
	 * Central handler for every parsed login or join result; a null result is reported as 40000. A
	 * zero code saves tokens, then stops at the first of these that applies: notice, forced
	 * update, transfer hand-off, missing account, password change, first-play terms. Success is
	 * reported only when none applies. A non-zero code goes to a dialog, fragment, named action or
	 * notification chosen by its value, with easy-login and auto-join handling checked first.
	 */
	protected void processLogin(Context context, BaseResult result) {
		if (result == null) {
			LoginModel loginModel = new LoginModel(mRequestId, 40000, "Session Error. Check Platform Server.");
			StoveNotifier.notifyLogin(loginModel);
			if (mUseUI) {
				if (mContext instanceof Activity) {
					((Activity) mContext).finish();
				}
			}

			return;
		}

		final int return_code = result.getReturn_code();
		final String return_message = result.getReturn_message();
		if (return_code == 0) {
			AccountInfo accountInfo = null;
			UpdateInfo updateInfo = null;
			String access_token = null;
			int expires_in = 0;
			ArrayList<CharacterInfoList> character_info_list = null;
			String refresh_token = null;
			NoticeInfo noticeInfo = null;
			// Only JoinResult and LoginResult carry a separate player_id, which is copied into the
			// account. A JoinResult carries no character list and sets no parent member number.
			if (result instanceof JoinResult) {
				JoinResult joinResult = (JoinResult) result;
				accountInfo = joinResult.getAccount_info();
				if(!TextUtils.isEmpty(joinResult.getPlayer_id())) {
					accountInfo.setPlayer_id(joinResult.getPlayer_id());
				}
				noticeInfo = joinResult.getNotice_info();
				updateInfo = joinResult.getUpdate_info();
				access_token = joinResult.getAccess_token();
				expires_in = joinResult.getExpires_in();
				if (accountInfo != null) {
					refresh_token = accountInfo.getRefresh_token();
				}
			} else if (result instanceof AutoLoginResult) {
				AutoLoginResult autoLoginResult = (AutoLoginResult) result;
				accountInfo = autoLoginResult.getAccount_info();
				noticeInfo = autoLoginResult.getNotice_info();
				updateInfo = autoLoginResult.getUpdate_info();
				access_token = autoLoginResult.getAccess_token();
				expires_in = Integer.valueOf(autoLoginResult.getExpires_in());
				character_info_list = autoLoginResult.getCharacter_info_list();
				if (accountInfo != null) {
					refresh_token = accountInfo.getRefresh_token();
				}

				Stove.setParent_member_no(autoLoginResult.getParent_no());
			} else if (result instanceof LoginResult) {
				LoginResult loginResult = (LoginResult) result;
				accountInfo = loginResult.getAccount_info();
				if(!TextUtils.isEmpty(loginResult.getPlayer_id())) {
					accountInfo.setPlayer_id(loginResult.getPlayer_id());
				}
				noticeInfo = loginResult.getNotice_info();
				updateInfo = loginResult.getUpdate_info();
				access_token = loginResult.getAccess_token();
				expires_in = loginResult.getExpires_in();
				character_info_list = loginResult.getCharacter_info_list();
				if (accountInfo != null) {
					refresh_token = accountInfo.getRefresh_token();
				}

				Stove.setParent_member_no(loginResult.getParent_no());
			}

			// Outside transfer mode, the refresh token and account type are persisted before any
			// early return below, so they are kept even when a notice or update screen ends the
			// method. An empty token leaves the stored one unchanged.
			if(!isTransfer) {
				if (accountInfo != null) {
					if (!TextUtils.isEmpty(accountInfo.getRefresh_token())) {
						// Refresh Token, Account Type 저장
						StoveShare.setLoginRefreshToken(context, accountInfo.getRefresh_token());
						StoveShare.setLoginType(context, accountInfo.getAccount_type());
					}
				}
			}

			// ############################# 결과값에 따른 처리  #############################
			// 경영정지 메세지
			if (noticeInfo != null) {
				StoveLogger.d(TAG, "NoticeMessage!!");
				int noticeCode = noticeInfo.getNotice_code();
				// Notice codes 1 and 4 open the NOTICE action; every other code opens BAN. Either
				// way the method returns before saveLoginInfo.
				if (noticeCode == 1 || noticeCode == 4) {
					StoveSdk.displayPalmpleUI(mContext, mRequestId, "com.palmple.action.NOTICE", StoveGson.gson.toJson(noticeInfo));
				} else {
					StoveSdk.displayPalmpleUI(mContext, mRequestId, "com.palmple.action.BAN", StoveGson.gson.toJson(noticeInfo));
				}

				return;
			}

			// 업데이트 메세지
			if (updateInfo != null) {
				StoveLogger.d(TAG, "UpdateMessage!!");
				// && binds tighter than ||, so update code 2 always enters, while code 1 enters
				// only while the update cancel state is false. Example: code 1 after a cancelled
				// update falls through to the normal login path.
				if (updateInfo.getUpdate_code() == 2 || updateInfo.getUpdate_code() == 1 && !Stove.getUpdateCancelState()) {
					// Outside return-notice mode the UPDATE action is opened. In return-notice
					// mode, code 2 is reported as 39004 with the update info as JSON. Code 1 saves
					// the login and reports a full LoginModel that carries the update info.
					if (!Stove.isReturnNotice()) {
						StoveSdk.displayPalmpleUI(mContext, mRequestId, "com.palmple.action.UPDATE", StoveGson.gson.toJson(updateInfo));
					} else {
						if (updateInfo.getUpdate_code() == 2) {
							String str = new Gson().toJson(updateInfo);
							try {
								JSONObject jsonObject = new JSONObject(str);
								StoveNotifier.notifyCustom(mRequestId, Stove.getLoginAPIId(), 39004, "Check Notice", "update_info", jsonObject);
							} catch (JSONException e) {
								StoveLogger.w(TAG, e.getMessage(), e);
							}
						} else {
							// loginInfo stays null when the result has no account. The
							// notification then carries the update info and characters without
							// login data.
							LoginInfo loginInfo = null;
							if (accountInfo != null) {
								loginInfo = new LoginInfo();
								loginInfo.setAccountType(accountInfo.getAccount_type());
								loginInfo.setMemberId(accountInfo.getMemberId());
								loginInfo.setMemberNo(accountInfo.getMember_no());
								loginInfo.setNickname(accountInfo.getAccount_nickname());
								loginInfo.setProfileImgUrl(accountInfo.getProfile_img_url());
								loginInfo.setGame_access_token(accountInfo.getGame_access_token());
								loginInfo.setEmail(accountInfo.getEmail());
								loginInfo.setEmail_verify_yn(accountInfo.getEmail_verify_yn());
								loginInfo.setPerson_verify_yn(accountInfo.getPerson_verify_yn());
								loginInfo.setCountry_cd(accountInfo.getCountry_cd());

								saveLoginInfo(accountInfo, character_info_list, expires_in, access_token, refresh_token);
							}


							LoginModel loginModel = new LoginModel(Stove.getLoginAPIId(), mRequestId, return_code, return_message, loginInfo, updateInfo, character_info_list);
							if(accountInfo != null && !TextUtils.isEmpty(accountInfo.getPlayer_id())) {
								loginModel.setPlayer_id(accountInfo.getPlayer_id());
							}

							StoveNotifier.notifyLogin(loginModel);
						}

						// After reporting, UI or module callers close their Activity. Once this
						// branch is entered, the method returns.
						if (mUseUI || isLoginModule) { // 보낸 후 종료
							if (mContext instanceof Activity) {
								((Activity) mContext).finish();
							}
						}
					}

					return;
				}
			}

			// ############################# 결과값에 따른 추가 부가처리  #############################
			if(isTransfer) {
				// In transfer mode a RegisterPresenter does not finish the normal login. The
				// account is saved as transfer info, and mLoadType decides whether a transfer
				// check or a character-overwrite check follows. With any other load type nothing
				// more happens.
				if (this instanceof RegisterPresenter) {
					RegisterPresenter registerPresenter = (RegisterPresenter) this;
					registerPresenter.saveTransferInfo(accountInfo,character_info_list,access_token,Long.valueOf(expires_in));

					if(mLoadType == LoadType.CONNECT) {
						registerPresenter.requestTransferCheck();
					}else if(mLoadType == LoadType.CONNECT_CHARACTER) {
						registerPresenter.requestCharacterOverwriteCheck();
					}
					return;
				}
			}

			if (accountInfo == null) {
				// 어떤 이유인지 로그인 결과가 없는 경우임.
				// 그래서 이 시점에 start 로 돌려버린다.
				StoveSdk.displayPalmpleUI(mContext, mRequestId, "com.palmple.action.START", null);
				return;
			} else {
				// ********** 로그인 정보 저장 **********
				saveLoginInfo(accountInfo, character_info_list, expires_in, access_token, refresh_token);

				// ********** 게스트 회원인 경우 Fragment 완료여부 **********
				final int account_type = accountInfo.getAccount_type();
				// Account type 0 counts as guest. If the guest terms flag is unset and the file's
				// guest token equals the current refresh token, completion is sent to the server.
				// In every other guest case the flag is simply set; for example, a guest whose
				// file token is empty or different gets the flag without a request.
				boolean isGuest = account_type == 0;
				if (isGuest) {
					String guest_refresh_token = StoveFile.getGuestRefreshToken();
					boolean isGuestFragmentOk = StoveShare.isGuestFragmentOk(context);
					if ((isGuestFragmentOk == false) && TextUtils.isEmpty(guest_refresh_token) == false && guest_refresh_token.equalsIgnoreCase(Stove.getRefreshToken())) {
						requestGuestFragmentComplete();
					} else {
						StoveShare.setGuestFragmentOk(context, true);
					}
				}

				// ********** 비밀번호 변경 정책 팝업  **********
				// 비밀번호 변경 대상인 경우
				if ("N".equals(accountInfo.getPwd_policy_yn())) {
					// A pwd_policy_yn of N opens the password-change action, and nothing else
					// happens here. The first-play terms check runs only otherwise, and Success is
					// reported only when neither screen is needed.
					StoveSdk.displayPalmpleUI(context, mRequestId, "com.palmple.action.CHANGE_PASSWD", null);
				} else {
					// 비밀번호 변경 대상이 아닌 경우 -> 이용약관 팝업
					// 최초 로그인 시에 이용약관 동의 팝업을 표시해야 하는지 체크
					if ("Y".equals(accountInfo.getGame_first_play_yn())) { //최초 로그인 시에 이용약관 동의팝업을 보여야 되는 조건 체크
						StoveSdk.displayPalmpleUI(context, mRequestId, "com.palmple.action.TERMS", null);
					} else { //게임로그인 일반
						StoveNotifier.notifyLogin(mContext, mRequestId, 0, "Success");
						if (mUseUI || isLoginModule) { // 보낸 후 종료
							if (mContext instanceof Activity) {
								((Activity) mContext).finish();
							}
						}
					}
				}
			}
		} else {
			// Easy-login failures show a dialog that removes the saved easy-login account from the
			// recent list. It then shows StartFragment in the container when no recent login is
			// left, or EasyLoginFragment listing the rest. mContext must be a FragmentActivity
			// here, since it is cast without a check.
			if (isEasyLogin == true && (return_code == 11235
					|| return_code == 11243
					|| return_code == 11244)) {
				String message;
				if (return_code == 11244) {
					message = mContext.getString(R.string.quicklogin_remote_logout);
				} else {
					message = mContext.getString(R.string.simplelogin_alert_notice_tokenerror);
				}

				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setMessage(message);
				builder.setCancelable(false);
				builder.setPositiveButton(R.string.register_ui_button_confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						StoveLoginInfoManager.removeRecentLoginInfo(mContext, Stove.getEasyLoginAccInfo(), true);

						FragmentManager supportFragmentManager = ((FragmentActivity) mContext).getSupportFragmentManager();
						if (StoveLoginInfoManager.getRecentLoginInfo(mContext, true).size() == 0) {
							supportFragmentManager.beginTransaction().replace(R.id.palmple_container, new StartFragment()).commit();
						} else {
							EasyLoginFragment easyLoginFragment = new EasyLoginFragment();
							easyLoginFragment.setRecentLoginList(StoveLoginInfoManager.getRecentLoginInfo(mContext, true));
							supportFragmentManager.beginTransaction().replace(R.id.palmple_container, easyLoginFragment).commit();
						}
					}
				});
				builder.show();
			} else if (return_code == 10102) {
				// 계정이 불일치 할때
				if (isAutoJoin && (mLoginType == 2
						|| mLoginType == 9 || mLoginType == 6 || mLoginType == 3)) {
					// The terms/join screen gets the request id, member id, join type, transfer
					// and module flags, and also the user info and Facebook accounts when present,
					// so the join can go on from there.
					Bundle bundle = new Bundle();
					bundle.putString("stove_request_id", mRequestId);
					bundle.putString("stove_member_id", mMemberId);
					bundle.putString("stove_password", mMemberId);
					bundle.putInt("stove_join_type", mLoginType);
					bundle.putBoolean("stove_transfer", isTransfer);
					bundle.putBoolean("stove_is_module_menu", isLoginModule);
					if(mUserInfo != null) bundle.putParcelable("stove_user_info", mUserInfo);
					if(mFbAccList != null) bundle.putParcelableArrayList("stove_fb_account_info", new ArrayList<>(mFbAccList));

					try {
						// In an Activity the terms fragment is pushed onto the back stack, named
						// after StartFragment when that is on screen and otherwise after the
						// Activity class. Other contexts open TERMS_JOIN with the bundle as JSON.
						// An exception here is only logged.
						if (mContext != null && mContext instanceof Activity) {
							FragmentManager supportFragmentManager = ((FragmentActivity) mContext).getSupportFragmentManager();
							UserAgreeNewFragment fragment = new UserAgreeNewFragment();

							bundle.putInt("uiID", 25);
							bundle.putInt("stove_term_type", 1);
							if (isTransfer)
								fragment.setLoadType(mLoadType);
							fragment.setArguments(bundle);

							Fragment content = supportFragmentManager.findFragmentById(R.id.palmple_container);
							if (content != null && content instanceof StartFragment) {
								supportFragmentManager.beginTransaction().replace(R.id.palmple_container, fragment).addToBackStack(StartFragment.class.getName()).commit();
							} else {
								supportFragmentManager.beginTransaction().replace(R.id.palmple_container, fragment).addToBackStack(mContext.getClass().getName()).commit();
							}
						} else {
							StoveSdk.displayPalmpleUI(context, mRequestId, "com.palmple.action.TERMS_JOIN", JSONUtil.getBundleToJson(bundle).toString());
						}
					} catch (Exception e) {
						StoveLogger.w(TAG, e.getMessage(), e);
					}

				} else {
					// Outside a module, a UI caller gets a dialog asking to check the account or
					// password. Module and non-UI callers are notified, and a module finishes its
					// Activity first.
					if (mUseUI && !isLoginModule) {
						AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
						builder.setMessage(R.string.check_account_or_password);
						builder.setCancelable(false);
						builder.setPositiveButton(R.string.register_ui_button_confirm, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int i) {
								// If the container shows UserAgreeNewFragment, its
								// finishIfEmptyDisplay is called and the handler returns before
								// dismissing the dialog. A failed cast or lookup is logged and the
								// dialog is dismissed as usual.
								try {
									FragmentActivity activity = ((FragmentActivity) mContext);
									if (activity != null) {
										FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
										if (supportFragmentManager != null) {
											Fragment fragment = supportFragmentManager.findFragmentById(R.id.palmple_container);
											if (fragment != null) {
												boolean isUserAgreeFragment = fragment instanceof UserAgreeNewFragment;
												StoveLogger.d(TAG, "### ### ### isUserAgreeNewFragment : " + isUserAgreeFragment);

												if (isUserAgreeFragment) {
													((UserAgreeNewFragment) fragment).finishIfEmptyDisplay();
													return;
												}
											}
										}
									}
								} catch (Exception e) {
									StoveLogger.e(TAG, e.getMessage(), e);
								}

								dialog.dismiss();
							}
						});
						builder.show();
					} else {
						if (isLoginModule) {
							if (mContext instanceof Activity) {
								((Activity) mContext).finish();
							}
						}
						StoveNotifier.notifyLogin(new LoginModel(mRequestId, return_code, return_message));
					}
				}
			} else if (return_code == 10172) {
				//탈퇴된 회원정보가 있을 때
				AccountInfo accountInfo = null;
				// The access token is stored globally before the alert, while showUnregisterUser
				// itself receives null for it. Results of any other type get empty dates and
				// member number -1.
				if (result instanceof AutoLoginResult) { //탈퇴요청일, 탈퇴유예일, 탈퇴완료일.
					AutoLoginResult autoLoginResult = (AutoLoginResult) result;
					Stove.setAccessToken(context, autoLoginResult.getAccess_token());
					accountInfo = autoLoginResult.getAccount_info();
					showUnregisterUser(autoLoginResult.getWithdrawal_dt(), autoLoginResult.getWithdraw_request_dt(), autoLoginResult.getWithdraw_predict_dt(), null, accountInfo != null ? accountInfo.getMember_no() : -1, return_message);
				} else if (result instanceof LoginResult) {
					LoginResult loginResult = (LoginResult) result;
					Stove.setAccessToken(context, loginResult.getAccess_token());
					accountInfo = loginResult.getAccount_info();
					showUnregisterUser(loginResult.getWithdrawal_dt(), loginResult.getWithdraw_request_dt(), loginResult.getWithdraw_predict_dt(), null, accountInfo != null ? accountInfo.getMember_no() : -1, return_message);
				} else {
					showUnregisterUser("", 0L, 0L, null, -1L, return_message);
				}


			} else if (return_code == 10122) {
				// In transfer mode, a login module reports under API id 36 and finishes, only when
				// mContext is an Activity; other callers see an alert. Outside transfer mode, the
				// BAN action gets the parsed notice info.
				if (isTransfer) {
					if (isLoginModule) {
						if (mContext instanceof Activity) {
							StoveNotifier.notifyBaseModel(new BaseResult(36, mRequestId, return_code,
									return_message));
							((Activity) mContext).finish();
						}
					} else {
						StoveUtils.showAlert(mContext, "", R.string.stoveload_alert_error_punish, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int i) {
								if (isLoginModule && mContext instanceof Activity) {
									((Activity) mContext).finish();
								}
							}
						});
					}
				} else {
					final String ACTION = "com.palmple.action.BAN";
					NoticeInfo noticeInfo = parseNoticeInfo(result);
					StoveSdk.displayPalmpleUI(context, mRequestId, ACTION, StoveGson.gson.toJson(noticeInfo));
				}
			} else if (return_code == 11235 || return_code == 10181) {
				// 기기인증 요청일 때
				String loginRefreshToken = StoveShare.getLoginRefreshToken(context);
				// Here the account in use is the guest one: guest start mode or stored type 0, and
				// the stored login token equals the guest token. Then the guest token and online
				// token are discarded and a fresh guest join with terms is opened as join type 0.
				// Otherwise only the login refresh token is removed, and the message is shown or
				// reported.
				if ((Stove.isGuestStartMode() || (StoveShare.getLoginType(mContext) == 0))
						&& (!TextUtils.isEmpty(loginRefreshToken) && loginRefreshToken.equalsIgnoreCase(StoveShare.getGuestRefreshToken(context)))) {
					StoveShare.removeGuestRefreshToken(context);
					FeedBridge.getInstance().removeOnlineToken(context);

					try {
						Bundle bundle = new Bundle();
						bundle.putString("stove_request_id", mRequestId);
						bundle.putBoolean("stove_transfer", isTransfer);
						bundle.putBoolean("stove_is_module_menu", isLoginModule);

						bundle.putInt("stove_term_type", 1);
						bundle.putInt("stove_join_type", 0);

						StoveSdk.displayPalmpleUI(mContext, mRequestId, "com.palmple.action.TERMS_JOIN", JSONUtil.getBundleToJson(bundle).toString());
					} catch (JSONException e) {
						StoveLogger.w(TAG, e.getMessage(), e);
					}
				} else {
					StoveShare.removeLoginRefreshToken(context);

					// Only a UI caller in an Activity gets the dialog. Anyone else is notified,
					// and a UI caller then finishes.
					if (mUseUI && mContext instanceof Activity) {
						if (mContext instanceof Activity) {
							AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
							builder.setMessage(return_message);
							builder.setCancelable(false);
							builder.setPositiveButton(R.string.register_ui_button_confirm, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int i) {
									try {
										FragmentActivity activity = ((FragmentActivity) mContext);
										if (activity != null) {
											FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
											if (supportFragmentManager != null) {
												Fragment fragment = supportFragmentManager.findFragmentById(R.id.palmple_container);
												if (fragment != null) {
													boolean isUserAgreeFragment = fragment instanceof UserAgreeNewFragment;
													StoveLogger.d(TAG, "### ### ### isUserAgreeNewFragment : " + isUserAgreeFragment);

													if (isUserAgreeFragment) {
														((UserAgreeNewFragment) fragment).finishIfEmptyDisplay();
														return;
													}
												}
											}
										}
									} catch (Exception e) {
										StoveLogger.e(TAG, e.getMessage(), e);
									}

									dialog.dismiss();
								}
							});
							builder.show();
						}
					} else {
						StoveNotifier.notifyLogin(new LoginModel(mRequestId, return_code, return_message));
						if (mUseUI) {
							if (mContext instanceof Activity) {
								((Activity) mContext).finish();
							}
						}
					}

				}
			} else if (return_code == 11243
					|| return_code == 11244) {

				// Without easy login, 11243 and 11244 log the session out before reporting; a UI
				// caller then closes its Activity.
				Stove.logout(context);

				StoveNotifier.notifyLogin(new LoginModel(mRequestId, return_code, return_message));
				if (mUseUI) {
					if (mContext instanceof Activity) {
						((Activity) mContext).finish();
					}
				}
			} else if (StoveUtils.isStoveAuthRestriction(return_code)) {
				// Codes that the restriction check accepts go to showNoticeDialog, which chooses
				// between the sleep flow and the restriction dialog.
				showNoticeDialog(context, result);
			} else if (return_code == 10178) {
				showWithdrawnMemberDialog(return_code, return_message);
			} else {
				// Generic failure. Module, non-UI and non-Activity callers are notified. Only a UI
				// Activity outside a module gets a dialog, which shows the network text when the
				// server gave no message.
				if (isLoginModule || !mUseUI || !(mContext instanceof Activity)) {
					// Loginmodule에서의 호출은 Notify로 처리되어야함.
					StoveNotifier.notifyLogin(new LoginModel(mRequestId, return_code, return_message));
					if(isLoginModule) {
						if(mContext instanceof Activity) {
							((Activity) mContext).finish();
						}
					}
				} else {
					String msg = TextUtils.isEmpty(return_message) ? mContext.getString(R.string.common_ui_label_networkcontents) : return_message;
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setMessage(msg);
					builder.setCancelable(false);
					builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int i) {
							try {
								FragmentActivity activity = ((FragmentActivity) mContext);
								if (activity != null) {
									FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
									if (supportFragmentManager != null) {
										Fragment fragment = supportFragmentManager.findFragmentById(R.id.palmple_container);
										if (fragment != null) {
											boolean isUserAgreeFragment = fragment instanceof UserAgreeNewFragment;
											StoveLogger.d(TAG, "### ### ### isUserAgreeNewFragment : " + isUserAgreeFragment);

											if (isUserAgreeFragment) {
												((UserAgreeNewFragment) fragment).finishIfEmptyDisplay();
												return;
											}
										}
									}
								}
							} catch (Exception e) {
								StoveLogger.e(TAG, e.getMessage(), e);
							}

							// For login types 2, 9, 6 and 3, confirming closes the whole Activity
							// instead of only the dialog.
							if (mLoginType == 2 || mLoginType == 9 || mLoginType == 6 || mLoginType == 3) {
								((Activity) mContext).finish(); //로그인 Activity 종료
							} else
								dialog.dismiss();
						}
					});
					builder.show();
				}
			}
		}
	}

	/**
	 * The caller's listeners receive the raw response, so processLogin does not run here. A
	 * non-guest call is sent as a guest login anyway when the stored login type is 0.
	 */
	public void requestAutologin(Context context, boolean is_guest, Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
		String refresh_token = "";
		if (is_guest) {
			refresh_token = StoveShare.getGuestRefreshToken(mContext);
		} else {
			refresh_token = StoveShare.getLoginRefreshToken(mContext);
			int account_type = StoveShare.getLoginType(context);
			if(account_type == 0)
				is_guest = true;
		}
		requestRefreshTokenLogin(refresh_token, is_guest, responseListener, errorListener);
	}

	/**
	 * Sets the request id and runs the result through processLogin. A non-guest call becomes a
	 * guest login when the stored type is 0, or when the stored login token matches the guest
	 * token ignoring case.
	 */
	public void requestAutologin(String request_id, boolean is_guest) {
		mRequestId = request_id;

		String refresh_token = "";
		if (is_guest) {
			refresh_token = StoveShare.getGuestRefreshToken(mContext);
		} else {
			refresh_token = StoveShare.getLoginRefreshToken(mContext);
			int account_type = StoveShare.getLoginType(mContext);
			if(account_type == 0 || StoveShare.getGuestRefreshToken(mContext).equalsIgnoreCase(refresh_token))
				is_guest = true;
		}

		requestRefreshTokenLogin(refresh_token, is_guest, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				StoveProgress.destroyProgressBar();
				AutoLoginResult result = StoveGson.gson.fromJson(response.toString(), AutoLoginResult.class);
				processLogin(mContext, result);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				StoveProgress.destroyProgressBar();

				StoveLogger.w(TAG, "Valid Register Error...", error);

				// With UI a network error shows a dialog, only in an Activity. Without UI it
				// reports 39001 and logs the Volley error.
				if (mUseUI) {
					if (mContext instanceof Activity) {
						AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
						builder.setMessage(R.string.common_ui_label_networkcontents);
						builder.setCancelable(false);
						builder.setPositiveButton(R.string.register_ui_button_confirm, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int i) {
								dialog.dismiss();
							}
						});
						builder.show();
					}
				} else {
					StoveNotifier.notifyLogin(new LoginModel(mRequestId, 39001, "Network Error"));
					StoveLogUtil.sendVolleyNetworkError(mContext, Stove.getLoginAPIId(), StoveURL.STOVE_SERVER_API_AUTH_AUTO_LOGIN, error);
				}

			}
		});
	}

	/**
	 * This variant keeps the current request id and never switches to guest based on stored data.
	 * Its error handling depends on isLoginModule, not mUseUI.
	 */
	public void requestAutologin(boolean is_guest) {
		String refresh_token = "";
		if (is_guest) {
			refresh_token = StoveShare.getGuestRefreshToken(mContext);
		} else {
			refresh_token = StoveShare.getLoginRefreshToken(mContext);
		}

		requestRefreshTokenLogin(refresh_token, is_guest, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				StoveProgress.destroyProgressBar();

				AutoLoginResult result = StoveGson.gson.fromJson(response.toString(), AutoLoginResult.class);
				processLogin(mContext, result);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				StoveProgress.destroyProgressBar();

				// A login module reports 39001 and finishes only when mContext is an Activity. Any
				// other caller gets the network dialog.
				if (isLoginModule) {
					// Loginmodule에서의 호출은 Notify로 처리되어야함.
					if(mContext instanceof Activity) {
						StoveLogUtil.sendVolleyNetworkError(mContext, Stove.getLoginAPIId(), StoveURL.STOVE_SERVER_API_AUTH_AUTO_LOGIN, error);
						StoveNotifier.notifyLogin(new LoginModel(mRequestId, 39001, "Network Error"));
						((Activity) mContext).finish();
					}
				}else {
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setMessage(R.string.common_ui_label_networkcontents);
					builder.setCancelable(false);
					builder.setPositiveButton(R.string.register_ui_button_confirm, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int i) {
							dialog.dismiss();
						}
					});
					builder.show();
				}
			}
		});
	}

	/**
	 * Only a success listener is supplied, so failures use the base overload's default network
	 * dialog.
	 */
	public void requestAutologin(boolean is_guest, Response.Listener<JSONObject> responseListener) {
		String refresh_token = "";
		if (is_guest) {
			refresh_token = StoveShare.getGuestRefreshToken(mContext);
		} else {
			refresh_token = StoveShare.getLoginRefreshToken(mContext);
		}

		requestRefreshTokenLogin(refresh_token, is_guest, responseListener);
	}

	/**
	 * Fetches a server-side value by key and reports it under API id 26. On success the value is
	 * wrapped in a JSON message for notifyHelpMessage. A server failure reports -1, with Fail when
	 * the message is empty, and a network failure reports 39001.
	 */
	public void requestGetResource(String request_id, String key) {
		mRequestId = request_id;
		Bundle body = new Bundle();
		body.putString("key", key);

		JsonObjectRequest request = StoveUtils.newStoveRequest(mContext, StoveURL.STOVE_SERVER_URL_SDKWEB_RESOURCE, body, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				StoveProgress.destroyProgressBar();

				// Only return_code 0 counts as success. The value field is forwarded as a string,
				// which is empty when absent.
				if (response.optInt("return_code") == 0) {
					JSONObject json = new JSONObject();
					try {
						json.put("api_id", 26);
						json.put("request_id", mRequestId);
						json.put("return_code", 0);
						json.put("return_message", "Success");
						json.put("value", response.optString("value"));
					} catch (Exception e) {
						StoveLogger.w(TAG, "", e);
					}

					StoveNotifier.notifyHelpMessage(json);

				} else {
					String return_message = response.optString("return_message");
					if (TextUtils.isEmpty(return_message)) {
						return_message = "Fail";
					}
					StoveNotifier.notifyBaseModel(new BaseResult(26, mRequestId, -1, return_message));
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				StoveLogger.w(TAG, "", error);

				StoveProgress.destroyProgressBar();
				StoveToast.showDevToast(mContext, "getResource", 39001, "Network Error");
				StoveNotifier.notifyBaseModel(new BaseResult(26, mRequestId, 39001, "Network Error"));
				StoveLogUtil.sendVolleyNetworkError(mContext, 26, StoveURL.STOVE_SERVER_URL_SDKWEB_RESOURCE, error);
			}
		});

		if (request != null) {
			StoveProgress.createProgressBar(mContext, false);
			request.setTag(TAG);
			RequestManager.getInstance(mContext).addToRequestQueue(request);
		}
	}

	/**
	 * Entry point for guest login. When guest info exists in the file but the guest terms flag is
	 * still unset, the server is first asked about the file's token; otherwise the guest login
	 * starts directly.
	 */
	public void requestGuestCheckFragment(String request_id, boolean is_auto_login) {
		mRequestId = request_id;

		if ((StoveFile.existGuestInfo() == true) //사용자정보 있는상태
				&& (StoveShare.isGuestFragmentOk(mContext) == false)) { //사용자 정보 사용동의 하지 않은 상태.
			requestCheckUseGame(is_auto_login);
		} else {
			requestGuestLogin(is_auto_login);
		}
	}

	/**
	 * Tells the server that the guest terms step is done for the current refresh token. Only a
	 * zero return sets the local flag, so after an error processLogin sends this again on the next
	 * guest login that meets the same condition. A Y refresh_token_delete_yn also removes the
	 * guest token from the file.
	 */
	public void requestGuestFragmentComplete() {
		Bundle body = new Bundle();
		body.putString("refresh_token", Stove.getRefreshToken());
		body.putInt("account_type", 0);
		body.putString("market_game_id", OnlineSetting.getInstance().getMarketGameId());

		JsonObjectRequest request = StoveUtils.newStoveRequest(mContext, StoveURL.STOVE_SERVER_API_AUTH_FRAGMENT_COMPLETE, body, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				StoveProgress.destroyProgressBar();
				if (response.optInt("return_code") == 0) {
					StoveShare.setGuestFragmentOk(mContext, true);

					JSONObject context = response.optJSONObject("context");
					if (context != null) {
						final String REFRESH_TOKEN_DELETE_YN = "refresh_token_delete_yn";
						if ("Y".equals(context.optString(REFRESH_TOKEN_DELETE_YN))) {
							// Guest Refresh Token 삭제.
							StoveFile.removeGuestRefreshToken();
						}
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				StoveProgress.destroyProgressBar();

				StoveLogger.w(TAG, "Fragment Complete Error...", error);
			}
		});

		if (request != null) {
			StoveProgress.createProgressBar(mContext, false);
			request.setTag(TAG);
			RequestManager.getInstance(mContext).addToRequestQueue(request);
		}
	}

	public void requestGuestJoin(List<Bundle> termsAgreementList) {
		// Creates a guest account with join type 0, empty credentials and age, regist_flag 0 and
		// email_verify_yn N. The response is sent to the log bridge and then to processLogin. A
		// network error also sends a 39001 RegisterModel to the log bridge.
		requestJoin(null, null, 0, null, null, "", 0, "N", termsAgreementList, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				StoveProgress.destroyProgressBar();
				StoveLogBridge.getInstance(mContext).sendJoin(response.toString());
				JoinResult result = StoveGson.gson.fromJson(response.toString(), JoinResult.class);
				processLogin(mContext, result);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				StoveProgress.destroyProgressBar();

				StoveLogger.w(TAG, "Valid Register Error...", error);

				StoveLogBridge.getInstance(mContext).sendJoin(StoveGson.gson.toJson(new RegisterModel(mRequestId, 39001, "Network Error")));
				if (mUseUI) {
					if (mContext instanceof Activity) {
						AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
						builder.setMessage(R.string.common_ui_label_networkcontents);
						builder.setCancelable(false);
						builder.setPositiveButton(R.string.register_ui_button_confirm, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int i) {
								try {
									FragmentActivity activity = ((FragmentActivity) mContext);
									if (activity != null) {
										FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
										if (supportFragmentManager != null) {
											Fragment fragment = supportFragmentManager.findFragmentById(R.id.palmple_container);
											if (fragment != null) {
												boolean isUserAgreeFragment = fragment instanceof UserAgreeNewFragment;
												StoveLogger.d(TAG, "### ### ### isUserAgreeNewFragment : " + isUserAgreeFragment);

												if (isUserAgreeFragment) {
													((UserAgreeNewFragment) fragment).finishIfEmptyDisplay();
													return;
												}
											}
										}
									}
								} catch (Exception e) {
									StoveLogger.e(TAG, e.getMessage(), e);
								}

								dialog.dismiss();
							}
						});
						builder.show();
					}
				} else {
					StoveLogUtil.sendVolleyNetworkError(mContext, Stove.getLoginAPIId(), StoveURL.STOVE_SERVER_API_AUTH_JOIN, error);
					StoveNotifier.notifyLogin(mContext, mRequestId, 39001, "Network Error");
				}

			}
		});
	}
	
	/**
	 * 회원가입 요청
	 * 
	 * @param member_id
	 * @param password
	 * @param join_type
	 * @param email
	 * @param account_id
	 * @param regist_flag
	 * @param email_verify_yn
	 * @param termsAgreementList
	 * @param fbAccountList
	 * @param listener
	 */
	public void requestJoin(String member_id, String password, int join_type, String email, String account_id, int regist_flag, String email_verify_yn, List<Bundle> termsAgreementList, final List<FbAccountInfo> fbAccountList,
			Response.Listener<JSONObject> listener) {
		// Delegates with an empty age and no error listener, so the full overload's default dialog
		// handles network errors.
		requestJoin(member_id, password, join_type, email, account_id, "", regist_flag, email_verify_yn, termsAgreementList,fbAccountList, listener, null);
	}
	
	/**
	 * 회원가입 요청
	 * 
	 * @param member_id
	 * @param password
	 * @param join_type
	 * @param email
	 * @param account_id
	 * @param age
	 * @param regist_flag
	 * @param email_verify_yn
	 * @param termsAgreementList
	 * @param fbAccountList
	 * @param listener
	 */
	public void requestJoin(String member_id, String password, int join_type, String email, String account_id, String age, int regist_flag, String email_verify_yn, List<Bundle> termsAgreementList,final List<FbAccountInfo> fbAccountList, Response.Listener<JSONObject> listener) {
		// Delegates with no error listener, so the default network dialog applies.
		requestJoin(member_id, password, join_type, email, account_id, age, regist_flag, email_verify_yn, termsAgreementList,fbAccountList, listener, null);
	}

	/**
	 * 회원가입 요청
	 * 
	 * @param member_id
	 * @param password
	 * @param join_type
	 * @param email
	 * @param account_id
	 * @param age
	 * @param regist_flag
	 * @param email_verify_yn
	 * @param termsAgreementList
	 * @param fbAccountList
	 * @param listener
	 * @param errorListener
	 */
	public void requestJoin(String member_id, String password, int join_type, String email, String account_id, String age, int regist_flag, String email_verify_yn, List<Bundle> termsAgreementList,final List<FbAccountInfo> fbAccountList, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		// Passes a null birth, so no birth field is sent.
		requestJoin(member_id, password, join_type, email, account_id, null, age, regist_flag, email_verify_yn, termsAgreementList,fbAccountList, listener, errorListener);
	}

	/**
	 * 회원가입 요청
	 * 
	 * @param member_id
	 * @param password
	 * @param join_type
	 * @param email
	 * @param account_id
	 * @param birth
	 * @param age
	 * @param regist_flag
	 * @param email_verify_yn
	 * @param termsAgreementList
	 * @param fbAccountList
	 * @param listener
	 * @param errorListener
	 */
	public void requestJoin(String member_id, String password, int join_type, String email, String account_id, String birth, String age, int regist_flag, String email_verify_yn, List<Bundle> termsAgreementList,final List<FbAccountInfo> fbAccountList, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// The id, password and type are kept for later replays and mRefreshToken is cleared. A
		// sleep or unregister replay after a join therefore uses the credentials.
		mMemberId = member_id;
		mPasswd = password;
		mLoginType = join_type;
		mRefreshToken = "";
		
		String client_key = Stove.getClient_key();

		StoveLogger.d(TAG, "requestJoin(), headers : " + null);

		Bundle body = new Bundle();
		body.putString("market_game_id", OnlineSetting.getInstance().getMarketGameId());
		body.putString("game_version", StoveUtils.getAppVersion(mContext));
		body.putBundle("device_info",StoveUtils.getBundleDeviceInfo(mContext));
		body.putString("referrer",StoveShare.getReferrerInfo(mContext));

		// email_verify_yn is sent only when non-empty. push_type is always present, as an empty
		// string when unknown, while push_id is left out when empty.
		if(!TextUtils.isEmpty(email_verify_yn)) { //자동가입 일 경우는 email_verify_yn 'N'으로
			body.putString("email_verify_yn", email_verify_yn);
		}

		String push_id = StoveShare.getPushId(mContext);
		if(!TextUtils.isEmpty(push_id)) {
			body.putString("push_id", push_id);
		}

		String push_type = StoveShare.getPushType(mContext);
		if(!TextUtils.isEmpty(push_type)) {
			body.putString("push_type", push_type);
		}else{
			body.putString("push_type","");
		}

		// guest_flag 1 is added only for join type 0.
		if(join_type == 0){
			body.putInt("guest_flag", 1);
		}

		if(!TextUtils.isEmpty(birth)) {
			body.putString("birth", birth);
		}
		
		// user_info is built only when email, account_id or age is non-empty. The two identifiers
		// are RSA-encrypted with the client key and sent as empty strings when missing; age is
		// sent in clear and left out when empty. Example: age 20 alone gives email and account_id
		// as empty strings and age as 20.
		if (!TextUtils.isEmpty(email) || !TextUtils.isEmpty(account_id) || !TextUtils.isEmpty(age)) {
			Bundle userInfo = new Bundle();
			
			if (!TextUtils.isEmpty(email)){
				userInfo.putString("email", StoveSimpleCrypto.encryptRSA(client_key, email));
			}else{
				userInfo.putString("email", "");
			}
			
			if (!TextUtils.isEmpty(account_id)){
				userInfo.putString("account_id", StoveSimpleCrypto.encryptRSA(client_key, account_id));
			}else{
				userInfo.putString("account_id", "");
			}
			
			if (!TextUtils.isEmpty(age)){
				userInfo.putString("age", age);
			}
			
			body.putBundle("user_info", userInfo);
		}
		
		// regist_flag is sent only when it is 1; 0 and other values are left out.
		if(regist_flag == 1) {
			body.putInt("regist_flag", regist_flag);
		}
		
		// A null terms list becomes an empty list. A non-null list must be an ArrayList, since it
		// is cast; fbAccountList is cast the same way and may be null.
		if(termsAgreementList != null){
	        body.putParcelableArrayList("terms_agreement_list", (ArrayList<? extends Parcelable>) termsAgreementList);
		}else{
			body.putParcelableArrayList("terms_agreement_list", new ArrayList<>());
		}

		body.putParcelableArrayList("fb_account_list",(ArrayList<? extends Parcelable>) fbAccountList);
        
        // The member id, password and device id are each RSA-encrypted with the client key; the
        // client key itself is sent in clear.
        body.putString("member_id", StoveSimpleCrypto.encryptRSA(client_key, mMemberId));
		body.putString("password", StoveSimpleCrypto.encryptRSA(client_key, mPasswd));
		body.putInt("join_type", mLoginType);
		
		String deviceuuid = StoveUtils.getDeviceId(mContext);
		body.putString("client_key", client_key);
        body.putString("client_did", StoveSimpleCrypto.encryptRSA(client_key, deviceuuid));

		body.putString("view_area_cd", StoveUtils.getViewAreaCd(StoveDefine.TermsTypePrefix.SIGNIN));

		StoveLogger.d(TAG, "requestJoin(), body : " + body.keySet());
		String url = StoveURL.STOVE_SERVER_API_AUTH_JOIN;
		StoveLogger.d(TAG, "requestJoin(), url : " + url);
		// A caller's error listener replaces the default one, which only logs and shows a network
		// dialog in an Activity. The response listener is the caller's, so processLogin runs only
		// if that listener calls it.
		JsonObjectRequest request = StoveUtils.newStoveRequest(mContext,"", JsonObjectRequest.Method.POST, url, null, body, listener,
			errorListener != null?errorListener:new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				StoveProgress.destroyProgressBar();

				StoveLogger.w(TAG, "Valid Register Error...", error);
				
				if (mContext instanceof Activity) {
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setMessage(R.string.common_ui_label_networkcontents);
					builder.setPositiveButton(android.R.string.ok, null);
					builder.show();
				}
			}
		});

		if (request != null) {
			StoveProgress.createProgressBar(mContext, false);
			request.setTag(TAG);
			RequestManager.getInstance(mContext).addToRequestQueue(request);
		}
	}
	
	/*
	 * 플레잉 회원 가입
	 */
	public void requestJoin(String npGameCode, ArrayList<Bundle> termsAgreementList){
		// Joins through the player-id endpoint with an auth code instead of credentials. The body
		// always uses join type 0, guest_flag 0, regist_flag 0 and email_verify_yn N. Success goes
		// to processLogin; an error only destroys the progress bar and is logged.
		StoveLogger.i(TAG, "requestJoin");
		
		Bundle mBody = new Bundle();
		mBody.putInt("regist_flag", 0);
		mBody.putInt("guest_flag", 0);
		mBody.putString("email_verify_yn", "N");
		mBody.putString("market_game_id", OnlineSetting.getInstance().getMarketGameId());
		mBody.putString("auth_code", npGameCode);
		mBody.putInt("join_type", 0);
		mBody.putString("game_version", StoveUtils.getAppVersion(mContext));
		mBody.putBundle("device_info",StoveUtils.getBundleDeviceInfo(mContext));

		String push_id = StoveShare.getPushId(mContext);
		if(!TextUtils.isEmpty(push_id)) {
			mBody.putString("push_id", push_id);
		}

		String push_type = StoveShare.getPushType(mContext);
		if(!TextUtils.isEmpty(push_type)) {
			mBody.putString("push_type", push_type);
		}else{
			mBody.putString("push_type","");
		}

		mBody.putString("referrer",StoveShare.getReferrerInfo(mContext));
		if(termsAgreementList != null){
	        mBody.putParcelableArrayList("terms_agreement_list", termsAgreementList);
		}else{
			mBody.putParcelableArrayList("terms_agreement_list", new ArrayList<>());
		}

		mBody.putString("view_area_cd", StoveUtils.getViewAreaCd(StoveDefine.TermsTypePrefix.SIGNIN));

		JsonObjectRequest mRequest = StoveUtils.newStoveRequest(mContext, StoveURL.STOVE_SERVER_API_PLAYERID_GUEST_JOIN, mBody, 
             new Response.Listener<JSONObject>() {
                 @Override
                 public void onResponse(JSONObject response) {
                 	StoveLogger.i(TAG, "playerGameJoin onResponse : " + response.toString());
                 	
					StoveProgress.destroyProgressBar();

					JoinResult result = StoveGson.gson.fromJson(response.toString(), JoinResult.class);
					processLogin(mContext, result);
                 	
                 }
             }, 
             new Response.ErrorListener() {
                 @Override
                 public void onErrorResponse(VolleyError error) {
					StoveProgress.destroyProgressBar();

					StoveLogger.e(TAG, "playerGameJoin onErrorResponse : " + error.toString());
                 }
             });
         
         if (mRequest != null) {
         	StoveProgress.createProgressBar(mContext, false);
         	mRequest.setTag(TAG);
			RequestManager.getInstance(mContext).addToRequestQueue(mRequest);
         }
	}
	
	/*
	 * 플레잉 로그인
	 */
	public void requestLogin(String npGameCode){
		// Logs in through the player-id endpoint with an auth code and login type 0. grant_type is
		// sent empty and push_id is always present. This request creates no progress bar and its
		// listeners destroy none. Errors are only logged.
		StoveLogger.i(TAG, "requestLogin");
		
		Bundle mBody = new Bundle();
		mBody.putString("grant_type", "");
		mBody.putString("client_id", StoveConfig.STOVE_CLIENT_ID);
		mBody.putString("client_secret", StoveConfig.STOVE_CLIENT_SECRET);
		mBody.putString("auth_code", npGameCode);
		mBody.putInt("login_type", 0);
		mBody.putString("market_game_id", OnlineSetting.getInstance().getMarketGameId());
		mBody.putString("game_version", StoveUtils.getAppVersion(mContext));
		String push_id = StoveShare.getPushId(mContext);
        if(!StoveUtils.isNull(push_id)) {
            mBody.putString("push_id", push_id);
        }else{
			mBody.putString("push_id","");
		}
		mBody.putBundle("device_info", StoveUtils.getBundleDeviceInfo(mContext));
	
		JsonObjectRequest mRequest = StoveUtils.newStoveRequest(mContext, StoveURL.STOVE_SERVER_API_PLAYERID_LOGIN, mBody, 
             new Response.Listener<JSONObject>() {
                 @Override
                 public void onResponse(JSONObject response) {
                 	StoveLogger.i(TAG, "requestLogin onResponse : " + response.toString());
                 	
                   	LoginResult result = StoveGson.gson.fromJson(response.toString(), LoginResult.class);
                	processLogin(mContext, result);
                 }
             }, 
             new Response.ErrorListener() {
                 @Override
                 public void onErrorResponse(VolleyError error) {
                	StoveLogger.e(TAG, "requestLogin onErrorResponse : " + error.toString());
                 }
             });
         
         if (mRequest != null) {
         	mRequest.setTag(TAG);
			RequestManager.getInstance(mContext).addToRequestQueue(mRequest);
         }
	}
	
	/**
	 * Credential login. It stores the id, password, type and Facebook list for replays, clears
	 * mRefreshToken, and posts the RSA-encrypted credentials with grant_type password. The
	 * caller's listeners handle the response, and the default error listener only shows a network
	 * dialog.
	 */
	public void requestLogin(String member_id, String password, int login_type, int regist_flag,final List<FbAccountInfo> fbAccList, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		mMemberId = member_id;
		mPasswd = password;
		mLoginType = login_type;
		mFbAccList = fbAccList;
		mRefreshToken = "";
		
		String client_key = Stove.getClient_key();

		StoveLogger.d(TAG, "requestLogin(), headers : " + null);

		Bundle body = new Bundle();
		body.putString("market_game_id", OnlineSetting.getInstance().getMarketGameId());
		body.putString("game_version", StoveUtils.getAppVersion(mContext));
		body.putBundle("device_info",StoveUtils.getBundleDeviceInfo(mContext));
		
		body.putString("grant_type", "password");
		body.putString("client_id", StoveConfig.STOVE_CLIENT_ID);
		body.putString("client_secret", StoveConfig.STOVE_CLIENT_SECRET);
		
		body.putString("member_id", StoveSimpleCrypto.encryptRSA(client_key, mMemberId));
		body.putString("password", StoveSimpleCrypto.encryptRSA(client_key, mPasswd));
		body.putInt("login_type", mLoginType);

		// Login types 2, 9, 6 and 3 send user_info only when mUserInfo is set. mAge is first
		// written into mUserInfo itself, then every key is copied with account_id and email
		// encrypted. Type 1 sends the member id, encrypted, as both email and account_id, plus
		// mAge when set. Other types send no user_info.
		if(2 == login_type
				|| 9 == login_type
				|| 6 == login_type
				|| 3 == login_type) {
			if(mUserInfo != null) {
				if(TextUtils.isEmpty(mAge) == false){
					mUserInfo.putString("age", mAge);
				}

				// userInfo사용시 email / account_id의 Encrypt 추가
				Bundle userInfo = new Bundle();
				// Values are read with getString, so an entry stored as another type is copied as
				// null.
				Set<String> keySet = mUserInfo.keySet();
				if (keySet != null) {
					for (String key : keySet) {
						if ("account_id".equals(key) || "email".equals(key)) {
							userInfo.putString(key, StoveSimpleCrypto.encryptRSA(Stove.getClient_key(), mUserInfo.getString(key)));
						} else {
							userInfo.putString(key, mUserInfo.getString(key));
						}
					}
				}

				body.putBundle("user_info", userInfo);
			}
		}else if(1 == login_type){

			Bundle userInfo = new Bundle();

			if (!TextUtils.isEmpty(mMemberId)){
				userInfo.putString("email", StoveSimpleCrypto.encryptRSA(Stove.getClient_key(), mMemberId));
			}else{
				userInfo.putString("email", "");
			}

			if (!TextUtils.isEmpty(mMemberId)){
				userInfo.putString("account_id", StoveSimpleCrypto.encryptRSA(Stove.getClient_key(), mMemberId));
			}else{
				userInfo.putString("account_id", "");
			}

			if (!TextUtils.isEmpty(mAge)){
				userInfo.putString("age", mAge);
			}

			body.putBundle("user_info", userInfo);

		}


		body.putParcelableArrayList("fb_account_list",(ArrayList<? extends Parcelable>) fbAccList);
		
		// regist_flag is sent only when it is 1.
		if(regist_flag == 1) {
			body.putInt("regist_flag", regist_flag);
		}

		String push_id = StoveShare.getPushId(mContext);
		if(!TextUtils.isEmpty(push_id)) {
			body.putString("push_id", push_id);
		}

		String push_type = StoveShare.getPushType(mContext);
		if(!TextUtils.isEmpty(push_type)) {
			body.putString("push_type", push_type);
		}else{
			body.putString("push_type","");
		}

		String deviceuuid = StoveUtils.getDeviceId(mContext);
		body.putString("client_key", client_key);
		body.putString("client_did", StoveSimpleCrypto.encryptRSA(client_key, deviceuuid));

		StoveLogger.d(TAG, "requestLogin(), body : " + body.keySet());
		String url = StoveURL.STOVE_SERVER_API_AUTH_LOGIN;
		StoveLogger.d(TAG, "requestLogin(), url : " + url);
		JsonObjectRequest request = StoveUtils.newStoveRequest(mContext,"", JsonObjectRequest.Method.POST, url, null, body, listener,
				errorListener != null?errorListener:new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						StoveProgress.destroyProgressBar();

						StoveLogger.w(TAG, "Valid Register Error...", error);

						if (mContext instanceof Activity) {
							AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
							builder.setMessage(R.string.common_ui_label_networkcontents);
							builder.setPositiveButton(android.R.string.ok, null);
							builder.show();
						}
					}
				});

		if (request != null) {
			// Here the progress bar depends on mUseProgressBar, unlike the join request, which
			// always shows it.
			if(mUseProgressBar) {
				StoveProgress.createProgressBar(mContext, false);
			}
			request.setTag(TAG);
			RequestManager.getInstance(mContext).addToRequestQueue(request);
		}
	}
	
	/**
	 * Delegates with no Facebook accounts.
	 */
	public void requestLogin(String request_id, String member_id, String password, int login_type) {
		requestLogin(request_id,member_id,password,login_type,null);
	}

	/**
	 * Delegates with regist_flag 0.
	 */
	public void requestLogin(String request_id, String member_id, String password, int login_type,final List<FbAccountInfo> fbAccList) {
		requestLogin(request_id, member_id, password, login_type, 0, fbAccList);
	}

	/**
	 * Sets the request id and passes the parsed LoginResult to processLogin. On a network error, a
	 * login module in an Activity reports 39001 and finishes. Other callers get a dialog whose
	 * confirm button only closes it.
	 */
	public void requestLogin(String request_id, String member_id, String password, int login_type, int regist_flag, final List<FbAccountInfo> fbAccList) {
		mRequestId = request_id;
		mMemberId = member_id;
		mPasswd = password;
		mLoginType = login_type;
		mRefreshToken = "";

		requestLogin(mMemberId, mPasswd, mLoginType,regist_flag,fbAccList, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				StoveProgress.destroyProgressBar();

				LoginResult result = StoveGson.gson.fromJson(response.toString(), LoginResult.class);
				processLogin(mContext, result);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				StoveProgress.destroyProgressBar();

				if (isLoginModule) {
					// Loginmodule에서의 호출은 Notify로 처리되어야함.
					if(mContext instanceof Activity){
						StoveLogUtil.sendVolleyNetworkError(mContext, Stove.getLoginAPIId(), StoveURL.STOVE_SERVER_API_AUTH_LOGIN, error);
						StoveNotifier.notifyLogin(new LoginModel(mRequestId, 39001, "Network Error"));
						((Activity) mContext).finish();
					}
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setMessage(R.string.common_ui_label_networkcontents);
					builder.setCancelable(false);
					builder.setPositiveButton(R.string.register_ui_button_confirm, null);
					builder.show();
				}
			}
		});
	}

	/**
	 * Logs in with an explicit refresh token. A token that matches the stored guest token,
	 * ignoring case, is always sent as a guest login whatever is_guest says. Example: is_guest
	 * false with the guest token still sends login_type 0 and guest_flag 1. refresh_token must be
	 * non-null, since equalsIgnoreCase is called on it.
	 */
	public void requestRefreshTokenLogin(String request_id, String refresh_token, boolean is_guest) {
		mRequestId = request_id;
		mRefreshToken = refresh_token;
		mMemberId = "";
		mPasswd = "";
		mLoginType = -1;

		String guest_refresh_token = StoveShare.getGuestRefreshToken(mContext);
		if(refresh_token.equalsIgnoreCase(guest_refresh_token)) is_guest = true;
		
		requestRefreshTokenLogin(refresh_token, is_guest, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				StoveProgress.destroyProgressBar();

				AutoLoginResult result = StoveGson.gson.fromJson(response.toString(), AutoLoginResult.class);
				processLogin(mContext, result);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// The base overload creates the progress bar only when mUseUI is set, so only the
				// UI branch destroys it. Non-UI callers are notified with 39001.
				if (mUseUI && mContext instanceof Activity) {
					StoveProgress.destroyProgressBar();

					if (mContext instanceof Activity) {
						AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
						builder.setMessage(R.string.common_ui_label_networkcontents);
						builder.setPositiveButton(android.R.string.ok, null);
						builder.show();
					}
				} else {
					StoveNotifier.notifyLogin(new LoginModel(mRequestId, 39001, "Network Error"));
					StoveLogUtil.sendVolleyNetworkError(mContext, Stove.getLoginAPIId(), StoveURL.STOVE_SERVER_API_AUTH_AUTO_LOGIN, error);
				}

			}
		});
	}

	/**
	 * Uses the base overload's default error listener.
	 */
	public void requestRefreshTokenLogin(String refresh_token, boolean is_guest, Response.Listener<JSONObject> listener) {
		requestRefreshTokenLogin(refresh_token, is_guest, listener, null);
	}

	/**
	 * Base refresh-token request for every auto-login path. It resets the credential fields so a
	 * later replay uses this token, and sends grant_type refresh_token.
	 */
	public void requestRefreshTokenLogin(String refresh_token, boolean is_guest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		mRefreshToken = refresh_token;
		mMemberId = "";
		mPasswd = "";
		mLoginType = -1;

		Bundle mBody = new Bundle();
		mBody.putString("market_game_id", OnlineSetting.getInstance().getMarketGameId());
		mBody.putString("game_version", StoveUtils.getAppVersion(mContext));
		mBody.putBundle("device_info",StoveUtils.getBundleDeviceInfo(mContext));

		// An empty token sends neither refresh_token nor login_type. A guest request uses
		// login_type 0; any other uses the stored login type.
		if(!TextUtils.isEmpty(refresh_token)) {
			mBody.putString("refresh_token", refresh_token);
			if(is_guest) {
				mBody.putInt("login_type", 0);
			}else {
				mBody.putInt("login_type", StoveShare.getLoginType(mContext));
			}
		}

		// push_id and push_type are always present, as empty strings when nothing is stored.
		String push_id = StoveShare.getPushId(mContext);
		if(!TextUtils.isEmpty(push_id)) {
			mBody.putString("push_id", push_id);
		}else{
			mBody.putString("push_id","");
		}

		String push_type = StoveShare.getPushType(mContext);
		if(!TextUtils.isEmpty(push_type)) {
			mBody.putString("push_type", push_type);
		}else{
			mBody.putString("push_type","");
		}

		// guest_flag is added only for guest requests.
		if(is_guest) {
			mBody.putInt("guest_flag", 1);
		}
		mBody.putString("grant_type", "refresh_token");
		mBody.putString("client_id", StoveConfig.STOVE_CLIENT_ID);
		mBody.putString("client_secret", StoveConfig.STOVE_CLIENT_SECRET);
		mBody.putString("referrer",StoveShare.getReferrerInfo(mContext));

		JsonObjectRequest request = StoveUtils.newStoveRequest(mContext, StoveURL.STOVE_SERVER_API_AUTH_AUTO_LOGIN, mBody, listener,
			errorListener != null
					? errorListener
					: new Response.ErrorListener() {
		  				@Override
						public void onErrorResponse(VolleyError error) {
							StoveProgress.destroyProgressBar();

							StoveLogger.w(TAG, "Valid Register Error...", error);

							if (mContext instanceof Activity) {
								AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
								builder.setMessage(R.string.common_ui_label_networkcontents);
								builder.setPositiveButton(android.R.string.ok, null);
								builder.show();
							}
						}
					});

		// Only UI callers get a progress bar here; the listeners destroy it either way.
		if (request != null) {
			if(mUseUI) {
				StoveProgress.createProgressBar(mContext, false);
			}
			request.setTag(TAG);
			RequestManager.getInstance(mContext).addToRequestQueue(request);
		}
	}

	/**
	 * Delegates with no character list.
	 */
	public LoginInfo saveLoginInfo(AccountInfo accountInfo, long component_expires_in, String component_access_token, String component_refresh_token) {
		return saveLoginInfo(accountInfo, null, component_expires_in, component_access_token, component_refresh_token);
	}

	/**
	 * Stores the session globally: account info, access token, expiry and character list, then the
	 * login refresh token and type when an account is present. It returns a LoginInfo filled from
	 * the account, or an empty one when accountInfo is null. Unless the config fixes the heartbeat
	 * time, expires_in also sets the heartbeat interval.
	 */
	public LoginInfo saveLoginInfo(AccountInfo accountInfo, ArrayList<CharacterInfoList> list, long component_expires_in, String component_access_token, String component_refresh_token) {
		StoveLogger.d("FixingPollution", "Save Login Info --------------");
		Stove.setAccountInfo(accountInfo);
		Stove.setAccessToken(mContext, component_access_token);
		Stove.setExpiresIn(component_expires_in);
		Stove.setExpire_time(mContext, Stove.getNewExpiresTime());
		Stove.setCharacterInfoList(list);

		if(!StoveConfig.STOVE_FLAG_FIX_HEARTBEAT_TIME) {
			// The heartbeat runs at half the token lifetime, rounded. expires_in 3600 gives 1800,
			// and 3601 gives 1801 because 1800.5 rounds up.
			HeartbeatService.HEART_BEAT_TIME = Math.round(component_expires_in / 2.0f);
			StoveLogger.i(TAG, "HEART_BEAT_TIME is changed -> " + HeartbeatService.HEART_BEAT_TIME);
		}

		LoginInfo loginInfo = new LoginInfo();

		if (accountInfo != null) {
			StoveShare.setLoginRefreshToken(mContext, accountInfo.getRefresh_token());
			StoveShare.setLoginType(mContext, accountInfo.getAccount_type());

			int accountType = accountInfo.getAccount_type();
			// Account types 1, 10, 2, 9, 6 and 3 are added to the recent-login list that the
			// easy-login dialog reads back. Only 1 and 10 are also written, together with
			// mUserInfo, through addFileLoginInfo. Guest type 0 is added to neither.
			if (accountType == 1
					|| accountType == 10
					|| accountType == 2 || accountType == 9 || accountType == 6 || accountType == 3) {
				StoveLoginInfoManager.addRecentLoginInfo(mContext, accountInfo, true);
			}

			if (accountInfo.getAccount_type() != 0) {
				if (1 == accountInfo.getAccount_type()
						|| 10 == accountInfo.getAccount_type()) {
					StoveLoginInfoManager.addFileLoginInfo(mContext, accountInfo, mUserInfo);
				}
			}

			loginInfo.setAccountType(accountInfo.getAccount_type());
			loginInfo.setMemberId(accountInfo.getMemberId());
			loginInfo.setMemberNo(accountInfo.getMember_no());
			loginInfo.setNickname(accountInfo.getAccount_nickname());
			loginInfo.setProfileImgUrl(accountInfo.getProfile_img_url());
			loginInfo.setGame_access_token(accountInfo.getGame_access_token());
			loginInfo.setEmail(accountInfo.getEmail());
			loginInfo.setEmail_verify_yn(accountInfo.getEmail_verify_yn());
			loginInfo.setPerson_verify_yn(accountInfo.getPerson_verify_yn());
			loginInfo.setCountry_cd(accountInfo.getCountry_cd());
		}
		StoveLogger.d("FixingPollution", "-------------- Save Login Info");
		return loginInfo;
	}

	public void setAutoJoin(boolean isAutoJoin) {
		this.isAutoJoin = isAutoJoin;
	}

	/**
	 * Replaces the context for later requests and for callbacks of requests already queued, since
	 * listeners read mContext when they run.
	 */
	public void setContext(Context context) {
		this.mContext = context;
	}

	public void setEasyLogin(boolean isEasyLogin) {
		this.isEasyLogin = isEasyLogin;
	}

	public void setGuestLoginListener(GuestLoginListener listener) {
		this.mGuestLoginListener = listener;
	}

	public void setLoadType(LoadType mLoadType) {
		this.mLoadType = mLoadType;
	}

	/**
	 * Also sets mUseUI to the same value, so a later setUseUI call is needed to separate the two.
	 */
	public void setLoginModule(boolean isLoginModule) {
		this.isLoginModule = isLoginModule;
		this.mUseUI = isLoginModule;
	}

	/**
	 * Sets the id echoed in notifications; most request entry points overwrite it themselves.
	 */
	public void setRequestId(String mRequestId) {
		this.mRequestId = mRequestId;
	}

	public void setTransfer(boolean isTransfer) {
		this.isTransfer = isTransfer;
	}

	public  void	setTransferModuleUseUI(boolean mTransferModuleUseUI) {
		this.mTransferModuleUseUI = mTransferModuleUseUI;
	}

	public  void 	setUseProgressBar(boolean mUseProgressBar) {
		this.mUseProgressBar = mUseProgressBar;
	}

	public void setUseUI(boolean mUseUI) {
		this.mUseUI = mUseUI;
	}

	/**
	 * requestLogin writes mAge into this same Bundle before copying it into user_info.
	 */
	protected void setUserInfo(Bundle mUserInfo) {
		this.mUserInfo = mUserInfo;
	}

	public void setmAge(String mAge) {
		this.mAge = mAge;
	}

	/**
	 * GuestLogin 간소화 프로세스에 필요한 Terms를 받아오는 Listener.
	 * 설정되어 있지 않다면 자동 회원가입 Process를 호출
	 * 설정되어 있다면 requestGuestJoin(List<Bundle> terms);을 호출해야함.
	 */
	public interface GuestLoginListener {
		/**
		 * Called from requestGuestLogin only when both the chosen token and the guest token are
		 * empty.
		 */
		void onNeedAgreeTerms();
	}
}

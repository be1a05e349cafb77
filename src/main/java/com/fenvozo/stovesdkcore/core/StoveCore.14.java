package com.fenvozo.stovesdkcore.core;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.text.TextUtils;
import com.google.gson.JsonObject;
import com.fenvozo.stovesdkcore.StoveLogBridge;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.iab.google.Purchase;
import com.fenvozo.stovesdkcore.iab.google.SkuDetails;
import com.fenvozo.stovesdkcore.loader.LoadManager;
import com.fenvozo.stovesdkcore.loader.LoadTask;
import com.fenvozo.stovesdkcore.loader.SetPushLoader;
import com.fenvozo.stovesdkcore.loader.ValidCharacterLoader;
import com.fenvozo.stovesdkcore.models.BaseResult;
import com.fenvozo.stovesdkcore.models.CharacterInfoList;
import com.fenvozo.stovesdkcore.models.OrderRestoreInfoEntity;
import com.fenvozo.stovesdkcore.models.PurchaseForm;
import com.fenvozo.stovesdkcore.models.SetPushModel;
import com.fenvozo.stovesdkcore.models.SetPushResult;
import com.fenvozo.stovesdkcore.models.ValidCharacterModel;
import com.fenvozo.stovesdkcore.models.ValidCharacterResult;
import com.fenvozo.stovesdkcore.models.online.OnlineSetting;
import com.fenvozo.stovesdkcore.stovevalue.StoveValueManager;
import com.fenvozo.stovesdkcore.stovevalue.StoveValueResult;
import com.fenvozo.stovesdkcore.utils.StoveGson;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveToast;
import com.fenvozo.stovesdkcore.utils.StoveUtils;

import java.util.ArrayList;
import org.json.JSONException;
import org.json.JSONObject;

public class StoveCore {

	private static void sendStoveLog(
			Context context, SkuDetails skuDetails, Purchase purchase, OrderRestoreInfoEntity orderRestoreInfoEntity) {
		
		// If any argument is null, no purchase log is sent.
		if(context == null || skuDetails == null || purchase == null || orderRestoreInfoEntity == null) {
			return;
		}

		long gift_member_no = orderRestoreInfoEntity.getReceiverMemberNo();
		long gift_nicknameNo = orderRestoreInfoEntity.getReceiverNickNameNo();

		PurchaseForm puchaseForm;

		// The receiver's member number takes precedence over the nickname number. Only when the
		// member number is 0 or less is the nickname number checked, and when both are 0 or less
		// the purchase counts as Self.
		if (gift_member_no > 0) {
			//구매자 정보와 회원번호가 동일할 경우 Self, 아닌경우 Gift
			if (gift_member_no == Stove.getAccountInfo().getMember_no()) {
				StoveLogger.i("StoveCore", "Purchase Self");
				puchaseForm = PurchaseForm.Self;
			} else {
				StoveLogger.i("StoveCore", "Purchase Gift");
				puchaseForm = PurchaseForm.Gift;
			}

		} else if (gift_nicknameNo > 0) {//멤버번호가 없을 경우 닉네임 번호 체크가 된다.
			//구매자 정보와 닉네임 번호가 동일할 경우 Self, 아닌경우 GiftNick
			if (gift_nicknameNo == Stove.getAccountInfo().getNicknameNo()) {
				StoveLogger.i("StoveCore", "Purchase SelfNick");
				puchaseForm = PurchaseForm.Self;
			} else {
				StoveLogger.i("StoveCore", "Purchase GiftNick");
				puchaseForm = PurchaseForm.GiftNick;
			}
		} else {
			StoveLogger.i("StoveCore", "Purchase Self");
			puchaseForm = PurchaseForm.Self;
		}
		
		JsonObject jsonObject = new JsonObject();
		// Only Self is logged as "buy"; Gift and GiftNick are both logged as "gift".
		jsonObject.addProperty(
				"purchase_type", puchaseForm.ordinal() == PurchaseForm.Self.ordinal() ? "buy" : "gift");
		jsonObject.addProperty("item_id", orderRestoreInfoEntity.getItemId());
		jsonObject.addProperty("item_name", skuDetails.getTitle());
		jsonObject.addProperty("cash_type", orderRestoreInfoEntity.getMarketItemType());
		// The price is sent in micros as a string, so 1.99 is sent as "1990000".
		jsonObject.addProperty("price", skuDetails.getPriceAmountMicros() + "");
		jsonObject.addProperty("currency", skuDetails.getPriceCurrencyCode());

		// The extra object starts from the store's original purchase JSON. The keys added below
		// replace any keys of the same name that are already in it.
		JsonObject extra = StoveGson.gson.fromJson(purchase.getOriginalJson(), JsonObject.class);
		extra.addProperty("market", "google");
		extra.addProperty("order_id", orderRestoreInfoEntity.getOrderId());
		extra.addProperty("payload", orderRestoreInfoEntity.getPayload());
		if (puchaseForm.ordinal() == PurchaseForm.Gift.ordinal() || puchaseForm.ordinal() == PurchaseForm.GiftNick.ordinal()) {
			extra.addProperty("r_member_no", gift_member_no);
			extra.addProperty("r_nickname_no", gift_nicknameNo);
		} else {
			extra.addProperty("r_member_no", -1);
			extra.addProperty("r_nickname_no", -1);
		}

		jsonObject.add("extra", extra);

		StoveLogBridge.getInstance(context).sendFixedAction(
				StoveLogBridge.ActionType.ACTION_PURCHASE,
				StoveGson.gson.toJson(jsonObject),
				null, -1);
	}

	private void setAdvertiseGamePush(final Context context, final String requestId, JSONObject options) {

		if (!Stove.isInitialize()) {
			StoveToast.showDevToast(context, "GetMemberPushState", 39005, "No Initialized");
			StoveNotifier.notifyBaseModel(new BaseResult(21, requestId, 39005, "No Initialized"));
			return;
		}

		if (!Stove.isLogin()) {
			StoveToast.showDevToast(context, "SetPushInfo", 39006, "No Logged in");
			StoveNotifier.notifyBaseModel(new BaseResult(21, requestId, 39006, "No Logged in"));
			return;
		}

		final int type = options.optInt("type");
		final String value = options.optString("value");
		// Only types 1 and 2 with a non-empty value are accepted; anything else fails with 39002.
		// A missing type reads as 0.
		if ((type == 1 || type == 2) && !TextUtils.isEmpty(value)) {
			if (Stove.isValidAccessToken(context)) {
				requestSetMemberPushInfo(context, requestId, type, value);
			} else {
				refreshAccessToken(context, new StoveCoreInterface.OnRefreshAccessTokenCallback() {
					@Override
					public void onComplete(int resultCode, String resultMsg, String accessToken) {
						if (resultCode != 0 || StoveUtils.isNull(accessToken)) {
							StoveToast.showDevToast(context, "SetMemberPushInfo", resultCode, resultMsg);
							StoveNotifier.notifyBaseModel(new BaseResult(21, requestId, resultCode, resultMsg));
						} else {
							requestSetMemberPushInfo(context, requestId, type, value);
						}
					}
				});
			}
		} else {
			StoveToast.showDevToast(context, "SetMemberPushInfo", 39002, "Invalid Param");
			StoveNotifier.notifyBaseModel(new BaseResult(21, requestId, 39002, "Invalid Param"));
		}
	}

	private void setCharacter(final Context context, final String requestId, final JSONObject options) {

		StoveLogger.d("StoveCore", "setCharacter()");

		if (!Stove.isInitialize()) {
			StoveToast.showDevToast(context, "SetCharacter", 39005, "No Initialized");
			StoveNotifier.notifySetCharacter(new ValidCharacterModel(requestId, 39005, "No Initialized"));
			return;
		}

		// Here login is judged by the member number rather than isLogin(); a negative number is
		// not logged in, and 0 passes.
		if (Stove.getMemberNo() < 0) {
			StoveToast.showDevToast(context, "SetCharacter", 39006, "No Logged in");
			StoveNotifier.notifySetCharacter(new ValidCharacterModel(requestId, 39006, "No Logged in"));
			return;
		}

		// A character number of 0 or less, an empty name or a missing world_id key fails with
		// 39002. Because of this check, options is never empty further down.
		if (options == null || options.optLong("character_no") <= 0 || TextUtils.isEmpty(options.optString("character_name")) || !options.has("world_id")) {
			StoveToast.showDevToast(context, "SetCharacter", 39002, "Invalid Params.");
			StoveNotifier.notifySetCharacter(new ValidCharacterModel(requestId, 39002, "Invalid Params."));
			return;
		}

		if (options.length() > 0) {

			String api_call_yn = options.optString("api_call_yn");

			// A missing or "N" api_call_yn uses the caller's character data directly and reports
			// success at once. The server request that follows ignores both success and failure,
			// so its outcome never reaches the caller.
			if (TextUtils.isEmpty(api_call_yn) || api_call_yn.equals("N")) {

				// 직접 캐릭터 정보를 사용하기 위한 부분
				validCharacter(context, options.optLong("character_no"), options.optString("character_name"), options.optString("world_id"), null, "");

				StoveToast.showDevToast(context, "SetCharacter", 0, "Success");

				//플랫폼 서버에 정보를 넘기기 위한 부분
				LoadManager.startLoad(new ValidCharacterLoader(context, options.optLong("character_no"), new LoadTask.OnLoadListener<ValidCharacterResult>() {
					@Override
					public void onLoadSuccess(ValidCharacterResult result) {
					}

					@Override
					public void onLoadFail(int errorCode, String errorMsg) {
					}
				}));
			} else {
				//플랫폼 서버에 정보를 넘기기 위한 부분
				if (Stove.isValidAccessToken(context)) {
					try {
						final long nickNameNo = options.getLong("character_no");
						if (nickNameNo < 0) {
							StoveToast.showDevToast(context, "SetCharacter", 39002, "39002nicknameNo is mismatch");
							StoveNotifier.notifySetCharacter(new ValidCharacterModel(requestId, 39002, "39002nicknameNo is mismatch"));
							return;
						}

						LoadManager.startLoad(new ValidCharacterLoader(context, nickNameNo, new LoadTask.OnLoadListener<ValidCharacterResult>() {
							@Override
							public void onLoadSuccess(ValidCharacterResult validCharacterResult) {
								if (validCharacterResult == null) {
									StoveToast.showDevToast(context, "SetCharacter", 40000, "Session Error. Check Platform Server.");
									StoveNotifier.notifySetCharacter(new ValidCharacterModel(requestId, 40000, "Session Error. Check Platform Server."));
									return;
								}

								if (validCharacterResult.getReturn_code() == 0) {
									// A success without a world_id is reported as 39201 through
									// notifyResult with type 7, not through notifySetCharacter.
									if (validCharacterResult.getWorld_id() != null) {
										validCharacter(context, nickNameNo, validCharacterResult.getCharacter_name(), validCharacterResult.getWorld_id(), validCharacterResult, requestId);
									} else {
										BaseResult result = new BaseResult(7, requestId, 39201, "Null Data");
										StoveNotifier.notifyResult(StoveGson.gson.toJson(result));
										return;
									}

									// A character is added to the cached list only if no entry has
									// the same world_id and nickname number. When the cache is
									// null or empty, a new list is made holding just this
									// character.
									boolean isExist = false;
									if (Stove.getCharacterInfoList() != null && Stove.getCharacterInfoList().size() != 0) {
										for (CharacterInfoList characterInfoList : Stove.getCharacterInfoList()) {
											if (characterInfoList.getWorld_id().equals(validCharacterResult.getWorld_id())) {
												if (characterInfoList.getNickname_no() == nickNameNo) {
													isExist = true;
													break;
												}
											}
										}
										if (!isExist) {
											ArrayList<CharacterInfoList> characterInfoList = Stove.getCharacterInfoList();
											CharacterInfoList list = new CharacterInfoList();
											list.setNickname_no(nickNameNo);
											list.setNickname(validCharacterResult.getCharacter_name());
											list.setWorld_id(validCharacterResult.getWorld_id());
											list.setGame_id(OnlineSetting.getInstance().getGameId());
											characterInfoList.add(list);
											Stove.setCharacterInfoList(characterInfoList);
										}
									} else {
										ArrayList<CharacterInfoList> characterInfoList = new ArrayList<CharacterInfoList>();
										CharacterInfoList list = new CharacterInfoList();
										list.setNickname_no(nickNameNo);
										list.setNickname(validCharacterResult.getCharacter_name());
										list.setWorld_id(validCharacterResult.getWorld_id());
										list.setGame_id(OnlineSetting.getInstance().getGameId());
										characterInfoList.add(list);
										Stove.setCharacterInfoList(characterInfoList);
									}
								} else {
									if (validCharacterResult.getReturn_code() == 11236 || validCharacterResult.getReturn_code() == 90001) {
										refreshAccessToken(context, new StoveCoreInterface.OnRefreshAccessTokenCallback() {
											@Override
											public void onComplete(int resultCode, String resultMsg, String accessToken) {

												if (resultCode != 0 || StoveUtils.isNull(accessToken)) {
													StoveToast.showDevToast(context, "SetCharacter", resultCode, resultMsg);
													StoveNotifier.notifySetCharacter(new ValidCharacterModel(requestId, resultCode, resultMsg));
												} else {
													// A successful refresh reruns the whole of
													// setCharacter with the same options, so validation
													// and the server call repeat. This happens after
													// every 11236 or 90001 response that is followed by
													// a successful token refresh.
													setCharacter(context, requestId, options);
												}
											}
										});
									} else {
										StoveToast.showDevToast(context, "SetCharacter", validCharacterResult.getReturn_code(), validCharacterResult.getReturn_message());
										StoveNotifier.notifySetCharacter(new ValidCharacterModel(requestId, validCharacterResult.getReturn_code(), validCharacterResult.getReturn_message()));
									}

								}
							}

							@Override
							public void onLoadFail(int errorCode, String errorMsg) {
								StoveToast.showDevToast(context, "SetCharacter", errorCode, errorMsg);
								StoveNotifier.notifySetCharacter(new ValidCharacterModel(requestId, errorCode, errorMsg));
							}
						}));
					} catch (JSONException e) {
						StoveLogger.e("StoveCore", e.toString());
						StoveToast.showDevToast(context, "SetCharacter", 39002, "Invalid Params.");
						StoveNotifier.notifySetCharacter(new ValidCharacterModel(requestId, 39002, "Invalid Params."));
					}
				} else {
					refreshAccessToken(context, new StoveCoreInterface.OnRefreshAccessTokenCallback() {
						@Override
						public void onComplete(int resultCode, String resultMsg, String accessToken) {
							if (resultCode != 0 || StoveUtils.isNull(accessToken)) {
								StoveToast.showDevToast(context, "SetCharacter", resultCode, resultMsg);
								StoveNotifier.notifySetCharacter(new ValidCharacterModel(requestId, resultCode, resultMsg));
							} else {
								setCharacter(context, requestId, options);
							}
						}
					});
				}
			}
		}
	}

	private void setInitReceivedOnlineAccessTokenTime(Context context) {
		SharedPreferences pref = context.getSharedPreferences("COMMNUNITY_TOKEN_SHARED_PREFERENCE", Context.MODE_PRIVATE);
		Editor editor = pref.edit();
		editor.putLong("RECEIVED_ONLINE_ACCESS_TOKEN_TIME", 0L);
		// apply() updates the in-memory preferences at once and writes them to disk in the
		// background.
		editor.apply();
	}

	private void setPushInfo(final Context context, final String requestId, final JSONObject options) {
		if (!Stove.isInitialize()) {
			StoveToast.showDevToast(context, "SetPushState", 39005, "No Initialized");
			StoveNotifier.notifySetPush(new SetPushModel(requestId, 39005, "No Initialized"));
			return;
		}

		if (!Stove.isLogin()) {
			StoveToast.showDevToast(context, "SetPushState", 39006, "No Logged in");
			StoveNotifier.notifySetPush(new SetPushModel(requestId, 39006, "No Logged in"));
			return;
		}

		if (options.length() > 0) {

			// The key only has to exist; optBoolean below turns any value other than true or
			// "true" into false.
			if (options.has("is_active")) {
				if (Stove.isValidAccessToken(context)) {
					setPushInternalLoad(context, requestId, options);
				} else {
					refreshAccessToken(context, new StoveCoreInterface.OnRefreshAccessTokenCallback() {
						@Override
						public void onComplete(int resultCode, String resultMsg, String accessToken) {
							if (resultCode != 0 || StoveUtils.isNull(accessToken)) {
								StoveToast.showDevToast(context, "setPushInfo", resultCode, resultMsg);
								StoveNotifier.notifySetPush(new SetPushModel(requestId, resultCode, resultMsg));
							} else {
								setPushInternalLoad(context, requestId, options);
							}
						}
					});
				}
			} else {
				StoveToast.showDevToast(context, "SetPushState", 39002, "Invalid Param");
				StoveNotifier.notifySetPush(new SetPushModel(requestId, 39002, "is_active not exist."));
			}
		} else {
			StoveToast.showDevToast(context, "SetPushState", 39002, "Invalid Param");
			StoveNotifier.notifySetPush(new SetPushModel(requestId, 39002, "Invalid Param"));
		}
	}

	private void setPushInternalLoad(final Context context, final String requestId, final JSONObject options) {

		LoadManager.startLoad(new SetPushLoader(context,
				options.optBoolean("is_active"),
				new LoadTask.OnLoadListener<SetPushResult>() {

					@Override
					public void onLoadSuccess(SetPushResult result) {
						if (result != null) {
							int return_code = result.getReturn_code();
							String return_message = result.getReturn_message();
							if (return_code == 0) {
								StoveToast.showDevToast(context, "SetPushState", return_code, return_message);
								StoveNotifier.notifySetPush(new SetPushModel(requestId, return_code, return_message));
							} else if (return_code == 11236 || return_code == 90001) {
								refreshAccessToken(context, new StoveCoreInterface.OnRefreshAccessTokenCallback() {
									@Override
									public void onComplete(int resultCode, String resultMsg, String accessToken) {
										if (resultCode != 0 || StoveUtils.isNull(accessToken)) {
											StoveToast.showDevToast(context, "setPushInfo", resultCode, resultMsg);
											StoveNotifier.notifySetPush(new SetPushModel(requestId, resultCode, resultMsg));
										} else {
											setPushInternalLoad(context, requestId, options);
										}
									}
								});
							} else {
								StoveToast.showDevToast(context, "SetPushState", return_code, return_message);
								StoveNotifier.notifySetPush(new SetPushModel(requestId, return_code, return_message));
							}
						} else {
							// A null result with a successful load is reported as session error
							// 40000.
							StoveToast.showDevToast(context, "SetPushState", 40000, "Session Error. Check Platform Server.");
							StoveNotifier.notifySetPush(new SetPushModel(requestId, 40000, "Session Error. Check Platform Server."));
						}
					}

					@Override
					public void onLoadFail(int errorCode, String errorMsg) {
						StoveToast.showDevToast(context, "SetPushState", errorCode, errorMsg);
						StoveNotifier.notifySetPush(new SetPushModel(requestId, errorCode, errorMsg));
					}
				}
		));
	}

	public static void setRestore(final Context context, final String requestId, JSONObject options) {
		boolean isRestore = false;

		if (options != null && options.has("enable_restore")) {

			// When enable_restore is present, a value that cannot be read as a boolean falls back
			// to true. When the key is missing, the stored state is left unchanged and false is
			// reported.
			isRestore = options.optBoolean("enable_restore", true);
			Stove.setRestoreState(isRestore);
		}

		JSONObject obj = new JSONObject();
		try {
			obj.put("return_code", 0);
			obj.put("return_message", "Success");
			obj.put("request_id", requestId);
			obj.put("api_id", 39);
			// return_value echoes only what this call read from options, not the stored restore
			// state.
			obj.put("return_value", isRestore);
		} catch (JSONException e) {

			BaseResult result = new BaseResult(39, requestId, -1, "Fail");
			StoveNotifier.notifyResult(StoveGson.gson.toJson(result));
			return;
		}
		StoveNotifier.notifyResult(obj.toString());
	}

	private void setValue(Context context, String requestId, JSONObject options) {
		StoveValueManager manager = new StoveValueManager(context);
		StoveValueResult result = manager.setValue(options);
		// Type 42 marks this result as the response to a set-value request.
		result.setOb_type(42);
		result.setRequest_id(requestId);
		StoveNotifier.notifyResult(StoveGson.gson.toJson(result));
	}

	private void shareSNS(final Context context, String requestId, final JSONObject options) {
		if (!Stove.isInitialize()) {
			StoveNotifier.notifyBaseModel(new BaseResult(20, requestId, 39005, "No Initialized"));
			return;
		}

		if (!Stove.isLogin()) {
			StoveNotifier.notifyBaseModel(new BaseResult(20, requestId, 39006, "No Logged in"));
			return;
		}

		String sns_type = options.optString("sns_type");
		String share_type = options.optString("share_type");

		if (TextUtils.isEmpty(sns_type) || TextUtils.isEmpty(share_type)) {
			StoveNotifier.notifyBaseModel(new BaseResult(20, requestId, 39002, "Invalid Param"));
			return;
		}

		// Facebook image and URL shares and Google URL shares return 39114 and open no screen.
		if (("facebook".equals(sns_type) && "image".equals(share_type)) || ("facebook".equals(sns_type) && "url".equals(share_type))) {
			StoveNotifier.notifyBaseModel(new BaseResult(20, requestId, 39114, "Deprecated Function"));
			return;
		}

		if (("google".equals(sns_type)) && "url".equals(share_type)) {
			StoveNotifier.notifyBaseModel(new BaseResult(20, requestId, 39114, "Deprecated Function"));
			return;
		}

		try {
			// The activity class is looked up by name at run time. If that lookup or the launch
			// fails, the error is only logged and no result is sent to the caller.
			Intent intent = new Intent(context, Class.forName("com.fenvozo.stovesdk.activity.StoveActivity"));
			if ("google".equals(sns_type)) {
				// Only Google shares set a screen number; other networks start the activity
				// without one.
				intent.putExtra("PalmpleUI_Number", 200);
			}
			intent.putExtra("content_title", options.optString("content_title"));
			intent.putExtra("content_description", options.optString("content_description"));
			intent.putExtra("content_url", options.optString("content_url"));
			intent.putExtra("image_path", options.optString("image_path"));
			intent.putExtra("image_url", options.optString("image_url"));
			context.startActivity(intent);
		} catch (Exception e) {
			StoveLogger.w("StoveCore", e.getMessage(), e);
		}
	}

	private void showAdsPopup(final Context context, final String requestId, JSONObject options, final boolean isAdsPopup) {
		Bundle bundle = new Bundle();
		bundle.putString("palmple_requestid", requestId);
		// The flag is passed as the string "true" or "false", not as a boolean extra.
		bundle.putString("adsOnly", String.valueOf(isAdsPopup));
		displayPalmpleUI(context, "com.palmple.action.LAUNCHUI", bundle);
	}

	private void showFBInviteUI(final Context context, final String requestId, JSONObject options) {
		if (!Stove.isInitialize()) {
			StoveToast.showDevToast(context, "showFBInviteUI", 39005, "No Initialized");
			StoveNotifier.notifyBaseModel(new BaseResult(24, requestId, 39005, "No Initialized"));
			return;
		}

		if (!Stove.isLogin()) {
			StoveToast.showDevToast(context, "showFBInviteUI", 39006, "No Logged in");
			StoveNotifier.notifyBaseModel(new BaseResult(24, requestId, 39006, "No Logged in"));
			return;
		}

		// All options are forwarded as one JSON string.
		displayPalmpleUI(context, requestId, "com.palmple.action.INVITEFBFRIENDS", options.toString());
	}

	private static void showLAUNCHUI(Context context, int palmpleUINumber, String requestId, String url) {
		try {
			Intent intent = new Intent(context, Class.forName("com.fenvozo.stovesdk.activity.StoveActivity"));
			// NEW_TASK lets this start from a context that is not an Activity. CLEAR_TOP brings an
			// existing instance to the front and closes the activities above it.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("PalmpleUI_Number", palmpleUINumber);

			// A null request id or url leaves that extra out instead of storing null.
			if (requestId != null) {
				intent.putExtra("palmple_requestid", requestId);
			}

			if (url != null) {
				intent.putExtra("palmple_message", url);
			}
			context.startActivity(intent);
		} catch (Exception e) {
			StoveLogger.w("StoveCore", e.getMessage(), e);
		}
	}
}

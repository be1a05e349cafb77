package com.fenvozo.stovesdkcore.core;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import com.fenvozo.stovesdk.activity.StoveActivity;
import com.fenvozo.stovesdkcore.StoveConfig;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.data.StoveShare;
import com.fenvozo.stovesdkcore.iab.google.IabHelper;
import com.fenvozo.stovesdkcore.iab.google.IabResult;
import com.fenvozo.stovesdkcore.iab.google.Inventory;
import com.fenvozo.stovesdkcore.iab.google.Purchase;
import com.fenvozo.stovesdkcore.iab.google.SkuDetails;
import com.fenvozo.stovesdkcore.loader.LoadTask;
import com.fenvozo.stovesdkcore.loader.RestoreConfirmOrderLoader;
import com.fenvozo.stovesdkcore.models.BaseResult;
import com.fenvozo.stovesdkcore.models.ConfigInfoModel;
import com.fenvozo.stovesdkcore.models.OrderRestoreInfoEntity;
import com.fenvozo.stovesdkcore.models.PurchaseModel;
import com.fenvozo.stovesdkcore.models.billing.ConfirmOrderResult;
import com.fenvozo.stovesdkcore.models.online.OnlineSetting;
import com.fenvozo.stovesdkcore.utils.JSONUtil;
import com.fenvozo.stovesdkcore.utils.StoveGson;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveToast;
import com.fenvozo.stovesdkcore.utils.StoveUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class StoveCore {

	private static boolean isLaunchUICalled = false;

	private Thread.UncaughtExceptionHandler mUncaughtExceptionHandler;

	/**
	 * 인앱 복원 이후 리워드 유무를 체크
	 */
	private void checkRestoreAndReward_step2(final Context context, final String requestId, final JSONObject requestJson, final JSONObject restoreJsonResult) {
		final JSONObject resultJSONObject = new JSONObject();

		String inAppBillingKey = StoveShare.getInAppBillingKey(context);

		if (StoveUtils.isNull(inAppBillingKey)) {
			StoveLogger.d("StoveCore", "inAppBillingKey is null");
			// A missing billing key ends the check here with 31109, before any store connection is
			// made.
			sendLogOOAP(context, "checkRestoreAndReward", 409, requestId, 31109, "Invalid InappBillingKey", "startSetup", -1, "");

			JSONUtil.put(resultJSONObject, "return_code", 31109);
			JSONUtil.put(resultJSONObject, "return_message", "Invalid InappBillingKey");
			notifycheckRestoreAndReward(requestId, restoreJsonResult, resultJSONObject);
			return;
		}

		final IabHelper _iabHelper = new IabHelper(context, inAppBillingKey);
		_iabHelper.enableDebugLogging(StoveConfig.STOVE_FLAG_SHOW_LOG);
		_iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {

			public void onIabSetupFinished(IabResult result) {
				// A null result is treated the same as a failed setup.
				if (result != null && !result.isFailure()) {
					_iabHelper.queryPurchaseAsync(false, false, new IabHelper.QueryInventoryFinishedListener() {
						public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
							if (result == null || result.isFailure()) {
								_iabHelper.dispose();
								int returnCode = StoveNotifier.getReturnCode(result, 31002);
								String returnMessage = StoveNotifier.getReturnMessage(result);

								JSONUtil.put(resultJSONObject, "return_code", returnCode);
								JSONUtil.put(resultJSONObject, "return_message", returnMessage);
								notifycheckRestoreAndReward(requestId, restoreJsonResult, resultJSONObject);
							} else {
								boolean isExistOutOfAppPurchases = false;

								if (inventory != null && inventory.getAllPurchases() != null && inventory.getAllPurchases().size() > 0) {
									for (Purchase purchase : inventory.getAllPurchases()) {
										try {
											// A purchase that throws here, for example one with a
											// null SKU, is logged and skipped. The loop then moves
											// on to the next purchase.
											if (purchase.getSku().toLowerCase().contains(".rew") || purchase.getSku().toLowerCase().contains(".pro")) {
												isExistOutOfAppPurchases = true;
												break;
											}
										} catch (Exception e) {
											StoveLogger.w("StoveCore", e.getMessage(), e);
										}

									}
								}

								// The caller is notified before anything is logged. The log below
								// is sent only when a matching purchase was found.
								JSONUtil.put(resultJSONObject, "return_code", 0);
								JSONUtil.put(resultJSONObject, "return_message", "Success");
								JSONUtil.put(resultJSONObject, "return_value", isExistOutOfAppPurchases);
								notifycheckRestoreAndReward(requestId, restoreJsonResult, resultJSONObject);

								JSONObject jsonResult = new JSONObject();
								try {
									jsonResult.put("api_id", 409);
									jsonResult.put("request_id", requestId);
									jsonResult.put("return_code", 0);
									jsonResult.put("return_message", "Success");
									jsonResult.put("return_value", isExistOutOfAppPurchases);
									if (isExistOutOfAppPurchases) {
										// result is non-null here because the null case took the
										// failure branch.
										sendLogOOAP(context, "checkRestoreAndReward", 409, requestId, 0, "Success", "queryPurchaseAsync", result.getResponse(), result.getMessage(), StoveGson.gson.toJson(inventory), jsonResult.toString());
									}
								} catch (Exception e) {
									// If building the JSON fails, the caller has already been
									// notified, so only a log with 39203 is sent.
									sendLogOOAP(context, "checkRestoreAndReward", 409, requestId, 39203, "Failed to Create Object",
											"queryPurchaseAsync", result.getResponse(), result.getMessage(), inventory == null ? "" : StoveGson.gson.toJson(inventory), "{\"isExistOutOfAppPurchases\":" + isExistOutOfAppPurchases + "}");
								}
							}
						}
					});
				} else {
					_iabHelper.dispose();
					int returnCode = StoveNotifier.getReturnCode(result, 20000);
					String returnMessage = StoveNotifier.getReturnMessage(result);

					JSONUtil.put(resultJSONObject, "return_code", returnCode);
					JSONUtil.put(resultJSONObject, "return_message", returnMessage);
					notifycheckRestoreAndReward(requestId, restoreJsonResult, resultJSONObject);
				}
			}
		});
	}

	/**
	 * Same SKU check as step two, but the answer goes to the caller through notifyResult with the
	 * given apiId. It needs both initialization and login.
	 */
	private void checkRewardForOOAP(final Context context, final int apiId, final String requestId) {
		if (!Stove.isInitialize()) {
			StoveToast.showDevToast(context, "checkRewardForOOAP", 39005, "No Initialized");
			StoveNotifier.notifyBaseModel(new BaseResult(apiId, requestId, 39005, "No Initialized"));
			return;
		}

		if (!Stove.isLogin()) {
			StoveToast.showDevToast(context, "checkRewardForOOAP", 39006, "No Logged in");
			StoveNotifier.notifyBaseModel(new BaseResult(apiId, requestId, 39006, "No Logged in"));
			return;
		}

		String inAppBillingKey = StoveShare.getInAppBillingKey(context);

		if (!StoveUtils.isNull(inAppBillingKey)) {
			final IabHelper _iabHelper = new IabHelper(context, inAppBillingKey);
			_iabHelper.enableDebugLogging(StoveConfig.STOVE_FLAG_SHOW_LOG);
			_iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {

				public void onIabSetupFinished(IabResult result) {
					if (result != null && !result.isFailure()) {
						_iabHelper.queryPurchaseAsync(false, false, new IabHelper.QueryInventoryFinishedListener() {
							public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
								if (result == null || result.isFailure()) {
									_iabHelper.dispose();
									StoveNotifier.notifyOOAP(apiId, 31002, requestId, result);
								} else {
									boolean isExistOutOfAppPurchases = false;

									if (inventory != null && inventory.getAllPurchases() != null && inventory.getAllPurchases().size() > 0) {
										for (Purchase purchase : inventory.getAllPurchases()) {
											try {
												if (purchase.getSku().toLowerCase().contains(".rew") || purchase.getSku().toLowerCase().contains(".pro")) {
													isExistOutOfAppPurchases = true;
													break;
												}
											} catch (Exception e) {
												StoveLogger.w("StoveCore", e.getMessage(), e);
											}

										}
									}

									JSONObject jsonResult = new JSONObject();
									try {
										jsonResult.put("api_id", apiId);
										jsonResult.put("request_id", requestId);
										jsonResult.put("return_code", 0);
										jsonResult.put("return_message", "Success");
										jsonResult.put("return_value", isExistOutOfAppPurchases);
										// The result is delivered before the optional log, so a
										// logging failure cannot hold it back.
										StoveNotifier.notifyResult(jsonResult.toString());

										if (isExistOutOfAppPurchases) {
											sendLogOOAP(context, "checkRewardForOOAP", apiId, requestId, 0, "Success", "queryPurchaseAsync", result.getResponse(), result.getMessage(), StoveGson.gson.toJson(inventory), jsonResult.toString());
										}
									} catch (Exception e) {
										// Reached only if building or sending the JSON throws.
										// Because notifyResult may already have run, the caller
										// can receive both a result and 39203.
										StoveNotifier.notifyBaseModel(new BaseResult(apiId, requestId, 39203, "Failed to Create Object"));
										sendLogOOAP(context, "checkRewardForOOAP", apiId, requestId, 39203, "Failed to Create Object",
												"queryPurchaseAsync", result.getResponse(), result.getMessage(), inventory == null ? "" : StoveGson.gson.toJson(inventory), "{\"isExistOutOfAppPurchases\":" + isExistOutOfAppPurchases + "}");
									}
								}
							}
						});
					} else {
						_iabHelper.dispose();
						StoveNotifier.notifyOOAP(apiId, 20000, requestId, result);
					}
				}
			});
		} else {
			StoveNotifier.notifyBaseModel(new BaseResult(apiId, requestId, 31109, "Invalid InappBillingKey"));
			sendLogOOAP(context, "checkRewardForOOAP", apiId, requestId, 31109, "Invalid InappBillingKey", "startSetup", -1, "");
		}
	}

	/**
	 * Only initialization is required here, not login. The reply always uses api_id 6.
	 */
	private void configInfo(Context context, String requestId) {
		StoveLogger.d("StoveCore", "configInfo()");
		if (!Stove.isInitialize()) {
			StoveToast.showDevToast(context, "ConfigInfo", 39005, "No Initialized");
			StoveNotifier.notifyConfigInfo(new ConfigInfoModel(requestId, 39005, "No Initialized"));
			return;
		}

		JSONObject jsonResultObject = new JSONObject();

		try {
			jsonResultObject.put("return_code", 0);
			jsonResultObject.put("return_message", "Success");
			jsonResultObject.put("request_id", requestId);
			jsonResultObject.put("api_id", 6);
			jsonResultObject.put("config_info", StoveGson.hashMapToJSON(OnlineSetting.getInstance().getConfigInfo()));
		} catch (JSONException e) {
			// On a JSON error the caller gets 39999, and no success toast is shown.
			StoveNotifier.notifyConfigInfo(new ConfigInfoModel(requestId, 39999, "parsing error."));
			return;
		}

		StoveNotifier.notifyConfigInfo(jsonResultObject.toString());
		StoveToast.showDevToast(context, "ConfigInfo", 0, "Success");
	}



	/**
	 * Confirms a restored purchase with the server and settles the stored restore entry. Only
	 * codes 0 and 20099 remove the entry. Code 90001 refreshes the access token and calls this
	 * method again with the same arguments, so each 90001 reply costs one more refresh and one
	 * more request. Every other outcome leaves the entry stored and reports a failure.
	 */
	private static void confirmRestore(final Context context, final int apiId, final String requestId, final SkuDetails skuDetail, final Purchase purchaseInfo, final OrderRestoreInfoEntity orderRestoreInfoEntity) {
		RestoreConfirmOrderLoader loader = new RestoreConfirmOrderLoader(context, //
				orderRestoreInfoEntity.getOrderId(), //
				purchaseInfo.getOrderId(), //
				purchaseInfo.getToken(), //
				orderRestoreInfoEntity.getNickNameNo(), //
				orderRestoreInfoEntity.getReceiverMemberNo(), //
				orderRestoreInfoEntity.getSenderNickNameNo(), //
				orderRestoreInfoEntity.getReceiverNickNameNo(), //
				orderRestoreInfoEntity.getPayload(), //
				"market", new LoadTask.OnLoadListener<ConfirmOrderResult>() {
			public void onLoadSuccess(ConfirmOrderResult result) {
				if (result != null) {
					int return_code = result.getReturn_code();
					String return_message = result.getReturn_message();
					if (return_code == 0) {
						// The revenue event is sent before the stored entry is removed. On success
						// the entry is keyed by the order id the server returned, not the one in
						// orderRestoreInfoEntity.
						sendRevenueEvent(context, result.getContext().getOrderID(), skuDetail);
						StoveShare.removePurchaseRestoreInfo(context, result.getContext().getOrderID());
						StoveNotifier.notifyPurchase(new PurchaseModel(apiId, requestId, return_code, return_message, result.getContext().getOrderID(), result.getContext().getPayload()));
						sendStoveLog(context, skuDetail, purchaseInfo, orderRestoreInfoEntity);
					} else if (return_code == 90001) {
						// 토큰 갱신 후 다시 시도
						refreshAccessToken(context, new StoveCoreInterface.OnRefreshAccessTokenCallback() {
							@Override
							public void onComplete(int returnCode, String returnMessage, String token) {
								// Retry only when the refresh reports 0 and gives a non-empty
								// token. Otherwise the failure is reported once and nothing is
								// retried.
								if (returnCode == 0 && !StoveUtils.isNull(token)) {
									confirmRestore(context, apiId, requestId, skuDetail, purchaseInfo, orderRestoreInfoEntity);
								} else {
									StoveToast.showDevToast(context, "confirmRestore", returnCode, returnMessage);
									StoveNotifier.notifyPurchaseFailed(new PurchaseModel(requestId, returnCode, returnMessage, orderRestoreInfoEntity.getOrderId(), orderRestoreInfoEntity.getPayload()), "restore_purchase_result");
								}
							}
						});
					} else if (return_code == 20099) {
						// 이미 지급처리 된 내용이므로 스토어 아이템을 삭제
						StoveShare.removePurchaseRestoreInfo(context, orderRestoreInfoEntity.getOrderId());
						// 20099 is reported through notifyPurchase, not notifyPurchaseFailed, so
						// the caller receives the server's code and message as a completed
						// purchase.
						StoveNotifier.notifyPurchase(new PurchaseModel(apiId, requestId, return_code, return_message, orderRestoreInfoEntity.getOrderId(), orderRestoreInfoEntity.getPayload()));
						sendStoveLog(context, skuDetail, purchaseInfo, orderRestoreInfoEntity);
					} else {
						StoveNotifier.notifyPurchaseFailed(new PurchaseModel(requestId, return_code, return_message, orderRestoreInfoEntity.getOrderId(), orderRestoreInfoEntity.getPayload()), "restore_purchase_result");
					}
				} else {
					StoveNotifier.notifyPurchaseFailed(new PurchaseModel(requestId, -1, "RestoreConfirmOrder is null", orderRestoreInfoEntity.getOrderId(), orderRestoreInfoEntity.getPayload()), "restore_purchase_result");
				}
			}

			@Override
			public void onLoadFail(int errorCode, String errorMessage) {
				StoveNotifier.notifyPurchaseFailed(new PurchaseModel(requestId, errorCode, errorMessage, orderRestoreInfoEntity.getOrderId(), orderRestoreInfoEntity.getPayload()), "purchase_restore_result");
			}
		});

		loader.execute();
	}

	private void destroy(Context context) {
		boolean isInit = Stove.isInitialize();

		StoveLogger.d("StoveCore", "Stove Destroy() : " + isInit);
		// Without initialization, destroy also ends the process. killProcess runs first, so
		// System.exit below may never be reached.
		if (isInit) {
			Thread.setDefaultUncaughtExceptionHandler(Thread.getDefaultUncaughtExceptionHandler());
			mUncaughtExceptionHandler = null;

			Stove.destroy(context);
		} else {
			Stove.destroy(context);
			android.os.Process.killProcess(android.os.Process.myPid());
            /* 어플리케이션 종료 */
			System.exit(0);
		}

	}

	/**
	 * Starts StoveActivity with the screen number chosen by action. action and data must be
	 * non-null: data is read at once, and action.equalsIgnoreCase runs right after the first
	 * check.
	 */
	private static void displayPalmpleUI(Context context, String action, Bundle data) {
		StoveLogger.e("StoveCore", "Action Name : " + action);

		String isManual = data.getString("isManual");

		Intent i = new Intent(context, StoveActivity.class);

		// The purchase screen is the only one started without NEW_TASK and CLEAR_TOP. This check
		// ignores case, like the PURCHASE branch below.
		if (!"com.palmple.action.PURCHASE".equalsIgnoreCase(action)) {
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}

		if (action.equalsIgnoreCase("com.palmple.action.TERMS_JOIN")) {
			try {
				// The caller's extras are copied first, so the values set afterwards replace any
				// extras with the same keys.
				i.putExtras(data);
				i.putExtra("PalmpleUI_Number", 25);
				context.startActivity(i);
			} catch (Exception e) {
				StoveLogger.w("StoveCore", e.getMessage(), e);
			}
		} else {
			// Unlike TERMS_JOIN, these starts are not wrapped in try, so a failing startActivity
			// reaches the caller. An action that matches no branch still starts the activity, with
			// no PalmpleUI_Number set.
			i.putExtras(data);
			if (action.equalsIgnoreCase("com.palmple.action.SLEEP")) {
				i.putExtra("PalmpleUI_Number", 99);
			} else if (action.equalsIgnoreCase("com.palmple.action.UNREGISTER_CANCEL")) {
				i.putExtra("PalmpleUI_Number", 30);
			} else if (action.equalsIgnoreCase("com.palmple.action.PERMISSION")) {
				i.putExtra("PalmpleUI_Number", 98);
			} else if (action.equalsIgnoreCase("com.palmple.action.TERMS")) {
				i.putExtra("PalmpleUI_Number", 1);
			} else if (action.equalsIgnoreCase("com.palmple.action.TERMS_GUEST")) {
				i.putExtra("PalmpleUI_Number", 22);
			} else if (action.equalsIgnoreCase("com.palmple.action.START")) {
				i.putExtra("PalmpleUI_Number", 0);
			} else if (action.equalsIgnoreCase("com.palmple.action.BAN")) {
				i.putExtra("PalmpleUI_Number", 5);
			} else if (action.equalsIgnoreCase("com.palmple.action.NOTICE")) {
				i.putExtra("PalmpleUI_Number", 6);
			} else if (action.equalsIgnoreCase("com.palmple.action.UPDATE")) {
				i.putExtra("PalmpleUI_Number", 7);
			} else if (action.equalsIgnoreCase("com.palmple.action.PURCHASE")) {
				// Market types other than the three named ones use the same screen number as
				// GOOGLE_PLAY.
				if (Stove.getMarketType().equalsIgnoreCase("GOOGLE_PLAY")) {
					i.putExtra("PalmpleUI_Number", 9);
				} else if (Stove.getMarketType().equalsIgnoreCase("SKT_T_STORE")) {
					i.putExtra("PalmpleUI_Number", 11);
				} else if (Stove.getMarketType().equalsIgnoreCase("MYCARD_STORE")) {
					// Only the MYCARD_STORE purchase path sets this static flag, and nothing here
					// clears it.
					isLaunchUICalled = true;
					i.putExtra("PalmpleUI_Number", 12);
				} else {
					i.putExtra("PalmpleUI_Number", 9);
				}
			} else if (action.equalsIgnoreCase("com.palmple.action.SETTING")) {
				i.putExtra("PalmpleUI_Number", 14);
			} else if (action.equalsIgnoreCase("com.palmple.action.CHANGE_PASSWD")) {
				i.putExtra("PalmpleUI_Number", 26);
			} else if (action.equalsIgnoreCase("com.palmple.action.LAUNCHUI")) {
				// adsOnly takes priority over isManual. Any adsOnly value other than "true", in
				// any case, selects the non-ads screen.
				if (data.getString("adsOnly") != null) {
					if (data.getString("adsOnly").equalsIgnoreCase("true")) {
						i.putExtra("adsOnly", "true");
						i.putExtra("UIID", 24);
					} else {
						i.putExtra("adsOnly", "false");
						i.putExtra("UIID", 8);
					}
				} else if (isManual != null) {
					if (isManual.equalsIgnoreCase("true")) {
						i.putExtra("isManual", "true");
						i.putExtra("noticeUrl", data.getString("noticeUrl"));
					} else {
						i.putExtra("isManual", "false");
						i.putParcelableArrayListExtra("notice_list", data.getParcelableArrayList("notice_list"));
					}
				}

				i.putExtra("PalmpleUI_Number", 13);
			} else if (action.equalsIgnoreCase("com.palmple.action.SMS_AGREE")) {
				i.putExtra("PalmpleUI_Number", 20);
			} else if (action.equalsIgnoreCase("com.palmple.action.SMS_AGREE_GUEST")) {
				i.putExtra("PalmpleUI_Number", 21);
			} else if (action.equalsIgnoreCase("com.palmple.action.GETFBFRIENDS")) {
				i.putExtra("PalmpleUI_Number", 123);
			} else if (action.equalsIgnoreCase("com.palmple.action.INVITEFBFRIENDS")) {
				i.putExtra("PalmpleUI_Number", 124);
			} else if ("com.palmple.action.PUSH".equals(action)) {
				i.putExtra("PalmpleUI_Number", 301);
			} else if ("com.palmple.action.QURARE.LOGIN".equals(action)) {
				i.putExtra("PalmpleUI_Number", 125);
			} else if ("com.palmple.action.JOIN".equals(action)) {
				i.putExtra("PalmpleUI_Number", 25);
				// JOIN uses the same screen number as TERMS_JOIN but also marks the launch with
				// is_launch_ui.
				i.putExtra("is_launch_ui", true);
			} else if ("com.palmple.action.LOGIN_INPUT_ACCOUNT".equalsIgnoreCase(action)) {
				i.putExtra("PalmpleUI_Number", 23);
			} else if (action.equalsIgnoreCase("com.palmple.action.DIALOG")) {
				i.putExtra("PalmpleUI_Number", 100);
			} else if ("com.palmple.action.app.auth".equals(action)) {
				i.putExtra("PalmpleUI_Number", 101);
			} else if (action.equalsIgnoreCase("com.palmple.action.HEARTBEAT_NOTICE_DIALOG")) {
				i.putExtra("PalmpleUI_Number", 24);
			} else if (action.equalsIgnoreCase("com.palmple.action.STOVE_ACTION_HEARTBEAT_DIALOG")) {
				i.putExtra("PalmpleUI_Number", 27);
			} else if (action.equalsIgnoreCase("com.palmple.action.STOVE_ACTION_WITHDRAWN_MEMBER_DIALOG")) {
				i.putExtra("PalmpleUI_Number", 28);
			}
			context.startActivity(i);
		}
	}


}

/*
 * Restores a Google Play purchase from purchase history and confirms it with the server.
 * restorePurchaseFromHistoryForTest stops if restore records are already stored; otherwise it
 * builds an IabHelper from the stored billing key. Successful setup triggers a history query. The
 * query then sends a RestoreConfirmOrderLoader for the item and consumes the purchase. Every step
 * runs inside the previous step's asynchronous listener, so no step starts before the one before
 * it reports back.
 */
package com.fenvozo.stovesdkcore.utils;

import android.content.Context;

import com.fenvozo.stovesdkcore.StoveConfig;
import com.fenvozo.stovesdkcore.core.StoveNotifier;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.data.StoveShare;
import com.fenvozo.stovesdkcore.iab.google.IabHelper;
import com.fenvozo.stovesdkcore.iab.google.IabResult;
import com.fenvozo.stovesdkcore.iab.google.Inventory;
import com.fenvozo.stovesdkcore.iab.google.Purchase;
import com.fenvozo.stovesdkcore.loader.LoadTask;
import com.fenvozo.stovesdkcore.loader.RestoreConfirmOrderLoader;
import com.fenvozo.stovesdkcore.models.OrderRestoreInfoEntity;
import com.fenvozo.stovesdkcore.models.PurchaseModel;
import com.fenvozo.stovesdkcore.models.billing.ConfirmOrderResult;

import java.util.ArrayList;

public class StoveBillingTestUtil {

	private final String TAG = StoveBillingTestUtil.class.getSimpleName();
	
	private void queryGooglePurchaseHistoryForTest(final Context context, final IabHelper mHelper, final String storeName, final String itemId, final long nicknameNo) {
		
		
		if(mHelper == null){
			return;
		}
		
		mHelper.queryPurchaseHistoryAsync(null, null, new IabHelper.QueryInventoryFinishedListener() {

			@Override
			public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
				StoveLogger.d(TAG, "Query inventory finished.");

				// A failed query is ignored, and no confirm is sent unless the member number is
				// above zero.
				if (!result.isFailure()) {

					if (Stove.getMemberNo() <= 0) {
						return;
					}

					Purchase purchaseInfo = inventory.getPurchase(itemId);

					// Confirms the purchase using its developer payload, order ID and token. This
					// caller passes the three -1 values and the empty string as fixed arguments.
					new RestoreConfirmOrderLoader(
					    context,
					    purchaseInfo.getDeveloperPayload(),
					    inventory.getPurchase(itemId).getOrderId(),
					    inventory.getPurchase(itemId).getToken(),
					    nicknameNo,
					    -1L,
					    -1L,
					    -1L,
					    "",
					    new LoadTask.OnLoadListener<ConfirmOrderResult>() {

						    @Override
						    public void onLoadSuccess(
						        ConfirmOrderResult result) {
							    if (result != null) {
								    int code = result.getReturn_code();
								    String msg = result.getReturn_message();

								    // Code 0 removes the stored restore record for the returned
								    // order ID and notifies listeners with a PurchaseModel whose
								    // first argument is "-1". A non-zero code with no result
								    // context removes the record keyed by the purchase's developer
								    // payload instead.
								    if (code == 0) {
									    StoveShare.removePurchaseRestoreInfo(context, result.getContext().getOrderID());

									    StoveNotifier.notifyPurchase(new PurchaseModel("-1", code, msg, result.getContext().getOrderID(), result.getContext().getPayload()));
								    } else if (result.getContext() == null) {
									    StoveShare.removePurchaseRestoreInfo(context, inventory.getPurchase(itemId).getDeveloperPayload());
								    }
							    }
						    }

						    @Override
						    public void onLoadFail(int errorCode, String errorMessage) {
						    }
					    }).execute();

					// Consumption starts right after the loader is launched and does not wait for
					// the confirm result.
					try {
						if (inventory.hasPurchase(itemId)) {
							StoveLogger.d(TAG, "We have Item. Consuming it.");
							mHelper.consumeAsync(inventory.getPurchase(itemId),
							    new IabHelper.OnConsumeFinishedListener() {
								    @Override
								    public void onConsumeFinished(
								        Purchase purchase, IabResult result) {
									    StoveLogger.d(TAG,
									        "Consumption finished. Purchase: "
									            + purchase + ", result: "
									            + result);

									    if (result.isSuccess()) {
										    StoveLogger
										        .d(TAG,
										            "Consumption successful. Provisioning.");
									    }

									    StoveLogger.d(TAG, "End consumption flow.");
								    }
							    });
						}
					} catch (Exception e) {
						StoveLogger.w(TAG, "", e);
					}
				}
			}
		});
	}

	private void restoreGoogleStoreByHistoryForTest(final Context context, final String storeName, final String itemId, final long nicknameNo) {

		String mInAppBillingKey = StoveShare.getInAppBillingKey(context);

		// When no billing key is stored, no helper is created and the flow ends without logging.
		if(!StoveUtils.isNull(mInAppBillingKey))
		{
			StoveLogger.d(TAG, "mInAppBillingKey != null");

			final IabHelper mHelper = new IabHelper(context, mInAppBillingKey);

			mHelper.enableDebugLogging(StoveConfig.STOVE_FLAG_SHOW_LOG);

			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {

				@Override
				public void onIabSetupFinished(IabResult result) {
					StoveLogger.d(TAG, "IabHelper Setup finished.");

					// If setup fails, the helper is disposed and no query is made.
					if (result.isFailure()) {
						// There was a problem.
						mHelper.dispose();
						return;
					}

					StoveLogger.d(TAG, "IabHelper Setup successful");

					// IAB is fully set up. Now, let's get an inventory of stuff we own.
					queryGooglePurchaseHistoryForTest(context, mHelper, storeName, itemId, nicknameNo);
				}
			});
		}
	}

	public void restorePurchaseFromHistoryForTest(final Context context, final String storeName, final String itemId, final long nicknameNo) {

		ArrayList<OrderRestoreInfoEntity> restoreInfoList = StoveShare.getPurchaseRestoreInfoList(context);
	    // Returns at once if any restore record is stored. Only a null or empty list continues to
	    // the store query.
	    if (restoreInfoList != null && restoreInfoList.size() != 0) {
	      return;
	    }
	    else
	    {
			StoveLogger.d(TAG, "Restore Billing Info Null");
		}

		restoreGoogleStoreByHistoryForTest(context, storeName, itemId, nicknameNo);

    }
	
}

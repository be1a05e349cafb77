/*
 * Stand-in for Google Play's in-app billing service (IInAppBillingService, the Play Store app's service
 * bound with "com.android.vending.billing.InAppBillingService.BIND"; the Play Store is not on this
 * machine). Its binder answers the calls the SDK's IabHelper makes, by their transaction numbers:
 * billing is supported; SKU details list each SKU asked (20 at most a call) at one price; nothing is
 * owned (purchases and history are empty, a consume fails "item not owned"); the buy intent opens
 * Play's buy screen (BuyScreen, an activity of the Play Store), which answers "user canceled" whatever
 * the player does: nothing is ever paid. The host makes the bind intent resolve here, as the Play
 * Store app would on a device.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import org.json.JSONObject;

import java.util.ArrayList;

public class InAppBillingService extends Service {
    // Play's billing response codes
    static final int OK = 0, USER_CANCELED = 1, BILLING_UNAVAILABLE = 3, DEVELOPER_ERROR = 5, ITEM_NOT_OWNED = 8;

    @Override
    public IBinder onBind(Intent intent) {
        return new Billing(this);
    }

    /** The service's binder; a test may extend it to answer paid. */
    public static class Billing extends Binder {
        protected final Context context;

        public Billing(Context context) {
            this.context = context;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code < FIRST_CALL_TRANSACTION || code > LAST_CALL_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface("com.android.vending.billing.IInAppBillingService");
            int apiVersion = data.readInt();
            String packageName = data.readString();
            Object answer;
            switch (code - FIRST_CALL_TRANSACTION) {
                case 0:
                    answer = isBillingSupported(apiVersion, packageName, data.readString());
                    break;
                case 1:
                    answer = getSkuDetails(apiVersion, packageName, data.readString(), bundle(data));
                    break;
                case 2:
                    answer = getBuyIntent(apiVersion, packageName, data.readString(), data.readString(), data.readString());
                    break;
                case 3:
                    answer = getPurchases(apiVersion, packageName, data.readString(), data.readString());
                    break;
                case 4:
                    answer = consumePurchase(apiVersion, packageName, data.readString());
                    break;
                case 8:
                    answer = getPurchaseHistory(apiVersion, packageName, data.readString(), data.readString(), bundle(data));
                    break;
                default:
                    return false;
            }
            reply.writeNoException();
            if (answer instanceof Integer) {
                reply.writeInt((Integer) answer);
            } else if (answer == null) {
                reply.writeInt(0);
            } else {
                reply.writeInt(1);
                ((Bundle) answer).writeToParcel(reply, 0);
            }
            return true;
        }

        private static Bundle bundle(Parcel data) {
            return data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
        }

        protected int isBillingSupported(int apiVersion, String packageName, String type) {
            return apiVersion >= 3 && ("inapp".equals(type) || "subs".equals(type)) ? OK : BILLING_UNAVAILABLE;
        }

        protected Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
            ArrayList<String> skus = skusBundle == null ? null : skusBundle.getStringArrayList("ITEM_ID_LIST");
            if (skus == null || skus.size() > 20) {
                return response(DEVELOPER_ERROR);
            }
            ArrayList<String> details = new ArrayList<>();
            for (String sku : skus) {
                details.add("{\"productId\":" + JSONObject.quote(sku) + ",\"type\":" + JSONObject.quote(type) + ",\"price\":\"$0.99\","
                        + "\"price_amount_micros\":990000,\"price_currency_code\":\"USD\",\"title\":" + JSONObject.quote(sku) + ",\"description\":\"\"}");
            }
            Bundle answer = response(OK);
            answer.putStringArrayList("DETAILS_LIST", details);
            return answer;
        }

        /** Play's buy screen for the SKU, carrying what was asked. */
        protected Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            Intent screen = new Intent().setClassName("com.android.vending", BuyScreen.class.getName())
                    .putExtra("sku", sku).putExtra("type", type).putExtra("developerPayload", developerPayload);
            Bundle answer = response(OK);
            answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, screen, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
            return answer;
        }

        protected Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            return owned();
        }

        protected int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            return ITEM_NOT_OWNED;
        }

        protected Bundle getPurchaseHistory(int apiVersion, String packageName, String type, String continuationToken, Bundle extraParams) {
            return owned();
        }

        private static Bundle owned() {
            Bundle answer = response(OK);
            answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
            answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
            return answer;
        }

        private static Bundle response(int code) {
            Bundle answer = new Bundle();
            answer.putInt("RESPONSE_CODE", code);
            return answer;
        }
    }

    /** Play's buy screen: whatever the player does, it answers "user canceled". */
    public static class BuyScreen extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setResult(RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", USER_CANCELED));
            finish();
        }
    }
}

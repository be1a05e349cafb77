/*
 * Wraps Play's in-app billing binder interface for the SDK. startSetup binds and checks support,
 * and from then on mService holds the binding that the query, purchase and consume requests read.
 * Query and consume requests capture mService, make their binder calls on a new thread and post
 * their listener to the main looper through mHandler. A purchase spans two calls:
 * launchPurchaseFlow records the request code and listener, and the host activity must pass its
 * activity result to handleActivityResult, which verifies the signed purchase data. ServiceProxy
 * marshals each call into a Parcel by hand, and dispose drops the binding and any pending purchase
 * listener.
 */
package com.fenvozo.stovesdkcore.iab.google;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;

import com.fenvozo.stovesdkcore.utils.StoveLogger;

import org.json.JSONException;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's helper over Google Play's in-app billing service (API 3; 6 for the purchase history).
 * It binds to the service, checks billing support, queries purchases, purchase history and SKU
 * details (20 SKUs a call), runs the purchase flow with a developer payload, checks Play's
 * signatures with the game's public key and consumes purchases. Queries and consumes run on their
 * own thread and answer on the main thread.
 */
public class IabHelper {
    private static final String TAG = "IabHelper";

    // Play's billing response codes
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    /**
     * startSetup also reports 3 when no installed app answers the billing bind intent, even though
     * no bind was attempted.
     */
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    // The helper's own codes; StoveNotifier maps -1001..-1008, StoveCore checks -100
    public static final int IABHELPER_BIND_FAILED = -100;
    /**
     * The helper codes run from -1001 down to -1008 in the same order as HELPER_DESC, so
     * getResponseDesc finds a description at index -1001 minus the code.
     */
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    public static final int IABHELPER_MISSING_TOKEN = -1007;
    public static final int IABHELPER_UNKNOWN_ERROR = -1008;

    /**
     * Indexed by Play's response code: splitting on '/' gives nine entries for codes 0 through 8,
     * so code 7 maps to 'Item Already Owned'.
     */
    private static final String[] RESPONSE_DESC = ("OK/User Canceled/Service Unavailable/Billing Unavailable/Item unavailable/"
            + "Developer Error/Error/Item Already Owned/Item not owned").split("/");
    /**
     * Eight entries: index 0 describes -1001 and index 7 describes -1008.
     */
    private static final String[] HELPER_DESC = ("Remote exception/Bad response received/Purchase signature verification failed/"
            + "Send intent failed/User cancelled/Unknown purchase response/Missing token/Unknown error").split("/");

    /**
     * These type strings are sent to the service, and queryPurchases also stores one in each
     * Purchase's mItemType so querySkuDetails can pick the owned SKUs of one type.
     */
    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";

    // Keys of the service's bundles and of the purchase result
    static final String RESPONSE_CODE = "RESPONSE_CODE";
    static final String RESPONSE_GET_SKU_DETAILS_LIST = "DETAILS_LIST";
    static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
    static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
    static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
    /**
     * A non-empty token in a getPurchases or getPurchaseHistory reply means more pages remain, and
     * queryPurchases sends it back to fetch the next page.
     */
    static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";
    /**
     * querySkuDetails puts each batch of at most 20 SKUs under this key.
     */
    static final String GET_SKU_DETAILS_ITEM_LIST = "ITEM_ID_LIST";

    /**
     * The calls the helper makes on Play's billing service (IInAppBillingService).
     */
    interface BillingService {
        int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

        Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

        Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

        Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

        int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

        Bundle getPurchaseHistory(int apiVersion, String packageName, String type, String continuationToken, Bundle extraParams) throws RemoteException;
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    /**
     * Holds the application context, so the helper keeps no reference to the activity that created
     * it; it is used for binding and for the package name sent with every call.
     */
    private final Context mContext;
    private final String mSignatureBase64;
    /**
     * Bound to the main looper; worker threads post query and consume callbacks through it, so
     * those listeners run on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mDebugLog;
    /**
     * Set only once isBillingSupported answers OK. It decides whether a later onServiceConnected
     * reruns the support check or just stores the new binder, and dispose resets it.
     */
    private boolean mSetupDone;
    /**
     * Null before setup succeeds, after a disconnect and after dispose; the query, purchase and
     * consume requests answer -1008 when they find it null.
     */
    private BillingService mService;
    /**
     * Kept so dispose can unbind; null when bindService refused or after dispose.
     */
    private ServiceConnection mServiceConn;
    /**
     * Request code of the purchase flow in progress; handleActivityResult matches it together with
     * a non-null mPurchaseListener.
     */
    private int mRequestCode;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    /**
     * @param base64PublicKey the game's license key (RSA, base64), which Play's signatures are
     *                        checked against
     */
    public IabHelper(Context ctx, String base64PublicKey) {
        mContext = ctx.getApplicationContext();
        mSignatureBase64 = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    private void logDebug(String msg) {
        if (mDebugLog) {
            StoveLogger.d(TAG, msg);
        }
    }

    /**
     * Binds to Play's billing service and checks that it supports in-app billing. Without the
     * service on the device the result is "Billing Unavailable"; a refused bind gives -100.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        logDebug("Starting in-app billing setup.");
        // setPackage restricts resolution to the Play Store package, and newer Android versions
        // require service intents to name a package.
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        // Resolving first lets setup fail at once, on the calling thread, when no matching service
        // is installed, rather than waiting for a connection that never comes.
        List<ResolveInfo> services = mContext.getPackageManager().queryIntentServices(intent, 0);
        if (services == null || services.isEmpty()) {
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
            return;
        }

        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                logDebug("Billing service connected.");
                // After a successful setup, a reconnect following onServiceDisconnected only
                // restores mService, and the listener is not called again. Before setup has
                // succeeded, every connection reruns the support check and reports it.
                if (mSetupDone) {
                    mService = new ServiceProxy(binder);
                } else {
                    checkSupport(new ServiceProxy(binder), listener);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                logDebug("Billing service disconnected.");
                // mSetupDone stays true, so requests made before the service reconnects get -1008
                // from the null mService.
                mService = null;
            }
        };
        // A false return means no connection callback will follow, so the listener is told here
        // and mServiceConn is cleared so that dispose does not try to unbind it.
        if (!mContext.bindService(intent, mServiceConn, Context.BIND_AUTO_CREATE)) {
            mServiceConn = null;
            listener.onIabSetupFinished(new IabResult(IABHELPER_BIND_FAILED, "Billing service bind failed."));
        }
    }

    /**
     * Asks the fresh binder for API 3 in-app support. Only an OK answer installs it as mService
     * and marks setup done; any other answer, including -1001 from a binder failure, goes to the
     * listener while the connection stays bound until dispose.
     */
    private void checkSupport(BillingService service, OnIabSetupFinishedListener listener) {
        int response;
        try {
            response = service.isBillingSupported(3, mContext.getPackageName(), ITEM_TYPE_INAPP);
        } catch (RemoteException e) {
            response = IABHELPER_REMOTE_EXCEPTION;
        }
        if (response == BILLING_RESPONSE_RESULT_OK) {
            mService = service;
            mSetupDone = true;
        }
        listener.onIabSetupFinished(new IabResult(response, response == BILLING_RESPONSE_RESULT_OK ? "Setup successful." : "Error checking for billing v3 support."));
    }

    /**
     * Unbinds from the service; the helper answers no more requests afterwards.
     */
    public void dispose() {
        logDebug("Disposing.");
        if (mServiceConn != null) {
            try {
                // unbindService throws IllegalArgumentException when the connection is no longer
                // registered; that is logged, and dispose goes on to clear its state.
                mContext.unbindService(mServiceConn);
            } catch (IllegalArgumentException e) {
                StoveLogger.w(TAG, "unbindService: " + e.getMessage());
            }
            mServiceConn = null;
        }
        mService = null;
        mSetupDone = false;
        // With the listener gone, handleActivityResult returns false for a purchase screen that is
        // still open.
        mPurchaseListener = null;
    }

    /**
     * Owned in-app purchases and the SKU details of the owned SKUs.
     */
    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        queryAsync(true, false, true, null, null, listener);
    }

    /**
     * Owned in-app purchases when queryPurchases, and with querySkuDetails the details of the owned
     * SKUs and of moreSkus.
     */
    public void queryInventoryAsync(boolean queryPurchases, boolean querySkuDetails, List<String> moreSkus, QueryInventoryFinishedListener listener) {
        // history is false and the subscription list is null, so only in-app items are queried
        // here.
        queryAsync(queryPurchases, false, querySkuDetails, moreSkus, null, listener);
    }

    /**
     * Owned in-app purchases, with querySubs also the subscriptions, with querySkuDetails also the
     * details of the owned SKUs.
     */
    public void queryPurchaseAsync(boolean querySkuDetails, boolean querySubs, QueryInventoryFinishedListener listener) {
        // An empty list turns on the subscription pass without adding any extra subscription SKUs;
        // null leaves it off.
        queryAsync(true, false, querySkuDetails, null, querySubs ? new ArrayList<String>() : null, listener);
    }

    /**
     * The latest purchase of each SKU, consumed ones included (in-app, and subscriptions when
     * moreSubsSkus is given), with the details of those SKUs and of the extra ones.
     */
    public void queryPurchaseHistoryAsync(List<String> moreItemSkus, List<String> moreSubsSkus, QueryInventoryFinishedListener listener) {
        // The history pass uses getPurchaseHistory at API 6 in place of getPurchases, and details
        // are always fetched.
        queryAsync(true, true, true, moreItemSkus, moreSubsSkus, listener);
    }

    /**
     * Subscriptions are queried only when moreSubsSkus is not null. A failed query answers a null
     * inventory.
     */
    private void queryAsync(final boolean purchases, final boolean history, final boolean details, final List<String> moreItemSkus,
                            final List<String> moreSubsSkus, final QueryInventoryFinishedListener listener) {
        // mService is read once on the calling thread, so the worker keeps using that binding even
        // if dispose or a disconnect clears the field while it runs.
        final BillingService service = mService;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Inventory inv = new Inventory();
                // With no binding, every step in the loop is skipped and the answer is -1008 with
                // a null inventory.
                int response = service == null ? IABHELPER_UNKNOWN_ERROR : BILLING_RESPONSE_RESULT_OK;
                try {
                    // In-app comes first. With subscriptions, each type gets its purchases and
                    // then its details, and the first non-OK response skips every later step.
                    String[] types = moreSubsSkus != null ? new String[]{ITEM_TYPE_INAPP, ITEM_TYPE_SUBS} : new String[]{ITEM_TYPE_INAPP};
                    for (String type : types) {
                        if (response == BILLING_RESPONSE_RESULT_OK && purchases) {
                            response = queryPurchases(service, inv, type, history);
                        }
                        if (response == BILLING_RESPONSE_RESULT_OK && details) {
                            // Details are looked up per type: the owned SKUs of that type, plus
                            // moreSubsSkus for subscriptions or moreItemSkus for in-app items.
                            response = querySkuDetails(service, inv, type, ITEM_TYPE_SUBS.equals(type) ? moreSubsSkus : moreItemSkus);
                        }
                    }
                } catch (RemoteException e) {
                    response = IABHELPER_REMOTE_EXCEPTION;
                } catch (JSONException e) {
                    response = IABHELPER_BAD_RESPONSE;
                }
                logDebug("Inventory query finished, response: " + getResponseDesc(response));
                final boolean ok = response == BILLING_RESPONSE_RESULT_OK;
                final IabResult result = new IabResult(response, ok ? "Inventory refresh successful." : "Error refreshing inventory.");
                // On any failure, including one purchase with a bad signature, the listener gets
                // null instead of what was read before the error.
                final Inventory answer = ok ? inv : null;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onQueryInventoryFinished(result, answer);
                    }
                });
            }
        }).start();
    }

    /**
     * Reads every page of owned purchases (or of the history). A purchase whose signature does not
     * check out is left out and the query reports the verification failure.
     */
    private int queryPurchases(BillingService service, Inventory inv, String type, boolean history) throws RemoteException {
        // Set by any purchase that fails the check, but reading continues through every page, so
        // all valid purchases are added before -1003 is returned.
        boolean verificationFailed = false;
        String token = null;
        do {
            // History is read at API 6 with an empty extra-params bundle, and owned purchases at
            // API 3. The first page is requested with a null token.
            Bundle owned = history ? service.getPurchaseHistory(6, mContext.getPackageName(), type, token, new Bundle())
                    : service.getPurchases(3, mContext.getPackageName(), type, token);
            int response = getResponseCode(owned);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                return response;
            }
            ArrayList<String> data = owned.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
            ArrayList<String> signatures = owned.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
            // Data and signatures pair by index, so a missing list or a length mismatch makes the
            // whole query -1002.
            if (data == null || signatures == null || data.size() != signatures.size()) {
                return IABHELPER_BAD_RESPONSE;
            }
            for (int i = 0; i < data.size(); i++) {
                if (verifyPurchase(mSignatureBase64, data.get(i), signatures.get(i))) {
                    Purchase purchase = new Purchase(data.get(i), signatures.get(i));
                    // Records which type pass found the purchase; querySkuDetails selects owned
                    // SKUs by this field.
                    purchase.mItemType = type;
                    inv.addPurchase(purchase);
                } else {
                    StoveLogger.w(TAG, "Purchase signature verification FAILED, not adding: " + data.get(i));
                    verificationFailed = true;
                }
            }
            // The loop ends when the reply carries no token or an empty one.
            token = owned.getString(INAPP_CONTINUATION_TOKEN);
        } while (!TextUtils.isEmpty(token));
        return verificationFailed ? IABHELPER_VERIFICATION_FAILED : BILLING_RESPONSE_RESULT_OK;
    }

    private int querySkuDetails(BillingService service, Inventory inv, String type, List<String> moreSkus) throws RemoteException, JSONException {
        // Owned SKUs of this type come first, then each extra SKU that is not already in the list.
        ArrayList<String> skus = new ArrayList<>();
        for (Purchase purchase : inv.getAllPurchases()) {
            if (type.equals(purchase.mItemType)) {
                skus.add(purchase.getSku());
            }
        }
        if (moreSkus != null) {
            for (String sku : moreSkus) {
                if (!skus.contains(sku)) {
                    skus.add(sku);
                }
            }
        }

        // Requests go out in batches of 20: with 45 SKUs the calls cover indices 0–19, 20–39 and
        // 40–44. An empty list makes no call and returns OK.
        for (int i = 0; i < skus.size(); i += 20) {
            Bundle query = new Bundle();
            // subList is a view of skus, so it is copied into a separate ArrayList for the bundle.
            query.putStringArrayList(GET_SKU_DETAILS_ITEM_LIST, new ArrayList<>(skus.subList(i, Math.min(i + 20, skus.size()))));
            Bundle details = service.getSkuDetails(3, mContext.getPackageName(), type, query);
            int response = getResponseCode(details);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                return response;
            }
            ArrayList<String> list = details.getStringArrayList(RESPONSE_GET_SKU_DETAILS_LIST);
            // An OK reply with no details list gives -1002, while details from earlier batches
            // stay in inv.
            if (list == null) {
                return IABHELPER_BAD_RESPONSE;
            }
            for (String json : list) {
                inv.addSkuDetails(new SkuDetails(type, json));
            }
        }
        return BILLING_RESPONSE_RESULT_OK;
    }

    /**
     * Starts Play's purchase screen for an in-app SKU. extraData is the developer payload that Play
     * returns inside the purchase. The answer arrives through handleActivityResult.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
        logDebug("Constructing buy intent for " + sku);
        int response;
        // Without a binding, the listener is called synchronously with -1008 and no screen starts.
        if (mService == null) {
            response = IABHELPER_UNKNOWN_ERROR;
        } else {
            try {
                Bundle buyIntentBundle = mService.getBuyIntent(3, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
                response = getResponseCode(buyIntentBundle);
                // The pending intent is looked for only in an OK reply. A null bundle is already
                // -1002 from getResponseCode, and an OK reply without an intent becomes -1002
                // below.
                PendingIntent pendingIntent = response == BILLING_RESPONSE_RESULT_OK ? (PendingIntent) buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT) : null;
                if (pendingIntent != null) {
                    // Stored before the screen starts because handleActivityResult needs both
                    // values when the result returns. Only one flow is tracked, so a new call
                    // replaces the previous request code and listener.
                    mRequestCode = requestCode;
                    mPurchaseListener = listener;
                    // The listener is not called here; the outcome arrives through
                    // handleActivityResult.
                    act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
                    return;
                }
                if (response == BILLING_RESPONSE_RESULT_OK) {
                    response = IABHELPER_BAD_RESPONSE;
                }
            } catch (IntentSender.SendIntentException e) {
                // Clearing the listener makes handleActivityResult ignore this request code.
                mPurchaseListener = null;
                response = IABHELPER_SEND_INTENT_FAILED;
            } catch (RemoteException e) {
                response = IABHELPER_REMOTE_EXCEPTION;
            }
        }
        // Every failure path reaches this line and calls the listener on the calling thread with a
        // null purchase.
        listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item " + sku + "."), null);
    }

    /**
     * Hands the purchase screen's answer to the purchase listener. Returns false when the request
     * code is not the purchase flow's.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != mRequestCode || mPurchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // Cleared before the callback runs, so a repeated result with the same request code
        // returns false.
        mPurchaseListener = null;

        IabResult result;
        Purchase purchase = null;
        // The code inside the result intent is read even when the user cancelled; if the intent
        // carries no code, getResponseCode counts it as OK.
        int response = data == null ? IABHELPER_BAD_RESPONSE : getResponseCode(data.getExtras());
        // Example outcomes: RESULT_OK with code 0 and valid signed data gives Success; RESULT_OK
        // with code 7 gives a result of 7; RESULT_CANCELED with data gives -1005; a null data
        // intent gives -1002 whatever the result code.
        if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK) {
            String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
            String dataSignature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);
            logDebug("Purchase data: " + purchaseData + ", signature: " + dataSignature);
            if (purchaseData == null || dataSignature == null) {
                result = new IabResult(IABHELPER_UNKNOWN_ERROR, "IAB returned null purchaseData or dataSignature.");
            } else if (!verifyPurchase(mSignatureBase64, purchaseData, dataSignature)) {
                result = new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed.");
            } else {
                purchase = new Purchase(purchaseData, dataSignature);
                result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
            }
        } else if (data == null) {
            result = new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result.");
        } else if (resultCode == Activity.RESULT_OK) {
            result = new IabResult(response, "Problem purchasing item.");
        } else if (resultCode == Activity.RESULT_CANCELED) {
            result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
        } else {
            result = new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response.");
        }
        listener.onIabPurchaseFinished(result, purchase);
        return true;
    }

    /**
     * Consumes an in-app purchase so that its SKU can be bought again.
     */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        // purchase must be non-null. Its SKU and token are read on the calling thread, together
        // with the current binding.
        final BillingService service = mService;
        final String sku = purchase.getSku();
        final String token = purchase.getToken();
        new Thread(new Runnable() {
            @Override
            public void run() {
                int response;
                // A missing binding is reported as -1008 before the token is looked at.
                if (service == null) {
                    response = IABHELPER_UNKNOWN_ERROR;
                } else if (TextUtils.isEmpty(token)) {
                    response = IABHELPER_MISSING_TOKEN;
                } else {
                    try {
                        logDebug("Consuming sku: " + sku + ", token: " + token);
                        // The service's answer goes to the listener unchanged.
                        response = service.consumePurchase(3, mContext.getPackageName(), token);
                    } catch (RemoteException e) {
                        response = IABHELPER_REMOTE_EXCEPTION;
                    }
                }
                final IabResult result = new IabResult(response, (response == BILLING_RESPONSE_RESULT_OK ? "Successful consume of sku " : "Error consuming sku ") + sku);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onConsumeFinished(purchase, result);
                    }
                });
            }
        }).start();
    }

    /**
     * Play codes 0–8 and helper codes -1001 to -1008 get their descriptions from the two arrays,
     * -100 has its own text, and any other code gets ':Unknown'.
     */
    static String getResponseDesc(int code) {
        if (code >= 0 && code < RESPONSE_DESC.length) {
            return code + ":" + RESPONSE_DESC[code];
        }
        // Example: -1003 maps to index -1001 - (-1003) = 2, 'Purchase signature verification
        // failed'. -1009 fails the lower bound because -1001 - 8 = -1009.
        if (code <= IABHELPER_REMOTE_EXCEPTION && code > IABHELPER_REMOTE_EXCEPTION - HELPER_DESC.length) {
            return code + ":" + HELPER_DESC[IABHELPER_REMOTE_EXCEPTION - code];
        }
        return code + (code == IABHELPER_BIND_FAILED ? ":Billing service bind failed" : ":Unknown");
    }

    /**
     * A missing RESPONSE_CODE means OK; a missing bundle is a bad response.
     */
    private static int getResponseCode(Bundle b) {
        if (b == null) {
            return IABHELPER_BAD_RESPONSE;
        }
        Object o = b.get(RESPONSE_CODE);
        if (o == null) {
            return BILLING_RESPONSE_RESULT_OK;
        }
        // Any numeric type is read as an int, so both Integer and Long codes work; any other type
        // gives -1002.
        return o instanceof Number ? ((Number) o).intValue() : IABHELPER_BAD_RESPONSE;
    }

    /**
     * True when signature is Play's SHA1withRSA signature of signedData under the given key.
     */
    static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
        // Any empty input fails before the crypto APIs are touched.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signature)) {
            return false;
        }
        try {
            // The key is decoded as an X.509-encoded public key and rebuilt on every call.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            sig.update(signedData.getBytes(StandardCharsets.UTF_8));
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            StoveLogger.e(TAG, "Purchase signature check failed: " + e.getMessage());
            return false;
        }
    }

    /**
     * Calls Play's billing service through its binder. The method numbers follow the order of
     * IInAppBillingService's methods.
     */
    private static class ServiceProxy implements BillingService {
        private final IBinder mRemote;

        ServiceProxy(IBinder remote) {
            mRemote = remote;
        }

        /**
         * Writes the interface token and then each argument in order. A Bundle is written with a
         * leading 1 that marks it non-null. Anything that is neither Integer nor Bundle, null
         * included, is written as a string, so a null continuation token goes over as a null
         * string.
         */
        private Parcel call(int method, Object... args) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.android.vending.billing.IInAppBillingService");
                for (Object arg : args) {
                    if (arg instanceof Integer) {
                        data.writeInt((Integer) arg);
                    } else if (arg instanceof Bundle) {
                        data.writeInt(1);
                        ((Bundle) arg).writeToParcel(data, 0);
                    } else {
                        data.writeString((String) arg);
                    }
                }
                // FIRST_CALL_TRANSACTION plus the method index selects the remote method, and
                // flags 0 makes it a blocking two-way call.
                mRemote.transact(IBinder.FIRST_CALL_TRANSACTION + method, data, reply, 0);
                // Rethrows any exception the service wrote into the reply.
                reply.readException();
                return reply;
            } catch (RemoteException | RuntimeException e) {
                // On failure the reply is recycled here because the caller never receives it; on
                // success the caller owns the reply and recycles it. data is recycled in every
                // case.
                reply.recycle();
                throw e;
            } finally {
                data.recycle();
            }
        }

        private int callInt(int method, Object... args) throws RemoteException {
            Parcel reply = call(method, args);
            int result = reply.readInt();
            reply.recycle();
            return result;
        }

        private Bundle callBundle(int method, Object... args) throws RemoteException {
            Parcel reply = call(method, args);
            // A leading 0 means the service returned a null Bundle, which getResponseCode later
            // turns into -1002.
            Bundle result = reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : null;
            reply.recycle();
            return result;
        }

        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException {
            return callInt(0, apiVersion, packageName, type);
        }

        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException {
            return callBundle(1, apiVersion, packageName, type, skusBundle);
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException {
            return callBundle(2, apiVersion, packageName, sku, type, developerPayload);
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException {
            return callBundle(3, apiVersion, packageName, type, continuationToken);
        }

        @Override
        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException {
            return callInt(4, apiVersion, packageName, purchaseToken);
        }

        @Override
        public Bundle getPurchaseHistory(int apiVersion, String packageName, String type, String continuationToken, Bundle extraParams) throws RemoteException {
            return callBundle(8, apiVersion, packageName, type, continuationToken, extraParams);
        }
    }
}

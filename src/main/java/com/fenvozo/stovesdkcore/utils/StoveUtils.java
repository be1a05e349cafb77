/*
 * Static helpers shared across the SDK core. They gather device and locale facts, validate user
 * input, build Volley requests that carry a common header set, purge WebView cookies, and build
 * the dormant-account and withdrawal-notice dialogs. The request builders read the access token,
 * GDS info and world id from Stove and StoveShare only when Volley asks for headers, so a value
 * stored after a request is built but before it is sent still reaches the server. getMyIpLocation
 * fetches region info and stores it through StoveShare; isGDPRState and the header builders read
 * that stored string back later. The two DialogFragment wrappers only hold arguments and hand them
 * to the private dialog factories, which post wakeup or unregister-cancel requests through
 * RequestManager.
 */
package com.fenvozo.stovesdkcore.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.fenvozo.stovesdk.R;
import com.fenvozo.stovesdk.api.StoveSdk;
import com.fenvozo.stovesdk.manager.RequestManager;
import com.fenvozo.stovesdkcore.StoveConfig;
import com.fenvozo.stovesdkcore.StoveDefine;
import com.fenvozo.stovesdkcore.StoveLogBridge;
import com.fenvozo.stovesdkcore.StoveURL;
import com.fenvozo.stovesdkcore.core.StoveCore;
import com.fenvozo.stovesdkcore.core.StoveNotifier;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.data.StoveShare;
import com.fenvozo.stovesdkcore.loader.GdsInfoLoader;
import com.fenvozo.stovesdkcore.loader.LoadManager;
import com.fenvozo.stovesdkcore.loader.LoadTask;
import com.fenvozo.stovesdkcore.models.AutoLoginResult;
import com.fenvozo.stovesdkcore.models.BaseResult;
import com.fenvozo.stovesdkcore.models.DeviceInfo;
import com.fenvozo.stovesdkcore.models.InitializeModel;
import com.fenvozo.stovesdkcore.models.JoinResult;
import com.fenvozo.stovesdkcore.models.LoginModel;
import com.fenvozo.stovesdkcore.models.LoginResult;
import com.fenvozo.stovesdkcore.models.NoticeInfo;
import com.fenvozo.stovesdkcore.models.UnregisterCancelEntity;
import com.fenvozo.stovesdkcore.models.WakeupEntity;
import com.fenvozo.stovesdkcore.models.online.OnlineSetting;
import com.fenvozo.stovesdkcore.network.StoveUrlRequest;
import com.fenvozo.stovesdkcore.view.StoveEditText;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoveUtils {

    /**
     * Callback for getMyIpLocation. It receives the raw loader response on success, or null when
     * online settings are missing or the load fails. When a listener is supplied, the caller owns
     * the result and nothing is written to StoveShare.
     */
    public interface GdsInfoListener {
        void onGdsInfoListener(StoveUrlRequest.StoveHttpResponseWithMessage response);
    }

    /**
     * Results of the withdrawal notice. onUnregistCancel carries the server's return_code and
     * return_message after a cancel-withdrawal request, or 39001 with a network message when the
     * request fails. onUnregistPopupClose fires from the close and confirm buttons.
     */
    public interface OnUnregistAccountListener {
        void onUnregistCancel(int code, String message);

        void onUnregistPopupClose();
    }

    /**
     * DialogFragment shell around unregistAccountDialog. The arguments live only in plain fields,
     * so they must be set through the static constructor or setParams before the fragment is
     * shown.
     */
    public static class UnregisterCancleFragmentAlert extends DialogFragment {
        private OnUnregistAccountListener mListener;
        private String mAccessToken;
        private long mMemberNo;
        private String mRequestId;
        private String mWithdrawalDt;
        private long mWithdrawRequestTimestamp;
        private long mWithdrawPredictTimestamp;

        public UnregisterCancleFragmentAlert() {
        }

        /**
         * Factory that fills the fields and marks the fragment non-cancelable, so the back key and
         * outside touches cannot dismiss it and the user has to pick one of the dialog buttons.
         */
        public static UnregisterCancleFragmentAlert constructor(String requestId, long memberNo, String accessTokne, String withdrawalDt, long requestTimestamp, long predictTimestamp, OnUnregistAccountListener onUnregistAccountListener) {
            UnregisterCancleFragmentAlert newInstance = new UnregisterCancleFragmentAlert();
            newInstance.setParams(requestId, memberNo, accessTokne, withdrawalDt, requestTimestamp, predictTimestamp, onUnregistAccountListener);
            newInstance.setCancelable(false);
            return newInstance;
        }

        public void setParams(String requestId, long memberNo, String accessToken, String withdrawalDt, long requestimestamp, long predictTimestmap, OnUnregistAccountListener listener) {
            mRequestId = requestId;
            mWithdrawalDt = withdrawalDt;
            mListener = listener;
            mAccessToken = accessToken;
            mMemberNo = memberNo;
            mWithdrawRequestTimestamp = requestimestamp;
            mWithdrawPredictTimestamp = predictTimestmap;
        }

        /**
         * Builds a fresh AlertDialog each time the fragment needs one. The host activity is passed
         * in so that button handlers can show progress and read string resources. Note that
         * unregistAccountDialog takes memberNo before accessToken, which differs from the field
         * order in setParams.
         */
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return unregistAccountDialog(getActivity(), mMemberNo, mAccessToken, mRequestId, mWithdrawalDt, mWithdrawRequestTimestamp, mWithdrawPredictTimestamp, mListener);
        }
    }

    /**
     * Result of the dormant-account prompt. returnCode is the wakeup server's return_code on a
     * response, 39001 on a network error, or 39003 when the user cancels.
     */
    public interface OnSleepAccountListener {
        void onAwake(int returnCode, String returnMessage);
    }

    /**
     * DialogFragment shell around sleepAccountDialog, following the same pattern as the withdrawal
     * fragment. Fields must be filled through newInstance or setParams before the fragment is
     * shown.
     */
    public static class FragmentAlert extends DialogFragment {
        private OnSleepAccountListener mListener;
        private String mAccessToken;
        private long mMemberNo;
        private String mRequestId;

        public FragmentAlert() {
        }

        public static FragmentAlert newInstance(String requestId, long memberNo, String accessToken, OnSleepAccountListener onSleepAccountListener) {
            FragmentAlert newInstance = new FragmentAlert();
            newInstance.setParams(requestId, memberNo, accessToken, onSleepAccountListener);
            newInstance.setCancelable(false);
            return newInstance;
        }

        public void setParams(String requestId, long memberNo, String accessToken, OnSleepAccountListener listener) {
            mRequestId = requestId;
            mListener = listener;
            mMemberNo = memberNo;
            mAccessToken = accessToken;
        }
        /**
         * Always passes isDialog as true. As a result, a network error or a cancel from this
         * fragment also finishes the host activity, and a cancel additionally sends a login
         * notification with code 39003.
         */
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return sleepAccountDialog(getActivity(), mMemberNo, mAccessToken, true, mRequestId, mListener);
        }
    }

    /**
     * Paths probed by getDeviceRooting. A single hit on any of them is enough to report the device
     * as rooted.
     */
    public static final String ROOTING_PATH_1 = "/system/bin/su";
    public static final String ROOTING_PATH_2 = "/system/xbin/su";
    public static final String ROOTING_PATH_3 = "/system/app/SuperUser.apk";
    public static final String ROOTING_PATH_4 = "/data/data/com.noshufou.android.su";

    public static final String TAG = "StoveUtils";
    /**
     * Result of the most recent getDeviceRooting call. It starts at "N" and is overwritten on each
     * probe, so it never lags behind a new call.
     */
    private static String m_IsRooting = "N";

    public static final Pattern emailAddressPattern = Pattern
            .compile("^([\\w-]+(?:\\.[\\w-]+)*)@((?:[\\w-]+\\.)*\\w[\\w-]{0,66})\\.([a-z]{2,6}(?:\\.[a-z]{2})?)$");

    /**
     * Character whitelist of letters, digits, @, dot, underscore and hyphen. Because callers use
     * matches(), the whole string must consist of these characters. The star would also accept an
     * empty string, but validateAlphabetNumericSpecialSyntax rejects empty input before matching.
     */
    public static final Pattern alphabetNumericSpecialPattern = Pattern
            .compile("[a-zA-Z0-9\\@\\.\\_\\-]*$");

    /**
     * Country codes that getRegulation maps to "GDPR". KR is also listed, but getRegulation tests
     * for KR first, so KR always yields "KOREA" and never reaches this list.
     */
    private static List<String> GDPR = Arrays.asList("AT", "BE", "BG", "CY", "CZ", "DE", "DK", "EE", "ES", "FI", "FR", "GB", "GR",
            "HR", "HU", "IE", "IT", "KR", "LT", "LU", "LV", "MT", "NL", "PL", "PT", "RO", "SE", "SI", "SK");

    public static Pattern getAlphabetNumericSpecialPattern() {
        return alphabetNumericSpecialPattern;
    }

    public static Pattern getEmailAddressPattern() {
        return emailAddressPattern;
    }

    /**
     * Returns a new list sorted in ascending order by the int stored under key; the input list
     * itself is not reordered. Bundle.getInt yields 0 for a missing key, so bundles without the
     * key sort as 0. Collections.sort is stable, so bundles with equal values keep their input
     * order. A null input gives an empty list.
     */
    public static List<Bundle> bundleListSort(List<Bundle> inputs, final String key) {
        List<Bundle> bundleList = new ArrayList<Bundle>();
        if (inputs == null) { return bundleList; }
        bundleList.addAll(inputs);
        Collections.sort(bundleList, new Comparator<Bundle>() {
            @Override
            public int compare(Bundle b1, Bundle b2) {
                int i1 = b1.getInt(key);
                int i2 = b2.getInt(key);
                // Both branches return the same ordering. Comparing directly instead of
                // subtracting avoids overflow: with subtraction, MIN_VALUE minus 1 would wrap
                // around and flip the order.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    return Integer.compare(i1, i2);
                }
                return (i1 < i2) ? -1 : ((i1 == i2) ? 0 : 1);
            }
        });
        return bundleList;
    }

    /**
     * Adds whole calendar days in the default time zone instead of a fixed count of milliseconds.
     * A timestamp at 10:00 plus 15 lands at 10:00 fifteen days later, even if a daylight-saving
     * change falls in between.
     */
    private static long calculateTimeAfter(long timestamp, int day) {
        Date date = new Date(timestamp);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, day);
        return calendar.getTimeInMillis();
    }

    /**
     * Reports whether WRITE_EXTERNAL_STORAGE is currently granted. It only checks the permission
     * and never requests it.
     */
    public static boolean checkExternalStoragePermission(Context context) {
        boolean bRet = ContextCompat.checkSelfPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        if (!bRet) {
            StoveLogger.d(TAG, "Not Permission is granted");
            return false;
        }
        return true;
    }

    /**
     * True only when the manifest meta-data holds a non-blank string under
     * com.facebook.sdk.ApplicationId. A missing meta-data bundle or a failed package lookup gives
     * false. A purely numeric literal in the manifest is stored as a number, and Bundle.getString
     * then returns null, so that case also gives false.
     */
    public static boolean checkFacebookAppId(Context context) {
        boolean bRet = false;
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            String appId = bundle == null ? null : bundle.getString("com.facebook.sdk.ApplicationId");
            bRet = !isNull(appId);
        } catch (PackageManager.NameNotFoundException e) { bRet = false; }
        return bRet;
    }

    /**
     * Stops at the first path that exists as a regular file. Null entries are skipped, and a path
     * that exists only as a directory does not count.
     */
    private static boolean checkRootingFiles(File...F) {
        boolean bRet = false;
        for (File file : F) {
            if (file == null) { continue; }
            if (file.exists() && file.isFile()) {
                bRet = true;
                break;
            }
        }
        return bRet;
    }

    /**
     * Scale factor is densityDpi divided by the 160 dpi baseline. For example, at 480 dpi the
     * factor is 3.0, so 16 dp becomes 48 px.
     */
    public static float convertDpToPixel(final Context context, final float dp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float fpixels = metrics.densityDpi / 160f;
        float pixels = dp * fpixels;
        return pixels;
    }

    /**
     * Inverse of convertDpToPixel: at 480 dpi, 48 px becomes 16 dp.
     */
    public static float convertPixelsToDp(Context context, float px) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float dp = px / (metrics.densityDpi / 160f);
        return dp;
    }

    /**
     * Builds one File per path in the same order. It only creates path objects and does not touch
     * the file system.
     */
    private static File[] createFiles(String[] filePaths) {
        File[] F = new File[filePaths.length];
        for (int i = 0; i < filePaths.length; i++) {
            F[i] = new File(filePaths[i]);
        }
        return F;
    }

    /**
     * A BitmapDrawable hands back its own backing bitmap, not a copy. Any other drawable is drawn
     * into a new ARGB_8888 bitmap at its intrinsic size, and setBounds changes that drawable's
     * bounds as a side effect. The drawable must report a positive intrinsic width and height,
     * because createBitmap rejects non-positive sizes.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) { return null; }
        if (drawable instanceof BitmapDrawable) { return ((BitmapDrawable) drawable).getBitmap(); }

        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Accepts addresses of 1 to 50 characters. Empty or null input gives false.
     */
    public static boolean  findPasswordEmailLengthCheck(String email){
        if(TextUtils.isEmpty(email)){
            return false;
        }
        if(email.length() > 50){
            return false;
        }
        return true;
    }

    /**
     * Returns the ConnectivityManager type constant of the active network, but only when it is
     * both available and connected; otherwise it returns -1. isAvailableNetwork applies the same
     * test and returns a boolean.
     */
    public static int getAcitiveNetworkInfo(Context context) {
        ConnectivityManager cManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cManager != null) {
            NetworkInfo nInfo = cManager.getActiveNetworkInfo();
            if (nInfo != null && nInfo.isAvailable() && nInfo.isConnected()) { return nInfo.getType(); }
        }
        return -1;
    }

    /**
     * AdvertisingIdClient blocks and throws IllegalStateException when called on the main thread.
     * In that case, and on any Play Services or I/O failure, this returns an empty string instead
     * of an id.
     */
    public static String getAdvertisingId(Context context) {
        AdvertisingIdClient.Info adInfo = null;
        try {
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
        } catch (IllegalStateException e) {
            StoveLogger.w(TAG, e.getMessage(), e);return "";
        } catch (GooglePlayServicesRepairableException e) {
            StoveLogger.w(TAG, e.getMessage(), e);return "";
        } catch (IOException e) {
            StoveLogger.w(TAG, e.getMessage(), e);return "";
        } catch (GooglePlayServicesNotAvailableException e) {
            StoveLogger.w(TAG, e.getMessage(), e);return "";
        }
        return adInfo.getId();
    }

    /**
     * Resolves the application label through PackageManager, so a label given as a string resource
     * comes back localized.
     */
    public static String getAppLabel(Context context) {
        PackageManager lPManager = context.getPackageManager();
        ApplicationInfo lApplicationInfo = context.getApplicationInfo();
        String lAppName = lApplicationInfo.loadLabel(lPManager).toString();
        return lAppName;
    }

    /**
     * Returns the manifest versionName, or null if the package lookup fails.
     */
    public static String getAppVersion(Context context) {
        PackageManager manager = context.getPackageManager();
        String version = null;
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) { StoveLogger.w(TAG, e.getMessage(), e); }
        return version;
    }

    /**
     * Zero-padded yyyyMMdd with month and day printed exactly as passed. For example, (1990, 3, 7)
     * becomes "19900307".
     */
    public static String getBirthdayDateFormatString(int year, int month, int day) { return String.format("%04d%02d%02d", year, month, day); }

    /**
     * Bundle form of the device facts. Unlike getDeviceInfos, it reads rooting from the stored
     * "ROOTING" preference (default "N") instead of probing files, and takes language and country
     * from Locale.getDefault. phone_number is always sent empty.
     */
    public static Bundle getBundleDeviceInfo(Context context) {
        Bundle bundle = new Bundle();

        bundle.putString("transaction_id", StoveLogger.getTranID());
        bundle.putString("device_id", getDeviceId(context));
        bundle.putString("device_name", Build.MODEL.trim());
        bundle.putString("mnc", getMobileNetworkCode(context));
        bundle.putString("mcc", getMobileCountryCode(context));
        bundle.putString("os_name", "android");
        bundle.putString("os_version", Build.VERSION.RELEASE);
        bundle.putString("rooting", context.getSharedPreferences("ROOTING", Context.MODE_PRIVATE).getString("ROOTING", "N"));
        bundle.putString("language", Locale.getDefault().getLanguage());
        bundle.putString("country", Locale.getDefault().getCountry());
        bundle.putString("adid", StoveShare.getAdvertisingId(context));
        bundle.putString("phone_number", "");
        return bundle;
    }

    /**
     * Returns 0 (fully transparent) when there is no context. From API 23 on, the color is
     * resolved against the context theme so theme attributes apply.
     */
    public static int getColor(Context context, int id) {
        if (context == null) { return 0; }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { return context.getResources().getColor(id,context.getTheme()); }
        return context.getResources().getColor(id);
    }

    /**
     * Returns a single-color transparent list when there is no context. From API 23 on, colors are
     * resolved against the context theme.
     */
    public static ColorStateList getColorStateList(Context context, int id) {
        if (context == null) { return ColorStateList.valueOf(0); }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { return context.getResources().getColorStateList(id, context.getTheme()); }
        return context.getResources().getColorStateList(id);
    }

    /**
     * Currency code of the default locale, such as "USD" for en_US. Currency.getInstance throws
     * IllegalArgumentException for a locale without a supported country, and the raw country code
     * is returned instead; for a language-only locale that is an empty string.
     */
    public static String getCurrency() {
        Locale locale = Locale.getDefault();
        String currencyCode;
        try {
            currencyCode = Currency.getInstance(locale).getCurrencyCode();
        } catch (IllegalArgumentException e) {
            // Some unknown country code
            currencyCode = locale.getCountry();
        }
        return currencyCode;
    }

    /**
     * On API 24 and up, the first entry of the locale list is the user's primary locale. Older
     * versions expose only a single locale field.
     */
    public static Locale getCurrentLocale(Context context) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            return context.getResources().getConfiguration().getLocales().get(0);
        }
        else{
            //noinspection deprecation
            return context.getResources().getConfiguration().locale;
        }
    }

    /**
     * Builds a JSON object with memberNo, worldId (empty when blank) and nicknameNo (-1 when no
     * account info is loaded). It then runs the result through getPrettyFormat, which
     * re-serializes it compactly without HTML escaping.
     */
    public static String getCustomUserId() {
        JSONObject CustomId = new JSONObject();
        JSONUtil.put(CustomId, "memberNo", Stove.getMemberNo());

        String WorldID = Stove.getWorld_id();
        if (isNull(WorldID)) {
            JSONUtil.put(CustomId, "worldId", "");
        } else {
            JSONUtil.put(CustomId, "worldId", WorldID);
        }
        JSONUtil.put(CustomId, "nicknameNo", Stove.getAccountInfo() != null ? Stove.getAccountInfo().getNicknameNo() : -1L);
        return getPrettyFormat(CustomId.toString());
    }

    /**
     * Prefers the online setting DEFAULT_GDS_INFO, URL-decoded and parsed as JSON, but only when
     * it is a non-empty object. Missing settings, a parse error, or any exception fall through to
     * a fixed GB/GDPR/UTC/en object marked is_default true. Because of this, the method always
     * returns a non-null object.
     */
    private static JSONObject getDefaultGdsInfo() {
        StoveLogger.d(TAG, "getDefaultGdsInfo()");

        // server setting check
        try {
            Map<String, String> config = OnlineSetting.getInstance().getSettingInfo().getCONFIG_INFO();
            if (config.get("DEFAULT_GDS_INFO") != null) {
                JSONObject gdsInfo = null;
                try {
                    gdsInfo = new JSONObject(URLDecoder.decode((config.get("DEFAULT_GDS_INFO"))));
                } catch (Exception e) {
                    StoveLogger.w(TAG, "OnlineSetting.DEFAULT_GDS_INFO parsing error", e);
                }

                if (gdsInfo == null || gdsInfo.length() <= 0) {
                    // 설정 값이 없거나, 설정 값 파싱 에러이면, 기본 값 사용
                } else {
                    StoveLogger.d(TAG, "getDefaultGdsInfo(), gdsInfo(config) : " + gdsInfo.toString());
                    return gdsInfo;
                }
            }
        } catch (Exception e) {
            StoveLogger.w(TAG, "", e);
        }

        // default setting
        JSONObject gdsInfo = new JSONObject();
        try {
            gdsInfo.put("is_default", true);
            gdsInfo.put("nation", "GB");
            gdsInfo.put("regulation", "GDPR");
            gdsInfo.put("timezone", "Etc/UTC");
            gdsInfo.put("utc_offset", "0");
            gdsInfo.put("lang", "en");
        } catch (Exception e) {
            StoveLogger.w(TAG, "make default gds info error", e);
        }

        StoveLogger.d(TAG, "getDefaultGdsInfo(), gdsInfo(default) : " + gdsInfo.toString());
        return gdsInfo;
    }

    /**
     * Builds the same default header set that the JsonObjectRequest builder adds. Accept-Language
     * is lowercase language, a hyphen, and the country, for example "ko-KR". If anything inside
     * the try block throws, the whole map becomes null, including the Authorization entry added
     * before it, so callers must handle a null result.
     */
    public static HashMap<String, String> getDefaultHeader(Context context) {
        HashMap<String, String> headers = new HashMap<>();

        String accessToken = Stove.getAccessToken(context);
        if (!TextUtils.isEmpty(accessToken)) {
            headers.put("Authorization", accessToken);
        }
        Locale currentLocale = Locale.getDefault();
        try {
            headers.put("Accept-Language", currentLocale.getLanguage().toLowerCase() + "-" + currentLocale.getCountry());
            headers.put("OS-Type", "A");
            headers.put("OS-Version", "" + Build.VERSION.SDK_INT);
            // This literal is repeated in both request builders below; all three copies must be
            // changed together to keep the SDK-Version header consistent.
            headers.put("SDK-Version", "1.9.15.0");
            String gdsInfo = StoveShare.getGdsInfo(context);
            if (!TextUtils.isEmpty(gdsInfo)) {
                headers.put("GDS-Info", gdsInfo);   // http header 규칙은 leading 대문자
            }

            if (!TextUtils.isEmpty(Stove.getWorld_id())) {
                headers.put("ServerID", Stove.getWorld_id());
            }
        } catch (Exception e) {
            StoveLogger.w(TAG, "Error append headers", e);
            headers = null;
        }

        return headers;
    }

    /**
     * The Java literal contains a backslash before the slash, so the returned value is the
     * JSON-escaped text, not a plain zone id.
     */
    private static String getDefaultTimezone() {
        return "Asia\\/Seoul";
    }

    private static String getDefaultUtcOffset() {
        return "540";
    }

    /**
     * Returns Settings.Secure.ANDROID_ID and writes it to the info log on every call.
     */
    public static String getDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        StoveLogger.i(TAG, "getAndroidID : " + androidId);
        return androidId;
    }

    /**
     * Model form of the device facts. Language and country come from the resources configuration
     * via getCurrentLocale, and rooting comes from the stored "ROOTING" preference rather than a
     * fresh file probe.
     */
    public static DeviceInfo getDeviceInfo(Context context) {
        Locale currentLocale = getCurrentLocale(context);

        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setTransaction_id(StoveLogger.getTranID());
        deviceInfo.setDevice_id(getDeviceId(context));
        deviceInfo.setDevice_name(Build.MODEL.trim());
        deviceInfo.setLanguage(currentLocale.getLanguage());
        deviceInfo.setMnc(getMobileNetworkCode(context));
        deviceInfo.setMcc(getMobileCountryCode(context));
        deviceInfo.setOs_name("android");
        deviceInfo.setOs_version(Build.VERSION.RELEASE);
        deviceInfo.setRooting(context.getSharedPreferences("ROOTING", Context.MODE_PRIVATE).getString("ROOTING", "N"));
        deviceInfo.setCountry(currentLocale.getCountry());
        deviceInfo.setAdid(StoveShare.getAdvertisingId(context));

        return deviceInfo;
    }

    /**
     * Adds screen size and user agent to getDeviceInfos. Because getDeviceSize casts its context
     * to Activity, this method needs an Activity context; any other context throws
     * ClassCastException.
     */
    public static JSONObject getDeviceInfoObject(Context context) {
        JSONObject deviceInfo = getDeviceInfos(context);
        try {
            deviceInfo.put("device_size", getDeviceSize(context));
            deviceInfo.put("user_agent", getUserAgent(context));
        } catch (JSONException e) { StoveLogger.w(TAG, e.getMessage(), e); }
        return deviceInfo;
    }

    /**
     * JSON form of the device facts, taking locale from the resources configuration.
     */
    public static JSONObject getDeviceInfos(Context context) {
        Locale currentLocale = getCurrentLocale(context);

        context.getSharedPreferences("ROOTING", Context.MODE_PRIVATE);
        String adid = StoveShare.getAdvertisingId(context);
        String country = currentLocale.getCountry();
        String device_id = getDeviceId(context);
        String device_name = Build.MODEL.trim();
        String language = currentLocale.getLanguage();
        String os_version = Build.VERSION.RELEASE;
        // Rooting is recomputed here by probing files. getDeviceInfo and getBundleDeviceInfo
        // instead report the value stored in the "ROOTING" preference.
        String rooting = getDeviceRooting();
        JSONObject deviceInfo = new JSONObject();
        try {
            deviceInfo.put("adid", adid);
            deviceInfo.put("country", country);
            deviceInfo.put("device_id", device_id);
            deviceInfo.put("device_name", device_name);
            deviceInfo.put("language", language);
            deviceInfo.put("os_name", "android");
            deviceInfo.put("os_version", os_version);
            deviceInfo.put("rooting", rooting);
        } catch (JSONException e) { StoveLogger.w(TAG, e.getMessage(), e); }
        return deviceInfo;
    }

    /**
     * Returns "Y" when any of the four probe paths exists as a regular file, otherwise "N", and
     * caches that answer in m_IsRooting.
     */
    public static String getDeviceRooting() {
        boolean isRootingFiles = checkRootingFiles(createFiles(new String[]{ROOTING_PATH_1, ROOTING_PATH_2, ROOTING_PATH_3, ROOTING_PATH_4}));
        if (isRootingFiles) { m_IsRooting = "Y";
        } else { m_IsRooting = "N"; }
        return m_IsRooting;
    }

    /**
     * The context must be an Activity, because window metrics come from its WindowManager. The
     * result is the default display size in pixels as reported to this window.
     */
    public static JSONObject getDeviceSize(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int widthPixels = metrics.widthPixels;
        int heightPixels = metrics.heightPixels;

        JSONObject deviceSize = new JSONObject();
        try {
            deviceSize.put("width", widthPixels);
            deviceSize.put("height", heightPixels);
        } catch (JSONException e) { StoveLogger.w(TAG, e.getMessage(), e); }
        return deviceSize;
    }

    /**
     * Compact JSON text of getDeviceInfos, for logging.
     */
    public static String getDeviceinfoLog(Context context) {
        JSONObject deviceInfos = getDeviceInfos(context);
        return deviceInfos.toString();
    }

    /**
     * Case-insensitive lookup of a service zone name to its CDN host constant; for example, "LIVE"
     * maps to STOVE_CDN_LIVE_HOST. Null input or an unlisted zone returns null.
     */
    public static String getEnvironmentPrefix(String servicezone) {
        String CdnHost = null;
        if (servicezone == null) { return null; }

        if (servicezone.equalsIgnoreCase("dev")) {
            CdnHost = StoveURL.STOVE_CDN_DEV_HOST;
        } else if (servicezone.equalsIgnoreCase("qa")) {
            CdnHost = StoveURL.STOVE_CDN_QA_HOST;
        } else if (servicezone.equalsIgnoreCase("qa2")) {
            CdnHost = StoveURL.STOVE_CDN_QA2_HOST;
        } else if (servicezone.equalsIgnoreCase("sandbox")) {
            CdnHost = StoveURL.STOVE_CDN_SANDBOX_HOST;
        } else if (servicezone.equalsIgnoreCase("live")) {
            CdnHost = StoveURL.STOVE_CDN_LIVE_HOST;
        }
        return CdnHost;
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Returns null when the application info or its meta-data bundle is missing, when the key is
     * absent or not stored as a string, or when the package lookup fails.
     */
    public static String getMetaData(Context context, String key) {
        PackageManager packageManager = context.getPackageManager();
        String MetaValue = null;
        try {
            ApplicationInfo ai = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (ai == null) { return null; }
            Bundle bundle = ai.metaData;
            if (bundle == null) { return null; }
            MetaValue = bundle.getString(key);
        } catch (PackageManager.NameNotFoundException e) { StoveLogger.w(TAG, e.getMessage(), e); }
        return MetaValue;
    }

    /**
     * getNetworkOperator returns MCC followed by MNC, or an empty string when no operator is
     * registered. The first three digits are the MCC, so "123456" yields "123".
     */
    public static String getMobileCountryCode(Context context) {
        String mobileNetworkOperator = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperator();
        String RetVal = "";
        if (!isNull(mobileNetworkOperator)) { RetVal = mobileNetworkOperator.substring(0, 3); }
        return RetVal;
	}

	/**
	 * Everything after the three-digit MCC is the MNC, so "123456" yields "456". The MNC can be
	 * two or three digits.
	 */
	private static String getMobileNetworkCode(Context context) {
		String mobileNetworkOperator = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperator();
		String RetVal = "";
		if (!isNull(mobileNetworkOperator)) {
			RetVal = mobileNetworkOperator.substring(3);
		}
		return RetVal;
	}

    /**
     * Fetches region (GDS) info asynchronously through GdsInfoLoader and LoadManager. Without
     * online config it does no network work: a listener gets null immediately, and with no
     * listener nothing is stored. The default object is computed before the load starts, so the
     * fallback reflects the settings in effect when the request began.
     */
    public static void getMyIpLocation(final Context context, final GdsInfoListener listener) {
        StoveLogger.d(TAG, "getMyIpLocation()");

        // server setting check
        if (OnlineSetting.getInstance().getSettingInfo() == null || OnlineSetting.getInstance().getSettingInfo().getCONFIG_INFO() == null) {
            // 서버 설정 정보가 없으면 gds로 요청하지 않는다.
            if (listener != null) {
                listener.onGdsInfoListener(null);
            }
            return;
        }

        final JSONObject defaultGdsInfo = getDefaultGdsInfo();
        GdsInfoLoader loader = new GdsInfoLoader(context, new LoadTask.OnLoadListener<StoveUrlRequest.StoveHttpResponseWithMessage>() {
            @Override
            public void onLoadFail(int code, String message) {
                StoveLogger.d(TAG, "onLoadFail(), returnCode : " + code + ", returnMessage : " + message);

                // A supplied listener takes over completely; only the listener-less path started
                // by requestGdsInfo writes the fallback to StoveShare.
                if (listener != null) {
                    listener.onGdsInfoListener(null);
                } else {
                    StoveShare.setGdsInfo(context, defaultGdsInfo);
                }
            }

            @Override
            public void onLoadSuccess(StoveUrlRequest.StoveHttpResponseWithMessage response) {
                StoveLogger.d(TAG, "onLoadSuccess()");

                if (listener != null) {
                    listener.onGdsInfoListener(response);
                } else {
                    // Stores res_data only for HTTP 200 with res_code 0 and a non-empty object.
                    // Every other outcome, including a parse error, falls through to storing the
                    // default. optInt returns 0 when res_code is absent, so a body without that
                    // key is handled like a success.
                    try {
                        if (response != null && response.getResponseCode() == 200) {
                            JSONObject result = new JSONObject(response.getResponseBody());
                            if (result.optInt("res_code") == 0) {
                                JSONObject gdsInfo = null;
                                gdsInfo = result.optJSONObject("res_data");
                                StoveLogger.d(TAG, "getMyIpLocation(), gdsInfo(server) : " + (gdsInfo == null ? "null" : gdsInfo.toString()));

                                if (gdsInfo != null && gdsInfo.length() > 0) {
                                    StoveShare.setGdsInfo(context, gdsInfo);
                                    return;
                                }
                            }
                        }
                    } catch (Exception e) {
                        StoveLogger.w(TAG, "GDS Error Response Parsing", e);
                    }

                    StoveShare.setGdsInfo(context, defaultGdsInfo);
                }
            }
        });
        LoadManager.startLoad(loader);
    }

    /**
     * Country of the default locale, such as "KR". It can be an empty string for a language-only
     * locale.
     */
    public static String getNation() {
        return Locale.getDefault().getCountry();
    }

    /**
     * An orientation setting of 0 gives "vert"; 1 and every other value give "hori".
     */
    public static String getOrientation() {
        if (OnlineSetting.getInstance().getScreenOrientation() == 1) { return "hori"; }
        else if (OnlineSetting.getInstance().getScreenOrientation() == 0) { return "vert"; }
        else { return "hori"; }
    }

    /**
     * URLEncoder produces form encoding, which writes spaces as "+". Replacing "+" with "%20"
     * gives percent-encoding, so "a b" becomes "a%20b". A literal plus in the source is already
     * encoded as "%2B" before the replacement and is not affected. If the charset lookup fails,
     * the source is returned unchanged.
     */
    public static String getPercentEncoded(String source) {
        try {           // 공백도, 한글도 처리가 되는 부분.
            return URLEncoder.encode(source, "UTF8").replaceAll("\\+", "%20"); } catch (UnsupportedEncodingException e) { StoveLogger.w(TAG, e.getMessage(), e); return source; }
    }

    /**
     * The input must be a JSON object; a top-level array or scalar makes getAsJsonObject throw.
     * The Gson instance has no pretty printing, so the output is compact. Its only difference from
     * the input is that HTML-sensitive characters such as < and = are written literally instead of
     * as unicode escapes.
     */
    public static String getPrettyFormat(String json) {
        JsonParser parser = new JsonParser();
        JsonObject jsonObject = parser.parse(json).getAsJsonObject();
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        String prettyJson = gson.toJson(jsonObject);
        return prettyJson;
    }

    /**
     * Trims and uppercases the locale country. "KR" is tested first and gives "KOREA". Codes in
     * the GDPR list give "GDPR", and everything else, including an empty country, gives "ETC". For
     * example, "de" becomes "DE" and yields "GDPR".
     */
    private static String getRegulation() {
        String nation = getNation();
        if (!TextUtils.isEmpty(nation)) {
            if (nation.trim().toUpperCase().equals("KR")) {
                return "KOREA";
            } else if (GDPR.indexOf(nation.trim().toUpperCase()) != -1) {
                return "GDPR";
            }
        }
        return "ETC";
    }

    /**
     * response_code wins over return_code when both exist. A null object, neither key present, or
     * a non-numeric value gives -1. For example, {"return_code":0} gives 0.
     */
    public static int getResultCode(JSONObject response) {
        int responseCode = -1;
        if (response == null) { return responseCode; }

        if (response.has("response_code")) { responseCode = response.optInt("response_code", -1);
        } else if (response.has("return_code")) { responseCode = response.optInt("return_code", -1); }
        return responseCode;
    }

    /**
     * Same precedence as getResultCode. The fallback text is "Fail" for a null object, a missing
     * key, or a null value.
     */
    public static String getResultMessage(JSONObject response) {
        String responseMessage = "Fail";
        if (response == null) { return responseMessage; }

        if (response.has("response_message")) { responseMessage = response.optString("response_message", "Fail");
        } else if (response.has("return_message")) { responseMessage = response.optString("return_message", "Fail"); }
        return responseMessage;
    }

    /**
     * Day first: (1990, 3, 7) becomes "07/03/1990".
     */
    public static String getSimpleDateFormatString(int year, int month, int day) { return String.format("%02d/%02d/%04d", day, month, year); }

    /**
     * Returns the raw ConnectionResult status code; 0 is SUCCESS.
     */
    public static int getStatusGooglePlayServicesAvailable(Context context) {
        GoogleApiAvailabilityLight googleApiAvailabilityLight = GoogleApiAvailabilityLight.getInstance();
        return googleApiAvailabilityLight.isGooglePlayServicesAvailable(context);
    }

    /**
     * Returns -1 when the context or its application info cannot be reached.
     */
    public static int getTargetVersion(Context context) {
        if (context == null || context.getApplicationContext() == null || context.getApplicationContext().getApplicationInfo() == null) { return -1; }
        return context.getApplicationContext().getApplicationInfo().targetSdkVersion;
    }

    /**
     * From API 17 on, the static default is read without creating a view. Older versions build a
     * WebView, which has to happen on the UI thread. Any exception leaves the result as an empty
     * string.
     */
    public static String getUserAgent(Context context){
        String userAgent = "";
        try {
            if(Build.VERSION.SDK_INT >= 17){
                userAgent = WebSettings.getDefaultUserAgent(context);
            }
            else{
                userAgent = new WebView(context).getSettings().getUserAgentString();
            }
        } catch(Exception e) {  }

        return userAgent;
    }

    /**
     * Concatenates the enum constant name with the suffix. For example, a prefix named X with a
     * config suffix "game" gives "XGAME". getViewAreaCdSuffix never returns blank, because it
     * falls back to "SDK", so the "SDK" branches here yield the same text it would.
     */
    public static String getViewAreaCd(StoveDefine.TermsTypePrefix prefix) {
        String suffix = null;
        if (prefix != null) {
            suffix = getViewAreaCdSuffix();
            if (!isNull(suffix)) { return prefix.name()+suffix;
            } else { return prefix.name()+"SDK";}
        }
        return prefix.name()+"SDK";
    }

    /**
     * Suffix priority: online config TERMS_TYPE_SUFFIX first, then Stove.getTermsTypeSuffix, then
     * the literal "SDK". Each value is uppercased, and blank values are skipped.
     */
    private static String getViewAreaCdSuffix() {
        HashMap<String, String> configs = OnlineSetting.getInstance().getConfigInfo();
        String suffix="";
        if (configs != null && configs.containsKey("TERMS_TYPE_SUFFIX")) {
            suffix = configs.get("TERMS_TYPE_SUFFIX");
            if (!isNull(suffix)) { return suffix.toUpperCase();}
        }

        suffix = Stove.getTermsTypeSuffix();
        if (!isNull(suffix)) { return suffix.toUpperCase(); }

        return "SDK";
    }

    /**
     * Parses the HTTP error body as UTF-8 JSON. Timeouts and connection failures carry no
     * networkResponse; that NullPointerException, or a body that is not JSON, is caught, and null
     * is returned.
     */
    public static JSONObject getVolleyErrorInfo(VolleyError error) {
        NetworkResponse networkResponse = error.networkResponse;
        try {
            String json = new String(networkResponse.data, "utf-8");
            return new JSONObject(json);
        } catch (Exception e) { StoveLogger.w(TAG, e.getMessage(), e); }

        return null;
    }
    /**
     * Exact, case-sensitive match against back-stack entry names. A fragment added without
     * addToBackStack, or under a different name, is not found.
     */
    public static boolean hasFragment(FragmentManager fragmentManager, String name) {
        boolean ret = false;
        if (fragmentManager == null) { return false; }
        if (isNull(name)) { return false;}

        try {
            int backStack = fragmentManager.getBackStackEntryCount();
            for (int i = 0; i < backStack; i++) {
                if(fragmentManager.getBackStackEntryAt(i) == null) { continue; }
                if (name.equals(fragmentManager.getBackStackEntryAt(i).getName())) { ret = true; break; }
            }
        } catch ( Exception e ) { StoveLogger.w(TAG, e.getMessage(), e); }
        return ret;
    }

    /**
     * Uses the token view's window token. Nothing happens if the view is not attached, because
     * that token is null.
     */
    public static void hideKeyboard(Context context, View tokenView) {
        if (context == null || tokenView == null) { return; }
        InputMethodManager im = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(tokenView.getWindowToken(), 0);
    }

    /**
     * Same connectivity test as getAcitiveNetworkInfo: true only for an active network that is
     * both available and connected.
     */
    public static boolean isAvailableNetwork(Context context) {
        ConnectivityManager cManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        int activeNetwork = -1;
        if (cManager != null) {
            NetworkInfo nInfo = cManager.getActiveNetworkInfo();
            if (nInfo != null && nInfo.isAvailable() && nInfo.isConnected()) { activeNetwork = nInfo.getType(); }
        }
        if (activeNetwork == -1) { return false; } else { return true; }
    }

    /**
     * Returns true when at least one of access_token, refresh_token or game_access_token is
     * missing or empty, so true signals missing tokens. When all three are present, they are
     * stored through setPasswordResponseValue and false is returned.
     */
    public static Boolean isExistResponseValue(Context context, JSONObject response) {
        String accessToken = response.optString("access_token");
        String refreshToken = response.optString("refresh_token");
        String game_access_token = response.optString("game_access_token");
        boolean bRet = false;

        if(TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(refreshToken) || TextUtils.isEmpty(game_access_token)) { bRet = true; }
        else { setPasswordResponseValue(context, response); }

        return bRet;
    }

    /**
     * Falls back to GDPR handling unless the stored regulation text contains ETC or KOREA,
     * compared case-insensitively. For example, "GDPR" gives true and "korea" gives false. No
     * stored info, no regulation key, an empty value, or malformed JSON all give true.
     */
    public static boolean isGDPRState(Context context) {
        String gdsInfoString = StoveShare.getGdsInfo(context);

        try {
            if (!TextUtils.isEmpty(gdsInfoString)) {
                JSONObject gdsInfo = new JSONObject(gdsInfoString);
                if (gdsInfo.has("regulation")) {
                    String regulation = gdsInfo.getString("regulation");
                    if (!TextUtils.isEmpty(regulation)) {
                        return !regulation.toUpperCase().contains("ETC") &&
                                !regulation.toUpperCase().contains("KOREA");
                    } else {
                        // regulation 값이 없으면, gdpr 처리
                        return true;
                    }
                }
            }
        } catch (JSONException e) {
            StoveLogger.w(TAG, e.getMessage(), e);
        }

        // 에러등의 경우 gdpr 처리
        return true;
    }

    /**
     * Returns true only for SUCCESS. A user-resolvable status is logged one extra time before the
     * generic error line.
     */
    public static boolean isGooglePlayServicesAvailable(Context context) {
        GoogleApiAvailabilityLight googleApiAvailabilityLight = GoogleApiAvailabilityLight.getInstance();
        int status = googleApiAvailabilityLight.isGooglePlayServicesAvailable(context);
        if(status != com.google.android.gms.common.ConnectionResult.SUCCESS) {
            // Google Play Services is missing or update is required
            if(googleApiAvailabilityLight.isUserResolvableError(status)) {
                StoveLogger.e("Google Play Service", String.valueOf(status));
            }
            StoveLogger.e("Google Play Service", "GOOGLE PLAY SERVICE ERROR, STATUS: " + status);
            return false;
        }
        return true;
    }

    /**
     * Any successful lookup counts as installed; NameNotFoundException means the package is
     * absent.
     */
    public static boolean isInstalled(Context context, String pkgName) {
        boolean installed = false;
        PackageManager pkgManager = context.getPackageManager();
        try {
            PackageInfo pkgInfo = pkgManager.getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);
            if (pkgInfo != null) { installed = true; }
        } catch (PackageManager.NameNotFoundException e) { installed = false; }
        return installed;
    }

    /**
     * Landscape means width strictly greater than height, so a square display reports false. A
     * null activity also gives false.
     */
    public static boolean isLandscape(Activity activity) {
        if (activity == null) { return false; }
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        if (displayMetrics.widthPixels > displayMetrics.heightPixels) { return true; }
        return false;
    }

    /**
     * True only when the application class name equals the androidx MultiDexApplication name,
     * ignoring case. A subclass of it reports false.
     */
    public static boolean isMultiDexEnabled(Context context) {
        PackageManager pm = context.getPackageManager();
        boolean RetVal = false;
        try {
            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), 0);
            RetVal = "androidx.multidex.MultiDexApplication".equalsIgnoreCase(ai.className);
        } catch (Exception e) { StoveLogger.w(TAG, e.getMessage(), e); }
        return RetVal;
    }

    /**
     * Blank test: null, empty, or only characters that String.trim strips (code points up to
     * U+0020). For example, "  " counts as null.
     */
    public static boolean isNull(String str) {
        return str == null || str.trim().length() <= 0;
    }

    /**
     * Checks each enabled third-party login against its manifest configuration, Facebook before
     * Twitter. The first missing setup notifies the initialize listener with its error code and
     * returns false, so later checks are skipped. The Facebook failure additionally shows a
     * developer toast.
     */
    public static boolean isSettingThirdParty(final Context context, final String requestId) {
        HashSet<String> thirdPartySet = loadThirdPartyAuth(context);
        if (thirdPartySet.contains("facebook")) {
            if (!checkFacebookAppId(context)) {
                String message = "Check the facebook appid in meta-data of AndroidManifest.xml";
                StoveToast.showDevToast(context, "Initialize", 39010, message);
                StoveNotifier.notifyInitialize(new InitializeModel(requestId, 39010, "Check the facebook appid in meta-data of AndroidManifest.xml"));
                return false;
            }
        }

        if (thirdPartySet.contains("twitter")) {
            String key = getMetaData(context, "com.fenvozo.twitter.api.key");
            String secretKey = getMetaData(context, "com.fenvozo.twitter.api.secret.key");
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(secretKey)) {
                StoveNotifier.notifyInitialize(new InitializeModel(requestId, 39018, "Check Twitter Configuration."));
                return false;
            }
        }
        return true;
    }

    /**
     * True only for the five listed codes; every other code returns false.
     */
    public static boolean isStoveAuthRestriction(int code) {
        switch (code) {
            case 11245:
            case 11246:
            case 11247:
            case 11248:
            case 11239:
                return true;
            default:
                return false;
        }
    }


    /**
     * The password must be at least 8 characters and contain at least one digit and one ASCII
     * letter. Every character must be a letter, a digit, a comma, or one of ! @ # $ % ^ & * ? _ ~
     * ( ) + / = : ;. Each rule strips characters with replaceAll and checks what remains. For
     * example, "abcd1234" passes, "abcdefgh" fails for lack of a digit, and "abcd 1234" fails
     * because the space is left over.
     */
    public static boolean isValidPassword(String email) {
        if(TextUtils.isEmpty(email)) { return false; }
        int length = email.length();
        if(length < 8) { return false; }

        String number = email.toString().replaceAll("[\\D]", "");
        if(number.length() < 1) { return false; }
        String englishAlphabet = email.toString().replaceAll("[^a-zA-Z]", "");
        if(englishAlphabet.length() < 1) { return false; }
        String specialType = email.toString().replaceAll("[a-zA-Z0-9!,@,#,$,%,^,&,*,?,_,~,(,),+,-,/,=,:,;]", "");
        if(specialType.length() > 0) { return false; }
        return true;
    }

    /**
     * Splits the stored comma list and trims each entry. Twitter is added only on API 21 and up.
     * Entries are not lowercased here; storeThirdPartyAuth lowercases the list before saving it.
     */
    public static HashSet<String> loadThirdPartyAuth(Context context) {
        HashSet<String> thridparty = new HashSet<>();
        String authListString = StoveShare.getThirdPartyAuth(context);
        if (!TextUtils.isEmpty(authListString)) {
            String[] split = authListString.split(",");
            if (split != null) {
                for (String auth : split) {
                    if (auth.equalsIgnoreCase("twitter")) {
                        // Twitter is only offered on API 21 and above
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            thridparty.add(auth.trim());
                        }
                    } else {
                        thridparty.add(auth.trim());
                    }
                }
            }
        }
        return thridparty;
    }


    /**
     * Orders the enabled providers by StoveDefine.THIRD_PARTY_AUTH_PRIORITY. Providers missing
     * from that priority list are dropped, and disabled providers in the list are skipped.
     */
    public static Queue<String> loadThirdPartyAuthWithPriority(Context context)
    {
        Queue<String> priorityQueue = new LinkedList<>();
        HashSet<String> thridPartySet = loadThirdPartyAuth(context);
        if( thridPartySet != null )
        {
            for( String order : StoveDefine.THIRD_PARTY_AUTH_PRIORITY )
            {
                if( thridPartySet.contains(order) )
                    priorityQueue.offer(order);
            }
        }

        return priorityQueue;
    }

    /**
     * An empty access token tells the full builder to read Stove's current token when headers are
     * built.
     */
    public static JsonObjectRequest newStoveRequest(final Context context, int method, String path, Object params, Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
        return newStoveRequest(context, "", method, path, params, responseListener, errorListener);
    }

    /**
     * POST with the current stored token, no custom headers, and raw (non-bearer) Authorization.
     */
    public static JsonObjectRequest newStoveRequest(Context context, String path, Object params, Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
        return newStoveRequest(context, "", Request.Method.POST, path, params, responseListener, errorListener);
    }

    public static JsonObjectRequest newStoveRequest(Context context, String accessToken, int method, String path, Object params, Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
        return newStoveRequest(context, accessToken, method, path, null, params, responseListener, errorListener, false);
    }

    /**
     * POST with the current stored token; isBearer decides whether the Authorization value gets a
     * "bearer " prefix.
     */
    public static JsonObjectRequest newStoveRequest(Context context, String path, Object params, Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener, boolean isBearer) {
        return newStoveRequest(context,"", Request.Method.POST, path, null, params, responseListener, errorListener, isBearer);
    }


    public static JsonObjectRequest newStoveRequest(final Context context, String accessToken, int method, String path, Map<String, String> headers, Object params, Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
        return newStoveRequest(context, accessToken, method, path, headers, params, responseListener, errorListener, false);
    }

    /**
     * Converts params to the JSON body: a JSONObject is used as is, a Bundle goes through
     * JSONUtil, any other object goes through a Gson round trip, and null becomes an empty object.
     * If conversion fails, the method returns null instead of a request, so callers must check
     * before enqueueing. Headers are produced lazily in getHeaders, and retries are disabled
     * through the retry policy.
     */
    public static JsonObjectRequest newStoveRequest(final Context context, final String accessToken, int method, String path, final Map<String, String> paramsHeader, Object params, Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener, final boolean isBearer) {
        JSONObject p = null;

        try {
            if (params instanceof JSONObject) { p = (JSONObject) params;
            } else if (params instanceof Bundle) { p = JSONUtil.getBundleToJson((Bundle) params);
            } else if (params != null) { p = new JSONObject(StoveGson.gson.toJson(params));
            } else { p = new JSONObject(); }
        } catch (Exception e) { return null; }

        StoveLogger.d(TAG, String.format("Request URL : %s\nParams : %s", path, p.toString()));

        JsonObjectRequest request = new JsonObjectRequest(method, path, p, responseListener, errorListener) {
            // Logs the response and then calls super, which hands it to the listener; without the
            // super call, responseListener would never fire.
            @Override
            protected void deliverResponse(JSONObject jsonObject) {
                if (jsonObject != null) { StoveLogger.d(TAG, "Response : " + jsonObject.toString());
                } else { StoveLogger.e(TAG, "Response is Null..."); }
                super.deliverResponse(jsonObject);
            }
            // Volley calls this when it dispatches the request, so the stored token, GDS info and
            // world id are read at send time, not when the request is built.
            @Override
            public java.util.Map<String, String> getHeaders() throws AuthFailureError {
                java.util.Map<String, String> headers = null;

                // A caller-supplied map replaces the entire default set and is returned as that
                // same object. No Authorization, locale, SDK or GDS headers are added to it.
                if (paramsHeader != null) {
                    headers = paramsHeader;
                } else {
                    headers = new HashMap<String, String>();

                    if (TextUtils.isEmpty(accessToken)) {
                        String at = Stove.getAccessToken(context);
                        if (!TextUtils.isEmpty(at)) {
                            // With isBearer the value becomes "bearer <token>"; without it, the
                            // bare token is sent.
                            if (isBearer) { headers.put("Authorization", "bearer " + at);
                            } else { headers.put("Authorization", at); }
                        }
                    } else {
                        if (isBearer) { headers.put("Authorization", "bearer " + accessToken);
                        } else { headers.put("Authorization", accessToken); }
                    }

                    Locale currentLocale = Locale.getDefault();
                    try {
                        headers.put("Accept-Language", currentLocale.getLanguage().toLowerCase() + "-" + currentLocale.getCountry());
                        headers.put("OS-Type", "A");
                        headers.put("OS-Version", "" + Build.VERSION.SDK_INT);
                        headers.put("SDK-Version", "1.9.15.0");
                        String gdsInfo = StoveShare.getGdsInfo(context);
                        if (!TextUtils.isEmpty(gdsInfo)){ headers.put("GDS-Info", gdsInfo); }
                        if (!TextUtils.isEmpty(Stove.getWorld_id())) { headers.put("ServerID", Stove.getWorld_id()); }
                    } catch (Exception e) { StoveLogger.w(TAG, "Error append headers", e); }
                }
                // the access token is masked before logging
                HashMap<String, String> logHeaders = new HashMap<String, String>(headers);
                if (logHeaders.containsKey("Authorization")) { logHeaders.put("Authorization", "****"); }
                StoveLogger.d(TAG, "headers : " + logHeaders.toString());
                return headers;
            }
            // Logs the error and returns it unchanged to Volley's normal error path.
            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                StoveLogger.w(TAG, "Network Error", volleyError);
                return super.parseNetworkError(volleyError);
            }
        };

        // Zero retries means a timeout fails once without resending, so a POST is not replayed.
        // The timeout itself comes from StoveConfig.
        request.setRetryPolicy(new DefaultRetryPolicy(StoveConfig.STOVE_REQUEST_TIMEOUT, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        return request;
    }

    public static StringRequest newStoveRequest(final Context context, int method, String path, Response.Listener<String> responseListener, Response.ErrorListener errorListener) {
        return newStoveRequest(context, "", method, path, responseListener, errorListener);
    }

    public static StringRequest newStoveRequest(Context context, String path, Response.Listener<String> responseListener, Response.ErrorListener errorListener) {
        // Method 0 is Volley's Request.Method.GET.
        return newStoveRequest(context, 0, path, responseListener, errorListener);
    }

    public static StringRequest newStoveRequest(final Context context, String accessToken, int method, String path, Response.Listener<String> responseListener, Response.ErrorListener errorListener) {
        return newStoveRequest(context, "", method, path, null, responseListener, errorListener);
    }

    /**
     * Bodiless variant of the JSON builder. It has no bearer option, and it reads Accept-Language
     * from the resources configuration via getCurrentLocale instead of Locale.getDefault. A
     * supplied header map again replaces the default set entirely.
     */
    public static StringRequest newStoveRequest(final Context context, final String accessToken, int method, String path, final HashMap<String, String> paramsHeader, Response.Listener<String> responseListener, Response.ErrorListener errorListener) {
        StoveLogger.d(TAG, String.format("Request URL : %s", path));
        StringRequest request = new StringRequest(method, path, responseListener, errorListener) {
            @Override
            protected void deliverResponse(String response) {
                if (response != null) { StoveLogger.d(TAG, "Response : " + response);
                } else { StoveLogger.e(TAG, "Response is Null..."); }
                super.deliverResponse(response);
            }
            @Override
            public java.util.Map<String, String> getHeaders() throws AuthFailureError {
                java.util.Map<String, String> headers = null;

                if (paramsHeader != null) {
                    headers = paramsHeader;
                } else {
                    headers = new HashMap<String, String>();

                    if (TextUtils.isEmpty(accessToken)) {
                        String at = Stove.getAccessToken(context);
                        if (!TextUtils.isEmpty(at)) { headers.put("Authorization", at); }
                    } else {
                        headers.put("Authorization", accessToken);
                    }

                    Locale currentLocale = getCurrentLocale(context);
                    try {
                        headers.put("Accept-Language", currentLocale.getLanguage().toLowerCase() + "-" + currentLocale.getCountry());
                        headers.put("OS-Type", "A");
                        headers.put("OS-Version", "" + Build.VERSION.SDK_INT);
                        headers.put("SDK-Version", "1.9.15.0");
                        String gdsInfo = StoveShare.getGdsInfo(context);
                        if (!TextUtils.isEmpty(gdsInfo)){ headers.put("GDS-Info", gdsInfo); }
                        if (!TextUtils.isEmpty(Stove.getWorld_id())) { headers.put("ServerID", Stove.getWorld_id()); }
                    } catch (Exception e) { StoveLogger.w(TAG, "Error append headers", e); }
                }
                // the access token is masked before logging
                HashMap<String, String> logHeaders = new HashMap<String, String>(headers);
                if (logHeaders.containsKey("Authorization")) { logHeaders.put("Authorization", "****"); }
                StoveLogger.d(TAG, "headers : " + logHeaders.toString());
                return headers;
            }
            // Logs the error and passes it on unchanged.
            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                StoveLogger.w(TAG, "Network Error", volleyError);
                return super.parseNetworkError(volleyError);
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(StoveConfig.STOVE_REQUEST_TIMEOUT, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        return request;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the viewer. If no app handles the
     * URI, ActivityNotFoundException reaches the caller.
     */
    public static void openNewWebPage(Context context, String url) {
        Uri _uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, _uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Only login, join and auto-login results carry notice info; any other BaseResult subtype
     * returns null.
     */
    public static NoticeInfo parseNoticeInfo(BaseResult result) {
        NoticeInfo noticeInfo = null;
        if(result == null) { return null; }

        if(result instanceof LoginResult) {
            noticeInfo = ((LoginResult) result).getNotice_info();
        } else if( result instanceof JoinResult) {
            noticeInfo =  ((JoinResult) result).getNotice_info();
        } else if( result instanceof AutoLoginResult) {
            noticeInfo =  ((AutoLoginResult) result).getNotice_info();
        }
        return noticeInfo;
    }

    /**
     * Logs the back-stack count and each entry name, with "NULL" for missing entries. Exceptions
     * are logged and swallowed.
     */
    public static void printBackStackEntry(FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            StoveLogger.i(TAG, "printBackStackEntry(), FragmentManager is null");
            return;
        }

        try {
            int backStack = fragmentManager.getBackStackEntryCount();
            StoveLogger.i(TAG, "printBackStackEntry(), backStackEntryCount : " + backStack);
            for(int i = 0; i < backStack; i++) {
                StoveLogger.i(TAG, "printBackStackEntry(), [" + i + "] : " + (fragmentManager.getBackStackEntryAt(i) == null ? "NULL" : fragmentManager.getBackStackEntryAt(i).getName()));
            }
        } catch(Exception e) {
            StoveLogger.w(TAG, e.getMessage(), e);
        }
    }

    /**
     * Logs the cookie header that CookieManager would send for domain, which is null when it has
     * none.
     */
    public static void printCookie(String tag, String domain) {
        CookieManager manager = CookieManager.getInstance();
        String cs = manager.getCookie(domain);
        StoveLogger.d(tag, "cookies: " + cs);
    }

    /**
     * totalMem exists only from API 16, which is why the target API annotation is there. If
     * gathering fails partway, the partial string is still logged through Log.i.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void printMemory(Context context, String action) {
        StringBuilder strLog = new StringBuilder();
        try {
            ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memInfo);

            if(!TextUtils.isEmpty(action)) { strLog.append(action); }
            strLog.append("Total MEM : ").append(memInfo.totalMem).append(", ");
            strLog.append("Avail MEM : ").append(memInfo.availMem).append(", ");
            strLog.append("Low MEM : ").append(memInfo.lowMemory).append(", ");
            strLog.append("Free MEM : ").append(Runtime.getRuntime().freeMemory());
        } catch (Exception e) { StoveLogger.w(TAG, e.getMessage(), e); }

        Log.i("----- MEMORY -----", strLog.toString());
    }

    /**
     * Before API 21, removal is synchronous and followed by an explicit sync. On 21 and later the
     * call is asynchronous, and the callback only logs whether anything was removed. Exceptions
     * are swallowed in both paths.
     */
    private static void removeAllCookies() {
        CookieManager manager = CookieManager.getInstance();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            manager.removeAllCookie();
            try { CookieSyncManager.getInstance().sync(); } catch (Exception e) { }
        } else {
            try {
                manager.removeAllCookies(new ValueCallback<Boolean>() {
                    @Override
                    public void onReceiveValue(Boolean value) {
                        StoveLogger.d(TAG, "removeAllCookies onReceiveValue : " + value);
                    }
                });
            } catch (Exception e) {  }
        }
    }

    /**
     * Purges only the default and online-configured cookie names.
     */
    public static void removeCookie(String domain) { removeCookie(domain, null); }

    /**
     * The name set merges three sources: the URL-decoded JSON array from online setting
     * PURGE_COOKIE, the four fixed names, and any names from the caller. A HashSet drops
     * duplicates. If an array element is not a string, the cast fails in the outer catch, keeping
     * only the names added before it.
     */
    public static void removeCookie(String domain, String[] removeCookieNames) {
        Set<String> removecookie = new HashSet<String>();
        try {
            Map<String, String> config = OnlineSetting.getInstance().getSettingInfo().getCONFIG_INFO();
            if (config.get("PURGE_COOKIE") != null) {
                String cookie = URLDecoder.decode((config.get("PURGE_COOKIE")));
                try {
                    JSONArray cookieArray = new JSONArray(cookie);
                    for (int i = 0; i < cookieArray.length(); i++) { removecookie.add((String)cookieArray.get(i)); }
                } catch (JSONException e) { StoveLogger.w(TAG, e.getMessage(), e); }
            }
        } catch (Exception e) { StoveLogger.w(TAG, "", e); }

        removecookie.add("HD");
        removecookie.add("PLD");
        removecookie.add("RFT");
        removecookie.add("SIGN");

        if (removeCookieNames != null && removeCookieNames.length > 0) {
            for (String cookieName : removeCookieNames) { removecookie.add(cookieName); }
        }

        removeCookies(removecookie, domain);
    }

    /**
     * Reads this domain's cookie header and clears every cookie in CookieManager, for all domains.
     * It then sets back the domain's cookies whose names are not in the set. getCookie returns
     * only name=value pairs, so restored cookies lose their original path and expiry attributes.
     * Cookies of other domains are not restored.
     */
    private static void removeCookies(Set<String> removeCookieNames, String domain) {
        if (removeCookieNames == null || removeCookieNames.size() == 0) { return; }

        CookieManager manager = CookieManager.getInstance();
        String cookieStr = manager.getCookie(domain);
        removeAllCookies();

        // 새로 세팅해주는 부분
        if (cookieStr != null) {
            String[] originalCookies = cookieStr.split(";");
            ArrayList<String> newCookies = new ArrayList<>();
            Collections.addAll(newCookies, originalCookies);
            ArrayList<String> removeKeyList = new ArrayList<>();
            removeKeyList.addAll(removeCookieNames);
            // Walks backwards so that removing index idx from newCookies leaves lower indexes
            // aligned with originalCookies. For example, "HD=1; a=2; SIGN=3" with HD and SIGN
            // removed leaves only "a=2" to be set again.
            for(int idx=newCookies.size() -1 ; idx >= 0; idx--) {
                String cookie = originalCookies[idx];
                String[] keyAndValue = cookie.split("=");
                for (String removeCookie : removeKeyList) {
                    if( keyAndValue[0].trim().equals(removeCookie) ){ newCookies.remove(idx); }
                }
            }
            for(int idx=0; idx < newCookies.size(); idx++) { manager.setCookie(domain, newCookies.get(idx).trim()); }

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.getInstance().sync();
            }
        }
    }

    /**
     * Before API 21, the sync manager is created before syncing so the sync call has an instance
     * to use. On 21 and later, session cookies are removed asynchronously.
     */
    @SuppressWarnings("deprecation")
    public static void removeSessionCookies(Context context) {
        CookieManager manager = CookieManager.getInstance();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            manager.removeSessionCookie();
            try { CookieSyncManager.createInstance(context); CookieSyncManager.getInstance().sync(); } catch (Exception e) { }
        } else {
            try {
                manager.removeSessionCookies(new ValueCallback<Boolean>() {
                    @Override
                    public void onReceiveValue(Boolean value) {
                        StoveLogger.d(TAG, "removeSessionCookies onReceiveValue : " + value);
                    }
                });
            } catch (Exception e) {  }
        }
    }

    /**
     * Passing no listener makes getMyIpLocation persist the result, or the default, through
     * StoveShare.
     */
    public static void requestGdsInfo(Context context) {
        getMyIpLocation(context, null);
    }

    /**
     * Shows a progress bar, then posts the withdrawal cancel for memberNo with the given token.
     * Both callbacks dismiss the progress bar first. On a response, the listener gets return_code,
     * which is 0 when absent. On a network error, the listener gets 39001 and the error is
     * reported, but only when a listener exists.
     */
    private static void requestUnregisterCancel(final Activity activity, long memberNo, String accessToken, final OnUnregistAccountListener listener) {
        StoveProgress.createProgressBar(activity, false);

        UnregisterCancelEntity request = new UnregisterCancelEntity(memberNo);
        JsonObjectRequest jsObjRequest = newStoveRequest(activity, accessToken, Request.Method.POST, StoveURL.STOVE_SERVER_URL_MEMBER_UNREGISTER_CANCEL, request, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                StoveProgress.destroyProgressBar();
                if (listener != null) {
                    listener.onUnregistCancel(response.optInt("return_code"), response.optString("return_message"));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                StoveProgress.destroyProgressBar();
                if (listener != null) {
                    listener.onUnregistCancel(39001, activity.getString(R.string.common_ui_label_networkcontents));
                    StoveLogUtil.sendVolleyNetworkError(activity, -1, StoveURL.STOVE_SERVER_URL_MEMBER_UNREGISTER_CANCEL, error);
                }
            }
        });
        RequestManager.getInstance(activity).addToRequestQueue(jsObjRequest);
    }

    /**
     * Returns false for a null context or when no log bridge is available; otherwise returns the
     * bridge's own result.
     */
    public static boolean sendFixedAction(Context context, String action) {
        boolean bRet = false;

        if(context == null) { return false; }

        StoveLogBridge logBridge = StoveLogBridge.getInstance(context);
        if (logBridge != null) { bRet = logBridge.sendFixedAction(action); }
        return bRet;
    }

    /**
     * Same guard as the single-argument form; the extra values are passed through to the bridge
     * unchanged.
     */
    public static boolean sendFixedAction(Context context, String action, String p1, String p2, int p3) {
        boolean bRet = false;

        if(context == null) { return false; }
        StoveLogBridge logBridge = StoveLogBridge.getInstance(context);
        if (logBridge != null) { bRet = logBridge.sendFixedAction(action, p1, p2, p3); }
        return bRet;
    }

    public static void setAlpha(View view, float alpha) {
        view.setAlpha(alpha);
    }

    /**
     * Applies EMAIL_MAX_LENGTH only when it parses as an integer of at least 9, for example "80".
     * The value "5" is ignored, and a non-numeric value is logged. The floor of 9 matches the
     * minimum in validateRegistrationEmailLength, so the allowed length range can never be empty.
     */
    public static void setEmailMaxLength(){
        HashMap<String, String> configs = OnlineSetting.getInstance().getConfigInfo();
        if(configs != null && configs.containsKey("EMAIL_MAX_LENGTH")) {
            try {
                int maxLength = Integer.valueOf(configs.get("EMAIL_MAX_LENGTH"));
                if (maxLength >= 9) { StoveEditText.setEmailMaxLength(maxLength); }
            } catch(Exception e) { StoveLogger.e(TAG, e.getMessage(), e); } }
    }

    /**
     * Missing fields come through optString as empty strings and are stored that way.
     * Stove.getAccountInfo must already be non-null. The expiry is updated only when expires_in is
     * present. Afterwards the community token preferences are blanked and ISSUE_MEMBER_NO is reset
     * to -1.
     */
    public static void setPasswordResponseValue(Context context, JSONObject response) {
        String accessToken = response.optString("access_token");
        String refreshToken = response.optString("refresh_token");
        String game_access_token = response.optString("game_access_token");
        Long expireIn = response.optLong("expires_in", -1L);

        Stove.setAccessToken(context, accessToken);
        StoveShare.setLoginRefreshToken(context, refreshToken);
        Stove.getAccountInfo().setRefresh_token(refreshToken);
        Stove.getAccountInfo().setGame_access_token(game_access_token);
        if (expireIn != -1L) {
            Stove.setExpiresIn(expireIn);
            Stove.setExpire_time(context, Stove.getNewExpiresTime());
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences("COMMNUNITY_TOKEN_SHARED_PREFERENCE", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString("ONLINE_ACCESS_TOKEN", "");
        edit.putString("ONLINE_REFRESH_TOKEN", "");
        edit.putLong("ISSUE_MEMBER_NO", -1L);
        edit.apply();
    }

    /**
     * An Activity gets a titled AlertDialog with an OK button; any other context gets a short
     * Toast with the message only.
     */
    public static void showAlert(Context context, int titleAndroidId, int messageAndroidId) {
        if (context instanceof android.app.Activity) {
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
            alertBuilder.setTitle(titleAndroidId);
            alertBuilder.setMessage(messageAndroidId);
            alertBuilder.setPositiveButton(android.R.string.ok, null);
            alertBuilder.show();
        } else {
            Toast.makeText(context, messageAndroidId, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The title is set only when non-empty. The listener runs on OK. Outside an Activity, only a
     * Toast with the message appears and the listener never runs.
     */
    public static void showAlert(Context context, String title, int messageAndroidId, DialogInterface.OnClickListener listener) {
        if (context instanceof android.app.Activity) {
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
            if (!TextUtils.isEmpty(title)) {
                alertBuilder.setTitle(title);
            }
            alertBuilder.setMessage(messageAndroidId);
            alertBuilder.setPositiveButton(android.R.string.ok, listener);
            alertBuilder.show();
        } else {
            Toast.makeText(context, messageAndroidId, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same split as the other variants: an AlertDialog inside an Activity, a message-only Toast
     * otherwise.
     */
    public static void showAlert(Context context, String title, String message) {
        if (context instanceof android.app.Activity) {
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
            if (!TextUtils.isEmpty(title)) {
                alertBuilder.setTitle(title);
            }
            alertBuilder.setMessage(message);
            alertBuilder.setPositiveButton(android.R.string.ok, null);
            alertBuilder.show();
        } else {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The listener fires only in the Activity branch, when OK is pressed.
     */
    public static void showAlert(Context context, String title, String message, DialogInterface.OnClickListener listener) {
        if (context instanceof android.app.Activity) {
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
            if (!TextUtils.isEmpty(title)) {
                alertBuilder.setTitle(title);
            }
            alertBuilder.setMessage(message);
            alertBuilder.setPositiveButton(android.R.string.ok, listener);
            alertBuilder.show();
        } else {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the dialog directly rather than through FragmentAlert, so it is not recreated when the
     * activity is rebuilt.
     */
    public static void showSleepAccountAlert(Activity activity, long currentSessionId, String token, boolean isDialog, String requestId, OnSleepAccountListener listener) {
        Dialog dialog = sleepAccountDialog(activity, currentSessionId, token, isDialog, requestId, listener);
        dialog.show();
    }

    /**
     * The positive button appears only when the notice has a URL and routes to googleShopHandler;
     * the negative confirm button is always present. The dialog is shown only for an Activity that
     * is not finishing; otherwise it is built and discarded.
     */
    public static void showStoveAuthRestrictionDialog(Context context, NoticeInfo info, DialogInterface.OnClickListener handler, DialogInterface.OnClickListener googleShopHandler) {
        if(info == null) { return; }
        AlertDialog alert = new AlertDialog.Builder(context).create();
        String title = info.getNotice_title();
        String message = info.getNotice_message();
        String url = info.getNotice_url();

        if (!isNull(title)) { alert.setTitle(title); }
        if (!isNull(message)) { alert.setMessage(message); }
        if (!isNull(url)) { alert.setButton(DialogInterface.BUTTON_POSITIVE, context.getResources().getText(R.string.go_to_stove_web), googleShopHandler); }
        alert.setButton(DialogInterface.BUTTON_NEGATIVE, context.getResources().getText(R.string.stovelink_alert_notice_button_confirm), handler);
        alert.setCancelable(false);
        if (context instanceof Activity && !((Activity) context).isFinishing()) { alert.show(); }
    }

    public static void showUnregisterAccountAlert(Activity activity, long memberNo, String accessToken, String requestId, String withdrawalDt, long requestTimestamp, long predictTimestamp, OnUnregistAccountListener listener) {
        Dialog dialog = unregistAccountDialog(activity, memberNo, accessToken, requestId, withdrawalDt, requestTimestamp, predictTimestamp, listener);
        dialog.show();
    }

    /**
     * The confirm button posts a wakeup request for the session member with the market game id. On
     * a response, the listener gets return_code read with getInt; if that key is missing, the
     * JSONException is only logged and the listener is not called. The activity is finished on a
     * network error or cancel when isDialog is set, but not after a response.
     */
    private static Dialog sleepAccountDialog(final Activity activity, final long currentSessionId, final String token, final boolean isDialog, final String requestId, final OnSleepAccountListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false);

        builder.setPositiveButton(R.string.login_alert_notice_quiescence_button_confirm,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        StoveProgress.createProgressBar(activity, false);

                        WakeupEntity request = new WakeupEntity(currentSessionId, OnlineSetting.getInstance().getMarketGameId());
                        JsonObjectRequest jsObjRequest = newStoveRequest(activity, token, Request.Method.POST, StoveURL.STOVE_SERVER_URL_AUTH_WAKEUP, request, new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                StoveProgress.destroyProgressBar();

                                try {
                                    if (listener != null) {
                                        listener.onAwake(response.getInt("return_code"), response.optString("return_message"));
                                    }
                                } catch (JSONException e) {
                                    StoveLogger.w(TAG, "Error Response wakeup", e);
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                StoveProgress.destroyProgressBar();
                                StoveLogger.w(TAG, "Network Error...", error);

                                if (listener != null) {
                                    listener.onAwake(39001, activity.getString(R.string.common_ui_label_networkcontents));
                                    StoveLogUtil.sendVolleyNetworkError(activity, -1, StoveURL.STOVE_SERVER_URL_AUTH_WAKEUP, error);
                                }

                                if (isDialog) {
                                    activity.finish();
                                }
                            }
                        });
                        RequestManager.getInstance(activity).addToRequestQueue(jsObjRequest);
                    }
                }
        );

        builder.setNegativeButton(android.R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Cancel always reports 39003 to the listener. With isDialog, it also
                        // shows a developer toast, notifies the login listener under requestId,
                        // and finishes the activity.
                        String title = "Login";
                        if (listener != null) {
                            listener.onAwake(39003, "Task canceled");
                        }

                        if (isDialog) {
                            StoveToast.showDevToast(activity, title, 39003, "Task canceled");
                            StoveNotifier.notifyLogin(new LoginModel(requestId, 39003, "Task canceled"));
                            activity.finish();
                        }
                    }
                });

        builder.setMessage(R.string.login_alert_notice_quiescence);

        return builder.create();
    }

    /**
     * Marks the event state first, then routes the event to exactly one target. The community view
     * listener comes first, then the view listener, then the built-in dialog when enabled, and
     * finally the notifier. isHeartBeat is true whenever the context is not an Activity.
     */
    public static void stoveEventAction(Context context, int resultCode, String message) {
        Stove.setStoveEventState(true);
        boolean isHeartBeat = !(context instanceof Activity);

        if(StoveSdk.getInstance().getCommunityViewListener() != null) { StoveSdk.getInstance().getCommunityViewListener().notifyStoveEvent(resultCode, message, -1, isHeartBeat);
        } else if(StoveSdk.getInstance().getViewListener() != null) {StoveSdk.getInstance().getViewListener().notifyStoveEvent(resultCode, message, -1, isHeartBeat);
        } else if(Stove.useStoveAlertDialog()) {
            JSONObject eventjson = new JSONObject();
            try {
                eventjson.put("return_code", resultCode);
                eventjson.put("return_message", message);
                eventjson.put("fromHeartbeat", isHeartBeat);
            } catch (JSONException e) { StoveLogger.w(TAG, e.getMessage(), e); }

            StoveCore.displayPalmpleUI(context, "HeartBeat", "com.palmple.action.DIALOG", eventjson.toString());
        }  else {
            StoveNotifier.notifyEventResult(resultCode, message, isHeartBeat);
        }
    }

    /**
     * Connects asynchronously to the install referrer service. On OK it stores the referrer string
     * and ends the connection; a RemoteException is only logged. The other handled codes are only
     * logged, and the disconnect callback does nothing.
     */
    public static void storeInstallReferrer(final Context context) {
        final InstallReferrerClient referrerClient = InstallReferrerClient.newBuilder(context).build();
        referrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                switch (responseCode) {
                    case InstallReferrerClient.InstallReferrerResponse.OK:
                        try {
                            String referrer = referrerClient.getInstallReferrer().getInstallReferrer();
                            StoveShare.setReferrerInfo(context, referrer);
                            referrerClient.endConnection();
                        } catch (RemoteException e) {
                            StoveLogger.e(TAG, e.toString());
                        }
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                        StoveLogger.d(TAG, "FEATURE_NOT_SUPPORTED");
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                        StoveLogger.d(TAG, "SERVICE_UNAVAILABLE");
                        break;
                }
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
            }
        });
    }

    /**
     * The online THIRD_PARTY_AUTH value, when non-empty, overrides the argument; a null argument
     * becomes an empty string. The stored list is cleared, then rewritten lowercased, so
     * "Google,Facebook" is saved as "google,facebook". Nothing happens when context is null.
     */
    public static void storeThirdPartyAuth(Context context, String authList) {
        if (context != null) {
            StoveShare.removeThirdPartyAuth(context);
            String thirdPartyAuth = "";
            HashMap<String,String> onlineConfig = OnlineSetting.getInstance().getConfigInfo();
            if (onlineConfig != null && onlineConfig.containsKey("THIRD_PARTY_AUTH")) {
                thirdPartyAuth = onlineConfig.get("THIRD_PARTY_AUTH");
            }
            if (!TextUtils.isEmpty(thirdPartyAuth)) {
                authList = thirdPartyAuth;
            } else if (TextUtils.isEmpty(authList)) {
                authList = "";
            }
            StoveShare.setThirdPartyAuth(context, authList.toLowerCase());
        }
    }

    /**
     * Both separators are regular expressions, as String.split uses them, so "|" must be escaped.
     * Only pieces that split into exactly two parts are kept, and a later duplicate key wins. For
     * example, "a=1&b=2&c" with "&" and "=" gives {a=1, b=2}.
     */
    public static HashMap<String,String> stringToMap(String key, String primarySeparator, String secondarySeparator){
        String[] values = key.split(primarySeparator);
        HashMap<String,String> map = new HashMap<>();

        for (String data : values) {
            String[] MapData = data.split(secondarySeparator);
            if( MapData.length == 2 ) { map.put(MapData[0], MapData[1]); }
        }

        return map;
    }

    /**
     * The deadline is the request time plus 15 calendar days. From the deadline on, the dialog
     * shows a confirmation message with one button that closes it. Before the deadline, it shows
     * the request date as the title, a close button, and a cancel-withdrawal button that posts the
     * cancel request. For example, a request made at 10:00 on one day switches variants at 10:00
     * fifteen days later.
     */
    private static Dialog unregistAccountDialog(final Activity activity, final long memberNo, final String accessToken, final String requestId, final String withdrawalDt,
                                                final long requestTimestamp, final long predictTimestamp, final OnUnregistAccountListener listener) {
        sendFixedAction(activity, "view.signin.noti.withdraw");
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false);

        long currentTimestamp = System.currentTimeMillis();
        long calculatedTimestamp = calculateTimeAfter(requestTimestamp, 15);

        StoveLogger.d(TAG, "currentTimestamp : " + currentTimestamp + " requestTimestamp : " + requestTimestamp + " predictTimestamp : " + calculatedTimestamp);
        if (currentTimestamp >= calculatedTimestamp) {
            builder.setMessage(R.string.login_alert_notice_unregister_confirm_description);
            builder.setPositiveButton(R.string.common_ui_button_punishconfirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    sendFixedAction(activity, "click.signin.noti.withdraw.close");
                    if (listener != null) {
                        listener.onUnregistPopupClose();
                    }
                }
            });
        } else {
            if (requestTimestamp > 0) {

                try {
                    // The date pattern string is used twice: as the SimpleDateFormat pattern, and
                    // as the placeholder text inside the format string, where it is replaced by
                    // the formatted request date. A bad pattern throws, and the title falls back
                    // to empty.
                    String format = activity.getString(R.string.login_alert_notice_unregister_date_format);
                    String delayedDay = activity.getString(R.string.login_alert_notice_unregisterdelay_date);
                    SimpleDateFormat sdf = new SimpleDateFormat(delayedDay);
                    String dateString = sdf.format(requestTimestamp);

                    String replaced = format.replace(delayedDay, dateString);

                    builder.setTitle(replaced);

                } catch (Exception e) {
                    StoveLogger.w(TAG, e.getMessage(), e);
                    builder.setTitle("");
                }
            }
            builder.setMessage(R.string.login_alert_notice_unregister_confirm_cancel_description);

            builder.setNegativeButton(R.string.common_ui_button_close,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            sendFixedAction(activity, "click.signin.noti.withdraw.close");
                            if (listener != null) {
                                listener.onUnregistPopupClose();
                            }
                        }
                    }
            );

            builder.setPositiveButton(R.string.login_alert_notice_unregister_button_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    sendFixedAction(activity, "click.signin.noti.withdraw.cancel");
                    requestUnregisterCancel(activity, memberNo, accessToken, listener);
                }
            });
        }

        return builder.create();
    }

    /**
     * Performs a blocking HTTP fetch with 5-second connect and read timeouts, so it must run off
     * the main thread. Returns null on any failure, and also when the bytes cannot be decoded as
     * an image.
     */
    public static Bitmap urlToBitmap(String url) {
        Bitmap result = null;
        try {
            java.net.URL mURL = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) mURL.openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            BufferedInputStream bufferedInputStream = new BufferedInputStream(conn.getInputStream(), 1024);
            result = BitmapFactory.decodeStream(bufferedInputStream);
            bufferedInputStream.close();
        } catch (Exception e) {
            StoveLogger.w(TAG, e.getMessage(), e);
        }
        return result;
    }

    /**
     * Empty input is rejected before matching; otherwise every character must be in the whitelist.
     */
    public static boolean validateAlphabetNumericSpecialSyntax(String inputtedString) {
        boolean bRet;
        if(TextUtils.isEmpty(inputtedString)) { return false; }

        Pattern pattern = getAlphabetNumericSpecialPattern();
        Matcher m = pattern.matcher(inputtedString);
        bRet = m.matches();
        return bRet;
    }

    /**
     * Full-string match against emailAddressPattern; empty input gives false.
     */
    public static boolean validateEmailSyntax(String inputtedString) {
        boolean bRet;
        if(TextUtils.isEmpty(inputtedString)) { return false; }

        Pattern emailAddressPattern = getEmailAddressPattern();
        Matcher m = emailAddressPattern.matcher(inputtedString);
        bRet = m.matches();
        return bRet;
    }

    public static boolean validateRegistrationEmail(String inputtedString) {
        boolean bRet = false;
        if(TextUtils.isEmpty(inputtedString)) { return false; }

        do{
            bRet = validateRegistrationEmailLength(inputtedString);
            if( !bRet ) { break; }
            bRet = validateEmailSyntax(inputtedString);
            if( !bRet ) { break; }
            bRet = validateAlphabetNumericSpecialSyntax(inputtedString);
            if( !bRet ) { break; }
        }while(false);

        return bRet;
    }

    /**
     * Valid lengths run from 9 up to StoveEditText's current maximum, inclusive, and that maximum
     * can be changed through setEmailMaxLength.
     */
    public static boolean validateRegistrationEmailLength(String inputtedString) {
        boolean bRet = false;

        do{
            if(TextUtils.isEmpty(inputtedString)) { return false; }

            if( inputtedString.length() < 9 ) { break; }
            if( inputtedString.length() > StoveEditText.getEmailMaxLength() ) { break; }

            bRet = true;
        }while(false);

        return bRet;
    }

    /**
     * Looser than validateRegistrationEmail: either Android's EMAIL_ADDRESS pattern or the SDK
     * regex is enough, and no length or character-whitelist limits apply.
     */
    public static boolean validateSendingEmail(String inputtedString) {
        boolean bRet = false;
        if(TextUtils.isEmpty(inputtedString)) { return false; }

        bRet = (Patterns.EMAIL_ADDRESS.matcher(inputtedString).matches() || StoveUtils.validateEmailSyntax(inputtedString));
        return bRet;
    }
}

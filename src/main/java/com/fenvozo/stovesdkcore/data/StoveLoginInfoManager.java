/*
 * Keeps two kinds of recent-login history: an account list per mode, stored in one of two
 * SharedPreferences files (normal or full login), and an email and auth-type list kept as JSON in
 * a file under external storage. Account lists are turned into JSON with Gson, Base64-encoded with
 * the seed, and then AES-encrypted by the inherited helpers when isSuccessEncrypt reports true for
 * that preference file; reads undo these steps in reverse order. The add and remove methods load a
 * list through getSharedRecentLoginInfo, edit it in memory and write the whole list back through
 * setSharedRecentLoginInfo. Preference objects are cached in static fields by getInstance.
 */
package com.fenvozo.stovesdkcore.data;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.fenvozo.stovesdkcore.StoveDefine;
import com.fenvozo.stovesdkcore.models.AccountInfo;
import com.fenvozo.stovesdkcore.models.RecentLoginInfo;
import com.fenvozo.stovesdkcore.models.online.OnlineSetting;
import com.fenvozo.stovesdkcore.utils.StoveGson;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveSimpleCrypto;
import com.fenvozo.stovesdkcore.utils.StoveUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 로그인정보를 SharedPreference안에 정보를 GSON객체에 저장하여 json형태로 저장한다.
 *      SharedPreference는 xml기반의 텍스트파일로 로그인 정보를 유지하기 위해서 사용되는 데이터
 *
 * 여기서는 StoveLoginInfo의 정보를 저장하며 로그인 데이터를 가지고 있는데 필요한 기능을 모아둔 집합체로 쓰인다.
 */
public class StoveLoginInfoManager extends EncryptionSharedPreference {


    /**
     * GSON에 저장할 최대 갯수 설정
     */
    private static final int STOVE_LOGIN_HISTORY_MAX = 20;
    /**
     * Both the encode call when writing and the decode calls when reading pass this same value, so
     * the login list and the guest token both depend on it staying the same.
     */
    private static final String CRYPTO_SEED_PASSWORD = "STOVE_PASSWORD_KEY_NONE";
    //SharedPreffences file Name
    private static final String PREFERENCES_NAME = "stoveSDK_login_info";
    //Preference FileName
    private static final String FULL_LOGIN_PREF_NAME = "StoveSDKLoginFullInfo";


    //SharedPreferences의 Key 값
    private static String KEY_GUEST_REFRESH_TOKEN = "key_guest_refresh_token";
    /**
     * Not final because the static block appends "_" plus the launching zone, so the key in use is
     * "key_login_info_list_<zone>". The zone overload of getSharedRecentLoginInfo rebuilds keys
     * from the literal base, so the two must stay the same.
     */
    private static String KEY_LOGIN_INFO_LIST = "key_login_info_list";

    private static final String TAG = StoveLoginInfoManager.class.getSimpleName();


    /**
     * Directory and file path shared by getFileLoginInfo and saveFileLoginInfo; the file is
     * SAVE_DIR followed by a separator and "StoveLoginHistory.json".
     */
    private static final String SAVE_DIR = StoveDefine.SDCARD_PATH + File.separator + ".StovePlatform";
    private static String  SAVE_STOVE_LOGIN_FILE = File.separator + "StoveLoginHistory.json";
    private static String SAVE_STOVE_LOGIN_FILE_PATH = SAVE_DIR+SAVE_STOVE_LOGIN_FILE;
    /**
     * Filled lazily by getInstance, one per mode, and then reused for the life of the process.
     */
    private static SharedPreferences preferences;
    private static SharedPreferences sFullLoginPrefs;


    /**
     * Runs once when the class loads, so the zone is read from OnlineSetting only at that moment
     * and later zone changes do not alter the key.
     */
    static
    {
        //KEY_LOGIN_INFO_LIST에 런칭 zone을 붙인다.
        KEY_LOGIN_INFO_LIST += ("_" + OnlineSetting.getInstance().getLaunchingZone());

    }

    /**
     * 최근 로그인한 계정 목록을 갖고 온다.
     *
     * @return 저장된 최근 로그인 계정 목록
     */
    public static ArrayList<AccountInfo> getRecentLoginInfo(Context context,boolean isFullLogin)
    {

        // Starts empty so that a failed read still leaves a list the loop and caller can use.
        ArrayList<AccountInfo> loginInfolist = new ArrayList<>();

        try
        {
            RecentLoginInfo recentLoginInfo = getSharedRecentLoginInfo(context,isFullLogin);
            loginInfolist = recentLoginInfo.getLoginList();
        }catch (Exception e){
            StoveLogger.w(TAG,e.getMessage(),e);

        }
        //Lollipop 미만에서는 account type 3 정보를 제거한다.
        for (int i = 0; i < loginInfolist.size(); i++) {
            AccountInfo info = loginInfolist.get(i);
            // Below API 21, account type 3 is removed both from the returned list and from
            // storage, and i-- re-checks the element that shifted into slot i. For example, with
            // [A(type 3), B], i goes 0 to -1 to 0, and B is then checked.
            if (info.getAccount_type() == 3
                    && Build.VERSION.SDK_INT < 21) {
                loginInfolist.remove(i);
                // Matches by member number; in full-login mode this also deletes the entry from
                // the normal list.
                removeRecentLoginInfo(context, info,isFullLogin);
                i--;
            }
        }
        return loginInfolist;
    }

    /**
     * 지정한 zone의 최근 로그인 계정 목록 갖고 오기
     */
    public static ArrayList<AccountInfo> getRecentLoginInfo(Context context,boolean isFullLogin, String zone)
    {

        ArrayList<AccountInfo> loginInfolist = new ArrayList<>();
        try {
            // Unlike the two-argument overload, this one does not filter type 3 entries and never
            // writes back.
            RecentLoginInfo recentLoginInfo = StoveLoginInfoManager.getSharedRecentLoginInfo(context, isFullLogin, zone);
            loginInfolist = recentLoginInfo.getLoginList();
        }catch (Exception e){
            StoveLogger.w(TAG,e.getMessage(),e);
        }
        return loginInfolist;
    }

    private static RecentLoginInfo getSharedRecentLoginInfo(Context context, boolean isFullLogin,String zone) throws
            Exception
    {

        RecentLoginInfo recentLoginInfo = new RecentLoginInfo();
        String key = KEY_LOGIN_INFO_LIST;
        // A null or empty zone falls back to the launching-zone key; otherwise zone "kr" reads key
        // "key_login_info_list_kr" from the same preference file for the mode.
        if (!TextUtils.isEmpty(zone)) {
            key = "key_login_info_list" + "_" + zone;
        }
        SharedPreferences sharedPreferences = StoveLoginInfoManager.getInstance(context,isFullLogin);
        String loginInfo = sharedPreferences.getString(key, "");
        if (!TextUtils.isEmpty(loginInfo)) {

            String prefName = PREFERENCES_NAME;
            // isSuccessEncrypt is checked per preference file name, so the name must match the
            // file getInstance returned for this mode.
            if (isFullLogin) {
                 prefName = FULL_LOGIN_PREF_NAME;
             }

            if (isSuccessEncrypt(context,prefName)) {
                loginInfo = decryptByAES(context,loginInfo);
            }

            // Base64 decoding comes after AES because setSharedRecentLoginInfo encodes first and
            // encrypts second.
            loginInfo = StoveSimpleCrypto.decodeTextBase64(CRYPTO_SEED_PASSWORD, loginInfo);
            StoveLogger.i(TAG,"getRecentLoginInfo loginInfo : " + loginInfo);
            // A Gson parse failure throws here; both public getters catch it and return an empty
            // list.
            recentLoginInfo = StoveGson.gson.fromJson(loginInfo, RecentLoginInfo.class);

        }
        return recentLoginInfo;
    }


    /**
     * RecentLoginInfo를 얻어오기
     */
    private static RecentLoginInfo getSharedRecentLoginInfo(Context context, boolean isFullLogin) throws Exception {

        RecentLoginInfo recentLoginInfo = new RecentLoginInfo();
        // Always uses the launching-zone key, the same key setSharedRecentLoginInfo writes, so add
        // and remove operate on this list.
        SharedPreferences sharedPreferences = getInstance(context, isFullLogin);
        String loginInfo = sharedPreferences.getString(StoveLoginInfoManager.KEY_LOGIN_INFO_LIST, "");

        if (!TextUtils.isEmpty(loginInfo)) {
            String prefName = FULL_LOGIN_PREF_NAME;
            if (!isFullLogin) {
                prefName = PREFERENCES_NAME;
            }

            if (isSuccessEncrypt(context, prefName)) {
                loginInfo = decryptByAES(context, loginInfo);
            }
            //파라메터로 받은 문자열(String src)을 BASE64 알고리즘으로 디코딩
            loginInfo = StoveSimpleCrypto.decodeTextBase64(CRYPTO_SEED_PASSWORD, loginInfo);
            StoveLogger.i(TAG,"getRecentLoginInfo loginInfo : " + loginInfo);
            recentLoginInfo = (RecentLoginInfo)StoveGson.gson.fromJson(loginInfo, RecentLoginInfo.class);

        }

        return recentLoginInfo;
    }



    /**
     * 이메일 리스트에 저장한다. 이메일과 AUTH_TYPE를 같이 저장한다.
     * @param context 현재 스레드의 context객체
     * @param accountInfo 저장하려는 accountInfo 객체
     * @param resultData 이메일 정보를 담은 Bundle
     * @return 항상 true
     */
    public static boolean addFileLoginInfo(Context context, AccountInfo accountInfo, Bundle resultData) {

        try {

            // Returns null when the file does not exist, which leads to a new list being created
            // below.
            String saveString = getFileLoginInfo();
            String email = "";
            int authType = accountInfo.getAccount_type();
            // For auth types 1 and 10 the member id is stored as the email; other types take
            // "email" from the bundle, or "" when the bundle is null.
            if (authType == 1 || authType == 10) {
                email = accountInfo.getMemberId();
            } else if (resultData != null) {
                email = resultData.getString("email", "");
            }

            LoginFileInfoList list = null;
            if (TextUtils.isEmpty(saveString)) {
                list = new LoginFileInfoList();
            } else {
                list = StoveGson.gson.fromJson(saveString, LoginFileInfoList.class);

                for (int i = 0; i < list.getEmail_list().size(); i++) {
                    // Drops earlier entries with the same email (ignoring case) and the same type,
                    // so a repeat login moves that entry to the front instead of adding a copy.
                    if (list.getEmail_list().get(i).getEmail()
                            .equalsIgnoreCase(email)
                            && list.getEmail_list().get(i).getType() == authType) {


                        list.getEmail_list().remove(i);
                    }
                }


                // Caps the file list at 20. With 20 entries, the last (oldest) one is dropped,
                // leaving 19, and the insert at index 0 brings it back to 20.
                if (STOVE_LOGIN_HISTORY_MAX <= list.getEmail_list().size()) {
                    list.getEmail_list().remove(list.getEmail_list().size() - 1);
                }
            }

            LoginFileInfo fileInfo = new LoginFileInfo();
            fileInfo.setEmail(email);
            fileInfo.setType(authType);
            // Newest entry goes first, the opposite of the account list in addRecentLoginInfo,
            // which appends.
            list.getEmail_list().add(0, fileInfo);

            saveString = StoveGson.gson.toJson(list);



            // Without WRITE_EXTERNAL_STORAGE granted, the updated list is not written anywhere,
            // yet the method still returns true.
            if (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            {
                //이메일과 계정 정보 textfile에 저장
                saveFileLoginInfo(saveString);
            }

        }  catch (Exception exception) {
            StoveLogger.w(TAG, exception.getMessage(), exception);
        }

        // Returns true even after an exception is caught, so callers cannot tell from this result
        // whether anything was saved.
        return true;
    }


    /**
     * 외부 저장소 사용
     *
     * @param saveString 저장할 String으로 account에 대한 정보가 있다.
     */
    private static void saveFileLoginInfo(String saveString) {
        FileWriter fw = null;
        try {
            // Creates the directory on first save; the result of mkdirs is not checked, so a
            // failure shows up as an IOException from the FileWriter below.
            if (!StoveUtils.isNull(SAVE_DIR)) {
                File file = new File(SAVE_DIR);

                if (!file.exists()) {
                    file.mkdirs();
                }
            }

            // append=false replaces the whole file with the full JSON list each time.
            fw = new FileWriter(SAVE_STOVE_LOGIN_FILE_PATH, false);
            fw.write(saveString);
            fw.flush();
        }
        catch (IOException e) {
            StoveLogger.w(TAG, e.getMessage(), e);
        }
        finally {
            try {
                // fw stays null if the constructor threw, so close is skipped in that case.
                if (fw != null) {
                    fw.close();
                }
            }
            catch (IOException e) {
                StoveLogger.w(TAG, e.getMessage(), e);
            }
        }
    }


    /**
     * @return 텍스트파일 GSON에 저장된 이메일 정보와 계정 형태를 리턴
     */
    private static String getFileLoginInfo() {
        String loginInfo = null;

        FileInputStream inputStream = null;
        try {

            File file = new File(SAVE_STOVE_LOGIN_FILE_PATH);

            if (!file.exists()) {
                return null;
            }

            inputStream = new FileInputStream(file);

            // Reads the whole file in one call into a buffer sized by available(), then builds a
            // String with the platform default charset.
            byte[] buffer = new byte[inputStream.available()];

            inputStream.read(buffer);

            loginInfo = new String(buffer);
        }
        catch (Exception e) {
            // Any failure is logged and leaves loginInfo null, so callers see the same result as
            // for a missing file.
            StoveLogger.e(TAG, "getFileLoginInfo Exception : " + e.getLocalizedMessage());
        }
        finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            }
            catch (IOException e) {
                StoveLogger.w(TAG, e.getMessage(), e);
            }
        }

        return loginInfo;
    }


    /**
     * 파일에 저장된 내용을 JSONArray로 돌려주는 함수 이메일 정보들임
     */
    public static JSONArray getFileLoginInfoArray() {
        String loginInfo = getFileLoginInfo();

        if (TextUtils.isEmpty(loginInfo)) {
            return new JSONArray();
        }

        try {
            JSONObject jsonObj = new JSONObject(loginInfo);
            // The key "email_list" is the Gson field name of LoginFileInfoList. optJSONArray
            // returns null if that key is absent or is not an array.
            return jsonObj.optJSONArray("email_list");
        }
        catch (JSONException e) {
            StoveLogger.w(TAG, e.getMessage(), e);
        }

        return new JSONArray();
    }

    public static String getGuestRefreshToken(Context context, boolean isFullLogin) {
        String guestToken = null;
        try {
            SharedPreferences sharedPreferences = StoveLoginInfoManager.getInstance(context,isFullLogin);

            // Only Base64-decoded, with no AES step, unlike the login list. A missing value
            // returns "" rather than null; the log records only whether a token exists.
            guestToken = sharedPreferences.getString(KEY_GUEST_REFRESH_TOKEN, "");

            if (!TextUtils.isEmpty(guestToken)) {
                guestToken = StoveSimpleCrypto.decodeTextBase64(CRYPTO_SEED_PASSWORD, guestToken);
            }
        }
        catch (Exception e) {
            StoveLogger.w(TAG, e.getMessage(), e);
        }
        StoveLogger.i(TAG,"getGuestRefreshToken : " + (TextUtils.isEmpty(guestToken) ? "empty" : "exists"));
        return guestToken;
    }


    /**
     * Removes the first entry whose member number matches and writes the list back. Returns true
     * only if a match was found in this mode's list; false if none was found or an exception
     * occurred.
     */
    public static boolean removeRecentLoginInfo(Context context, AccountInfo accountInfo,boolean isFullLogin)
    {
        RecentLoginInfo recentLoginInfo = new RecentLoginInfo();

        try
        {
            recentLoginInfo = StoveLoginInfoManager.getSharedRecentLoginInfo(context,isFullLogin);
            ArrayList<AccountInfo> accountList = recentLoginInfo.getLoginList();
            for(int i=0; i<accountList.size();i++)
            {
                if(accountList.get(i).getMember_no() == accountInfo.getMember_no())
                {
                    accountList.remove(i);
                    StoveLoginInfoManager.setSharedRecentLoginInfo(context, recentLoginInfo,isFullLogin);

                    //full login에서 제거하면 일반 로그인 정보에서도 제거한다.
                    if(isFullLogin)
                    {
                        // The recursive call passes false, so it runs at most one extra level and
                        // only clears the normal list.
                        StoveLoginInfoManager.removeRecentLoginInfo(context, accountInfo, false);
                    }

                    return true;
                }
            }
        }

        catch (Exception e){
            StoveLogger.w(TAG,e.getMessage(),e);
        }

        return false;
    }

    /**
     * 이메일과 연결되어진 계정정보 관리로 로컬 저장소에 GSON형태로 저장된다.
     */
    private static void setSharedRecentLoginInfo(Context context, RecentLoginInfo recentLoginInfo, boolean isFullLogin) throws Exception {
        // Write order is Gson, then Base64, then AES when enabled for this file;
        // getSharedRecentLoginInfo reverses it. apply() updates memory at once and writes to disk
        // in the background.
        String loginInfo = StoveGson.gson.toJson(recentLoginInfo);
        StoveLogger.i(TAG,"setRecentLoginInfo loginInfo : " + loginInfo);

        String prefName = PREFERENCES_NAME;

        if (isFullLogin) {
            prefName = FULL_LOGIN_PREF_NAME;
        }

        loginInfo = StoveSimpleCrypto.encodeTextBase64(CRYPTO_SEED_PASSWORD, loginInfo);

        if (isSuccessEncrypt(context, prefName)) {
            loginInfo = encryptByAES(context, loginInfo);
        }

        SharedPreferences sharedPreferences = getInstance(context, isFullLogin);
        // Always writes the launching-zone key, never a zone passed to the read overload.
        sharedPreferences.edit().putString(KEY_LOGIN_INFO_LIST, loginInfo).apply();
    }


    public static boolean addRecentLoginInfo(Context context, AccountInfo accountInfo, boolean isFullLogin)
    {
        try
        {
            RecentLoginInfo loginInfo = new RecentLoginInfo();
            // Uses the filtering getter, so stale type 3 entries are already removed below API 21.
            ArrayList<AccountInfo> loginInfoList = StoveLoginInfoManager.getRecentLoginInfo(context,isFullLogin);

            //해당 로그인 정보가 없을 경우 이 때에 로컬 정보에 있는 것을 가져와서 저장한다.
            if(isFullLogin && loginInfoList.size()==0 )
            {
                loginInfoList = StoveLoginInfoManager.getRecentLoginInfo(context,false);
            }

            int sAccountType = accountInfo.getAccount_type();

            for (int i = 0; i < loginInfoList.size(); i++) {
                AccountInfo info = loginInfoList.get(i);
                // Entries whose type is not 0, 1 or 10 are replaced when the new account has the
                // same type, and entries of type 1 or 10 are replaced when the member number
                // matches.
                if (info.getAccount_type() != 0
                        && info.getAccount_type() != 1
                        && info.getAccount_type() != 10 ) {
                    if (info.getAccount_type() == sAccountType) {
                        loginInfoList.remove(i);
                    }
                }

                if (info.getMember_no() == accountInfo.getMember_no()) {
                    if (info.getAccount_type() == 1
                            || info.getAccount_type() == 10) {
                        loginInfoList.remove(i);
                    }
                }
            }

            // Keeps at most three accounts, oldest at index 0. For [A,B,C] plus D, A is dropped
            // from the normal-mode store and the list becomes [B,C,D].
            if (3 <= loginInfoList.size()) {
                AccountInfo removeInfo = loginInfoList.get(0);
                removeRecentLoginInfo(context, removeInfo,false);
                loginInfoList.remove(removeInfo);
            }
            // The new account is appended at the end, so index 0 stays the oldest.
            loginInfoList.add(accountInfo);

            loginInfo.setLoginList(loginInfoList);
            StoveLoginInfoManager.setSharedRecentLoginInfo(context, loginInfo,isFullLogin);
        }
        catch (Exception e){
            StoveLogger.w(TAG,e.getMessage(),e);
            return false;
        }

        return true;
    }

    /**
     * Gson 직렬화용 내부 클래스
     */
    private static class LoginFileInfoList {
        /**
         * Field names become the JSON keys "email_list", "type" and "email", which
         * getFileLoginInfoArray reads by name; renaming them changes the file format.
         */
        ArrayList<LoginFileInfo> email_list;

        LoginFileInfoList() {
            email_list = new ArrayList<>();
        }

        public ArrayList<LoginFileInfo> getEmail_list() {
            return email_list;
        }
    }

    /**
     * Gson 직렬화용 내부 클래스
     */
    private static class LoginFileInfo {
        int type;
        String email;

        public String getEmail() {
            return email;
        }

        public int getType() {
            return type;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setType(int type) {
            this.type = type;
        }
    }


    /**
     * @param isFullLogin true면 full login용 SharedPreference, false면 일반 로그인용 SharedPreference
     * @return 현재 스레드에서 SharedPreference객체
     */
    public static SharedPreferences getInstance(Context context,boolean isFullLogin)
    {
        // The Context from the first call for each mode fills the cache, and later calls return
        // the cached object and ignore their context.
        if(isFullLogin)
        {
            if(sFullLoginPrefs == null)
            {
                sFullLoginPrefs = context.getSharedPreferences(FULL_LOGIN_PREF_NAME,Context.MODE_PRIVATE);

            }
            return sFullLoginPrefs;
        }
        else
        {
            if(preferences == null )
            {
                preferences = context.getSharedPreferences(PREFERENCES_NAME,Context.MODE_PRIVATE);

            }
            return preferences;
        }

    }
}

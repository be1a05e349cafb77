/*
 * Encrypts the String values of a fixed set of SDK SharedPreferences files with AES/CBC and
 * decrypts single values on request. setAllEncryptByAES picks the files whose encrypt_success flag
 * is not set. For each one, every non-empty String is first written as an encrypted copy under key
 * + "_stoveEncrypt", then the copies are counted against the originals, and they are either moved
 * over the originals or deleted, with the outcome recorded in that same flag. A random key is
 * created on the first encryption and kept Base64-encoded in its own preferences file, which is
 * not in the encrypted list. Every ciphertext is the Base64 of a fresh 16-byte IV followed by the
 * cipher output.
 */
package com.fenvozo.stovesdkcore.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 암호화 유틸 클래스
 *
 * AES 방식의 암호화를 스토브SDK 공유형 설정 데이터에 적용 및
 * 해당 설정 데이터를 복호화 시 사용한다.
 * SDK 내부 설정 데이터에 \uAE30\uBCF8로 암호화 적용이 된다.
 */
public class StoveEncrypt {
    private static final String TAG = "StoveEncrypt";

    // _stoveEncrypt 키가 존재할 경우, 데이터가 암호화 된 상태
    protected static final String KEY_STOVE_ENCRYPT       = "_stoveEncrypt";
    // 암호화 키가 저장되는 공유형 설정 데이터의 키값
    protected static final String KEY_STOVE_ENCRYPT_SECRET = "stove_encrypt_secret";
    // 암호화 키를 저장하는 설정 데이터 명
    protected static final String PREFERENCES_NAME = "StoveEncrypt";

    /**
     * Boolean written inside each listed file: true means the file was encrypted or was empty.
     * Because it is not a String, the count check, the swap and removeAllSharedData all ignore it.
     */
    public static final String ENCRYPT_SUCCESS = "encrypt_success";

    // 암호화 blockCipher 16바이트 길이. iv 길이와 동일하다.
    private static int SECRET_KEY_LENGTH = 16;

    // 기본적으로 사용할 방식
    private static final String TRANSFORMATION = "AES/CBC/PKCS5PADDING";

    // 스토브SDK 사용하는 공유형 참조
    protected static final String STOVESDK_PREFERENCES_NAME = "StoveSDK";
    protected static final String PERMISSION_PREF_NAME = "StoveSDK_Permission";
    protected static final String STOVELINK_PREF_NAME = "StoveSDK_StoveLink";
    public static final String STOVELINK_TEMP_PREF_NAME = "StoveSDK_StoveLink_Temp";
    protected static final String QOS_FEED_SHARED_PREFERENCE = "qos_feed_shared_preference";
    public static final String EVENT_DATA_STORAGE_PREFERENCES_NAME = "Stove_Event_Collector_Event";
    public static final String REMAINDER_DATA_STORAGE_PREFERENCES_NAME = "Stove_Event_Collector_Remainder";
    public static final String NEXTREMAINDER_DATA_STORAGE_PREFERENCES_NAME = "Stove_Event_Collector_Next_Remainder";
    protected static final String LOGIN_INFO_PREFERENCES_NAME = "stoveSDK_login_info";
    protected static final String FULL_LOGIN_PREF_NAME = "StoveSDKLoginFullInfo";
    protected static final String COMMNUNITY_TOKEN_SHARED_PREFERENCE = "COMMNUNITY_TOKEN_SHARED_PREFERENCE";

    /**
     * Builds a new list of the eleven file names that encryption, the status checks and
     * removeAllSharedData walk over. The key file named by PREFERENCES_NAME is not among them, so
     * it is never encrypted or cleared by these methods.
     */
    private static ArrayList<String> getAllStoveSDKSharedName() {
        ArrayList<String> list = new ArrayList<>();
        list.add(STOVESDK_PREFERENCES_NAME);
        list.add(PERMISSION_PREF_NAME);
        list.add(STOVELINK_PREF_NAME);
        list.add(STOVELINK_TEMP_PREF_NAME);
        list.add(QOS_FEED_SHARED_PREFERENCE);
        list.add(EVENT_DATA_STORAGE_PREFERENCES_NAME);
        list.add(REMAINDER_DATA_STORAGE_PREFERENCES_NAME);
        list.add(NEXTREMAINDER_DATA_STORAGE_PREFERENCES_NAME);
        list.add(LOGIN_INFO_PREFERENCES_NAME);
        list.add(FULL_LOGIN_PREF_NAME);
        list.add(COMMNUNITY_TOKEN_SHARED_PREFERENCE);

        return list;
    }


    /**
     * 현재 등록된 SharedPreference 데이터 기준으로 상태값을 반환한다.
     * @param context
     * @return true (전체 성공), false (실패)
     */
    public static boolean isAllSuccessEncrypt(Context context){
        // Stops at the first file whose flag is missing or false. A file that was never written
        // reads as false, so this stays false until getEncryptFailSharedPreferenceNames has at
        // least flagged the empty files.
        ArrayList<String> arrayList = getAllStoveSDKSharedName();
        for(String sharedPreferenceName : arrayList) {
            SharedPreferences pref;
            pref = context.getSharedPreferences(sharedPreferenceName, Context.MODE_PRIVATE);
            if(!pref.getBoolean(ENCRYPT_SUCCESS, false)){ return false; }
        }
        return true;
    }

    /**
     * Reads the flag of one named file without changing it; a missing flag counts as false.
     */
    public static boolean isSuccessEncrypt(Context context, String sharedPreferenceName){
        return context.getSharedPreferences(sharedPreferenceName, Context.MODE_PRIVATE).getBoolean(ENCRYPT_SUCCESS, false);
    }



    /**
     * 해당 name의 SharedPreferences 실패된 값들의 데이터 리스트 이름들을 Array로 반환
     * 해당 함수는 setAllEncryptByAES 메소드의 사전 데이터 체크를 위해 사용된다.
     * @param context
     * @return
     */
    private static ArrayList<String> getEncryptFailSharedPreferenceNames(Context context){

        ArrayList<String> fromArrayList = getAllStoveSDKSharedName();

        ArrayList<String> toArrayList = new ArrayList<>();

        for(String sharedPreferenceName : fromArrayList){
            SharedPreferences pref = context.getSharedPreferences(sharedPreferenceName, Context.MODE_PRIVATE);

            SharedPreferences.Editor editor = pref.edit();

            Map allEntries = pref.getAll();
            int entriesCount = allEntries.size();
            // An empty file has nothing to encrypt, so it is flagged successful at once and left
            // out of the result. Once the flag is written the file is no longer empty, and later
            // calls reach the flag check below.
            if(entriesCount == 0){
                editor.putBoolean(ENCRYPT_SUCCESS, true);
                editor.apply();
                continue;
            }

            // A file is listed when its flag is absent or false, for example one that holds values
            // plus a false flag from an earlier failed attempt.
            Boolean isSuccess = pref.getBoolean(ENCRYPT_SUCCESS, false);
            if(!isSuccess){
                toArrayList.add(sharedPreferenceName);
            }
        }
        return toArrayList;
    }

    /**
     * Decrypts every String value only to log, per key, whether it decrypts. Nothing is written back to the files.
     */
    public static void decryptByAESSharedData(Context context){
        ArrayList<String> fromArrayList = getAllStoveSDKSharedName();

        for(String sharedPreferenceName : fromArrayList) {
            SharedPreferences pref = context.getSharedPreferences(sharedPreferenceName, Context.MODE_PRIVATE);
            Map allEntries = pref.getAll();
            for (Map.Entry<String, ?> entry : (Collection<Map.Entry<String, ?>>) allEntries.entrySet()) {
                Object value = entry.getValue();
                if (value instanceof String) {
                    String key = entry.getKey();
                    StoveLogger.i(TAG, "setAllDecryptByAES key : " + key);
                    // The one-argument overload hands back the empty-string default on failure
                    // rather than null.
                    String decryptVal = StoveEncrypt.decryptByAES(context, value.toString());
                    StoveLogger.d(TAG, "setAllDecryptByAES : " + key + "  Decrypted : " + !StoveUtils.isNull(decryptVal));
                }
            }
        }
    }

    /**
     * 지정된 공유형 설정 데이터 전체를 암호화 시킨다.
     * 해당 데이터가 암호화 된 데이터일 경우 넘어감.
     * @param context
     * @return
     */
    public  static void setAllEncryptByAES(Context context){
        // Only files that are still unflagged or failed are processed, so calling this again skips
        // files already marked true and tries the rest again.
        ArrayList<String> failArrayList = getEncryptFailSharedPreferenceNames(context);
        for(String sharedPreferenceName : failArrayList){
            Log.i("StoveEncrypt", "setAllEncryptByAES : " + sharedPreferenceName);
            encryptSharedPreference(context, sharedPreferenceName);
        }
    }


    /**
     * 지정된 이름의 SharedPreferences에 대한 전체 공유형 설정 데이터를 AES 방식으로 암호화 시킨다.
     * @param context
     * @param sharedPreferenceName 지정된 공유형 설정 데이터의 이름
     * @return
     */
    private  static void encryptSharedPreference(Context context, String sharedPreferenceName){
        SharedPreferences pref;
        SharedPreferences.Editor editor;

        pref = context.getSharedPreferences(sharedPreferenceName, Context.MODE_PRIVATE);
        editor = pref.edit();

        Map allEntries = pref.getAll();
        int entriesCount = allEntries.size();
        StoveLogger.i(TAG, "sharedName : " + sharedPreferenceName + "   allEntries.size : " + entriesCount);



        // Phase one encrypts each String that StoveUtils.isNull accepts and stores it beside its
        // original under key + "_stoveEncrypt". The original stays untouched, so a failure leaves
        // the plaintext readable. apply() updates the in-memory preferences at once, which lets
        // isEqualsCount see the new keys straight away. Non-String values are never encrypted.
        for (Map.Entry<String, ?> entry : (Collection<Map.Entry<String, ?>>) allEntries.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof String && !StoveUtils.isNull(value.toString())) {

                String key = entry.getKey();
                StoveLogger.i(TAG, "shared Org : " + key);

                String encryVal = encryptByAES(context, value.toString());
                StoveLogger.d(TAG, "shared Encrypt : " + key + ": " + encryVal);
                // encryptByAES returns null on any exception. The first failure marks the file
                // failed and returns, skipping the count check and the swap.
                if(StoveUtils.isNull(encryVal)){
                    editor.putBoolean(ENCRYPT_SUCCESS, false);
                    editor.apply();
                    return;
                }else {
                    editor.putString(key + KEY_STOVE_ENCRYPT, encryVal);
                    editor.apply();
                }
            }
        }

        // Phase two compares the counts. With values a and b the file now holds a, b,
        // a_stoveEncrypt and b_stoveEncrypt, which gives 2 encrypted against 2 plain, so the
        // copies are swapped in. A mismatch deletes all copies and keeps the plaintext.
        boolean isValid = isEqualsCount(context, sharedPreferenceName);
        StoveLogger.i(TAG, "sharedName : " + sharedPreferenceName + "  isEqualsCount : " + isValid);
        if(isValid){
            applyEncryptShared(context, sharedPreferenceName);
            editor.putBoolean(ENCRYPT_SUCCESS, true);
        }else{
            removeEncryptedKey(context, sharedPreferenceName);
            editor.putBoolean(ENCRYPT_SUCCESS, false);
            StoveLogger.e(TAG, "setEncryptShared Error ! : " + sharedPreferenceName);
        }
        // The flag is written only after the swap or the cleanup, so true is recorded only once
        // the originals hold ciphertext.
        editor.apply();

    }

    /**
     * Moves each non-empty suffixed value onto the key without the suffix and deletes the suffixed
     * key, so the ciphertext in a_stoveEncrypt replaces the plaintext in a.
     */
    private static void applyEncryptShared(Context context,  String sharedPreferenceName){
        SharedPreferences pref = context.getSharedPreferences(sharedPreferenceName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        Map allEntries = pref.getAll();
        for (Map.Entry<String, ?> entry : (Collection<Map.Entry<String, ?>>) allEntries.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof String) {
                String key = entry.getKey();
                // contains matches the suffix anywhere in the key, and replace strips every
                // occurrence of it.
                if (key.contains(KEY_STOVE_ENCRYPT) && !StoveUtils.isNull(value.toString())) {
                    //_stoveEncrypt 제거
                    String originKey = key.replace(KEY_STOVE_ENCRYPT, "");
                    String encryptValue = pref.getString(key, "");
                    editor.putString(originKey, encryptValue);
                    editor.remove(key);
                    editor.apply();
                }
            }
        }
    }

    /**
     * 지정된 이름에 속해있는 Shared 데이터의 암호화된 키값을 삭제한다.
     * @param context
     * @param sharedPreferenceName
     */
    private static void removeEncryptedKey(Context context, String sharedPreferenceName){
        // Deletes every String entry whose key contains the suffix, whatever its value. After a
        // failed count this leaves only the original values.
        SharedPreferences pref = context.getSharedPreferences(sharedPreferenceName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        Map allEntries = pref.getAll();

        for (Map.Entry<String, ?> entry : (Collection<Map.Entry<String, ?>>) allEntries.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (value instanceof String) {
                if (key.contains(KEY_STOVE_ENCRYPT)) {
                    //_stoveEncrypt 제거
                    editor.remove(key);
                    editor.apply();
                }
            }
        }
    }

    /**
     * 해당 데이터 키의 일치 상태를 반환한다.
     * @param context
     * @param sharedPreferenceName
     * @return true (일치), false(불일치)
     */
    private static boolean isEqualsCount(Context context, String sharedPreferenceName){
        // Counts the String entries that StoveUtils.isNull accepts, with and without the suffix.
        // Plain values skipped in phase one fail the same test, so they drop out of both counts. A
        // key that already held the suffix before encryption counts on the encrypted side and
        // makes the totals differ.
        SharedPreferences pref = context.getSharedPreferences(sharedPreferenceName, Context.MODE_PRIVATE);

        Map allEntries = pref.getAll();

        int encryptCount = 0;
        int originCount = 0;
        for (Map.Entry<String, ?> entry : (Collection<Map.Entry<String, ?>>) allEntries.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (value instanceof String && !StoveUtils.isNull(value.toString())) {
                if(key.contains(KEY_STOVE_ENCRYPT)){
                    encryptCount++;
                }else{
                    originCount++;
                }
            }
        }
        StoveLogger.d(TAG, "sharedPreferenceName : " + sharedPreferenceName + "  encryptCount : " + encryptCount + "  plainCount : " + originCount);
        return encryptCount == originCount;
    }

    /**
     * 난수로 생성된 바이트 배열을 암호화 키로 저장하고 반환한다.
     * @param context
     * @return
     */
    private static byte[] generateSecretKey(Context context){
        // Creates 128 random bytes and stores them Base64-encoded under stove_encrypt_secret;
        // encryption and decryption use only the first 16. It runs only when no key is stored,
        // because replacing the key would leave earlier ciphertext undecryptable.
        SecureRandom random = new SecureRandom();
        byte[] keyBytes = new byte[128];
        random.nextBytes(keyBytes);

        String secretKey = Base64.encodeToString(keyBytes, Base64.NO_WRAP);

        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_STOVE_ENCRYPT_SECRET, secretKey);
        editor.apply();

        return keyBytes;
    }

    /**
     * 기기의 스토브 공유형 설정 데이터로부터 암호화 키값을 불러온다.
     * @param context
     * @return byte[] 키값
     */
    private static byte[] getSecretKey(Context context) {
        // Decodes the stored key. When nothing is stored the result has length zero, which
        // encryptByAES treats as the signal to generate a key.
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);

        String key = pref.getString(KEY_STOVE_ENCRYPT_SECRET, "");

        return Base64.decode(key, Base64.NO_WRAP);
    }



    ///////////////////////////// 대칭형 암호화 /////////////////////////////////

    /**
     * 데이터를 암호화하여 반환한다.
     * @param context
     * @param utfString
     * @return
     */
    public static String encryptByAES(Context context, String utfString) {

        // Input that StoveUtils.isNull rejects is returned unchanged instead of being encrypted.
        if(StoveUtils.isNull(utfString)){
            return utfString;
        }

        try {
            // 저장된 키값 읽어오기, 없으면 새로 생성
            byte[] key = getSecretKey(context);
            // decryptByAES never creates a key, so a value can be decrypted only after some
            // encryptByAES call has stored one.
            if (key.length <= 0)
                key = generateSecretKey(context);

            // Initialize vector (IV)
            SecureRandom random = new SecureRandom();
            // A new random IV on each call makes the same text encrypt differently every time. It
            // is kept in front of the ciphertext so decryption can recover it.
            byte[] iv = new byte[SECRET_KEY_LENGTH];
            random.nextBytes(iv);
            IvParameterSpec ivParam = new IvParameterSpec(iv);

            // Init encoder
            SecretKeySpec keySpec = new SecretKeySpec(
                    Arrays.copyOfRange(key, 0, SECRET_KEY_LENGTH), "AES");
            Cipher encryptor = Cipher.getInstance(TRANSFORMATION);
            encryptor.init(Cipher.ENCRYPT_MODE, keySpec, ivParam);

            // 암호화 진행
            byte[] encrypted = encryptor.doFinal(utfString.getBytes("UTF-8"));

            // concat IV + encrypted data
            byte[] concat = new byte[iv.length + encrypted.length];
            // Output layout is IV then ciphertext. PKCS5 padding rounds up to whole 16-byte
            // blocks: "abc" is 3 bytes and becomes one 16-byte block, plus the 16-byte IV that
            // makes 32 bytes, which Base64 writes as 44 characters.
            System.arraycopy(iv, 0, concat, 0, iv.length);
            System.arraycopy(encrypted, 0, concat, iv.length, encrypted.length);

            // returns base64 encoded result
            return Base64.encodeToString(concat, Base64.NO_WRAP);

        } catch (Exception e) {
            // Any exception is logged and becomes a null result, which encryptSharedPreference
            // treats as a failed file.
            StoveLogger.w(TAG, "encryptByAES Exception : " + e.getMessage(), e);
        }
        return null;
    }

    /**
     * 데이터를 복호화하여 반환한다.
     * @param context
     * @param value
     * @return 복호화된 데이터 String
     */
    public static String decryptByAES(Context context, String value) {
        // Failures return the empty string through the three-argument form.
        return decryptByAES(context, value, "");
    }

    public static String decryptByAES(Context context, String value, String defaultEnc) {

        // Input that StoveUtils.isNull rejects is returned as is, without any decryption attempt.
        if(StoveUtils.isNull(value)){
            return value;
        }

        String enc = "";

        try {

            // Get secret key
            byte[] key = getSecretKey(context);

            // base64 decode the encrypted value
            byte[] concat = Base64.decode(value, Base64.NO_WRAP);

            // extract IV
            byte[] iv = Arrays.copyOfRange(concat, 0, SECRET_KEY_LENGTH);

            //extract encrypted
            byte[] encrypted = Arrays.copyOfRange(concat, SECRET_KEY_LENGTH, concat.length);

            // Init decoder
            byte[] raw = Arrays.copyOfRange(key, 0, SECRET_KEY_LENGTH);
            // Reverses encryptByAES: the first 16 decoded bytes are the IV, the rest is the
            // ciphertext, and the same first 16 key bytes form the AES key.
            SecretKeySpec keySpec = new SecretKeySpec(raw, "AES");
            Cipher decryptor = Cipher.getInstance(TRANSFORMATION);
            decryptor.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(iv));

            enc = new String(decryptor.doFinal(encrypted));
            return enc;
        } catch (Exception e) {
            // A wrong key, damaged Base64, input shorter than the IV or bad padding all end here.
            // The caller then gets defaultEnc, so it can tell a failure from a success only by the
            // default it passed in.
            StoveLogger.w(TAG, "decryptByAES :  " + e.getMessage(), e);
        }

        return defaultEnc;
    }

    /**
     * 기기의 모든 스토브SDK 공유형 설정 데이터를 삭제한다.
     * @param context
     */
    public static void removeAllSharedData(Context context){
        // Removes only the String entries of each listed file. Boolean flags such as
        // encrypt_success keep their values, and the key file is left untouched.
        ArrayList<String> listSharedName = getAllStoveSDKSharedName();
        for(int i = 0; i < listSharedName.size(); i++) {
            SharedPreferences pref = context.getSharedPreferences(listSharedName.get(i), Context.MODE_PRIVATE);
            Map allEntries = pref.getAll();
            for (Map.Entry<String, ?> entry : (Collection<Map.Entry<String, ?>>) allEntries.entrySet()) {
                Object value = entry.getValue();
                if (value instanceof String) {
                    String key = entry.getKey();
                    pref.edit().remove(key).apply();
                }
            }
        }
    }

}

/*
 * Stores and reads strings in a named private SharedPreferences file, passing them through the
 * inherited encryptByAES and decryptByAES only when that file's own "encrypt_success" boolean is
 * true. Each call reads the flag afresh, and nothing here sets it. A value must therefore be read
 * under the same flag setting it was written with.
 */
package com.fenvozo.stovesdkcore.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenvozo.stovesdkcore.utils.StoveEncrypt;
import com.fenvozo.stovesdkcore.utils.StoveLogger;

/**
 * 암호화가 된 SharedPreference!
 * 데이터를 읽을 때, 암호화 된 데이터인지 체크하여 restore를 함.
 * 데이터를 쓸 때, SharedPreference에 암호화 된 데이터로 set을 함!
 *
 */

public class EncryptionSharedPreference extends StoveEncrypt {

    public static String getString(Context context, String preName, String key) {
        return getString(context, preName, key, "");
    }

    public static String getString(Context context, String preName, String key, String defaultValue) {
        SharedPreferences pref = context.getSharedPreferences(preName, Context.MODE_PRIVATE);

        //암호화 된 데이터를 받아왔다.
        String encryptedValue = pref.getString(key, defaultValue);

        //데이터를 읽었는데, 데이터가 암호화가 되어있는 상황!
        boolean bEncrypt = pref.getBoolean("encrypt_success", false);
        // When the flag is set, a missing key's defaultValue also goes through decryptByAES
        // instead of being returned as given.
        if (bEncrypt) {
            encryptedValue = decryptByAES(context, encryptedValue);
        }

        StoveLogger.i(TAG, "getString sharedName: " + preName + "  isEncrypt : " + bEncrypt + "  key : " + key);

        return encryptedValue;
    }

    public static void putString(Context context, String preName, String key, String value) {
        SharedPreferences pref = context.getSharedPreferences(preName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        String encryptedValue = value;
        boolean bEncrypt = pref.getBoolean("encrypt_success", false);
        if (bEncrypt) {
            encryptedValue = encryptByAES(context, value);
        }

        StoveLogger.i(TAG, "putString sharedName: " + preName + "  isEncrypt : " + bEncrypt + "  key : " + key);

        editor.putString(key, encryptedValue);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so an immediate getString already sees the new value.
        editor.apply();
    }

    private static final String TAG = "EncryptionSharedPreference";
}

/*
 * Saves and loads login info as an encrypted JSON file under a ".Palmple" folder in external
 * storage, with one file per app package name. Writes go through overwriteLoginInfo, which builds
 * the JSON, and writerFileContents, which encrypts it and overwrites the file. Reads go through
 * getFileContents, which decrypts, and getLoginInfo, which parses. The getters then pick the
 * "GuestInfo" body when LoginType is 0 and "LoginInfo" for any other value, and read MemberNo,
 * NickName or AutoLoginTicket from it. Every failure is logged or turned into a null, -1 or false
 * result. Nothing is thrown to the caller.
 */
package com.fenvozo.stovesdkcore.data.qurare;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveSimpleCrypto;
import com.fenvozo.stovesdkcore.utils.StoveUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import org.json.JSONObject;

/**
 * 로컬파일 정보를 가져오기 위한 유틸
 */
public class QurareFile {

    private static final String TAG = QurareFile.class.getSimpleName();

    /**
     * The same key is passed to encrypt when writing and to decrypt when reading, so both sides
     * must use this value for a saved file to read back.
     */
    private final static String CRYPTO_SEED_PASSWORD = "PALMPLE_PASSWORD_KEY_NONE";
    /**
     * Resolved once, when the class loads, from the external storage directory.
     */
    public static final String SAVE_DIR = Environment.getExternalStorageDirectory().getAbsoluteFile() + File.separator + ".Palmple";
    /**
     * %s is replaced by the package name. For example, "com.example.game" gives
     * ".../.Palmple/palmpleSdk_com.example.game.txt".
     */
    public final static String SAVE_PALMPLE_FILE = File.separator + "palmpleSdk_%s.txt";
    public final static String BEFORE_SAVE_PALMPLE_FILE = File.separator + "palmpleSdk_Origin.txt";
    public final static String SAVE_PALMPLE_LOG_FILE = File.separator + "palmple_Origin_log.txt";
    public static final String SAVE_PALMPLE_FILE_PATH = SAVE_DIR + SAVE_PALMPLE_FILE;
    public static final String BEFORE_SAVE_PALMPLE_FILE_PATH = SAVE_DIR + BEFORE_SAVE_PALMPLE_FILE;
    public static final String SAVE_PALMPLE_LOG_FILE_PATH = SAVE_DIR + SAVE_PALMPLE_LOG_FILE;

    /**
     * Deletes only this package's file, not the folder. It returns false if the file is absent or
     * could not be deleted.
     */
    public static boolean clearPalmpleDir(Context context) {
        String packageName = context.getPackageName();
        return QurareFile.deleteFile(String.format(QurareFile.SAVE_PALMPLE_FILE_PATH, packageName));
    }

    /**
     * Copies in to out in chunks of up to 1024 bytes, overwriting out, then deletes in. It returns
     * silently when either path is empty or in does not exist.
     */
    public static void copyFile(String in, String out) {

        if (TextUtils.isEmpty(in) || TextUtils.isEmpty(out))
            return;

        File before_login_file = new File(in);
        if (!before_login_file.exists())
            return;

        FileInputStream fis = null;
        FileOutputStream fos = null;

        try {
            int SIZE = 1024;
            fis = new FileInputStream(before_login_file);
            fos = new FileOutputStream(out);
            byte[] buf = new byte[SIZE];
            int i = 0;
            while ((i = fis.read(buf, 0, SIZE)) != -1) {
                fos.write(buf, 0, i);
            }

            // The streams are closed before the source is deleted so the file handle is released.
            // Closing them again in finally has no further effect.
            fos.close();
            fis.close();

            // 복사 후 원본 파일을 삭제.
            if (before_login_file.delete()) {
                StoveLogger.d("PFile", "Success delete before login file.");
            }

        } catch (Exception e) {
            StoveLogger.w(TAG, e.getMessage(), e);
        } finally {
            try {
                if (fis != null)
                    fis.close();
            } catch (IOException e) {
                StoveLogger.w(TAG, e.getMessage(), e);
            }

            try {
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
                StoveLogger.w(TAG, e.getMessage(), e);
            }
        }

    }

    /**
     * Returns false both when the file does not exist and when deletion fails.
     */
    public static boolean deleteFile(String filePath) {
        boolean result = false;

        File dataFile = new File(filePath);
        if (dataFile.exists()) {
            result = dataFile.delete();
        }

        return result;
    }

    /**
     * True when the package's file exists and decrypts to something StoveUtils.isNull does not
     * reject. The content is not checked to be valid JSON.
     */
    public static boolean existLoginInfo(Context context) {
        String packageName = context.getPackageName();
        String saveData = getFileContents(String.format(QurareFile.SAVE_PALMPLE_FILE_PATH, packageName));
        if (StoveUtils.isNull(saveData))
            return false;
        return true;
    }

    /**
     * True only when LoginType is present and the chosen body has a non-empty AutoLoginTicket. A
     * stored LoginType of -1 is treated the same as a missing one.
     */
    public static boolean existTicket(JSONObject json) {
        if (null == json)
            return false;

        int LoginType = getLoginType(json);
        if (LoginType == -1)
            return false;

        JSONObject body = null;
        if (LoginType == 0) {
            body = json.optJSONObject("GuestInfo");
        } else {
            body = json.optJSONObject("LoginInfo");
        }

        if (null == body)
            return false;

        if (!body.has("AutoLoginTicket"))
            return false;

        String ticket = body.optString("AutoLoginTicket");
        if (TextUtils.isEmpty(ticket))
            return false;

        return true;
    }

    /**
     * Each line is appended with "\n", including the last one, so the text passed to decrypt
     * always ends with a newline. It returns null for an empty path, a missing file or any read or
     * decrypt exception.
     */
    public static String getFileContents(String filePath) {
        StringBuffer seedBuffer = new StringBuffer();

        FileReader fileReader = null;
        BufferedReader bufferedReader = null;

        if (TextUtils.isEmpty(filePath))
            return null;

        File file = new File(filePath);
        if (!file.exists())
            return null;

        try {
            fileReader = new FileReader(file);
            bufferedReader = new BufferedReader(fileReader);

            String strData;
            while ((strData = bufferedReader.readLine()) != null) {
                seedBuffer.append(strData).append("\n");
            }

            String rtnSeed = StoveSimpleCrypto.decrypt(CRYPTO_SEED_PASSWORD, seedBuffer.toString());
            return rtnSeed;

        } catch (Exception e) {
            StoveLogger.w(TAG, e.getMessage(), e);
        } finally {
            try {
                if (fileReader != null)
                    fileReader.close();
            } catch (IOException e) {
                StoveLogger.w(TAG, e.getMessage(), e);
            }

            try {
                if (bufferedReader != null)
                    bufferedReader.close();
            } catch (IOException e) {
                StoveLogger.w(TAG, e.getMessage(), e);
            }
        }
        return null;
    }

    /**
     * Returns null when there is no saved data and also when it does not parse as JSON (logged).
     */
    public static JSONObject getLoginInfo(Context context) {
        String packageName = context.getPackageName();
        String saveData = getFileContents(String.format(QurareFile.SAVE_PALMPLE_FILE_PATH, packageName));
        if (StoveUtils.isNull(saveData))
            return null;

        JSONObject json = null;
        try {
            json = new JSONObject(saveData);
        } catch (Exception e) {
            StoveLogger.w(TAG, "", e);
        }
        return json;
    }

    /**
     * Returns -1 only when the object is null or has no LoginType key. A value that does not
     * convert to an int gives 0 through optInt, which the callers treat as guest.
     */
    public static int getLoginType(JSONObject obj) {
        if (null == obj)
            return -1;

        if (!obj.has("LoginType"))
            return -1;

        return obj.optInt("LoginType");
    }

    /**
     * Returns -1 when the type or body is missing. A body without MemberNo gives 0 through
     * optLong, not -1.
     */
    public static long getMemberNo(JSONObject json) {
        if (null == json)
            return -1;

        int LoginType = getLoginType(json);
        if (LoginType == -1)
            return -1;

        JSONObject body = null;
        if (LoginType == 0) {
            body = json.optJSONObject("GuestInfo");
        } else {
            body = json.optJSONObject("LoginInfo");
        }

        if (null == body)
            return -1;

        return body.optLong("MemberNo");
    }

    public static String getNickname(JSONObject json) {
        if (null == json)
            return null;

        int LoginType = getLoginType(json);
        if (LoginType == -1)
            return null;

        JSONObject body = null;
        if (LoginType == 0) {
            body = json.optJSONObject("GuestInfo");
        } else {
            body = json.optJSONObject("LoginInfo");
        }

        if (null == body)
            return null;

        // Without this key check, optString would return "" in place of null for a missing
        // NickName.
        if (!body.has("NickName"))
            return null;

        return body.optString("NickName");
    }

    public static String getTicket(JSONObject json) {
        if (null == json)
            return null;

        int LoginType = getLoginType(json);
        if (LoginType == -1)
            return null;

        JSONObject body = null;
        if (LoginType == 0) {
            body = json.optJSONObject("GuestInfo");
        } else {
            body = json.optJSONObject("LoginInfo");
        }

        if (null == body)
            return null;

        if (!body.has("AutoLoginTicket"))
            return null;

        return body.optString("AutoLoginTicket");
    }

    /**
     * Builds {"GuestInfo" or "LoginInfo": {AutoLoginTicket, MemberNo, NickName}, "LoginType": n},
     * where the transfer token is used as the ticket. For example, login type 0 stores the body
     * under "GuestInfo". Putting a null value removes that key, so a null nickname later makes
     * getNickname return null.
     */
    public static boolean overwriteLoginInfo(Context context, LoginInfoResult loginInfo) {
        JSONObject json = new JSONObject();
        JSONObject body = new JSONObject();
        try {
            int intLoginType = loginInfo.getLogin_type();
            String strAutoLoginTicket = loginInfo.getTransfer_token();
            long intMemberNo = loginInfo.getMember_no();
            String strNickName = loginInfo.getNickname();
            body.put("AutoLoginTicket", strAutoLoginTicket);
            body.put("MemberNo", intMemberNo);
            body.put("NickName", strNickName);

            String strLoginType = "LoginInfo";
            if (intLoginType == 0) {
                strLoginType = "GuestInfo";
            }

            json.put(strLoginType, body);
            json.put("LoginType", intLoginType);
        } catch (Exception e) {
            return false;
        }

        String packageName = context.getPackageName();
        // Passes SAVE_DIR so the folder is created before the file is written.
        return writerFileContents(QurareFile.SAVE_DIR, String.format(QurareFile.SAVE_PALMPLE_FILE_PATH, packageName), json.toString());
    }

    /**
     * Creates the folder when dirPath is non-empty, whether or not the rest succeeds. It returns
     * false for an empty file path or empty data, and true only after the encrypted text has been
     * written and flushed.
     */
    public static boolean writerFileContents(String dirPath, String filePath, String data) {
        boolean isSuccess = false;

        if (!TextUtils.isEmpty(dirPath)) {
            File dirFile = new File(dirPath);

            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
        }

        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(data))
            return false;

        FileWriter fw = null;
        BufferedWriter bfw = null;
        try {
            String EncryptedData = StoveSimpleCrypto.encrypt(CRYPTO_SEED_PASSWORD, data);
            // Opened with append set to false, so any earlier content is truncated and replaced.
            fw = new FileWriter(filePath, false);
            bfw = new BufferedWriter(fw);
            bfw.write(EncryptedData);
            bfw.flush();
            isSuccess = true;

        } catch (Exception e) {
            StoveLogger.w(TAG, e.getMessage(), e);
        } finally {
            // The explicit flush above means the data is written before either writer is closed.
            try {
                if (fw != null)
                    fw.close();
            } catch (IOException e) {
                StoveLogger.w(TAG, e.getMessage(), e);
            }

            try {
                if (bfw != null)
                    bfw.close();
            } catch (IOException e) {
                StoveLogger.w(TAG, e.getMessage(), e);
            }
        }

        return isSuccess;
    }
}

/*
 * Reads and deletes guest data kept as files under a hidden directory on external storage, with
 * one pair of files per launching zone taken from OnlineSetting. Each path template carries a %s
 * that is filled with the current zone, so each zone sees only its own files. Reads all go through
 * getFileContents, which decrypts the whole file with a fixed seed; existGuestInfo and
 * getGuestRefreshToken share that path, while removeGuestRefreshToken deletes both the token file
 * and the info file.
 */
package com.fenvozo.stovesdkcore.data;

import com.fenvozo.stovesdkcore.StoveDefine;
import com.fenvozo.stovesdkcore.models.online.OnlineSetting;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveSimpleCrypto;
import com.fenvozo.stovesdkcore.utils.StoveUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * Stove File manage
 */
public class StoveFile {

    private static final String TAG = "StoveFile";

    private static final String SAVE_DIR = StoveDefine.SDCARD_PATH + File.separator + ".StovePlatform";
    /**
     * The %s is replaced by the launching zone, so for a zone value A the file name becomes
     * StoveGuestA.txt.
     */
    private static final String SAVE_STOVE_GUEST_FILE = File.separator + "StoveGuest%s.txt";
    private static final String SAVE_STOVE_GUEST_FILE_PATH = SAVE_DIR + SAVE_STOVE_GUEST_FILE;
    private static final String SAVE_STOVE_GUEST_INFO_FILE = File.separator + "StoveGuestInfo%s.txt";
    private static final String SAVE_STOVE_GUEST_INFO_FILE_PATH = SAVE_DIR + SAVE_STOVE_GUEST_INFO_FILE;

    /**
     * Seed passed to StoveSimpleCrypto.decrypt on every read in this class.
     */
    private static final String CRYPTO_SEED_PASSWORD = "STOVE_PASSWORD_KEY_NONE";

    /**
     * 저장된 외부 RefreshToken 확인
     */
    public static boolean existGuestInfo() {
        // Uses the same lookup as getGuestRefreshToken, so it is true only when the current zone's
        // token file exists and decrypts to a value that StoveUtils.isNull does not reject.
        return !StoveUtils.isNull(getFileContents(String.format(SAVE_STOVE_GUEST_FILE_PATH, OnlineSetting.getInstance().getLaunchingZone())));
    }

    /**
     * 저장된 파일 정보 추출
     * @param path 파일 경로
     * @return 복호화된 내용, 실패 시 null
     */
    private static String getFileContents(String path) {
        FileReader reader = null;
        BufferedReader bufReader = null;
        StringBuffer sb = new StringBuffer();
        try {
            if(StoveUtils.isNull(path)) {
                return null;
            }
            File file = new File(path);
            if(!file.exists()) {
                return null;
            }
            reader = new FileReader(file);
            bufReader = new BufferedReader(reader);
            String temp;
            // readLine strips line breaks, so each line is rejoined with "\n" before decryption,
            // and the text handed to decrypt always ends with a newline.
            while((temp = bufReader.readLine()) != null) {
                sb.append(temp).append("\n");
            }
            return StoveSimpleCrypto.decrypt(CRYPTO_SEED_PASSWORD, sb.toString());
        } catch (Exception e) {
            StoveLogger.w(TAG, e.getMessage(), e);
            return null;
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                StoveLogger.w(TAG, e.getMessage(), e);
            }
            try {
                if (bufReader != null) {
                    bufReader.close();
                }
            } catch (IOException e) {
                StoveLogger.w(TAG, e.getMessage(), e);
            }
        }
    }

    /**
     * 저장된 외부 RefreshToken을 가져온다.
     */
    public static String getGuestRefreshToken() {
        String launchingZone = OnlineSetting.getInstance().getLaunchingZone();
        return getFileContents(String.format(SAVE_STOVE_GUEST_FILE_PATH, launchingZone));
    }

    /**
     * 저장된 외부 RefreshToken, 외부 정보를 제거
     */
    public static void removeGuestRefreshToken() {
        StoveLogger.i(TAG, "Remove Guest RefreshToken");

        String launchingZone = OnlineSetting.getInstance().getLaunchingZone();

        File file = new File(String.format(SAVE_STOVE_GUEST_FILE_PATH, launchingZone));
        if (file.exists()) {
            file.delete();
        }

        // The info file is deleted together with the token file, so no guest data for this zone is
        // left behind.
        file = new File(String.format(SAVE_STOVE_GUEST_INFO_FILE_PATH, launchingZone));
        if (file.exists()) {
            file.delete();
        }
    }
}

/*
 * Static helpers for the feed. They re-encode images as JPEG into a temp file under SAVE_DIR for
 * upload and later delete such files; choose the community URL from an override or from the online
 * config by card type; decide community mode from the type and the configured social type; and
 * check strings, lists, file size and URLs in text. Game number, member number and access token
 * are passed through from the core SDK, and sCommunityUrl is process-wide state set by
 * setCommunityUrl.
 */
package com.fenvozo.stovesdk.feed.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.fenvozo.stovesdkcore.StoveDefine;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.models.online.OnlineSetting;
import com.fenvozo.stovesdkcore.utils.StoveLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QosFeedUtils {
    private static final String TAG = QosFeedUtils.class.getSimpleName();
    private static String sCommunityUrl = null;
    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes, or 10 MiB.
     */
    public static final long COMMUNITY_MAX_MEDIA_FILE_SIZE = 10 * 1024 * 1024L;
    private static final String TEMP_IMAGE_PREFIX = "temp_image";
    public static final String SAVE_DIR = StoveDefine.SDCARD_PATH + File.separator + ".StovePlatform";

    /**
     * Returns null for a blank path; returns the original file when it cannot be decoded as a
     * bitmap or when writing fails; otherwise returns the re-encoded JPEG. compression_ratio is
     * the JPEG quality passed to Bitmap.compress, from 0 to 100.
     */
    public static File compressImageFile(Context context, String path, int compression_ratio) {
        if (isNotEmptyOrNullString(path)) {
            final File orgFile = new File(path);
            StoveLogger.d(TAG,"org file size : " + orgFile.length());
            {
                InputStream in = null;
                OutputStream out = null;
                try {
                    in = new FileInputStream(orgFile);
                    Bitmap cOrgBitmap = BitmapFactory.decodeStream(in);
                    if (cOrgBitmap == null) {
                        return orgFile;
                    }

                    // Every call writes the same temp_image.jpg, so a later call overwrites the
                    // previous result. If SAVE_DIR does not exist, opening the stream throws
                    // FileNotFoundException and the original file is returned.
                    File temp = new File(SAVE_DIR + File.separator + TEMP_IMAGE_PREFIX + ".jpg");
                    out = new FileOutputStream(temp);
                    cOrgBitmap.compress(Bitmap.CompressFormat.JPEG, compression_ratio, out);
                    out.close();
                    in.close();
                    StoveLogger.d(TAG, "tempFile size : " + temp.length());
                    return temp;
                } catch (FileNotFoundException e) {
                	StoveLogger.w(TAG, e.getMessage(), e);
                } catch (IOException e) {
                	StoveLogger.w(TAG, e.getMessage(), e);
                } finally {
                    try {
                        if (out != null) out.close();
                    } catch (IOException e) {
                        StoveLogger.w(TAG, e.getMessage(), e);
                    }
                    try {
                        if (in != null) in.close();
                    } catch (IOException e) {
                        StoveLogger.w(TAG, e.getMessage(), e);
                    }
                }
            }
            return orgFile;
        }
        return null;
    }

    /**
     * Deletes each file in SAVE_DIR whose name contains temp_image anywhere in it; subdirectories
     * are skipped.
     */
    public static int deleteTempImageFile() {
        int iDeletedFileCount = 0;
        File parent = new File(SAVE_DIR);
        if (parent.exists() && parent.isDirectory()) {
            File[] files = parent.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    File file = files[i];
                    if (file.exists() && file.isFile() && file.getName().indexOf(TEMP_IMAGE_PREFIX) > -1) {
                        StoveLogger.d(TAG, "delete: " + file.getName());
                        file.delete();
                        // Counted whether or not the delete succeeded.
                        iDeletedFileCount++;
                    }
                }
            }
        }

        return iDeletedFileCount;
    }

    /**
     * 커뮤니티 url 반환
     */
    public static String getCommunityUrl(int cardType) {
        // A non-empty override wins for any card type. Otherwise type 200 reads COMMUNITY_HOME_URL
        // and type 204 reads COMMUNITY_WRITE_URL from the online config. Other types, or an
        // exception such as one from a null config map, fall through to the fixed default below.
        try {
            if (!TextUtils.isEmpty(sCommunityUrl)) {
                return sCommunityUrl;
            } else {
                if (cardType == 200) {
                    return (String) OnlineSetting.getInstance().getConfigInfo().get("COMMUNITY_HOME_URL");
                } else if (cardType == 204) {
                    return (String) OnlineSetting.getInstance().getConfigInfo().get("COMMUNITY_WRITE_URL");
                }
            }
        } catch (Exception e) {
            StoveLogger.e(TAG, "getCommunityUrl : "+e.toString());
        }
        
        return "http://m.portal.example/";
    }

    /**
     * Returns the file only when the path is non-blank and the file exists; the result may be a
     * directory.
     */
    public static File getFile(String path) {
        if (isEmptyOrNullString(path)) {
            return null;
        }

        File cFile = new File(path);

        if (cFile.exists()) {
            return cFile;
        }

        return null;
    }

    public static String getGameNo() {
        return OnlineSetting.getInstance().getGameId();
    }

    public static long getMemberNo() {
        return Stove.getMemberNo();
    }

    public static String getStoveAccessToken(Context context) {
        return Stove.getAccessToken(context);
    }

    /**
     * 커뮤니티 모드인지 확인.
     *
     * @param type 피드 모드 타입
     * @return boolean
     */
    public static boolean isCommunityMode(int type) {
        // Type 206 is community mode whatever the config says.
        if (type == 206) {
            return true;            
        }

        // When STOVE_SOCIAL_TYPE is COMMUNITY, in any case, types 200, 201 and 203 are community
        // mode. When it is FEED, only 206 is. With no config, no such key or any other value, only
        // 200 and 206 are. For example, type 203 is true under COMMUNITY and false under FEED.
        if (OnlineSetting.getInstance().getConfigInfo() != null && OnlineSetting.getInstance().getConfigInfo().containsKey("STOVE_SOCIAL_TYPE") &&
                "COMMUNITY".equalsIgnoreCase((String) OnlineSetting.getInstance().getConfigInfo().get("STOVE_SOCIAL_TYPE"))) {
            if ((type == 201) || (type == 203)) {
                return true;
            }
            if (type == 200) {
                return true;
            }
        } else if (OnlineSetting.getInstance().getConfigInfo() != null && OnlineSetting.getInstance().getConfigInfo().containsKey("STOVE_SOCIAL_TYPE") &&
                ((String) OnlineSetting.getInstance().getConfigInfo().get("STOVE_SOCIAL_TYPE")).equalsIgnoreCase("FEED")) {
            // FEED
        } else { // 이전 형식.
            if (type == 200)
                return true;
        }
        return false;
    }

    public static boolean isEmptyOrNullList(List<?> data) {
        if (data == null) {
            return true;
        }
        if (data.isEmpty()) {
            return true;
        }
        return false;
    }

    public static boolean isEmptyOrNullString(String str) {
        if (str == null) {
            return true;
        }

        if (str.isEmpty()) {
            return true;
        }

        // trim removes characters up to U+0020, so a string of only spaces, tabs or newlines, such
        // as " \t", counts as empty.
        if (str.trim().length() == 0) {
            return true;
        }

        return false;
    }

    /**
     * The test is strictly greater, so a file of exactly maxSize bytes does not exceed it; a
     * missing file has length 0 and never exceeds.
     */
    public static boolean isExceedFile(long maxSize, File file) {
        return (file.length() > maxSize);
    }

    public static ArrayList<String> isMatchedUrl(String s) {

        ArrayList<String> matchedUrlList = new ArrayList<String>();
        Pattern p = Pattern.compile("((([A-Za-z]{3,9}:(?:\\/\\/)?)(?:[-;:&=\\+\\$,\\w]+@)?[A-Za-z0-9.-]+|(?:www.|[-;:&=\\+\\$,\\w]+@)[A-Za-z0-9.-]+)((?:\\/[\\+~%\\/.\\w-_]*)?\\??(?:[-\\+=&;%@.\\w_]*)#?(?:[\\w]*))?)");
        Matcher m = p.matcher(s);

        while (m.find()) {
            String url = m.group();
            // Removes one pair of enclosing parentheses when a match both starts and ends with
            // one.
            if (url.startsWith("(") && url.endsWith(")")) {
                url = url.substring(1, url.length() - 1);
            }
            matchedUrlList.add(url);
        }

        return matchedUrlList;
    }

    public static boolean isNotEmptyOrNullList(List<?> str) {
        return !isEmptyOrNullList(str);
    }

    public static boolean isNotEmptyOrNullString(String str) {
        return !isEmptyOrNullString(str);
    }

    /**
     * 커뮤니티 URL 설정
     */
    public static void setCommunityUrl(String communityUrl) {
        sCommunityUrl = communityUrl;
    }
}

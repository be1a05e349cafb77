/*
 * Keeps two bounded stores of links keyed by uid in SharedPreferences files: "StoveSDK_StoveLink"
 * holds JSON with a url and an execute counter, and "StoveSDK_StoveLink_Temp" holds the bare url.
 * Writes and single reads go through StoveShare using the same file names, while listing, counting
 * and deletion use the handles opened in init through getAllData. getAllData hides the
 * "encrypt_success" marker and decrypts string values with StoveEncrypt when that marker is true,
 * and removeAllData writes the marker back after clearing. One shared instance is handed out by
 * getInstance.
 */
package com.fenvozo.stovesdkcore.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenvozo.stovesdkcore.utils.StoveEncrypt;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveUtils;

import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stove Link 정보를 저장 및 관리한다.
 */
public class StoveLinkDataManager {

    private final String TAG = StoveLinkDataManager.class.getSimpleName();

    /**
     * When getAllData reports exactly this many entries, with the marker excluded, the add methods
     * drop the entry with the lowest key under UID_ORDER before writing.
     */
    private final int MAX_STORED_STOVE_LINK_COUNT = 101; // 저장 개수가 이 값에 도달하면 가장 앞의 키를 삭제함
    private SharedPreferences stoveLinkSharedPreferences;
    private SharedPreferences tempStoveLinkPreferences;

    private Context context;
    private static StoveLinkDataManager instance;

    /**
     * Creates the instance on the first call using the application context. Later calls fill in a
     * missing context and rerun init when the preferences were never opened, for example when no
     * context was available at construction.
     */
    public static StoveLinkDataManager getInstance(Context context) {
        if (instance == null) {
            instance = new StoveLinkDataManager(context.getApplicationContext());
        }
        if (instance.context == null) {
            instance.context = context.getApplicationContext();
        }
        if (instance.stoveLinkSharedPreferences == null) {
            instance.init();
        }
        return instance;
    }

    private StoveLinkDataManager(Context context) {
        this.context = context;
        init();
    }

    private void init() {
        // Without a context both handles stay null, and every public method then returns null or
        // false, or does nothing.
        if (context != null) {
            stoveLinkSharedPreferences = context.getSharedPreferences("StoveSDK_StoveLink", Context.MODE_PRIVATE);
            tempStoveLinkPreferences = context.getSharedPreferences("StoveSDK_StoveLink_Temp", Context.MODE_PRIVATE);
        }
    }

    /**
     * Stove Link 저장
     */
    public void addStoveLink(long uid, String url) {
        if (stoveLinkSharedPreferences != null) {
            Map<String, ?> allMapData = getAllData(stoveLinkSharedPreferences);
            // Example: with keys 7, 30 and 100 among 101 stored entries, UID_ORDER sorts them as
            // numbers, so "7" is removed and not "100", which plain string order would pick.
            if (allMapData != null && allMapData.size() == MAX_STORED_STOVE_LINK_COUNT) {
                SortedSet<String> keySet = new TreeSet<>(UID_ORDER);
                keySet.addAll(allMapData.keySet());
                removeSingleData(stoveLinkSharedPreferences, keySet.first());
            }

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("url", url);
                // The execute counter starts at 0 and is raised by getStoveLink(true, uid).
                jsonObject.put("execute", 0);
            } catch (JSONException e) {
                StoveLogger.w(TAG, e.getMessage(), e);
            }
            // uid + "" turns the long into the string key that getStoveLink and the remove methods
            // look up.
            StoveShare.putString(context, "StoveSDK_StoveLink", uid + "", jsonObject.toString());
        }
    }

    /**
     * Stove Link 임시 저장
     */
    public void addTempStoveLink(long uid, String url) {
        if (tempStoveLinkPreferences != null) {
            Map<String, ?> allMapData = getAllData(tempStoveLinkPreferences);
            if (allMapData != null && allMapData.size() == MAX_STORED_STOVE_LINK_COUNT) {
                SortedSet<String> keySet = new TreeSet<>(UID_ORDER);
                keySet.addAll(allMapData.keySet());
                removeSingleData(tempStoveLinkPreferences, keySet.first());
            }
            // Temp entries store the bare url, without the JSON wrapper or the counter.
            StoveShare.putString(context, "StoveSDK_StoveLink_Temp", uid + "", url);
        }
    }

    /**
     * Stove Link 조회
     *
     * @param increaseCount 조회 시 실행회수 1 증가 여부
     * @param uid           저장 키
     * @return 저장된 JSON 문자열
     */
    public String getStoveLink(boolean increaseCount, String uid) {
        if (stoveLinkSharedPreferences == null) {
            return null;
        }
        // Reads through StoveShare under the same file name as stoveLinkSharedPreferences, and
        // yields null when no entry exists for uid.
        String jsonString = StoveShare.getString(context, "StoveSDK_StoveLink", uid, null);
        if (increaseCount && !StoveUtils.isNull(jsonString)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                String url = jsonObject.optString("url", null);
                int execute = jsonObject.optInt("execute", -1);
                // Only JSON with a url and a non-negative execute is updated; a missing execute
                // defaults to -1 and leaves the entry unchanged.
                if (!StoveUtils.isNull(url) && execute > -1) {
                    jsonObject.remove("execute");
                    // Example: a stored execute of 2 becomes 3 in storage, but the method still
                    // returns the string read before the increment, which shows 2.
                    jsonObject.put("execute", ++execute);
                    removeSingleData(stoveLinkSharedPreferences, uid);
                    StoveShare.putString(context, "StoveSDK_StoveLink", uid, jsonObject.toString());
                }
            } catch (JSONException e) {
                StoveLogger.w(TAG, e.getMessage(), e);
            }
        }
        return jsonString;
    }

    /**
     * Stove Link 리스트 조회
     */
    public Map<String, String> getStoveLinkList() {
        if (stoveLinkSharedPreferences == null) {
            return null;
        }
        // Values are the stored strings, decrypted when the file's marker is true; the cast is
        // unchecked.
        return (Map<String, String>) getAllData(stoveLinkSharedPreferences);
    }

    /**
     * Stove Link 임시 리스트 조회
     */
    public Map<String, String> getTempStoveLinkList() {
        if (tempStoveLinkPreferences == null) {
            return null;
        }
        return (Map<String, String>) getAllData(tempStoveLinkPreferences);
    }

    /**
     * Stove Link 데이터 전체 삭제
     */
    public boolean removeAllData(SharedPreferences sharedPreferences) {
        if(sharedPreferences == null) {
            return false;
        }
        SharedPreferences.Editor edt = sharedPreferences.edit();
        if (edt == null) {
            return false;
        }

        StoveLogger.i(TAG, "call removeAllData()");

        // Clearing also erases the "encrypt_success" marker, so it is written back as true, and
        // getAllData keeps treating string values as encrypted after the clear.
        edt.clear();
        edt.putBoolean("encrypt_success", true);
        edt.apply();
        return true;
    }

    /**
     * Stove Link 데이터 단건 삭제
     */
    public boolean removeSingleData(SharedPreferences sharedPreferences, String key) {
        if(sharedPreferences == null) {
            return false;
        }
        SharedPreferences.Editor edt = sharedPreferences.edit();
        if (edt == null) {
            return false;
        }
        if (StoveUtils.isNull(key)) {
            return false;
        }
        // The marker key is never removed on its own, so the file's encrypted-or-plain state is
        // kept.
        if ("encrypt_success".equals(key)) {
            return false;
        }
        StoveLogger.i(TAG, "call removeSingleData() key : " + key);

        edt.remove(key);
        edt.apply();
        return true;
    }

    /**
     * 설정된 Stove Link 리스트 삭제
     *
     * @param isRemoveAll true: 전부 삭제, false:특정 키 값만 삭제
     * @param ids 삭제할 키 목록
     * @return 삭제된 키 목록
     */
    public Set<String> removeStoveLink(boolean isRemoveAll, String[] ids) {
        if (stoveLinkSharedPreferences == null) {
            return null;
        }
        Map<String, ?> allMapData = getAllData(stoveLinkSharedPreferences);
        if (allMapData == null) {
            return null;
        }

        Set<String> removeUids;
        if (isRemoveAll) {
            // The key set comes from the HashMap copy built by getAllData, so it still lists the
            // removed uids after the preferences are cleared.
            removeUids = allMapData.keySet();
            removeAllData(stoveLinkSharedPreferences);
        } else {
            removeUids = new HashSet<>();
            if (ids != null) {
                for (String uid : ids) {
                    if (StoveUtils.isNull(uid)) {
                        continue;
                    }
                    // Only ids present in the snapshot and accepted by removeSingleData are
                    // reported. Blank or unknown ids are skipped, and an id given twice appears
                    // once in the result set.
                    if (allMapData.containsKey(uid)) {
                        if (removeSingleData(stoveLinkSharedPreferences, uid)) {
                            removeUids.add(uid);
                        }
                    }
                }
            }
        }

        return removeUids;
    }

    /**
     * 설정된 Stove Link 임시 리스트 삭제
     *
     * @param isRemoveAll true: 전부 삭제, false:특정 키 값만 삭제
     * @param ids 삭제할 키 목록
     * @return 삭제된 키 목록
     */
    public Set<String> removeTempStoveLink(boolean isRemoveAll, String[] ids) {
        if (tempStoveLinkPreferences == null) {
            return null;
        }
        Map<String, ?> allMapData = getAllData(tempStoveLinkPreferences);
        if (allMapData == null) {
            return null;
        }

        Set<String> removeUids;
        if (isRemoveAll) {
            // As in removeStoveLink, these keys come from the snapshot taken before the clear, so
            // they survive it.
            removeUids = allMapData.keySet();
            removeAllData(tempStoveLinkPreferences);
        } else {
            removeUids = new HashSet<>();

            if (ids != null) {
                for (String uid : ids) {
                    if (StoveUtils.isNull(uid)) {
                        continue;
                    }
                    if (allMapData.containsKey(uid)) {
                        if (removeSingleData(tempStoveLinkPreferences, uid)) {
                            removeUids.add(uid);
                        }
                    }
                }
            }
        }

        return removeUids;
    }

    /**
     * 키를 숫자로 비교하며, 숫자가 아니면 문자열로 비교한다.
     */
    private static final Comparator<String> UID_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            try {
                // Numeric comparison puts "9" before "10". If either key is not a valid long,
                // including numbers beyond the long range, both keys are compared as strings
                // instead.
                return Long.compare(Long.parseLong(a), Long.parseLong(b));
            } catch (NumberFormatException e) {
                return a.compareTo(b);
            }
        }
    };

    /**
     * sharedPreference의 모든 데이터 조회
     * @param sharedPreferences 데이터 조회할 SharedPreferences
     */
    private Map<String, ?> getAllData(SharedPreferences sharedPreferences) {
        if(sharedPreferences == null) {
            return null;
        }

        Map<String, ?> sharedPreferenceMap = sharedPreferences.getAll();
        if (sharedPreferenceMap == null) {
            sharedPreferenceMap = new HashMap<>();
        }

        Map<String, Object> result = new HashMap<>();
        Set<String> keys = sharedPreferenceMap.keySet();
        Iterator<String> iterator = keys.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (key == null) {
                continue;
            }

            Object value = sharedPreferenceMap.get(key);

            // Encrypt 여부 검사
            if ("encrypt_success".equals(key)) {
                continue;
            }

            if (value != null && value instanceof String) {
                String tempValue = (String) value;
                // The marker decides for each call whether every string value is decrypted with
                // StoveEncrypt.decryptByAES or returned as stored; non-string values pass through
                // unchanged.
                if (sharedPreferences.getBoolean("encrypt_success", false)) {
                    result.put(key, StoveEncrypt.decryptByAES(context, tempValue, ""));
                } else {
                    result.put(key, tempValue);
                }
            } else {
                result.put(key, value);
            }
        }
        return result;
    }
}

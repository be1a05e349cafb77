/*
 * Persists log records in three private SharedPreferences files: one for events waiting to be
 * sent, and two that take turns as the remainder store and its spare. Each record is stored as
 * Gson JSON under its dateTime key and is written through EncryptionSharedPreference by file name.
 * Reads list the keys through getAllData, sort them with a TreeSet and parse each entry back into
 * StoveLogData. swapStorage fills the spare file, exchanges the two remainder references and flips
 * isSwapped, so isSwapped maps each reference to its file name. Mutating methods are synchronized
 * on the instance; the read methods are not.
 */
package com.fenvozo.stovelog;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.fenvozo.stovelog.model.StoveLogData;
import com.fenvozo.stovelog.utils.CollectorLog;
import com.fenvozo.stovelog.utils.StorageUtils;
import com.fenvozo.stovesdkcore.data.EncryptionSharedPreference;
import com.fenvozo.stovesdkcore.utils.StoveEncrypt;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.LinkedBlockingQueue;

public class StoveLogStorageManager {
    private final String TAG = StoveLogStorageManager.class.getSimpleName();
    private SharedPreferences eventStorage;       // To-be-sent events are stored here
    private SharedPreferences remainderStorage;   // To-be-sent remainders are stored here

    /**
     * Spare remainder store that swapStorage fills and then promotes. It holds the
     * Stove_Event_Collector_Next_Remainder file while isSwapped is false, and the
     * Stove_Event_Collector_Remainder file after an odd number of swaps.
     */
    private SharedPreferences nextRemainderStorage;
    /**
     * This flag is not persisted, so each new instance starts with remainderStorage on the
     * Remainder file and nextRemainderStorage on the Next_Remainder file.
     */
    private boolean isSwapped;                         // if isSwapped is true - new remainders are stored in next remainder storage.

    private Gson gson = new Gson();
    /**
     * Application context passed to every EncryptionSharedPreference and StoveEncrypt call; it is
     * null when the constructor was given null.
     */
    private Context context;

    /**
     * With a null context nothing is opened and all three storages stay null. The insert, purge,
     * read and remove methods then only log, do nothing or return empty results.
     */
    public StoveLogStorageManager(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext();
            eventStorage = this.context.getSharedPreferences("Stove_Event_Collector_Event", Context.MODE_PRIVATE);
            remainderStorage = this.context.getSharedPreferences("Stove_Event_Collector_Remainder", Context.MODE_PRIVATE);
            nextRemainderStorage = this.context.getSharedPreferences("Stove_Event_Collector_Next_Remainder", Context.MODE_PRIVATE);
            isSwapped = false;
        } else {
            CollectorLog.log(this, CollectorLog.LogLevel.DEBUG_LEVEL, "StoveLogStorageManager(Context) [Context is null]");
        }
    }

    /**
     * Returns a new map of the file's entries without null keys and without the encrypt_success
     * flag. String values are decrypted with StoveEncrypt.decryptByAES when the file's flag is
     * true and kept unchanged otherwise; other values are copied as they are. Example:
     * {encrypt_success=true, k1="x"} gives {k1=decryptByAES("x")}. The result is null for a null
     * SharedPreferences and an empty map when getAll yields null.
     */
    private Map<String, ?> getAllData(SharedPreferences sp) {
        if (sp == null) return null;

        Map<String, Object> res = null;
        Map<String, ?> tmp = null;

        if (sp.getAll() == null) {
            tmp = new HashMap<>();
        } else {
            tmp = sp.getAll();
        }

        res = new HashMap<>();
        Set<String> keys = tmp.keySet();
        for (String key : keys) {
            if (key == null) {
                continue;
            }
            Object obj = tmp.get(key);
            // Skipping the flag keeps it out of the key sets that the read methods parse as
            // records.
            if ("encrypt_success".equals(key)) {
                continue;
            }
            if (obj != null && obj instanceof String) {
                String origin = (String) obj;
                // The flag is read for each entry; the three purge methods set it to true after
                // clearing a file.
                if (sp.getBoolean("encrypt_success", false)) {
                    String temp = StoveEncrypt.decryptByAES(context, origin, "");
                    res.put(key, temp);
                } else {
                    res.put(key, origin);
                }
            } else {
                res.put(key, obj);
            }
        }

        return res;
    }

    /**
     * Deletes by the record's dateTime, the same key the insert methods write under. data must not
     * be null, and a null store makes this a no-op.
     */
    private synchronized void remove(SharedPreferences sp, StoveLogData data) {
        if (sp != null) sp.edit().remove(data.dateTime).apply();
    }

    public synchronized void insertEvent(StoveLogData data) {
        // Writes are dropped, with only a debug log, unless more than MINIMUM_FREE_SPACE
        // (104,857,600 bytes) is free. The other inserts and swapStorage use the same limit.
        if (StorageUtils.getFreeStorageSize() > StoveLogConstants.MINIMUM_FREE_SPACE) {
            if (eventStorage != null) {
                if (data != null) {
                    // Written by file name rather than through eventStorage, as Gson JSON under
                    // the record's dateTime key.
                    EncryptionSharedPreference.putString(context, "Stove_Event_Collector_Event", data.dateTime, gson.toJson(data));
                } else {
                    CollectorLog.log(this, CollectorLog.LogLevel.DEBUG_LEVEL, "insertEvent(StoveLogData) [StoveLogData is null]");
                }
            } else {
                CollectorLog.log(this, CollectorLog.LogLevel.DEBUG_LEVEL, "insertEvent(StoveLogData) [Event Storage is null]");
            }
        } else {
            CollectorLog.log(this, CollectorLog.LogLevel.DEBUG_LEVEL, "insertEvent(StoveLogData) [Cannot insert data not enough free space(" + StorageUtils.getFreeStorageSize() + " left)]");
        }
    }

    /**
     * Writes go to whichever file remainderStorage currently holds: the Remainder file before any
     * swap, and the Next_Remainder file after an odd number of swaps.
     */
    public synchronized void insertRemainder(StoveLogData data) {
        if (StorageUtils.getFreeStorageSize() > StoveLogConstants.MINIMUM_FREE_SPACE) {
            if (remainderStorage != null) {
                if (data != null) {
                    if (isSwapped) {
                        EncryptionSharedPreference.putString(context, "Stove_Event_Collector_Next_Remainder", data.dateTime, gson.toJson(data));
                    } else {
                        EncryptionSharedPreference.putString(context, "Stove_Event_Collector_Remainder", data.dateTime, gson.toJson(data));
                    }
                } else {
                    CollectorLog.log(this, CollectorLog.LogLevel.DEBUG_LEVEL, "insertRemainder(StoveLogData) [StoveLogData is null]");
                }
            } else {
                CollectorLog.log(this, CollectorLog.LogLevel.DEBUG_LEVEL, "insertRemainder(StoveLogData) [Remainder Storage is null]");
            }
        } else {
            CollectorLog.log(this, CollectorLog.LogLevel.DEBUG_LEVEL, "insertRemainder(StoveLogData) [Cannot insert data not enough free space(" + StorageUtils.getFreeStorageSize() + " left)]");
        }
    }

    /**
     * Uses the same file choice as the single-record overload for each element. An empty list
     * writes nothing, and a null list is only logged.
     */
    public synchronized void insertRemainder(List<StoveLogData> list) {
        if (StorageUtils.getFreeStorageSize() > StoveLogConstants.MINIMUM_FREE_SPACE) {
            if (remainderStorage != null) {
                if (list != null) {
                    for (StoveLogData data : list) {
                        if (isSwapped) {
                            EncryptionSharedPreference.putString(context, "Stove_Event_Collector_Next_Remainder", data.dateTime, gson.toJson(data));
                        } else {
                            EncryptionSharedPreference.putString(context, "Stove_Event_Collector_Remainder", data.dateTime, gson.toJson(data));
                        }
                    }
                } else {
                    CollectorLog.log(this, CollectorLog.LogLevel.DEBUG_LEVEL, "insertRemainder(List<StoveLogData>) [StoveLogData is null]");
                }
            } else {
                CollectorLog.log(this, CollectorLog.LogLevel.DEBUG_LEVEL, "insertRemainder(List<StoveLogData>) [Remainder Storage is null]");
            }
        } else {
            CollectorLog.log(this, CollectorLog.LogLevel.DEBUG_LEVEL, "insertRemainder(List<StoveLogData>) [Cannot insert data not enough free space(" + StorageUtils.getFreeStorageSize() + " left)]");
        }
    }

    /**
     * Clears the file first and sets encrypt_success to true second. Because the flag goes in a
     * later commit, the clear does not remove it, and getAllData decrypts string values that are
     * stored afterwards.
     */
    public synchronized void purgeEvent() {
        if (eventStorage != null) {
            eventStorage.edit().clear().apply();
            eventStorage.edit().putBoolean("encrypt_success", true).apply();
        }
    }

    /**
     * Same clear-then-flag sequence as purgeEvent, applied to whichever file nextRemainderStorage
     * holds right now.
     */
    public synchronized void purgeNextRemainder() {
        if (nextRemainderStorage != null) {
            nextRemainderStorage.edit().clear().apply();
            nextRemainderStorage.edit().putBoolean("encrypt_success", true).apply();
        }
    }

    /**
     * Same clear-then-flag sequence, applied to whichever file remainderStorage holds right now.
     */
    public synchronized void purgeRemainder() {
        if (remainderStorage != null) {
            remainderStorage.edit().clear().apply();
            remainderStorage.edit().putBoolean("encrypt_success", true).apply();
        }
    }

    /**
     * Returns all stored events in TreeSet key order, which is string order of the dateTime keys.
     * Entries that fail to parse are logged and skipped, and a null store gives an empty list.
     */
    public List<StoveLogData> readEvent() {
        List<StoveLogData> list = new ArrayList<>();
        if (eventStorage != null) {
            Map<String, ?> events = getAllData(eventStorage);
            if (events != null) {
                Set<String> event_keys = new TreeSet<>(events.keySet());
                for (String key : event_keys) {
                    try {
                        if (StoveUtils.isNull(key)) {
                            continue;
                        }

                        // Values arrive already decrypted from getAllData, unlike the remainder
                        // readers, which re-read each key through EncryptionSharedPreference.
                        String str = (String) events.get(key);
                        list.add(gson.fromJson(str, StoveLogData.class));
                    } catch (JsonSyntaxException e) {
                        StoveLogger.e(TAG, e.getMessage(), e);
                    } catch (Exception e) {
                        StoveLogger.e(TAG, e.getMessage(), e);
                    }
                }
            }
        } else {
            CollectorLog.log(this, CollectorLog.LogLevel.DEBUG_LEVEL, "read(SharedPreferences) [Storage is null]");
        }

        return list;
    }

    /**
     * Keys are listed from nextRemainderStorage, but each value is fetched by file name, choosing
     * the file that nextRemainderStorage holds under the current isSwapped value.
     */
    public List<StoveLogData> readNextRemainder() {
        List<StoveLogData> list = new ArrayList<>();
        if (nextRemainderStorage != null) {
            Map<String, ?> remainders = getAllData(nextRemainderStorage);
            if (remainders != null) {
                Set<String> remainder_keys = new TreeSet<>(remainders.keySet());
                for (String key : remainder_keys) {
                    try {
                        if (StoveUtils.isNull(key)) {
                            continue;
                        }

                        String str = null;

                        //After a swap the storage objects refer to each other's files
                        if (isSwapped) {
                            str = EncryptionSharedPreference.getString(context, "Stove_Event_Collector_Remainder", key, "");
                        } else {
                            str = EncryptionSharedPreference.getString(context, "Stove_Event_Collector_Next_Remainder", key, "");
                        }

                        list.add(gson.fromJson(str, StoveLogData.class));
                    } catch (JsonSyntaxException e) {
                        StoveLogger.e(TAG, e.getMessage(), e);
                    } catch (Exception e) {
                        StoveLogger.e(TAG, e.getMessage(), e);
                    }
                }
            }
        } else {
            CollectorLog.log(this, CollectorLog.LogLevel.DEBUG_LEVEL, "read(SharedPreferences) [Storage is null]");
        }

        return list;
    }

    /**
     * Loads the current remainder store into a new queue in key order. Any record that throws
     * while being read, parsed or offered is logged as a warning and left out.
     */
    public LinkedBlockingQueue<StoveLogData> readRemainderQueue() {
        LinkedBlockingQueue<StoveLogData> queue = new LinkedBlockingQueue<>();
        if (remainderStorage != null) {
            Map<String, ?> remainders = getAllData(remainderStorage);
            if (remainders != null) {
                Set<String> remainder_keys = new TreeSet<>(remainders.keySet());
                for (String key : remainder_keys) {
                    try {
                        if (StoveUtils.isNull(key)) {
                            continue;
                        }

                        String str = null;

                        //After a swap the storage objects refer to each other's files
                        if (isSwapped) {
                            str = EncryptionSharedPreference.getString(context, "Stove_Event_Collector_Next_Remainder", key, "");
                        } else {
                            str = EncryptionSharedPreference.getString(context, "Stove_Event_Collector_Remainder", key, "");
                        }

                        StoveLogData logData = gson.fromJson(str, StoveLogData.class);
                        queue.offer(logData);
                    } catch (Exception e) {
                        StoveLogger.w(TAG, e.getMessage(), e);
                    }
                }
            }
        } else {
            CollectorLog.log(this, CollectorLog.LogLevel.DEBUG_LEVEL, "readRemainderQueue(SharedPreferences) [Remainder Storage is null]");
        }

        return queue;
    }

    public synchronized void removeEvent(StoveLogData data) {
        remove(eventStorage, data);
    }

    /**
     * Removes from the file remainderStorage holds right now; after a swap, that is the file that
     * received the last batch.
     */
    public synchronized void removeRemainder(StoveLogData data) {
        remove(remainderStorage, data);
    }

    /**
     * Replaces the remainder store's contents with list. Example: with isSwapped false and two
     * records, both are written to the Next_Remainder file, remainderStorage then points at that
     * file, isSwapped becomes true and the Remainder file is purged. A null or empty list purges
     * the current remainder store without a swap, and too little free space changes nothing.
     */
    public synchronized void swapStorage(List<StoveLogData> list) {
        if (StorageUtils.getFreeStorageSize() > StoveLogConstants.MINIMUM_FREE_SPACE) {
            if (list != null && !list.isEmpty()) {
                for (StoveLogData data : list) {
                    //Write into the storage that is currently the next remainder storage
                    if (isSwapped) {
                        EncryptionSharedPreference.putString(context, "Stove_Event_Collector_Remainder", data.dateTime, gson.toJson(data));
                    } else {
                        EncryptionSharedPreference.putString(context, "Stove_Event_Collector_Next_Remainder", data.dateTime, gson.toJson(data));
                    }
                }

                //Swap storage
                SharedPreferences temp = remainderStorage;
                remainderStorage = nextRemainderStorage;
                nextRemainderStorage = temp;

                // Flipping keeps the file names chosen by insertRemainder and the readers in step
                // with the exchanged references.
                isSwapped = !isSwapped;

                //Purge the previous remainder storage, now held as nextRemainderStorage
                purgeNextRemainder();
            } else {
                purgeRemainder();
            }
        } else {
            CollectorLog.log(this, CollectorLog.LogLevel.DEBUG_LEVEL, "Cannot insert data not enough free space(" + StorageUtils.getFreeStorageSize() + " left)");
        }
    }
}

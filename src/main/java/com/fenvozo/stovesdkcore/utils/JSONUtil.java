/*
 * Converts between Android Bundles, Parcelables and org.json objects, and offers null-tolerant put
 * helpers for building result objects. Bundle-to-JSON conversion dispatches on each value's type.
 * Nested Bundles are flattened one level by the shallow Bundle overload. Other Parcelables are
 * read through their public getter methods, and lists are converted element by element.
 * JSON-to-Bundle conversion recurses fully into nested objects and into arrays of objects. Most
 * methods log a failing entry through StoveLogger and then skip it or store it blank, so the rest
 * of the conversion continues.
 */
package com.fenvozo.stovesdkcore.utils;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtil {

  public static final String   TAG = "JSONUtil";

  /**
   * Converts a Bundle to a JSONObject.
   */
  public static JSONObject getBundleToJson(final Bundle b)
      throws JSONException {
    JSONObject jsonObject = new JSONObject();
    final Set<String> s = b.keySet();

    String key;
    Object obj;
    Iterator<String> it = null;

    it = s.iterator();
    while (it.hasNext()) {
      key = it.next();
      obj = b.get(key);

      // Bundle is tested before Parcelable because Bundle implements Parcelable. Swapping the
      // order would send nested Bundles through getter reflection instead.
      if (obj instanceof Bundle) {
        jsonObject.put(key, getJsonToBundle((Bundle) obj));
      } else if (obj instanceof Parcelable) {
        jsonObject.put(key, getBundleToParcelable((Parcelable) obj));
      } else if (obj instanceof ArrayList<?>) {
        // Bundle elements take the shallow Bundle path, other Parcelables go through getter
        // reflection, and any other element is stored as-is.
        ArrayList<?> pList = (ArrayList<?>) obj;
        JSONArray array = new JSONArray();

        for (int i = 0; i < pList.size(); i++) {
          Object parcelable = pList.get(i);

          if (parcelable instanceof Bundle) {
            array.put(getJsonToBundle((Bundle) parcelable));
          } else if (parcelable instanceof Parcelable) {
            array.put(getBundleToParcelable((Parcelable) parcelable));
          } else {
            array.put(parcelable);
          }
        }

        jsonObject.put(key, array);
      } else {
        // Any other value, including null, is put directly. A null value removes the key, and a
        // JSONException from put propagates to the caller because this loop has no catch.
        jsonObject.put(key, obj);
      }
    }

    return jsonObject;
  }

  /**
   * Reads a Parcelable through every public method whose name contains "get", except getClass,
   * invoking each with no arguments. The key is the method name lowercased with every "get"
   * removed, so getOrderId becomes "orderid". If invoke fails, for example on a method that needs
   * arguments, the failure is logged and the key is stored as an empty string.
   */
  public static JSONObject getBundleToParcelable(final Parcelable obj)
      throws JSONException {
    JSONObject jsonObject = new JSONObject();
    String key;
    Object method;
    Object val;

    for (Method m : obj.getClass().getMethods()) {
      if (!m.getName().contains("get") || m.getName().equals("getClass"))
        continue;

      key = m.getName().toLowerCase().replace("get", "");
      method = m;

      try {
        val = ((Method) method).invoke(obj);
        jsonObject.put(key, val);
      } catch (Exception e) {
        StoveLogger.w(TAG, e.getMessage(), e);

        val = "";
        jsonObject.put(key, val);
      }
    }

    return jsonObject;
  }

  /**
   * Adds return_code and return_message to the given object, creating a new object when it is
   * null, and returns it. An existing key of either name is overwritten.
   */
  public static JSONObject getJSONObject(JSONObject jsonObject,
      int return_code, String return_message) {
    if (null == jsonObject)
      jsonObject = new JSONObject();

    try {
      jsonObject.put("return_code", return_code);
      jsonObject.put("return_message", return_message);
    } catch (Exception e) {
      StoveLogger.w(TAG, e.getMessage(), e);
    }

    return jsonObject;
  }

  /**
   * Recursively converts a JSONObject to a Bundle. Nested objects become Bundles stored as
   * Parcelables, arrays become an ArrayList of Bundles, and scalars use the matching typed put. An
   * object with no keys returns an empty Bundle, because names() is null then.
   */
  public static Bundle getJsonToBundle(JSONObject json)
      throws JSONException, UnsupportedEncodingException {
    Bundle bundle = new Bundle();
    String key = null;
    Object val;
    JSONArray jsons;
    JSONObject pJobj;
    ArrayList<Bundle> bList;
    Bundle b;
    JSONArray names = json.names();
    if (names == null)
      return bundle;

    for (int i = 0; i < names.length(); i++) {
      // Each key has its own try, so a failing entry is logged and the remaining keys are still
      // converted.
      try {
        key = names.getString(i);
        val = json.get(key);

        // Empty strings are dropped rather than stored. JSONObject.NULL matches no branch and is
        // also left out.
        if (val instanceof String) {
          if (!"".equals(val))
            bundle.putString(key, (String) val);
        } else if (val instanceof Integer) {
          bundle.putInt(key, (Integer) val);
        } else if (val instanceof Long) {
          bundle.putLong(key, (Long) val);
        } else if (val instanceof Float) {
          bundle.putFloat(key, (Float) val);
        } else if (val instanceof Double) {
          bundle.putDouble(key, (Double) val);
        } else if (val instanceof Boolean) {
          bundle.putBoolean(key, (Boolean) val);
        } else if (val instanceof JSONObject) {
          bundle.putParcelable(key, JSONUtil.getJsonToBundle((JSONObject) val));
        } else if (val instanceof JSONArray) {
          jsons = (JSONArray) val;
          bList = new ArrayList<Bundle>();

          for (int j = 0; j < jsons.length(); j++) {
            // only object entries are converted; other entries are skipped
            if (jsons.get(j) instanceof JSONObject) {
              pJobj = jsons.getJSONObject(j);
              b = JSONUtil.getJsonToBundle(pJobj);

              bList.add(b);
            }
          }
          // An array with no object entries still stores an empty list under its key. For example,
          // [1, 2] becomes an empty ArrayList.
          bundle.putParcelableArrayList(key, bList);
        }
      } catch (Exception e) {
        StoveLogger.w(TAG, e.getMessage(), e);
      }
    }

    return bundle;
  }

  /**
   * Shallow conversion: each Bundle value is put as-is, with no recursion into nested Bundles,
   * lists or Parcelables. A value that put rejects is logged and its key is left out.
   */
  public static JSONObject getJsonToBundle(Bundle b) {
    JSONObject obj = new JSONObject();

    final Set<String> s = b.keySet();
    String str;
    Iterator<String> it = null;

    it = s.iterator();
    while (it.hasNext()) {
      str = it.next();
      try {
        obj.put(str, b.get(str));
      } catch (JSONException e) {
        StoveLogger.w(TAG, e.getMessage(), e);
      }
    }

    return obj;
  }

  /**
   * A null target is replaced by a new JSONObject, and that object is the one returned, so callers
   * must keep the return value. Failures, such as a NaN or infinite double, are logged and leave
   * the object unchanged.
   */
  public static JSONObject put(JSONObject jsonObject, String name,
      double value) {
    if (null == jsonObject)
      jsonObject = new JSONObject();

    try {
      jsonObject.put(name, value);
    } catch (Exception e) {
      StoveLogger.w(TAG, e.getMessage(), e);
    }

    return jsonObject;
  }

  public static JSONObject put(JSONObject jsonObject, String name, int value) {
    if (null == jsonObject)
      jsonObject = new JSONObject();

    try {
      jsonObject.put(name, value);
    } catch (Exception e) {
      StoveLogger.w(TAG, e.getMessage(), e);
    }

    return jsonObject;
  }

  public static JSONObject put(JSONObject jsonObject, String name, long value) {
    if (null == jsonObject)
      jsonObject = new JSONObject();

    try {
      jsonObject.put(name, value);
    } catch (Exception e) {
      StoveLogger.w(TAG, e.getMessage(), e);
    }

    return jsonObject;
  }

  public static JSONObject put(JSONObject jsonObject, String name,
      String value) {
    if (null == jsonObject)
      jsonObject = new JSONObject();

    try {
      jsonObject.put(name, value);
    } catch (Exception e) {
      StoveLogger.w(TAG, e.getMessage(), e);
    }

    return jsonObject;
  }

  public static JSONObject put(JSONObject jsonObject, String name,
      JSONObject value) {
    if (null == jsonObject)
      jsonObject = new JSONObject();

    try {
      jsonObject.put(name, value);
    } catch (Exception e) {
      StoveLogger.w(TAG, e.getMessage(), e);
    }

    return jsonObject;
  }

  public static JSONObject put(JSONObject jsonObject, String name,
      final boolean value) {
    if (null == jsonObject)
      jsonObject = new JSONObject();

    try {
      jsonObject.put(name, value);
    } catch (Exception e) {
      StoveLogger.w(TAG, e.getMessage(), e);
    }

    return jsonObject;
  }

  /**
   * Copies JSON values into the entity's setters. For each key, every public method whose
   * lowercased name equals "set" plus the key is invoked with the raw JSON value. Only lowercase
   * keys can match: "orderid" calls setOrderId, while "orderId" matches nothing.
   */
  public static void setModelToJson(Object entity, JSONObject json) {
    Method[] methods = entity.getClass().getMethods();
    JSONArray names = json.names();
    if (names == null)
      return;

    for (int i = 0; i < names.length(); i++) {
      try {
        String key = names.getString(i);

        // The try wraps the whole method scan for one key. A setter that throws, for example on a
        // parameter type mismatch, ends that key, and the loop moves on to the next one.
        for (Method m : methods) {
          if (m.getName().toLowerCase().equals("set" + key)) {
            m.invoke(entity, json.get(key));
          }
        }
      } catch (Exception e) {
      }
    }
  }

}

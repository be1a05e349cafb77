package com.fenvozo.stovesdkcore.stovevalue;

import android.content.Context;
import android.text.TextUtils;

import com.fenvozo.stovesdkcore.data.StoveShare;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 주요 역할
 * 1. getValue : SDK 로컬 스토리지 값 조회 리턴
 * 2. removeValue : SDK 로컬 스토리지 값 영구 삭제
 * 3. setValue : SDK 로컬 스토리지 값 영구 저장(선택 필요한 경우 덮어쓰기 가능)
 */
public class StoveValueManager {
	private static final String TAG = "StoveValueManager";
	/**
	 * 0 is success, 39002 means required fields are absent, and 39400-39404 name the specific
	 * failure.
	 */
	private final int SUCCESS = 0;
	private final int INVALID_PARAMS = 39002;
	private final int INVALID_KEY = 39400;
	private final int INVALID_VALUE = 39401;
	private final int ALREADY_EXIST_KEY = 39402;
	private final int NOT_EXIST_KEY = 39403;
	private final int INVALID_CONTEXT = 39404;
	private final String MSG_SUCCESS = "Success";
	private final String MSG_INVALID_PARAMS = "Invalid Params";
	private final String MSG_INVALID_KEY = "Invalid Key";
	private final String MSG_INVALID_VALUE = "Invalid Value";
	private final String MSG_ALREADY_EXIST_KEY = "Already Exist Key";
	private final String MSG_NOT_EXIST_KEY = "Not Exist Key";
	private final String MSG_INVALID_CONTEXT = "Invalid Context";
	private final String KEY = "key";
	private final String VALUE = "value";

	private Context context;

	public StoveValueManager(Context context) {
		this.context = context;
	}

	private boolean isEmptyString(String string) {
		return TextUtils.isEmpty(string);
	}

	/*
	*
	*   해당 key 값과 일치하는 로컬 스토리지 data 가 존재하면 true, 그렇지 않다면 false 를 리턴한다
	*
	* */
	private boolean isExistKey(String key) {
		// A null or empty key is reported as absent without reading storage.
		boolean existsKey = false;

		if (!TextUtils.isEmpty(key)) {
			existsKey = StoveShare.containKeyCheck(context, key);
		}

		return existsKey;
	}

	/**
	 * Checks presence only: both "key" and "value" must exist. Their types are checked separately
	 * by isValidKey and isValidValue.
	 */
	private boolean isValidFormat(JSONObject params) {
		boolean isValidFormat = false;

		if (params == null) { //Base Input (params:null)
			return isValidFormat;
		}

		if (params.has(KEY) == false) { //Base Input (without key)
			return isValidFormat;
		}

		if (params.has(VALUE) == false) { //Base Input (without value)
			return isValidFormat;
		}

		isValidFormat = true;

		return isValidFormat;
	}

	private boolean isValidKey(JSONObject params) {

		if (params != null) {
			try {
				Object key = params.get(KEY);

				// Only a non-empty String passes. A number such as 5, or JSON null, fails even
				// though has(KEY) was true.
				if (key != null && key instanceof String) {
					String strKey = (String) key;
					if (isEmptyString(strKey) == false) {
						return true;
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return false;
	}

	private boolean isValidValue(JSONObject params) {

		if (params != null) {
			try {
				Object value = params.get(VALUE);

				// The value must be a String. An empty "" is accepted, but a number or JSON null
				// is not.
				if (value != null && value instanceof String) {
					return true;
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return false;
	}

	// 로컬 스토리지 값을 읽어서 제공해주는 역할을 담당
	public StoveValueResult getValue(JSONObject storeValueData) {
		// The order sets the error code: an absent key gives 39002, and a non-string or empty key
		// gives 39400.
		boolean hasKey = storeValueData != null && storeValueData.has(KEY);

		if (hasKey == false) { //Base Input (no params:{})
			return new StoveValueResult(INVALID_PARAMS, MSG_INVALID_PARAMS);
		}

		if (!isValidKey(storeValueData)) {    //key 값이 valid 해야 한다.
			return new StoveValueResult(INVALID_KEY, MSG_INVALID_KEY);
		}

		StoveValue storeValue = new StoveValue(storeValueData);
		String key = storeValue.getKey();

		String resultValue = "";

		// A stored value wins over "default", which is used only when nothing is stored. A default
		// of "" still counts as found.
		if (isExistKey(key)) {
			if (context != null) {
				resultValue = StoveShare.getValue(context, key);
			} else {
				return new StoveValueResult(INVALID_CONTEXT, MSG_INVALID_CONTEXT);
			}
		} else {
			//저장된 값이 없을 경우 default 값을 확인해본다.
			resultValue = storeValue.getDefault_value();

			if (resultValue == null) {
				return new StoveValueResult(NOT_EXIST_KEY, MSG_NOT_EXIST_KEY);
			}
		}

		StoveValueResult result = new StoveValueResult(SUCCESS, MSG_SUCCESS, key, resultValue);

		return result;
	}

	public StoveValueResult removeValue(JSONObject storeValueData) {
		boolean isExistsKey = storeValueData != null && storeValueData.has(KEY);

		if (isExistsKey == false) { //Base Input (no params:{})
			return new StoveValueResult(INVALID_PARAMS, MSG_INVALID_PARAMS);
		}

		if (!isValidKey(storeValueData)) {
			return new StoveValueResult(INVALID_KEY, MSG_INVALID_KEY);
		}

		StoveValue storeValue = new StoveValue(storeValueData);
		String key = storeValue.getKey();

		// The result carries 1 when a stored value was removed and 0 when none existed. Both cases
		// return SUCCESS.
		int removeValue = 1;

		if (isExistKey(key)) {
			if (context != null) {
				StoveShare.removeValue(context, key);
			} else {
				return new StoveValueResult(INVALID_CONTEXT, MSG_INVALID_CONTEXT);
			}
		} else {
			//이미 존재하지 않기 때문에 기존 값이 없었음(0)을 넘기기만 한다.
			removeValue = 0;
		}

		StoveValueResult result = new StoveValueResult(SUCCESS, MSG_SUCCESS, key, removeValue);

		return result;
	}

	//key - value 값을 세팅해준다.
	public StoveValueResult setValue(JSONObject storeValueData) {
		// Despite the name, true here means the input is rejected: it is null, or "key" or "value"
		// is missing.
		boolean isValidFormat = storeValueData == null ? true : !isValidFormat(storeValueData);

		if (isValidFormat) {    //Base Input (no params:{})
			return new StoveValueResult(INVALID_PARAMS, MSG_INVALID_PARAMS);
		}

		boolean isValidKey = isValidKey(storeValueData);
		boolean isValidValue = isValidValue(storeValueData);

		// The key is checked before the value, so input failing both checks reports 39400.
		if (isValidKey == false) {
			return new StoveValueResult(INVALID_KEY, MSG_INVALID_KEY);
		}

		if (isValidValue == false) {
			return new StoveValueResult(INVALID_VALUE, MSG_INVALID_VALUE);
		}

		StoveValue storeValue = new StoveValue(storeValueData);
		String key = storeValue.getKey();
		String stringValue = storeValue.getValue();
		boolean overwritable = storeValue.getOverwritable();
		boolean isExistKey = isExistKey(key);

		// overwritable defaults to true, so an existing key is replaced unless the caller
		// explicitly passes false.
		if (isExistKey && !overwritable) {    //이미 key가 존재하는데 overwritale이 false 값으로 설정되어 있으면 안된다.
			return new StoveValueResult(ALREADY_EXIST_KEY, MSG_ALREADY_EXIST_KEY);
		}

		if (context != null) {    //Save stored value
			StoveShare.setValue(context, key, stringValue);
		} else {
			return new StoveValueResult(INVALID_CONTEXT, MSG_INVALID_CONTEXT);
		}

		StoveValueResult result = new StoveValueResult(SUCCESS, MSG_SUCCESS, key, stringValue);

		return result;
	}
}

package com.fenvozo.stovesdkcore.stovevalue;

import com.fenvozo.stovesdkcore.models.BaseResult;

/**
 * Result of a StoveValueManager call: return code and message, and on success the key with its
 * value (the stored text for get and set; 1 or 0 for remove, whether a value was removed).
 * api_id and request_id are set by the caller.
 */
public class StoveValueResult extends BaseResult {
	private String key;
	private Object value;

	public StoveValueResult(int return_code, String return_message) {
		super(return_code, return_message);
	}

	public StoveValueResult(int return_code, String return_message, String key, Object value) {
		super(return_code, return_message);
		this.key = key;
		this.value = value;
	}
}

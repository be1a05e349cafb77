package com.fenvozo.stovesdkcore.stovevalue;

import org.json.JSONObject;

/**
 * 이 객체는 1개의 StoveValue 의 정보를 담아두는 객체로 사용된다.
 * 이 객체는 JSONObject 를 사용하여 생성될수 있으며 아래 주석을 참고하여
 * 해당 변수에 알맞는 값이 넘어오도록 한다.
 *
 *
 * */

public class StoveValue {
	/**
	 * 로컬 스토리지 key 값
	 * 필수로 input 값을 가져야 하며 일치하는 로컬 스토리지 값과 default 값이 없는경우
	 * 에러로 return 되고 값 조회가 되지 않는다.
	 *
	 * */

	private String key;


	/**
	 * 로컬 스토리지 value 값
	 *
	 * **/
	private String value;

	/**
	 * 해당 파라메터가 true 인 경우에는 기존에 사용 중인 로컬 스토리지 값이 있어도
	 * 값을 덮어쓰기 한다.
	 * 해당 파라메터가 false 인경우 기존 로컬스토리지값이 있는경우에는 에러 값을 return 하며
	 * 덮어쓰기가 되지 않는다.
	 * 즉 해당 파라메터가 false 인 경우에는 로컬 스토리지 값이 유일하게 유지된다.
	 *
	 * **/
	private boolean overwritable;

	/**
	 * 저장된 로컬 스토리지 값이 없는경우 값 조회 시 대신 돌려주는 기본 값.
	 * 지정되지 않으면 null.
	 *
	 * */

	private String default_value;

	/**
	 * A missing "key" or "value" becomes "" through optString, and a missing "overwritable" means
	 * true. A missing "default" stays null, which getValue treats as having no default.
	 */
	public StoveValue(JSONObject storeValueInfo) {

		key = storeValueInfo.optString("key");
		value = storeValueInfo.optString("value");
		overwritable = storeValueInfo.optBoolean("overwritable", true);
		default_value = storeValueInfo.optString("default", null);
	}

	public String getDefault_value() {
		return default_value;
	}

	public String getKey() {
		return key;
	}

	public boolean getOverwritable() {
		return overwritable;
	}

	public String getValue() {
		return value;
	}
}

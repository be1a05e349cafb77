/*
 * Holds the auth code, order id and payload from a MyCard order result. Gson maps the JSON key
 * auth_code onto authCode.
 */
package com.fenvozo.stovesdkcore.models.billing;

import com.google.gson.annotations.SerializedName;

public class MyCardOrderResultContext {

	/**
	 * The key here is lower-case auth_code, while OrderResultContext reads "AuthCode" for the same
	 * field name.
	 */
	@SerializedName("auth_code") private String authCode;
	private String order_id;
	private String payload;

	public String getAuthCode() {
		return authCode;
	}

	public String getOrderID() {
		return order_id;
	}

	public String getPayload() {
		return payload;
	}

	public void setAuthCode(final String authCode) {
		this.authCode = authCode;
	}

	public void setOrderID(final String order_id) {
		this.order_id = order_id;
	}

	public void setPayload(final String payload) {
		this.payload = payload;
	}
}

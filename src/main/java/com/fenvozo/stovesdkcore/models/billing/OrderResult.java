package com.fenvozo.stovesdkcore.models.billing;

import com.fenvozo.stovesdkcore.models.BaseResult;

/**
 * Reply of the order API: return code and message and the new order (order_id, payload) under
 * "context".
 */
public class OrderResult extends BaseResult {

	private OrderResultContext context;

	public OrderResult(final int httpCode, final String response) {
		super(httpCode, response);
	}

	public OrderResultContext getContext() {
		return context;
	}
}

package com.fenvozo.stovesdkcore.models.billing;

import com.fenvozo.stovesdkcore.models.BaseResult;

/**
 * Reply of the confirm-order APIs: return code and message and the confirmed order under
 * "context".
 */
public class ConfirmOrderResult extends BaseResult {

	private OrderResultContext context;

	public ConfirmOrderResult(final int httpCode, final String response) {
		super(httpCode, response);
	}

	public OrderResultContext getContext() {
		return context;
	}

	public void setContext(final OrderResultContext context) {
		this.context = context;
	}
}

/*
 * Extends BaseResult with a MyCardOrderResultContext that stays null until setContext is called.
 */
package com.fenvozo.stovesdkcore.models.billing;

import com.fenvozo.stovesdkcore.models.BaseResult;

public class MyCardOrderResult extends BaseResult {

	private MyCardOrderResultContext context;

	public MyCardOrderResult(final int httpCode, final String response) {
		super(httpCode, response);
	}

	public MyCardOrderResultContext getContext() {
		return context;
	}

	public void setContext(final MyCardOrderResultContext context) {
		this.context = context;
	}
}

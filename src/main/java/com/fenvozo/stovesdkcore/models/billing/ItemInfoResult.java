package com.fenvozo.stovesdkcore.models.billing;

import com.fenvozo.stovesdkcore.models.BaseResult;

/**
 * Reply of the item-info API: return code and message and the item under "context".
 */
public class ItemInfoResult extends BaseResult {

	private ItemInfoResultContext context;

	public ItemInfoResult(final int httpCode, final String response) {
		super(httpCode, response);
	}

	public ItemInfoResultContext getContext() {
		return context;
	}
}

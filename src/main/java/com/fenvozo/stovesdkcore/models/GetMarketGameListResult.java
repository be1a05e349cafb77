package com.fenvozo.stovesdkcore.models;

/**
 * Reply of the market item list API (context.item_info), and the payload sent on to the game
 * with api_id 15 or 41.
 */
public class GetMarketGameListResult extends BaseResult {
    private ItemContext context;

    public GetMarketGameListResult(int api_id, String request_id, int return_code, String return_message) {
        super(api_id, request_id, return_code, return_message);
    }

    public ItemContext getContext() {
        return context;
    }

    public void setContext(ItemContext context) {
        this.context = context;
    }
}

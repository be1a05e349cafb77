package com.fenvozo.stovesdkcore.models;

/**
 * Sent to the game when an SDK web page asks to buy an item ("purchaseItem" bridge call): the
 * item_id to purchase. No api call starts it; it always carries api_id 19, a number no invoke
 * case uses, and no request_id.
 */
public class PurchaseWebShopResult extends BaseResult {
    private String item_id;

    public PurchaseWebShopResult(int return_code, String return_message, String item_id) {
        super(19, null, return_code, return_message);
        this.item_id = item_id;
    }
}

/*
 * Holds the six purchase values, each a String set through its own setter; there are no getters
 * here, and any field left unset stays null.
 */
package com.fenvozo.stovelog.model.data;

/**
 * The action parameters of a purchase event, written under the StoveLogConstants.Param names.
 */
public class PurchaseInfo {
    private String purchase_type;
    private String item_id;
    private String item_name;
    private String cash_type;
    /**
     * Price is kept as text, so its format is whatever the caller passes.
     */
    private String price;
    private String currency;

    public void setCash_type(String cash_type) {
        this.cash_type = cash_type;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPurchase_type(String purchase_type) {
        this.purchase_type = purchase_type;
    }
}

/*
 * Builds a purchase Event: the base event gets action type "purchase", action parameters made from
 * the purchase fields, and optional caller JSON under "extra".
 */
package com.fenvozo.stovelog.model.builder;

import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.fenvozo.stovelog.model.data.ActionInfo;
import com.fenvozo.stovelog.model.data.Event;
import com.fenvozo.stovelog.model.data.PurchaseInfo;

public class PurchaseLogBuilder extends BaseLogBuilder {

    private String purchaseType = null;
    private String itemId = null;
    private String itemName = null;
    private String cashType = null;
    private String price = null;
    private String currency = null;
    private String purchaseData = null; //JSON format string of purchase_data

    /**
     * The purchase fields, each "" when unset, are turned into a JsonObject through Gson and
     * replace the action parameters outright. Values added with putActionParam or setActionParam
     * therefore do not reach the result. purchaseData is added under "extra" only if Gson parses
     * it; on a JsonSyntaxException the key is left out and nothing is logged.
     */
    public Event build() {
        Event event = super.build();

        PurchaseInfo pi = new PurchaseInfo();
        pi.setPurchase_type((purchaseType == null) ? "" : purchaseType);
        pi.setItem_id((itemId == null) ? "" : itemId);
        pi.setItem_name((itemName == null) ? "" : itemName);
        pi.setCash_type((cashType == null) ? "" : cashType);
        pi.setPrice((price == null) ? "" : price);
        pi.setCurrency((currency == null) ? "" : currency);

        // Comes from the base build, which uses the ActionInfo given through setAction when there
        // is one, so that object receives the purchase type and parameters.
        ActionInfo ai = event.getAction_info();
        ai.setAction_type("purchase");
        ai.setAction_param(gson.fromJson(gson.toJson(pi), JsonObject.class));

        if (purchaseData != null && purchaseData.trim().length() > 0) {
            try {
                ai.getAction_param().add("extra", gson.fromJson(purchaseData, JsonObject.class));
            } catch (JsonSyntaxException e) {
            }
        }
        event.setAction_info(ai);
        return event;
    }

    public PurchaseLogBuilder setCashType(String cashType) {
        this.cashType = cashType;
        return this;
    }

    public PurchaseLogBuilder setCurrency(String currency) {
        this.currency = currency;
        return this;
    }

    public PurchaseLogBuilder setItemId(String itemId) {
        this.itemId = itemId;
        return this;
    }

    public PurchaseLogBuilder setItemName(String itemName) {
        this.itemName = itemName;
        return this;
    }

    public PurchaseLogBuilder setPrice(String price) {
        this.price = price;
        return this;
    }

    public PurchaseLogBuilder setPurchaseData(String purchaseData) {
        this.purchaseData = purchaseData;
        return this;
    }

    public PurchaseLogBuilder setPurchaseType(String purchaseType) {
        this.purchaseType = purchaseType;
        return this;
    }
}

package com.fenvozo.stovesdkcore.models;

/**
 * Request body that stores a paid ONE store subscription: the order id and the product's status
 * code, start and end dates as the store reports them.
 */
public class SubscribeInfoEntity {
    private String order_id;
    private String status_code;
    private String start_date;
    private String end_date;

    public SubscribeInfoEntity(String order_id, String status_code, String start_date, String end_date) {
        this.order_id = order_id;
        this.status_code = status_code;
        this.start_date = start_date;
        this.end_date = end_date;
    }
}

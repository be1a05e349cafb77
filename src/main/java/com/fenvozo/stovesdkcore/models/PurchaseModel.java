/*
 * Result object for a purchase call that adds an order id and a payload string to what BaseResult
 * keeps.
 */
package com.fenvozo.stovesdkcore.models;

public class PurchaseModel extends BaseResult {
    
    private String order_id;
    private String payload;
    
    /**
     * Both constructors without a resultCode argument pass 5 to BaseResult. This one leaves
     * order_id null.
     */
    public PurchaseModel(String resultMessage, int code, String message, String payload) {
        super(5, resultMessage, code, message);
        this.payload = payload;
    }
    
    public PurchaseModel(String resultMessage, int code, String message, String order_id, String payload) {
        super(5, resultMessage, code, message);
        this.order_id = order_id;
        this.payload = payload;
    }
    
    /**
     * Leaves order_id and payload null until the setters run.
     */
    public PurchaseModel(int resultCode, String resultMessage, int code, String message) {
        super(resultCode, resultMessage, code, message);
    }
    
    public PurchaseModel(int resultCode, String resultMessage, int code, String message, String order_id, String payload) {
        super(resultCode, resultMessage, code, message);
        this.order_id = order_id;
        this.payload = payload;
    }
    
    public String getOrderId() {
        return order_id;
    }
    
    public String getPayload() {
        return payload;
    }
    
    public void setOrderId(String order_id) {
        this.order_id = order_id;
    }
    
    public void setPayload(String payload) {
        this.payload = payload;
    }
}

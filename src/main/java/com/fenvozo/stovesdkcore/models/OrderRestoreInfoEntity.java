/*
 * Holds one order's restore data, with the buyer's nickname number, request and order ids, market
 * item id and type, auth code, payload, item id and the receiver and sender numbers. The fields
 * have package access, so classes in this package can set them without the setters. Gson's
 * annotation maps authCode to the JSON key "AuthCode".
 */
package com.fenvozo.stovesdkcore.models;

import com.google.gson.annotations.SerializedName;

public class OrderRestoreInfoEntity {
    /**
     * Starts at -1 rather than 0, so an instance built through the no-argument constructor whose
     * timestamp is never set reads back -1.
     */
    long purchaseTimestamp = -1;
    long nickNameNo;
    String requestId;
    String marketItemId;
    String marketItemType;
    String orderId;
    /**
     * Gson reads and writes this field under the key "AuthCode" whatever naming policy applies to
     * the other fields, so renaming the Java field leaves the JSON key unchanged.
     */
    @SerializedName("AuthCode")
    String authCode;
    String payload;
    String itemId;
    long receiverMemberNo;
    long receiverNickNameNo;
    long senderNickNameNo;

    public String getAuthCode() {
        return authCode;
    }

    public String getItemId() {
        return itemId;
    }

    public String getMarketItemId() {
        return marketItemId;
    }

    public String getMarketItemType() {
        return marketItemType;
    }

    public long getNickNameNo() {
        return nickNameNo;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPayload() {
        return payload;
    }

    public long getPurchaseTimestamp() {
        return purchaseTimestamp;
    }

    public long getReceiverMemberNo() {
        return receiverMemberNo;
    }

    public long getReceiverNickNameNo() {
        return receiverNickNameNo;
    }

    public String getRequestId() {
        return requestId;
    }

    public long getSenderNickNameNo() {
        return senderNickNameNo;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setMarketItemId(String marketItemId) {
        this.marketItemId = marketItemId;
    }

    public void setMarketItemType(String marketItemType) {
        this.marketItemType = marketItemType;
    }

    public void setNickNameNo(long nickNameNo) {
        this.nickNameNo = nickNameNo;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public void setPurchaseTimestamp(long purchaseTimestamp) {
        this.purchaseTimestamp = purchaseTimestamp;
    }

    public void setReceiverMemberNo(long receiverMemberNo) {
        this.receiverMemberNo = receiverMemberNo;
    }

    public void setReceiverNickNameNo(long receiverNickNameNo) {
        this.receiverNickNameNo = receiverNickNameNo;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setSenderNickNameNo(long senderNickNameNo) {
        this.senderNickNameNo = senderNickNameNo;
    }
}

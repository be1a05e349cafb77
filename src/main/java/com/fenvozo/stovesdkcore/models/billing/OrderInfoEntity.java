/*
 * Holds the order state used while a purchase is processed: a receiver number, purchase form,
 * order and market ids, payload, price, currency, user id, purchase info and signature. rNo and
 * priceAmountMicros start at -1 and purchaseForm starts at PurchaseForm.Unknown, so none of these
 * reads as 0 or null before it is set. The other fields start null.
 */
package com.fenvozo.stovesdkcore.models.billing;

import com.fenvozo.stovesdkcore.models.PurchaseForm;

public class OrderInfoEntity {

	private long rNo = -1L;
	/**
	 * The default keeps getPurchaseForm from returning null on a fresh object, although
	 * setPurchaseForm accepts null.
	 */
	private PurchaseForm purchaseForm = PurchaseForm.Unknown;
	private String orderID;
	private String payload;
	/**
	 * A double that reads -1.0 until set, as in ConfirmOrderEntity.
	 */
	private double priceAmountMicros = -1;
	private String priceCurrencyCode;
	private String userId;
	private String purchaseInfo;
	private String marketOrderId;
	private String marketTokenId;
	private String signature;

	public String getMarketOrderId() {
		return marketOrderId;
	}

	public String getMarketTokenId() {
		return marketTokenId;
	}

	public String getOrderID() {
		return orderID;
	}

	public String getPayload() {
		return payload;
	}

	public double getPriceAmountMicros() {
		return priceAmountMicros;
	}

	public String getPriceCurrencyCode() {
		return priceCurrencyCode;
	}

	public PurchaseForm getPurchaseForm() {
		return purchaseForm;
	}

	public String getPurchaseInfo() {
		return purchaseInfo;
	}

	public String getSignature() {
		return signature;
	}

	public String getUserId() {
		return userId;
	}

	/**
	 * The accessor names getrNo and setrNo keep the field's lower-case r after get and set.
	 */
	public long getrNo() {
		return rNo;
	}

	public void setMarketOrderId(final String marketOrderId) {
		this.marketOrderId = marketOrderId;
	}

	public void setMarketTokenId(final String marketTokenId) {
		this.marketTokenId = marketTokenId;
	}

	public void setOrderID(final String orderID) {
		this.orderID = orderID;
	}

	public void setPayload(final String payload) {
		this.payload = payload;
	}

	public void setPriceAmountMicros(final double priceAmountMicros) {
		this.priceAmountMicros = priceAmountMicros;
	}

	public void setPriceCurrencyCode(final String priceCurrencyCode) {
		this.priceCurrencyCode = priceCurrencyCode;
	}

	public void setPurchaseForm(final PurchaseForm purchaseForm) {
		this.purchaseForm = purchaseForm;
	}

	public void setPurchaseInfo(final String purchaseInfo) {
		this.purchaseInfo = purchaseInfo;
	}

	public void setSignature(final String signature) {
		this.signature = signature;
	}

	public void setUserId(final String userId) {
		this.userId = userId;
	}

	public void setrNo(final long rNo) {
		this.rNo = rNo;
	}
}

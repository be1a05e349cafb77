/*
 * Carries the details sent to confirm an order, built on Response. These are the member and
 * nickname numbers, the order and market order and token ids, the signature and purchase info, and
 * the price amount and currency. The numeric fields start at -1, so a value that was never set
 * reads as -1 and not as a valid-looking 0.
 */
package com.fenvozo.stovesdkcore.models.billing;

import com.fenvozo.stovesdkcore.iab.mycard.Response;

public class ConfirmOrderEntity extends Response {
	/**
	 * member_no, nickname_no and their r_ counterparts each start at -1; code reading them must
	 * treat -1 as not set.
	 */
	private long member_no = -1;
	private long nickname_no = -1;
	private String order_id;
	private long r_member_no = -1;
	private long r_nickname_no = -1;
	private String from_code;
	private String signature;
	private String purchaseInfo;
	/**
	 * A double that also starts at -1, so an unset price reads as -1.0 rather than 0.0.
	 */
	private double priceAmountMicros = -1;
	private String priceCurrencyCode;
	/**
	 * The market order and token ids start null, and nothing here requires them to be set
	 * together.
	 */
	private String market_order_id;
	private String market_token_id;
	public String getFrom_code() {
		return from_code;
	}

	public String getMarket_order_id() {
		return market_order_id;
	}

	public String getMarket_token_id() {
		return market_token_id;
	}

	public long getMember_no() {
		return member_no;
	}

	public long getNickname_no() {
		return nickname_no;
	}

	public String getOrder_id() {
		return order_id;
	}

	public double getPriceAmountMicros() {
		return priceAmountMicros;
	}

	public String getPriceCurrencyCode() {
		return priceCurrencyCode;
	}

	public String getPurchaseInfo() {
		return purchaseInfo;
	}

	public long getR_member_no() {
		return r_member_no;
	}

	public long getR_nickname_no() {
		return r_nickname_no;
	}

	public String getSignature() {
		return signature;
	}

	public void setFrom_code(final String from_code) {
		this.from_code = from_code;
	}

	public void setMarket_order_id(final String market_order_id) {
		this.market_order_id = market_order_id;
	}

	public void setMarket_token_id(final String market_token_id) {
		this.market_token_id = market_token_id;
	}

	public void setMember_no(final long member_no) {
		this.member_no = member_no;
	}

	public void setNickname_no(final long nickname_no) {
		this.nickname_no = nickname_no;
	}

	public void setOrder_id(final String order_id) {
		this.order_id = order_id;
	}

	public void setPriceAmountMicros(final double priceAmountMicros) {
		this.priceAmountMicros = priceAmountMicros;
	}

	public void setPriceCurrencyCode(final String priceCurrencyCode) {
		this.priceCurrencyCode = priceCurrencyCode;
	}

	public void setPurchaseInfo(final String purchaseInfo) {
		this.purchaseInfo = purchaseInfo;
	}

	public void setR_member_no(final long r_member_no) {
		this.r_member_no = r_member_no;
	}

	public void setR_nickname_no(final long r_nickname_no) {
		this.r_nickname_no = r_nickname_no;
	}

	public void setSignature(final String signature) {
		this.signature = signature;
	}
}

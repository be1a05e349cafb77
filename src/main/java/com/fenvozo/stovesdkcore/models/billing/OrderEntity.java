/*
 * Holds the details of an order request: the member and nickname numbers, market item id, product
 * info, payload, price, nation, receiver numbers and trade type. Gson annotations map the three
 * camel-case fields to the JSON keys r_member_no, r_nickname_no and trade_type, while the other
 * fields keep their own names as keys.
 */
package com.fenvozo.stovesdkcore.models.billing;

import com.google.gson.annotations.SerializedName;

public class OrderEntity {

	/**
	 * Both numbers start at -1, so a value that was never set reads as -1.
	 */
	private long member_no = -1;
	private long nickname_no = -1;
	private String market_item_id;
	private String product_info;
	private String payload;
	private String price;
	private String nation;
	/**
	 * The receiver member and nickname numbers also start at -1L and go to JSON under their r_
	 * keys, matching the field names used in ConfirmOrderEntity.
	 */
	@SerializedName("r_member_no")
	private long receiveMemberNo = -1L;
	@SerializedName("r_nickname_no")
	private long receiveNicknameNo = -1L;
	@SerializedName("trade_type")
	private int tradeType;

	public String getMarket_item_id() {
		return market_item_id;
	}

	public long getMember_no() {
		return member_no;
	}

	public String getNation() {
		return nation;
	}

	public long getNickname_no() {
		return nickname_no;
	}

	public String getPayload() {
		return payload;
	}

	public String getPrice() {
		return price;
	}

	public String getProduct_info() {
		return product_info;
	}

	public long getReceiveMemberNo() { return receiveMemberNo; }

	public long getReceiveNicknameNo() { return receiveNicknameNo; }

	public int getTradeType() { return tradeType; }

	public void setMarket_item_id(final String market_item_id) {
		this.market_item_id = market_item_id;
	}

	public void setMember_no(final long member_no) {
		this.member_no = member_no;
	}

	public void setNation(final String nation) {
		this.nation = nation;
	}

	public void setNickname_no(final long nickname_no) {
		this.nickname_no = nickname_no;
	}

	public void setPayload(final String payload) {
		this.payload = payload;
	}

	public void setPrice(final String price) {
		this.price = price;
	}

	public void setProduct_info(final String product_info) {
		this.product_info = product_info;
	}

	public void setReceiveMemberNo(long receiveMemberNo) { this.receiveMemberNo = receiveMemberNo; }

	public void setReceiveNicknameNo(long receiveNicknameNo) { this.receiveNicknameNo = receiveNicknameNo; }

	public void setTradeType(int tradeType) { this.tradeType = tradeType; }
}

/*
 * Enumerates purchase form codes 0 to 3, ties each to an int through getNumber, and turns a stored
 * int back into a constant with get.
 */
package com.fenvozo.stovesdkcore.models;

public enum PurchaseForm {
	Unknown(0), // 알수 없음.
	Self(1), // 본인 결제
	Gift(2), // 아이되 선물
	GiftNick(3), // 닉네임 선물
	;
	
	private int value = 0;
	
	private PurchaseForm(int value) {
		this.value = value;
	}
	
	/**
	 * Compares against each constant's number in turn. Any value outside 0–3, e.g. 7 or -1, falls
	 * through to Unknown, so this never returns null.
	 */
	public static PurchaseForm get(int value) {
		if (value == PurchaseForm.Unknown.getNumber()) {
			return PurchaseForm.Unknown;
		} else if (value == PurchaseForm.Self.getNumber()) {
			return PurchaseForm.Self;
		} else if (value == PurchaseForm.Gift.getNumber()) {
			return PurchaseForm.Gift;
		} else if (value == PurchaseForm.GiftNick.getNumber()) {
			return PurchaseForm.GiftNick;
		}
		return PurchaseForm.Unknown;
	}
	
	public int getNumber() {
		return value;
	}
}

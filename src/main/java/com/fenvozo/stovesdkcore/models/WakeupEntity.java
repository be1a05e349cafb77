/*
 * Pairs a member number with a market game id. The only constructor requires both, and the setters
 * can replace either afterwards.
 */
package com.fenvozo.stovesdkcore.models;

public class WakeupEntity {

	private long member_no;
	private String market_game_id;

	public WakeupEntity(final long member_no, final String market_game_id) {
		this.member_no = member_no;
		this.market_game_id = market_game_id;
	}

	public String getMarket_game_id() {
		return market_game_id;
	}

	public long getMember_no() {
		return member_no;
	}

	public void setMarket_game_id(final String market_game_id) {
		this.market_game_id = market_game_id;
	}

	public void setMember_no(final long member_no) {
		this.member_no = member_no;
	}
}

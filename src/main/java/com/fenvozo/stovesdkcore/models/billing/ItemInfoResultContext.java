/*
 * Describes one purchasable item: its game, market and item ids, type, name, price data, currency,
 * grace period and subscription flag. Several accessors use camel-case names that differ from
 * their snake_case fields. For example, getGameID and setGameID read and write game_id, and
 * getMarketItemID works on market_item_id. The other accessors keep the field name as it is.
 */
package com.fenvozo.stovesdkcore.models.billing;

public class ItemInfoResultContext {
	private String currency;
	private String game_id;
	private String grace_period;
	private String item_id;
	private String item_type;
	private String market_id;
	private String market_item_id;
	private String name;
	/**
	 * The price is kept as a String, while price_cash and price_tier are ints that read as 0 when
	 * absent.
	 */
	private String price;
	private int price_cash;
	private int price_tier;
	/**
	 * A String, not a boolean, so its value is passed through unchanged.
	 */
	private String subscribe_yn;

	public String getCurrency() {
		return currency;
	}

	public String getGameID() {
		return game_id;
	}

	public String getGrace_period() {
		return grace_period;
	}

	/**
	 * The ItemID and ItemType accessors are camel-case names for the item_id and item_type fields;
	 * a field rename must be made in both places.
	 */
	public String getItemID() {
		return item_id;
	}

	public String getItemType() {
		return item_type;
	}

	public String getMarketItemID() {
		return market_item_id;
	}

	/**
	 * Unlike market_item_id, market_id keeps its snake_case name in its accessors.
	 */
	public String getMarket_id() {
		return market_id;
	}

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}

	public int getPriceCash() {
		return price_cash;
	}

	public int getPriceTier() {
		return price_tier;
	}

	public String getSubscribe_yn() {
		return subscribe_yn;
	}

	public void setCurrency(final String currency) {
		this.currency = currency;
	}

	public void setGameID(final String game_id) {
		this.game_id = game_id;
	}

	public void setGrace_period(final String grace_period) {
		this.grace_period = grace_period;
	}

	public void setItemID(final String item_id) {
		this.item_id = item_id;
	}

	public void setItemType(final String item_type) {
		this.item_type = item_type;
	}

	public void setMarketItemID(final String market_item_id) {
		this.market_item_id = market_item_id;
	}

	public void setMarket_id(final String market_id) {
		this.market_id = market_id;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public void setPrice(final String price) {
		this.price = price;
	}

	public void setPriceCash(final int price_cash) {
		this.price_cash = price_cash;
	}

	public void setPriceTier(final int price_tier) {
		this.price_tier = price_tier;
	}

	public void setSubscribe_yn(final String subscribe_yn) {
		this.subscribe_yn = subscribe_yn;
	}
}

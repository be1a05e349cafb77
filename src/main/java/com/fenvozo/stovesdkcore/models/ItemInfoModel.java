/*
 * Holds one item's identifiers, name, amount, prices, currency and two flag fields as plain
 * mutable state. Every accessor reads or writes its field directly, with no validation, no derived
 * values and no defaults beyond Java's own.
 */
package com.fenvozo.stovesdkcore.models;

import androidx.annotation.Nullable;

public class ItemInfoModel {
    /**
     * The three ints start at 0 until set. price_cash and price_tier are whole numbers while price
     * is a float, and this class never converts between them.
     */
    private int amount, price_cash, price_tier;

    private float price;

    private String name;

    private String game_id;

    private String item_id;

    @Nullable
    private String market_id;

    @Nullable
    private String market_item_id;

    private String currency;

    /**
     * Starts false, so an item reads as not flagged until setIsSyncIAB(true) is called.
     */
    private boolean isSyncIAB = false;

    private String subscribe_yn;

    public int getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }

    public String getGame_id() {
        return game_id;
    }

    public String getItem_id() {
        return item_id;
    }

    @Nullable
    public String getMarket_id() {
        return market_id;
    }

    @Nullable
    public String getMarket_item_id() {
        return market_item_id;
    }

    public String getName() {
        return name;
    }

    public float getPrice() {
        return price;
    }

    public int getPrice_cash() {
        return price_cash;
    }

    public int getPrice_tier() {
        return price_tier;
    }

    public String getSubscribe_yn() {
        return subscribe_yn;
    }

    public boolean isSyncIAB() {
        return isSyncIAB;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setGame_id(String game_id) {
        this.game_id = game_id;
    }

    /**
     * The setter is named setIsSyncIAB while the getter is isSyncIAB(), so look for both names
     * when changing how this flag is used.
     */
    public void setIsSyncIAB(boolean isSyncIAB) {
        this.isSyncIAB = isSyncIAB;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public void setMarket_id(@Nullable String market_id) {
        this.market_id = market_id;
    }

    public void setMarket_item_id(@Nullable String market_item_id) {
        this.market_item_id = market_item_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setPrice_cash(int price_cash) {
        this.price_cash = price_cash;
    }

    public void setPrice_tier(int price_tier) {
        this.price_tier = price_tier;
    }

    public void setSubscribe_yn(String subscribe_yn) {
        this.subscribe_yn = subscribe_yn;
    }
}

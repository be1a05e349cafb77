/*
 * Holds five string values: game id, member number, item id, market id and code. All are set at
 * construction and can be replaced through setters.
 */
package com.fenvozo.stovesdkcore.models;

@SuppressWarnings("ALL")
public class SubscribeCancelEntity {
    private String game_id;
    private String member_no;
    private String item_id;
    private String market_id;
    private String code;

    /**
     * Stores the arguments in the order given. There is no no-argument constructor, so every
     * instance starts with all five assigned, possibly to null. member_no is a String here, so no
     * numeric range applies.
     */
    public SubscribeCancelEntity(String game_id, String member_no, String item_id, String market_id, String code) {
        this.game_id = game_id;
        this.member_no = member_no;
        this.item_id = item_id;
        this.market_id = market_id;
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public String getGame_id() {
        return game_id;
    }

    public String getItem_id() {
        return item_id;
    }

    public String getMarket_id() {
        return market_id;
    }

    public String getMember_no() {
        return member_no;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setGame_id(String game_id) {
        this.game_id = game_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public void setMarket_id(String market_id) {
        this.market_id = market_id;
    }

    public void setMember_no(String member_no) {
        this.member_no = member_no;
    }
}

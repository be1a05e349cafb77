package com.fenvozo.stovesdkcore.models;

/**
 * Request data for changing user info. change_type and member_no default to 0, and the Strings
 * default to null, when never set. Nothing here checks that change_message fits change_type.
 */
@SuppressWarnings("ALL")
public class SetUserInfoEntity {
    private String change_message;
    private int change_type;
    private String game_id;
    private String market_game_id;
    private long member_no;

    /**
     * @return the change_message
     */
    public String getChange_message() {
        return change_message;
    }

    /**
     * @return the change_type
     */
    public int getChange_type() {
        return change_type;
    }

    /**
     * @return the game_id
     */
    public String getGame_id() {
        return game_id;
    }

    /**
     * @return the market_game_id
     */
    public String getMarket_game_id() {
        return market_game_id;
    }

    /**
     * @return the member_no
     */
    public long getMember_no() {
        return member_no;
    }

    /**
     * @param change_message the change_message to set
     */
    public void setChange_message(String change_message) {
        this.change_message = change_message;
    }

    /**
     * @param change_type the change_type to set
     */
    public void setChange_type(int change_type) {
        this.change_type = change_type;
    }

    /**
     * @param game_id the game_id to set
     */
    public void setGame_id(String game_id) {
        this.game_id = game_id;
    }

    /**
     * @param market_game_id the market_game_id to set
     */
    public void setMarket_game_id(String market_game_id) {
        this.market_game_id = market_game_id;
    }

    /**
     * @param member_no the member_no to set
     */
    public void setMember_no(long member_no) {
        this.member_no = member_no;
    }

}

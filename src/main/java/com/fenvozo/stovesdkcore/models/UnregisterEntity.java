package com.fenvozo.stovesdkcore.models;

/**
 * Unregister request data. drop_type and member_no read as 0, and market_game_id as null, until
 * set.
 */
@SuppressWarnings("ALL")
public class UnregisterEntity {
    private int drop_type;
    private String market_game_id;
    private long member_no;

    /**
     * Explicit no-argument constructor that sets nothing.
     */
    public UnregisterEntity() {
    }

    /**
     * @return the drop_type
     */
    public int getDrop_type() {
        return drop_type;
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
     * @param drop_type the drop_type to set
     */
    public void setDrop_type(int drop_type) {
        this.drop_type = drop_type;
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

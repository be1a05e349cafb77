package com.fenvozo.stovesdkcore.models;

@SuppressWarnings("ALL")
public class RequestCouponEntity {

    private long character_no;
    private String client_ipaddr;
    private String coupon_no;
    private long game_coupon_id;
    private String game_id;
    private String world_no;

    /**
     * @return the character_no
     */
    public long getCharacter_no() {
        return character_no;
    }

    /**
     * @return the client_ipaddr
     */
    public String getClient_ipaddr() {
        return client_ipaddr;
    }

    /**
     * @return the coupon_no
     */
    public String getCoupon_no() {
        return coupon_no;
    }

    /**
     * @return the game_coupon_id
     */
    public long getGame_coupon_id() {
        return game_coupon_id;
    }

    /**
     * @return the game_id
     */
    public String getGame_id() {
        return game_id;
    }

    /**
     * @return the world_no
     */
    public String getWorld_no() {
        return world_no;
    }

    /**
     * @param character_no the character_no to set
     */
    public void setCharacter_no(long character_no) {
        this.character_no = character_no;
    }

    /**
     * @param client_ipaddr the client_ipaddr to set
     */
    public void setClient_ipaddr(String client_ipaddr) {
        // The address is stored exactly as given, with no format check.
        this.client_ipaddr = client_ipaddr;
    }

    /**
     * @param coupon_no the coupon_no to set
     */
    public void setCoupon_no(String coupon_no) {
        this.coupon_no = coupon_no;
    }

    /**
     * @param game_coupon_id the game_coupon_id to set
     */
    public void setGame_coupon_id(long game_coupon_id) {
        this.game_coupon_id = game_coupon_id;
    }

    /**
     * @param game_id the game_id to set
     */
    public void setGame_id(String game_id) {
        this.game_id = game_id;
    }

    /**
     * @param world_no the world_no to set
     */
    public void setWorld_no(String world_no) {
        this.world_no = world_no;
    }

}

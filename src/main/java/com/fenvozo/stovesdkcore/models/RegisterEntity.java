package com.fenvozo.stovesdkcore.models;

@SuppressWarnings("ALL")
public class RegisterEntity {
    private DeviceInfo device_info;
    private int join_type;
    private String market_game_id;
    private String member_id;
    private long member_no;
    /**
     * The password is stored and returned exactly as the String passed in.
     */
    private String password;
    /**
     * Held separately from join_type. Nothing here checks how the two relate.
     */
    private int prev_join_type;
    private UserInfo user_info;

    /**
     * @return the device_info
     */
    public DeviceInfo getDevice_info() {
        return device_info;
    }

    /**
     * @return the join_type
     */
    public int getJoin_type() {
        return join_type;
    }

    /**
     * @return the market_game_id
     */
    public String getMarket_game_id() {
        return market_game_id;
    }

    /**
     * @return the member_id
     */
    public String getMember_id() {
        return member_id;
    }

    /**
     * @return the member_no
     */
    public long getMember_no() {
        return member_no;
    }

    /**
     * @return the password
     */
    public String getPassword() {
        return password;
    }

    /**
     * @return the prev_join_type
     */
    public int getPrev_join_type() {
        return prev_join_type;
    }

    /**
     * @return the user_info
     */
    public UserInfo getUser_info() {
        return user_info;
    }

    /**
     * @param device_info the device_info to set
     */
    public void setDevice_info(DeviceInfo device_info) {
        this.device_info = device_info;
    }

    /**
     * @param join_type the join_type to set
     */
    public void setJoin_type(int join_type) {
        this.join_type = join_type;
    }

    /**
     * @param market_game_id the market_game_id to set
     */
    public void setMarket_game_id(String market_game_id) {
        this.market_game_id = market_game_id;
    }

    /**
     * @param member_id the member_id to set
     */
    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    /**
     * @param member_no the member_no to set
     */
    public void setMember_no(long member_no) {
        this.member_no = member_no;
    }

    /**
     * @param password the password to set
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * @param prev_join_type the prev_join_type to set
     */
    public void setPrev_join_type(int prev_join_type) {
        this.prev_join_type = prev_join_type;
    }

    /**
     * @param user_info the user_info to set
     */
    public void setUser_info(UserInfo user_info) {
        this.user_info = user_info;
    }

}

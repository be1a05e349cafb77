/*
 * Holds the data for a check request: a transfer token, a member number and account type for each
 * of the p_ and s_ sides, and a nested request_info with a market game id and a member id. The
 * constructor takes all values flat and builds the nested object itself. After that, each field
 * can be read or replaced through its accessors.
 */
package com.fenvozo.stovesdkcore.data.qurare;

public class CheckEntity {

    private String transfer_token;
    private long p_member_no;
    private int p_account_type;
    private long s_member_no;
    private int s_account_type;

    private RequestInfoEntity request_info;

    /**
     * The last two arguments are not kept as fields of this class. They go into a new
     * RequestInfoEntity stored in request_info.
     */
    public CheckEntity(String transfer_token, long p_member_no, int p_account_type, long s_member_no, int s_account_type, String marketGameId, String memberId) {
        this.transfer_token = transfer_token;
        this.p_member_no = p_member_no;
        this.p_account_type = p_account_type;
        this.s_member_no = s_member_no;
        this.s_account_type = s_account_type;
        this.request_info = new RequestInfoEntity(marketGameId, memberId);
    }

    /**
     * This is a non-static inner class, so each instance is tied to an enclosing CheckEntity and
     * can only be created through one.
     */
    public class RequestInfoEntity {

        private String market_game_id;
        private String member_id;

        public RequestInfoEntity(String market_game_id, String member_id) {
            this.market_game_id = market_game_id;
            this.member_id = member_id;
        }

        public String getMarket_game_id() {
            return market_game_id;
        }

        public String getMember_id() {
            return member_id;
        }

        public void setMarket_game_id(String market_game_id) {
            this.market_game_id = market_game_id;
        }

        public void setMember_id(String member_id) {
            this.member_id = member_id;
        }

    }

    public int getP_account_type() {
        return p_account_type;
    }

    public long getP_member_no() {
        return p_member_no;
    }

    public RequestInfoEntity getRequest_info() {
        return request_info;
    }

    public int getS_account_type() {
        return s_account_type;
    }

    public long getS_member_no() {
        return s_member_no;
    }

    public String getTransfer_token() {
        return transfer_token;
    }

    public void setP_account_type(int p_account_type) {
        this.p_account_type = p_account_type;
    }

    public void setP_member_no(long p_member_no) {
        this.p_member_no = p_member_no;
    }

    /**
     * Replaces the whole nested object. It does not change the fields of the current one.
     */
    public void setRequest_info(RequestInfoEntity request_info) {
        this.request_info = request_info;
    }

    public void setS_account_type(int s_account_type) {
        this.s_account_type = s_account_type;
    }

    public void setS_member_no(long s_member_no) {
        this.s_member_no = s_member_no;
    }

    public void setTransfer_token(String transfer_token) {
        this.transfer_token = transfer_token;
    }
}

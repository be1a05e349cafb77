/*
 * Describes a guest-book entry's owner: member and nickname numbers held as strings, and a flag
 * read through is_mine().
 */
package com.fenvozo.stovesdk.feed.community.data;

public class GuestBookInfo {
    /**
     * Kept as a string, so no numeric parsing or range check happens here.
     */
    private String member_no;
    private String nickname_no;
    private boolean is_mine;

    public String getMember_no() {
        return member_no;
    }

    public String getNickname_no() {
        return nickname_no;
    }

    public boolean is_mine() {
        return is_mine;
    }

    public void setIs_mine(boolean is_mine) {
        this.is_mine = is_mine;
    }

    public void setMember_no(String member_no) {
        this.member_no = member_no;
    }

    public void setNickname_no(String nickname_no) {
        this.nickname_no = nickname_no;
    }
}

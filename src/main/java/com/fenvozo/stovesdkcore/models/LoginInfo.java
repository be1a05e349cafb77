/*
 * Holds member profile fields and a game access token. The six-argument constructor fills the
 * account type, member number, nickname, member id, profile image URL and token. The country code,
 * email, the p_ fields and the two verify fields are set only through setters and stay null until
 * then. Accessors mix camelCase names such as getMemberNo with snake_case ones such as
 * getCountry_cd, while the fields stay snake_case.
 */
package com.fenvozo.stovesdkcore.models;

import androidx.annotation.Nullable;

public class LoginInfo {
    private int account_type;

    private String country_cd;

    private String email;

    private String email_verify_yn;

    private String p_member_id;

    private String p_member_no;

    private String p_nickname;

    private String person_verify_yn;

    /**
     * member_no is a long while p_member_no is a String, so comparing the two needs an explicit
     * conversion.
     */
    private long member_no;

    private String nickname;

    private String member_id;

    private String profile_img_url;

    private String game_access_token;

    /**
     * Leaves every field at null or 0, including account_type and member_no, for callers that fill
     * fields one by one through setters.
     */
    public LoginInfo() {
    }

    public LoginInfo(int accountType, long memberNo, String nickname, String memberId, String profileImgUrl,String game_access_token) {
        this.account_type = accountType;
        this.member_no = memberNo;
        this.nickname = nickname;
        this.member_id = memberId;
        this.profile_img_url = profileImgUrl;
        this.game_access_token = game_access_token;
    }

    public int getAccountType() {
        return account_type;
    }

    public String getCountry_cd() {
        return country_cd;
    }

    public String getEmail() {
        return email;
    }

    public String getEmail_verify_yn() {
        return email_verify_yn;
    }

    public String getGame_access_token() {
        return game_access_token;
    }

    @Nullable
    public String getMemberId() {
        return member_id;
    }

    public long getMemberNo() {
        return member_no;
    }

    public String getNickname() {
        return nickname;
    }

    public String getP_member_id() {
        return p_member_id;
    }

    public String getP_member_no() {
        return p_member_no;
    }

    public String getP_nickname() {
        return p_nickname;
    }

    public String getPerson_verify_yn() {
        return person_verify_yn;
    }

    @Nullable
    public String getProfileImgUrl() {
        return profile_img_url;
    }

    public void setAccountType(int account_type) {
        this.account_type = account_type;
    }

    public void setCountry_cd(String country_cd) {
        this.country_cd = country_cd;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEmail_verify_yn(String email_verify_yn) {
        this.email_verify_yn = email_verify_yn;
    }

    public void setGame_access_token(String game_access_token) {
        this.game_access_token = game_access_token;
    }

    public void setMemberId(String member_id) {
        this.member_id = member_id;
    }

    public void setMemberNo(long member_no) {
        this.member_no = member_no;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setP_member_id(String p_member_id) {
        this.p_member_id = p_member_id;
    }

    public void setP_member_no(String p_member_no) {
        this.p_member_no = p_member_no;
    }

    public void setP_nickname(String p_nickname) {
        this.p_nickname = p_nickname;
    }

    public void setPerson_verify_yn(String person_verify_yn) {
        this.person_verify_yn = person_verify_yn;
    }

    public void setProfileImgUrl(String profile_img_url) {
        this.profile_img_url = profile_img_url;
    }
}

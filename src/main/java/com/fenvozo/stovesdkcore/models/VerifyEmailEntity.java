package com.fenvozo.stovesdkcore.models;

/**
 * Request body of the e-mail verification API.
 */
public class VerifyEmailEntity {
    private long member_no;
    private String email;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setMember_no(long member_no) {
        this.member_no = member_no;
    }
}

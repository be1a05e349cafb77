/*
 * Carries the member number and password as write-only fields, serialized under those field names
 * as keys.
 */
package com.fenvozo.stovesdkcore.models;

/**
 * Request body of the change-password API.
 */
public class PasswordEntity {
    private long member_no;
    private String password;

    public void setMember_no(long member_no) {
        this.member_no = member_no;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}

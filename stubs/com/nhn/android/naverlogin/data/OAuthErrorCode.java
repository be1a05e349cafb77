/*
 * Stand-in for the Naver login SDK's last error (sign-in service; not served by any registry): the
 * code and text OAuthLogin reports for its last sign-in attempt.
 */
package com.nhn.android.naverlogin.data;

public enum OAuthErrorCode {
    NONE("", ""),
    NOT_SIGNED_IN("not_signed_in", "not signed in");

    private final String code;
    private final String description;

    OAuthErrorCode(String code, String description) {
        this.code = code;
        this.description = description;
    }

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }
}

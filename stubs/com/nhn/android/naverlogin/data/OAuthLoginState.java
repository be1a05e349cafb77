/*
 * Stand-in for the Naver login SDK's sign-in state (sign-in service; not served by any registry).
 */
package com.nhn.android.naverlogin.data;

public enum OAuthLoginState {
    NEED_LOGIN,
    OK
}

/*
 * Groups two callbacks: one for closing a view and receiving event notices, one receiving an
 * access token refresh's error code, login status and email.
 */
package com.fenvozo.stovesdkcore.core;

public interface StoveCoreInterface {
    interface StoveEventListener {
        void closeView();

        void notifyStoveEvent(final int sourceCode, final String event, final int errorCode, final boolean isUsed);
    }
    interface OnRefreshAccessTokenCallback {
        void onComplete(int errorCode, String loginStatus, String email);
    }
}

/*
 * Stand-in for the Singular SDK's settings (marketing attribution; not served by any registry).
 * Holds what SingularProvider sets: the keys, the logging flag and the session timeout.
 */
package com.singular.sdk;

public class SingularConfig {
    final String apiKey;
    final String secret;
    public boolean enableLogging;
    int sessionTimeoutSec;

    public SingularConfig(String apiKey, String secret) {
        this.apiKey = apiKey;
        this.secret = secret;
    }

    public void withLoggingEnabled() {
        enableLogging = true;
    }

    public void withSessionTimeoutInSec(int seconds) {
        sessionTimeoutSec = seconds;
    }
}

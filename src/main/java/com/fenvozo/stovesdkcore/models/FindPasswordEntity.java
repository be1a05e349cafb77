package com.fenvozo.stovesdkcore.models;

/**
 * Request body of the find-password API: the email and the "ll-CC" language of the reset mail.
 */
public class FindPasswordEntity {
    private String email;
    private String language;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}

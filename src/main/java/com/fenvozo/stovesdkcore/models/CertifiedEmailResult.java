package com.fenvozo.stovesdkcore.models;

/**
 * Reply of the certified-email API, sent on to the game as is (api_id 106). Its fields are the
 * ones the account screen takes the certified state under: the email, whether it is certified,
 * and whether that certification is still valid.
 */
public class CertifiedEmailResult extends BaseResult {
    private String email;
    private boolean is_activated;
    private boolean valid_date;

    public CertifiedEmailResult(int return_code, String return_message) {
        super(return_code, return_message);
    }
}

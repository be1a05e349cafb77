package com.fenvozo.stovesdkcore.models.new_terms;

/**
 * Reply of the set-terms API. Only response_code is read; 0 means the agreement was saved.
 */
public class SetTerms {
    private int response_code;

    public int getResponse_code() {
        return response_code;
    }
}

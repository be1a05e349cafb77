/*
 * Models a push-terms agreement response: a status code and message plus a Value holding service
 * and country codes and a list of per-terms agreement records. Value and TermsAgreement are
 * non-static inner classes, so outside code must create them through an enclosing instance, e.g.
 * agree.new Value(). GetPushInfo uses this Value and its TermsAgreement as the type of its own
 * value data.
 */
package com.fenvozo.stovesdkcore.models.new_terms;

import java.util.ArrayList;

public class GetPushAgree {
    private int response_code;
    private String response_message;
    private Value value;

    public int getResponse_code() {
        return response_code;
    }

    public String getResponse_message() {
        return response_message;
    }

    public Value getValue() {
        return value;
    }

    public void setResponse_code(int response_code) {
        this.response_code = response_code;
    }

    public void setResponse_message(String response_message) {
        this.response_message = response_message;
    }

    public void setValue(Value value) {
        this.value = value;
    }

    /**
     * Tied to an enclosing GetPushAgree; its list starts empty, so reading it before any setter
     * yields an empty list, not null.
     */
    public class Value {
        private String service_id;
        private String country_cd;
        /**
         * Package-private and shared by reference: the getter returns this same list, so callers
         * that add to it change this object.
         */
        ArrayList<TermsAgreement> push_terms_agreement_list = new ArrayList<TermsAgreement>();

        public String getCountry_cd() {
            return country_cd;
        }

        public ArrayList<TermsAgreement> getPush_terms_agreement_list() {
            return push_terms_agreement_list;
        }

        public String getService_id() {
            return service_id;
        }

        public void setCountry_cd(String country_cd) {
            this.country_cd = country_cd;
        }

        /**
         * Replaces the list outright; passing null makes the getter return null.
         */
        public void setPush_terms_agreement_list(ArrayList<TermsAgreement> push_terms_agreement_list) {
            this.push_terms_agreement_list = push_terms_agreement_list;
        }

        public void setService_id(String service_id) {
            this.service_id = service_id;
        }

        /**
         * One record per terms type; agree_dt is a long that stays 0 when never set, and agree_yn
         * is kept as text, so callers compare strings rather than test a boolean.
         */
        public class TermsAgreement {
            private long agree_dt;
            private String agree_yn;
            private String terms_type_id;
            private String view_country_cd;

            public long getAgree_dt() {
                return agree_dt;
            }

            public String getAgree_yn() {
                return agree_yn;
            }

            public String getTerms_type_id() {
                return terms_type_id;
            }

            public String getView_country_cd() {
                return view_country_cd;
            }

            public void setAgree_dt(long agree_dt) {
                this.agree_dt = agree_dt;
            }

            public void setAgree_yn(String agree_yn) {
                this.agree_yn = agree_yn;
            }

            public void setTerms_type_id(String terms_type_id) {
                this.terms_type_id = terms_type_id;
            }

            public void setView_country_cd(String view_country_cd) {
                this.view_country_cd = view_country_cd;
            }
        }
    }

}

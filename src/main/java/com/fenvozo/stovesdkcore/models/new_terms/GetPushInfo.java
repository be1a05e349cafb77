/*
 * Combines a BaseResult status with push settings: the constructor forwards all four request and
 * response values to BaseResult and also copies the response code and message into this class's
 * own fields. Member_push_info carries two push flags, and value is typed as GetPushAgree.Value,
 * so agreement records read from it are GetPushAgree's TermsAgreement objects. The nested Value
 * here has the same fields as GetPushAgree.Value, and its list also holds
 * GetPushAgree.Value.TermsAgreement elements.
 */
package com.fenvozo.stovesdkcore.models.new_terms;

import com.fenvozo.stovesdkcore.models.BaseResult;

import java.util.ArrayList;

public class GetPushInfo extends BaseResult {

    /**
     * Package-private and null until setMember_push_info is called; getNewMemberPushInfo does not
     * fill it.
     */
    Member_push_info member_push_info;
    private int response_code;
    private String response_message;
    private GetPushAgree.Value value;

    public GetPushInfo(int api_request_code, String request_message, int response_code, String response_message) {
        super(api_request_code, request_message, response_code, response_message);
        // These local copies let getResponse_code and getResponse_message answer from this class;
        // the setters below change only these copies, not the values handed to BaseResult.
        setResponse_code(response_code);
        setResponse_message(response_message);
    }

    public Member_push_info getMember_push_info() {
        return member_push_info;
    }

    /**
     * Builds a fresh, empty Member_push_info bound to this instance on every call; the caller
     * fills it and, to keep it, passes it to setMember_push_info.
     */
    public Member_push_info getNewMemberPushInfo() {
        return new Member_push_info();
    }

    public int getResponse_code() {
        return response_code;
    }

    public String getResponse_message() {
        return response_message;
    }

    public GetPushAgree.Value getValue() {
        return value;
    }

    public void setMember_push_info(Member_push_info member_push_info) {
        this.member_push_info = member_push_info;
    }

    public void setResponse_code(int response_code) {
        this.response_code = response_code;
    }

    public void setResponse_message(String response_message) {
        this.response_message = response_message;
    }

    public void setValue(GetPushAgree.Value value) {
        this.value = value;
    }

    /**
     * Both flags are kept as text as received; fields never set stay null.
     */
    public class Member_push_info {
        private String game_service_push_night_yn;
        private String game_service_push_yn;

        public String getGame_service_push_night_yn() {
            return game_service_push_night_yn;
        }

        public String getGame_service_push_yn() {
            return game_service_push_yn;
        }

        public void setGame_service_push_night_yn(String game_service_push_night_yn) {
            this.game_service_push_night_yn = game_service_push_night_yn;
        }

        public void setGame_service_push_yn(String game_service_push_yn) {
            this.game_service_push_yn = game_service_push_yn;
        }
    }

    public class Value {
        private String service_id;
        private String country_cd;
        /**
         * Element type is GetPushAgree.Value.TermsAgreement rather than the TermsAgreement nested
         * below, so each entry needs an enclosing GetPushAgree.Value to be created; the list
         * starts empty.
         */
        ArrayList<GetPushAgree.Value.TermsAgreement> push_terms_agreement_list = new ArrayList<GetPushAgree.Value.TermsAgreement>();

        public String getCountry_cd() {
            return country_cd;
        }

        public ArrayList<GetPushAgree.Value.TermsAgreement> getPush_terms_agreement_list() {
            return push_terms_agreement_list;
        }

        public String getService_id() {
            return service_id;
        }

        public void setCountry_cd(String country_cd) {
            this.country_cd = country_cd;
        }

        public void setPush_terms_agreement_list(ArrayList<GetPushAgree.Value.TermsAgreement> push_terms_agreement_list) {
            this.push_terms_agreement_list = push_terms_agreement_list;
        }

        public void setService_id(String service_id) {
            this.service_id = service_id;
        }

        /**
         * Same four fields as GetPushAgree's TermsAgreement; agree_dt defaults to 0.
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

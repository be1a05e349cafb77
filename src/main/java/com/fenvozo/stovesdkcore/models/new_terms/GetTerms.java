/*
 * Models a terms listing response: a status code and message plus a Value describing how terms are
 * shown for a country and the list of terms documents to present. Value and TermsInfo are
 * non-static inner classes, so outside code creates them through an enclosing instance, such as
 * terms.new Value(). Each TermsInfo pairs a title, subtitle and URL with text flags, numeric
 * ordering and version fields, and service, language and country identifiers. Nothing here
 * validates, sorts or filters the entries; callers get them in stored order.
 */
package com.fenvozo.stovesdkcore.models.new_terms;

import java.util.ArrayList;

public class GetTerms {
    private int response_code;
    private String response_message;
    /**
     * Null until setValue is called or a deserializer fills it, so check it before reading terms.
     */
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
     * terms_info_list starts as an empty list, so a response without terms yields an empty list
     * rather than null unless setTerms_info_list(null) is called.
     */
    public class Value {
        private String view_country_cd;
        private String guest_push_popup_use_yn;
        private String terms_view_type;
        private ArrayList<Value.TermsInfo> terms_info_list = new ArrayList<Value.TermsInfo>();

        public String getGuest_push_popup_use_yn() {
            return guest_push_popup_use_yn;
        }

        /**
         * Returns the held list itself; adding or removing entries changes this Value.
         */
        public ArrayList<Value.TermsInfo> getTerms_info_list() {
            return terms_info_list;
        }

        public String getTerms_view_type() {
            return terms_view_type;
        }

        public String getView_country_cd() {
            return view_country_cd;
        }

        public void setGuest_push_popup_use_yn(String guest_push_popup_use_yn) {
            this.guest_push_popup_use_yn = guest_push_popup_use_yn;
        }

        public void setTerms_info_list(ArrayList<Value.TermsInfo> terms_info_list) {
            this.terms_info_list = terms_info_list;
        }

        public void setTerms_view_type(String terms_view_type) {
            this.terms_view_type = terms_view_type;
        }

        public void setView_country_cd(String view_country_cd) {
            this.view_country_cd = view_country_cd;
        }

        /**
         * One terms document; the int fields sort, terms_contents_seq_no and version default to 0
         * when not provided, so 0 can mean either absent or a real zero.
         */
        public class TermsInfo {
            private String agree_terms_cd;
            /**
             * Fields ending in _yn are Strings, so checks must compare text rather than test a
             * boolean; an absent flag is null.
             */
            private String default_yn;
            private String lang_cd;
            private String notice_terms_yn;
            private String push_include_yn;
            private String re_agree_yn;
            private String service_id;
            /**
             * A plain value; the list is not reordered by it here, so entries with sort 2 then 1
             * stay in that order until a caller sorts them.
             */
            private int sort;
            private int terms_contents_seq_no;
            private String terms_sub_title;
            private String terms_title;
            private String terms_type_id;
            private String terms_url;
            private int version;
            private String view_country_cd;

            public String getAgree_terms_cd() {
                return agree_terms_cd;
            }

            public String getDefault_yn() {
                return default_yn;
            }

            public String getLang_cd() {
                return lang_cd;
            }

            public String getNotice_terms_yn() {
                return notice_terms_yn;
            }

            public String getPush_include_yn() {
                return push_include_yn;
            }

            public String getRe_agree_yn() {
                return re_agree_yn;
            }

            public String getService_id() {
                return service_id;
            }

            public int getSort() {
                return sort;
            }

            public int getTerms_contents_seq_no() {
                return terms_contents_seq_no;
            }

            public String getTerms_sub_title() {
                return terms_sub_title;
            }

            public String getTerms_title() {
                return terms_title;
            }

            public String getTerms_type_id() {
                return terms_type_id;
            }

            public String getTerms_url() {
                return terms_url;
            }

            public int getVersion() {
                return version;
            }

            public String getView_country_cd() {
                return view_country_cd;
            }

            public void setAgree_terms_cd(String agree_terms_cd) {
                this.agree_terms_cd = agree_terms_cd;
            }

            public void setDefault_yn(String default_yn) {
                this.default_yn = default_yn;
            }

            public void setLang_cd(String lang_cd) {
                this.lang_cd = lang_cd;
            }

            public void setNotice_terms_yn(String notice_terms_yn) {
                this.notice_terms_yn = notice_terms_yn;
            }

            public void setPush_include_yn(String push_include_yn) {
                this.push_include_yn = push_include_yn;
            }

            public void setRe_agree_yn(String re_agree_yn) {
                this.re_agree_yn = re_agree_yn;
            }

            public void setService_id(String service_id) {
                this.service_id = service_id;
            }

            public void setSort(int sort) {
                this.sort = sort;
            }

            public void setTerms_contents_seq_no(int terms_contents_seq_no) {
                this.terms_contents_seq_no = terms_contents_seq_no;
            }

            public void setTerms_sub_title(String terms_sub_title) {
                this.terms_sub_title = terms_sub_title;
            }

            public void setTerms_title(String terms_title) {
                this.terms_title = terms_title;
            }

            public void setTerms_type_id(String terms_type_id) {
                this.terms_type_id = terms_type_id;
            }

            public void setTerms_url(String terms_url) {
                this.terms_url = terms_url;
            }

            public void setVersion(int version) {
                this.version = version;
            }

            public void setView_country_cd(String view_country_cd) {
                this.view_country_cd = view_country_cd;
            }
        }
    }
}

/*
 * Holds one term entry: game and language codes, title and subtitle, URL, sort order, start time,
 * sequence and type numbers, several _yn string flags, and an isAgree flag that starts false.
 */
package com.fenvozo.stovesdkcore.models;

public class TermModel {
    String game_id;
    /**
     * The _yn fields are strings, so any check on them compares text rather than a boolean.
     */
    String include_night_push_term_yn;
    String include_push_term_yn;
    String lang_cd;
    String require_yn;
    /**
     * Fields are package-private, so code in this package can assign them directly without the
     * setters.
     */
    long sort;
    long start_dt;
    long term_seq;
    long term_seq_sub;
    long term_type;
    String term_url;
    String title;
    String title_sub;
    String use_yn;
    /**
     * The only field with an initializer, changed only through setAgree. A new TermModel reports
     * isAgree() false until setAgree(true) is called.
     */
    boolean isAgree = false;


    public String getGame_id() {
        return game_id;
    }

    public String getInclude_night_push_term_yn() {
        return include_night_push_term_yn;
    }

    public String getInclude_push_term_yn() {
        return include_push_term_yn;
    }

    public String getLang_cd() {
        return lang_cd;
    }

    public String getRequire_yn() {
        return require_yn;
    }

    public long getSort() {
        return sort;
    }

    public long getStart_dt() {
        return start_dt;
    }

    public long getTerm_seq() {
        return term_seq;
    }

    public long getTerm_seq_sub() {
        return term_seq_sub;
    }

    public long getTerm_type() {
        return term_type;
    }

    public String getTerm_url() {
        return term_url;
    }

    public String getTitle() {
        return title;
    }

    public String getTitle_sub() {
        return title_sub;
    }

    public String getUse_yn() {
        return use_yn;
    }

    public boolean isAgree() {
        return isAgree;
    }

    /**
     * Follows the boolean bean pattern: isAgree() reads and setAgree() writes the isAgree field.
     */
    public void setAgree(boolean agree) {
        isAgree = agree;
    }

    public void setGame_id(String game_id) {
        this.game_id = game_id;
    }

    public void setInclude_night_push_term_yn(String include_night_push_term_yn) {
        this.include_night_push_term_yn = include_night_push_term_yn;
    }

    public void setInclude_push_term_yn(String include_push_term_yn) {
        this.include_push_term_yn = include_push_term_yn;
    }

    public void setLang_cd(String lang_cd) {
        this.lang_cd = lang_cd;
    }

    public void setRequire_yn(String require_yn) {
        this.require_yn = require_yn;
    }

    public void setSort(long sort) {
        this.sort = sort;
    }

    public void setStart_dt(long start_dt) {
        this.start_dt = start_dt;
    }

    public void setTerm_seq(long term_seq) {
        this.term_seq = term_seq;
    }

    public void setTerm_seq_sub(long term_seq_sub) {
        this.term_seq_sub = term_seq_sub;
    }

    public void setTerm_type(long term_type) {
        this.term_type = term_type;
    }

    public void setTerm_url(String term_url) {
        this.term_url = term_url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitle_sub(String title_sub) {
        this.title_sub = title_sub;
    }

    public void setUse_yn(String use_yn) {
        this.use_yn = use_yn;
    }
}

/*
 * Holds the contents of one logged event as a mutable record: app and SDK identity, device and OS
 * details, account numbers, locale and country. It also holds nested objects for the action, a
 * custom action, the character and an IDEngine, plus a free-form Gson JsonObject. It has no logic
 * of its own. Every setter replaces the stored reference and every getter hands that same
 * reference back, so an object passed in and later changed by a caller changes the event too. Each
 * field stays null until its setter is called.
 */
package com.fenvozo.stovelog.model.data;

import com.google.gson.JsonObject;

public class Event {
    /**
     * Typed as the base ActionInfo, so it can hold a CustomActionInfo too; custom_action_info
     * below is a separate field, and setting one never fills the other.
     */
    private ActionInfo action_info;
    private String app_id;
    private String app_key;
    private String app_publish_ver;
    private String client_ip;
    private String country;
    private String device_adid;
    private String device_id;
    /**
     * Kept as a String; no time format or zone is checked or applied here.
     */
    private String device_log_time;
    private String device_name;
    private String device_os_name;
    private String device_os_ver;
    private String environment;
    private String event_tag;
    /**
     * Untyped JSON tree, stored and returned as the same instance, so its keys aren't fixed by
     * this class.
     */
    private JsonObject gds_info;
    private String install_referrer;
    /**
     * A String rather than a boolean, so whatever text the caller sets is kept as is.
     */
    private String is_first_execute;
    private String locale;
    private String log_sdk_version;
    private String log_source_type;
    private String market_game_id;
    /**
     * Member numbers are Strings, so no numeric range or format is enforced.
     */
    private String member_no;
    private String mobile_sdk_version;
    private String oauth_type;
    private String parent_member_no;
    private String transaction_id;
    /**
     * The IDEngine object is held by reference like the other nested types and can be null.
     */
    private IDEngine id_engine;
    private CharacterInfo character_info;
    private CustomActionInfo custom_action_info;

    /**
     * Getters come first in name order, then setters in the same order; no getter has side
     * effects.
     */
    public ActionInfo getAction_info() {
        return action_info;
    }

    public String getApp_id() {
        return app_id;
    }

    public String getApp_key() {
        return app_key;
    }

    public String getApp_publish_ver() {
        return app_publish_ver;
    }

    public CharacterInfo getCharacter_info() {
        return character_info;
    }

    public String getClient_ip() {
        return client_ip;
    }

    public String getCountry() {
        return country;
    }

    public CustomActionInfo getCustom_action_info() {
        return custom_action_info;
    }

    public String getDevice_adid() {
        return device_adid;
    }

    public String getDevice_id() {
        return device_id;
    }

    public String getDevice_log_time() {
        return device_log_time;
    }

    public String getDevice_name() {
        return device_name;
    }

    public String getDevice_os_name() {
        return device_os_name;
    }

    public String getDevice_os_ver() {
        return device_os_ver;
    }

    public String getEnvironment() {
        return environment;
    }

    public String getEvent_tag() {
        return event_tag;
    }

    /**
     * Returns the live JsonObject, not a copy; edits through it change this event.
     */
    public JsonObject getGds_info() {
        return gds_info;
    }

    public IDEngine getId_engine() {
        return id_engine;
    }

    public String getInstall_referrer() {
        return install_referrer;
    }

    public String getIs_first_execute() {
        return is_first_execute;
    }

    public String getLocale() {
        return locale;
    }

    public String getLog_sdk_version() {
        return log_sdk_version;
    }

    public String getLog_source_type() {
        return log_source_type;
    }

    public String getMarket_game_id() {
        return market_game_id;
    }

    public String getMember_no() {
        return member_no;
    }

    public String getMobile_sdk_version() {
        return mobile_sdk_version;
    }

    public String getOauth_type() {
        return oauth_type;
    }

    public String getParent_member_no() {
        return parent_member_no;
    }

    public String getTransaction_id() {
        return transaction_id;
    }

    public void setAction_info(ActionInfo action_info) {
        this.action_info = action_info;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public void setApp_key(String app_key) {
        this.app_key = app_key;
    }

    public void setApp_publish_ver(String app_publish_ver) {
        this.app_publish_ver = app_publish_ver;
    }

    public void setCharacter_info(CharacterInfo character_info) {
        this.character_info = character_info;
    }

    public void setClient_ip(String client_ip) {
        this.client_ip = client_ip;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * Accepts only CustomActionInfo, while setAction_info accepts any ActionInfo; the two setters
     * never affect each other's field.
     */
    public void setCustom_action_info(CustomActionInfo custom_action_info) {
        this.custom_action_info = custom_action_info;
    }

    public void setDevice_adid(String device_adid) {
        this.device_adid = device_adid;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    /**
     * Same plain assignment as the other setters, only written on one line.
     */
    public void setDevice_log_time(String device_log_time) { this.device_log_time = device_log_time; }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public void setDevice_os_name(String device_os_name) {
        this.device_os_name = device_os_name;
    }

    public void setDevice_os_ver(String device_os_ver) {
        this.device_os_ver = device_os_ver;
    }

    public void setEnvironment(String environment) {
        this.environment = environment;
    }

    public void setEvent_tag(String event_tag) {
        this.event_tag = event_tag;
    }

    /**
     * Stores the caller's JsonObject itself, so later edits the caller makes show up in
     * getGds_info.
     */
    public void setGds_info(JsonObject gds_info) {
        this.gds_info = gds_info;
    }

    public void setId_engine(IDEngine id_engine) {
        this.id_engine = id_engine;
    }

    public void setInstall_referrer(String install_referrer) {
        this.install_referrer = install_referrer;
    }

    public void setIs_first_execute(String is_first_execute) {
        this.is_first_execute = is_first_execute;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setLog_sdk_version(String log_sdk_version) {
        this.log_sdk_version = log_sdk_version;
    }

    public void setLog_source_type(String log_source_type) {
        this.log_source_type = log_source_type;
    }

    public void setMarket_game_id(String market_game_id) {
        this.market_game_id = market_game_id;
    }

    public void setMember_no(String member_no) {
        this.member_no = member_no;
    }

    public void setMobile_sdk_version(String mobile_sdk_version) {
        this.mobile_sdk_version = mobile_sdk_version;
    }

    public void setOauth_type(String oauth_type) {
        this.oauth_type = oauth_type;
    }

    public void setParent_member_no(String parent_member_no) {
        this.parent_member_no = parent_member_no;
    }

    /**
     * Like the rest, this setter accepts null and overwrites any earlier value.
     */
    public void setTransaction_id(String transaction_id) {
        this.transaction_id = transaction_id;
    }
}

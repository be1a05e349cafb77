/*
 * Initialization response on BaseResult with a server timestamp, a start type, company details,
 * billing and client keys, a market type and a flag string. Every field is a String stored as
 * given, except market_type, which its setter upper-cases. The constructor sets only the code and
 * message, leaving api_id 0.
 */
package com.fenvozo.stovesdkcore.models;

public class InitializeResult extends BaseResult {
  private String server_timestamp;
  private String game_start_type;
  private String accept_overseas_transfer;
  private String company_id;
  private String in_app_billing_key;
  private String client_key;
  private String company_name;
  private String company_image;
  /**
   * Holds upper-case text whenever it is set through setMarket_type.
   */
  private String market_type;
  /**
   * sms_ad_policy_yn is a plain String, stored and returned unchanged.
   */
  private String sms_ad_policy_yn;

  public InitializeResult(int return_code, String return_message) {
    super(return_code, return_message);
  }

  public String getAccept_overseas_transfer() {
    return accept_overseas_transfer;
  }

  public String getClient_key() {
    return client_key;
  }

  public String getCompany_id() {
    return company_id;
  }

  public String getCompany_image() {
    return company_image;
  }

  public String getCompany_name() {
    return company_name;
  }

  public String getGame_start_type() {
    return game_start_type;
  }

  public String getIn_app_billing_key() {
    return in_app_billing_key;
  }

  public String getMarket_type() {
    return market_type;
  }

  public String getServer_timestamp() {
    return server_timestamp;
  }

  public String getSms_ad_policy_yn() {
    return sms_ad_policy_yn;
  }

  public void setAccept_overseas_transfer(String accept_overseas_transfer) {
    this.accept_overseas_transfer = accept_overseas_transfer;
  }

  public void setClient_key(String client_key) {
    this.client_key = client_key;
  }

  public void setCompany_id(String company_id) {
    this.company_id = company_id;
  }

  public void setCompany_image(String company_image) {
    this.company_image = company_image;
  }

  public void setCompany_name(String company_name) {
    this.company_name = company_name;
  }

  public void setGame_start_type(String game_start_type) {
    this.game_start_type = game_start_type;
  }

  public void setIn_app_billing_key(String in_app_billing_key) {
    this.in_app_billing_key = in_app_billing_key;
  }

  public void setMarket_type(String market_type) {
    // Upper-cases the value before storing it, so "google" becomes "GOOGLE" and any comparison
    // must use upper-case text. A null argument throws NullPointerException from toUpperCase.
    this.market_type = market_type.toUpperCase();
  }

  public void setServer_timestamp(String server_timestamp) {
    this.server_timestamp = server_timestamp;
  }

  public void setSms_ad_policy_yn(String sms_ad_policy_yn) {
    this.sms_ad_policy_yn = sms_ad_policy_yn;
  }
}

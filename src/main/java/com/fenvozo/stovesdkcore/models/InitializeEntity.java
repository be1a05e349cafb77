/*
 * Request-side bean for initialization: a market game id, game version, referrer, push id and push
 * type, plus a DeviceInfo object, each stored and returned by plain accessors with no checks.
 */
package com.fenvozo.stovesdkcore.models;

public class InitializeEntity {
  private String market_game_id;
  private String game_version;
  private String referrer;
  private String push_id;
  private String push_type;
  /**
   * device_info holds the reference that was passed in, and the getter returns that same object,
   * so later changes to it show through here.
   */
  private DeviceInfo device_info;

  public DeviceInfo getDevice_info() {
    return device_info;
  }

  public String getGame_version() {
    return game_version;
  }

  public String getMarket_game_id() {
    return market_game_id;
  }

  public String getPush_id() {
    return push_id;
  }

  public String getPush_type() {
    return push_type;
  }

  public String getReferrer() {
    return referrer;
  }

  public void setDevice_info(DeviceInfo device_info) {
    this.device_info = device_info;
  }

  public void setGame_version(String game_version) {
    this.game_version = game_version;
  }

  public void setMarket_game_id(String market_game_id) {
    this.market_game_id = market_game_id;
  }

  public void setPush_id(String push_id) {
    this.push_id = push_id;
  }

  public void setPush_type(String push_type) {
    this.push_type = push_type;
  }

  public void setReferrer(String referrer) {
    this.referrer = referrer;
  }
}

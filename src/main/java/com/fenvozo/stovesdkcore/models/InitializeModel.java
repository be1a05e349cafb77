/*
 * Result with api_id 0 that carries configuration as an org.json JSONObject and a game id string;
 * the short constructor leaves both null.
 */
package com.fenvozo.stovesdkcore.models;

import org.json.JSONObject;

public class InitializeModel extends BaseResult {
  /**
   * ConfigInfoModel keeps config_info as a String, but this class holds a parsed JSONObject
   * reference, and its getter returns that same object rather than a copy.
   */
  private JSONObject config_info;
  private String stove_game_id;

  public InitializeModel(String request_id, int return_code, String return_message) {
    super(0, request_id, return_code, return_message);
  }

  public InitializeModel(String request_id, int return_code, String return_message,
                         JSONObject config_info, String stove_game_id) {
    super(0, request_id, return_code, return_message);
    this.config_info = config_info;
    this.stove_game_id = stove_game_id;
  }

  public JSONObject getConfig_info() {
    return config_info;
  }

  public String getStove_game_id() {
    return stove_game_id;
  }

  public void setConfig_info(JSONObject config_info) {
    this.config_info = config_info;
  }

  public void setStove_game_id(String stove_game_id) {
    this.stove_game_id = stove_game_id;
  }
}

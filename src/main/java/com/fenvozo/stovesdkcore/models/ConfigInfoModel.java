/*
 * Result with api_id 6 that carries config_info as a raw String. The three-argument constructor
 * leaves it null until setConfigInfo or the four-argument constructor supplies it, and no parsing
 * happens here.
 */
package com.fenvozo.stovesdkcore.models;

public class ConfigInfoModel extends BaseResult {
  private String config_info;

  public ConfigInfoModel(String request_id, int return_code, String return_message) {
    super(6, request_id, return_code, return_message);
  }

  public ConfigInfoModel(String request_id, int return_code, String return_message,
                         String config_info) {
    super(6, request_id, return_code, return_message);
    this.config_info = config_info;
  }

  public String getConfigInfo() {
    return config_info;
  }

  public void setConfigInfo(String config_info) {
    this.config_info = config_info;
  }
}

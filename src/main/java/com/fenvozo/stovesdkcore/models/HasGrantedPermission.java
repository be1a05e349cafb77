/*
 * Result with api_id 12 that reports a permission string and an is_ask flag. Its single
 * constructor requires both values, and setters can change them afterwards.
 */
package com.fenvozo.stovesdkcore.models;

public class HasGrantedPermission extends BaseResult {
  private String permission;
  private boolean is_ask;

  public HasGrantedPermission(String request_id, int return_code, String return_message,
                              String permission, boolean is_ask) {
    super(12, request_id, return_code, return_message);
    this.permission = permission;
    this.is_ask = is_ask;
  }

  public String getPermission() {
    return permission;
  }

  public boolean isIs_ask() {
    return is_ask;
  }

  public void setIs_ask(boolean is_ask) {
    this.is_ask = is_ask;
  }

  public void setPermission(String permission) {
    this.permission = permission;
  }
}

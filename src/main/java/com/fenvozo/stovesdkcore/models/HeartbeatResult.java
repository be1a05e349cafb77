/*
 * Heartbeat result on BaseResult that carries a server timestamp, a fresh access token with its
 * expiry, and optional UpdateInfo and NoticeInfo. The constructor sets only the code and message,
 * so api_id is 0 and every payload field stays null until its setter runs.
 */
package com.fenvozo.stovesdkcore.models;

public class HeartbeatResult extends BaseResult {
  /**
   * server_timestamp and expires_in are kept as Strings and returned unparsed.
   */
  private String server_timestamp;
  private String access_token;
  private String expires_in;
  private UpdateInfo update_info;
  private NoticeInfo notice_info;

  public HeartbeatResult(int return_code, String return_message) {
    super(return_code, return_message);
  }

  public String getAccess_token() {
    return access_token;
  }

  public String getExpires_in() {
    return expires_in;
  }

  public NoticeInfo getNotice_info() {
    return notice_info;
  }

  public String getServer_timestamp() {
    return server_timestamp;
  }

  public UpdateInfo getUpdate_info() {
    return update_info;
  }

  public void setAccess_token(String access_token) {
    this.access_token = access_token;
  }

  public void setExpires_in(String expires_in) {
    this.expires_in = expires_in;
  }

  public void setNotice_info(NoticeInfo notice_info) {
    this.notice_info = notice_info;
  }

  public void setServer_timestamp(String server_timestamp) {
    this.server_timestamp = server_timestamp;
  }

  public void setUpdate_info(UpdateInfo update_info) {
    this.update_info = update_info;
  }
}

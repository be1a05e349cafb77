/*
 * Common result header: a return code and message, plus an optional request id and an api_id that
 * each subclass fixes for its result type. getOb_type and setOb_type read and write api_id, and
 * toString joins all four values.
 */
package com.fenvozo.stovesdkcore.models;

public class BaseResult {
  private int return_code;
  private String return_message;
  private String request_id;
  private int api_id;

  /**
   * Leaves request_id null and api_id 0, so the result classes that use this constructor report
   * api_id 0 unless setOb_type changes it.
   */
  public BaseResult(int return_code, String return_message) {
    this.return_code = return_code;
    this.return_message = return_message;
  }

  public BaseResult(int api_id, String requestId, int return_code, String return_message) {
    this.return_code = return_code;
    this.return_message = return_message;
    this.request_id = requestId;
    this.api_id = api_id;
  }

  public int getOb_type() {
    return api_id;
  }

  public String getRequest_id() {
    return request_id;
  }

  public int getReturn_code() {
    return return_code;
  }

  public String getReturn_message() {
    return return_message;
  }

  public void setOb_type(int ob_type) {
    this.api_id = ob_type;
  }

  public void setRequest_id(String request_id) {
    this.request_id = request_id;
  }

  public void setReturn_code(int return_code) {
    this.return_code = return_code;
  }

  public void setReturn_message(String message) {
    this.return_message = message;
  }

  @Override
  public String toString() {
    // For example, ConfigInfoModel("r1", 0, "ok").toString() gives
    // "api_id:6/returnCode:0/returnMessage:ok/requestId:r1".
    return "api_id" + ":" + getOb_type() + "/" + "returnCode" + ":" + getReturn_code() + "/" + "returnMessage" + ":" + getReturn_message() + "/"
        + "requestId" + ":" + getRequest_id();
  }
}

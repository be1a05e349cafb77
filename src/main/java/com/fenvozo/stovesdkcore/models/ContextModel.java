package com.fenvozo.stovesdkcore.models;

/**
 * Result with api_id 4 that pairs a context string with a UI number; both can be changed through
 * setters after construction.
 */
public class ContextModel extends BaseResult {
  private int ui_num;
  private String context;

  public ContextModel(String request_id, int return_code, String return_message, int ui_num,
                      String context) {
    super(4, request_id, return_code, return_message);
    this.ui_num = ui_num;
    this.context = context;
  }

  public ContextModel(String request_id, int return_code, String return_message,
                      String context) {
    super(4, request_id, return_code, return_message);
    this.context = context;
    // Uses -1 instead of the int default 0, so a result built without a UI number differs from one
    // built with ui_num 0.
    this.ui_num = -1;
  }

  public String getContext() {
    return context;
  }

  public int getUi_num() {
    return ui_num;
  }

  public void setContext(String context) {
    this.context = context;
  }

  public void setUi_num(int ui_num) {
    this.ui_num = ui_num;
  }
}

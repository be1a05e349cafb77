/*
 * Extends ActionInfo with two category strings and a simple value string, all plain fields with
 * getters and setters.
 */
package com.fenvozo.stovelog.model.data;

/**
 * Inherited state stays as ActionInfo defines it; Event holds an instance in custom_action_info,
 * apart from its action_info field.
 */
public class CustomActionInfo extends ActionInfo {
    private String action_category1;
    private String action_category2;
    private String action_simple_value;

    public String getAction_category1() {
        return action_category1;
    }

    public String getAction_category2() {
        return action_category2;
    }

    public String getAction_simple_value() {
        return action_simple_value;
    }

    public void setAction_category1(String action_category1) {
        this.action_category1 = action_category1;
    }

    public void setAction_category2(String action_category2) {
        this.action_category2 = action_category2;
    }

    public void setAction_simple_value(String action_simple_value) {
        this.action_simple_value = action_simple_value;
    }
}

/*
 * Builds an Event whose action data sits in custom_action_info instead of action_info. It adds a
 * custom action type, a simple numeric value and two categories on top of the base builder's
 * fields.
 */
package com.fenvozo.stovelog.model.builder;

import com.fenvozo.stovelog.model.data.CustomActionInfo;
import com.fenvozo.stovelog.model.data.Event;

public class CustomLogBuilder extends BaseLogBuilder {

    private String customActionType = null;
    private CustomActionInfo customAction;
    private float actionSimpleValue = 0;
    private String category1;
    private String category2;

    /**
     * Without setCustomAction, the event's action info is copied into a CustomActionInfo by a Gson
     * JSON round trip. Its type is then replaced with customActionType ("" if unset), and the
     * float is stored as a string: 2.5f gives "2.5", and the default gives "0.0". action_info is
     * cleared in both cases.
     */
    public Event build() {
        Event event = super.build();

        if (customAction == null) {
            CustomActionInfo customActionInfo = gson.fromJson(gson.toJson(event.getAction_info()), CustomActionInfo.class);
            customActionInfo.setAction_type((customActionType == null) ? "" : customActionType);
            customActionInfo.setAction_simple_value(actionSimpleValue + "");
            customActionInfo.setAction_category1(category1);
            customActionInfo.setAction_category2(category2);

            event.setCustom_action_info(customActionInfo);
        } else {
            event.setCustom_action_info(customAction);
        }
        event.setAction_info(null);
        return event;
    }

    public CustomLogBuilder setActionSimpleValue(float actionSimpleValue) {
        this.actionSimpleValue = actionSimpleValue;
        return this;
    }

    public CustomLogBuilder setCategory1(String category1) {
        this.category1 = category1;
        return this;
    }

    public CustomLogBuilder setCategory2(String category2) {
        this.category2 = category2;
        return this;
    }

    public CustomLogBuilder setCustomAction(CustomActionInfo customAction) {
        this.customAction = customAction;
        return this;
    }

    public CustomLogBuilder setCustomActionType(String customActionType) {
        this.customActionType = customActionType;
        return this;
    }
}

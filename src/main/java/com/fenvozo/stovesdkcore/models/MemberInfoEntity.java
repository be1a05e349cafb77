package com.fenvozo.stovesdkcore.models;

import java.util.ArrayList;

/**
 * Request body of the member info search: the search type and the values to look up.
 */
public class MemberInfoEntity {
    private String type;
    private ArrayList<String> value;

    public void setType(String type) {
        this.type = type;
    }

    public void setValue(ArrayList<String> value) {
        this.value = value;
    }
}

/*
 * Carries one page of friends plus a cursor for the next page, along with the shared BaseResult
 * status fields; Gson fills after from the JSON key "nextpath" and friendList from its own field
 * name.
 */
package com.fenvozo.stovesdkcore.models.facebook;

import com.google.gson.annotations.SerializedName;
import com.fenvozo.stovesdkcore.models.BaseResult;

import java.util.List;

/**
 * Facebook friend list result
 */

public class FBFriendListResult extends BaseResult {
    @SerializedName("nextpath")
    private String after;
    private List<FBUserInfo> friendList;

    /**
     * Always passes 23 as the first BaseResult argument, whatever the caller supplies.
     */
    public FBFriendListResult(String apiResult, int resultCode, String message) {
        super(23, apiResult, resultCode, message);
    }

    public String getAfter() {
        return after;
    }

    public List<FBUserInfo> getFriendList() {
        return friendList;
    }

    public void setAfter(String after) {
        this.after = after;
    }

    public void setFriendList(List<FBUserInfo> friendList) {
        this.friendList = friendList;
    }

}

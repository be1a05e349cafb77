/*
 * Holds a friends response: Gson maps the "data" array into friends and the "friendlist" array
 * into a separate list, with paging and summary objects alongside. The two lists are independent,
 * and each getter returns whatever Gson or a setter last stored, or null when the key was absent.
 */
package com.fenvozo.stovesdkcore.models.facebook;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Facebook friend result
 */

public class FBFriendsResult {
    @SerializedName("data")
    private List<FBUserInfo> friends;
    @SerializedName("friendlist")
    private List<FBUserInfo> friendlist;
    @SerializedName("paging")
    private FBPagingInfo paging;
    @SerializedName("summary")
    private FBSummaryInfo summary;

    /**
     * Reads the "friendlist" key, not "data"; use getFriends for the "data" array.
     */
    public List<FBUserInfo> getFriendList() {
        return friendlist;
    }

    public List<FBUserInfo> getFriends() {
        return friends;
    }

    public FBPagingInfo getPaging() {
        return paging;
    }

    public FBSummaryInfo getSummary() {
        return summary;
    }

    public void setFriendList(List<FBUserInfo> friendlist) {
        this.friendlist = friendlist;
    }
    public void setFriends(List<FBUserInfo> friends) {
        this.friends = friends;
    }

    public void setPaging(FBPagingInfo paging) {
        this.paging = paging;
    }

    public void setSummary(FBSummaryInfo summary) {
        this.summary = summary;
    }

}

package com.fenvozo.stovesdkcore.models.facebook;

import com.google.gson.annotations.SerializedName;

/**
 * One friend of the Facebook friend lists (FBFriendsResult, FBFriendListResult): the Graph user's
 * id and name, passed on to the game as they come.
 */
public class FBUserInfo {
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
}

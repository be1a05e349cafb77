package com.fenvozo.stovesdkcore.models.facebook;

/**
 * One friend of the Facebook friend lists (FBFriendsResult, FBFriendListResult). The SDK reads
 * none of its values.
 */
public class FBUserInfo {
}

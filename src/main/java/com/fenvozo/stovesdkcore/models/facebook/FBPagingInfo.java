package com.fenvozo.stovesdkcore.models.facebook;

/**
 * "paging" block of FBFriendsResult. The SDK reads none of its values.
 */
public class FBPagingInfo {
}

package com.fenvozo.stovesdkcore.models.facebook;

/**
 * "summary" block of FBFriendsResult. The SDK reads none of its values.
 */
public class FBSummaryInfo {
}

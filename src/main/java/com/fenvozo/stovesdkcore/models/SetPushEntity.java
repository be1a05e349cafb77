package com.fenvozo.stovesdkcore.models;

/**
 * Request body of the set-push-state API. The state travels in the URL, so the body is "{}".
 */
public class SetPushEntity {
}

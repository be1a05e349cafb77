package com.fenvozo.stovesdkcore.models;

/**
 * Request body of the logout API. It has no fields, so it is sent as {}; the access token header
 * names the session.
 */
public class LogoutEntity {
}

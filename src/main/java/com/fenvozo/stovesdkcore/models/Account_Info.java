package com.fenvozo.stovesdkcore.models;

/**
 * Element of UserDetail.account_info: the same account record as AccountInfo, read from the
 * same JSON keys.
 */
public class Account_Info extends AccountInfo {
}

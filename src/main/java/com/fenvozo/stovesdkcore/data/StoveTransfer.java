/*
 * Keeps one process-wide StoveTransfer holding an access token, account info, an expiry value and
 * a list of character info. Values are only stored and returned through accessors, with no
 * validation or copying.
 */
package com.fenvozo.stovesdkcore.data;

import com.fenvozo.stovesdkcore.models.AccountInfo;
import com.fenvozo.stovesdkcore.models.CharacterInfoList;

import java.util.ArrayList;

public class StoveTransfer {

    private static StoveTransfer sTransfer;

    private String mAccessToken = null;
    private AccountInfo mAccountInfo = null;
    /**
     * Stays 0 until setExpiresIn is called.
     */
    private long mExpiresIn = 0;
    private ArrayList<CharacterInfoList> mCharacterInfoList = null;

    /**
     * The instance is created lazily on the first call, and every later call returns that same
     * object.
     */
    public static StoveTransfer getInstance() {
        if (sTransfer == null) {
            sTransfer = new StoveTransfer();
        }
        return sTransfer;
    }

    public String getAccessToken() {
        return this.mAccessToken;
    }

    public void setAccessToken(String mAccessToken) {
        this.mAccessToken = mAccessToken;
    }

    public AccountInfo getAccountInfo() {
        return this.mAccountInfo;
    }

    public void setAccountInfo(AccountInfo mAccountInfo) {
        this.mAccountInfo = mAccountInfo;
    }

    public ArrayList<CharacterInfoList> getCharacterInfoList() {
        return this.mCharacterInfoList;
    }

    public void setCharacterInfoList(ArrayList<CharacterInfoList> mCharacterInfoList) {
        this.mCharacterInfoList = mCharacterInfoList;
    }

    /**
     * The primitive field is autoboxed, so the Long returned is never null.
     */
    public Long getExpiresIn() {
        return this.mExpiresIn;
    }

    public void setExpiresIn(long mExpiresIn) {
        this.mExpiresIn = mExpiresIn;
    }

}

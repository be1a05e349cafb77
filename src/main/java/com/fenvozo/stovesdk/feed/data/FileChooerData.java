/*
 * Keeps one shared, lazily created holder for the state of a file pick: the chosen Uri, an invoke
 * flag, a temporary card number and the accepted MIME type, which getMediaType maps to a media
 * category.
 */
package com.fenvozo.stovesdk.feed.data;

import android.net.Uri;

public class FileChooerData {
    private Uri mFileUri;
    private boolean mIsFromInvoke;
    private String mTempCardNo;
    private String mAcceptType;
    private static FileChooerData mFileChooerData = null;
    
    private FileChooerData(){

    }
    
    public static FileChooerData getInstance() {
        if(mFileChooerData == null) {
            mFileChooerData = new FileChooerData();
        }
        return mFileChooerData;
    }
    
    /**
     * Resets the flag and both strings to empty, but leaves the file Uri as it was.
     */
    public void init() { 
        mIsFromInvoke = false;
        mTempCardNo = "";
        mAcceptType = "";
    }
    
    public void setFileUri(Uri fileUri) {
        mFileUri = fileUri;
    }
    
    public Uri getFileUri() {
        return mFileUri;
    }
    
    public void setIsFromInvoke(boolean isFromInvoke) {
        mIsFromInvoke = isFromInvoke;
    }
    
    public boolean isFromInvoke() {
        return mIsFromInvoke;
    }
    
    public void setTempCardNo(String tempCardNo) {
        mTempCardNo = tempCardNo;
    }
    
    public String getTempCardNo() {
        return mTempCardNo;
    }
    
    public void setAcceptType(String acceptType) {
        mAcceptType = acceptType;
    }
    
    public String getAcceptType() {
        return mAcceptType;
    }
    
    public String getMediaType() {
    	String type = "";
    	if (getAcceptType().equals("image/*")) {
    		type = "IMAGE";
    	} else if(getAcceptType().equals("video/*")) {
    		type = "MOVIE";
		} else if (getAcceptType().equals("audio/*")) {
			type = "MUSIC";
		}
    	return type;
    }
}

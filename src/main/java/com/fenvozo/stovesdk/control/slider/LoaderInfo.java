/*
 * Holds one image-load target: the JSON that describes it, a key made from that JSON, the URL and
 * ImageView to load into, and the raw bytes, timing and error details of the load. The key is the
 * lowercase hex SHA-1 of the JSON's string form. The Bitmap is decoded from the loaded bytes on
 * the first getBitmap call and cached until recycleBitmap drops it. Nothing in this class does the
 * load itself or changes elapsedTime or recentLoadType from their initial values.
 */
package com.fenvozo.stovesdk.control.slider;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.fenvozo.stovesdkcore.utils.StoveLogger;

import java.security.MessageDigest;

public class LoaderInfo {
    public enum LoadType{
        URL, FILE, CACHE, UNKNOWN
    }

    private static final String TAG = LoaderInfo.class.getSimpleName();
    protected String loadKey = "";
    protected String targetUrl = "";
    protected JsonObject targetInfo = null;
    protected ImageView targetView = null;
    protected byte [] loadedData = null;
    protected Bitmap bitmap = null;
    protected String errorCode = "";
    protected String errorMessage = "";
    protected long loadStartTime = 0;
    protected long loadEndTime = 0;
    protected long elapsedTime = 0;
    /**
     * Starts as URL and has no setter in this class.
     */
    protected LoadType recentLoadType = LoadType.URL;


    public LoaderInfo(JsonObject object){
        targetInfo = object;
        // The key follows the exact toString output, so a change in field order or formatting
        // changes it. If hashing fails, loadKey is null and extras keys built by concatenation
        // start with "null#".
        loadKey = SHA1(object.toString());
    }

    /**
     * Hashes the UTF-8 bytes and returns 40 hex characters (20 bytes, two digits each); any
     * exception is logged and null is returned.
     */
    private static String SHA1(String text) {
        try{
            MessageDigest md;
            md = MessageDigest.getInstance("SHA-1");

            byte[] sha1hash;
            byte[] textBytes = text.getBytes("UTF-8");
            md.update(textBytes, 0, textBytes.length);
            sha1hash = md.digest();

            return convertToHex(sha1hash);
        }
        catch(Exception e){
            StoveLogger.w(TAG, e.getMessage(), e);
        }

        return null;
    }

    /**
     * Example: 0x3C gives high nibble 3, appended as '3', then low nibble 12, appended as 'a' + 2
     * = 'c', giving "3c". A negative byte such as (byte)0xF0 sign-extends to 0xFFFFFFF0, but after
     * >>> 4 the mask keeps only 0xF, so the output is "f0".
     */
    private static String convertToHex(byte[] data) {
        StringBuilder buf = new StringBuilder();
        for (byte byteData : data) {
            int halfbyte = (byteData >>> 4) & 0x0F;
            // The body runs exactly twice: two_halfs++ < 1 is true after the first pass (0) and
            // false after the second (1).
            int two_halfs = 0;
            // high nibble first, then low nibble
            do {
                if ((0 <= halfbyte) && (halfbyte <= 9)){
                    buf.append((char) ('0' + halfbyte));
                }
                else{
                    buf.append((char) ('a' + (halfbyte - 10)));
                }
                halfbyte = byteData & 0x0F;
            } while (two_halfs++ < 1);
        }
        return buf.toString();
    }

    /**
     * Returns null while no bytes are set. Once decoded, the cached bitmap is kept even if
     * setLoadedData supplies new bytes, until recycleBitmap clears it. If decodeByteArray returns
     * null for bytes it cannot decode, decoding is tried again on each call.
     */
    public Bitmap getBitmap() {
        if(loadedData == null){
            return null;
        }

        if(bitmap == null){
            bitmap = BitmapFactory.decodeByteArray(loadedData, 0, loadedData.length);
        }

        return bitmap;
    }

    public long getElapsedTime() {
        return elapsedTime;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public long getLoadEndTime() {
        return loadEndTime;
    }

    public String getLoadKey() {
        return loadKey;
    }

    public long getLoadStartTime() {
        return loadStartTime;
    }

    public byte[] getLoadedData() {
        return loadedData;
    }

    public LoadType getRecentLoadType() {
        return recentLoadType;
    }

    public JsonObject getTargetInfo() {
        return targetInfo;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public ImageView getTargetView(){
        return targetView;
    }


    /**
     * The field is cleared afterwards, so the next getBitmap call decodes the data again.
     */
    public void recycleBitmap(){
        if(bitmap == null){
            return;
        }

        if(bitmap.isRecycled() != true){
            bitmap.recycle();
        }
        bitmap = null;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setLoadEndTime(long loadEndTime) {
        this.loadEndTime = loadEndTime;
    }

    public void setLoadStartTime(long loadStartTime) {
        this.loadStartTime = loadStartTime;
    }

    public void setLoadedData(byte[] loadedData) {
        this.loadedData = loadedData;
    }
    public void setTargetInfo(JsonObject targetInfo) {
        this.targetInfo = targetInfo;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setTargetView(ImageView targetView) {
        this.targetView = targetView;
    }
}

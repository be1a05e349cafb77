/*
 * Collects the device and locale values for the request bodies' device_info block. Each field has
 * only a setter and no getter, so values are set one at a time and leave the object only through
 * whatever reads its fields directly, under the field names as keys.
 */
package com.fenvozo.stovesdkcore.models;

/**
 * Device block of the request bodies (device_info). Plain holder filled by
 * StoveUtils.getDeviceInfo.
 */
public class DeviceInfo {
    private String transaction_id;
    private String device_id;
    private String device_name;
    private String language;
    private String mnc;
    private String mcc;
    private String os_name;
    private String os_version;
    /**
     * Kept as text, like mcc and mnc, so whatever the caller passes is sent as a string, not as a
     * JSON boolean or number.
     */
    private String rooting;
    private String country;
    private String adid;

    public void setAdid(String adid) {
        this.adid = adid;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setMcc(String mcc) {
        this.mcc = mcc;
    }

    public void setMnc(String mnc) {
        this.mnc = mnc;
    }

    public void setOs_name(String os_name) {
        this.os_name = os_name;
    }

    public void setOs_version(String os_version) {
        this.os_version = os_version;
    }

    public void setRooting(String rooting) {
        this.rooting = rooting;
    }

    public void setTransaction_id(String transaction_id) {
        this.transaction_id = transaction_id;
    }
}

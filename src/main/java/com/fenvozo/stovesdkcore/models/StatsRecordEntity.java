/*
 * Result object for a stat record: an oat string plus a result that wraps one InfoData entry with
 * a stat name, a numeric value and an update time. The value is read through
 * getResult().getInfo().getValue(), and any link in that chain can be null.
 */
package com.fenvozo.stovesdkcore.models;

/**
 * The constructor passes resultCode and resultMessage to BaseResult and keeps them in the fields of
 * the same name declared here, which the getters below return.
 */
public class StatsRecordEntity extends BaseResult {

    /**
     * These private fields hide any same-named members of BaseResult within this class; the
     * getters and setters below work only on these copies.
     */
    private int resultCode;
    private String resultMessage;
    private String oat;

    private Info result;

    public StatsRecordEntity(int resultCode, String resultMessage) {
        super(resultCode, resultMessage);
        this.resultCode = resultCode;
        this.resultMessage = resultMessage;
    }

    public static class Info {
        private InfoData info;

        public InfoData getInfo() {
            return info;
        }

        public void setInfo(InfoData info) {
            this.info = info;
        }
    }

    public static class InfoData {
        private String statName;
        /**
         * Number lets the value hold either an integer or a decimal, and the caller picks the
         * conversion, e.g. intValue() truncates 2.7 to 2.
         */
        private Number value;

        /**
         * Boxed so it can be null; unboxing a null into a long throws NullPointerException.
         */
        private Long updatedDate;

        /**
         * The accessor pair is named StatsName but reads and writes the statName field.
         */
        public String getStatsName() {
            return statName;
        }

        public Long getUpdatedDate() {
            return updatedDate;
        }

        public Number getValue() {
            return value;
        }

        public void setStatsName(String statName) {
            this.statName = statName;
        }

        public void setUpdatedDate(Long updatedDate) {
            this.updatedDate = updatedDate;
        }

        public void setValue(Number value) {
            this.value = value;
        }
    }

    public String getOat() {
        return oat;
    }

    public Info getResult() {
        return result;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public void setOat(String oat) {
        this.oat = oat;
    }

    public void setResult(Info result) {
        this.result = result;
    }

    /**
     * Changes only this class's field; the value given to the BaseResult constructor is left as it
     * was.
     */
    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }
}

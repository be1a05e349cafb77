package com.fenvozo.stovesdkcore.models;

import androidx.annotation.Nullable;

/**
 * Records one popup API run: its API_TYPE, its API_STATE, a return code and optional error and
 * extra text. api and state read null until set, and the return code reads 0.
 */
public class PopupState {
    private API_TYPE api;

    private API_STATE state;

    private int returnCode;

    @Nullable
    private String errorMessage;

    @Nullable
    private String extraInfo;

    public API_TYPE getApi() {
        return api;
    }

    @Nullable
    public String getErrorMessage() {
        return errorMessage;
    }

    @Nullable
    public String getExtraInfo() {
        return extraInfo;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public API_STATE getState() {
        return state;
    }

    public void setApi(API_TYPE api) {
        this.api = api;
    }

    public void setErrorMessage(@Nullable String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setExtraInfo(@Nullable String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }

    public void setState(API_STATE state) {
        this.state = state;
    }

    /**
     * Declared in the order READY, ONGOING, DONE, ERROR. This class enforces no transitions
     * between them, so setState accepts any value, including null.
     */
    public enum API_STATE {
        READY, ONGOING, DONE, ERROR
    }

    public enum API_TYPE {
        AUTO, ADS
    }
}

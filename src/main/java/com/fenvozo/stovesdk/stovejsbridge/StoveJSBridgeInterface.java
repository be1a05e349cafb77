package com.fenvozo.stovesdk.stovejsbridge;

/**
 * The host of a StoveJSBridge: runs the actions a web page calls, with the page's JSON parameter.
 * invokeSync returns the value handed back to the page.
 */
public interface StoveJSBridgeInterface {
    void invoke(String action, String param) throws Throwable;

    Object invokeSync(String action, String param) throws Throwable;
}

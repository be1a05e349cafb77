package com.fenvozo.stovesdk.api;

import com.fenvozo.stovesdkcore.core.StoveCore;

/**
 * The SDK facade the plugin and the screens call: StoveCore itself, held as one process-wide
 * instance so that its listeners and state are shared by every caller.
 */
public class StoveSdk extends StoveCore {

    public static StoveSdk getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        public static final StoveSdk INSTANCE = new StoveSdk();
    }
}

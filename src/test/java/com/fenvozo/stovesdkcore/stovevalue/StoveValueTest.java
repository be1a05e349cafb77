package com.fenvozo.stovesdkcore.stovevalue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The key/value jobs (api 42-44) read their input through StoveValue: its defaults decide overwriting. */
@RunWith(RobolectricTestRunner.class)
public class StoveValueTest {
    @Test
    public void missingFieldsTakeTheDefaultsTheStoreReliesOn() throws Exception {
        StoveValue bare = new StoveValue(new JSONObject("{\"key\":\"level\"}"));
        assertEquals("level", bare.getKey());
        assertEquals("", bare.getValue());
        assertTrue(bare.getOverwritable());
        assertNull(bare.getDefault_value());

        StoveValue full = new StoveValue(new JSONObject("{\"key\":\"k\",\"value\":\"v\",\"overwritable\":false,\"default\":\"d\"}"));
        assertFalse(full.getOverwritable());
        assertEquals("d", full.getDefault_value());
    }
}

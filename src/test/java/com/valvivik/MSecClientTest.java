package com.valvivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** MSecClient runs on the stand-in native library msec as the app's HttpUtil starts it. */
@RunWith(RobolectricTestRunner.class)
public class MSecClientTest {

    @Test
    public void initializedClientGivesHeadersAndTakesResponses() {
        MSecClient.initialize(RuntimeEnvironment.getApplication());
        MSecClient client = MSecClient.getClient("http://127.0.0.1/api");
        assertEquals("", client.getRequestHeader());
        assertEquals(StatusCodes.codeUnknown, client.onResponseHeader(""));
        assertEquals(0, client.onResponseHeader("b9d94482: ok"));
        assertEquals("http://127.0.0.1/api", CrashReporter.getCrashUrl());
        assertArrayEquals(new byte[]{1, 2}, client.decrypt(client.encrypt(new byte[]{1, 2})));
    }
}

package com.zendarel.uem.comm;

/**
 * The collector address: the upload (appKey, data, version) and the configuration request
 * (appKey, version) are both posted here. Setting: uem.upload.url.
 */
public final class AgentConstants {
    public static final String configTag = System.getProperty("uem.upload.url",
            "https://analytics.example:18088/udcc/DataUpload.html");

    private AgentConstants() {
    }
}

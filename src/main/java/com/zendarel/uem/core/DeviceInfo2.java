package com.zendarel.uem.core;

/**
 * The configuration value the upload key is derived from (ConfigDecryptor.decrypt); the collector
 * derives the same key to read the upload.
 */
public final class DeviceInfo2 {
    private static final String DEVICE_KEY = "amberDeviceUpload";

    private DeviceInfo2() {
    }

    public static String getDeviceKey() {
        return DEVICE_KEY;
    }
}

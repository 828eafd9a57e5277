package com.landalia.data;

/**
 * Per-device settings for the area lists; the screens only hand it on.
 */
public class DeviceConfig {
}

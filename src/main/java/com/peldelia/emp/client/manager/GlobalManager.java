/*
 * Static flags read across the client; ConfigManager.init sets isDebugMode from the config.
 */
package com.peldelia.emp.client.manager;

/**
 * Client-wide switches.
 */
public class GlobalManager {
    public static boolean isDebugMode = false;
    public static boolean isJSDebugEnable = false;
}

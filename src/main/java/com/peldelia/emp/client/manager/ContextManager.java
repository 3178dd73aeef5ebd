package com.peldelia.emp.client.manager;

import java.util.HashMap;
import java.util.Map;

/**
 * Per-app key/value store kept in memory while the client runs: each app id has its own map,
 * made on first use.
 */
public class ContextManager {
    private static final Map<String, Map<String, String>> appContexts = new HashMap<String, Map<String, String>>();

    public static synchronized Map<String, String> getAppContext(String appId) {
        Map<String, String> context = appContexts.get(appId);
        if (context == null) {
            context = new HashMap<String, String>();
            appContexts.put(appId, context);
        }
        return context;
    }
}

/*
 * init must run before getClientConfig is used or debug mode is read. It prefers the private
 * config.json written by saveClientConfig, otherwise parses the copy shipped in the assets, then
 * copies debugMode into GlobalManager. saveClientConfig replaces the in-memory config and writes
 * it as JSON to private storage, so the next init reads that file instead of the assets.
 */
package com.peldelia.emp.client.manager;

import com.alibaba.fastjson.JSON;
import com.peldelia.emp.client.manager.config.ClientConfig;
import com.peldelia.emp.client.uitl.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Loads the client config from private storage, or from the shipped assets config.json the first
 * time, and saves it back to private storage. Loading applies its debugMode to GlobalManager.
 */
public class ConfigManager {

    public static final String CONFIG_FILE = "config.json";

    private static ClientConfig clientConfig;

    public static void init() {
        String path = getConfigFile().getAbsolutePath();
        // Falls back to the assets copy until a config has been saved once.
        if (!FileUtil.isFileExist(path)) {
            path = FileUtil.ASSETS + CONFIG_FILE;
        }
        clientConfig = JSON.parseObject(new String(FileUtil.read(path), StandardCharsets.UTF_8), ClientConfig.class);
        // saveClientConfig skips this step, so a changed debugMode reaches GlobalManager only on
        // the next init.
        GlobalManager.isDebugMode = clientConfig.isDebugMode();
    }

    public static ClientConfig getClientConfig() {
        return clientConfig;
    }

    public static void saveClientConfig(ClientConfig config) {
        clientConfig = config;
        try (FileOutputStream out = new FileOutputStream(getConfigFile())) {
            out.write(JSON.toJSONString(config).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // A failed write becomes an unchecked exception, after the in-memory config has
            // already been replaced.
            throw new IllegalStateException("cannot save " + CONFIG_FILE, e);
        }
    }

    private static File getConfigFile() {
        return new File(AppManager.getApp().getFilesDir(), CONFIG_FILE);
    }
}

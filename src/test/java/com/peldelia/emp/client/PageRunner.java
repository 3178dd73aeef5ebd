package com.peldelia.emp.client;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.StartUpActivity;
import com.peldelia.emp.client.manager.ConfigManager;
import com.peldelia.emp.client.manager.ResourceManager;
import com.peldelia.emp.client.manager.config.ClientConfig;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Runs page scripts in tests (under Robolectric): installs files into the entry app and starts
 * the client through StartUpActivity.
 */
public final class PageRunner {

    private PageRunner() {
    }

    /** Installs pageScript as the entry app's first page (src/index.js), starts the client, returns the page. */
    public static BaseActivity run(String pageScript) {
        write("src/index.js", pageScript);
        return start();
    }

    /** Writes a file of the installed entry app, e.g. write("values/values.json", "{...}"). */
    public static File write(String path, String content) {
        ConfigManager.init();
        File file = new File(ResourceManager.getInstAppDir() + ConfigManager.getClientConfig().getEntryAppId(), path);
        file.getParentFile().mkdirs();
        try {
            Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return file;
    }

    /** Saves json as the client config (files/config.json), which the client loads when it starts. */
    public static void config(String json) {
        ConfigManager.saveClientConfig(JSON.parseObject(json, ClientConfig.class));
    }

    /** Runs StartUpActivity, shows the page it opens and returns that page activity. */
    public static BaseActivity start() {
        StartUpActivity startUp = Robolectric.buildActivity(StartUpActivity.class).setup().get();
        Intent next = Shadows.shadowOf(startUp).getNextStartedActivity();
        BaseActivity page = Robolectric.buildActivity(BaseActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        return page;
    }
}

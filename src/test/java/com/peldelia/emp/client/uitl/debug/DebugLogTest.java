/*
 * Robolectric tests of DebugLog's timing marks: with a debug config, println logs each mark since
 * the last print under the "capability" tag and then starts over. With the shipped config it logs
 * nothing. dotest adds a WebView to the page.
 */
package com.peldelia.emp.client.uitl.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;

import com.peldelia.emp.client.PageRunner;
import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.manager.ConfigManager;
import com.peldelia.emp.client.manager.GlobalManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DebugLogTest {

    @Test
    public void aConfigInDebugModeMakesPrintlnWriteTheMarksInOrderAndStartOver() {
        PageRunner.config("{entryAppId: 'entry', debugMode: true}");
        // init reads the config just written, which turns debug mode on.
        ConfigManager.init();
        try {
            DebugLog.timestamp("a");
            DebugLog.timestamp("b");
            DebugLog.println();
            DebugLog.timestamp("c");
            // The second println logs only c, with zero offsets, so the first println cleared a
            // and b.
            DebugLog.println();
        } finally {
            // The static debug flag must not leak into other tests, even if a call throws.
            GlobalManager.isDebugMode = false;
        }
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("capability");
        assertEquals(3, logs.size());
        assertTrue(logs.get(0).msg.startsWith("a:0  +0"));
        assertTrue(logs.get(1).msg.startsWith("b:"));
        assertEquals("c:0  +0", logs.get(2).msg);
    }

    @Test
    public void theShippedConfigIsOutOfDebugModeAndPrintlnWritesNothing() {
        ConfigManager.init();
        DebugLog.timestamp("a");
        DebugLog.println();
        assertEquals(0, ShadowLog.getLogsForTag("capability").size());
    }

    @Test
    public void dotestAddsAWebViewToThePage() {
        BaseActivity page = PageRunner.start();
        // The WebView is expected at the first index after the children already there.
        int before = BaseActivity.ll_main.getChildCount();
        DebugLog.dotest(page);
        assertTrue(BaseActivity.ll_main.getChildAt(before) instanceof WebView);
    }
}

package com.peldelia.emp.client.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.peldelia.emp.client.PageRunner;
import com.peldelia.emp.client.manager.AppManager;
import com.peldelia.emp.client.manager.ResourceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startShowsTheShippedEntryPage() {
        BaseActivity page = PageRunner.start();
        App app = AppManager.getApp();
        assertTrue(app.isInit());
        assertSame(page, app.getTop());
        assertTrue(StartUpActivity.getDefautlTaskID() != -1);
        assertEquals("entry", AppManager.getCurrentAppId());
        assertEquals(ResourceManager.getInstAppDir() + "entry" + File.separator + "src" + ResourceManager.convertHtmlFileName("index.html"),
                page.getPageUrl());
        TextView label = (TextView) BaseActivity.ll_main.getChildAt(0);
        assertEquals("EMP", label.getText().toString());
        assertTrue(label.getWidth() > 0);
    }
}

/*
 * Robolectric tests of client start-up and page navigation, each driving StartUpActivity and page
 * activities through PageRunner. Pages are JavaScript files in the entry app's src folder. The
 * tests write them, start the client and read the rendered views from BaseActivity.ll_main.
 */
package com.peldelia.emp.client.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.peldelia.emp.client.PageRunner;
import com.peldelia.emp.client.manager.AppManager;
import com.peldelia.emp.client.manager.ConfigManager;
import com.peldelia.emp.client.manager.config.ClientConfig;
import com.peldelia.emp.client.manager.ResourceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;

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
        // The page url is the entry app's src folder plus the index.html name as converted by
        // ResourceManager.
        assertEquals(ResourceManager.getInstAppDir() + "entry" + File.separator + "src" + ResourceManager.convertHtmlFileName("index.html"),
                page.getPageUrl());
        TextView label = (TextView) BaseActivity.ll_main.getChildAt(0);
        assertEquals("EMP", label.getText().toString());
        assertTrue(label.getWidth() > 0);
    }

    @Test
    public void goToOpensThePageWithItsParams() {
        PageRunner.write("src/two.js", "Emp.page.add(new Emp.Label({value: 'n=' + Emp.page.params.n})); Emp.page.render();");
        // goTo is expected to start the next page and finish this one. The next activity is built
        // by hand from the intent that was recorded.
        BaseActivity one = PageRunner.run("Emp.page.goTo('two.html', {n: 5}, false, true);");
        Intent next = Shadows.shadowOf(one).getNextStartedActivity();
        assertTrue(one.isFinishing());
        BaseActivity two = Robolectric.buildActivity(BaseActivity.class, next).setup().get();
        // The requested two.html runs as src/two.js, and the params object arrives as
        // Emp.page.params.
        assertTrue(two.getPageUrl().endsWith("src/two.js"));
        assertEquals("n=5", ((TextView) BaseActivity.ll_main.getChildAt(0)).getText().toString());
    }

    @Test
    public void aMissingPageFileShowsAnEmptyPage() {
        PageRunner.start();
        BaseActivity page = Robolectric.buildActivity(BaseActivity.class,
                BaseActivity.pageIntent(AppManager.getApp(), "entry", "missing.html", null)).setup().get();
        assertEquals(0, BaseActivity.ll_main.getChildCount());
        // A missing page file leaves the page empty and logs its script path under the emp tag;
        // the page still becomes the top activity.
        assertTrue(ShadowLog.getLogsForTag("emp").get(0).msg.endsWith("/apps/entry/src/missing.js"));
        assertSame(page, AppManager.getApp().getTop());
    }

    @Test
    public void includeFileRunsAnotherScriptOfTheApp() {
        PageRunner.write("src/lib.js", "var fromLib = 'lib';");
        PageRunner.run("Emp.includeFile('lib.js'); Emp.page.add(new Emp.Label({value: fromLib})); Emp.page.render();");
        assertEquals("lib", ((TextView) BaseActivity.ll_main.getChildAt(0)).getText().toString());
    }

    @Test
    public void theStartLoadsTheSavedConfigOverTheShippedOne() {
        // init loads the shipped config, and its app url is checked so the test starts from
        // shipped values.
        ConfigManager.init();
        ClientConfig config = ConfigManager.getClientConfig();
        assertEquals("http://127.0.0.1:8080", config.getAppUrl());
        // An entry app id with no installed files must be used by the next start, which then shows
        // an empty page.
        config.setEntryAppId("other");
        ConfigManager.saveClientConfig(config);
        PageRunner.start();
        assertEquals("other", AppManager.getCurrentAppId());
        assertEquals(0, BaseActivity.ll_main.getChildCount());
    }
}

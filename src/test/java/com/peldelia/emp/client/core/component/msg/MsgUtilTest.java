/*
 * Drives MsgUtil against a local PushRegisterServer fed from stubs/server/messages.json. Before
 * each test the client config's app URL is pointed at that server, and the server is stopped after
 * each test. The tests check how many records a pull inserts, the highest seqId kept in the
 * config, a failed pull, a registration round trip and the pull that PageRunner.start sets off.
 * storedMessages counts rows in the message table of emp_msg.db directly.
 */
package com.peldelia.emp.client.core.component.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSONObject;
import com.peldelia.emp.client.PageRunner;
import com.peldelia.emp.client.core.component.db.DBAdapter;
import com.peldelia.emp.client.manager.ConfigManager;
import com.peldelia.emp.client.security.ChannelResultProcessor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import pushserver.PushRegisterServer;

/** The message pull and the registration against the stub app server (stubs/server). */
@RunWith(RobolectricTestRunner.class)
public class MsgUtilTest {

    private Application app;
    private PushRegisterServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Built with port 0, so the URL below takes its port from getPort().
        server = new PushRegisterServer(0, new File("stubs/server/messages.json"));
        ConfigManager.init();
        ConfigManager.getClientConfig().setAppUrl("http://127.0.0.1:" + server.getPort());
        ConfigManager.saveClientConfig(ConfigManager.getClientConfig());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private int storedMessages() {
        // Opened through DBAdapter first, because flags 0 opens the file read-write without
        // creating it.
        new DBAdapter(app).open().close();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("emp_msg.db").getPath(), null, 0);
        Cursor c = db.rawQuery("SELECT COUNT(*) FROM message", null);
        c.moveToFirst();
        int count = c.getInt(0);
        c.close();
        db.close();
        return count;
    }

    @Test
    public void newMessagesAreInsertedOnceAndMaxSeqIdIsStored() {
        assertEquals(2, MsgUtil.serviceGetNewMessage(app));
        assertEquals("42", MsgUtil.getSeqId());
        assertEquals(0, MsgUtil.serviceGetNewMessage(app)); // nothing after 42
        MsgUtil.setSeqId("");                               // ignored: seqId is never cleared
        assertEquals("42", MsgUtil.getSeqId());
        ConfigManager.getClientConfig().setSeqId(null);     // refetch the same records
        assertEquals(2, MsgUtil.serviceGetNewMessage(app));
        // The refetch still leaves two rows, so records that are already stored are not inserted
        // again.
        assertEquals(2, storedMessages());
    }

    @Test
    public void aFailedRequestGivesNoMessages() {
        // Stopping the server first makes the request fail, so nothing is stored and seqId stays
        // null.
        server.stop();
        assertEquals(0, MsgUtil.serviceGetNewMessage(app));
        assertEquals(0, storedMessages());
        assertNull(ConfigManager.getClientConfig().getSeqId());
    }

    @Test
    public void registrationReachesTheServerAndItsAnswerTheProcessor() throws Throwable {
        // Capacity 1 holds whichever callback fires, and poll below waits up to 10 seconds for it.
        final BlockingQueue<Object> answers = new ArrayBlockingQueue<Object>(1);
        JSONObject registration = new JSONObject();
        registration.put("funcId", "register");
        // The + and % in tokenId must reach the server unchanged, as the last assertion checks.
        registration.put("tokenId", "a+b%c");
        MsgUtil.pulish(registration, new ChannelResultProcessor() {
            public void onSuccess(String result) {
                answers.add(result);
            }

            public void onFailure(Exception e) {
                answers.add(e);
            }
        }, app);
        assertEquals("{\"result\":\"ok\"}", answers.poll(10, TimeUnit.SECONDS));
        assertEquals("a+b%c", server.getRegistrations().get(0).getString("tokenId"));
    }

    @Test
    public void theStartPullsNewMessagesIntoTheDatabase() throws Exception {
        PageRunner.start();
        // Polls up to 100 times at 50 ms each, 5 seconds in all, for the pull that the start sets
        // off.
        for (int i = 0; i < 100 && storedMessages() < 2; i++) {
            Thread.sleep(50);
        }
        assertEquals(2, storedMessages());
    }
}

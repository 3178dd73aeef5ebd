/*
 * Runs Emp.BluetoothManager from a page script whose callbacks each push their name and arguments
 * onto a script array named log, which the tests read joined with a vertical bar. Robolectric's
 * Bluetooth shadows play the adapter and devices, and the RFCOMM socket on the serial-port UUID
 * plays the printer. The tests read what the manager writes from the socket's output sink and feed
 * replies through its input feeder. A connect writes ESC_QUERY and reports connected only after a
 * reply, so the helpers poll with short sleeps while idling the main looper. Each test's page is
 * stopped and destroyed afterwards.
 */
package com.peldelia.emp.client.core.nativeAbility.bluetoothprint;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.ParcelUuid;

import androidx.test.platform.app.InstrumentationRegistry;

import com.peldelia.emp.client.PageRunner;
import com.peldelia.emp.client.core.App;
import com.peldelia.emp.client.core.BaseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBroadcastReceiver;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/** BluetoothManager driven by a page script; Robolectric's Bluetooth shadows are the adapter, devices and printer. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BluetoothManagerTest.PageContextReceiver.class)
public class BluetoothManagerTest {

    /** Android hands a receiver the page it was registered on, Robolectric a ContextImpl: the page on top stands in. */
    @Implements(BroadcastReceiver.class)
    public static class PageContextReceiver extends ShadowBroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent, AtomicBoolean abort) {
            super.onReceive(((App) RuntimeEnvironment.getApplication()).getTop(), intent, abort);
        }
    }

    private static final String MAC = "00:11:22:33:44:55";
    private static final String PAGE = "var log = [];\n"
            + "function on(name) { return function (a, b) { log.push(name + ' ' + a + (b ? ' ' + b : '')); }; }\n"
            + "var bt = new Emp.BluetoothManager({bluetoothStateChanged: on('state'), searchCallBack: on('found'),\n"
            + "    succeedCallBack: on('connected'), failCallBack: on('fail'), disconnectCallBack: on('disconnected'),\n"
            + "    writeValuecallBack: on('printed')});\n";
    /**
     * The manager writes these bytes right after connecting, and answer checks them before
     * replying.
     */
    private static final byte[] ESC_QUERY = {0x10, 0x04, 0x01};
    /**
     * This is what PRINT must reach the printer as: its hex strings 1B40 and 48690A, decoded and
     * joined, give 1B 40 48 69 0A.
     */
    private static final byte[] LABEL = {0x1B, 0x40, 0x48, 0x69, 0x0A};
    private static final String PRINT = "bt.printLabel({deviceId: '" + MAC + "', value: ['1B40', '48690A']});";

    private BaseActivity page;

    @Before
    public void grantBluetooth() {
        // Granted before each test so the Bluetooth and location permission checks succeed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void closePage() {
        if (page != null) {
            // Stopping and destroying the page lets it unregister and close the printer, as the
            // page-lifecycle test checks, so nothing carries over into the next test.
            InstrumentationRegistry.getInstrumentation().callActivityOnStop(page);
            InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(page);
        }
    }

    private BaseActivity open(boolean enabled, String script) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // After setIsBluetoothSupported(false) there may be no adapter, so the enabled state is
        // set only when one exists.
        if (adapter != null) shadowOf(adapter).setEnabled(enabled);
        page = PageRunner.run(PAGE + script);
        // Advances the main looper by 100 ms so tasks posted during creation run before the test
        // reads log.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return page;
    }

    private String log() {
        return String.valueOf(page.getJavascriptEngine().evaluate("log.join('|')"));
    }

    private void awaitLog(String entry) throws InterruptedException {
        // Runs up to 500 rounds of 10 ms, 5 seconds in all, idling the main looper each time so
        // callbacks posted to it reach the script; the assertion message is the whole log.
        for (int i = 0; i < 500 && !log().contains(entry); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(log(), log().contains(entry));
    }

    private static byte[] read(InputStream in, int n) throws Exception {
        // Waits up to 5 seconds for n bytes, then reads exactly n, so a short or late write fails
        // the test.
        for (int i = 0; i < 500 && in.available() < n; i++) Thread.sleep(10);
        assertTrue(in.available() >= n);
        byte[] b = new byte[n];
        assertEquals(n, in.read(b));
        return b;
    }

    /** The printer: the socket the manager opens; it answers the ESC status query. */
    private static BluetoothSocket printer() throws Exception {
        return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC)
                .createRfcommSocketToServiceRecord(BluetoothPort.SERIAL_PORT_UUID);
    }

    private static void answer(BluetoothSocket printer, byte[] query) throws Exception {
        // Reads the query back from what the manager wrote, then feeds one reply byte 0x12; only
        // the query passed in gets that reply.
        assertArrayEquals(query, read(shadowOf(printer).getOutputStreamSink(), query.length));
        OutputStream reply = shadowOf(printer).getInputStreamFeeder();
        reply.write(0x12);
        reply.flush();
    }

    /** Opens the page running script (which connects), answers the ESC query, waits for succeedCallBack. */
    private BluetoothSocket connected(boolean enabled, String script) throws Exception {
        open(enabled, script);
        BluetoothSocket printer = printer();
        answer(printer, ESC_QUERY);
        awaitLog("connected " + MAC);
        return printer;
    }

    @Test
    public void creationFiresTheBluetoothState() {
        open(true, "");
        // An enabled adapter logs state 5 on creation, and the STATE_OFF broadcast logs state 4.
        assertEquals("state 5", log());
        page.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        ShadowLooper.idleMainLooper();
        assertEquals("state 5|state 4", log());
        closePage();

        open(false, "");
        assertEquals("state 4", log());
        // A disabled adapter logs state 4 and asks for ACTION_REQUEST_ENABLE through
        // startActivityForResult.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(page).getNextStartedActivityForResult().intent.getAction());
        closePage();

        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        open(false, "");
        // Without Bluetooth support the page logs state 2 and finishes.
        assertEquals("state 2", log());
        assertTrue(page.isFinishing());
        // Cleared so that closePage in @After leaves the finishing page alone.
        page = null;
    }

    @Test
    public void searchListsBondedDevicesAndFoundOnesReachSearchCallBack() {
        BluetoothDevice bonded = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:01");
        shadowOf(bonded).setName("Bonded");
        shadowOf(bonded).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(bonded));
        open(true, "bt.searchNewBluetoothDevice();");
        // searchBluetoothDevice answers with the bonded devices, while searchNewBluetoothDevice
        // has started discovery.
        assertEquals("[{\"address\":\"AA:BB:CC:DD:EE:01\",\"name\":\"Bonded\"}]", page.getJavascriptEngine().evaluate("bt.searchBluetoothDevice()"));
        assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());

        BluetoothDevice found = ShadowBluetoothDevice.newInstance(MAC);
        shadowOf(found).setName("Printer");
        // The bonded device found again is left out, so found lists only the new Printer.
        page.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, bonded));
        page.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found));
        ShadowLooper.idleMainLooper();
        assertEquals("state 5|state 5|found [{\"deviceName\":\"Printer\",\"deviceId\":\"" + MAC + "\"}]", log());
    }

    @Test
    public void statusPairingClearAndTheAdapterCallsAnswerFromTheAdapter() {
        // setCreatedBond(true) lets the pairing succeed, so status moves from 0 to 2.
        shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC)).setCreatedBond(true);
        String mac = "('" + MAC + "')";
        open(true, "var answers = [bt.status" + mac + ", bt.pairing" + mac + ", bt.status" + mac + "];\n"
                + "bt.clear" + mac + "; answers.push(bt.status" + mac + ", bt.isBluetoothEnabled());\n"
                + "bt.searchNewBluetoothDevice(); bt.stopBluetoothDevicesDiscovery(); bt.close(); answers.push(bt.isBluetoothEnabled());");
        // Traced, this gives status 0, pairing true and status 2; clear then brings status back to
        // 0, the adapter is enabled, and after close it reports not enabled.
        assertEquals("0,true,2,0,true,false", String.valueOf(page.getJavascriptEngine().evaluate("answers.join()")));
        assertTrue(!BluetoothAdapter.getDefaultAdapter().isDiscovering());
    }

    @Test
    public void serviceDiscoveryCallbacksNameTheSerialPortOrTheDevicesUuids() {
        open(true, "['discoverServicescallBack', 'discoverCharacteristicscallBack', 'notifyCharacteristicValueChangedcallBack']"
                + ".forEach(function (n) { bt.bind(n, on(n)); });\n"
                + "bt.discoverServices({deviceId: '" + MAC + "'}); bt.discoverCharacteristics('{}'); bt.notifyCharacteristicValueChanged('{}');");
        shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC)).setUuids(new ParcelUuid[]{new ParcelUuid(BluetoothPort.SERIAL_PORT_UUID)});
        // discoverServices and discoverCharacteristics named the serial-port UUID before the
        // device had any UUIDs; getuuid reports the device's own list, lowercase as UUID.toString
        // prints it.
        page.getJavascriptEngine().evaluate("bt.getuuid({deviceId: '" + MAC + "'});");
        // The three script calls log ahead of the creation state 5, and
        // notifyCharacteristicValueChanged logs with no argument.
        assertEquals("discoverServicescallBack {\"serviceId\":\"00001101-0000-1000-8000-00805F9B34FB\"}"
                + "|discoverCharacteristicscallBack {\"characteristicId\":\"00001101-0000-1000-8000-00805F9B34FB\"}"
                + "|notifyCharacteristicValueChangedcallBack |state 5|discoverServicescallBack 00001101-0000-1000-8000-00805f9b34fb", log());
    }

    @Test
    public void connectThenPrintLabelWritesTheBytesToThePrinter() throws Exception {
        BluetoothSocket printer = connected(true, "bt.connect('" + MAC + "');");

        // a second label sent while the print worker is still busy doesn't replace the first one's bytes
        CountDownLatch busy = new CountDownLatch(1);
        // Occupies the print worker until busy counts down, so both printLabel calls queue behind
        // it.
        ThreadPool.getInstantiation().addTask(() -> {
            try {
                busy.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        page.getJavascriptEngine().evaluate(PRINT + "bt.printLabel({deviceId: '" + MAC + "', value: ['0C']});");
        busy.countDown();
        // The first label's five bytes arrive whole, followed by the second label's single byte.
        assertArrayEquals(LABEL, read(shadowOf(printer).getOutputStreamSink(), 5));
        assertArrayEquals(new byte[]{0x0C}, read(shadowOf(printer).getOutputStreamSink(), 1));
        // printed receives the first label's hex strings and the completion message.
        awaitLog("printed [\"1B40\",\"48690A\"] 打印完成");

        // Closing the input feeder ends the socket's input, which the manager reports as a
        // disconnect and as a dropped connection state in manager slot 0.
        shadowOf(printer).getInputStreamFeeder().close();
        awaitLog("disconnected 连接断开");
        assertTrue(!DeviceConnFactoryManager.getDeviceConnFactoryManagers()[0].getConnState());
    }

    @Test
    public void printLabelWithBluetoothOffTurnsItOnConnectsAndPrints() throws Exception {
        BluetoothSocket printer = connected(false, PRINT);
        // printLabel enabled the adapter and connected before printing, as the ESC query and the
        // connected log show.
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertArrayEquals(LABEL, read(shadowOf(printer).getOutputStreamSink(), 5));
        awaitLog("printed");
    }

    private static void awaitToast(String text) throws InterruptedException {
        for (int i = 0; i < 500 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void printLabelWithoutAConnectionAsksForOne() throws Exception {
        open(true, PRINT);
        // Without a connection, printing only shows the toast asking to connect first.
        awaitToast("请先连接打印机");
    }

    @Test
    public void aPrinterThatAnswersOnlyTscIsTheWrongCommandSet() throws Exception {
        open(true, "bt.connect('" + MAC + "');");
        BluetoothSocket printer = printer();
        // The ESC query gets no reply, so the manager writes the TSC query next, which answer
        // checks and then replies to.
        assertArrayEquals(ESC_QUERY, read(shadowOf(printer).getOutputStreamSink(), 3));
        answer(printer, new byte[]{0x1b, 0x21, 0x3f});
        // The printer still connects, but a label print is refused with the wrong-command-set
        // toast.
        awaitLog("connected " + MAC);
        page.getJavascriptEngine().evaluate(PRINT);
        awaitToast("请选择正确的打印机指令");
        // After the queries, nothing more is written to the printer.
        assertEquals(0, shadowOf(printer).getOutputStreamSink().available());
    }

    @Test
    public void thePageStopUnregistersItsStartRegistersAndItsEndClosesThePrinter() throws Exception {
        BluetoothSocket printer = connected(true, "bt.connect('" + MAC + "');");
        Intent off = new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
        // While stopped, the page hears nothing, so the first STATE_OFF is missed; after start,
        // the second one logs the only state 4.
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(page);
        page.sendBroadcast(off);
        ShadowLooper.idleMainLooper();
        InstrumentationRegistry.getInstrumentation().callActivityOnStart(page);
        page.sendBroadcast(off);
        ShadowLooper.idleMainLooper();
        assertEquals("state 5|connected " + MAC + "|state 4", log());

        // Destroying the page closes the printer socket and empties manager slot 0.
        closePage();
        page = null;
        assertTrue(!printer.isConnected());
        assertNull(DeviceConnFactoryManager.getDeviceConnFactoryManagers()[0]);
    }

    @Test
    public void aRefusedConnectionFiresFailCallBack() throws Exception {
        open(true, "");
        // Closing the device's socket before connecting makes the connect fail.
        printer().close();
        page.getJavascriptEngine().evaluate("bt.connect('" + MAC + "');");
        awaitLog("fail 连接失败");
    }

    @Test
    public void aNewerConnectSilencesTheQueryOfThePortItClosed() throws Exception {
        open(true, "bt.connect('" + MAC + "');");
        // The first port's ESC query is read but never answered.
        assertArrayEquals(ESC_QUERY, read(shadowOf(printer()).getOutputStreamSink(), 3));
        String other = "66:77:88:99:AA:BB";
        // The other device's socket is closed, so the second connect fails, and the first port,
        // closed by that connect, must never report connected.
        BluetoothAdapter.getDefaultAdapter().getRemoteDevice(other).createRfcommSocketToServiceRecord(BluetoothPort.SERIAL_PORT_UUID).close();
        page.getJavascriptEngine().evaluate("bt.connect('" + other + "');");
        awaitLog("fail 连接失败");
        assertTrue(log(), !log().contains("connected"));
    }
}

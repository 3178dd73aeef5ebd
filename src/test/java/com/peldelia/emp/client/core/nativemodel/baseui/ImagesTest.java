/*
 * Robolectric tests, run with native graphics, check that image components created by page scripts
 * show the right pixels. They cover local, base64 and HTTP sources, circle clipping, the error
 * fallback, scale and tint settings, pinch zoom, the drawing editor and the graffiti board. A JDK
 * HttpServer on a loopback port is started before each test and stopped after it, and the scripts
 * embed its base URL. Helpers write PNG files through PageRunner, find a component's Android view
 * through the model id the script exposes, and read pixels either from the drawable's bitmap or
 * from a full draw of the view. Network results arrive on the main looper, so waitFor keeps
 * advancing it until a pixel changes.
 */
package com.peldelia.emp.client.core.nativemodel.baseui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.peldelia.emp.client.PageRunner;
import com.peldelia.emp.client.core.BaseActivity;
import com.sun.net.httpserver.HttpServer;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.TimerTask;

import static org.robolectric.Shadows.shadowOf;

/** The image widgets driven by page scripts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagesTest {

    /**
     * Serves an 8x8 blue PNG at /blue.png and answers 404 on every other path; a new server is
     * made for each test.
     */
    private HttpServer server;

    /**
     * Root URL carrying the port the OS assigned, with no trailing slash, so paths such as
     * /blue.png append directly.
     */
    private String base;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the OS choose a free port; a backlog of 0 means HttpServer uses the system
        // default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = exchange.getRequestURI().getPath().equals("/blue.png") ? png(Color.BLUE) : new byte[0];
            // A length of -1 tells HttpServer there is no body, which the 404 branch needs because
            // its array is empty.
            exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // The port is only known once the server is bound, so it is read from the live address.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        // A delay of 0 closes the listener at once, so the next test can bind a fresh server.
        server.stop(0);
    }

    @Test
    public void localBase64AndHttpImagesReachTheView() throws Exception {
        // The script names the picture only as 'red.png', and the runner finds it under the res
        // folder written here.
        installPicture("res/red.png", Color.RED);
        // NO_WRAP keeps the base64 text on one line, because it is spliced into a single-quoted
        // JavaScript string.
        String green = Base64.encodeToString(png(Color.GREEN), Base64.NO_WRAP);
        BaseActivity page = PageRunner.run("var local = new Emp.Image({src: 'red.png', width: 40, height: 40});"
                + "var b64 = new Emp.Image({width: 40, height: 40}); b64.setSrc('base64://" + green + "');"
                + "var net = new Emp.Image({src: '" + base + "/blue.png', width: 40, height: 40});"
                + "Emp.page.add(local); Emp.page.add(b64); Emp.page.add(net); Emp.page.render();");
        // The local and base64 images are checked straight after render, with no looper idling;
        // only the HTTP image is awaited.
        assertEquals(Color.RED, pixel((ImageView) view(page, "local")));
        assertEquals(Color.GREEN, pixel((ImageView) view(page, "b64")));
        ImageView net = (ImageView) view(page, "net");
        // The HTTP load completes through the main looper, so this polls until the centre turns
        // blue; on a timeout the next assert reports the colour mismatch.
        waitFor(() -> pixel(net) == Color.BLUE);
        assertEquals(Color.BLUE, pixel(net));
        // getSrc returns the full URL exactly as it was passed in.
        assertEquals(base + "/blue.png", page.getJavascriptEngine().evaluate("net.getSrc()"));
    }

    @Test
    public void circleClipDrawsRoundAndAFailedLoadShowsTheErrorImage() throws Exception {
        installPicture("res/red.png", Color.RED);
        BaseActivity page = PageRunner.run("var round = new Emp.Image({src: 'red.png', circleClip: true, width: 40, height: 40});"
                + "var missing = new Emp.Image({src: '" + base + "/missing.png', loadErrorImg: 'red.png', width: 40, height: 40});"
                + "Emp.page.add(round); Emp.page.add(missing); Emp.page.render();");
        // shot draws the whole view, so clipping shows; pixel would only read the unclipped source
        // bitmap.
        Bitmap shot = shot(view(page, "round"));
        assertEquals(Color.RED, shot.getPixel(shot.getWidth() / 2, shot.getHeight() / 2));
        // A corner pixel lies outside the circle inscribed in the 40x40 view, so it stays
        // transparent when clipping is applied.
        assertEquals(Color.TRANSPARENT, shot.getPixel(1, 1));
        ImageView missing = (ImageView) view(page, "missing");
        // Before the failed request is processed, the view holds a fixed colour that is not the
        // error image.
        assertEquals(0xFFBDBDBD, pixel(missing));
        // Once the 404 arrives, the loadErrorImg picture replaces that colour.
        waitFor(() -> pixel(missing) == Color.RED);
        assertEquals(Color.RED, pixel(missing));
    }

    @Test
    public void settingsShapeTheImageAndTheAlbumTakesIt() throws Exception {
        installPicture("res/red.png", Color.RED);
        // src may itself be a JSON string holding a path and a scaleType, which the component
        // unpacks.
        BaseActivity page = PageRunner.run("var img = new Emp.Image({src: '{\"src\": \"red.png\", \"scaleType\": \"fitCenter\"}',"
                + " opacity: '0.5', tintColor: '#00ff00', width: 40, height: 40});"
                + "Emp.page.add(img); Emp.page.render();");
        ImageView img = (ImageView) view(page, "img");
        // getValue yields only the inner path, not the JSON wrapper.
        assertEquals("red.png", page.getJavascriptEngine().evaluate("img.getValue()"));
        assertEquals(ImageView.ScaleType.FIT_CENTER, img.getScaleType());
        // With these settings the layout width is WRAP_CONTENT instead of the 40 given in the
        // script.
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, img.getLayoutParams().width);
        // An opacity of '0.5' shows as image alpha 127, which fits truncating 0.5 * 255 = 127.5.
        assertEquals(127, img.getImageAlpha());
        // Full alpha is restored so the drawn pixel is pure tint colour instead of a blend with
        // the transparent canvas.
        img.setImageAlpha(255);
        Bitmap shot = shot(img);
        // The tint replaces the red picture's colour with green.
        assertEquals(Color.GREEN, shot.getPixel(shot.getWidth() / 2, shot.getHeight() / 2));
        // saveIntoAlbum reports success as the string "true".
        assertEquals("true", page.getJavascriptEngine().evaluate("img.saveIntoAlbum()"));
    }

    @Test
    public void twoFingersZoomAScalableImage() throws Exception {
        // write creates the file under res and returns it; its empty content is then overwritten
        // with the PNG.
        File file = PageRunner.write("res/target.png", "");
        Bitmap target = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        target.eraseColor(Color.BLUE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        // The target is blue with a red square from 25 to 75, so at scale 1 the edge column x 3 is
        // blue.
        new Canvas(target).drawRect(25, 25, 75, 75, red);
        try (FileOutputStream out = new FileOutputStream(file)) {
            target.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        BaseActivity page = PageRunner.run("var img = new Emp.Image({src: 'target.png', scalable: true, width: 100, height: 100});"
                + "Emp.page.add(img); Emp.page.render();");
        View img = view(page, "img");
        assertEquals(Color.BLUE, shot(img).getPixel(3, 50));
        // fingers spread from 300 to 675 px apart around x 50 (the detector needs a wide span)
        img.dispatchTouchEvent(fingers(MotionEvent.ACTION_DOWN, -50));
        // The second finger's index is shifted into the action's pointer-index bits to form its
        // POINTER_DOWN.
        img.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), -50, 150));
        img.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, -100, 200));
        img.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, -287.5f, 387.5f));
        // After the spread, the magnified red square reaches x 3.
        assertEquals(Color.RED, shot(img).getPixel(3, 50));
    }

    @Test
    public void editorDrawsUndoesAndSavesThePng() throws Exception {
        File picture = installPicture("res/white.png", Color.WHITE);
        BaseActivity page = PageRunner.run("var ed = new Emp.ImageEditView({src: '" + picture + "',"
                + " lineWidth: 4, lineColor: '#ff0000', width: 100, height: 100});"
                + "Emp.page.add(ed); Emp.page.render();");
        // Undo before any stroke shows a toast, and the test pins its exact text.
        page.getJavascriptEngine().evaluate("ed.undo('')");
        assertEquals("不能在撤销了", ShadowToast.getTextOfLatestToast());
        View doodle = view(page, "ed");
        // Two strokes, at y 20 and y 60; the undo that follows removes only the later one.
        drag(doodle, 10, 20, 90, 20);
        drag(doodle, 10, 60, 90, 60);
        page.getJavascriptEngine().evaluate("ed.undo('')");
        // save returns the path of the written PNG, which is decoded to check the strokes.
        Bitmap saved = BitmapFactory.decodeFile(String.valueOf(page.getJavascriptEngine().evaluate("ed.save()")));
        assertEquals(Color.RED, saved.getPixel(50, 20));
        assertEquals(Color.WHITE, saved.getPixel(50, 60));

        // a picture twice the screen's size on both sides is decoded at half size
        int screenWidth = page.getWindowManager().getDefaultDisplay().getWidth();
        int screenHeight = page.getWindowManager().getDefaultDisplay().getHeight();
        File big = PageRunner.write("res/big.png", "");
        try (FileOutputStream out = new FileOutputStream(big)) {
            Bitmap.createBitmap(2 * screenWidth, 2 * screenHeight, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        page.getJavascriptEngine().evaluate("ed.setImage('" + big + "')");
        saved = BitmapFactory.decodeFile(String.valueOf(page.getJavascriptEngine().evaluate("ed.save()")));
        // A saved width equal to the screen width shows the double-size picture was decoded at a
        // sample size of 2.
        assertEquals(screenWidth, saved.getWidth());
    }

    @Test
    public void graffitiBoardSavesItsStrokes() throws InterruptedException {
        // lineWidth is given as a string, and the getters return the values as given.
        BaseActivity page = PageRunner.run("var g = new Emp.ImageGraffiti({lineWidth: '5', lineColor: '#0000ff'});"
                + "Emp.page.add(g); Emp.page.render();");
        assertEquals("5", page.getJavascriptEngine().evaluate("g.getLineWidth()"));
        assertEquals("#0000ff", page.getJavascriptEngine().evaluate("g.getLineColor()"));
        View board = view(page, "g");
        // A horizontal stroke at y 40, from 20 px in on the left to 20 px in on the right.
        drag(board, 20, 40, board.getWidth() - 20, 40);
        String path = String.valueOf(page.getJavascriptEngine().evaluate("g.save()"));
        // The file is saved under a DCIM/EMP folder.
        assertTrue(path.contains("/DCIM/EMP/"));
        Bitmap saved = BitmapFactory.decodeFile(path);
        // The saved bitmap may differ in size from the view, so y 40 is scaled by saved height
        // over view height; a 200 px view saved 400 px tall maps to row 80.
        assertEquals(Color.BLUE, saved.getPixel(saved.getWidth() / 2, 40 * saved.getHeight() / board.getHeight()));
        // Near the bottom edge, where no stroke passed, the board's background colour remains.
        assertEquals(0xFFFFF8E1, saved.getPixel(saved.getWidth() / 2, saved.getHeight() - 2));

        // once the page is destroyed, the board's polling timer is cancelled at its next tick
        NativeImageGraffiti model = (NativeImageGraffiti) page.getModel(String.valueOf(page.getJavascriptEngine().evaluate("g.modelId")));
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(page);
        boolean cancelled = false;
        // Polls at most 60 times at 50 ms each, about 3 s, idling the main looper on every round.
        for (int i = 0; i < 60 && !cancelled; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // Timer.schedule throws IllegalStateException once the timer is cancelled, so a 60
                // s no-op task serves as a probe; while the timer is live, the probe just waits in
                // its queue.
                model.timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                    }
                }, 60000);
            } catch (IllegalStateException e) {
                cancelled = true;
            }
        }
        assertTrue(cancelled);
    }

    /**
     * Returns the bytes of an 8x8 single-colour PNG; PNG is lossless, so the quality argument has
     * no effect.
     */
    private static byte[] png(int color) {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Writes a 100x100 single-colour PNG at a path relative to the app folder and returns the
     * file, so a script can name it.
     */
    private static File installPicture(String path, int color) throws IOException {
        File file = PageRunner.write(path, "");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(color);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Each script component exposes modelId, the activity maps that id to its native model, and
     * the model's widget is the Android view.
     */
    private static View view(BaseActivity page, String component) {
        return page.getModel(String.valueOf(page.getJavascriptEngine().evaluate(component + ".modelId"))).getNativeWidget();
    }

    /**
     * Reads the centre of the drawable's bitmap, not the rendered view, so clipping, alpha and
     * tint don't show here; the cast fails on any drawable other than a BitmapDrawable.
     */
    private static int pixel(ImageView view) {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /**
     * Renders the view at its laid-out size; the view must already have a width and height above
     * zero, or createBitmap throws.
     */
    private static Bitmap shot(View view) {
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        return shot;
    }

    /** A touch event of fingers at the given x (y 50). */
    private static MotionEvent fingers(int action, float... xs) {
        // Pointer ids follow argument order, so the same finger keeps the same id from one event
        // to the next and the gesture detector can track it.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 50;
        }
        long t = SystemClock.uptimeMillis();
        // Meta and button state are 0, precision is 1 on both axes, device id and edge flags are
        // 0, and the source is the touchscreen.
        return MotionEvent.obtain(t, t, action, xs.length, properties, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    /**
     * A drag is one DOWN, one MOVE at the midpoint and one UP, all sharing one timestamp.
     */
    private static void drag(View view, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /** Runs the main looper until the condition holds, for 10 s at most (Volley answers on it). */
    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // The deadline is 10 s of wall time; the method returns quietly when it passes, and the
        // caller's assert then fails.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            // The sleep gives the server and network threads time to answer, while idleFor moves
            // the looper clock on 100 ms and runs whatever has fallen due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}

/*
 * Tests drive a script-built picker wheel through PageRunner and read the result back from the
 * page's JavaScript engine. open builds a page whose onSeleted callback stores the first selected
 * item in the global picked. drag sends one synthetic touch gesture to the native widget found
 * through picker.modelId, idles the looper so the wheel settles, and returns picked. redHeight
 * draws the widget into a bitmap and measures the vertical span of pure red pixels, so two font
 * sizes can be compared. open must run first, because picker, drag and redHeight all read the page
 * it sets.
 */
package com.peldelia.emp.client.core.nativemodel.baseui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.peldelia.emp.client.PageRunner;
import com.peldelia.emp.client.core.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NativePickerViewTest {

    /**
     * Set by open; null until a test calls it.
     */
    private BaseActivity page;

    private View picker() {
        // Resolves the widget again on every call by evaluating picker.modelId, so it always
        // follows the current page.
        return page.getModel(page.getJavascriptEngine().evaluate("picker.modelId").toString()).getNativeWidget();
    }

    /** Drags the wheel by items rows (positive: the next items come up) and lets it settle. */
    private String drag(int items) {
        View wheel = picker();
        // Each item asks for 0.4 of the wheel's height, so drag(-2) moves the finger down by 0.8
        // heights.
        float step = wheel.getHeight() * 0.4f * items;
        long t = SystemClock.uptimeMillis();
        float y = wheel.getHeight() / 2f;
        // All four events share downTime t and form one gesture: down at mid-height, two moves 50
        // ms apart, then up where the last move ended.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, y - step / 2, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, y - step, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 50, y - step, 0));
        // Idling 500 ms of looper time lets the wheel finish settling and the callback run before
        // picked is read.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // A picked that was never set comes back as the text "null".
        return String.valueOf(page.getJavascriptEngine().evaluate("picked"));
    }

    private void open(String params) {
        // params is spliced right after width: -1, so it must be empty or start with a comma.
        // setDatas runs only after render.
        page = PageRunner.run("var picked = null;"
                + "var picker = new Emp.PickerView({height: 150, width: -1" + params + ","
                + " onSeleted: function (s) { picked = s[0]; }});"
                + "Emp.page.add(picker); Emp.page.render(); picker.setDatas(['a', 'b', 'c']);");
    }

    @Test
    public void draggingTheWheelSendsTheSettledItem() {
        open("");
        // With b selected, one item up settles on c, and two items down from c reaches a.
        page.getJavascriptEngine().evaluate("picker.selectIndex(1)");
        assertEquals("c", drag(1));
        assertEquals("a", drag(-2));
    }

    @Test
    public void stoploophightKeepsTheWheelWithinItsEnds() {
        // With the flag on, dragging down from a stays at a. With it off, the same drag wraps
        // round to c, and dragging up from c wraps back to a.
        open(", stoploophight: true");
        assertEquals("a", drag(-1));
        page.getJavascriptEngine().evaluate("picker.setStoploophight('false')");
        assertEquals("c", drag(-1));
        assertEquals("a", drag(1));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void fontSizeAndColorDrawTheSelectedItem() {
        open(", fontSize: 40, color: '#ff0000'");
        int large = redHeight();
        page.getJavascriptEngine().evaluate("picker.setFontSize('20')");
        int small = redHeight();
        assertTrue(small > 0);
        // The smaller size must still draw some red, and going from 20 to 40 must make the red
        // span more than half as tall again.
        assertTrue(large > 3 * small / 2);
    }

    /** How many rows of the drawn wheel hold the selected item's red; 0 when none. */
    private int redHeight() {
        View wheel = picker();
        Bitmap shot = Bitmap.createBitmap(wheel.getWidth(), wheel.getHeight(), Bitmap.Config.ARGB_8888);
        wheel.draw(new Canvas(shot));
        int top = -1;
        // Starting values of -1 and -2 make the result 0 when no red is found: -2 - (-1) + 1 = 0.
        int bottom = -2;
        for (int y = 0; y < shot.getHeight(); y++) {
            for (int x = 0; x < shot.getWidth(); x++) {
                // Only exact opaque red counts, so antialiased edge pixels are left out of the
                // span.
                if (shot.getPixel(x, y) == Color.RED) {
                    top = top < 0 ? y : top;
                    bottom = y;
                }
            }
        }
        return bottom - top + 1;
    }
}

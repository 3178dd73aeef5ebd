/*
 * Checks that EventManager.callBack runs the handler a page script bound to a component, finding
 * it by the component's modelId joined to the event name. PAGE adds src first and out second, so
 * out is child 1 of ll_main, and src's onClick writes this.modelId and its two arguments into out.
 */
package com.peldelia.emp.client.core.component;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.peldelia.emp.client.PageRunner;
import com.peldelia.emp.client.core.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class EventManagerTest {

    private static final String PAGE = "var out = new Emp.Label({value: 'none'});\n"
            + "var src = new Emp.Label({value: 'tap', onClick: function (a, b) { out.setValue(this.modelId + ':' + a + '/' + b); }});\n"
            + "Emp.page.add(src); Emp.page.add(out); Emp.page.render();";

    @Test
    public void boundHandlerRunsWithArgsAndChangesAnotherLabel() {
        BaseActivity page = PageRunner.run(PAGE);
        String src = (String) page.getJavascriptEngine().evaluate("src.modelId");
        // The key is src's modelId plus onClick; the handler gets the one-element list and 7, so
        // out reads src's modelId followed by x/7.
        EventManager.callBack(page, src + "onClick", new ArrayList<String>(Arrays.asList("x")), 7);
        assertEquals(src + ":x/7", ((TextView) BaseActivity.ll_main.getChildAt(1)).getText().toString());
    }

    @Test
    public void unboundEventDoesNothing() {
        BaseActivity page = PageRunner.run(PAGE);
        // out has no onClick and src has no onChange, so neither call finds a handler and out
        // keeps its value none.
        EventManager.callBack(page, page.getJavascriptEngine().evaluate("out.modelId") + "onClick", "x");
        EventManager.callBack(page, page.getJavascriptEngine().evaluate("src.modelId") + "onChange", "x");
        assertEquals("none", ((TextView) BaseActivity.ll_main.getChildAt(1)).getText().toString());
    }
}

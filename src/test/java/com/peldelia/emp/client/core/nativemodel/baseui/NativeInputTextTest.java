/*
 * Robolectric tests check that an input text created by a page script fires its script callbacks
 * and applies its input rules to the Android EditText. Each test runs a page holding the input and
 * then a label 'out', and the script's log function appends to that label, so callbacks are seen
 * by reading it. The helpers reach the page root ll_main statically and depend on the input being
 * its first child and the label its second.
 */
package com.peldelia.emp.client.core.nativemodel.baseui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Color;
import android.text.InputType;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.peldelia.emp.client.PageRunner;
import com.peldelia.emp.client.core.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class NativeInputTextTest {

    private BaseActivity page;

    private void run(String input) {
        // The values file is written before the page runs, so $M.values keys in the options can
        // resolve.
        PageRunner.write("values/values.json", "{\"hint\": \"Your name\", \"greet\": \"Hello\"}");
        page = PageRunner.run("var out = new Emp.Label({value: ''});\nvar log = function (s) { out.setValue(out.getValue() + s); };\n"
                + "var input = new Emp.InputText(" + input + ");\nEmp.page.add(input); Emp.page.add(out); Emp.page.render();");
    }

    private Object js(String script) {
        Object result = page.getJavascriptEngine().evaluate(script);
        // Idling the main looper lets UI work posted by the script land before the caller asserts.
        ShadowLooper.idleMainLooper();
        return result;
    }

    private EditText edit() {
        return (EditText) BaseActivity.ll_main.getChildAt(0);
    }

    private String out() {
        // Callbacks may post their label updates, so the looper is drained before reading.
        ShadowLooper.idleMainLooper();
        return ((TextView) BaseActivity.ll_main.getChildAt(1)).getText().toString();
    }

    @Test
    public void typingFiresOnChangeToAHandlerThatUpdatesALabel() {
        run("{value: 'a', onChange: function (oldText, newText) { out.setValue(oldText + '>' + newText); }}");
        // Setting the initial value does not fire onChange.
        assertEquals("", out());
        edit().getText().append("b");
        // onChange receives the old and new text, here 'a' and 'ab'.
        assertEquals("a>ab", out());
        assertEquals("ab", js("input.getValue()"));
    }

    @Test
    public void focusBlurAndReturnFireTheirEvents() {
        run("{onFocus: function () { log('focus '); }, onBlur: function () { log('blur '); },"
                + " onKeyDown: function (key) { log(key); }}");
        js("input.setFocus()");
        assertEquals("focus ", out());
        js("input.loseFocus()");
        assertEquals("focus blur ", out());
        // The Done editor action reaches onKeyDown, which logs 'return'.
        edit().onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("focus blur return", out());
    }

    @Test
    public void keyboardOpeningAndClosingFireTheirEvents() {
        run("{onKeybordOpened: function () { log('opened '); }, onKeybordClosed: function () { log('closed'); }}");
        // the keyboard takes the lower part of the window's visible frame
        ShadowDisplay display = Shadows.shadowOf(page.getWindowManager().getDefaultDisplay());
        ViewTreeObserver observer = page.getWindow().getDecorView().getViewTreeObserver();
        // The first layout pass records the full-height frame as the closed state.
        observer.dispatchOnGlobalLayout();
        // Shrinking the display to 170 reads as the keyboard opening, and growing back to 470
        // reads as it closing.
        display.setHeight(170);
        observer.dispatchOnGlobalLayout();
        assertEquals("opened ", out());
        display.setHeight(470);
        observer.dispatchOnGlobalLayout();
        assertEquals("opened closed", out());
    }

    @Test
    public void inputTypeLengthAndHintRules() {
        run("{inputType: 'password', length: '3', value: 'abcdef', emptyText: '$M.values.hint', emptyTextColor: '#ff0000',"
                + " returnType: 'search', selectAll: 'true'}");
        EditText edit = edit();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, edit.getInputType());
        // A length of '3' cuts the initial 'abcdef' to 'abc' and blocks the appended 'd'.
        assertEquals("abc", edit.getText().toString());
        edit.getText().append("d");
        assertEquals("abc", edit.getText().toString());
        assertEquals("Your name", edit.getHint().toString());
        assertEquals(Color.RED, edit.getCurrentHintTextColor());
        assertEquals(EditorInfo.IME_ACTION_SEARCH, edit.getImeOptions());
        assertEquals(0, edit.getSelectionStart());
        assertEquals(3, edit.getSelectionEnd());

        js("input.setInputType('number'); input.setReturnType('other'); input.setLength('10'); input.setValue('$M.values.greet');");
        // 'number' maps to the phone input class, and returnType 'other' clears the IME options to
        // 0.
        assertEquals(InputType.TYPE_CLASS_PHONE, edit.getInputType());
        assertEquals(0, edit.getImeOptions());
        assertEquals("Hello", edit.getText().toString());
        // After setValue, the cursor sits at the end of 'Hello', index 5.
        assertEquals(5, edit.getSelectionStart());
        js("input.setInputType('all'); input.setWidgetType('textarea'); input.setReadonly('true');");
        // Setting 'all' leaves the phone class in place, 'textarea' allows 100 lines and readonly
        // removes focusability.
        assertEquals(InputType.TYPE_CLASS_PHONE, edit.getInputType());
        assertEquals(100, edit.getMaxLines());
        assertFalse(edit.isFocusable());
    }
}

/*
 * Robolectric tests check how a label component created by a page script turns its properties into
 * an Android TextView, and how later script or Java calls change it. The helpers look up the
 * NativeLabel model through the modelId the script exposes and cast its widget to a TextView. The
 * tests cover sizing, margins and alignment, style inheritance, visibility, background images,
 * coloured and clickable spans, $M.values lookups, list styling and line counts worked out from
 * height.
 */
package com.peldelia.emp.client.core.nativemodel.baseui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.peldelia.emp.client.PageRunner;
import com.peldelia.emp.client.core.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class NativeLabelTest {

    /**
     * Resolves the script variable to its NativeLabel through modelId; the cast fails if the
     * variable is not a label.
     */
    private static NativeLabel label(BaseActivity page, String var) {
        return (NativeLabel) page.getModel((String) page.getJavascriptEngine().evaluate(var + ".modelId"));
    }

    private static TextView view(BaseActivity page, String var) {
        return (TextView) label(page, var).getNativeWidget();
    }

    @Test
    public void pageLabelRendersItsProperties() {
        BaseActivity page = PageRunner.run("var l = new Emp.Label({value: 'Hello', fontSize: 18, color: '#ff0000',"
                + " hAlign: 'right', vAlign: 'bottom', numberOfLines: 2,"
                + " lineSpace: 4, maxWidth: 200, readonly: true, width: 150, height: 40, margin: '1 2 3 4',"
                + " padding: 5, backgroundColor: '#00ff00', borderWidth: 1, opacity: 0.5});"
                + "Emp.page.add(l); Emp.page.render();");
        TextView tv = view(page, "l");
        assertTrue(tv instanceof NativeTextView);
        assertEquals("Hello", tv.getText().toString());
        // Dividing the text size in pixels by scaledDensity gives back the 18 sp from the script.
        assertEquals(18f, tv.getTextSize() / page.getResources().getDisplayMetrics().scaledDensity, 0.01f);
        assertEquals(Color.RED, tv.getCurrentTextColor());
        assertEquals(Gravity.RIGHT | Gravity.BOTTOM, tv.getGravity());
        assertEquals(2, tv.getMaxLines());
        assertEquals(4f, tv.getLineSpacingExtra(), 0.01f);
        assertEquals(200, tv.getMaxWidth());
        // readonly is kept as the string property "true".
        assertEquals("true", label(page, "l").getProperty("readonly"));
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tv.getLayoutParams();
        assertEquals(150, lp.width);
        assertEquals(40, lp.height);
        // The margin '1 2 3 4' is read as top, right, bottom, left, giving left 4, top 1, right 2
        // and bottom 3.
        assertEquals(4, lp.leftMargin);
        assertEquals(1, lp.topMargin);
        assertEquals(2, lp.rightMargin);
        assertEquals(3, lp.bottomMargin);
        assertEquals(5, tv.getPaddingLeft());
        // The background colour is held in a GradientDrawable, not a plain ColorDrawable.
        assertEquals(Color.GREEN, ((GradientDrawable) tv.getBackground()).getColor().getDefaultColor());
        assertEquals(0.5f, tv.getAlpha(), 0.001f);
    }

    @Test
    public void maxWidthOfAHundredPercentSetsNoNarrowerLimit() {
        BaseActivity page = PageRunner.run("var l = new Emp.Label({value: 'A line of text', maxWidth: '100%'});"
                + "Emp.page.add(l); Emp.page.render();");
        TextView tv = view(page, "l");
        // With a maxWidth of '100%', the short text is laid out on one line at a width above zero.
        assertTrue(tv.getWidth() > 0);
        assertEquals(1, tv.getLineCount());
    }

    @Test
    public void scriptSettersChangeTheRenderedLabel() {
        BaseActivity page = PageRunner.run("var l = new Emp.Label({value: 'a'}); Emp.page.add(l); Emp.page.render();"
                + "l.setValue('b'); l.setColor('#0000ff'); l.setFontWeight('3'); l.setFontFamily('serif');"
                + "l.setFontSize(30); l.setSingleLine('true'); var v = l.getValue();");
        TextView tv = view(page, "l");
        assertEquals("b", page.getJavascriptEngine().evaluate("v"));
        assertEquals(Color.BLUE, tv.getCurrentTextColor());
        // fontWeight '3' makes the paint fill and stroke with a stroke width of 3.
        assertEquals(Paint.Style.FILL_AND_STROKE, tv.getPaint().getStyle());
        assertEquals(3f, tv.getPaint().getStrokeWidth(), 0.01f);
        assertEquals(Typeface.SERIF, tv.getTypeface());
        // fontSize is stored as the string "30", and singleLine 'true' leads to maxLines 1.
        assertEquals("30", label(page, "l").getProperty("fontSize"));
        assertEquals(1, tv.getMaxLines());
    }

    @Test
    public void styleAppliesWhereNoOwnPropertyIsSet() {
        BaseActivity page = PageRunner.run("var a = new Emp.Label({value: 'a', style: {color: '#ff0000', fontSize: 30}, fontSize: 12});"
                + "Emp.page.add(a); Emp.page.render();");
        // Colour comes from the style because the label sets none of its own.
        assertEquals(Color.RED, view(page, "a").getCurrentTextColor());
        // The label's own fontSize of 12 wins over the style's 30 in getFinalProperty.
        assertEquals("12", label(page, "a").getFinalProperty("fontSize"));
    }

    @Test
    public void hiddenAndDisplayNone() {
        BaseActivity page = PageRunner.run("var a = new Emp.Label({value: 'a', visibility: 'hidden'});"
                + "var b = new Emp.Label({value: 'b', display: 'none'}); Emp.page.add(a); Emp.page.add(b);"
                + "Emp.page.render();");
        assertEquals(View.INVISIBLE, view(page, "a").getVisibility());
        assertEquals(View.GONE, view(page, "b").getVisibility());
        // setDisplay('block') makes a view hidden by 'none' visible again.
        label(page, "b").setDisplay("block");
        assertEquals(View.VISIBLE, view(page, "b").getVisibility());
    }

    @Test
    public void backgroundImageIsAPictureOfTheAppsRes() throws Exception {
        try (FileOutputStream out = new FileOutputStream(PageRunner.write("res/bg.png", ""))) {
            Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.GREEN);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        BaseActivity page = PageRunner.run("var a = new Emp.Label({value: 'a', backgroundImage: 'bg.png', backgroundColor: '#ff0000'});"
                + "Emp.page.add(a); Emp.page.render();");
        // When both are given, the background image is used instead of backgroundColor.
        assertEquals(Color.GREEN, ((BitmapDrawable) view(page, "a").getBackground()).getBitmap().getPixel(1, 1));
    }

    @Test
    public void fontStyleColoursItsRangeOfTheValue() {
        BaseActivity page = PageRunner.run("var l = new Emp.Label({value: 'abcdef', color: '#00ff00',"
                + " fontStyle: {start: 1, end: 3}}); Emp.page.add(l); Emp.page.render();");
        Spanned text = (Spanned) view(page, "l").getText();
        // fontStyle colours the range from start to end, here 'bc', in the label's colour.
        ForegroundColorSpan span = text.getSpans(0, text.length(), ForegroundColorSpan.class)[0];
        assertEquals("abcdef", text.toString());
        assertEquals(Color.GREEN, span.getForegroundColor());
        assertEquals(1, text.getSpanStart(span));
        assertEquals(3, text.getSpanEnd(span));
        label(page, "l").setFontStyle("{not json");
        // Malformed fontStyle JSON leaves the displayed text as it was.
        assertEquals(text, view(page, "l").getText());
    }

    @Test
    public void colorTextStylesItsRangeAndATapFiresTheEvent() {
        BaseActivity page = PageRunner.run("var out = new Emp.Label({value: ''});"
                + "var l = new Emp.Label({value: 'x', onClick: function () { out.setValue('tapped'); }});"
                + "Emp.page.add(l); Emp.page.add(out); Emp.page.render();"
                + "l.setColorText({value: 'see the link', startPosition: 4, endPosition: 8, fontSize: 20,"
                + " fontStyle: 3, foregroundColor: '#ff0000', backgroundColor: '#ffff00', underline: true});");
        Spanned text = (Spanned) view(page, "l").getText();
        // setColorText places a ClickableColorSpan over the range from startPosition to
        // endPosition, here 4 to 8.
        ClickableColorSpan link = text.getSpans(0, text.length(), ClickableColorSpan.class)[0];
        assertEquals(4, text.getSpanStart(link));
        assertEquals(8, text.getSpanEnd(link));
        TextPaint paint = new TextPaint();
        // updateDrawState applies the span's colour and underline to the given paint.
        link.updateDrawState(paint);
        assertEquals(Color.RED, paint.getColor());
        assertTrue(paint.isUnderlineText());
        assertEquals(20, text.getSpans(4, 8, AbsoluteSizeSpan.class)[0].getSize());
        StyleSpan[] styles = text.getSpans(4, 8, StyleSpan.class);
        // Several StyleSpans may cover the range; the last one holds fontStyle 3, which is
        // Typeface.BOLD_ITALIC.
        assertEquals(Typeface.BOLD_ITALIC, styles[styles.length - 1].getStyle());
        assertEquals(Color.YELLOW, text.getSpans(4, 8, BackgroundColorSpan.class)[0].getBackgroundColor());
        // Clicking the span runs the label's script onClick, which writes to the out label.
        link.onClick(view(page, "l"));
        assertEquals("tapped", view(page, "out").getText().toString());

        page.getJavascriptEngine().evaluate("l.setColorText({value: 'plain', startPosition: 0, endPosition: 5, fontSize: 20, fontStyle: 0})");
        text = (Spanned) view(page, "l").getText();
        // With underline left out of the options, the span draws without one; the paint is reused,
        // so this also shows the flag gets cleared.
        text.getSpans(0, 5, ClickableColorSpan.class)[0].updateDrawState(paint);
        assertFalse(paint.isUnderlineText());
    }

    @Test(expected = NullPointerException.class)
    public void colorTextNeedsItsPositions() {
        BaseActivity page = PageRunner.run("var l = new Emp.Label({value: 'x'}); Emp.page.add(l); Emp.page.render();");
        // This JSON has no fontSize or colours, and the test expects setColorText to throw
        // NullPointerException on it.
        label(page, "l").setColorText("{\"value\":\"abc\",\"startPosition\":0,\"endPosition\":1,\"fontStyle\":0,\"underline\":false}");
    }

    @Test
    public void valuesKeysResolveInTheCurrentApp() {
        // Dotted keys reach nested objects, and a key that is not found leaves the literal
        // '$M.values...' text.
        PageRunner.write("values/values.json", "{\"title\": \"Welcome\", \"home\": {\"title\": \"Home\"}}");
        BaseActivity page = PageRunner.run("var a = new Emp.Label({value: '$M.values.title'});"
                + "var b = new Emp.Label({value: '$M.values.home.title'}); var c = new Emp.Label({value: '$M.values.none'});"
                + "Emp.page.add(a); Emp.page.add(b); Emp.page.add(c); Emp.page.render();");
        assertEquals("Welcome", view(page, "a").getText().toString());
        assertEquals("Home", view(page, "b").getText().toString());
        assertEquals("$M.values.none", view(page, "c").getText().toString());
    }

    @Test
    public void listStyleColoursTheFirstMatch() {
        BaseActivity page = PageRunner.run("var l = new Emp.Label({value: 'x'}); Emp.page.add(l); Emp.page.render();");
        // The list style is set straight on the activity; setValue then colours only the first
        // 'ab' in 'xabab', from 1 to 3.
        page.listviewLabelStyle = JSONObject.parseObject("{\"text\": \"ab\", \"color\": \"#0000ff\"}");
        label(page, "l").setValue("xabab");
        Spanned text = (Spanned) view(page, "l").getText();
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(1, text.getSpanStart(spans[0]));
        assertEquals(3, text.getSpanEnd(spans[0]));
        label(page, "l").setValue("none");
        // When the style text does not occur, the value is shown plain.
        assertEquals("none", view(page, "l").getText().toString());
    }

    @Test
    public void adaptingLinesDividesTheHeightByTheLineHeight() {
        BaseActivity page = PageRunner.run("var l = new Emp.Label({value: 'a', height: 120, adaptingMaxLinesInteger: true});"
                + "var w = new Emp.Label({value: 'b', adaptingMaxLinesInteger: true});"
                + "Emp.page.add(l); Emp.page.add(w); Emp.page.render();");
        TextView tv = view(page, "l");
        // maxLines is the height divided by the line height with integer division, so a 19 px line
        // height gives 120 / 19 = 6, and minLines matches it.
        assertEquals(120 / tv.getLineHeight(), tv.getMaxLines());
        assertEquals(tv.getMaxLines(), tv.getMinLines());
        // Without a height, no line limit is derived and maxLines reads 0.
        assertEquals(0, view(page, "w").getMaxLines());
    }
}

/*
 * Models a text label drawn by a TextView, turning string-valued properties into TextView
 * settings. render runs super.render and then applies each property in a fixed order, setting the
 * value near the end so the fontStyle span can fall back to it. Most setters do nothing for null,
 * and several store the applied value back with setProperty. Every setter casts getNativeWidget()
 * to TextView, so a subclass such as NativeInputText may supply another widget only if it is a
 * TextView. Text can be coloured three ways: the activity's listviewLabelStyle in setValue, the
 * fontStyle JSON span, or setColorText's clickable, linkified spans.
 */
package com.peldelia.emp.client.core.nativemodel.baseui;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.nativemodel.BaseWidgetModel;
import com.peldelia.emp.client.manager.AppManager;
import com.peldelia.emp.client.manager.ValuesManager;
import com.peldelia.emp.client.uitl.JsonUtil;
import com.peldelia.emp.client.uitl.Tools;

import java.io.Serializable;

public class NativeLabel extends BaseWidgetModel implements Serializable {

	private static final long serialVersionUID = -431378169482014379L;

	/**
	 * Alignment used by processAlign when hAlign or vAlign is missing or unrecognised.
	 */
	public int default_hAlign = Gravity.LEFT;
	
	public int default_vAlign = Gravity.CENTER_VERTICAL;

    public NativeLabel(BaseActivity context) {
        super(context);
        setType("emp-label");
    }

    /**
     * Builds a NativeTextView that ends over-long text with an ellipsis; subclasses that need
     * another widget override this.
     */
    @Override
    public void creatUi() {
        NativeTextView textView = new NativeTextView(context);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        setNativeWidget(textView);
    }

    public void render() {
        // super.render runs first, and the widget must already exist because each setter below
        // casts it to TextView.
        super.render();
        setMaxWidth(getProperty("maxWidth"));
        processAlign();

        setFontSize(getFinalProperty("fontSize"));
        setColor(getFinalProperty("color"));
        setFontBold(getFinalProperty("fontBold"));
        setFontWeight(getFinalProperty("fontWeight"));
        setDisabled(getFinalProperty("disabled"));
        setReadonly(getFinalProperty("readonly"));
        setFontFamily(getFinalProperty("fontFamily"));
        setSingleLine(getFinalProperty("singleLine"));
        setMaxLines(getFinalProperty("numberOfLines"));
        setLineSpace(getFinalProperty("lineSpace"));
        // The value is set after the font and colour settings and before setFontStyle, whose span
        // falls back to the value and colour properties.
        setValue(getProperty("value"));
        setFontStyle(getProperty("fontStyle"));
        // Runs last, and needs layout params with a height already on the widget.
        setAdaptingMaxLinesInteger(getProperty("adaptingMaxLinesInteger"));
    }

    /**
     * Non-numeric text throws NumberFormatException from Integer.valueOf.
     */
    public void setMaxLines(String maxLine){
        if (!Tools.isStrEmpty(maxLine)){
            ((TextView) getNativeWidget()).setMaxLines(Integer.valueOf(maxLine));
        }
    }

    /**
     * The converted value is extra spacing added per line with a multiplier of 1, so the font's
     * own line height stays and only the addition changes.
     */
    public void setLineSpace(String add) {
        if (!Tools.isStrEmpty(add)) {
            ((TextView) getNativeWidget()).setLineSpacing(Tools.dip2px(context, add),1);
        }
    }

    public void setText(String text){
        ((TextView) getNativeWidget()).setText(text);
    }

    /**
     * Only "true" and "false" change the widget; other strings are ignored.
     */
    public void setSingleLine(String value) {
        if (!Tools.isStrEmpty(value)) {
            if ("true".equals(value))
                ((TextView) getNativeWidget()).setSingleLine();
            if ("false".equals(value))
                ((TextView) getNativeWidget()).setSingleLine(false);
        }
    }

    //按控件高度和行高计算并设置行数
    public void setAdaptingMaxLinesInteger(String value) {
        // The line count is the layout height divided by the line height with integer division, so
        // a 100-pixel height and 30-pixel lines give 3 lines.
        if (value != null && value.equals("true")) {
            ((TextView) getNativeWidget()).setLines(getNativeWidget().getLayoutParams().height / ((TextView) getNativeWidget()).getLineHeight());
        }
    }

	public void setValue(String value) {
		if (value != null) {
			// Text is redrawn when a list-view style is active or the value differs from the
			// displayed text; an identical value with no style only updates the model through
			// super.setValue.
			if (getContext().listviewLabelStyle != null || !value.equals(getValue())) {
                if(value.startsWith("$M.values"))
                    value = ValuesManager.getLanguageValue(AppManager.getCurrentAppId(), value);
				if (getContext().listviewLabelStyle != null) {
					String text = getContext().listviewLabelStyle.getString("text");
					String color = getContext().listviewLabelStyle.getString("color");
					// Only the first match of the style's text is coloured; value "Order 42
					// shipped" with text "42" gives start 6 and end 8.
					if (value.indexOf(text) != -1) {
						int starIndex = value.indexOf(text);
						int endIndex = starIndex + text.length();
						setSpan(starIndex, endIndex, value, color);
					} else {
                        setText(value);
					}
				}
				else {
                    setText(value);
				}
				super.setValue(value);
            } else {
				super.setValue(value);
			}
		}
	}

	/**
	 * Reads the displayed text, not the stored property, so spans are dropped and the result
	 * reflects the last setText or user edit.
	 */
	public String getValue() {
         return ((TextView)getNativeWidget()).getText().toString();
	}

	public void setMaxWidth(String maxWidth) {
		if (maxWidth != null) {
            String s = maxWidth;
            // "100%" is turned into -1, which sets no limit narrower than the full width.
            if("100%".equals(s))  s = "-1";
            TextView tv = (TextView)getNativeWidget();
            int px = Tools.dip2px(context, s);
            // Any negative converted width lifts the cap to Integer.MAX_VALUE.
            tv.setMaxWidth(px < 0 ? Integer.MAX_VALUE : px);
		}
	}

    public void setFontSize(String size) {
        // The integer size is passed through Tools.adapterSP and applied in SP units; non-numeric
        // text throws NumberFormatException.
        if (size != null) {
            ((TextView) getNativeWidget()).setTextSize(TypedValue.COMPLEX_UNIT_SP, Tools.adapterSP(Integer.parseInt(size)));
            setProperty("fontSize", size);
        }
    }

    public void setColor(String value) {
        if (value != null) {
            ((TextView)getNativeWidget()).setTextColor(Color.parseColor(value));
            setProperty("color", value);
        }
    }

    /**
     * Expects JSON with start, end, text and color; getIntValue yields 0 for a missing start or
     * end, empty text or colour falls back to the value and color properties, and malformed JSON
     * is ignored. {"start":0,"end":3,"color":"#FF0000"} over "Hello" colours "Hel".
     */
    public void setFontStyle(String args) {
        if (!Tools.isStrEmpty(args)) {
            try {
                JSONObject params = JSON.parseObject(args);
                int start = params.getIntValue("start");
                int end = params.getIntValue("end");
                String text = JsonUtil.getString(params,"text");
                if (Tools.isStrEmpty(text))
                    text = getProperty("value");
                String color = JsonUtil.getString(params,"color");
                if (Tools.isStrEmpty(color))
                    color = getProperty("color");

                setSpan(start, end, text, color);
            }catch (JSONException e) {
            }
        }
    }

    /**
     * Replaces the displayed text with a copy of text coloured over [start, end); text inserted at
     * either edge stays uncoloured. Indices outside the text make setSpan throw
     * IndexOutOfBoundsException.
     */
    public void setSpan(int start, int end, String text, String color){
        SpannableStringBuilder style = new SpannableStringBuilder(text);
        style.setSpan(new ForegroundColorSpan(Tools.parseColor(color)),
                start,end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((TextView)getNativeWidget()).setText(style);
    }

    /**
     * Matching is case-insensitive; any other name is still stored but leaves the typeface
     * unchanged.
     */
    public void setFontFamily(String value) {
        if (value != null) {
            if ("serif".equalsIgnoreCase(value))
                ((TextView)getNativeWidget()).setTypeface(Typeface.SERIF);
            if ("sans-serif".equalsIgnoreCase(value))
                ((TextView)getNativeWidget()).setTypeface(Typeface.SANS_SERIF);
            if ("Monospace".equalsIgnoreCase(value))
                ((TextView)getNativeWidget()).setTypeface(Typeface.MONOSPACE);
            setProperty("fontFamily", value);
        }
    }

    public void setFontBold(String value) {
        if (value != null) {
            // After fake bold is switched on, the text is set again from getValue as a plain
            // string so the change is redrawn; any spans in it are not kept.
            if ("true".equals(value)) {
                ((TextView)getNativeWidget()).getPaint().setFakeBoldText(true);
                ((TextView) getNativeWidget()).setText(getValue());
            }
            if ("false".equals(value))
                ((TextView)getNativeWidget()).getPaint().setFakeBoldText(false);
            setProperty("fontBold", value);
        }
    }

    /**
     * Any non-null value turns on fake bold and fill-and-stroke painting with the value as stroke
     * width, so "1.5" outlines each glyph with a 1.5-pixel stroke; non-numeric text throws
     * NumberFormatException.
     */
    public void setFontWeight(String value) {
        if (value != null) {
            TextPaint tp = ((TextView) getNativeWidget()).getPaint();
            tp.setStyle(Paint.Style.FILL_AND_STROKE);
            tp.setFakeBoldText(true);
            tp.setStrokeWidth(Float.parseFloat(value));
            ((TextView)getNativeWidget()).setText(getValue());
            setProperty("fontWeight", value);
        }
    }

    /**
     * "true" disables and any other non-null value enables; an EditText gains or loses focus,
     * touch focus and long-press, a Button gains or loses clicks, and other views are unchanged.
     */
    public void setDisabled(String value) {
        if (value != null) {
            if ("true".equals(value)) {
                View view = getNativeWidget();
                if (view instanceof EditText) {
                    view.setFocusable(false);
                    view.setFocusableInTouchMode(false);
                    view.setLongClickable(false);
                } else if (view instanceof Button) {
                    view.setClickable(false);
                }
            } else {
                View view = getNativeWidget();
                if (view instanceof EditText) {
                    view.setFocusable(true);
                    view.setFocusableInTouchMode(true);
                    view.setLongClickable(true);
                } else if (view instanceof Button) {
                    view.setClickable(true);
                }
            }
        }
    }

    /**
     * Has the same effect as setDisabled but is stored under its own "readonly" key.
     */
    public void setReadonly(String value) {
        if (value != null) {
            setDisabled(value);
            setProperty("readonly", value);
        }
    }


    /**
     * Maps hAlign center/left/right and vAlign middle/bottom/top, then joins both with | into one
     * gravity; unrecognised values keep the defaults.
     */
    public void processAlign() {
        int hAlign = default_hAlign;
        int vAlign = default_vAlign;
        String gravity = getFinalProperty("hAlign");
        if (gravity != null) {
            if ("center".equals(gravity)) {
                hAlign = Gravity.CENTER_HORIZONTAL;
            }
            if ("left".equals(gravity)) {
                hAlign = Gravity.LEFT;
            }
            if ("right".equals(gravity)) {
                hAlign = Gravity.RIGHT;
            }
        }
        gravity = getFinalProperty("vAlign");
        if (gravity != null) {
            if ("middle".equals(gravity)) {
                vAlign = Gravity.CENTER_VERTICAL;
            }
            if ("bottom".equals(gravity)) {
                vAlign = Gravity.BOTTOM;
            }
            if ("top".equals(gravity)) {
                vAlign = Gravity.TOP;
            }
        }
        ((TextView) getNativeWidget()).setGravity(hAlign | vAlign);

    }

    /**
     * Expects JSON with value, startPosition, endPosition, fontSize and fontStyle; the four
     * numbers come from getInteger and are unboxed, so a missing one throws NullPointerException.
     * foregroundColor defaults to "#111111", while backgroundColor and underline are optional.
     */
    public void setColorText(String content) {
        if (content != null) {
            JSONObject data = JSON.parseObject(content);
            String value = data.getString("value");

            int startPosition = data.getInteger("startPosition");
            int endPosition = data.getInteger("endPosition");
            int fontSize = data.getInteger("fontSize");
            int fontStyle = data.getInteger("fontStyle");

            String foregroundColor = data.getString("foregroundColor");
            String backgroundColor = data.getString("backgroundColor");

            if (foregroundColor == null)
                foregroundColor = "#111111";

            // A missing underline key means no underline.
            boolean underline =  data.getBooleanValue("underline");

            SpannableString sp =  new SpannableString(value);
            // Linkify turns web addresses, email addresses, phone numbers and similar patterns in
            // the value into link spans before the styled range is added.
            Linkify.addLinks(sp, Linkify.ALL);

            // Taps on this span and on the links respond because LinkMovementMethod is set on the
            // widget at the end; a transparent highlight hides the pressed background.
            sp.setSpan(new ClickableColorSpan(context,foregroundColor,getModelId(),underline),
                    startPosition,endPosition, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            sp.setSpan(new StyleSpan(Typeface.NORMAL),
                    startPosition,endPosition,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // AbsoluteSizeSpan with a single int takes the size in pixels.
            sp.setSpan(new AbsoluteSizeSpan(fontSize),
                    startPosition,endPosition,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // fontStyle 0 is normal, 1 bold, 2 italic and 3 bold-italic; any other number adds
            // nothing beyond the NORMAL span applied above.
            if (fontStyle == 0) {
                sp.setSpan(new StyleSpan(Typeface.NORMAL),startPosition,endPosition,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            else if (fontStyle == 1) {
                sp.setSpan(new StyleSpan(Typeface.BOLD),startPosition,endPosition,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            else if (fontStyle == 2) {
                sp.setSpan(new StyleSpan(Typeface.ITALIC),startPosition,endPosition,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            else if (fontStyle == 3) {
                sp.setSpan(new StyleSpan(Typeface.BOLD_ITALIC),startPosition,endPosition,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            if (backgroundColor != null) {
                sp.setSpan(new BackgroundColorSpan(Color.parseColor(backgroundColor)),startPosition,endPosition,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            ((TextView)getNativeWidget()).setText(sp);
            ((TextView)getNativeWidget()).setHighlightColor(Color.TRANSPARENT);
            ((TextView)getNativeWidget()).setMovementMethod(LinkMovementMethod.getInstance());
        }

    }
}

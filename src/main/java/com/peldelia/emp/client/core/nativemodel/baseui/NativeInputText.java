/*
 * Wraps an Android EditText as a form-field model, reusing NativeLabel's text rendering and adding
 * input-only properties such as length, hint, keyboard action and input type. The constructor
 * builds the EditText and wires editor-action and soft-keyboard listeners, each reporting through
 * EventManager.callBack under the model id plus an event suffix. render installs the length
 * filter, runs the label render, applies the input properties, and only then attaches the focus
 * and text-change listeners. Focus changes call setFocus or loseFocus and report onFocus or
 * onBlur; each edit reports onChange with the old and new text.
 */
package com.peldelia.emp.client.core.nativemodel.baseui;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.component.EventManager;
import com.peldelia.emp.client.manager.AppManager;
import com.peldelia.emp.client.manager.ValuesManager;
import com.peldelia.emp.client.uitl.SoftKeyBoardListener;
import com.peldelia.emp.client.uitl.Tools;

import java.io.Serializable;

public class NativeInputText extends NativeLabel implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Alignment defaults read by this class's processAlign when hAlign or vAlign is missing or
	 * unrecognised; they hide the same-named fields in NativeLabel, which only
	 * NativeLabel.processAlign reads.
	 */
	public int default_hAlign = Gravity.LEFT;
	
	public int default_vAlign = Gravity.CENTER_VERTICAL;
	
	private EditText editText;

	/**
	 * Becomes "true" once selectAll() runs and is not reset anywhere in this class.
	 */
	private String selectAll = "false";

    public static String mId;


	/**
	 * Calls setFocus or loseFocus before reporting, so on blur the soft keyboard is already hidden
	 * when the "onBlur" callback fires.
	 */
	private class FocusChangeListener implements OnFocusChangeListener {
		@Override
		public void onFocusChange(View view, boolean hasFocus) {
			if (hasFocus) {
				setFocus();
                EventManager.callBack(context, getModelId() + "onFocus", "");
			} else {
				loseFocus();
                EventManager.callBack(context, getModelId() + "onBlur", "");
			}
		}
	}

	public NativeInputText(BaseActivity context) {
		super(context);
		// The EditText is built here rather than in creatUi, so editText is ready for the
		// listeners below and for every setter as soon as construction ends.
		setNativeWidget(new EditText(context));
		editText = (EditText) getNativeWidget();
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    editText.clearFocus();
                }
                return false;
            }
        });

        // replaces the listener set above
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Every editor action, whatever the IME option, is reported as "onKeyDown" with
                // "return"; returning false leaves the action unconsumed so the system's default
                // handling still runs.
                EventManager.callBack(getContext(), getModelId() + "onKeyDown", "return",null);
                 return false;
            }
        });

		// Registers with the activity for keyboard show and hide and reports each under this
		// model's id; the height argument is not passed on.
		SoftKeyBoardListener.setListener(this.context,
				new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {

					@Override
					public void keyBoardShow(int height) {
                        EventManager.callBack(context, getModelId() + "onKeybordOpened", "");
					}

					@Override
					public void keyBoardHide(int height) {
                        EventManager.callBack(context, getModelId() + "onKeybordClosed", "");
					}
				});
		setType("emp-text");
	}

    /**
     * Replaces NativeLabel.creatUi, which would create a NativeTextView; here the widget already
     * exists, so only a 100-pixel minimum width is set.
     */
    @Override
    public void creatUi() {
        editText.setMinimumWidth(100);
    }

    public void render() {
      // The length filter must be in place before super.render sets the value, because TextView
      // filters apply to setText as well as typing, so an over-long value is cut. super.render
      // also dispatches to this class's processAlign and setValue.
      setLength(getFinalProperty("length"));
	  super.render();
      setReturnType(getFinalProperty("returnType"));
      setEmptyText(getProperty("emptyText"));
      setInputType(getProperty("inputType"));
      setEmptyTextColor(getFinalProperty("emptyTextColor"));
      setReadonly(getProperty("readonly"));
      selectAll(getFinalProperty("selectAll"));
	  // Listeners are attached after the value and properties are applied, so the first render
	  // sends no onChange or onFocus callbacks.
	  editText.setOnFocusChangeListener(new FocusChangeListener());
      editText.addTextChangedListener(textChangeListener);
      editText.setFocusableInTouchMode(true);
	}

    /**
     * Maps "search", "done", "next", "go" and "send" to the matching IME action; any other
     * non-empty value leaves keytype at 0, which is IME_ACTION_UNSPECIFIED. Null or empty changes
     * nothing.
     */
    public void setReturnType(String type){
        if (!Tools.isStrEmpty(type)) {
            int keytype = 0;
            if ("search".equals(type)) {
                keytype = EditorInfo.IME_ACTION_SEARCH;
            }
            else if ("done".equals(type)) {
                keytype =   EditorInfo.IME_ACTION_DONE;
            }
            else if ("next".equals(type)) {
                keytype =   EditorInfo.IME_ACTION_NEXT;
            }
            else if ("go".equals(type)) {
                keytype = EditorInfo.IME_ACTION_GO;
            }
            else if ("send".equals(type)) {
                keytype = EditorInfo.IME_ACTION_SEND;
            }
            editText.setImeOptions(keytype);
        }
    }

    public void setInputType(String type){
        if (!Tools.isStrEmpty(type)) {
            // "password" masks the text and "number" uses the phone input class, giving a keypad
            // of digits and phone symbols. Every non-empty value, matched or not, is stored back
            // as the inputType property.
            if ("password".equals(type)) {
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
            else if ("number".equals(type)) {
                editText.setInputType(InputType.TYPE_CLASS_PHONE);
            }
            else if ("all".equals(type)) {

            }
            setProperty("inputType", type);
        }
    }

    public void selectAll(String selectAll){
        if ("true".equals(selectAll)) {
            selectAll();
        }
    }

    public void selectAll(){
        selectAll = "true";
        editText.selectAll();
    }

    /**
     * Null becomes an empty hint, and a "$M.values"-prefixed key is resolved through ValuesManager
     * for the current app; the resolved text, not the key, is stored as emptyText. The hint colour
     * is re-read and reapplied on each call.
     */
    public void setEmptyText(String emptyText){
        if (emptyText == null) emptyText = "";
        if (emptyText.startsWith("$M.values")) {
            emptyText = ValuesManager.getLanguageValue(AppManager.getCurrentAppId(), emptyText);
        }
	    editText.setHint(emptyText);
        setEmptyTextColor(getFinalProperty("emptyTextColor"));
        setProperty("emptyText",emptyText);
    }

    /**
     * Null leaves the hint colour as it is; a string Color.parseColor cannot read throws
     * IllegalArgumentException.
     */
    public void setEmptyTextColor(String color) {
        if (color != null) {
            editText.setHintTextColor(Color.parseColor(color));
            setProperty("emptyTextColor",color);
        }
    }

    /**
     * "textarea" aligns text to the top and allows up to 100 lines; any other value, null
     * included, makes the field single-line and vertically centred.
     */
    public void setWidgetType(String widgetType){
        if ("textarea".equals(widgetType)) {
            editText.setGravity(Gravity.TOP);
            editText.setSingleLine(false);
            editText.setMaxLines(100);
        }
        else {
            editText.setGravity(Gravity.CENTER_VERTICAL);
            editText.setSingleLine(true);
        }
    }

    /**
     * Replaces any existing input filters with a single length filter; "10" admits at most ten
     * characters, and non-numeric text throws NumberFormatException.
     */
    public void setLength(String length){
        if (!Tools.isStrEmpty(length)) {
            editText.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(Integer.parseInt(length))
            });

        }
    }

    /**
     * Same mapping as NativeLabel.processAlign but starting from this class's defaults; hAlign
     * "right" with no vAlign gives RIGHT | CENTER_VERTICAL.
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
     * beforeTextChanged saves the text ahead of each edit so onTextChanged can report old and new
     * together; typing "c" after "ab" sends onChange with "ab" and "abc".
     */
    public TextWatcher textChangeListener = new TextWatcher() {
        private String oldValue = "";
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            EventManager.callBack(getContext(), getModelId() + "onChange",oldValue, s);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            oldValue =  s + "";
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Resolves a "$M.values" key before passing it to NativeLabel.setValue, which ignores null;
     * for non-empty text the cursor then goes to the end, so "hello" leaves it at position 5.
     */
    public void setValue(String value) {
        if (value != null) {
            if (value.startsWith("$M.values")) {
                value = ValuesManager.getLanguageValue(AppManager.getCurrentAppId(), value);
            }
            super.setValue(value);
        } else {
            super.setValue(value);
        }
        if (value != null && value.length() > 0) {
            editText.setSelection(editText.length());
        }
    }


	public void setRequestFocus() {
		editText.requestFocus();
	}

	/**
	 * 当得到焦点时触发的事件
	 */
	public void setFocus() {
		editText.requestFocus();
	}

	/**
	 * 失去焦点的监听
	 * 
	 */
	public void loseFocus() {
		// clearFocus alone can let the window hand focus to the first focusable view, which may be
		// this field again, so the parent is made focusable and takes focus instead.
		editText.clearFocus();
		View v = (View) editText.getParent();
		if (v != null) {
			v.setFocusableInTouchMode(true);
			v.setFocusable(true);
			v.requestFocus();
		}

		// The keyboard is hidden using the decor view's window token; peekDecorView returns null
		// before the window's decor exists, and then nothing is hidden.
		InputMethodManager imm = (InputMethodManager) this.context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		View view = this.context.getWindow().peekDecorView();
		if (view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}

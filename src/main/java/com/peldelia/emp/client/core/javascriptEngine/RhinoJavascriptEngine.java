/*
 * Keeps one standard scope per page for its whole life and enters a fresh Rhino context around
 * each of evaluate, call and put. Globals set by put and state left by earlier scripts are
 * therefore visible to later ones.
 */
package com.peldelia.emp.client.core.javascriptEngine;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.WrapFactory;

import java.util.List;

/**
 * IJavascriptEngine on Rhino, interpreted (Android cannot load generated classes). Java strings,
 * numbers and booleans come back to scripts as script values.
 */
public class RhinoJavascriptEngine implements IJavascriptEngine {

    private final ScriptableObject scope;
    private final WrapFactory wrapFactory = new WrapFactory();

    public RhinoJavascriptEngine() {
        // With primitive wrapping off, a Java "abc" returned to a script is a script string, so x
        // === "abc" holds.
        wrapFactory.setJavaPrimitiveWrap(false);
        Context cx = enter();
        try {
            scope = cx.initStandardObjects();
        } finally {
            // Exit pairs with enter on this thread. The scope outlives the context and is reused
            // by every later entry.
            Context.exit();
        }
    }

    /**
     * Every entry point goes through here so each context gets the same interpreter mode, language
     * level and wrap factory.
     */
    private Context enter() {
        Context cx = Context.enter();
        cx.setOptimizationLevel(-1);
        cx.setLanguageVersion(Context.VERSION_ES6);
        cx.setWrapFactory(wrapFactory);
        return cx;
    }

    @Override
    public Object evaluate(String script) {
        Context cx = enter();
        try {
            return cx.evaluateString(scope, script, "page", 1, null);
        } finally {
            Context.exit();
        }
    }

    @Override
    public Object call(String function, Object... args) {
        Context cx = enter();
        try {
            // The name is evaluated as an expression, so "Emp.callBack" resolves through the Emp
            // object. A value that is not a Function fails with ClassCastException.
            Function f = (Function) cx.evaluateString(scope, function, function, 1, null);
            Object[] values = new Object[args == null ? 0 : args.length];
            for (int i = 0; i < values.length; i++) {
                values[i] = toScript(cx, args[i]);
            }
            return f.call(cx, scope, scope, values);
        } finally {
            Context.exit();
        }
    }

    private Object toScript(Context cx, Object arg) {
        if (arg == null || arg instanceof String || arg instanceof Number || arg instanceof Boolean) {
            return arg;
        }
        // A fastjson JSONArray is a List but is excluded here, so it reaches the script as its
        // JSON text. An ArrayList ["a",1] becomes a script array ["a",1].
        if (arg instanceof List && !(arg instanceof com.alibaba.fastjson.JSON)) {
            List<?> list = (List<?>) arg;
            Object[] items = new Object[list.size()];
            for (int i = 0; i < items.length; i++) items[i] = toScript(cx, list.get(i));
            return cx.newArray(scope, items);
        }
        // Everything else, such as a JSONObject, is passed as its toString() text.
        return arg.toString();
    }

    @Override
    public void put(String name, Object value) {
        Context cx = enter();
        try {
            // javaToJS wraps the object so scripts can call its public methods, e.g.
            // empBridge.render(json).
            ScriptableObject.putProperty(scope, name, Context.javaToJS(value, scope));
        } finally {
            Context.exit();
        }
    }
}

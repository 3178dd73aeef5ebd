package com.peldelia.emp.client.core.javascriptEngine;

/**
 * The script engine of one page.
 */
public interface IJavascriptEngine {

    /** Runs script in the page's scope and returns its value. */
    Object evaluate(String script);

    /**
     * Calls the script function that the expression names (e.g. "Emp.callBack") with args as script
     * values: text, numbers and booleans as they are, a List as an array, anything else as its text.
     */
    Object call(String function, Object... args);

    /** Makes a Java object a global of the page's scope. */
    void put(String name, Object value);
}

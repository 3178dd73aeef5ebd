package com.peldelia.emp.client.core.component.net.imple;

/**
 * Receives the answer of an HttpTask on the main thread; the result is null when no answer came
 * (timeout or no connection).
 */
public interface NetCallBack {
    void callBack(NetResult result);
}

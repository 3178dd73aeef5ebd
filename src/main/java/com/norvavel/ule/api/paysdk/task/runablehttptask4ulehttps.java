/*
 * Runs the HTTPS task off the caller's thread and forwards each state change of the result to an
 * Android Handler. start either posts, on the current thread's Looper, a job that pushes this task
 * into the ThreadsPool, or launches a fresh Thread; both paths end in run calling DoRequest.
 * sendevent maps the result's state to arg1 of a RUNNABLE_TASK_MSG_TAG message and logs request
 * details when the state is error or complete.
 */
package com.norvavel.ule.api.paysdk.task;

import android.os.Handler;
import android.os.Message;

import com.norvavel.ule.api.paysdk.Configitem;
import com.norvavel.ule.api.paysdk.ThreadsPool;
import com.norvavel.ule.api.paysdk.httptaskException;
import com.norvavel.ule.api.paysdk.httptaskresult;
import com.norvavel.ule.api.paysdk.util.UleLog;

public class runablehttptask4ulehttps extends httptask4ulehttps implements Runnable {
    /**
     * A null pool means start runs each request on its own new thread.
     */
    private ThreadsPool _executor = null;
    private Handler _handler = null;

    public runablehttptask4ulehttps(Handler handler, Configitem cfg) throws httptaskException {
        super(cfg);
        _handler = handler;
    }

    public runablehttptask4ulehttps(ThreadsPool executor, Handler handler, Configitem cfg) throws httptaskException {
        super(cfg);
        _handler = handler;
        _executor = executor;
    }

    @Override
    public void run() {
        try {

            DoRequest();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void start() {
        // new Handler() attaches to the calling thread's Looper, so start needs a thread with a
        // Looper.
        Handler h = new Handler();

        if (_executor != null) {
            h.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Pushing is deferred to a later turn of that Looper; an exception here is
                        // only printed and the request is not made.
                        _executor.push(runablehttptask4ulehttps.this);
                    } catch (httptaskException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            // Fallback path: a dedicated thread per request, whose run method calls DoRequest.
            Thread runner = new Thread(this);
            UleLog.debug(TAG, "SINGLE THREAD EXECUTE");
            runner.start();
        }
    }

    /**
     * Writes server, URL, query and post parameters and the response text to the log.
     */
    private void log(httptaskresult data) {
        UleLog.info(TAG, "SERVER: "+data.Config.Server);
        UleLog.info(TAG, "URL: "+data.Config.URL);
        UleLog.info(TAG, "PostParams: "+data.Config.PostParams);
        UleLog.info(TAG, "QueryParams: "+data.Config.QueryParams);
        UleLog.info(TAG, "Response: "+data.Response);
    }

    //根据连接状态向Handler发送消息
    @Override
    protected void sendevent(httptaskresult data) {
        // A null handler means no events are delivered.
        if (_handler != null) {
            Message m = _handler.obtainMessage();
            // The same result object is sent, not a copy, so the receiver sees later changes the
            // worker thread makes to it.
            m.obj = data;
            m.what = httptaskresult.RUNNABLE_TASK_MSG_TAG;

            switch (data.state) {
                case init:
                    m.arg1 = httptaskresult.RUNNABLE_TASK_INIT;
                    break;
                case start:
                    m.arg1 = httptaskresult.RUNNABLE_TASK_START;
                    break;
                case read:
                    m.arg1 = httptaskresult.RUNNABLE_TASK_READ;
                    break;
                case error:
                    m.arg1 = httptaskresult.RUNNABLE_TASK_ERROR;
                    log(data);
                    break;
                case complete:
                    m.arg1 = httptaskresult.RUNNABLE_TASK_COMPLETE;
                    log(data);
                    break;
            }
            _handler.sendMessage(m);
        }
    }
}

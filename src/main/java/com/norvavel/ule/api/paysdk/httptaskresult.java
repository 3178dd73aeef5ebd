/*
 * Mutable holder for one HTTP request and its outcome. It keeps the Configitem that describes the
 * request, a progress State, the response status and headers, character counts and the response
 * text. httptask4ule fills these public fields as the request runs and passes the object to
 * changeState at each stage.
 */
package com.norvavel.ule.api.paysdk;

import java.util.Date;

/**
 * Http 请求结果类
 *
 */
public class httptaskresult {

	/**
	 * Http 连接状态常量值
	 */
	public static final int HTTP_STATE_200 = 200;

	/**
	 * UI 通知消息常量值
	 */
	public static final int RUNNABLE_TASK_MSG_TAG = 100;

	/**
	 * 任务状态常量值-初始化
	 */
	public static final int RUNNABLE_TASK_INIT = 1;
	/**
	 * 任务状态常量值-开始
	 */
	public static final int RUNNABLE_TASK_START = 2;
	/**
	 * 任务状态常量值-读取
	 */
	public static final int RUNNABLE_TASK_READ = 3;
	/**
	 * 任务状态常量值-错误
	 */
	public static final int RUNNABLE_TASK_ERROR = 4;
	/**
	 * 任务状态常量值-完成
	 */
	public static final int RUNNABLE_TASK_COMPLETE = 5;

	public State state = State.init;

	public Date StartTime;
	public Date EndTime;
	public Configitem Config = null;
	public Object Response = null;
	public Object model;
	/**
	 * Stays -2 until ReadResponse stores the server's code; HttpURLConnection reports -1 when the
	 * reply is not valid HTTP.
	 */
	public int responseCode = -2;
	public String Message = "";
	/**
	 * Copied from getContentLength, which gives -1 when the server sends no length.
	 */
	public int contentLength = 0;
	/**
	 * Counts characters of the decoded text built so far, including the added line breaks, not
	 * bytes received.
	 */
	public int readlength = 0;
	public String contentType = "";
	public String contentEncode = "";

	public enum State {
		/**
		 * 初始化
		 */
		init,
		/**
		 * 开始
		 */
		start,
		/**
		 * 读取
		 */
		read,
		/**
		 * 错误
		 */
		error,
		/**
		 * 完成
		 */
		complete
	};

	public httptaskresult(Configitem item) {
		this.Config = item;
	}
	/**
	 * Pre-fills Response, and that value stays in place if the server returns an empty body.
	 */
	public httptaskresult(Configitem item, Object response) {
		this.Config = item;
		this.Response = response;
	}
}

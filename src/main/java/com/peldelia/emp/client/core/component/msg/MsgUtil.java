/*
 * Registers a device for push delivery and pulls new push messages from the app server into the
 * local database. serviceGetNewMessage builds a getNewMessageList request from getTokenId and
 * getSeqId, and publishSelf posts it. When messages come back, publishSelf saves the returned
 * maxSeqId through setSeqId and stores the records through insertMsg. The token and the sequence
 * id persist in ClientConfig through ConfigManager.saveClientConfig, and tokenRef caches the last
 * token getTokenId returned. startMsgService does the token and preference setup on its own
 * thread, then hands off to PushService.checkAndStart.
 */
package com.peldelia.emp.client.core.component.msg;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.peldelia.emp.client.core.component.db.DBAdapter;
import com.peldelia.emp.client.core.component.db.MsgInfo;
import com.peldelia.emp.client.core.component.net.PostParams;
import com.peldelia.emp.client.debug.Log;
import com.peldelia.emp.client.http.HttpClient;
import com.peldelia.emp.client.http.HttpClientFactory;
import com.peldelia.emp.client.manager.ConfigManager;
import com.peldelia.emp.client.manager.config.ClientConfig;
import com.peldelia.emp.client.receivers.HuaweiPushReceiver;
import com.peldelia.emp.client.security.Channel;
import com.peldelia.emp.client.security.ChannelResultProcessor;
import com.peldelia.emp.client.uitl.JsonUtil;
import com.peldelia.emp.client.uitl.Tools;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class MsgUtil {

	/**
	 * Last value returned by getTokenId; the manufacturer branch returns it directly when the
	 * receiver has no token yet.
	 */
	private static String tokenRef = "";

	/**
	 * Sends the JSON on one line as the "data" parameter to /mobile/pushRegister via
	 * Channel.appPostunSafely; the outcome goes to the processor, not to the caller.
	 */
	public static void pulish(JSONObject jsonObject,
                              ChannelResultProcessor processor, Context context) throws Throwable{
		PostParams eparams = PostParams.create();

		eparams.addParams("data", JsonUtil.toOneLineString(jsonObject));

		Channel.appPostunSafely("/mobile/pushRegister", eparams, context,
				processor);

	}

	/**
	 * Returns the response's total: 0 for an empty response, a total of zero or less, or a
	 * JSONException. When total is positive, maxSeqId is saved once the records are inserted.
	 */
	private static int publishSelf(Context ctx, JSONObject jsonObject) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		BasicNameValuePair dataParam = new BasicNameValuePair("data",
				JsonUtil.toOneLineString(jsonObject));
		params.add(dataParam);
		String url = ConfigManager.getClientConfig().getAppUrl()
				+ "/mobile/pushRegister";
		HttpClient httpClient = HttpClientFactory.getHttpClient();
		httpClient.setRequestURL(url);
		httpClient.send(dataParam.toString());
		String result = httpClient.getOutputStream().toString();
		JSONObject obj;
		if (result != null && !"".equals(result)) {
			try {
				obj = JSONObject.parseObject(result);
				int total = obj.getIntValue("total");
				Log.d(PushService.MSGTAG, "Service请求得到 总条数:" + total);
				// Example: total 3 with maxSeqId "42" inserts the three records, stores "42" as the
				// seq id and returns 3.
				if (total > 0) {
					String maxSeqId = obj.getString("maxSeqId");
					Log.d(PushService.MSGTAG, "Service请求得到MaxSeqId:" + maxSeqId);
					insertMsg(obj.getString("record"), ctx);
					setSeqId(maxSeqId);
				} else {
					Log.d(PushService.MSGTAG, "Service获取消息列表结束！！！");
					return 0;
				}
				return total;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Log.d(PushService.MSGTAG, "service请求获取列表失败！");
		}
		return 0;
	}

	/**
	 * Uses the notify token saved in the config. If that is blank, it builds one from the entry
	 * app id plus ANDROID_ID and saves it, so later calls reuse the same value.
	 */
	public static String getTokenId(Context context) {
		ClientConfig clientConfig = ConfigManager.getClientConfig();
		String tokenId = "";
		if (TextUtils.isEmpty(tokenId)) {
			try {
				tokenId = clientConfig.getNotifyToken();
			} catch (Throwable e) {
				throw e;
			}
		}
		if (tokenId == null || "".equals(tokenId.trim())) {
			String android_id = Settings.Secure.getString(
					context.getContentResolver(), Settings.Secure.ANDROID_ID);
			tokenId = clientConfig.getEntryAppId() + android_id;
			// Keeps only the last 23 characters; a 30-character concatenation becomes
			// substring(7).
			if (tokenId.length() > 23) {
				tokenId = tokenId.substring(tokenId.length() - 23);
			}
			clientConfig.setNotifyToken(tokenId);
			ConfigManager.saveClientConfig(clientConfig);
		}
		// When the manufacturer matches, the receiver's token replaces the config token. It polls
		// every 2 seconds up to 10 times, so it can block the calling thread for about 20 seconds
		// before falling back to the config token.
		if ("huawei".equalsIgnoreCase(Build.MANUFACTURER)) {
			tokenId = HuaweiPushReceiver.getHuaweiToken();
			if(TextUtils.isEmpty(tokenId)&&!TextUtils.isEmpty(tokenRef)){
				return tokenRef;
			}
			int timeout = 0;
			while (TextUtils.isEmpty(tokenId) && timeout < 10) {
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} finally {
					// Re-reading and counting in finally means an interrupted sleep still uses up
					// one of the 10 tries, so the loop always ends.
					tokenId = HuaweiPushReceiver.getHuaweiToken();
					timeout++;
				}
			}
			if(TextUtils.isEmpty(tokenId))
				tokenId = clientConfig.getNotifyToken();
		}
		tokenRef = tokenId;
		return tokenId;
	}

	/**
	 * Null or empty ids are ignored, so the stored sequence id is never cleared here.
	 */
	public static void setSeqId(String seqId) {
		if (seqId != null && !"".equals(seqId)) {
			Log.d(PushService.MSGTAG, "写入客户端消息maxSeqNo：" + seqId);
			ClientConfig clientConfig = ConfigManager.getClientConfig();
			clientConfig.setSeqId(seqId);
			ConfigManager.saveClientConfig(clientConfig);
		}
	}

	/**
	 * Returns "" rather than null, so the request always carries a seqId field.
	 */
	public static String getSeqId() {
		String seqId = ConfigManager.getClientConfig().getSeqId();
		if (seqId == null) {
			seqId = "";
		}
		Log.d(PushService.MSGTAG, "获取客户端消息maxSeqNo：" + seqId);
		return seqId;
	}

	/**
	 * Maps each record's alert, body, seqId, msgTime and type onto a MsgInfo. checkExist skips
	 * duplicates, so refetching the same records adds no rows. getTokenId runs once per record.
	 */
	public static void insertMsg(String record, Context ctx)
			throws JSONException {
		DBAdapter dbAdapter = new DBAdapter(ctx);
		dbAdapter.open();
		JSONArray arrayJson = JSONArray.parseArray(record);
		for (int i = 0; i < arrayJson.size(); i++) {
			MsgInfo msgInfo = new MsgInfo();
			JSONObject obj = arrayJson.getJSONObject(i);
			msgInfo.setAlertMsg(obj.getString("alert"));
			msgInfo.setMsg(obj.getString("body"));
			msgInfo.setMsgId(obj.getString("seqId"));
			msgInfo.setRcvTime(obj.getString("msgTime"));
			msgInfo.setType(obj.getString("type"));
			msgInfo.setTokenId(getTokenId(ctx));
			if (!dbAdapter.checkExist(msgInfo)) {
				dbAdapter.insert(msgInfo);
			}
		}
		dbAdapter.close();
	}

	/**
	 * Any exception, including one from getTokenId or the request, is logged and turned into a
	 * result of 0.
	 */
	public static int serviceGetNewMessage(Context ctx) {
		Log.d(PushService.MSGTAG, "Service请求最新消息列表");
		JSONObject jsonObject = new JSONObject();

		try {
			jsonObject.put("funcId",
					"getNewMessageList");
			jsonObject
					.put("platform",
							"2");
			jsonObject.put("tokenId",
					getTokenId(ctx));
			jsonObject.put("seqId", getSeqId());
			return publishSelf(ctx, jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}catch (Throwable e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Runs on a new thread because getTokenId may sleep. Preferences are written and the push
	 * service started only when a message server address is configured.
	 */
	public static void startMsgService(final Context context) {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				ClientConfig clientConfig = ConfigManager.getClientConfig();
				if (clientConfig == null) {
					ConfigManager.init();
					clientConfig = ConfigManager.getClientConfig();
				}
				// The return value is ignored; the call makes sure a notify token is saved before
				// getNotifyToken is read below.
				MsgUtil.getTokenId(context);
				if (!Tools.isStrEmpty(clientConfig.getMessageServerAddress())) {
					SharedPreferences sharedPreferences = context
							.getSharedPreferences("msgInfo", Context.MODE_PRIVATE);
					sharedPreferences.edit()
							.putString("mqttHost", clientConfig.getMessageServerAddress())
							.commit();
					sharedPreferences.edit()
							.putString("mqttPort", clientConfig.getMessageServerPort())
							.commit();
					sharedPreferences.edit()
							.putString("tokenId", clientConfig.getNotifyToken()).commit();
					PushService.checkAndStart(context);
				}
			}
		});
		t.start();
	}
}

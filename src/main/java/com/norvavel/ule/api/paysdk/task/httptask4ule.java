/*
 * Sends one HTTP request described by a Configitem and reads the text reply into an
 * httptaskresult. DoRequestCore, the base class hook, runs connect, which calls OpenConnection,
 * SetHeader, connect, sendRequest and ReadResponse in that order. SetHeader encodes the form body
 * into btDataOut and sendRequest writes it, so SetHeader must run first. Failures at any step are
 * written to result.Message with an error state rather than thrown.
 */
package com.norvavel.ule.api.paysdk.task;

import com.norvavel.ule.api.paysdk.Configitem;
import com.norvavel.ule.api.paysdk.httptaskException;
import com.norvavel.ule.api.paysdk.httptaskresult;
import com.norvavel.ule.api.paysdk.util.UleLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * Http client based on {@link BseHttpTask}
 */
public class httptask4ule extends BseHttpTask{
	
	/**
	 * POST 方式提交数据
	 */
	private byte[] btDataOut = null;
	
	public httptask4ule(Configitem item) throws httptaskException {
		super(item);
	}

	/**
	 * Writes only when SetHeader produced a non-empty body; with no PostParams nothing is sent
	 * after the headers.
	 */
	protected void sendRequest(HttpURLConnection con, httptaskresult result)throws IOException {
		if (btDataOut != null && btDataOut.length > 0) {
			OutputStream outStream = con.getOutputStream();
			outStream.write(btDataOut);
			outStream.flush();
			outStream.close();
		}
		
	}

	/**
	 * Stores the status and headers first, then reads the whole body as lines of text into
	 * result.Response.
	 */
	protected void ReadResponse(HttpURLConnection con, httptaskresult result) throws httptaskException ,IOException{
		result.responseCode = con.getResponseCode();
		UleLog.info(TAG, "responseCode: " + result.responseCode);
		result.contentLength = con.getContentLength();
		result.contentType = con.getContentType();
		result.contentEncode = con.getContentEncoding();
		InputStream inputStream = null;
		GZIPInputStream gzipInStream = null;	
		BufferedReader reader = null;
		
		try {
			String line = "";
			StringBuffer _buffer = new StringBuffer();
				changeState(result, httptaskresult.State.read);
				inputStream = con.getInputStream();
				// Only a Content-Encoding that contains "gzip" is unwrapped; any other encoding is
				// read as it arrives.
				if (result.contentEncode != null && !"".equals(result.contentEncode) &&  result.contentEncode.contains("gzip")) {
					gzipInStream = new GZIPInputStream(inputStream);
				}
				
				// Always decodes as UTF-8, whatever charset Content-Type names.
				InputStreamReader isr = new InputStreamReader(result.contentEncode != null && !"".equals(result.contentEncode) &&  result.contentEncode.contains("gzip") ? gzipInStream : inputStream, "utf-8");
				reader = new BufferedReader(isr, result.Config.BUFFER_IO_SIZE);
				// Ends at end of stream.
				do {
					// readLine drops line terminators and the loop re-adds "\n", so a body
					// "a\r\nb" becomes "a\nb\n".
					line = reader.readLine();
					if (line == null) {
						break;
					}
					_buffer.append(line).append("\n");
					result.readlength = _buffer.length();
					// Reports progress after every line, so a long reply triggers many read-state
					// updates.
					changeState(result, httptaskresult.State.read);
				}while(true);
				
				// On an empty body, Response keeps its constructor value and Message stays "", yet
				// the state still becomes complete.
				if (!_buffer.toString().equals("")) {
					result.Response = _buffer.toString();
					result.Message = "ok";
				}

				reader.close();
				con.disconnect();
				changeState(result, httptaskresult.State.complete);
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			result.Message = e.getMessage();
			changeState(result, httptaskresult.State.error);
		} catch (IOException e) {
			result.Message = e.getMessage();
			e.printStackTrace();
			changeState(result, httptaskresult.State.error);
		} finally {
			// Releases everything whether or not reading succeeded; errors while closing are
			// ignored so they cannot replace the outcome already recorded.
			try {
				if (gzipInStream != null) {
					gzipInStream.close();
				}
				if (inputStream != null) {
					inputStream.close();
				}
				if (reader != null) {
					reader.close();
				}

				if (con != null) {
					con.disconnect();
				}

			} catch (IOException io) {
			} catch (Exception iw) {
			}
		}
		
	}
	
	/**
	 * Runs the request steps in order. Any exception from any step sets Message and the error
	 * state, so callers see failures only through the result.
	 */
	private void connect(httptaskresult result) throws InterruptedException  {
		HttpURLConnection urlConnection = null;
		try {
			urlConnection = OpenConnection(result);
			SetHeader(urlConnection, result);
			// Opens the socket before the body is written; HttpURLConnection would otherwise
			// connect on the first stream access.
			urlConnection.connect();
			sendRequest(urlConnection, result);
			ReadResponse(urlConnection, result);
		    
		} catch (MalformedURLException mue) {
			result.Message = mue.getLocalizedMessage();
			mue.printStackTrace();
			changeState(result, httptaskresult.State.error);
		}  catch (SocketTimeoutException e) {
			result.Message = e.getLocalizedMessage();
			e.printStackTrace();
			changeState(result, httptaskresult.State.error);
		} catch (UnknownHostException e) {
			result.Message = e.getLocalizedMessage();
			e.printStackTrace();
			changeState(result, httptaskresult.State.error);
		} catch (httptaskException e) {
			result.Message = e.getLocalizedMessage();
			e.printStackTrace();
			changeState(result, httptaskresult.State.error);
		} catch (ProtocolException e) {
			result.Message = e.getLocalizedMessage();
			e.printStackTrace();
			changeState(result, httptaskresult.State.error);
		} catch (IOException e) {
			result.Message = e.getLocalizedMessage();
			e.printStackTrace();
			changeState(result, httptaskresult.State.error);
		} catch (Exception e) {
			result.Message = e.getLocalizedMessage();
			e.printStackTrace();
			changeState(result, httptaskresult.State.error);
		}
		finally {
			// Releases the connection when a step fails before ReadResponse could disconnect it.
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
	}


	protected HttpURLConnection OpenConnection(httptaskresult result) throws MalformedURLException, IOException {
		
			// ConstructURL supplies the full address; openConnection does not contact the server
			// yet, so the start state is set before any network I/O.
			URL url = new URL(result.Config.ConstructURL());
				UleLog.debug(TAG, "http_mode_url=" + url);
			HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
			changeState(result, httptaskresult.State.start);
			return urlConnection;
	}

	protected void SetHeader(HttpURLConnection urlConnection, httptaskresult result) throws ProtocolException  {
		try {
			// The body is built before the headers so that Content-Length can be taken from its
			// size.
			btDataOut = getBody(result);
		} catch (UnsupportedEncodingException uee) {
			throw new RuntimeException(
					"Encoding not supported: " + "UTF-8", uee);
		}
		urlConnection.setDoOutput(true);
		urlConnection.setDoInput(true);
		// setRequestMethod throws ProtocolException for a method name HttpURLConnection does not
		// know.
		urlConnection.setRequestMethod(result.Config.Method);
		urlConnection.setUseCaches(false);
		urlConnection.setInstanceFollowRedirects(true);
		urlConnection.setRequestProperty("Accept-Encoding", "gzip, deflate");
		urlConnection.setRequestProperty("Accept", "*/* ");
		urlConnection.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
		// Sends "0" when there are no PostParams, because getBody then returns an empty array.
		urlConnection.setRequestProperty("Content-Length", String.valueOf(btDataOut.length));
		urlConnection.setRequestProperty("Charset","UTF-8");
		
		urlConnection.setRequestProperty("version_no", "apr_2010_build01");
		
		// Client identity headers are sent only when uleApiInfo is set.
		if (result.Config.uleApiInfo != null) {
			urlConnection.setRequestProperty("appkey", result.Config.uleApiInfo.Appkey);
			urlConnection.setRequestProperty("session_id", result.Config.uleApiInfo.SessionID);
			urlConnection.setRequestProperty("user_token", result.Config.uleApiInfo.userToken);
			urlConnection.setRequestProperty("uuid", result.Config.uleApiInfo.UUID);
			urlConnection.setRequestProperty("market_id", result.Config.uleApiInfo.android_market);
			urlConnection.setRequestProperty("version", result.Config.uleApiInfo.versionName);
			urlConnection.setRequestProperty("app_version",result.Config.uleApiInfo.versionCode);
			urlConnection.setRequestProperty("client_type", result.Config.uleApiInfo.client_type);
		}
		
		// Both timeouts are in milliseconds, and 0 means no limit.
		urlConnection.setReadTimeout(result.Config.R_TIMEOUT);
		urlConnection.setConnectTimeout(result.Config.C_TIMEOUT);

		if (result.Config.headMap != null) {
			// Extra headers use addRequestProperty after the fixed ones, so a name that is already
			// set gets a second value rather than being replaced; values are trimmed.
			for (String headerName : result.Config.headMap.keySet()) {
				UleLog.debug("httptask4ule", "headerName:" + headerName);
				UleLog.debug("httptask4ule", "value:" + result.Config.headMap.get(headerName).trim());
				urlConnection.addRequestProperty(headerName,result.Config.headMap.get(headerName).trim());
			}
		}
	}

	/**
	 * Returns a zero-length array when PostParams is null or empty.
	 */
	public byte[] getBody(httptaskresult result)throws UnsupportedEncodingException {
		Map<String, String> params = result.Config.PostParams;
		if (params != null && params.size() > 0) {
			return encodeParameters(params, "UTF-8");
		}
		return "".getBytes("UTF-8");
	}

	/**
	 * Builds a form body in map iteration order; for example {a:"1 2", b:null} becomes "a=1+2&b=",
	 * since URLEncoder turns spaces into "+" and null becomes "".
	 */
	private byte[] encodeParameters(Map<String, String> params, String paramsEncoding)throws UnsupportedEncodingException {
		StringBuilder encodedParams = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			encodedParams.append(URLEncoder.encode(entry.getKey() == null ? "" : entry.getKey(), paramsEncoding));
			encodedParams.append('=');
			encodedParams.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), paramsEncoding));
			encodedParams.append('&');
		}
		// Removes the trailing '&' added after the last pair; an empty builder stays empty.
		String s = encodedParams.toString().equals("") ? "": encodedParams.toString().substring(0,encodedParams.toString().length() - 1);
		return s.getBytes(paramsEncoding);
	}

	@Override
	public void start() {
			try {
				DoRequest();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
	}

	@Override
	public httptaskresult DoRequestCore(httptaskresult result) throws InterruptedException {
		connect(result);
		return result;
	}

	@Override
	public void sendMessagecore(httptaskresult data) {
		super.sendMessagecore(data);
	}

}

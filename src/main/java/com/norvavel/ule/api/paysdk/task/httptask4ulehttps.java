/*
 * Sends one HTTPS request described by the result's Configitem and stores the reply text, status
 * and progress in that same result object. DoRequestCore calls connect, which runs OpenConnection,
 * SetHeader, connect, sendRequest and ReadResponse in that order. SetHeader encodes the form body
 * into the btDataOut field and sendRequest writes it, so SetHeader must run first for each
 * request. Failures are not thrown to the caller: they set result.Message and move the result to
 * State.error through changeState. start calls DoRequest on the calling thread.
 */
package com.norvavel.ule.api.paysdk.task;

import com.norvavel.ule.api.paysdk.Configitem;
import com.norvavel.ule.api.paysdk.httptaskException;
import com.norvavel.ule.api.paysdk.httptaskresult;
import com.norvavel.ule.api.paysdk.httptaskresult.State;
import com.norvavel.ule.api.paysdk.util.UleLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

public class httptask4ulehttps extends BseHttpTask {
    /**
     * Encoded form body shared by SetHeader (writer) and sendRequest (reader); it is per instance,
     * so each new SetHeader call replaces the previous request's bytes.
     */
    private byte[] btDataOut = null;

    public httptask4ulehttps(Configitem cfg) throws httptaskException {
        super(cfg);
    }

    /**
     * 请求参数处理
     */
    protected void sendRequest(HttpsURLConnection urlc, httptaskresult result)
            throws IOException {
        // An empty body, for example when PostParams is null or empty, opens no output stream,
        // while the Content-Length header already says 0.
        if (btDataOut != null && btDataOut.length > 0) {
            OutputStream out = urlc.getOutputStream();
            out.write(btDataOut);
            out.flush();
            // Closing the output stream ends the body before ReadResponse asks for the status
            // code.
            out.close();
        }
    }

    /**
     * 应答处理
     */
    protected void ReadResponse(HttpsURLConnection conn, httptaskresult result)
            throws httptaskException, IOException {
        InputStream responseStream = null;
        GZIPInputStream gzipInStream = null;
        BufferedReader oIn = null;
        StringBuffer sbRespBuf = new StringBuffer();

        // Status and header fields are read before the try, so an IOException here leaves
        // ReadResponse and is handled by connect's catches rather than the local ones.
        result.responseCode = conn.getResponseCode();
        UleLog.info(TAG, "responseCode: "
                + result.responseCode);
        result.contentLength = conn.getContentLength();
        result.contentType = conn.getContentType();
        result.contentEncode = conn.getContentEncoding();
        try {
            changeState(result, State.read);
            responseStream = conn.getInputStream();
            // Any Content-Encoding containing "gzip" is decompressed; every other value, deflate
            // included, is read as plain text.
            if (result.contentEncode != null
                    && !"".equals(result.contentEncode)
                    && result.contentEncode.contains("gzip")) {
                gzipInStream = new GZIPInputStream(responseStream);
                // The reply is always decoded as UTF-8, whatever charset the Content-Type names.
                oIn = new BufferedReader(new InputStreamReader(gzipInStream,"utf-8"),
                        result.Config.BUFFER_IO_SIZE);

            } else {
                oIn = new BufferedReader(new InputStreamReader(responseStream,"utf-8"),
                        result.Config.BUFFER_IO_SIZE);
            }

            String line = null;
            // readLine strips line endings and each line gets "\n" back, so CRLF becomes LF and
            // the text always ends in a newline; readlength counts buffered characters, not bytes,
            // e.g. lines "ab" and "c" give 3 and then 5.
            while ((line = oIn.readLine()) != null) {
                sbRespBuf.append(line).append("\n");
                result.readlength = sbRespBuf.length();
                changeState(result, State.read);
            }
            // An empty body leaves Response and Message as they were, yet the result still reaches
            // State.complete below.
            if (!sbRespBuf.toString().equals("")) {
                result.Response = sbRespBuf.toString();
                result.Message = "ok";
            }
            oIn.close();

            conn.disconnect();
            // Complete is signalled only after the whole body has been read and the connection
            // released.
            changeState(result, State.complete);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            result.Message = e.getMessage();
            changeState(result, State.error);
        } catch (IOException e) {
            result.Message = e.getMessage();
            e.printStackTrace();
            changeState(result, State.error);
        } finally {

            // Each layer is closed separately and close errors are swallowed, so cleanup cannot
            // replace the state already recorded.
            try {
                if (gzipInStream != null) {
                    gzipInStream.close();
                }
                if (responseStream != null) {
                    responseStream.close();
                }
                if (oIn != null) {
                    oIn.close();
                }
                conn.disconnect();
            } catch (IOException e) {
            }  catch (Exception e) {
            }

        }

    }

    /**
     * Runs one request end to end and turns every exception, including the RuntimeException from
     * SetHeader, into Message plus State.error, so it returns normally even on failure.
     */
    private void connect(httptaskresult result) throws InterruptedException {
        HttpsURLConnection conn = null;

        try {
            conn = this.OpenConnection(result);
            SetHeader(conn, result);

            // Request method and headers must be set before this call; HttpURLConnection rejects
            // property changes once it is connected.
            conn.connect();
            sendRequest(conn, result);
            ReadResponse(conn, result);

        } catch (MalformedURLException e) {
            result.Message = e.getLocalizedMessage();
            e.printStackTrace();
            changeState(result, State.error);
        } catch (SocketTimeoutException e) {
            // 连接超时
            result.Message = e.getLocalizedMessage();
            e.printStackTrace();
            changeState(result, State.error);
        } catch (UnknownHostException e) {
            // 不明主机错误
            result.Message = e.getLocalizedMessage();
            e.printStackTrace();
            changeState(result, State.error);
        } catch (httptaskException e) {
            result.Message = e.getLocalizedMessage();
            e.printStackTrace();
            changeState(result, State.error);
        } catch (ProtocolException e) {
            // 协议异常
            result.Message = e.getLocalizedMessage();
            e.printStackTrace();
            changeState(result, State.error);
        } catch (IOException e) {
            // IO异常
            result.Message = e.getLocalizedMessage();
            e.printStackTrace();
            changeState(result, State.error);
        } catch (Exception e) {
            // 其他异常
            result.Message = e.getLocalizedMessage();
            e.printStackTrace();
            changeState(result, State.error);
        } finally {
            // Runs on every path, success or failure, even though ReadResponse may already have
            // disconnected.
            if (conn != null) {
                // 释放连接
                conn.disconnect();
            }
        }

    }

    /**
     * Builds the URL with Configitem.ConstructURL using the HTTPS protocol constant;
     * openConnection contacts no server yet, and the cast relies on the URL being https.
     */
    protected HttpsURLConnection OpenConnection(httptaskresult result)
            throws MalformedURLException, IOException {
        //建立连接
        URL url = new URL(result.Config.ConstructURL(result.Config.PROTOCOL_HTTPS));
        UleLog.debug(TAG, "https_mode_url="+url);
        HttpsURLConnection connHttps = (HttpsURLConnection) url.openConnection();

        // State.start is signalled before any network traffic happens.
        changeState(result, State.start);

        return connHttps;
    }

    /**
     * 连接建立时设置连接属性包括请求头和请求参数
     */
    protected void SetHeader(HttpsURLConnection conn, httptaskresult result) throws ProtocolException {
        // The body is encoded first because its byte length fills Content-Length below; a UTF-8
        // failure becomes a RuntimeException, which connect's final catch maps to State.error.
        try {
            btDataOut = getBody(result);
        } catch (UnsupportedEncodingException uee) {
            throw new RuntimeException("Encoding not supported: UTF-8", uee);
        }
        // Output is enabled even when the body is empty.
        conn.setDoOutput(true);
        conn.setDoInput(true);

        // An unknown method name throws ProtocolException, which connect records as an error.
        conn.setRequestMethod(result.Config.Method);
        conn.setUseCaches(false);
        conn.setInstanceFollowRedirects(true);

        conn.setRequestProperty("Accept-Encoding", "gzip, deflate");
        conn.setRequestProperty("Accept", "*/* ");
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        conn.setRequestProperty("Content-Length",
                String.valueOf(btDataOut.length));
        conn.setRequestProperty("Charset", "UTF-8");
        conn.setRequestProperty("version_no", "apr_2010_build01");

        // Client identity headers are sent only when uleApiInfo is set.
        if (result.Config.uleApiInfo != null) {
            conn.setRequestProperty("appkey", result.Config.uleApiInfo.Appkey);
            conn.setRequestProperty("session_id", result.Config.uleApiInfo.SessionID);
            conn.setRequestProperty("user_token", result.Config.uleApiInfo.userToken);
            conn.setRequestProperty("uuid", result.Config.uleApiInfo.UUID);
            conn.setRequestProperty("market_id", result.Config.uleApiInfo.android_market);
            conn.setRequestProperty("version", result.Config.uleApiInfo.versionName);
            conn.setRequestProperty("app_version", result.Config.uleApiInfo.versionCode);

            conn.setRequestProperty("client_type", result.Config.uleApiInfo.client_type);

        }

        conn.setReadTimeout(result.Config.R_TIMEOUT);
        conn.setConnectTimeout(result.Config.C_TIMEOUT);

        // Caller headers are added after the fixed ones with addRequestProperty, so a repeated
        // name gains a second value instead of replacing the first; values are trimmed.
        if (result.Config.headMap != null) {
            for (String headerName : result.Config.headMap.keySet()) {
                UleLog.debug("httptask4ulehttps", "headerName:" + headerName);
                UleLog.debug("httptask4ulehttps", "value:"
                        + result.Config.headMap.get(headerName).trim());
                conn.addRequestProperty(headerName, result.Config.headMap.get(headerName).trim());
            }
        }
    }

    /**
     * Returns the URL-encoded form body, or a zero-length array when PostParams is null or empty.
     */
    public byte[] getBody(httptaskresult result)
            throws UnsupportedEncodingException {
        Map<String, String> params = result.Config.PostParams;
        if (params != null && params.size() > 0) {
            return encodeParameters(params, "UTF-8");
        }
        return "".getBytes("UTF-8");
    }

    /**
     * Encodes each entry as key=value with URLEncoder and joins them with '&', treating null keys
     * or values as empty; e.g. {a:"1 2", b:null} gives "a=1+2&b=", in the map's iteration order.
     */
    private byte[] encodeParameters(Map<String, String> params,
                                    String paramsEncoding)
            throws UnsupportedEncodingException {
        StringBuilder encodedParams = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            encodedParams.append(URLEncoder.encode(
                    entry.getKey() == null ? "" : entry.getKey(),
                    paramsEncoding));
            encodedParams.append('=');
            encodedParams.append(URLEncoder.encode(entry.getValue() == null ? ""
                    : entry.getValue(), paramsEncoding));
            encodedParams.append('&');
        }
        // Removes the single trailing '&'; the empty check keeps substring from getting -1 when
        // there were no entries.
        String parms_str = encodedParams.toString().equals("") ? "" : encodedParams.toString()
                .substring(0, encodedParams.toString().length() - 1);

        return parms_str.getBytes(paramsEncoding);
    }

    /**
     * Runs the request synchronously on the calling thread; an interruption is only printed.
     */
    @Override
    public void start() {
        try {
            DoRequest();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the given result in place and returns the same object.
     */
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

/*
 * A small stand-in for the app server's push endpoint, POST /mobile/pushRegister, on 127.0.0.1.
 * The body is a form whose "data" is JSON, sent raw or URL-encoded. funcId getNewMessageList is
 * answered from the message file (a JSON array of records with seqId, type, alert, body, msgTime):
 * the records whose seqId is above the request's seqId, with their total and maxSeqId (printed).
 * Any other request is a registration: it is kept (getRegistrations, and printed) and answered
 * {"result":"ok"}.
 * Run: java -cp <fastjson jar> stubs/server/pushserver/PushRegisterServer.java [port] [message file]
 */
package pushserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PushRegisterServer {

    private final HttpServer server;
    private final File messageFile;
    private final List<JSONObject> registrations = Collections.synchronizedList(new ArrayList<JSONObject>());

    public PushRegisterServer(int port, File messageFile) throws IOException {
        this.messageFile = messageFile;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/mobile/pushRegister", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public List<JSONObject> getRegistrations() {
        return registrations;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String answer;
        int status = 200;
        try {
            JSONObject request = JSONObject.parseObject(data(read(exchange.getRequestBody())));
            if ("getNewMessageList".equals(request.getString("funcId"))) {
                answer = newMessages(request.getString("seqId")).toJSONString();
                System.out.println("getNewMessageList: " + answer);
            } else {
                registrations.add(request);
                System.out.println("registration: " + request.toJSONString());
                answer = "{\"result\":\"ok\"}";
            }
        } catch (RuntimeException e) {
            status = 400;
            answer = "{\"result\":\"error\",\"reason\":\"" + e.getClass().getSimpleName() + "\"}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private JSONObject newMessages(String seqId) throws IOException {
        long after = seqId == null || seqId.isEmpty() ? Long.MIN_VALUE : Long.parseLong(seqId);
        JSONArray all = JSONArray.parseArray(new String(Files.readAllBytes(messageFile.toPath()), StandardCharsets.UTF_8));
        JSONArray record = new JSONArray();
        long max = after;
        for (int i = 0; i < all.size(); i++) {
            JSONObject r = all.getJSONObject(i);
            long id = r.getLongValue("seqId");
            if (id > after) {
                record.add(r);
                max = Math.max(max, id);
            }
        }
        JSONObject answer = new JSONObject();
        answer.put("total", record.size());
        answer.put("maxSeqId", record.isEmpty() ? "" : String.valueOf(max));
        answer.put("record", record);
        return answer;
    }

    /** The value of the form's "data" field, URL-decoded unless it is sent raw. */
    private static String data(String body) throws IOException {
        String value = body.startsWith("data=") ? body.substring(5) : body;
        int next = value.indexOf("&");
        if (!value.startsWith("{") && next >= 0) {
            value = value.substring(0, next);
        }
        return value.startsWith("{") ? value : URLDecoder.decode(value, "UTF-8");
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8899;
        File messages = new File(args.length > 1 ? args[1] : "stubs/server/messages.json");
        PushRegisterServer server = new PushRegisterServer(port, messages);
        System.out.println("push server on http://127.0.0.1:" + server.getPort() + "/mobile/pushRegister, messages from " + messages);
    }
}

// Stand-in for the push SDK's server, which can't be had here: a small HTTP server on loopback
// serving every path the SDK's URL builders make under its base URL. A registration POST hands
// out a user id and a channel id and keeps them; a registration PUT of a known channel answers
// 204; phone home answers the ids it holds for the channel (changeUser gives a channel a new user
// id, as the server does when it merges users); timezone, events and attributes are kept and
// answered 202. Unknown users or channels are answered 404. Everything received is kept so that a
// run can read it back.
package standin.mce;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MceServer {

    /** A registered channel: its app key, user id, the last registration body and timezone. */
    public static class Channel {
        public String appKey;
        public String userId;
        public JSONObject registration;
        public String timezoneId;
        public final Map<String, Object> attributes = new LinkedHashMap<>();
    }

    private final HttpServer server;
    private final Map<String, Channel> channels = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> userAttributes = new LinkedHashMap<>();
    private final List<JSONObject> events = new ArrayList<>();
    private final List<String> requests = new ArrayList<>();
    private int nextId = 1;

    private MceServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/3.0/", this::handle);
        server.start();
    }

    public static MceServer start() throws IOException {
        return new MceServer();
    }

    /** The base URL to give the SDK's Endpoint. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/3.0";
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized Map<String, Channel> channels() {
        return new LinkedHashMap<>(channels);
    }

    public synchronized Map<String, Object> userAttributes(String userId) {
        return new LinkedHashMap<>(userAttributes.getOrDefault(userId, new LinkedHashMap<>()));
    }

    public synchronized List<JSONObject> events() {
        return new ArrayList<>(events);
    }

    /** "METHOD path" of each request received, oldest first. */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    /** Gives the channel a new user id, as a merge of users on the server does. */
    public synchronized String changeUser(String channelId) {
        Channel channel = channels.get(channelId);
        channel.userId = "user-" + nextId++;
        userAttributes.put(channel.userId, new LinkedHashMap<>());
        return channel.userId;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String[] path = exchange.getRequestURI().getPath().substring("/3.0/".length()).split("/");
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        requests.add(method + " " + exchange.getRequestURI().getPath());
        int status;
        String reply = "";
        try {
            if (path[0].equals("registration") && method.equals("POST")) {
                Channel channel = new Channel();
                channel.appKey = path.length > 2 ? path[2] : "";
                channel.userId = "user-" + nextId++;
                channel.registration = new JSONObject(body);
                channel.timezoneId = channel.registration.optString("timezoneId", null);
                String channelId = "channel-" + nextId++;
                channels.put(channelId, channel);
                userAttributes.put(channel.userId, new LinkedHashMap<>());
                reply = new JSONObject().put("userId", channel.userId).put("channelId", channelId).toString();
                status = 200;
            } else if (path[0].equals("registration") && method.equals("PUT")) {
                JSONObject update = new JSONObject(body);
                Channel channel = channels.get(update.optString("channelId"));
                status = channel == null ? 404 : 204;
                if (channel != null) {
                    channel.appKey = path.length > 2 ? path[2] : "";
                    channel.registration = update;
                }
            } else if (path[0].equals("apps")) {
                status = apps(method, path, body);
                if (status == 200) {
                    Channel channel = channels.get(path[5]);
                    reply = new JSONObject().put("userId", channel.userId).put("channelId", path[5]).toString();
                }
            } else {
                status = 404;
            }
        } catch (Exception e) {
            status = 400;
            reply = String.valueOf(e.getMessage());
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    // apps/{appKey}/users/{userId}[/channels/{channelId}]/(attributes|timezoneId|admin)
    // apps/{appKey}/events/users/{userId}/channels/{channelId}
    private int apps(String method, String[] path, String body) throws Exception {
        if (path.length == 7 && path[2].equals("events")) {
            Channel channel = channels.get(path[6]);
            if (channel == null || !channel.userId.equals(path[4])) {
                return 404;
            }
            JSONArray sent = new JSONObject(body).getJSONArray("events");
            for (int i = 0; i < sent.length(); i++) {
                events.add(sent.getJSONObject(i));
            }
            return 202;
        }
        String userId = path[3];
        Map<String, Object> attributes = userAttributes.get(userId);
        String last = path[path.length - 1];
        if (path.length == 7) {
            Channel channel = channels.get(path[5]);
            if (channel == null || (!last.equals("admin") && !channel.userId.equals(userId))) {
                return 404;
            }
            if (last.equals("admin")) {
                return method.equals("GET") ? 200 : 405;
            }
            if (last.equals("timezoneId")) {
                channel.timezoneId = new JSONObject(body).getString("timezoneId");
                return 202;
            }
            attributes = channel.attributes;
        }
        if (attributes == null || !last.equals("attributes")) {
            return 404;
        }
        if (method.equals("DELETE")) {
            JSONArray keys = new JSONObject(body).getJSONArray("keys");
            for (int i = 0; i < keys.length(); i++) {
                attributes.remove(keys.getString(i));
            }
        } else {
            JSONArray sent = new JSONObject(body).getJSONArray("attributes");
            for (int i = 0; i < sent.length(); i++) {
                attributes.put(sent.getJSONObject(i).getString("key"), sent.getJSONObject(i).get("value"));
            }
        }
        return 202;
    }
}

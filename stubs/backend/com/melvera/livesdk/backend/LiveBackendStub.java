/*
 * Stand-in for the SDK's own backend, which can't be had here: a JDK HTTP server on 127.0.0.1 at
 * a free port, with the accounts (user id -> password) given at its start. It serves the five
 * paths of SdkConfig and a plain PNG placeholder as the watermark picture. Every call but
 * authorize needs a live serverToken. Compiled with the tests; it is no part of the library.
 */
package com.melvera.livesdk.backend;

import com.google.gson.Gson;
import com.melvera.livesdk.util.SdkConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class LiveBackendStub {

    public static final int CODE_WRONG_PASSWORD = 1001;
    public static final int CODE_BAD_TOKEN = 1002;
    public static final int CODE_BAD_REQUEST = 1003;
    public static final int CODE_NO_ROOM = 2001;
    public static final String WATERMARK_PATH = "/res/watermark.png";
    public static final int AV_APP_ID = 1400012345;
    public static final int AV_ACCOUNT_TYPE = 10001;

    private final HttpServer server;
    private final Map<String, String> accounts;
    /** live serverToken -> user id */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** room id -> room */
    private final Map<String, Room> rooms = new ConcurrentHashMap<>();
    private final AtomicInteger chatIds = new AtomicInteger();
    private final AtomicInteger requests = new AtomicInteger();
    private final Gson gson = new Gson();

    private static class Room {
        String host;
        String chatId;
        String shareUrl;
        Set<String> members = ConcurrentHashMap.newKeySet();
    }

    private LiveBackendStub(Map<String, String> accounts) throws IOException {
        this.accounts = new HashMap<>(accounts);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static LiveBackendStub start(Map<String, String> accounts) throws IOException {
        return new LiveBackendStub(accounts);
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public int getRequestCount() {
        return requests.get();
    }

    public boolean isTokenLive(String serverToken) {
        return serverToken != null && tokens.containsKey(serverToken);
    }

    public boolean hasRoom(String roomId) {
        return rooms.containsKey(roomId);
    }

    private void handle(HttpExchange exchange) throws IOException {
        requests.incrementAndGet();
        String path = exchange.getRequestURI().getPath();
        if (WATERMARK_PATH.equals(path)) {
            try (InputStream in = LiveBackendStub.class.getResourceAsStream("/watermark.png")) {
                send(exchange, 200, "image/png", in.readAllBytes());
            }
            return;
        }
        Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
        Map<String, Object> reply;
        if (path.equals(SdkConfig.authorizePath)) {
            reply = authorize(q);
        } else if (!isTokenLive(q.get("serverToken"))) {
            reply = fail(CODE_BAD_TOKEN, "serverToken is not valid");
        } else if (path.equals(SdkConfig.exitPath)) {
            tokens.remove(q.get("serverToken"));
            reply = ok(null);
        } else if (path.equals(SdkConfig.addLiveVideoPath)) {
            reply = addLiveVideo(tokens.get(q.get("serverToken")), q.get("roomId"));
        } else if (path.equals(SdkConfig.joinLiveVideoPath)) {
            reply = joinLiveVideo(tokens.get(q.get("serverToken")), q.get("roomId"));
        } else if (path.equals(SdkConfig.exitLiveVideoPath)) {
            reply = exitLiveVideo(tokens.get(q.get("serverToken")), q.get("roomId"));
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, "application/json;charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private Map<String, Object> authorize(Map<String, String> q) {
        String userId = q.get("userId");
        String password = userId == null ? null : accounts.get(userId);
        if (password == null || !password.equals(q.get("sign"))) return fail(CODE_WRONG_PASSWORD, "wrong user id or password");
        String token = UUID.randomUUID().toString();
        tokens.put(token, userId);

        Map<String, Object> im = new LinkedHashMap<>();
        im.put("imAppkey", "livesdk#" + q.get("appId"));
        im.put("imChatPort", server.getAddress().getPort());
        im.put("password", UUID.randomUUID().toString());
        im.put("imRestServer", "127.0.0.1:" + server.getAddress().getPort());
        im.put("imChatServer", "127.0.0.1");
        Map<String, Object> av = new LinkedHashMap<>();
        av.put("avSig", UUID.randomUUID().toString());
        av.put("avAppId", AV_APP_ID);
        av.put("avAccountType", AV_ACCOUNT_TYPE);
        Map<String, Object> waterMark = new LinkedHashMap<>();
        waterMark.put("watermarkPic", getBaseUrl() + WATERMARK_PATH);
        waterMark.put("watermarkPos", 1);

        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("serverToken", token);
        bean.put("userId", userId);
        bean.put("minsdkVer", 1);
        bean.put("IMInfo", im);
        bean.put("tenAVInfo", av);
        bean.put("waterMark", waterMark);
        return ok(bean);
    }

    private Map<String, Object> addLiveVideo(String userId, String roomId) {
        if (roomId == null || roomId.isEmpty()) return fail(CODE_BAD_REQUEST, "roomId is missing");
        Room room = new Room();
        room.host = userId;
        room.chatId = "chatroom-" + chatIds.incrementAndGet();
        room.shareUrl = getBaseUrl() + "/live/share?roomId=" + roomId;
        room.members.add(userId);
        rooms.put(roomId, room);
        return ok(params(room));
    }

    private Map<String, Object> joinLiveVideo(String userId, String roomId) {
        Room room = roomId == null ? null : rooms.get(roomId);
        if (room == null) return fail(CODE_NO_ROOM, "room " + roomId + " does not exist");
        room.members.add(userId);
        return ok(params(room));
    }

    /**
     * Takes the user out of the room; the host's exit ends the room.
     */
    private Map<String, Object> exitLiveVideo(String userId, String roomId) {
        Room room = roomId == null ? null : rooms.get(roomId);
        if (room == null) return fail(CODE_NO_ROOM, "room " + roomId + " does not exist");
        room.members.remove(userId);
        if (userId.equals(room.host)) rooms.remove(roomId);
        return ok(null);
    }

    private static Map<String, Object> params(Room room) {
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("chatId", room.chatId);
        bean.put("shareUrl", room.shareUrl);
        return bean;
    }

    private static Map<String, Object> ok(Object bean) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("returnCode", 0);
        reply.put("returnMessage", "ok");
        if (bean != null) reply.put("bean", bean);
        return reply;
    }

    private static Map<String, Object> fail(int code, String message) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("returnCode", code);
        reply.put("returnMessage", message);
        return reply;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            q.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

/*
 * Stand-in for the app server that SealAction calls, which can't be had here: an HTTP server on
 * this machine holding its state in memory, seeded from appserver.json. Each call posts JSON with
 * the login token and gets {code, message, result} computed from that state; GET qr/user/ID.png
 * and qr/group/ID.png are QR code images made with zxing.
 */
package appserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

public class AppServer {

    /**
     * By id: users with token, nickname, portraitUri, the id lists friends, block and nosee, their
     * notes, and the friend requests sent to them.
     */
    public final Map<String, JSONObject> users = new LinkedHashMap<>();
    /** By id: groups with groupName, groupPhoto, owner and members. */
    public final Map<String, JSONObject> groups = new LinkedHashMap<>();
    /** Each flag code that a user authorised a login for: that user's id. */
    public final Map<String, String> qrLogins = new LinkedHashMap<>();
    private final HttpServer server;
    private int lastNoteId;

    public AppServer(int port) throws IOException {
        JSONObject seed = JSON.parseObject(read(AppServer.class.getResourceAsStream("/appserver.json")));
        for (Object user : seed.getJSONArray("users")) {
            users.put(((JSONObject) user).getString("id"), (JSONObject) user);
            lastNoteId += list((JSONObject) user, "notes").size();
        }
        for (Object group : seed.getJSONArray("groups")) {
            groups.put(((JSONObject) group).getString("groupId"), (JSONObject) group);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        byte[] body;
        synchronized (this) {
            body = path.startsWith("qr/") ? qrCode(path) : !exchange.getRequestMethod().equals("POST") ? null
                    : JSON.toJSONBytes(answer(path, JSON.parseObject(read(exchange.getRequestBody()))));
        }
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) {
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }

    private byte[] qrCode(String path) throws IOException {
        String[] parts = path.replace(".png", "").split("/");
        JSONObject code = new JSONObject(true);
        if (parts.length != 3) {
            return null;
        } else if (parts[1].equals("group") && groups.containsKey(parts[2])) {
            code.fluentPut("type", "GROUP_USER").fluentPut("groupId", parts[2]).fluentPut("ownerId", groups.get(parts[2]).get("owner"));
        } else if (parts[1].equals("user") && users.containsKey(parts[2])) {
            code.fluentPut("type", "USER").fluentPut("userId", parts[2]).fluentPut("nickname", users.get(parts[2]).get("nickname"));
        } else {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            MatrixToImageWriter.writeToStream(new QRCodeWriter().encode(code.toJSONString(), BarcodeFormat.QR_CODE, 300, 300), "PNG", out);
        } catch (WriterException e) {
            throw new IOException(e);
        }
        return out.toByteArray();
    }

    private static JSONObject reply(int code, String message, Object result) {
        return new JSONObject().fluentPut("code", code).fluentPut("message", message).fluentPut("result", result);
    }

    /** id, nickname and portraitUri of each user, no token. */
    private JSONArray usersOf(JSONArray ids) {
        JSONArray list = new JSONArray();
        for (Object id : ids) {
            JSONObject user = users.get(id);
            list.add(new JSONObject().fluentPut("id", id).fluentPut("nickname", user.get("nickname")).fluentPut("portraitUri", user.get("portraitUri")));
        }
        return list;
    }

    private static JSONArray list(JSONObject owner, String key) {
        if (!owner.containsKey(key)) {
            owner.put(key, new JSONArray());
        }
        return owner.getJSONArray(key);
    }

    private JSONObject answer(String path, JSONObject request) {
        JSONObject me = null;
        for (JSONObject user : users.values()) {
            if (user.getString("token").equals(request.getString("token"))) {
                me = user;
            }
        }
        if (me == null) {
            return reply(401, "未登录", null);
        }
        String myId = me.getString("id");
        JSONObject group = groups.get(request.getString("groupId"));
        switch (path) {
            case "note/list":
                return reply(200, null, list(me, "notes"));
            case "note/add":
                JSONObject note = new JSONObject().fluentPut("id", String.valueOf(++lastNoteId)).fluentPut("title", request.get("title"))
                        .fluentPut("content", request.get("content")).fluentPut("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
                list(me, "notes").add(note);
                return reply(200, null, note);
            case "note/delete":
                boolean deleted = list(me, "notes").removeIf(n -> ((JSONObject) n).getString("id").equals(request.getString("id")));
                return reply(deleted ? 200 : 404, deleted ? null : "笔记不存在", null);
            case "block/list":
            case "nosee/list":
                return reply(200, null, usersOf(list(me, path.split("/")[0])));
            case "block/add":
            case "nosee/add":
                JSONArray ids = list(me, path.split("/")[0]);
                for (String id : request.getString("userFriendId").split(",")) {
                    if (users.containsKey(id) && !ids.contains(id)) {
                        ids.add(id);
                    }
                }
                return reply(200, null, null);
            case "block/delete":
            case "nosee/delete":
                boolean removed = list(me, path.split("/")[0]).remove(request.getString("userFriendId"));
                return reply(removed ? 200 : 404, removed ? null : "用户不在名单中", null);
            case "friend/list":
                return reply(200, null, usersOf(list(me, "friends")));
            case "friend/invite":
                if (!users.containsKey(request.getString("friendId"))) {
                    return reply(404, "用户不存在", null);
                }
                list(users.get(request.getString("friendId")), "invitations").add(new JSONObject().fluentPut("from", myId).fluentPut("message", request.get("message")));
                return reply(200, null, null);
            case "login/qrcode":
                qrLogins.put(request.getString("flagCode"), myId);
                return reply(200, null, null);
            case "group/join":
                if (group == null || !group.getString("owner").equals(request.getString("ownerId"))) {
                    return reply(404, "群组不存在", null);
                }
                if (!group.getJSONArray("members").contains(myId)) {
                    group.getJSONArray("members").add(myId);
                }
                return reply(200, null, group);
            case "group/info":
                return group == null ? reply(404, "群组不存在", null) : reply(200, null, group);
            case "group/members":
                return group == null ? reply(404, "群组不存在", null) : reply(200, null, usersOf(group.getJSONArray("members")));
            case "group/qrcode":
                return group == null ? reply(404, "群组不存在", null) : reply(200, null, "qr/group/" + group.getString("groupId") + ".png");
            default:
                return reply(404, "没有这个接口", null);
        }
    }
}

/*
 * Every request goes through one synchronized handler. Paths under /files/ and /uploads/ return
 * raw bytes. /wechat/userinfo returns the seeded WeChat profile for any non-empty code. Every
 * other path is dispatched by api and wrapped in a {code, msg, data} object sent with HTTP 200,
 * failures included. The exceptions are unknown paths, which get 404, and other exceptions, which
 * get 500. Accounts, tokens, uploads, purchases and orders are kept only in in-memory collections,
 * so they are gone once the process ends.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stands in for the app's own HTTP server and, at /wechat/userinfo, for the WeChat web service
 * that turns a sign-in code into one local account. Seed data comes from stubs/server/seed.json,
 * served files from stubs/server/files. Orders are made, never paid.
 */
public class StandInServer {

    private static final int OK = 200, FAIL = 400, NO_LOGIN = 401;

    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static class User {
        int uuid, balance;
        String userName, userURL, endDate = "";
        boolean member;
        Set<Long> voices = new LinkedHashSet<>();
    }

    private final HttpServer mServer;
    private final File mDir;
    // Seed data; the tests' SeedData reaches it through package access.
    final JsonObject mSeed;
    private final List<JsonObject> mVoices = new ArrayList<>();
    private final Map<Long, Set<String>> mVoiceIn = new HashMap<>();
    private final Map<String, User> mUsers = new HashMap<>();
    // Accounts by token; the tests' PaidAccounts reaches them through package access.
    final Map<String, User> mTokens = new HashMap<>();
    private final Map<String, byte[]> mUploads = new HashMap<>();
    private final List<String[]> mFeedback = new ArrayList<>();
    private final List<JsonObject> mOrders = new ArrayList<>();

    /** Starts on 127.0.0.1 (port 0 = a free port); data from -Dstandin.dir, default stubs/server. */
    public static StandInServer start(int port) throws IOException {
        return new StandInServer(port, new File(System.getProperty("standin.dir", "stubs/server")));
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).url());
    }

    private StandInServer(int port, File dir) throws IOException {
        mDir = dir;
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        String seed = new String(Files.readAllBytes(new File(dir, "seed.json").toPath()), UTF_8);
        mSeed = new Gson().fromJson(seed.replace("{base}", url()), JsonObject.class);
        for (JsonElement e : mSeed.getAsJsonArray("voices")) {
            JsonObject v = e.getAsJsonObject();
            Set<String> in = new LinkedHashSet<>();
            for (JsonElement k : v.remove("_in").getAsJsonArray()) in.add(k.getAsString());
            mVoiceIn.put(v.get("id").getAsLong(), in);
            mVoices.add(v);
        }
        for (JsonElement e : mSeed.getAsJsonArray("specials")) {
            JsonArray names = new JsonArray();
            for (JsonObject v : voicesIn("s" + e.getAsJsonObject().get("id").getAsInt())) names.add(v.get("audioName"));
            e.getAsJsonObject().add("audioName", names);
        }
        for (JsonElement e : mSeed.getAsJsonArray("collections")) {
            e.getAsJsonObject().addProperty("audioCount", voicesIn("c" + e.getAsJsonObject().get("id").getAsInt()).size());
        }
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    public String url() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    /** Test-only: a newer version is never published over HTTP. */
    public synchronized void setVersion(int updateVersion, int focusVersion, String downloadUrl) {
        JsonObject v = mSeed.getAsJsonObject("version");
        v.addProperty("updateVersion", updateVersion);
        v.addProperty("focusVersion", focusVersion);
        v.addProperty("downloadUrl", downloadUrl);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = params(ex);
            if (path.startsWith("/files/") || path.startsWith("/uploads/")) {
                String name = path.substring(path.indexOf('/', 1) + 1);
                byte[] body = path.startsWith("/files/") ? readFile(name) : mUploads.get(name);
                if (body == null) send(ex, 404, "text/plain", "not found".getBytes(UTF_8));
                else send(ex, 200, mime(name), body);
            } else if (path.equals("/wechat/userinfo")) {
                boolean ok = p.get("code") != null && !p.get("code").isEmpty();
                // Real WeChat first exchanges the code for an access token and then serves user
                // info by token and openid. Here any non-empty code returns the seeded profile at
                // once.
                send(ex, 200, "application/json", (ok ? mSeed.get("wechat").toString()
                        : "{\"errcode\":40029,\"errmsg\":\"invalid code\"}").getBytes(UTF_8));
            } else {
                JsonObject body = new JsonObject();
                try {
                    JsonElement data = new Gson().toJsonTree(api(path, p));
                    body.addProperty("code", OK);
                    body.addProperty("msg", "成功");
                    body.add("data", data);
                } catch (Fail f) {
                    if (f.code == 404) throw f;
                    body.addProperty("code", f.code);
                    body.addProperty("msg", f.getMessage());
                }
                send(ex, 200, "application/json;charset=utf-8", body.toString().getBytes(UTF_8));
            }
        } catch (Fail f) {
            send(ex, 404, "text/plain", f.getMessage().getBytes(UTF_8));
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
        } finally {
            ex.close();
        }
    }

    private Object api(String path, Map<String, String> p) {
        switch (path) {
            case "/version/getVersion":
                return mSeed.get("version");
            case "/login": {
                String openid = need(p, "openid"), type = need(p, "type");
                User u = mUsers.get(type + ":" + openid);
                if (u == null) {
                    u = new User();
                    u.uuid = 1000 + mUsers.size();
                    u.userName = p.getOrDefault("nickname", "用户" + u.uuid);
                    u.userURL = p.getOrDefault("headimgurl", "");
                    mUsers.put(type + ":" + openid, u);
                }
                String token = UUID.randomUUID().toString().replace("-", "");
                mTokens.put(token, u);
                return token;
            }
            case "/user/getUserByToken": {
                User u = user(p);
                JsonObject o = new JsonObject();
                o.addProperty("uuid", u.uuid);
                o.addProperty("userURL", u.userURL);
                o.addProperty("userName", u.userName);
                o.addProperty("balance", u.balance);
                o.addProperty("ifMember", u.member ? "2" : "1");
                o.addProperty("endDate", u.endDate);
                return o;
            }
            case "/user/updateUserName":
                user(p).userName = need(p, "userName");
                return null;
            case "/user/updateUserUrl": {
                User u = user(p);
                String file = need(p, "@file"), ext = p.getOrDefault("@filename", "").replaceAll("^.*?(\\.\\w+)?$", "$1");
                String name = "u" + u.uuid + "_" + (mUploads.size() + 1) + (ext.isEmpty() ? ".png" : ext);
                mUploads.put(name, file.getBytes(ISO_8859_1));
                return u.userURL = url() + "/uploads/" + name;
            }
            case "/feedback/save":
                mFeedback.add(new String[]{need(p, "title"), need(p, "content"), p.get("token")});
                return null;
            case "/commodity/getCommodityAll":
                return mSeed.get("commodity");
            case "/pay/wechatPay": {
                // appId and partnerId are fixed values. prepayId is only the order number with a
                // wx prefix, not an ID issued by WeChat's unified order API.
                JsonObject order = order(p), o = new JsonObject();
                o.addProperty("appId", "wx-local");
                o.addProperty("partnerId", "1900000001");
                o.addProperty("prepayId", "wx" + order.get("orderNo").getAsString());
                o.addProperty("nonceStr", UUID.randomUUID().toString().replace("-", ""));
                o.addProperty("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
                // A real WeChat Pay sign covers the sorted key=value pairs with the merchant key
                // appended. This one is the uppercase MD5 hex of this object's JSON text.
                o.addProperty("sign", sign(o.toString()));
                return o;
            }
            case "/pay/aliPay": {
                JsonObject order = order(p);
                String content = "app_id=local&biz_content={\"out_trade_no\":\"" + order.get("orderNo").getAsString()
                        + "\",\"total_amount\":\"" + order.get("price").getAsString() + "\"}&charset=utf-8&method=alipay.trade.app.pay";
                // Alipay signs order strings with the merchant's RSA key. Here the sign is the
                // uppercase MD5 hex of the content, and biz_content is not URL-encoded.
                return content + "&sign=" + sign(content);
            }
            case "/banner/getBannerAll":
                return page(list(mSeed.getAsJsonArray("banners")), num(p, "pageNum", 1), num(p, "pageSize", 15));
            case "/special/getSpecial":
                return mSeed.get("specials");
            case "/getLabelByType": {
                JsonElement labels = mSeed.getAsJsonObject("labels").get(p.getOrDefault("type", ""));
                return labels == null ? new JsonArray() : labels;
            }
            case "/audioandtag/getAudioByTagIds":
            case "/getChargeIntersection": {
                int type = num(p, "type", 0);
                String key = (type == 1 ? "c" : type == 2 ? "b" : type == 3 ? "s" : "t") + need(p, "id");
                List<JsonObject> list = voicesIn(key);
                if (path.equals("/getChargeIntersection")) list.removeIf(v -> !v.has("chargeUrl"));
                return page(list, num(p, "pageNum", 1), num(p, "pageSize", 15));
            }
            case "/userandaudio/payChargeIntersection": {
                User u = user(p);
                JsonObject v = voice(Long.parseLong(need(p, "id")));
                long id = v.get("id").getAsLong();
                int iffree = v.get("iffree").getAsInt(), price = v.get("audioPrice").getAsInt();
                if (u.voices.contains(id)) return null;
                if (iffree == 3) {
                    if (u.balance < price) throw new Fail(4003, "金币不足");
                    u.balance -= price;
                } else if (!u.member) {
                    throw iffree == 2 ? new Fail(4002, "需要开通会员") : new Fail(4000, "需要看广告");
                }
                u.voices.add(id);
                return null;
            }
            case "/userandaudio/getUserAndAudioByUser": {
                User u = user(p);
                int type = Integer.parseInt(need(p, "type"));
                List<JsonObject> list = new ArrayList<>();
                for (long id : u.voices) {
                    JsonObject v = voice(id);
                    for (JsonElement t : v.getAsJsonArray("audioType")) if (t.getAsInt() == type) list.add(v);
                }
                return page(list, num(p, "pageNo", 1), num(p, "pageSize", 15));
            }
            case "/compilations/getCompilationsAll":
                return page(list(mSeed.getAsJsonArray("collections")), num(p, "pageNum", 0) + 1, num(p, "pageSize", 15));
            default:
                throw new Fail(404, "not found: " + path);
        }
    }

    private User user(Map<String, String> p) {
        User u = mTokens.get(p.get("token"));
        if (u == null) throw new Fail(NO_LOGIN, "请先登录");
        return u;
    }

    private JsonObject voice(long id) {
        for (JsonObject v : mVoices) if (v.get("id").getAsLong() == id) return v;
        throw new Fail(FAIL, "语音不存在");
    }

    private List<JsonObject> voicesIn(String key) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject v : mVoices) if (mVoiceIn.get(v.get("id").getAsLong()).contains(key)) list.add(v);
        return list;
    }

    private JsonObject order(Map<String, String> p) {
        User u = user(p);
        int id = num(p, "id", -1);
        for (String kind : new String[]{"member", "prop"}) {
            for (JsonElement e : mSeed.getAsJsonObject("commodity").getAsJsonArray(kind)) {
                if (e.getAsJsonObject().get("id").getAsInt() != id) continue;
                JsonObject o = new JsonObject();
                o.addProperty("orderNo", String.format("%d%04d", System.currentTimeMillis(), mOrders.size() + 1));
                o.addProperty("uuid", u.uuid);
                o.addProperty("priceId", id);
                o.add("price", e.getAsJsonObject().get("price"));
                o.addProperty("paid", false);
                mOrders.add(o);
                return o;
            }
        }
        throw new Fail(FAIL, "商品不存在");
    }

    private static List<JsonObject> list(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : array) list.add(e.getAsJsonObject());
        return list;
    }

    //pageNum 从1开始
    private static List<JsonObject> page(List<JsonObject> list, int pageNum, int pageSize) {
        int from = Math.max(0, (pageNum - 1) * pageSize);
        return from >= list.size() || pageSize <= 0 ? new ArrayList<>() : list.subList(from, Math.min(list.size(), from + pageSize));
    }

    private static String need(Map<String, String> p, String key) {
        String value = p.get(key);
        if (value == null || value.trim().isEmpty()) throw new Fail(FAIL, "缺少参数 " + key);
        return value;
    }

    private static int num(Map<String, String> p, String key, int def) {
        try {
            return p.containsKey(key) ? Integer.parseInt(p.get(key).trim()) : def;
        } catch (NumberFormatException e) {
            throw new Fail(FAIL, "参数错误 " + key);
        }
    }

    private static String sign(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(UTF_8))) sb.append(String.format("%02X", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private byte[] readFile(String name) throws IOException {
        File f = new File(mDir, "files/" + name);
        return name.matches("[\\w-]+\\.\\w+") && f.isFile() ? Files.readAllBytes(f.toPath()) : null;
    }

    private static String mime(String name) {
        return name.endsWith(".wav") ? "audio/wav" : name.endsWith(".png") ? "image/png"
                : name.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream";
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }

    //查询串、表单和 multipart 字段；multipart 的文件放在 "@file"(原始字节按 ISO-8859-1)，文件名在 "@filename"
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        String body = new String(ex.getRequestBody().readAllBytes(), ISO_8859_1);
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/form-data")) {
            String boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
            for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) continue;
                String head = part.substring(0, split), value = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
                String name = head.replaceAll("(?s).*name=\"([^\"]*)\".*", "$1");
                if (head.contains("filename=\"")) {
                    p.put("@file", value);
                    p.put("@filename", head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1"));
                } else {
                    p.put(name, new String(value.getBytes(ISO_8859_1), UTF_8));
                }
            }
        } else {
            query = query == null ? body : body.isEmpty() ? query : query + "&" + body;
        }
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq), value = eq < 0 ? "" : pair.substring(eq + 1);
                p.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        return p;
    }
}

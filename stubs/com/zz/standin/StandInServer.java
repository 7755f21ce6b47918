// Stand-in for the servers this project talks to and that can't be had here: the game's login and
// report server and the QQ, WeChat and Weibo web APIs. One HTTP server on this machine answers
// them all from what it is sent. Start it from a test with StandInServer.start(), or from the
// command line with: mvn -q test-compile exec:java -Dexec.mainClass=com.zz.standin.StandInServer
package com.zz.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class StandInServer {
    /** The port, from the system property standin.port; the settings assets name the same one. */
    public static final int PORT = Integer.getInteger("standin.port", 18080);

    /** One request: its method, path, query and form parameters, and body. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params = new HashMap<>();
        public final byte[] body;

        Request(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                body = out.toByteArray();
            }
            parse(exchange.getRequestURI().getRawQuery());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(text());
            }
        }

        private void parse(String query) {
            if (query == null || query.isEmpty()) {
                return;
            }
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** The body as a JSON object; an empty object when it is not one. */
        public JSONObject json() {
            try {
                return new JSONObject(text());
            } catch (Exception e) {
                return new JSONObject();
            }
        }

        public String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }
    }

    /** An answer: the HTTP status, content type and body. */
    public static final class Response {
        final int status;
        final String type;
        final byte[] body;

        public Response(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public static Response json(int status, JSONObject json) {
            return new Response(status, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    public interface Route {
        Response handle(Request request) throws Exception;
    }

    private static StandInServer running;

    private final HttpServer server;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final Map<String, Route> prefixRoutes = new ConcurrentHashMap<>();
    /** The JSON bodies received, by path. */
    private final Map<String, List<JSONObject>> received = new ConcurrentHashMap<>();
    /** Login accounts: channel identity to account id, account id to its current token. */
    private final Map<String, String> accounts = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** WeChat web-API tokens to the openid they were issued for. */
    private final Map<String, String> wechatTokens = new ConcurrentHashMap<>();

    private StandInServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::serve);
        route("/v1/login/channel", this::login);
        route("/v1/login/channel/bind", this::bind);
        route("/v1/report", request -> ok(new JSONObject()));
        route("/user/get_simple_userinfo", this::qqUserInfo);
        route("/sns/oauth2/access_token", this::wechatAccessToken);
        route("/sns/userinfo", this::wechatUserInfo);
        route("/2/users/show.json", this::weiboUserInfo);
        PayRoutes.register(this);
        AccountRoutes.register(this);
        ShareRoutes.register(this);
        server.start();
    }

    /** Starts the server on PORT once in this JVM and returns it. */
    public static synchronized StandInServer start() throws IOException {
        if (running == null) {
            running = new StandInServer(PORT);
        }
        return running;
    }

    public static String url() {
        return "http://localhost:" + PORT;
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("stand-in server on " + url());
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** A route for every path under prefix. */
    public void routePrefix(String prefix, Route route) {
        prefixRoutes.put(prefix, route);
    }

    /** The JSON bodies posted to path so far, oldest first: the reports under /v1/report. */
    public List<JSONObject> received(String path) {
        List<JSONObject> bodies = received.get(path);
        if (bodies == null) {
            return new ArrayList<>();
        }
        synchronized (bodies) {
            return new ArrayList<>(bodies);
        }
    }

    /** Forgets the bodies received so far. */
    public void forgetReceived() {
        received.clear();
    }

    private void serve(HttpExchange exchange) throws IOException {
        Response response;
        try {
            Request request = new Request(exchange);
            if (request.text().startsWith("{")) {
                received.computeIfAbsent(request.path, key -> Collections.synchronizedList(new ArrayList<JSONObject>()))
                        .add(request.json());
            }
            Route route = routes.get(request.path);
            for (Map.Entry<String, Route> prefix : prefixRoutes.entrySet()) {
                if (route == null && request.path.startsWith(prefix.getKey())) {
                    route = prefix.getValue();
                }
            }
            response = route != null ? route.handle(request) : error(404, 404, "no such path " + request.path);
        } catch (Exception e) {
            response = error(500, 500, String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", response.type);
        exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response.body);
        }
    }

    /** The game server's answer: {"code":0,"msg":"ok","data":...}. */
    public static Response ok(Object data) throws Exception {
        return Response.json(200, new JSONObject().put("code", 0).put("msg", "ok").put("data", data));
    }

    public static Response error(int status, int code, String msg) {
        try {
            return Response.json(status, new JSONObject().put("code", code).put("msg", msg));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** One account for each channel identity (the id, or for WeChat the auth code); a new token each login. */
    private Response login(Request request) throws Exception {
        JSONObject body = request.json();
        String cid = body.optString("cid");
        String id = body.optString("id");
        String accessToken = body.optString("access_token");
        if (cid.isEmpty() || accessToken.isEmpty() || (id.isEmpty() && body.optInt("nuf") != 1)) {
            return error(200, 1001, "missing cid, id or access_token");
        }
        String identity = cid + ":" + (id.isEmpty() ? accessToken : id);
        boolean isNew = !accounts.containsKey(identity);
        String uuid = accounts.computeIfAbsent(identity, key -> UUID.randomUUID().toString());
        String token = UUID.randomUUID().toString();
        tokens.put(uuid, token);
        return ok(new JSONObject().put("uuid", uuid).put("token", token).put("cid", cid).put("is_new", isNew));
    }

    /** Binds a channel identity to an account, for the holder of that account's current token. */
    private Response bind(Request request) throws Exception {
        JSONObject body = request.json();
        String uuid = body.optString("uuid");
        String identity = body.optString("cid") + ":" + body.optString("id");
        if (!body.optString("token").equals(tokens.get(uuid))) {
            return error(200, 1002, "token invalid");
        }
        String bound = accounts.putIfAbsent(identity, uuid);
        if (bound != null && !bound.equals(uuid)) {
            return error(200, 1003, "already bound to another account");
        }
        return ok(new JSONObject().put("uuid", uuid).put("cid", body.optString("cid")).put("id", body.optString("id")));
    }

    /**
     * Any non-empty token and app id are accepted here, and the nickname and avatar are made from
     * the openid alone; QQ checks the token against the openid and app.
     */
    private Response qqUserInfo(Request request) throws Exception {
        String openid = request.param("openid");
        if (openid.isEmpty() || request.param("access_token").isEmpty() || request.param("oauth_consumer_key").isEmpty()) {
            return Response.json(200, new JSONObject().put("ret", 100030).put("msg", "missing openid, token or app id"));
        }
        return Response.json(200, new JSONObject().put("ret", 0).put("nickname", "qq_" + openid)
                .put("figureurl_qq_2", url() + "/avatar/qq/" + openid));
    }

    private Response wechatAccessToken(Request request) throws Exception {
        String code = request.param("code");
        if (code.isEmpty() || request.param("appid").isEmpty() || !"authorization_code".equals(request.param("grant_type"))) {
            return Response.json(200, new JSONObject().put("errcode", 40029).put("errmsg", "invalid code"));
        }
        // The openid is derived from the code alone, so a code may be traded any number of times
        // and gives the same openid each time, unlike WeChat, where a code is good for one
        // exchange.
        String openid = "o" + Integer.toHexString(code.hashCode());
        String token = UUID.randomUUID().toString();
        wechatTokens.put(token, openid);
        return Response.json(200, new JSONObject().put("access_token", token).put("expires_in", 7200)
                .put("openid", openid).put("scope", "snsapi_userinfo"));
    }

    private Response wechatUserInfo(Request request) throws Exception {
        String openid = request.param("openid");
        if (!openid.equals(wechatTokens.get(request.param("access_token")))) {
            return Response.json(200, new JSONObject().put("errcode", 40001).put("errmsg", "invalid credential"));
        }
        return Response.json(200, new JSONObject().put("openid", openid).put("nickname", "wx_" + openid));
    }

    private Response weiboUserInfo(Request request) throws Exception {
        String uid = request.param("uid");
        // Any non-empty token is accepted and only uid names the user here, unlike Weibo, which
        // checks the token and also takes screen_name.
        if (uid.isEmpty() || request.param("access_token").isEmpty()) {
            return Response.json(400, new JSONObject().put("error_code", 21301).put("error", "auth failed"));
        }
        return Response.json(200, new JSONObject().put("id", uid).put("screen_name", "weibo_" + uid));
    }
}

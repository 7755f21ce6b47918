// Stand-in for the share server and the COS storage, which can't be had here: routes of the
// stand-in server. /shares/create (and /shares/sign, the older video share's sign address) take a
// share's details and answer temporary storage credentials, the paths to upload the file and its
// icon to, and the share page; /shares/ID serves that page once the file is stored; /cos/ keeps
// what is PUT there with valid credentials for that share's folder and serves it back.
package com.zz.standin;

import com.tencent.cos.xml.CosXmlService;

import org.json.JSONObject;

import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class ShareRoutes {
    /** How far, in seconds, a client's clock may be from this server's before error -2. */
    private static final long CLOCK_SKEW = 300;

    /** Issued credentials: secret id to its secret key, session token and the share's folder. */
    private final Map<String, String[]> credentials = new ConcurrentHashMap<>();
    /** Shares: id to the upload paths of its file and icon. */
    private final Map<String, String[]> shares = new ConcurrentHashMap<>();
    /** Stored objects, by their path under /cos/ (BUCKET-APPID/PATH). */
    private final Map<String, byte[]> objects = new ConcurrentHashMap<>();

    static void register(StandInServer server) {
        ShareRoutes routes = new ShareRoutes();
        server.route("/shares/create", request -> routes.create(request, false));
        server.route("/shares/sign", request -> routes.create(request, true));
        server.routePrefix("/shares/", routes::page);
        server.routePrefix("/cos/", routes::storage);
    }

    /** Missing details give error 1001, a clock too far from this one -2; else a new share. */
    private StandInServer.Response create(StandInServer.Request request, boolean older) throws Exception {
        JSONObject body = request.json();
        String suffix = body.optString("upload_file_suffix");
        if (body.optString("uuid").isEmpty() || body.optString("token").isEmpty()
                || body.optString("game_id").isEmpty() || suffix.isEmpty()) {
            return answer(1001, "missing uuid, token, game_id or upload_file_suffix");
        }
        if (Math.abs(System.currentTimeMillis() / 1000 - body.optLong("timestamp")) > CLOCK_SKEW) {
            return answer(-2, "client clock too far from the server's");
        }
        String id = UUID.randomUUID().toString().replace("-", "");
        String folder = "shares/" + id + "/";
        String file = folder + "file." + suffix;
        String icon = folder + "icon." + body.optString("upload_icon_suffix", "png");
        shares.put(id, new String[]{file, icon});
        String secretId = "AK" + UUID.randomUUID().toString().replace("-", "");
        String secretKey = UUID.randomUUID().toString();
        String token = UUID.randomUUID().toString();
        credentials.put(secretId, new String[]{secretKey, token, folder});
        // The page's address comes without a scheme, as the share server gives it.
        String page = "localhost:" + StandInServer.PORT + "/shares/" + id;
        JSONObject json = new JSONObject().put("error_code", 0)
                .put("cos_secret_data", new JSONObject().put("tmpSecretId", secretId)
                        .put("tmpSecretKey", secretKey).put("sessionToken", token));
        if (older) {
            json.put("path", new JSONObject().put("upload_file_path", file).put("file_path", page).put("icon_path", icon));
        } else {
            json.put("upload_path", new JSONObject().put("upload_file_path", file).put("upload_icon_path", icon))
                    .put("skip_path", page);
        }
        return StandInServer.Response.json(200, json);
    }

    private static StandInServer.Response answer(int code, String msg) throws Exception {
        return StandInServer.Response.json(200, new JSONObject().put("error_code", code).put("error_msg", msg));
    }

    /** The share page: the stored file, with its icon as the poster. */
    private StandInServer.Response page(StandInServer.Request request) {
        String[] paths = shares.get(request.path.substring("/shares/".length()));
        String file = paths == null ? null : find(paths[0]);
        if (file == null) {
            return StandInServer.error(404, 404, "no such share " + request.path);
        }
        String html = "<html><body><video controls src=\"/cos/" + file + "\" poster=\"/cos/" + find(paths[1])
                + "\"></video></body></html>";
        return new StandInServer.Response(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** The stored object at PATH in any bucket, as BUCKET-APPID/PATH; null when none is. */
    private String find(String path) {
        for (String key : objects.keySet()) {
            if (key.endsWith("/" + path)) {
                return key;
            }
        }
        return null;
    }

    /**
     * PUT stores the body when ak, token and sign are those of credentials issued for the share the
     * path is in; GET serves it.
     */
    private StandInServer.Response storage(StandInServer.Request request) throws Exception {
        String key = request.path.substring("/cos/".length());
        if ("PUT".equals(request.method)) {
            String[] issued = credentials.get(request.param("ak"));
            if (issued == null || !issued[1].equals(request.param("token"))
                    || !key.substring(key.indexOf('/') + 1).startsWith(issued[2])
                    || !CosXmlService.sign(issued[0], "PUT " + request.path).equals(request.param("sign"))) {
                return StandInServer.error(403, 403, "bad credentials");
            }
            objects.put(key, request.body);
            return new StandInServer.Response(200, "text/plain", new byte[0]);
        }
        byte[] object = objects.get(key);
        if (object == null) {
            return StandInServer.error(404, 404, "no such object " + key);
        }
        String type = URLConnection.guessContentTypeFromName(key);
        return new StandInServer.Response(200, type != null ? type : "application/octet-stream", object);
    }
}

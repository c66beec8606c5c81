// Stands in for the app's web API's upload part: UploadFile/getQiniuToken, the picture host's form upload (POST /) and the file host (GET /files/<key>).
package server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** Upload tokens, the form upload the Qiniu SDK sends, and the uploaded files. */
public class UploadApi {

    public static final String BUCKET = "picpas";
    public static final String ACCESS_KEY = "standin-ak";
    private static final byte[] SECRET = "standin-sk".getBytes(StandardCharsets.UTF_8);
    private static final AtomicLong SERIAL = new AtomicLong();
    private static final Pattern FIELD_NAME = Pattern.compile("[;\\s]name=\"([^\"]*)\"");

    static void register(ApiServer api) {
        Store store = api.store();

        api.handle("UploadFile/getQiniuToken", true, (form, me) -> {
            String method = form.getOrDefault("method", "");
            if (!method.equals("photo") && !method.equals("avatar") && !method.equals("user-bg")) {
                throw new Refusal("上传类型错误");
            }
            Store.Upload up = new Store.Upload();
            up.key = method + "_" + me.id + "_" + System.currentTimeMillis() + "_" + SERIAL.incrementAndGet() + ".jpg";
            up.token = token(up.key);
            up.userId = me.id;
            up.method = method;
            synchronized (store) {
                store.uploads.put(up.token, up);
            }
            Map<String, String> data = new LinkedHashMap<>();
            data.put("key", up.key);
            data.put("token", up.token);
            data.put("qiniu_url", api.url() + "/files/");
            return data;
        });

        api.route("/files/", ex -> {
            String key = URLDecoder.decode(ex.getRequestURI().getRawPath().substring("/files/".length()), StandardCharsets.UTF_8);
            byte[] bytes;
            synchronized (store) {
                bytes = store.files.get(key);
            }
            if (bytes == null || !ex.getRequestMethod().equals("GET")) {
                ApiServer.send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String type = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(bytes));
            ApiServer.send(ex, 200, type == null ? "application/octet-stream" : type, bytes);
        });

        api.route("/", ex -> {
            if (!ex.getRequestMethod().equals("POST") || !ex.getRequestURI().getPath().equals("/")) {
                ApiServer.send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, byte[]> parts = multipart(ex);
            String token = text(parts.get("token"));
            String key = text(parts.get("key"));
            byte[] file = parts.get("file");
            Store.Upload up;
            synchronized (store) {
                up = store.uploads.get(token);
            }
            // In this stub a token is accepted as long as it was handed out here, and its deadline
            // is not checked, unlike Qiniu, which refuses an expired upload token.
            if (up == null || file == null || (!key.isEmpty() && !key.equals(up.key))) {
                uploadReply(ex, 401, error(up == null ? "bad token" : file == null ? "file is empty" : "key doesn't match with scope"));
                return;
            }
            synchronized (store) {
                store.files.put(up.key, file);
                if (up.method.equals("user-bg")) {
                    Store.User u = store.user(up.userId);
                    if (u != null) {
                        u.background = api.url() + "/files/" + up.key;
                    }
                }
            }
            JsonObject ok = new JsonObject();
            ok.addProperty("key", up.key);
            // The hash here is the plain hex SHA-1 of the bytes, unlike Qiniu, whose reply hash is
            // its own etag in URL-safe base64.
            ok.addProperty("hash", sha1(file));
            uploadReply(ex, 200, ok);
        });
    }

    /** ak:sign:base64url({"scope":"bucket:key","deadline":unix seconds + 3600}), as the SDK's UpToken parses it. */
    static String token(String key) {
        try {
            JsonObject policy = new JsonObject();
            policy.addProperty("scope", BUCKET + ":" + key);
            policy.addProperty("deadline", Store.now() + 3600);
            Base64.Encoder b64 = Base64.getUrlEncoder();
            String encoded = b64.encodeToString(policy.toString().getBytes(StandardCharsets.UTF_8));
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(SECRET, "HmacSHA1"));
            String sign = b64.encodeToString(mac.doFinal(encoded.getBytes(StandardCharsets.UTF_8)));
            return ACCESS_KEY + ":" + sign + ":" + encoded;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject error(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("error", msg);
        return o;
    }

    private static void uploadReply(HttpExchange ex, int status, JsonObject body) throws IOException {
        ex.getResponseHeaders().set("X-Reqid", Store.randomHex(8));
        ApiServer.send(ex, status, "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String text(byte[] b) {
        return b == null ? "" : new String(b, StandardCharsets.UTF_8);
    }

    private static String sha1(byte[] data) {
        byte[] b;
        try {
            b = MessageDigest.getInstance("SHA-1").digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    /** The parts of a multipart/form-data body, by field name. */
    static Map<String, byte[]> multipart(HttpExchange ex) throws IOException {
        Map<String, byte[]> parts = new LinkedHashMap<>();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        int b = type.indexOf("boundary=");
        if (b < 0) {
            return parts;
        }
        String boundary = type.substring(b + "boundary=".length()).split(";")[0].trim();
        if (boundary.startsWith("\"")) {
            boundary = boundary.substring(1, boundary.length() - 1);
        }
        byte[] body = ApiServer.readAll(ex.getRequestBody());
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the boundary
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, start);
            if (headEnd < 0 || next < 0) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            String name = null;
            for (String line : head.split("\r\n")) {
                Matcher m = FIELD_NAME.matcher(line);
                if (line.toLowerCase().startsWith("content-disposition:") && m.find()) {
                    name = m.group(1);
                }
            }
            if (name != null) {
                parts.put(name, Arrays.copyOfRange(body, headEnd + 4, next - 2));
            }
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}

/*
 * Starts an ApiServer on port 0 before each test and stops it after; the test adds a user straight
 * to the store, posts a form-encoded request to the upload-token endpoint and checks the token's
 * shape.
 */
package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ApiServerTest {
    private ApiServer api;

    @Before
    public void start() throws Exception {
        api = new ApiServer(0);
        api.start();
    }

    @After
    public void stop() {
        api.stop();
    }

    private JsonObject post(String endpoint, String... kv) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            // Pairs the varargs as name, value; values are URL-encoded and joined with "&", so
            // ("a", "1", "b", "x y") gives a=1&b=x+y. An odd count throws on kv[i + 1].
            body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(api.url() + "/index.php/" + endpoint).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // The whole body is parsed as one JSON object, so a non-JSON or array reply fails here, as
        // does an error status, which makes getInputStream throw.
        return JsonParser.parseString(new String(ApiServer.readAll(c.getInputStream()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    @Test
    public void uploadTokenShape() throws Exception {
        Store.User u = api.store().addUser("a@b.cn", "pw", "小明");
        JsonObject up = post("UploadFile/getQiniuToken", "user_id", u.id, "user_token", u.token, "method", "user-bg").getAsJsonObject("data");
        assertEquals(api.url() + "/files/", up.get("qiniu_url").getAsString());
        // The token has three colon-separated parts, the last being the URL-safe Base64 of a JSON
        // upload policy.
        String[] parts = up.get("token").getAsString().split(":");
        assertEquals(3, parts.length);
        JsonObject policy = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(parts[2]), StandardCharsets.UTF_8)).getAsJsonObject();
        // The policy's scope must be the bucket and the returned key joined by a colon, and its
        // deadline, in seconds, must lie after now.
        assertEquals(UploadApi.BUCKET + ":" + up.get("key").getAsString(), policy.get("scope").getAsString());
        assertTrue(policy.get("deadline").getAsLong() > System.currentTimeMillis() / 1000);
    }
}

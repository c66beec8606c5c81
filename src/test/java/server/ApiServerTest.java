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
            body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(api.url() + "/index.php/" + endpoint).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        return JsonParser.parseString(new String(ApiServer.readAll(c.getInputStream()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    @Test
    public void accountRules() throws Exception {
        JsonObject reg = post("Register", "user_email", "a@b.cn", "user_password", "pw", "user_name", "小明");
        assertEquals("1", reg.get("result").getAsString());
        String id = reg.getAsJsonObject("data").get("user_id").getAsString();
        String token = reg.getAsJsonObject("data").get("user_token").getAsString();
        assertEquals("0", post("Register", "user_email", "a@b.cn", "user_password", "x", "user_name", "y").get("result").getAsString());

        JsonObject login = post("Login", "user_email", "a@b.cn", "user_password", "pw");
        assertEquals("1", login.get("result").getAsString());
        assertEquals("0", login.getAsJsonObject("data").get("isbind").getAsString());
        assertEquals("邮箱或密码错误", post("Login", "user_email", "a@b.cn", "user_password", "no").get("msg").getAsString());

        JsonObject expired = post("getcode", "user_id", id, "user_token", "wrong", "phone", "13900000000", "type", "1");
        assertEquals("3", expired.get("result").getAsString());
        assertEquals("登录已过期,请重新登录", expired.get("msg").getAsString());

        assertEquals("1", post("getcode", "user_id", id, "user_token", token, "phone", "13900000000", "type", "1").get("result").getAsString());
        String code = api.store().codeFor("13900000000");
        assertEquals(6, code.length());
        String wrong = code.equals("000000") ? "111111" : "000000";
        assertEquals("0", post("bindPhoneNumber", "user_id", id, "user_token", token, "phone", "13900000000", "code", wrong).get("result").getAsString());
        assertEquals("3", post("bindPhoneNumber", "user_id", id, "user_token", token, "phone", "13900000000", "code", code).get("result").getAsString());
        assertEquals("1", post("Login", "user_email", "a@b.cn", "user_password", "pw").getAsJsonObject("data").get("isbind").getAsString());

        JsonObject up = post("UploadFile/getQiniuToken", "user_id", id, "user_token", token, "method", "user-bg").getAsJsonObject("data");
        assertEquals(api.url() + "/files/", up.get("qiniu_url").getAsString());
        String[] parts = up.get("token").getAsString().split(":");
        assertEquals(3, parts.length);
        JsonObject policy = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(parts[2]), StandardCharsets.UTF_8)).getAsJsonObject();
        assertEquals(UploadApi.BUCKET + ":" + up.get("key").getAsString(), policy.get("scope").getAsString());
        assertTrue(policy.get("deadline").getAsLong() > System.currentTimeMillis() / 1000);
    }
}

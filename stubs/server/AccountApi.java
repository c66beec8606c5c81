// Stands in for the app's web API: the account endpoints (Register, Login, thirdlogin, ForgotPassword, getcode, bindPhoneNumber, UpdateToken).
package server;

import java.util.LinkedHashMap;
import java.util.Map;

/** Accounts: register and log in, third-party login, password mail, phone binding, push token. */
public class AccountApi {

    static void register(ApiServer api) {
        Store store = api.store();

        api.handle("Register", false, (form, me) -> {
            String email = form.getOrDefault("user_email", "").trim();
            String password = form.getOrDefault("user_password", "");
            String name = form.getOrDefault("user_name", "").trim();
            if (email.isEmpty() || password.isEmpty() || name.isEmpty()) {
                throw new Refusal("请填写完整的注册信息");
            }
            synchronized (store) {
                if (store.userByEmail(email) != null) {
                    throw new Refusal("该邮箱已被注册");
                }
                return new ApiServer.Reply("1", "注册成功", account(store.addUser(email, password, name)));
            }
        });

        api.handle("Login", false, (form, me) -> {
            Store.User u = store.userByEmail(form.getOrDefault("user_email", "").trim());
            if (u == null || u.password.isEmpty() || !u.password.equals(form.get("user_password"))) {
                throw new Refusal("邮箱或密码错误");
            }
            return new ApiServer.Reply("1", "登录成功", account(u));
        });

        api.handle("thirdlogin", false, (form, me) -> {
            String platform = form.getOrDefault("platform", "");
            String openid = form.getOrDefault("openid", "");
            if (platform.isEmpty() || openid.isEmpty() || form.getOrDefault("access_token", "").isEmpty()) {
                throw new Refusal("授权信息不完整");
            }
            synchronized (store) {
                Store.User u = store.userByThirdId(platform, openid);
                if (u == null) {
                    u = store.addUser("", "", form.getOrDefault("name", ""));
                    u.avatar = form.getOrDefault("head_image", "");
                    u.thirdIds.put(platform, openid);
                }
                return new ApiServer.Reply("1", "登录成功", account(u));
            }
        });

        api.handle("ForgotPassword", false, (form, me) -> {
            String email = form.getOrDefault("user_email", "").trim();
            if (store.userByEmail(email) == null) {
                throw new Refusal("该邮箱未注册");
            }
            return new ApiServer.Reply("1", "重置密码的邮件已发送到" + email + ",请查收", null);
        });

        api.handle("getcode", true, (form, me) -> {
            String phone = form.getOrDefault("phone", "").trim();
            if (phone.isEmpty()) {
                throw new Refusal("手机号不能为空");
            }
            store.newCode(phone);
            return new ApiServer.Reply("1", "验证码已发送", null);
        });

        // The code issued by getcode for that phone binds it to the logged-in user.
        api.handle("bindPhoneNumber", true, (form, me) -> {
            String phone = form.getOrDefault("phone", "").trim();
            String code = form.getOrDefault("code", "").trim();
            synchronized (store) {
                if (phone.isEmpty() || code.isEmpty() || !code.equals(store.codeFor(phone))) {
                    throw new Refusal("验证码错误");
                }
                store.codes.remove(phone);
                me.phone = phone;
            }
            return new ApiServer.Reply("1", "绑定手机号成功", null);
        });

        api.handle("UpdateToken", false, (form, me) -> {
            Store.User u = store.user(form.get("user_id"));
            if (u == null) {
                throw new Refusal("用户不存在");
            }
            String token = form.getOrDefault("token", "");
            if (token.isEmpty()) {
                throw new Refusal("推送token不能为空");
            }
            u.pushToken = token;
            return new ApiServer.Reply("1", "更新成功", null);
        });
    }

    /** The data of Register, Login and thirdlogin. */
    static Map<String, String> account(Store.User u) {
        Map<String, String> data = new LinkedHashMap<>();
        data.put("user_id", u.id);
        data.put("user_token", u.token);
        data.put("isbind", u.phone.isEmpty() ? "0" : "1");
        return data;
    }
}

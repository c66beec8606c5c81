// Stands in for the app's web API: the settings endpoints (UpdatePassword, UserFeedback).
package server;

/** Settings: change the password, send feedback. */
public class SettingsApi {

    static void register(ApiServer api) {
        Store store = api.store();

        api.handle("UpdatePassword", true, (form, me) -> {
            String email = form.getOrDefault("user_email", "").trim();
            String password = form.getOrDefault("password", "");
            String fresh = form.getOrDefault("new_password", "");
            if (email.isEmpty() || password.isEmpty() || fresh.isEmpty()) {
                throw new Refusal("请填写完整的密码信息");
            }
            synchronized (store) {
                if (!email.equalsIgnoreCase(me.email)) {
                    throw new Refusal("邮箱与当前账号不符");
                }
                if (me.password.isEmpty() || !me.password.equals(password)) {
                    throw new Refusal("原密码错误");
                }
                me.password = fresh;
            }
            return new ApiServer.Reply("1", "密码修改成功", null);
        });

        api.handle("UserFeedback", true, (form, me) -> {
            String content = form.getOrDefault("user_content", "").trim();
            if (content.isEmpty()) {
                throw new Refusal("反馈内容不能为空");
            }
            store.addFeedback(me.id, content);
            return new ApiServer.Reply("1", "感谢您的反馈", null);
        });
    }
}

/*
 * Robolectric tests for the account screens. Each test seeds the fake server's store, opens an
 * activity, fills its fields and clicks its buttons. It then checks which screen starts next,
 * which toast or dialog appears, what the store holds and what Utils saved as the session. store,
 * server, context and the helpers open, started, waitFor, settle and loggedIn are inherited from
 * AppTest.
 */
package com.valnoro.picpas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.valnoro.picpas.Find.Main_activity;
import com.valnoro.picpas.Login.Bind_Activity;
import com.valnoro.picpas.Login.Forget_Activity;
import com.valnoro.picpas.Login.Login_Activity;
import com.valnoro.picpas.Login.Regist_Activity;
import com.valnoro.picpas.Utils.Utils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.tencent.qq.QQ;
import server.ApiServer;
import server.Store;

/** The account jobs: register, log in, third-party login, forgot password, bind phone, login expiry. */
public class AccountTest extends AppTest {

    /**
     * The found view is cast to EditText, so an id that belongs to another widget type throws
     * ClassCastException.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private Intent next(Activity a) {
        // A one-element array lets the lambda record the Intent it found, since a lambda can only
        // capture effectively final locals.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = started(a)) != null);
        return next[0];
    }

    private void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Compares class names because the Intent's component holds a name, not a Class.
     */
    private static void assertOpens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void registerCreatesTheUserAndOpensBind() {
        Regist_Activity a = open(Regist_Activity.class);
        type(a, R.id.rname, "小林");
        type(a, R.id.remail, "lin@picpas.test");
        type(a, R.id.rpwd, "pw1");
        a.findViewById(R.id.btnregist).performClick();

        assertOpens(Bind_Activity.class, next(a));
        Store.User u = store.userByEmail("lin@picpas.test");
        assertEquals("小林", u.name);
        assertEquals("pw1", u.password);
        // After registering, the user id and token are saved but the login flag stays false until
        // a phone is bound.
        assertEquals(u.id, Utils.getUserId(context));
        assertEquals(u.token, Utils.getToken(context));
        assertFalse(Utils.getIsLogin(context));
    }

    @Test
    public void registerRefusesATakenEmailAndABadOneBeforeAnyRequest() {
        store.addUser("lin@picpas.test", "pw", "林");
        Regist_Activity a = open(Regist_Activity.class);
        type(a, R.id.rname, "小林");
        type(a, R.id.remail, "lin@picpas.test");
        type(a, R.id.rpwd, "pw1");
        a.findViewById(R.id.btnregist).performClick();
        waitForToast("该邮箱已被注册");

        type(a, R.id.remail, "lin.picpas.test");
        a.findViewById(R.id.btnregist).performClick();
        // There is no wait here: the format check must show its toast during the click itself. The
        // checks after settle confirm the store still holds only the seeded user and that no
        // screen was started.
        assertEquals("请输入正确的邮箱格式", ShadowToast.getTextOfLatestToast());
        settle();
        assertEquals(1, store.users.size());
        assertNull(started(a));
    }

    @Test
    public void loginWithABoundAccountOpensMain() {
        Store.User u = store.addUser("lin@picpas.test", "pw", "林");
        // A non-empty phone makes the account count as bound, so login goes to MainActivity
        // instead of Bind_Activity.
        u.phone = "13800000000";
        Login_Activity a = open(Login_Activity.class);
        type(a, R.id.lname, "lin@picpas.test");
        type(a, R.id.lpwd, "pw");
        a.findViewById(R.id.btnlogin).performClick();

        assertOpens(MainActivity.class, next(a));
        assertTrue(Utils.getIsLogin(context));
        assertEquals(u.token, Utils.getToken(context));
    }

    @Test
    public void loginRefusesAWrongPasswordAndSendsAnUnboundAccountToBind() {
        Store.User u = store.addUser("zhou@picpas.test", "pw", "周");
        Login_Activity a = open(Login_Activity.class);
        type(a, R.id.lname, "zhou@picpas.test");
        type(a, R.id.lpwd, "nope");
        a.findViewById(R.id.btnlogin).performClick();
        waitForToast("邮箱或密码错误");
        assertNull(started(a));

        // On the same activity with the right password, the account has no phone, so it goes to
        // Bind_Activity with the id saved but the login flag left false.
        type(a, R.id.lpwd, "pw");
        a.findViewById(R.id.btnlogin).performClick();
        assertOpens(Bind_Activity.class, next(a));
        assertEquals(u.id, Utils.getUserId(context));
        assertFalse(Utils.getIsLogin(context));
    }

    @Test
    public void thirdPartyLoginCreatesTheUserThenFindsIt() {
        // With no stored QQ credentials, the click ends in the auth_error toast.
        Login_Activity refused = open(Login_Activity.class);
        refused.findViewById(R.id.imgqq).performClick();
        waitForToast(context.getString(R.string.auth_error));

        // Filling the QQ PlatformDb with a token and user info lets the login click succeed. The
        // finally block removes the account so that later tests start without it.
        PlatformDb qq = new QQ(context).getDb();
        qq.put("token", "qq-access");
        qq.put("userID", "qq-open-1");
        qq.put("nickname", "青青");
        qq.put("icon", "http://img.test/q.png");
        try {
            Login_Activity a = open(Login_Activity.class);
            a.findViewById(R.id.imgqq).performClick();
            assertOpens(Bind_Activity.class, next(a));
            assertTrue(ShadowToast.showedToast(context.getString(R.string.auth_complete)));
            Store.User u = store.userByThirdId("qq", "qq-open-1");
            assertEquals("青青", u.name);
            assertEquals("http://img.test/q.png", u.avatar);
            assertEquals(u.id, Utils.getUserId(context));

            u.phone = "13800000000";
            // The reset makes the following showedToast checks see only toasts from the second
            // login.
            ShadowToast.reset();
            Login_Activity b = open(Login_Activity.class);
            b.findViewById(R.id.imgqq).performClick();
            assertOpens(MainActivity.class, next(b));
            assertTrue(ShadowToast.showedToast(context.getString(R.string.userid_found)));
            // A known third-party id gives userid_found instead of auth_complete, and no second
            // user is created.
            assertFalse(ShadowToast.showedToast(context.getString(R.string.auth_complete)));
            assertEquals(1, store.users.size());
            assertTrue(Utils.getIsLogin(context));
        } finally {
            qq.removeAccount();
        }
    }

    @Test
    public void forgotPasswordAnswersAKnownEmailAndRefusesAnUnknownOne() {
        store.addUser("lin@picpas.test", "pw", "林");
        Forget_Activity a = open(Forget_Activity.class);
        type(a, R.id.femail, "nobody@picpas.test");
        a.findViewById(R.id.tvbc).performClick();
        waitForToast("该邮箱未注册");

        type(a, R.id.femail, "lin@picpas.test");
        a.findViewById(R.id.tvbc).performClick();
        waitForToast("发送成功");
    }

    @Test
    public void bindPhoneTakesTheIssuedCodeAndRefusesAWrongOne() {
        Store.User u = store.addUser("lin@picpas.test", "pw", "林");
        Utils.saveUserId(context, u.id);
        Utils.saveToken(context, u.token);
        String phone = "13900000000";
        Bind_Activity a = open(Bind_Activity.class);
        // The send-code button stays disabled until the phone field holds a full number; a
        // three-digit prefix is not enough.
        Button send = a.findViewById(R.id.btncode);
        type(a, R.id.bphone, "139");
        assertFalse(send.isEnabled());
        type(a, R.id.bphone, phone);
        send.performClick();
        waitForToast("验证码已发送,请查看手机");
        // After sending, the button shows a resend countdown and stays disabled.
        assertTrue(send.getText().toString().startsWith("重新发送("));
        assertFalse(send.isEnabled());
        String code = store.codeFor(phone);

        // Picks a code that is sure to differ from the issued one: if the issued code is 000000 it
        // types 111111, otherwise it types 000000.
        type(a, R.id.bcode, code.equals("000000") ? "111111" : "000000");
        a.findViewById(R.id.tvbc).performClick();
        waitForToast("验证码错误");
        assertEquals("", u.phone);

        type(a, R.id.bcode, code);
        a.findViewById(R.id.tvbc).performClick();
        assertOpens(MainActivity.class, next(a));
        assertEquals("绑定手机号成功", ShadowToast.getTextOfLatestToast());
        assertEquals(phone, u.phone);
        assertTrue(Utils.getIsLogin(context));
    }

    @Test
    public void bindAnsweredWithoutAResultClosesItsDialogAndSaysWhy() {
        loggedIn("lin@picpas.test", "林");
        // The handler replies with no result and only a message. The test expects that message as
        // a toast and the progress dialog closed.
        server.handle("bindPhoneNumber", true, (form, me) -> new ApiServer.Reply(null, "绑定暂停", null));
        Bind_Activity a = open(Bind_Activity.class);
        type(a, R.id.bphone, "13900000000");
        type(a, R.id.bcode, "123456");
        a.findViewById(R.id.tvbc).performClick();
        waitForToast("绑定暂停");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void bindSkipOpensMain() {
        Bind_Activity a = open(Bind_Activity.class);
        a.findViewById(R.id.tvnext).performClick();
        // Skipping starts MainActivity during the click, so started is checked without waiting,
        // and it marks the user as logged in.
        assertOpens(MainActivity.class, started(a));
        assertTrue(Utils.getIsLogin(context));
    }

    @Test
    public void aWrongTokenShowsTheLoginExpiredDialog() {
        Store.User u = store.addUser("lin@picpas.test", "pw", "林");
        Utils.saveUserId(context, u.id);
        // A token that differs from the stored one makes the server answer with the expired
        // message.
        Utils.saveToken(context, "stale");
        Bind_Activity a = open(Bind_Activity.class);
        type(a, R.id.bphone, "13900000000");
        type(a, R.id.bcode, store.newCode("13900000000"));
        a.findViewById(R.id.tvbc).performClick();

        // The progress dialog "加载中" shows first; wait for the one the server's answer opens.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ApiServer.EXPIRED.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("", u.phone);
        // Confirming the expiry dialog opens Main_activity and clears the saved user id.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertOpens(Main_activity.class, next(a));
        assertEquals("", Utils.getUserId(context));
    }
}

/*
 * Tests the settings screen and the screens opened from it: the cache size and clearing, logout,
 * the rows, the password change, feedback and about. Each test logs in a user, opens a screen,
 * types into fields with type() and clicks. Results are checked through toasts, the Intent each
 * screen starts, the stored login state and the data in `store`. server.handle is used to make
 * feedback answer with no result.
 */
package com.valnoro.picpas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.valnoro.picpas.Find.About_Activity;
import com.valnoro.picpas.Find.Change_Activity;
import com.valnoro.picpas.Find.Main_activity;
import com.valnoro.picpas.Find.Notice_Activity;
import com.valnoro.picpas.Find.Set_Activity;
import com.valnoro.picpas.Find.Yijian_Activity;
import com.valnoro.picpas.Login.Login_Activity;
import com.valnoro.picpas.Utils.Utils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import server.ApiServer;
import server.Store;

/** The settings jobs: cache, logout, the rows, change password, feedback, about. */
public class SettingsTest extends AppTest {

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Compares only the started Intent's component class name against the expected screen.
     */
    private static void assertOpens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    /** Clicks the button with this text in the latest dialog (the settings confirm dialog). */
    private static void confirm(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Checks that the dialog shows the expected prompt before clicking "确认", so a different
        // dialog is not confirmed by mistake.
        assertTrue(visibleText(dialog.getWindow().getDecorView()).contains(text));
        click(dialog.getWindow().getDecorView(), "确认");
    }

    /**
     * Searches depth-first for the first TextView or subclass whose text equals the given text,
     * and returns what performClick returns. A match with no click listener returns false, so the
     * search goes on to later views.
     */
    private static boolean click(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void settingsShowsAndClearsTheCacheAndOpensItsRows() throws Exception {
        loggedIn("lin@picpas.test", "林");
        Utils.saveIsCheck(context, true); // as MainActivity does on start
        // Marks external storage as mounted so the external cache directory is available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File saved = new File(context.getFilesDir(), "saved.bin");
        try (FileOutputStream out = new FileOutputStream(saved)) {
            // 2048 bytes in the files directory must not be counted as cache. The two 1536-byte
            // cache files add up to 3072 bytes, which is shown as "3.00KB".
            out.write(new byte[2048]);
        }
        File cached = new File(context.getCacheDir(), "images/image.cache");
        File external = new File(context.getExternalCacheDir(), "image.cache");
        // The images subfolder does not exist yet, and the file cannot be written without it.
        cached.getParentFile().mkdirs();
        for (File f : new File[] {cached, external}) {
            try (FileOutputStream out = new FileOutputStream(f)) {
                out.write(new byte[1536]);
            }
        }
        Set_Activity set = open(Set_Activity.class);
        TextView size = set.findViewById(R.id.tvhc);
        assertEquals("3.00KB", size.getText().toString()); // the two caches, not the saved file

        set.findViewById(R.id.rlqc).performClick();
        confirm("确认将要清除缓存");
        // After clearing, the size reads "0M", both cache files are gone, and the saved file is
        // kept.
        assertEquals("0M", size.getText().toString());
        assertFalse(cached.exists() || external.exists());
        assertTrue(saved.exists());

        // Rows and screens are paired by index. Each click must start the screen at the same
        // index.
        int[] rows = {R.id.rlmessage, R.id.rlchange, R.id.rlabout, R.id.rlyj};
        Class<?>[] screens = {Notice_Activity.class, Change_Activity.class, About_Activity.class, Yijian_Activity.class};
        for (int i = 0; i < rows.length; i++) {
            set.findViewById(rows[i]).performClick();
            assertOpens(screens[i], started(set));
        }
    }

    @Test
    public void logoutClosesMainClearsTheLoginAndOpensTheLoggedOutScreen() {
        loggedIn("lin@picpas.test", "林");
        MainActivity main = open(MainActivity.class);
        Set_Activity set = open(Set_Activity.class);
        set.findViewById(R.id.btngetout).performClick();
        confirm("确认将要退出登录");

        // Logging out from settings must also finish the MainActivity that was opened before it.
        assertTrue(main.isFinishing());
        assertFalse(Utils.getIsLogin(context));
        assertEquals("", Utils.getToken(context));
        assertOpens(Main_activity.class, started(set));
    }

    @Test
    public void changePasswordRefusesAnEmptyFieldAndAWrongOldPassword() {
        Store.User u = loggedIn("lin@picpas.test", "林");
        // The email stored here is shown prefilled in the email field.
        Utils.saveZhucema(context, "lin@picpas.test");
        Change_Activity a = open(Change_Activity.class);
        assertEquals("lin@picpas.test", ((EditText) a.findViewById(R.id.cemail)).getText().toString());
        type(a, R.id.cnew, "654321");
        a.findViewById(R.id.tvbc).performClick();
        // With only the new password filled in, the screen refuses locally with a toast.
        assertEquals("原密码不能为空", ShadowToast.getTextOfLatestToast());

        type(a, R.id.cpwd, "000000");
        a.findViewById(R.id.tvbc).performClick();
        waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong old password leaves the stored password unchanged, and the screen stays open.
        assertEquals("123456", u.password);
        assertFalse(a.isFinishing());
    }

    @Test
    public void changePasswordStoresTheNewOneWhichThenLogsIn() {
        loggedIn("lin@picpas.test", "林");
        Utils.saveZhucema(context, "lin@picpas.test");
        Change_Activity a = open(Change_Activity.class);
        type(a, R.id.cpwd, "123456");
        type(a, R.id.cnew, "654321");
        a.findViewById(R.id.tvbc).performClick();
        // A successful change finishes the screen. The login below then proves the server accepted
        // the new password.
        waitFor(a::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());

        Login_Activity login = open(Login_Activity.class);
        type(login, R.id.lname, "lin@picpas.test");
        type(login, R.id.lpwd, "654321");
        login.findViewById(R.id.btnlogin).performClick();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = started(login)) != null);
        assertOpens(MainActivity.class, next[0]);
    }

    @Test
    public void feedbackRefusesAnEmptyTextAndSendsTheTyped() {
        Store.User u = loggedIn("lin@picpas.test", "林");
        Yijian_Activity a = open(Yijian_Activity.class);
        a.findViewById(R.id.tvbc).performClick();
        assertEquals("请填写意见反馈", ShadowToast.getTextOfLatestToast());
        // Lets any queued work run, so an empty store.feedback shows that no request was sent.
        settle();
        assertTrue(store.feedback.isEmpty());

        type(a, R.id.etyj, "希望能按城市筛选需求");
        a.findViewById(R.id.tvbc).performClick();
        waitFor(a::isFinishing);
        assertEquals("意见反馈已提交", ShadowToast.getTextOfLatestToast());
        assertEquals("希望能按城市筛选需求", store.feedback.get(0).content);
        assertEquals(u.id, store.feedback.get(0).userId);
    }

    @Test
    public void feedbackAnsweredWithoutAResultClosesItsDialogAndSaysWhy() {
        loggedIn("lin@picpas.test", "林");
        // The feedback endpoint now answers with a message and no result. The loading dialog must
        // close and the screen must stay open.
        server.handle("UserFeedback", true, (form, me) -> new ApiServer.Reply(null, "反馈暂停", null));
        Yijian_Activity a = open(Yijian_Activity.class);
        type(a, R.id.etyj, "好用");
        a.findViewById(R.id.tvbc).performClick();
        waitFor(() -> "反馈暂停".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(a.isFinishing());
    }

    @Test
    public void aboutShowsTheNameAndVersion() {
        String text = visibleText(open(About_Activity.class).getWindow().getDecorView());
        // The text is passed as the failure message, so a mismatch shows what the screen actually
        // displayed.
        assertTrue(text, text.contains("Picpas") && text.contains("版本 1.0"));
    }
}

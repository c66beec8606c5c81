package com.valnoro.picpas;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.valnoro.picpas.Find.*;
import com.valnoro.picpas.Login.Bind_Activity;
import com.valnoro.picpas.Login.Forget_Activity;
import com.valnoro.picpas.Login.Login_Activity;
import com.valnoro.picpas.Login.Regist_Activity;
import com.valnoro.picpas.Utils.MyVolley;
import com.valnoro.picpas.activity.DiquActivity;
import com.valnoro.picpas.view.ImageListShowActivity;
import com.yuyh.library.imgsel.ImgSelActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.StringWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import server.Store;

/**
 * Every activity of the manifest opens, logged in, with the extras its callers give it, and sends
 * its requests over https.
 */
public class ScreensTest extends AppTest {

    /**
     * Gathers one line per screen that failed to open: the class name, its extras and at most 1500
     * characters of the stack trace. It is checked empty only once, after every screen has been
     * tried.
     */
    private final StringBuilder failures = new StringBuilder();

    @Test
    public void everyScreenOpensWithItsCallersExtras() throws Exception {
        Store.User me = loggedIn("lin@picpas.test", "林");
        Store.User other = store.addUser("zhou@picpas.test", "123456", "周");
        Store.Image image = store.addImage(other.id, server.url() + "/files/a.png", "海边");
        // Gives Fabu_Activity a real 8x8 PNG for its "url" extra, so the screen is handed a file
        // that exists.
        File picture = new File(context.getExternalFilesDir(null), "pic.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        List<String> cleartext = Collections.synchronizedList(new ArrayList<>());
        RequestQueue.RequestFinishedListener<Object> https = request -> {
            if (!request.getUrl().startsWith("https://")) {
                cleartext.add(request.getUrl());
            }
        };
        // Attached before the first screen opens, so requests sent from any screen's create, start
        // or resume are checked. It is taken off at the end, before the asserts, so it is detached
        // even when they fail.
        MyVolley.getRequestQueue().addRequestFinishedListener(https);

        open(SplashScreenActivity.class);
        open(Main_activity.class);
        open(Login_Activity.class);
        open(Regist_Activity.class);
        open(Forget_Activity.class);
        open(Bind_Activity.class);
        open(Partake_Activity.class);
        open(Mylevel_Activity.class);
        open(Set_Activity.class);
        open(Change_Activity.class);
        open(Search_activity.class);
        open(Yijian_Activity.class);
        open(Income_Activity.class);
        open(Notice_Activity.class);
        open(PhotoManage_Activity.class);
        open(Jilu_Activity.class);
        open(Invite_Activity.class);
        open(About_Activity.class);
        open(ImgSelActivity.class);
        // Each extras variant is opened separately, so a failure is reported under its own Bundle
        // and not merged with another variant of the same screen.
        open(Newpic_Activity.class, "tt", "1", "type", "1", "id", "");
        open(Newpic_Activity.class, "tt", "0", "type", "2", "id", "1");
        open(Fabu_Activity.class, "type", "1", "id", "", "url", picture.getPath());
        open(Sxuan_activity.class, "type", "");
        open(ChangePersonal_Activity.class, "name", "林");
        open(Picture_Activity.class, "id", other.id, "name", "周");
        open(Message_activity.class, "type", "1");
        open(Message_activity.class, "type", "2");
        open(Photoall_Activity.class, "id", image.id);
        open(Findall_Activity.class, "uid", other.id, "ids", image.id, "ii", "1", "name", "周", "tittle", "1");
        open(Findall_Activity.class, "uid", "", "ids", "", "tt", "new", "ii", "1", "name", "人气照片", "tittle", "3");
        open(Findall_Activity.class, "uid", "", "ids", "", "ii", "1", "name", "附近的人", "tittle", "6",
                "lng", "120.1", "lag", "30.2", "tt", "new");
        open(Findall_Activity.class, "uid", me.id, "ids", image.id, "ii", "1", "name", "林", "tittle", "5");
        open(Needall_Activity.class, "id", "1", "tittle", "拍西湖", "text", "#需求", "time", "正在进行",
                "photo", "0", "num", "0", "money", "100", "img", "");
        open(Others_Ativity.class, "uid", other.id, "is", "1");
        open(Personal_Activity.class, "img", "", "name", "林", "add", "杭州", "pro", "浙江省", "text", "你好");
        open(Tixian_Activity.class, "money", "100");
        open(Changebg_Activity.class, "type", "0");
        open(Changebg_Activity.class, "type", "1");
        open(Share_Activity.class, "type", "qq", "tittle", "海边", "name", "周", "pai", "1", "url", image.url);
        open(DiquActivity.class, "addresscode", "");
        // The viewer needs a string list extra and an int "position", and the varargs open can
        // only put strings, so the Intent is built here. Position 1 selects the second of the two
        // identical URLs.
        Intent viewer = new Intent(context, ImageListShowActivity.class)
                .putStringArrayListExtra("image_urls", new ArrayList<>(Arrays.asList(image.url, image.url)))
                .putExtra("position", 1);
        open(ImageListShowActivity.class, viewer);

        // The result is null when building MainActivity threw. The tab checks are then skipped,
        // and the error is already recorded in `failures`.
        MainActivity main = open(MainActivity.class);
        if (main != null) {
            for (int id : new int[] { R.id.btn1, R.id.btn2, R.id.btn4, R.id.btn5 }) {
                ImageView tab = main.findViewById(id);
                tab.performClick();
                settle();
                assertTrue("a tab shows its art", tab.getDrawable() != null);
            }
            // The btn3 tab is clicked without the drawable check that the other four tabs get.
            main.findViewById(R.id.btn3).performClick();
            settle();
        }
        MyVolley.getRequestQueue().removeRequestFinishedListener(https);
        assertTrue("screens that failed to open:\n" + failures, failures.length() == 0);
        assertTrue("requests sent in clear text: " + cleartext, cleartext.isEmpty());
    }

    /**
     * Extras are read as key/value pairs: ("type", "1") becomes putExtra("type", "1"). An odd
     * count throws ArrayIndexOutOfBoundsException in this loop, before the try block that records
     * failures.
     */
    private <T extends Activity> void open(Class<T> type, String... extras) {
        Intent intent = new Intent(context, type);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        open(type, intent);
    }

    @Override
    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        try {
            // setup() drives the activity through create, start, resume and visible, so errors in
            // any of those lifecycle steps are caught below.
            T activity = Robolectric.buildActivity(type, intent).setup().get();
            // Ten rounds of draining the main looper, each followed by a 25 ms sleep, give each
            // screen at least about 250 ms. In that time replies can arrive and their callbacks
            // can run before the next screen opens.
            for (int i = 0; i < 10; i++) { // the local server's replies come in a few ms
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(25);
            }
            return activity;
        } catch (Throwable e) {
            StringWriter trace = new StringWriter();
            e.printStackTrace(new PrintWriter(trace));
            // getExtras() is null for a screen opened with no extras, so "null" is written in that
            // case. A 4000-character trace is cut to its first 1500 characters.
            failures.append(type.getSimpleName()).append(' ').append(intent.getExtras()).append(": ")
                    .append(trace.toString(), 0, Math.min(1500, trace.toString().length())).append('\n');
            return null;
        }
    }
}

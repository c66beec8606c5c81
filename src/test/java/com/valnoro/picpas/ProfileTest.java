/*
 * Robolectric tests that drive the profile, photo-management, income, cash-out, cash-out record
 * and level screens against a local test server, then check both what the screens show and what
 * the server's store holds. Each test seeds the store and server inherited from AppTest, opens a
 * screen, and acts on its views. Screens the app starts for a result are answered by hand through
 * the activity shadow with answer or resultOf, so the calling screen gets its onActivityResult.
 * Server handlers are swapped mid-test to force refusals, replies with missing parts, or network
 * errors, and the test then checks toasts, dialogs and paging.
 */
package com.valnoro.picpas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import android.support.v4.app.Fragment;

import com.valnoro.picpas.Find.ChangePersonal_Activity;
import com.valnoro.picpas.Find.Changebg_Activity;
import com.valnoro.picpas.Find.Fabu_Activity;
import com.valnoro.picpas.Find.Findall_Activity;
import com.valnoro.picpas.Find.Income_Activity;
import com.valnoro.picpas.Find.Jilu_Activity;
import com.valnoro.picpas.Find.Mylevel_Activity;
import com.valnoro.picpas.Find.Newpic_Activity;
import com.valnoro.picpas.Find.Personal_Activity;
import com.valnoro.picpas.Find.PhotoManage_Activity;
import com.valnoro.picpas.Find.Tixian_Activity;
import com.valnoro.picpas.activity.DiquActivity;
import com.valnoro.picpas.fragment.Mine_Fragment;
import com.valnoro.picpas.sample.MultiColumnListView;
import com.valnoro.picpas.view.XListView;
import com.yuyh.library.imgsel.ImgSelActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import server.ApiServer;
import server.Refusal;
import server.Store;

/** Edit profile, photo management, income, cash-out and its records, my level. */
public class ProfileTest extends AppTest {

    /**
     * Fixed image bytes. Each picture file and each upload in these tests carries exactly these
     * bytes, so an upload's size can be compared with PNG.length.
     */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");

    /**
     * Writes PNG to a path under external storage, creating parent folders first so nested names
     * such as DCIM/bg.png work, and returns the file so its path or Uri can be handed to a screen.
     */
    private File picture(String name) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), name);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(PNG);
        }
        return f;
    }

    /** Answers the screen the activity started for a result (a device screen or one of the app's). */
    private IntentForResult answer(Activity a, int code, Intent data) {
        // Takes the oldest start-for-result the shadow has not yet handed out, so successive calls
        // answer a screen's requests in the order it made them. It returns that request so the
        // caller can check which screen or action was asked for.
        IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(next.intent, code, data);
        return next;
    }

    /** Runs an app screen started for a result, lets it act, and hands its result back. */
    private <T extends Activity> T resultOf(Activity caller, Class<T> type, java.util.function.Consumer<T> act) {
        // Fails at once if the caller started some other class. The screen is then opened with the
        // very intent it was started with, so its extras arrive as the app sent them.
        IntentForResult next = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(type.getName(), next.intent.getComponent().getClassName());
        T screen = open(type, next.intent);
        act.accept(screen);
        // The screen's recorded result code and intent go back to the caller, matched to the
        // original request intent.
        shadowOf(caller).receiveResult(next.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        return screen;
    }

    /**
     * Compares text with each adapter item in turn and clicks the first that is equal, giving the
     * position as both position and id. If no row matches, it throws an AssertionError carrying
     * the missing text.
     */
    private static void pick(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(text);
    }

    /**
     * Looks only in the most recently shown popup window, so it must be called right after the tap
     * that opens the popup.
     */
    private static View popupButton(int id) {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    /**
     * True only when the latest toast's text is exactly equal to text. An earlier toast with the
     * same text does not count.
     */
    private boolean toast(String text) {
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    /** Points the app at a closed port (every request a network error) or back at the server. */
    private void offline(boolean off) {
        // A system property is read here, so it affects only requests that are built after the
        // switch.
        System.setProperty("picpas.server", off ? "http://127.0.0.1:1" : server.url());
    }

    /**
     * Holds the store's lock while it reads, so the read does not overlap code that holds the same
     * lock. It returns null until something has been uploaded, and otherwise the first key of
     * files, which is the upload's key when there is only one.
     */
    private String uploadedKey() {
        synchronized (store) {
            return store.files.isEmpty() ? null : store.files.keySet().iterator().next();
        }
    }

    /** A finger drag of dy pixels over the view. */
    private static void drag(View v, float dy) {
        // Touches down at the view's horizontal centre and at 80% of its height. It then moves in
        // 10 steps 10 ms apart, each reaching one tenth further, and lifts at y + dy at 110 ms. A
        // negative dy drags up, toward loading more; a positive dy pulls down, toward a refresh.
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() * 0.8f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /**
     * The XListView's adapter is a HeaderViewListAdapter. Unwrapping it leaves only the data rows,
     * so counts and positions skip any header or footer.
     */
    private static ListAdapter rows(XListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /**
     * The last position of the wrapping adapter lies past the data rows. A click on the view built
     * for that position asks the list for its next page.
     */
    private static void loadMore(XListView list) {
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
    }

    /** My page: MainActivity's mine tab, once its UserInfo answer is shown. */
    private Fragment myPage(MainActivity main, String name) {
        // A tap on btn5 shows the mine tab. The method then waits until the fragment's text
        // contains name, so the user-info answer has arrived before any test acts on the page.
        main.findViewById(R.id.btn5).performClick();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof Mine_Fragment) {
                waitFor(() -> visibleText(f.getView()).contains(name));
                return f;
            }
        }
        throw new AssertionError("no Mine_Fragment");
    }

    /**
     * Each call to started takes one started intent, so intents for other screens, and implicit
     * intents with no component, are used up while searching. Throws if none of them targets type.
     */
    private Intent startedOf(Activity a, Class<?> type) {
        for (Intent i = started(a); i != null; i = started(a)) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
                return i;
            }
        }
        throw new AssertionError("not started: " + type);
    }

    /**
     * A province and city seeded on the server show in the address field as "浙江 杭州". The picker's
     * "浙江省"/"宁波市" choice is saved as "浙江"/"宁波". The avatar upload finishes before saving, so the
     * saved avatar is the server's /files/ URL for the uploaded key.
     */
    @Test
    public void editProfileFromMyPageSavesEveryFieldAndMyPageShowsThem() throws Exception {
        Store.User me = loggedIn("lin@picpas.test", "林间");
        me.province = "浙江";
        me.city = "杭州";
        MainActivity main = open(MainActivity.class);
        View page = myPage(main, "林间").getView();
        page.findViewById(R.id.minehead).performClick();
        Personal_Activity p = open(Personal_Activity.class, startedOf(main, Personal_Activity.class));
        assertEquals("浙江 杭州", ((EditText) p.findViewById(R.id.padd)).getText().toString());

        p.findViewById(R.id.rlpersonal).performClick();
        resultOf(p, ChangePersonal_Activity.class, c -> {
            ((EditText) c.findViewById(R.id.cname)).setText("林间小舍");
            c.findViewById(R.id.baocun).performClick();
        });
        p.findViewById(R.id.rladd).performClick();
        resultOf(p, DiquActivity.class, d -> {
            pick(d.findViewById(R.id.lvdiqu), "浙江省");
            pick(d.findViewById(R.id.lvdiqu), "宁波市");
        });
        ((EditText) p.findViewById(R.id.ptext)).setText("拍山也拍海");
        p.findViewById(R.id.phead).performClick();
        popupButton(R.id.item_popupwindows_Photo).performClick();
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(picture("Pictures/me.png").getPath());
        IntentForResult picker = answer(p, Activity.RESULT_OK, new Intent().putStringArrayListExtra("result", chosen));
        assertEquals(ImgSelActivity.class.getName(), picker.intent.getComponent().getClassName());
        waitFor(() -> uploadedKey() != null);

        p.findViewById(R.id.baocun).performClick();
        waitFor(() -> toast("个人资料保存成功"));
        assertEquals("林间小舍", me.name);
        assertEquals("浙江", me.province);
        assertEquals("宁波", me.city);
        assertEquals("拍山也拍海", me.sign);
        assertEquals(server.url() + "/files/" + uploadedKey(), me.avatar);
        assertTrue(uploadedKey().startsWith("avatar_" + me.id));
        assertTrue(p.isFinishing());
        // My page reloads after the save: its text begins with the new name, the level label, then
        // the new city. The signature shows only after imgdown is tapped.
        waitFor(() -> visibleText(page).startsWith("林间小舍\n探索者\n宁波"));
        page.findViewById(R.id.imgdown).performClick();
        assertTrue(visibleText(page).contains("拍山也拍海"));
    }

    /**
     * Changing the name on the server after the screens are open proves my page fetches user info
     * again once the background is saved.
     */
    @Test
    public void changeBackgroundFromMyPageUploadsItAndMyPageReloads() throws Exception {
        Store.User me = loggedIn("lin@picpas.test", "林间");
        MainActivity main = open(MainActivity.class);
        Fragment mine = myPage(main, "林间");
        View page = mine.getView();
        // Nothing in the app shows this popup (a tap on the background goes to MainActivity's
        // own), so its album button is clicked where it is.
        Field pop = Mine_Fragment.class.getDeclaredField("photo_pop");
        pop.setAccessible(true);
        ((PopupWindow) pop.get(mine)).getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
        // Type "0" is what the mine page passes for a user background. The key that is then
        // uploaded starts with user-bg_.
        Intent change = startedOf(main, Changebg_Activity.class);
        assertEquals("0", change.getStringExtra("type"));
        Changebg_Activity c = open(Changebg_Activity.class, change);
        // The first answer hands back the album's picture. header.jpg is written before the second
        // answer, so a file is at that path when the second result arrives.
        answer(c, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture("DCIM/bg.png"))));
        picture("header.jpg");
        me.name = "林间2"; // shows only if my page asks again
        answer(c, Activity.RESULT_OK, null);
        waitFor(() -> toast("背景修改成功") && visibleText(page).contains("林间2"));
        assertEquals(server.url() + "/files/" + uploadedKey(), me.background);
        assertTrue(uploadedKey().startsWith("user-bg_"));
        assertTrue(c.isFinishing());
    }

    private Changebg_Activity pickBackground() throws Exception {
        Changebg_Activity c = open(Changebg_Activity.class, new Intent(context, Changebg_Activity.class).putExtra("type", "0"));
        answer(c, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture("DCIM/bg.png"))));
        picture("header.jpg");
        answer(c, Activity.RESULT_OK, null);
        return c;
    }

    /**
     * Part one answers every path with HTTP 401, so the upload fails and the screen closes with
     * its failure toast. Part two refuses the upload token request after 300 ms. The refusal's own
     * message is toasted, and the progress dialog is no longer showing.
     */
    @Test
    public void aBackgroundThatFailsToUploadOrIsRefusedIsNotAnnounced() throws Exception {
        loggedIn("lin@picpas.test", "林间");
        server.route("/", ex -> ApiServer.send(ex, 401, "application/json", "{\"error\":\"bad token\"}".getBytes()));
        Changebg_Activity c = pickBackground();
        waitFor(() -> toast("背景上传失败,请重新上传"));
        assertTrue(c.isFinishing());

        server.handle("UploadFile/getQiniuToken", true, (form, user) -> {
            Thread.sleep(300); // the screen shows its progress dialog first
            throw new Refusal("上传类型错误");
        });
        pickBackground();
        waitFor(() -> toast("上传类型错误"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * The camera is answered with no data. After header.jpg is written, the next request is a crop
     * action. The uploaded bytes have the same length as PNG, so the file from the header.jpg path
     * is what is sent.
     */
    @Test
    public void avatarFromTheCameraIsCroppedUploadedAndSaved() throws Exception {
        Store.User me = loggedIn("lin@picpas.test", "林间");
        Personal_Activity p = open(Personal_Activity.class, new Intent(context, Personal_Activity.class)
                .putExtra("img", "").putExtra("name", "林间").putExtra("add", "杭州").putExtra("pro", "浙江").putExtra("text", ""));
        p.findViewById(R.id.phead).performClick();
        popupButton(R.id.item_popupwindows_camera).performClick();
        answer(p, Activity.RESULT_OK, null);
        picture("header.jpg");
        assertEquals("com.android.camera.action.CROP", answer(p, Activity.RESULT_OK, null).intent.getAction());
        waitFor(() -> uploadedKey() != null);

        p.findViewById(R.id.baocun).performClick();
        waitFor(() -> toast("个人资料保存成功"));
        assertEquals(server.url() + "/files/" + uploadedKey(), me.avatar);
        assertEquals(PNG.length, store.files.get(uploadedKey()).length);
    }

    /**
     * The token refusal's message becomes the toast, and the upload dialog is closed. With the
     * server stopped, saving meets a network error, and its dialog is closed as well.
     */
    @Test
    public void aRefusedAvatarUploadOrAFailedSaveClosesItsDialog() throws Exception {
        loggedIn("lin@picpas.test", "林间");
        Personal_Activity p = open(Personal_Activity.class, new Intent(context, Personal_Activity.class)
                .putExtra("img", "").putExtra("name", "林间"));
        server.handle("UploadFile/getQiniuToken", true, (form, u) -> {
            throw new Refusal("服务繁忙");
        });
        p.findViewById(R.id.phead).performClick();
        popupButton(R.id.item_popupwindows_Photo).performClick();
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(picture("Pictures/me.png").getPath());
        answer(p, Activity.RESULT_OK, new Intent().putStringArrayListExtra("result", chosen));
        settle();
        assertEquals("服务繁忙", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        server.stop();
        p.findViewById(R.id.baocun).performClick();
        settle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** n pictures of mine (the last is the newest) and one of someone else. */
    private Store.Image[] pictures(Store.User me, int n) {
        // Another user's picture is added first. Lists built from the signed-in user's pictures
        // must leave it out, so counts stay at n.
        Store.User other = store.addUser("zhou@picpas.test", "123456", "周末");
        store.addImage(other.id, server.url() + "/files/theirs.png", "别人的");
        Store.Image[] mine = new Store.Image[n];
        for (int i = 0; i < n; i++) {
            mine[i] = store.addImage(me.id, server.url() + "/files/p" + i + ".png", "p" + i);
        }
        return mine;
    }

    /**
     * 11 pictures load as a first page of 10, and upward drags fetch the 11th. The oldest,
     * mine[0], is last. A click sends the ids as a comma-separated string with ii as a 1-based
     * index: item 10 gives ii "11", and ids[10] is mine[0].id.
     */
    @Test
    public void photoManageListsMyPicturesByKindWithPagingAndOpensThem() throws Exception {
        Store.User me = loggedIn("lin@picpas.test", "林间");
        Store.Image[] mine = pictures(me, 11);
        store.addSale(mine[2].id, "出版社", 80);
        PhotoManage_Activity a = open(PhotoManage_Activity.class);
        MultiColumnListView grid = a.findViewById(R.id.list);
        waitFor(() -> grid.getAdapter().getCount() == 10);
        drag(a.findViewById(R.id.store_house_ptr_frame), -600);
        drag(a.findViewById(R.id.store_house_ptr_frame), -600);
        waitFor(() -> grid.getAdapter().getCount() == 11);
        assertEquals(mine[0].url, grid.getAdapter().getItem(10));
        grid.performItemClick(null, 10, 0);
        Intent second = started(a);
        assertEquals(mine[0].id, second.getStringExtra("ids").split(",")[Integer.parseInt(second.getStringExtra("ii")) - 1]);

        // The title opens the kind menu, and rlsc picks sold pictures. Only mine[2] has a sale, so
        // one item shows, and its click opens Findall_Activity with tittle "5", that picture's id
        // and the user's id.
        a.findViewById(R.id.title).performClick();
        a.findViewById(R.id.rlsc).performClick();
        waitFor(() -> grid.getAdapter().getCount() == 1);
        assertEquals("售出的照片", ((android.widget.TextView) a.findViewById(R.id.title)).getText().toString());
        grid.performItemClick(null, 0, 0);
        Intent detail = started(a);
        assertEquals(Findall_Activity.class.getName(), detail.getComponent().getClassName());
        assertEquals("5", detail.getStringExtra("tittle"));
        assertEquals(mine[2].id, detail.getStringExtra("ids"));
        assertEquals(me.id, detail.getStringExtra("uid"));
    }

    /**
     * After the 11th picture, further upward drags send no request: the recording handler
     * installed afterwards records nothing. A pull-down refresh that is refused, or that hits a
     * stopped server, still hides its refreshing text.
     */
    @Test
    public void photoManageStopsAtTheLastPageAndRecoversFromRefusalsNetworkErrorsAndOtherPicturePaths() throws Exception {
        Store.User me = loggedIn("lin@picpas.test", "林间");
        pictures(me, 11);
        PhotoManage_Activity a = open(PhotoManage_Activity.class);
        MultiColumnListView grid = a.findViewById(R.id.list);
        waitFor(() -> grid.getAdapter().getCount() == 10);
        View frame = a.findViewById(R.id.store_house_ptr_frame);
        drag(frame, -600);
        drag(frame, -600);
        waitFor(() -> grid.getAdapter().getCount() == 11);
        for (int i = 0; i < 2; i++) { // past the last page
            drag(frame, -600);
            settle();
        }
        List<String> asked = new CopyOnWriteArrayList<>();
        server.handle("UserImageManage", true, (form, u) -> {
            asked.add(form.get("image_id"));
            throw new Refusal("服务繁忙");
        });
        drag(frame, -600);
        settle();
        assertTrue(asked.isEmpty());

        grid.scrollTo(0, 0);
        drag(frame, 600);
        settle();
        assertEquals(1, asked.size());
        assertFalse(visibleText(frame).contains("正在刷新"));
        server.stop();
        drag(frame, 600);
        settle();
        assertFalse(visibleText(frame).contains("正在刷新"));

        // A picture outside external storage, such as a memory card's, is passed on by its plain
        // file path in the started screen's url extra.
        File card = new File("/storage/1234-5678/DCIM/x.png"); // a memory card's picture
        a.onActivityResult(0, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(card)));
        assertEquals(card.getPath(), started(a).getStringExtra("url"));
    }

    /**
     * With no pictures the empty view shows. Its album entry opens Newpic_Activity, which asks for
     * content, and its publish intent carries the file path. Once published, the picture belongs
     * to the user and appears under the kind chosen through rlpt.
     */
    @Test
    public void photoManageAlbumEntryPublishesAPictureThatIsThenListed() throws Exception {
        Store.User me = loggedIn("lin@picpas.test", "林间");
        PhotoManage_Activity a = open(PhotoManage_Activity.class);
        waitFor(() -> a.findViewById(R.id.lyempty).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.lyxc).performClick();
        Newpic_Activity pick = open(Newpic_Activity.class, started(a));
        File f = picture("DCIM/new.png");
        assertEquals(Intent.ACTION_GET_CONTENT, answer(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f))).intent.getAction());
        Intent publish = started(pick);
        assertEquals(f.getPath(), publish.getStringExtra("url"));
        Fabu_Activity fabu = open(Fabu_Activity.class, publish);
        fabu.findViewById(R.id.radio).performClick();
        fabu.findViewById(R.id.imgfb).performClick();
        waitFor(() -> toast("发布成功"));
        assertEquals(me.id, store.images.get(0).userId);

        PhotoManage_Activity again = open(PhotoManage_Activity.class);
        again.findViewById(R.id.title).performClick();
        again.findViewById(R.id.rlpt).performClick();
        MultiColumnListView grid = again.findViewById(R.id.list);
        waitFor(() -> grid.getAdapter().getCount() == 1);
        assertEquals(store.images.get(0).url, grid.getAdapter().getItem(0));
    }

    /**
     * Sales total 11×10 + 30 = 140, shown as "￥ 140.00". The balance shows as 120.00, which is 140
     * minus only the 20 cash-out with status "1"; the 50 with status "2" is not taken off.
     * mine[10] has two sales, 10 + 30 = 40, and it is the top row.
     */
    @Test
    public void incomeShowsBalanceAndSoldPicturesWithPagingAndOpensCashOut() throws Exception {
        Store.User me = loggedIn("lin@picpas.test", "林间");
        Store.Image[] mine = pictures(me, 12);
        for (int i = 0; i < 11; i++) {
            store.addSale(mine[i].id, "出版社", 10);
        }
        store.addSale(mine[10].id, "杂志", 30);
        store.addCashOut(me.id, 20, "lin@alipay.test", "林间").status = "1";
        store.addCashOut(me.id, 50, "lin@alipay.test", "林间").status = "2";
        Income_Activity a = open(Income_Activity.class);
        XListView list = a.findViewById(R.id.listview);
        waitFor(() -> rows(list).getCount() == 10);
        String head = visibleText(a.getWindow().getDecorView());
        assertTrue(head, head.contains("120.00") && head.contains("￥ 140.00"));
        String top = visibleText(rows(list).getView(0, null, list));
        assertTrue(top, top.contains("2") && top.contains("30.00") && top.contains("40.00"));
        loadMore(list);
        waitFor(() -> rows(list).getCount() == 11);

        // The cash-out screen receives the displayed balance as text in its money extra.
        a.findViewById(R.id.btntx).performClick();
        Intent cash = started(a);
        assertEquals(Tixian_Activity.class.getName(), cash.getComponent().getClassName());
        assertEquals("120.00", cash.getStringExtra("money"));
    }

    @Test
    public void incomeAsksAgainAfterANetworkErrorOrAReplyWithoutResultOrDataShowsNoSalesAndLeavesTheBus() throws Exception {
        Store.User me = loggedIn("lin@picpas.test", "林间");
        for (Store.Image i : pictures(me, 11)) {
            store.addSale(i.id, "出版社", 10);
        }
        ActivityController<Income_Activity> screen = Robolectric.buildActivity(Income_Activity.class).setup();
        XListView list = screen.get().findViewById(R.id.listview);
        waitFor(() -> rows(list).getCount() == 10);
        // A load-more that meets a network error does not advance the page. The next load-more,
        // back online, still fetches the 11th sale.
        offline(true);
        loadMore(list);
        settle();
        offline(false);
        loadMore(list);
        waitFor(() -> rows(list).getCount() == 11);
        screen.destroy();
        assertFalse(EventBus.getDefault().isRegistered(screen.get()));

        // A reply with zero totals and no sales list yields a single row whose lylyly view is
        // visible.
        server.handle("UserImageProfit", true, (form, user) -> Map.of("need_cash", "0.00", "profit_amount", "0.00"));
        Income_Activity none = open(Income_Activity.class);
        XListView empty = none.findViewById(R.id.listview);
        waitFor(() -> visibleText(none.getWindow().getDecorView()).contains("￥ 0.00"));
        assertEquals(1, rows(empty).getCount());
        assertEquals(View.VISIBLE, rows(empty).getView(0, null, empty).findViewById(R.id.lylyly).getVisibility());

        // The first reply has no result, and later replies have result "1" but no data. Each
        // pull-down still asks for page "1", and the last toast is the data-format message.
        List<String> pages = new CopyOnWriteArrayList<>();
        server.handle("UserImageProfit", true, (form, user) -> {
            pages.add(form.get("page"));
            return new ApiServer.Reply(pages.size() == 1 ? null : "1", "服务繁忙", null);
        });
        for (int i = 0; i < 3; i++) {
            drag(empty, 600);
            settle();
        }
        assertEquals(Arrays.asList("1", "1", "1"), pages);
        assertTrue(toast("数据格式异常"));
    }

    /**
     * Opens the cash-out screen with money as its balance extra, fills amount, account and name,
     * then taps submit. The checks run on that tap, so the caller reads toasts right after.
     */
    private Tixian_Activity cashOut(String money, String amount, String account, String name) {
        Tixian_Activity a = open(Tixian_Activity.class, new Intent(context, Tixian_Activity.class).putExtra("money", money));
        ((EditText) a.findViewById(R.id.ettx)).setText(amount);
        ((EditText) a.findViewById(R.id.etzfb)).setText(account);
        ((EditText) a.findViewById(R.id.etname)).setText(name);
        a.findViewById(R.id.btntx).performClick();
        return a;
    }

    /**
     * Ten earlier cash-outs plus this one make 11 records, the new one at index 10. The amount
     * 150.5 is stored as entered, shown as "150.50" with the pending label at the top, and paged
     * 10 then 11.
     */
    @Test
    public void cashOutIsRecordedAndListedWithPaging() throws Exception {
        Store.User me = loggedIn("lin@picpas.test", "林间");
        store.addSale(pictures(me, 1)[0].id, "出版社", 500);
        for (int i = 0; i < 10; i++) {
            store.addCashOut(me.id, 10, "lin@alipay.test", "林间").status = "1";
        }
        Tixian_Activity a = cashOut("400.00", "150.5", "lin@alipay.test", "林间");
        waitFor(() -> toast("提现申请已提交"));
        assertTrue(a.isFinishing());
        Store.CashOut c = store.cashouts.get(10);
        assertEquals(150.5, c.price, 0.001);
        assertEquals("lin@alipay.test", c.account);
        assertEquals("林间", c.name);

        a.findViewById(R.id.jilu).performClick();
        Jilu_Activity j = open(Jilu_Activity.class, started(a));
        XListView list = j.findViewById(R.id.listview);
        waitFor(() -> rows(list).getCount() == 10);
        String top = visibleText(rows(list).getView(0, null, list));
        assertTrue(top, top.contains("150.50") && top.contains("待处理"));
        loadMore(list);
        waitFor(() -> rows(list).getCount() == 11);
    }

    /**
     * As on the income screen, a page missed during a network error is fetched again by the next
     * load-more. A null reply leaves the record list with no rows at all, without an empty-state
     * row.
     */
    @Test
    public void cashOutRecordsAskAgainForAPageANetworkErrorMissedAndMayBeNone() {
        Store.User me = loggedIn("lin@picpas.test", "林间");
        for (int i = 0; i < 11; i++) {
            store.addCashOut(me.id, 10, "lin@alipay.test", "林间");
        }
        XListView list = open(Jilu_Activity.class).findViewById(R.id.listview);
        waitFor(() -> rows(list).getCount() == 10);
        offline(true);
        loadMore(list);
        settle();
        offline(false);
        loadMore(list);
        waitFor(() -> rows(list).getCount() == 11);

        server.handle("UserCashList", true, (form, user) -> null);
        XListView none = open(Jilu_Activity.class).findViewById(R.id.listview);
        settle();
        assertEquals(0, rows(none).getCount());
    }

    @Test
    public void cashOutRefusesEmptyFieldsAndMoreThanTheBalance() throws Exception {
        Store.User me = loggedIn("lin@picpas.test", "林间");
        store.addSale(pictures(me, 1)[0].id, "出版社", 80);
        store.addCashOut(me.id, 30, "lin@alipay.test", "林间");
        cashOut("50.00", "20", "", "林间");
        assertEquals("请输入支付宝账号", ShadowToast.getTextOfLatestToast());
        settle();
        assertEquals(1, store.cashouts.size());

        // The screen's balance is stale: the server's is 50.
        cashOut("100.00", "60", "lin@alipay.test", "林间");
        waitFor(() -> toast("金额已超过可提现金额"));
        assertEquals(1, store.cashouts.size());
    }

    /**
     * A lone "." is refused as an amount. An empty balance extra makes any amount count as over
     * the balance. A reply without a result toasts its message, closes the dialog and records
     * nothing.
     */
    @Test
    public void cashOutRefusesALonePointAndClosesItsDialogOnAnAnswerWithoutResult() throws Exception {
        loggedIn("lin@picpas.test", "林间");
        Tixian_Activity a = cashOut("50.00", ".", "lin@alipay.test", "林间");
        assertEquals("请输入正确的金额", ShadowToast.getTextOfLatestToast());
        cashOut("", "20", "lin@alipay.test", "林间"); // income's balance not loaded yet
        assertEquals("金额已超过可提现金额", ShadowToast.getTextOfLatestToast());
        server.handle("UserCash", true, (form, me) -> new ApiServer.Reply(null, "提现暂停", null));
        ((EditText) a.findViewById(R.id.ettx)).setText("20");
        a.findViewById(R.id.btntx).performClick();
        waitFor(() -> toast("提现暂停"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(store.cashouts.isEmpty());
    }

    /**
     * Seven pictures, three likes and one sale give a score of 96, so the first of five level rows
     * is current, and the second needs 100. One more sale raises the score to 116, a rise of 20,
     * and makes the second row current, with drawable two as the level background.
     */
    @Test
    public void myLevelShowsTheComputedLevelAndWhatEachNeeds() throws Exception {
        Store.User me = loggedIn("lin@picpas.test", "林间");
        Store.Image[] mine = pictures(me, 7);
        mine[0].likes.add("2");
        mine[1].likes.add("2");
        mine[1].likes.add("3");
        store.addSale(mine[2].id, "出版社", 10);
        Mylevel_Activity a = open(Mylevel_Activity.class);
        XListView list = a.findViewById(R.id.listview);
        waitFor(() -> rows(list).getCount() == 5);
        assertEquals(96, me.score);
        assertTrue(visibleText(rows(list).getView(0, null, list)).contains("探索者(当前等级,积分 96)"));
        assertTrue(visibleText(rows(list).getView(1, null, list)).contains("需要积分 100"));

        store.addSale(mine[3].id, "出版社", 10);
        Mylevel_Activity b = open(Mylevel_Activity.class);
        XListView more = b.findViewById(R.id.listview);
        waitFor(() -> rows(more).getCount() == 5);
        assertTrue(visibleText(rows(more).getView(1, null, more)).startsWith("射手(当前等级,积分 116)"));
        ImageView bg = (ImageView) b.findViewById(R.id.level_bg);
        assertEquals(R.drawable.two, shadowOf(bg.getDrawable()).getCreatedFromResId());
    }
}

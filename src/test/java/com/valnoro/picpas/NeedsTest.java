/*
 * Exercises the needs features against the test server: the needs tab with paging, pull-to-refresh
 * and the type filter, a need's page and its entry grid, taking part from the album or camera, the
 * rules that refuse a submission, the user's own needs, and the message lists. Each test starts
 * from the logged-in user and a second user who owns the needs, both made in users(). Helpers read
 * rows through the wrapped adapter and drive paging with the footer button and with synthetic
 * drags. Many tests swap handlers, use a closed port or stop the server to check that a failed
 * page is asked for again rather than skipped.
 */
package com.valnoro.picpas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valnoro.picpas.Find.Fabu_Activity;
import com.valnoro.picpas.Find.Findall_Activity;
import com.valnoro.picpas.Find.Message_activity;
import com.valnoro.picpas.Find.Needall_Activity;
import com.valnoro.picpas.Find.Newpic_Activity;
import com.valnoro.picpas.Find.Notice_Activity;
import com.valnoro.picpas.Find.Others_Ativity;
import com.valnoro.picpas.Find.Partake_Activity;
import com.valnoro.picpas.Find.Sxuan_activity;
import com.valnoro.picpas.Utils.MessageEvent;
import com.valnoro.picpas.sample.MultiColumnListView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.friends.Wechat;
import server.ApiServer;
import server.Refusal;
import server.Store;

/** The needs tab and filter, a need's page and its entries, taking part, my needs, messages. */
public class NeedsTest extends AppTest {

    /**
     * Recreated before each test: me is the logged-in user, and the second user owns every need
     * made by need().
     */
    private Store.User me;
    private Store.User chen;

    @Before
    public void users() {
        me = loggedIn("lin@picpas.test", "林");
        chen = store.addUser("chen@picpas.test", "123456", "陈光");
    }

    /**
     * Each need gets requirements text built from its title and is marked in progress, so it is
     * listed as open.
     */
    private Store.Need need(String title, double reward, String type) {
        Store.Need n = store.addNeed(chen.id, title, title + "的要求", reward, type);
        n.status = "进行中";
        return n;
    }

    /** What each row of a list shows, in order (headers and footers left out). */
    private static List<String> rows(ListView list) {
        // Unwraps the HeaderViewListAdapter and builds each row fresh with a null convert view, so
        // every data row is read whether it is on screen or not; the list must have a header or
        // footer for the cast to hold.
        ListAdapter a = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < a.getCount(); i++) {
            rows.add(visibleText(a.getView(i, null, list)));
        }
        return rows;
    }

    private static View row(ListView list, int index) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(index, null, list);
    }

    private static void clickRow(ListView list, int index) {
        // The click position is index + 1 to step past the list's header row, while the id passed
        // is the plain data index.
        list.performItemClick(row(list, index), index + 1, index);
    }

    /** Points the app at a closed port (every request a network error) or back at the server. */
    private void offline(boolean off) {
        System.setProperty("picpas.server", off ? "http://127.0.0.1:1" : server.url());
    }

    private static void loadMore(ListView list) {
        // The last item of the full adapter is the footer, and its first child is the load-more
        // button, which is clicked directly.
        ViewGroup footer = (ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        footer.getChildAt(0).performClick();
    }

    /** A finger dragging the list down from its top and letting go. */
    private static void pullDown(View view) {
        // All events share one timestamp; eight moves go from y 100 to 800 in steps of 100 after
        // the first touch at 10, then the finger lifts at 800.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        for (int y = 100; y <= 800; y += 100) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 800, 0));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private Needall_Activity openNeed(Intent intent) {
        Needall_Activity page = open(Needall_Activity.class, intent);
        // A need page counts as loaded once the owner's name is filled in; settle then lets the
        // remaining requests finish.
        waitFor(() -> text(page, R.id.name).length() > 0);
        settle();
        return page;
    }

    /** The need's page as the needs tab opens it. */
    private Needall_Activity openNeedFromTab(Store.Need n) {
        // The need is opened through the needs tab, so the page gets the same intent extras a user
        // tap gives.
        MainActivity main = open(MainActivity.class);
        ListView list = main.findViewById(R.id.lvneed);
        waitFor(() -> rows(list).size() > 0);
        settle(); // my page's UserInfo keeps the user's level, which the need's page reads
        List<String> rows = rows(list);
        for (int i = 0; i < rows.size(); i++) {
            // Matching the title as a whole line stops 需求1 from also matching the row for 需求12.
            if (rows.get(i).contains("\n" + n.title + "\n")) {
                clickRow(list, i);
            }
        }
        Intent intent = started(main);
        assertEquals(Needall_Activity.class.getName(), intent.getComponent().getClassName());
        return openNeed(intent);
    }

    private File picture(String name) throws Exception {
        // Writes a blank 4 by 4 PNG under external storage, creating parent folders such as DCIM
        // or Pictures first.
        File file = new File(Environment.getExternalStorageDirectory(), name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Twelve needs, every fourth (4, 8, 12) of type 2, rewarded 100 + i and timed so that higher
     * numbers are newer. The first page holds ten rows led by 需求12 with reward 112, load more adds
     * the last two, a pull-down reloads only the first page with the new 需求13 on top, and the tvtz
     * filter keeps the three type-2 needs, from 12 down to 4.
     */
    @Test
    public void needsTabPagesRefreshesAndFilters() {
        for (int i = 1; i <= 12; i++) {
            need("需求" + i, 100 + i, i % 4 == 0 ? "2" : "1").time = 1000 + i;
        }
        MainActivity main = open(MainActivity.class);
        ListView list = main.findViewById(R.id.lvneed);
        waitFor(() -> rows(list).size() == 10);
        // A type-2 row starts with its #挑战 tag and the title, while a type-1 row has an extra line
        // between its tag and the title.
        assertTrue(rows(list).get(0).startsWith("#挑战\n需求12\n"));
        assertTrue(rows(list).get(1).startsWith("#需求\n需要等级\n需求11\n"));
        assertTrue(rows(list).get(0).contains("\n112\n"));

        loadMore(list);
        waitFor(() -> rows(list).size() == 12);
        assertTrue(rows(list).get(11).contains("\n需求1\n"));

        need("需求13", 50, "1");
        pullDown(list);
        waitFor(() -> rows(list).size() == 10 && rows(list).get(0).contains("\n需求13\n"));

        main.findViewById(R.id.imgxq).performClick();
        ShadowActivity.IntentForResult filter = shadowOf(main).getNextStartedActivityForResult();
        Sxuan_activity sxuan = open(Sxuan_activity.class, filter.intent);
        sxuan.findViewById(R.id.tvtz).performClick();
        // The filter screen's result intent is handed back to the main screen with result code 10.
        shadowOf(main).receiveResult(filter.intent, 10, shadowOf(sxuan).getResultIntent());
        waitFor(() -> rows(list).size() == 3);
        assertTrue(rows(list).get(0).startsWith("#挑战\n需求12\n"));
        assertTrue(rows(list).get(2).startsWith("#挑战\n需求4\n"));
    }

    private static String footerText(ListView list) {
        ViewGroup footer = (ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        return ((TextView) footer.getChildAt(0)).getText().toString();
    }

    /**
     * With the closed port, load more fails and the footer must return to its load-more label; the
     * next load more, back on the server, must still fetch page two and reach twelve rows. A
     * NeedsList handler that returns null then makes a pull-down clear the list.
     */
    @Test
    public void aFailedLoadMoreAsksForTheSamePageAgainAndAnEmptyReplyEmptiesTheList() {
        for (int i = 1; i <= 12; i++) {
            need("需求" + i, 100 + i, "1").time = 1000 + i;
        }
        MainActivity main = open(MainActivity.class);
        ListView list = main.findViewById(R.id.lvneed);
        waitFor(() -> rows(list).size() == 10);
        System.setProperty("picpas.server", "http://127.0.0.1:1"); // the next request fails
        loadMore(list);
        settle();
        assertEquals("查看更多", footerText(list));
        System.setProperty("picpas.server", server.url());
        loadMore(list);
        waitFor(() -> rows(list).size() == 12);

        server.handle("NeedsList", true, (form, user) -> null);
        pullDown(list);
        settle();
        assertEquals(0, rows(list).size());
    }

    /**
     * Posting MessageEvent.TWO starts a category reload; a tap on the second row while it runs
     * must start nothing, the list must end with the single matching need, and destroying the main
     * screen must unregister the tab's fragment from the EventBus.
     */
    @Test
    public void aRowTappedWhileACategoryLoadsOpensNothingAndTheClosedTabLeavesTheBus() {
        need("需求1", 100, "1");
        need("需求2", 100, "2");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ListView list = main.findViewById(R.id.lvneed);
        waitFor(() -> rows(list).size() == 2);
        // A real measure and layout at 480 by 800 gives the rows child views with positions a
        // touch can be aimed at.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // Clears what has been started so far, so that started(main) below sees only what the tap
        // starts.
        shadowOf(main).clearNextStartedActivities();
        int y = list.getChildAt(list.getHeaderViewsCount() + 1).getTop() + 5; // the second row
        EventBus.getDefault().post(MessageEvent.TWO);
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, y, 0));
        waitFor(() -> rows(list).size() == 1);
        assertEquals(null, started(main));
        Fragment tab = main.getSupportFragmentManager().findFragmentById(R.id.xq);
        controller.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(tab));
    }

    /**
     * Entries timed at 1000 (the second user), 2000 (me) and 3000 (a third user) appear newest
     * first, so the grid starts with 2.png; tvtwo shows only the one shortlisted entry and tvone
     * brings back all three. Tapping grid item 2 opens the entry list, which must keep the same
     * order and scroll to position 2.
     */
    @Test
    public void needPageShowsTheNeedAndOpensAnEntryInTheEntryList() {
        Store.Need n = need("咖啡馆", 200, "1");
        n.examples.add("http://example.test/a.png");
        Store.User zhou = store.addUser("zhou@picpas.test", "123456", "周末");
        Store.Image first = store.addEntry(n.id, chen.id, "http://example.test/1.png", "");
        first.time = 1000;
        store.addEntry(n.id, zhou.id, "http://example.test/2.png", "").time = 3000;
        store.addEntry(n.id, me.id, "http://example.test/3.png", "").time = 2000;
        // The oldest entry is shortlisted, so it is the only one the tvtwo view may show.
        n.shortlisted.add(first.id);

        Needall_Activity page = openNeedFromTab(n);
        assertEquals("陈光", text(page, R.id.name));
        assertEquals("咖啡馆的要求", text(page, R.id.tvtv));
        assertEquals("提交照片【2】", text(page, R.id.tvbutton));
        assertEquals("正在进行", text(page, R.id.time));
        assertEquals("200", text(page, R.id.price));
        MultiColumnListView grid = page.findViewById(R.id.list);
        waitFor(() -> grid.getAdapter().getCount() == 3);
        assertEquals("http://example.test/2.png", grid.getAdapter().getItem(0));

        page.findViewById(R.id.tvtwo).performClick();
        waitFor(() -> grid.getAdapter().getCount() == 1);
        page.findViewById(R.id.tvone).performClick();
        waitFor(() -> grid.getAdapter().getCount() == 3);

        grid.performItemClick(null, 2, 1);
        Intent intent = started(page);
        assertEquals("4", intent.getStringExtra("tittle"));
        // the user tapped, so the screen is in touch mode: setSelection scrolls to the picture
        ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().setInTouchMode(true);
        Findall_Activity entries = open(Findall_Activity.class, intent);
        ListView list = entries.findViewById(R.id.listview);
        waitFor(() -> rows(list).size() == 3);
        assertTrue(rows(list).get(0).startsWith("周末\n"));
        assertTrue(rows(list).get(1).startsWith("林\n"));
        assertEquals(2, list.getFirstVisiblePosition());
    }

    /** A finger dragging the view up from near its bottom and letting go. */
    private static void pullUp(View view) {
        // Starts at 80% of the view's height and moves up 60 pixels every 10 ms over ten steps,
        // then releases 600 pixels higher at 110 ms.
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() * 0.8f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 10, y - 60 * i, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 10, y - 600, 0));
    }

    /**
     * Ten entries fill the first page. With NeedUserImageList refusing, the first pull-up only
     * scrolls to the end and the next two each ask for page 2, so a refusal must not advance the
     * page. After the server stops, a failed load must clear the loading text, and a page
     * destroyed right after setup must have left the EventBus.
     */
    @Test
    public void needPageLoadMoreRecoversFromRefusalsAndNetworkErrorsAndTheClosedPageLeavesTheEventBus() {
        Store.Need n = need("咖啡馆", 200, "1");
        for (int i = 0; i < 10; i++) {
            store.addEntry(n.id, chen.id, "http://example.test/" + i + ".png", "");
        }
        Needall_Activity page = openNeedFromTab(n);
        MultiColumnListView grid = page.findViewById(R.id.list);
        waitFor(() -> grid.getAdapter().getCount() == 10);
        List<String> pages = new CopyOnWriteArrayList<>();
        server.handle("NeedUserImageList", true, (form, u) -> {
            pages.add(form.get("page"));
            throw new Refusal("服务繁忙");
        });
        View frame = page.findViewById(R.id.store_house_ptr_frame);
        pullUp(frame); // scrolls the grid to its end
        pullUp(frame);
        settle();
        pullUp(frame);
        settle();
        assertEquals(Arrays.asList("2", "2"), pages);

        server.stop();
        pullUp(frame);
        settle();
        assertFalse(visibleText(frame).contains("正在加载"));

        ActivityController<Needall_Activity> closed = Robolectric.buildActivity(Needall_Activity.class, page.getIntent()).setup();
        closed.destroy();
        assertFalse(EventBus.getDefault().isRegistered(closed.get()));
    }

    @Test
    public void shareTheNeedToThePlatformTapped() {
        Needall_Activity page = openNeedFromTab(need("城市夜景", 500, "1"));
        page.findViewById(R.id.share).performClick();
        // The size of Platform.SHARED is read before sharing, so the new share can be found at
        // that index.
        int before = Platform.SHARED.size();
        popupView(page).findViewById(R.id.lywx).performClick();
        AlertDialog edit = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        Platform.Shared shared = Platform.SHARED.get(before);
        assertEquals(Wechat.NAME, shared.platform);
        assertTrue(shared.params.getText().contains("我正在参加城市夜景拍照需求"));
    }

    /** The page's album entry, the picked picture, then publish on Fabu_Activity. */
    private void publishFromTheAlbum(Needall_Activity page) throws Exception {
        // On a need's page the album entry starts Newpic with type 2; the picked picture is a 4 by
        // 4 PNG under DCIM, and the publish tap submits it as an entry of that need.
        page.findViewById(R.id.lyxc).performClick();
        Intent next = started(page);
        assertEquals("2", next.getStringExtra("type"));
        Newpic_Activity pick = open(Newpic_Activity.class, next);
        ShadowActivity.IntentForResult album = shadowOf(pick).getNextStartedActivityForResult();
        shadowOf(pick).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture("DCIM/entry.png"))));
        Fabu_Activity fabu = open(Fabu_Activity.class, started(pick));
        fabu.findViewById(R.id.imgfb).performClick();
    }

    /**
     * The published entry must be stored under the need with its file uploaded, and a reopened
     * page must list it in the grid.
     */
    @Test
    public void takePartFromTheAlbumPublishesAnEntryThePageThenLists() throws Exception {
        Store.Need n = need("咖啡馆", 200, "1");
        Needall_Activity page = openNeedFromTab(n);
        publishFromTheAlbum(page);
        waitFor(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(1, n.entries.size());
        Store.Image entry = store.image(n.entries.get(0));
        assertEquals(me.id, entry.userId);
        assertTrue(store.files.containsKey(entry.key));
        Needall_Activity again = openNeed(page.getIntent());
        MultiColumnListView grid = again.findViewById(R.id.list);
        waitFor(() -> grid.getAdapter().getCount() == 1);
        assertEquals("提交照片【2】", text(again, R.id.tvbutton));
    }

    @Test
    public void thePagesOwnCameraAndAlbumResultsOpenThePublishScreenForTheNeed() throws Exception {
        Store.Need n = need("咖啡馆", 200, "1");
        Needall_Activity page = openNeedFromTab(n);
        // nothing on the page calls its getHeader(), so the camera's and album's results come straight in
        picture("header.jpg");
        // Request code 1 is the camera result, read from header.jpg in external storage; code 0 is
        // the album result, which carries the picked Uri as its data.
        page.onActivityResult(1, Activity.RESULT_OK, null);
        Intent camera = started(page);
        assertEquals(Fabu_Activity.class.getName(), camera.getComponent().getClassName());
        assertEquals(n.id, camera.getStringExtra("id"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "header.jpg").getPath(), camera.getStringExtra("url"));

        File file = picture("Pictures/a.png");
        page.onActivityResult(0, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        Intent album = started(page);
        assertEquals("2", album.getStringExtra("type"));
        Fabu_Activity fabu = open(Fabu_Activity.class, album);
        fabu.findViewById(R.id.imgfb).performClick();
        waitFor(() -> n.entries.size() == 1);
    }

    /**
     * A need whose deadline lies 60 before Store.now() shows the ended label and refuses the
     * submit button on the page, and the server still refuses a publish made through the
     * empty-list button. A need with entryLimit 1 that the user has already entered refuses with
     * the limit message.
     */
    @Test
    public void submittingIsRefusedWhenTheNeedEndedOrTheUserSentTheLimit() throws Exception {
        Store.Need ended = need("已过期", 100, "1");
        ended.deadline = Store.now() - 60;
        Store.Need full = need("已满", 100, "2");
        full.entryLimit = 1;
        store.addEntry(full.id, me.id, "http://example.test/1.png", "");

        Needall_Activity page = openNeedFromTab(ended);
        assertEquals("结束", text(page, R.id.time));
        page.findViewById(R.id.rlbtn).performClick();
        assertEquals("已经结束，不能提交照片了", ShadowToast.getTextOfLatestToast());
        // the empty list's own button still offers the album; the server refuses the entry
        page.findViewById(R.id.btnempty).performClick();
        publishFromTheAlbum(page);
        waitFor(() -> "需求已结束,不能提交照片了".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ended.entries.isEmpty());

        page = openNeedFromTab(full);
        assertEquals("提交照片", text(page, R.id.tvbutton));
        page.findViewById(R.id.rlbtn).performClick();
        assertEquals("上传图片数量超过最大限制", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLevelOneUserIsRefusedAtAnOrdinaryNeed() {
        // The user made in users() must be refused with the level message when submitting to a
        // type-1 need.
        Needall_Activity page = openNeedFromTab(need("咖啡馆", 200, "1"));
        page.findViewById(R.id.rlbtn).performClick();
        assertEquals("级别不够 请先参与挑战", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Only needs holding the user's entry or an invitation with status 1 are listed; the refused
     * invitation (status 2) and the untouched need are left out, giving two rows with the accepted
     * invitation first. Opening a row passes #需求 as the text extra.
     */
    @Test
    public void myNeedsListsTheNeedsTakenPartInAndOpensOne() {
        Store.Need sent = need("发过照片", 100, "1");
        store.addEntry(sent.id, me.id, "http://example.test/1.png", "");
        Store.Need accepted = need("接受邀请", 100, "1");
        store.addInvitation(accepted.id, me.id).status = "1";
        store.addInvitation(need("拒绝邀请", 100, "1").id, me.id).status = "2";
        need("没参加", 100, "1");

        Partake_Activity mine = open(Partake_Activity.class);
        ListView list = mine.findViewById(R.id.listview);
        waitFor(() -> rows(list).size() == 2);
        assertTrue(rows(list).get(0).startsWith("接受邀请\n#需求\n"));
        assertTrue(rows(list).get(1).startsWith("发过照片\n"));
        clickRow(list, 1);
        Needall_Activity page = openNeed(started(mine));
        assertEquals("#需求", page.getIntent().getStringExtra("text"));
        assertEquals("提交照片【2】", text(page, R.id.tvbutton));
    }

    private static String hint(ListView list, int row) {
        // Reads the first child of the full adapter's item at row, so row 0 gives the
        // pull-to-refresh header's label.
        return ((TextView) ((ViewGroup) list.getAdapter().getView(row, null, list)).getChildAt(0)).getText().toString();
    }

    /**
     * Ten needs the user took part in fill page one. Refused loads must keep asking for page 2, a
     * success reply with null data must empty the list on refresh, and after the server stops the
     * refresh header must return to its idle label.
     */
    @Test
    public void myNeedsRecoverFromRefusalsEmptyRepliesAndNetworkErrors() {
        for (int i = 1; i <= 10; i++) {
            store.addEntry(need("需求" + i, 100, "1").id, me.id, "http://example.test/" + i + ".png", "");
        }
        Partake_Activity mine = open(Partake_Activity.class);
        ListView list = mine.findViewById(R.id.listview);
        waitFor(() -> rows(list).size() == 10);
        List<String> pages = new CopyOnWriteArrayList<>();
        server.handle("UserNeedsList", true, (form, u) -> {
            pages.add(form.get("page"));
            throw new Refusal("服务繁忙");
        });
        loadMore(list);
        settle();
        loadMore(list);
        settle();
        assertEquals(Arrays.asList("2", "2"), pages);

        server.handle("UserNeedsList", true, (form, u) -> new ApiServer.Reply("1", "成功", null));
        pullDown(list);
        settle();
        assertTrue(rows(list).isEmpty());

        server.stop();
        pullDown(list);
        settle();
        assertEquals("下拉刷新", hint(list, 0));
    }

    /**
     * The official list shows only invite messages, newest first, each with accept and refuse
     * buttons. Accepting the first need's invitation sets its status to 1 and hides that row's
     * buttons, and refusing the second sets status 2 on an invitation the store may first have to
     * create. A reopened list must offer neither button on either row.
     */
    @Test
    public void officialInvitationsOpenTheNeedAndAreAcceptedOrRefused() {
        Store.Need a = need("城市夜景", 500, "1");
        Store.Need b = need("海边日出", 300, "1");
        store.addInvitation(a.id, me.id);
        // Making this message ten older puts the other invitation's message at the top of the
        // list.
        store.addMessage(me.id, "invite", "陈光邀请你参与需求:城市夜景", a.id).time -= 10;
        store.addMessage(me.id, "invite", "陈光邀请你参与需求:海边日出", b.id);
        store.addMessage(me.id, "praise", "周末赞了你的作品", "1");

        Notice_Activity notice = open(Notice_Activity.class);
        notice.findViewById(R.id.lygf).performClick();
        Message_activity messages = open(Message_activity.class, started(notice));
        ListView list = messages.findViewById(R.id.listview);
        waitFor(() -> rows(list).size() == 2);
        assertTrue(rows(list).get(0).startsWith("陈光邀请你参与需求:海边日出\n"));
        assertTrue(rows(list).get(0).endsWith("接受\n拒绝\n"));

        View row = row(list, 1);
        row.findViewById(R.id.jieshou).performClick();
        waitFor(() -> "1".equals(store.invitation(a.id, me.id).status));
        assertEquals(View.GONE, row.findViewById(R.id.lyinvite).getVisibility());
        row(list, 0).findViewById(R.id.jujue).performClick();
        waitFor(() -> store.invitation(b.id, me.id) != null && "2".equals(store.invitation(b.id, me.id).status));

        clickRow(list, 0);
        // The need page is started asynchronously after the tap, so waitForStarted polls for it.
        Needall_Activity page = openNeed(waitForStarted(messages));
        assertEquals(b.id, page.getIntent().getStringExtra("id"));
        assertEquals("海边日出", page.getIntent().getStringExtra("tittle"));
        assertEquals("300", text(page, R.id.price));

        Message_activity again = open(Message_activity.class, messages.getIntent());
        ListView list2 = again.findViewById(R.id.listview);
        waitFor(() -> rows(list2).size() == 2);
        assertFalse(rows(list2).get(0).contains("接受"));
        assertFalse(rows(list2).get(1).contains("接受"));
    }

    private ListView messages(String type) {
        return open(Message_activity.class, new Intent(context, Message_activity.class).putExtra("type", type)).findViewById(R.id.listview);
    }

    /**
     * Eleven invitations, each older than the one before, fill the first page. With the closed
     * port, both load more and accepting an invitation fail, and the accept dialog must close;
     * back online, load more must still fetch the eleventh message.
     */
    @Test
    public void messagesAskAgainForAPageANetworkErrorMissedAndAnAnswerCutOffEndsItsDialog() {
        Store.Need n = need("城市夜景", 500, "1");
        for (int i = 0; i < 11; i++) {
            store.addMessage(me.id, "invite", "陈光邀请你参与需求:城市夜景", n.id).time -= i;
        }
        ListView list = messages("1");
        waitFor(() -> rows(list).size() == 10);
        offline(true);
        loadMore(list);
        settle();
        row(list, 0).findViewById(R.id.jieshou).performClick();
        settle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        offline(false);
        loadMore(list);
        waitFor(() -> rows(list).size() == 11);
    }

    /**
     * A reply without a code keeps page 2 as the next request, a null reply ends paging with an
     * empty footer, and a new list whose first reply is null stays empty.
     */
    @Test
    public void messagesMayBeNoneOrEndWithAnEmptyPageAndAreAskedAgainAfterAReplyWithoutResult() {
        for (int i = 0; i < 10; i++) {
            store.addMessage(me.id, "praise", "周末赞了你的作品", "1");
        }
        ListView list = messages("2");
        waitFor(() -> rows(list).size() == 10);
        List<String> pages = new CopyOnWriteArrayList<>();
        server.handle("NewsList", true, (form, user) -> {
            pages.add(form.get("page"));
            return new ApiServer.Reply(null, "服务繁忙", null);
        });
        loadMore(list);
        settle();
        loadMore(list);
        settle();
        assertEquals(Arrays.asList("2", "2"), pages);
        server.handle("NewsList", true, (form, user) -> null);
        loadMore(list);
        settle();
        assertEquals("", visibleText(list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)));
        ListView none = messages("2");
        settle();
        assertEquals(0, rows(none).size());
    }

    /**
     * The social list keeps the praise and follow messages but not the invite, newest first, so
     * the follow message is row 0. Tapping the praise row opens the photo in Findall, and tapping
     * the follow row's avatar opens the follower's page with their uid.
     */
    @Test
    public void socialMessagesOpenThePhotoOrThePerson() {
        Store.User zhou = store.addUser("zhou@picpas.test", "123456", "周末");
        Store.Image photo = store.addImage(me.id, "http://example.test/1.png", "");
        Store.Message like = store.addMessage(me.id, "praise", "周末赞了你的作品", photo.id);
        like.fromUserId = zhou.id;
        like.time -= 10;
        store.addMessage(me.id, "follow", "陈光关注了你", "").fromUserId = chen.id;
        store.addMessage(me.id, "invite", "陈光邀请你参与需求", "1");

        Notice_Activity notice = open(Notice_Activity.class);
        notice.findViewById(R.id.lydt).performClick();
        Message_activity messages = open(Message_activity.class, started(notice));
        ListView list = messages.findViewById(R.id.listview);
        waitFor(() -> rows(list).size() == 2);
        assertTrue(rows(list).get(0).startsWith("陈光关注了你\n"));

        clickRow(list, 1);
        Intent open = started(messages);
        assertEquals(Findall_Activity.class.getName(), open.getComponent().getClassName());
        Findall_Activity shown = open(Findall_Activity.class, open);
        ListView photos = shown.findViewById(R.id.listview);
        waitFor(() -> rows(photos).size() > 0);
        assertTrue(rows(photos).get(0).startsWith("林\n"));
        row(list, 0).findViewById(R.id.mhead).performClick();
        Intent person = started(messages);
        assertEquals(Others_Ativity.class.getName(), person.getComponent().getClassName());
        assertEquals(chen.id, person.getStringExtra("uid"));
    }

    private Intent waitForStarted(Activity activity) {
        // A lambda cannot assign to a local variable, so the started intent is kept in a
        // one-element array.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = started(activity)) != null);
        return next[0];
    }

    /** The content of the popup window the activity shows last. */
    private static View popupView(Activity activity) {
        // The last name in the root list is taken as the newest window, which in the share test is
        // the popup.
        android.view.WindowManagerGlobal global = android.view.WindowManagerGlobal.getInstance();
        String[] names = global.getViewRootNames();
        return global.getRootView(names[names.length - 1]);
    }
}

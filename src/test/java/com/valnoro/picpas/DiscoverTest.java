/*
 * Tests for the discover tab in MainActivity and the screens it opens: the picture list
 * (Findall_Activity), the collection page (Picture_Activity), the photo detail
 * (Photoall_Activity), sharing and the image viewer. Each test first fills the store of the test
 * server that AppTest starts, then opens a screen, drives it with clicks or synthetic drags, and
 * checks either the views or what the server recorded in the store. Helpers waitFor and settle
 * from AppTest run the main looper until answers arrive, so most assertions come after one of
 * them. offline switches the picpas.server property, which AppTest set, between a closed port and
 * the server.
 */
package com.valnoro.picpas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valnoro.picpas.Find.Findall_Activity;
import com.valnoro.picpas.Find.Others_Ativity;
import com.valnoro.picpas.Find.Photoall_Activity;
import com.valnoro.picpas.Find.Picture_Activity;
import com.valnoro.picpas.Find.Share_Activity;
import com.valnoro.picpas.Utils.Utils;
import com.valnoro.picpas.sample.MultiColumnListView;
import com.valnoro.picpas.view.ImageListShowActivity;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.friends.Wechat;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import server.ApiServer;
import server.Store;

public class DiscoverTest extends AppTest {

    /** A user with n pictures, the last one newest. */
    private Store.User photographer(String email, String name, int n) {
        // Uses the same password as AppTest.loggedIn, so the photographer could log in like any
        // other test user.
        Store.User u = store.addUser(email, "123456", name);
        for (int i = 1; i <= n; i++) {
            // Picture i gets time 1700000000 + i, so later pictures are newer: for n = 5 the times
            // run 1700000001 to 1700000005. The tests below refer to these pictures as "1", "2", …
            // in the order they were added.
            store.addImage(u.id, server.url() + "/files/" + name + i + ".jpg", name + i).time = 1700000000L + i;
        }
        return u;
    }

    /** Points the app at a closed port (every request a network error) or back at the server. */
    private void offline(boolean off) {
        // Port 1 on the loopback address has nothing listening, so every request made while this
        // is set fails with a network error rather than getting a reply.
        System.setProperty("picpas.server", off ? "http://127.0.0.1:1" : server.url());
    }

    /**
     * Position 0 is the pull-to-refresh header, whose first child holds the 下拉刷新 text, and
     * position 1 is the discover header with the sections. A header position gives back the header
     * view itself, so tests can keep this view and wait for its texts to change.
     */
    private static View header(ListView list) {
        return list.getAdapter().getView(1, null, list);
    }

    /** A finger drag on the view from y0 to y1. */
    private void drag(View v, float y0, float y1) {
        // Sends one down, ten moves 10 ms apart and an up at 200 ms, all at x = 100 and
        // interpolated in y. For 10 to 600 the moves go to 69, 128, … 600 (steps of 59), which
        // pulls a list down to refresh; 400 to 0 pulls up to load more.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y0, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, y0 + (y1 - y0) * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, y1, 0));
    }

    @Test
    public void discoverTabShowsSectionsFollowsAndOpensLists() {
        // The logged-in user is added first and the photographer second, so their pictures are "1"
        // to "5" and both users' ids come from the store.
        Store.User me = loggedIn("me@picpas.test", "我");
        Store.User p = photographer("p@picpas.test", "山人", 5);
        // Picture 2 is the only one with a like, which puts it first in the fourth section below.
        store.image("2").likes.add(me.id);
        store.addCollection("湖光", "", "1", "3", "4", "5");
        MainActivity main = open(MainActivity.class);
        ListView lv = main.findViewById(R.id.lvfind);
        View head = header(lv);
        TextView name = head.findViewById(R.id.nameone);
        // Waits on the header's own TextView, which stays the same object, until the photographer
        // section has arrived; the album section is checked next and settle lets the remaining
        // requests finish.
        waitFor(() -> name.getText().toString().equals("山人"));
        waitFor(() -> ((TextView) head.findViewById(R.id.namethree)).getText().toString().equals("湖光"));
        settle();
        assertEquals("关注", ((TextView) head.findViewById(R.id.ftvgz)).getText().toString());
        head.findViewById(R.id.frlgz).performClick();
        waitFor(() -> store.follows(me.id, p.id));
        // Following records a message of type follow as the store's first message; the second
        // click on the same button unfollows.
        assertEquals("follow", store.messages.get(0).type);
        head.findViewById(R.id.frlgz).performClick();
        waitFor(() -> !store.follows(me.id, p.id));

        head.findViewById(R.id.oneimgtwo).performClick();
        Intent i = started(main);
        assertEquals(Findall_Activity.class.getName(), i.getComponent().getClassName());
        // The photographer section passes ids newest first and only four of the five pictures, 5
        // down to 2; the second tile sends ii "2".
        assertEquals("5,4,3,2", i.getStringExtra("ids"));
        assertEquals("2", i.getStringExtra("ii"));
        head.findViewById(R.id.threeone).performClick();
        i = started(main);
        assertEquals("2", i.getStringExtra("tittle"));
        // The album section keeps the collection's own order, 1,3,4,5, not newest first.
        assertEquals("1,3,4,5", i.getStringExtra("ids"));
        head.findViewById(R.id.fourone).performClick();
        // The fourth section puts the liked picture 2 first, then the rest newest first.
        assertEquals("2,5,4,3", started(main).getStringExtra("ids"));
        head.findViewById(R.id.headthree).performClick();
        i = started(main);
        assertEquals(Picture_Activity.class.getName(), i.getComponent().getClassName());
        // The album cover opens the collection page with id "1", the first collection added.
        assertEquals("1", i.getStringExtra("id"));

        // After a pull-down refresh the list rows 2 and 3, past both headers, show summaries of
        // the album and the photographer with their captions.
        drag(lv, 10, 600);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        String rows = visibleText(lv.getAdapter().getView(2, null, lv)) + visibleText(lv.getAdapter().getView(3, null, lv));
        assertTrue(rows, rows.contains("湖光\n精选专辑") && rows.contains("山人\n特色摄影师"));
    }

    @Test
    public void discoverListsEachSectionOnceHoweverOftenItRefreshes() {
        loggedIn("me@picpas.test", "我");
        photographer("p@picpas.test", "山人", 2);
        store.addCollection("湖光", "", "1", "2");
        // Opens the main screen with one photographer and one album, so exactly two section rows
        // are expected.
        ListView lv = open(MainActivity.class).findViewById(R.id.lvfind);
        waitFor(() -> ((TextView) header(lv).findViewById(R.id.namethree)).getText().toString().equals("湖光"));
        settle();
        for (int i = 0; i < 2; i++) {
            drag(lv, 10, 600);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            settle();
        }
        // Rows are counted as items less headers and footers. Two refreshes must leave the same
        // two rows and not append copies.
        assertEquals(2, lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2)); // the sections' timer
        settle();
        // The timer run by the two-minute idle must also leave the two rows as they were.
        assertEquals(2, lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount());
    }

    @Test
    public void discoverRefreshReloadsAfterARefusedSectionAndItsTimerRunsWithoutAnAlbum() {
        loggedIn("me@picpas.test", "我");
        // The first load finds no photographer and no album, so the sections come back empty.
        ListView lv = open(MainActivity.class).findViewById(R.id.lvfind); // no photographer nor album yet
        settle();
        photographer("p@picpas.test", "山人", 2);
        // A photographer is added after that empty load; the refresh must reload the sections and
        // fill the header.
        drag(lv, 10, 600);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TextView name = header(lv).findViewById(R.id.nameone);
        waitFor(() -> name.getText().toString().equals("山人"));
        View pullHeader = lv.getAdapter().getView(0, null, lv);
        // Once loading ends the pull header shows its resting text again.
        assertEquals("下拉刷新", ((TextView) ((ViewGroup) pullHeader).getChildAt(0)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        settle();
        // With no album, a tick of the sections' timer leaves the list with no rows.
        assertEquals(0, lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount());
    }

    @Test
    public void tappingTheDiscoverHeaderOutsideItsSectionsOpensNothing() {
        loggedIn("me@picpas.test", "我");
        // A saved message count of 1 makes the header show nearby pictures, so no button is left
        // under the tap below.
        Utils.saveMessagecount(context, 1); // nearby pictures shown: the header has no button left
        MainActivity main = open(MainActivity.class);
        // btn1 is clicked before the discover list is used.
        main.findViewById(R.id.btn1).performClick();
        ListView lv = main.findViewById(R.id.lvfind);
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Drops the screens started during set-up so that only a start caused by the tap would be
        // seen.
        shadowOf(main).clearNextStartedActivities();
        long t = SystemClock.uptimeMillis();
        // A tap at (50, 50) inside the header but outside any section; it must start no screen.
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(null, started(main));
    }

    @Test
    public void discoverSectionsStopRefreshingWhenStoppedAfterAPassingDialog() {
        loggedIn("me@picpas.test", "我");
        Store.User p = photographer("p@picpas.test", "山人", 2);
        store.addCollection("湖光", "", "1", "2");
        // The controller is kept so the test can drive the activity's lifecycle by hand.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        TextView name = header((ListView) controller.get().findViewById(R.id.lvfind)).findViewById(R.id.nameone);
        waitFor(() -> name.getText().toString().equals("山人"));
        settle();
        // A pause and resume, as when a dialog-style screen passes, must not leave the sections'
        // timer running twice or running after the stop.
        controller.pause().resume(); // a dialog-style screen came and went
        controller.pause().stop();
        // The name is changed in the store only, so it can only reach the header through a new
        // load.
        p.name = "山人二";
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        settle();
        // Three minutes of idling while stopped must not reload the sections, so the old name
        // stays.
        assertEquals("山人", name.getText().toString());
    }

    @Test
    public void discoverSectionsShowTwoPicturesSizedByTheirScale() {
        loggedIn("me@picpas.test", "我");
        photographer("p@picpas.test", "山人", 2);
        // Picture 2 is 6 wide and 9 high, a portrait, and as the newest it is the first tile of
        // the photographer section.
        store.image("2").width = 6;
        store.image("2").height = 9;
        store.addCollection("湖光", "", "1", "2");
        MainActivity main = open(MainActivity.class);
        ListView lv = main.findViewById(R.id.lvfind);
        View head = header(lv);
        waitFor(() -> ((TextView) head.findViewById(R.id.nameone)).getText().toString().equals("山人"));
        settle();
        for (int id : new int[] {R.id.oneimgtwo, R.id.threetwo, R.id.fourtwo}) {
            assertEquals(View.VISIBLE, head.findViewById(id).getVisibility());
        }
        ViewGroup.LayoutParams tile = head.findViewById(R.id.oneimgone).getLayoutParams();
        // The first tile's size follows the picture's 6:9 scale, so its height is greater than its
        // width.
        assertTrue(tile.width + "x" + tile.height, tile.height > tile.width);
        head.findViewById(R.id.oneimgtwo).performClick();
        // With only two pictures the section passes both, newest first.
        assertEquals("2,1", started(main).getStringExtra("ids"));

        drag(lv, 10, 600);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View row = lv.getAdapter().getView(3, null, lv);
        // Row 3 after the refresh is the photographer summary, and its second picture opens the
        // same list as the header tile.
        assertTrue(visibleText(row).contains("山人\n特色摄影师"));
        row.findViewById(R.id.findtwo).performClick();
        assertEquals("2,1", started(main).getStringExtra("ids"));
    }

    private Findall_Activity list(String tittle, String uid, String ids, String ii) {
        // uid, ids, ii and tittle choose what the list loads and where it opens; name is the title
        // shown.
        Intent i = new Intent(context, Findall_Activity.class).putExtra("uid", uid).putExtra("ids", ids)
                .putExtra("ii", ii).putExtra("name", "列表").putExtra("tittle", tittle);
        // Touch mode is set as it would be after a real tap, so the list opens scrolled to the
        // picture given by ii.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true); // the user tapped a picture
        Findall_Activity a = open(Findall_Activity.class, i);
        // An empty list still has its pull header and footer (2 items, see
        // aListTheServerSendsNoPicturesForIsEmpty), so more than 2 means at least one picture row
        // has arrived.
        waitFor(() -> ((ListView) a.findViewById(R.id.listview)).getAdapter().getCount() > 2);
        return a;
    }

    /** Item n of the list screen (after the pull header). */
    private static View row(Findall_Activity a, int n) {
        ListView lv = a.findViewById(R.id.listview);
        // n + 1 skips the pull header at position 0.
        return lv.getAdapter().getView(n + 1, null, lv);
    }

    /** Clicks the first view under root showing exactly this text (or its parent when it can't be clicked). */
    private static void click(View root, String text) {
        // Walks up from the text view to the first ancestor with a click listener. A missing text,
        // or no clickable ancestor, ends in an exception that fails the test.
        View v = findText(root, text);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    @Test
    public void userListOpensAtTappedPictureAndPages() {
        loggedIn("me@picpas.test", "我");
        // Twelve pictures are more than one page, so the list has to load a second page.
        photographer("p@picpas.test", "山人", 12);
        Findall_Activity a = list("1", "2", "12,11,10,9", "3");
        ListView lv = a.findViewById(R.id.listview);
        // The first page holds 10 rows, plus pull header and footer, which makes 12 items.
        assertEquals(12, lv.getAdapter().getCount());
        settle();
        // ii "3" opens the list scrolled so that position 3 is the first one visible.
        assertEquals(3, lv.getFirstVisiblePosition());
        assertEquals("山人", ((TextView) row(a, 0).findViewById(R.id.allname)).getText().toString());
        // Position 11 is the footer; its 查看更多 loads the last two pictures, so the count rises from
        // 12 to 14.
        click(lv.getAdapter().getView(11, null, lv), "查看更多");
        waitFor(() -> lv.getAdapter().getCount() == 14);
    }

    @Test
    public void aPageANetworkErrorMissedIsAskedForAgain() {
        loggedIn("me@picpas.test", "我");
        photographer("p@picpas.test", "山人", 12);
        Findall_Activity a = list("1", "2", "12,11,10,9", "3");
        ListView lv = a.findViewById(R.id.listview);
        settle();
        offline(true);
        // This page request fails because the app points at the closed port.
        click(lv.getAdapter().getView(11, null, lv), "查看更多");
        settle();
        offline(false);
        // Back online, the same footer must ask for the page it missed, or the count would not
        // reach 14.
        click(lv.getAdapter().getView(11, null, lv), "查看更多");
        waitFor(() -> lv.getAdapter().getCount() == 14);
    }

    @Test
    public void aListTheServerSendsNoPicturesForIsEmpty() {
        loggedIn("me@picpas.test", "我");
        // The server answers the popular-pictures request with no data.
        server.handle("PopularityImagesDetail", true, (form, user) -> null);
        Findall_Activity a = open(Findall_Activity.class, new Intent(context, Findall_Activity.class).putExtra("uid", "")
                .putExtra("ids", "").putExtra("tt", "new").putExtra("ii", "1").putExtra("name", "人气照片").putExtra("tittle", "3"));
        settle();
        // Only the pull header and the footer remain: 2 items and no picture rows.
        assertEquals(2, ((ListView) a.findViewById(R.id.listview)).getAdapter().getCount());
    }

    private View popup() {
        // The share panel is a PopupWindow, so its content is read from the latest popup the
        // application showed.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private void confirm(String title) {
        // The latest dialog must begin with the given title before its 确认 button is pressed.
        View d = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(visibleText(d).startsWith(title));
        click(d, "确认");
    }

    @Test
    public void likeCountsOncePerUserAndTellsTheOwner() {
        Store.User me = loggedIn("me@picpas.test", "我");
        Store.User p = photographer("p@picpas.test", "山人", 1);
        Store.Image img = store.image("1");
        // Another user has already liked picture 1, so the count starts at 1.
        img.likes.add(store.addUser("q@picpas.test", "123456", "路人").id);
        View r = row(list("1", p.id, "1", "1"), 0);
        TextView count = r.findViewById(R.id.allzan);
        assertEquals("1", count.getText().toString());
        r.findViewById(R.id.aimgzan).performClick();
        // The count changes as soon as the button is tapped, before the server has answered.
        assertEquals("2", count.getText().toString());
        waitFor(() -> img.likes.contains(me.id));
        assertEquals(2, img.likes.size());
        Store.Message m = store.messages.get(0);
        // The message goes to the owner, comes from the liker and links picture 1, in the form
        // type|to|from|link.
        assertEquals("praise|" + p.id + "|" + me.id + "|1", m.type + "|" + m.toUserId + "|" + m.fromUserId + "|" + m.link);
        r.findViewById(R.id.aimgzan).performClick();
        assertEquals("1", count.getText().toString());
        waitFor(() -> !img.likes.contains(me.id));
        assertEquals(1, img.likes.size());
        // Taking the like back drops the count to 1 and adds no second message.
        assertEquals(1, store.messages.size());
    }

    @Test
    public void tagsAreAddedLikedAndDeleted() {
        Store.User me = loggedIn("me@picpas.test", "我");
        Store.User p = photographer("p@picpas.test", "山人", 1);
        // One tag belongs to the photographer and one to the logged-in user, so each can be
        // checked for a different action.
        Store.Label theirs = store.addLabel("1", p.id, "光影");
        Store.Label mine = store.addLabel("1", me.id, "旧标签");
        Findall_Activity a = list("1", p.id, "1", "1");
        View r = row(a, 0);
        ((EditText) r.findViewById(R.id.allet)).setText("好看");
        r.findViewById(R.id.allbtn).performClick();
        // The new tag is the third in the store and sends the owner a tag message.
        waitFor(() -> store.labelsOf("1").size() == 3);
        Store.Label added = store.labelsOf("1").get(2);
        assertEquals("好看|" + me.id, added.content + "|" + added.userId);
        assertEquals("tag", store.messages.get(0).type);
        assertTrue(visibleText(row(a, 0)).contains("好看"));
        // A freshly loaded list shows the new tag followed by 1.
        assertTrue(visibleText(row(list("1", p.id, "1", "1"), 0)).contains("好看\n1"));
        click(row(a, 0), "光影");
        // Tapping someone else's tag likes it.
        waitFor(() -> theirs.likes.contains(me.id));
        click(row(a, 0), "旧标签");
        // Tapping one's own tag asks to delete it; after confirming it leaves both the store and
        // the row.
        confirm("确认将要删除标签");
        waitFor(() -> store.label(mine.id) == null);
        assertFalse(visibleText(row(a, 0)).contains("旧标签"));
    }

    @Test
    public void ownPictureIsDeletedAfterConfirm() {
        Store.User me = loggedIn("me@picpas.test", "我");
        // Both pictures belong to the logged-in user, so they are "1" and "2" and the share panel
        // offers 删除.
        store.addImage(me.id, server.url() + "/files/a.jpg", "a");
        store.addImage(me.id, server.url() + "/files/b.jpg", "b");
        Findall_Activity a = list("5", me.id, "1,2", "1");
        // Row 1 is picture 2, the one to delete.
        row(a, 1).findViewById(R.id.imgshare).performClick();
        View pop = popup();
        assertEquals("删除", ((TextView) pop.findViewById(R.id.tvdelete)).getText().toString());
        pop.findViewById(R.id.lydelete).performClick();
        confirm("确定要删除这张照片吗？");
        waitFor(() -> "图片删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, store.image("2"));
        ListView lv = a.findViewById(R.id.listview);
        // One picture row is left, plus pull header and footer, giving 3 items, and that row still
        // shows its author.
        assertEquals(3, lv.getAdapter().getCount());
        assertTrue(((TextView) row(a, 0).findViewById(R.id.allname)).getText().length() > 0);
    }

    @Test
    public void theRowDeletedIsTheOneWhoseSharePanelWasOpened() {
        Store.User me = loggedIn("me@picpas.test", "我");
        store.addImage(me.id, server.url() + "/files/a.jpg", "a");
        store.addImage(me.id, server.url() + "/files/b.jpg", "b");
        store.addLabel("1", me.id, "湖边");
        Findall_Activity a = list("5", me.id, "1,2", "1");
        row(a, 1).findViewById(R.id.imgshare).performClick();
        // Drawing row 0 between opening row 1's panel and deleting checks that the delete still
        // targets row 1.
        row(a, 0); // the list draws the first row, with its tag, again
        popup().findViewById(R.id.lydelete).performClick();
        confirm("确定要删除这张照片吗？");
        waitFor(() -> "图片删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, store.image("2"));
        // The picture left, with its tag, is still shown after the delete.
        assertTrue(visibleText(row(a, 0)).contains("湖边"));
    }

    @Test
    public void pictureSharesAndOpensItsAuthorAndViewer() {
        loggedIn("me@picpas.test", "我");
        Store.User p = photographer("p@picpas.test", "山人", 1);
        store.addLabel("1", p.id, "光影");
        // Platform.SHARED is static and keeps shares across tests, so it is cleared before this
        // test counts them.
        Platform.SHARED.clear();
        Findall_Activity a = list("1", p.id, "1", "1");
        View r = row(a, 0);
        r.findViewById(R.id.imgshare).performClick();
        View pop = popup();
        // For someone else's picture the panel offers 举报 instead of 删除.
        assertEquals("举报", ((TextView) pop.findViewById(R.id.tvdelete)).getText().toString());
        pop.findViewById(R.id.lywx).performClick();
        // The share screen only shares once it is opened with the intent the panel started.
        open(Share_Activity.class, started(a));
        waitFor(() -> Platform.SHARED.size() == 1);
        Platform.ShareParams shared = Platform.SHARED.get(0).params;
        assertEquals(Wechat.NAME, Platform.SHARED.get(0).platform);
        assertEquals(store.image("1").url, shared.getImageUrl());
        // The shared text carries the author's name and the picture's tag.
        assertTrue(shared.getText(), shared.getText().contains("山人的摄影作品《光影》"));

        r.findViewById(R.id.minehead).performClick();
        Intent author = started(a);
        // The avatar opens the author's page with their uid.
        assertEquals(Others_Ativity.class.getName() + p.id, author.getComponent().getClassName() + author.getStringExtra("uid"));
        r.findViewById(R.id.allimg).performClick();
        ImageListShowActivity viewer = open(ImageListShowActivity.class, started(a));
        // The viewer's pager is the first child of the content view and holds the one picture
        // passed in image_urls.
        ViewPager pager = (ViewPager) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals(store.image("1").url, viewer.getIntent().getStringArrayListExtra("image_urls").get(0));
    }

    @Test
    public void addShowsNearbyPicturesOnceTheLocationIsKnown() {
        loggedIn("me@picpas.test", "我");
        photographer("p@picpas.test", "山人", 5);
        for (int i = 1; i <= 5; i++) {
            // Latitudes run from 30.26 to 30.30; only picture 3 has a longitude far from 120.15.
            store.image("" + i).lat = "" + (30.25 + i * 0.01);
            store.image("" + i).lng = i == 3 ? "116.40" : "120.15";
        }
        store.addCollection("湖光", "", "1", "2", "3", "4");
        MainActivity main = open(MainActivity.class);
        ListView lv = main.findViewById(R.id.lvfind);
        View head = header(lv);
        waitFor(() -> ((TextView) head.findViewById(R.id.nameone)).getText().length() > 0);
        head.findViewById(R.id.btnadd).performClick();
        // The button hides itself and the header title changes at once, before any location is
        // known.
        assertEquals(View.GONE, head.findViewById(R.id.btnadd).getVisibility());
        assertEquals("附近的照片", ((TextView) head.findViewById(R.id.tvadd)).getText().toString());
        // With no saved location the app shows a toast instead of loading.
        waitFor(() -> "无法获取您的位置".equals(ShadowToast.getTextOfLatestToast()));

        Utils.saveLatitude(context, "30.25");
        Utils.savelongitude(context, "120.15");
        drag(lv, 10, 600);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle();
        head.findViewById(R.id.twothree).performClick();
        Intent near = started(main);
        // Picture 3 is left out as too far away; the others come in order 1,2,4,5, which is also
        // their order of distance from 30.25, 120.15. tittle "6" marks a nearby list and the
        // location goes along as lng and lag.
        assertEquals("6|1,2,4,5|3|120.15|30.25", near.getStringExtra("tittle") + "|" + near.getStringExtra("ids") + "|"
                + near.getStringExtra("ii") + "|" + near.getStringExtra("lng") + "|" + near.getStringExtra("lag"));
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        Findall_Activity a = open(Findall_Activity.class, near);
        // Four picture rows plus pull header and footer make 6 items.
        waitFor(() -> ((ListView) a.findViewById(R.id.listview)).getAdapter().getCount() == 6);
    }

    private static String likes(Findall_Activity a, int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Joins the like counts of the first n rows, each followed by a space.
            b.append(((TextView) row(a, i).findViewById(R.id.allzan)).getText()).append(' ');
        }
        return b.toString();
    }

    @Test
    public void collectionAndPopularListsHoldTheirPictures() {
        Store.User me = loggedIn("me@picpas.test", "我");
        photographer("p@picpas.test", "山人", 3);
        String q = store.addUser("q@picpas.test", "123456", "路人").id;
        // Picture 2 has two likes, picture 3 has one and picture 1 has none.
        store.image("2").likes.addAll(java.util.List.of(q, me.id));
        store.image("3").likes.add(q);
        store.addCollection("湖光", "", "3", "1");
        // tittle "2" with uid "1" lists collection 1 in its own order 3, then 1, giving like
        // counts 1 and 0.
        assertEquals("1 0 ", likes(list("2", "1", "", "1"), 2));
        // tittle "3" lists popular pictures, most liked first: 2, 3, 1.
        assertEquals("2 1 0 ", likes(list("3", "", "", "1"), 3));
    }

    @Test
    public void collectionPagesItsPicturesAndFollowsItsAuthors() {
        Store.User me = loggedIn("me@picpas.test", "我");
        Store.User p = photographer("p@picpas.test", "山人", 8);
        photographer("q@picpas.test", "水人", 4);
        // Eight of the pictures are by the first photographer and four by the second, so the
        // collection has 12 pictures by 2 authors.
        store.addCollection("湖光", "", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12");
        Picture_Activity a = open(Picture_Activity.class,
                new Intent(context, Picture_Activity.class).putExtra("id", "1").putExtra("name", "湖光"));
        MultiColumnListView grid = a.findViewById(R.id.list);
        View head = grid.getChildAt(0);
        waitFor(() -> ((TextView) head.findViewById(R.id.tone)).getText().toString().equals("12"));
        assertEquals("2", ((TextView) head.findViewById(R.id.ttwo)).getText().toString());
        // The grid's first page holds 10 pictures.
        assertEquals(10, grid.getAdapter().getCount());
        grid.scrollTo(0, 100000);
        // Scrolled to the bottom, a pull up from 400 to 0 loads the last 2 pictures.
        drag(a.findViewById(R.id.store_house_ptr_frame), 400, 0);
        waitFor(() -> grid.getAdapter().getCount() == 12);
        grid.getChildAt(3).performClick();
        Intent i = started(a);
        // A grid picture opens the list with tittle "2", the collection id as uid, ii "3" and all
        // twelve ids in collection order.
        assertEquals("2|1|3|1,2,3,4,5,6,7,8,9,10,11,12", i.getStringExtra("tittle") + "|" + i.getStringExtra("uid") + "|"
                + i.getStringExtra("ii") + "|" + i.getStringExtra("ids"));

        // The second tab lists the collection's authors; the first author row is at position 2.
        head.findViewById(R.id.ltwo).performClick();
        ListView lv = a.findViewById(R.id.lvmine);
        waitFor(() -> lv.getAdapter().getCount() == 5);
        View row = lv.getAdapter().getView(2, null, lv);
        TextView follow = row.findViewById(R.id.gztv);
        assertEquals("山人|关注", ((TextView) row.findViewById(R.id.gzname)).getText() + "|" + follow.getText());
        row.findViewById(R.id.rlgz).performClick();
        // The follow text switches as soon as the button is tapped, before the server has
        // answered.
        assertEquals("取消关注", follow.getText().toString());
        waitFor(() -> store.follows(me.id, p.id));
    }

    @Test
    public void collectionPageRecoversFromRepliesWithoutResultDataCoverOrListAndFromNetworkErrors() {
        loggedIn("me@picpas.test", "我");
        photographer("p@picpas.test", "山人", 12);
        store.addCollection("湖光", "", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12");
        Picture_Activity a = open(Picture_Activity.class,
                new Intent(context, Picture_Activity.class).putExtra("id", "1").putExtra("name", "湖光"));
        MultiColumnListView grid = a.findViewById(R.id.list);
        waitFor(() -> grid.getAdapter().getCount() == 10);
        List<String> pages = new CopyOnWriteArrayList<>();
        // Each page request is recorded and answered with an error message and no result.
        server.handle("GreatestHitsMore", true, (form, u) -> {
            pages.add(form.get("page"));
            return new ApiServer.Reply(null, "服务繁忙", null);
        });
        grid.scrollTo(0, 100000);
        for (int i = 0; i < 2; i++) {
            drag(a.findViewById(R.id.store_house_ptr_frame), 400, 0);
            settle();
        }
        // Both pulls ask for page 2, so a failed page is asked for again rather than skipped.
        assertEquals(Arrays.asList("2", "2"), pages);
        assertEquals("服务繁忙", ShadowToast.getTextOfLatestToast());
        JsonObject data = new JsonObject();
        // A reply with empty data has no cover and no list; refreshing from the top with it leaves
        // the grid empty.
        server.handle("GreatestHitsMore", true, (form, u) -> data);
        grid.scrollTo(0, 0);
        drag(a.findViewById(R.id.store_house_ptr_frame), 10, 600);
        settle();
        assertEquals(0, grid.getAdapter().getCount());
        View head = grid.getChildAt(0);
        // A reply with a result but no data: the loading dialog must close and a format error
        // toast must show.
        server.handle("GreatestHitsMore", true, (form, u) -> new ApiServer.Reply("1", "成功", null));
        head.findViewById(R.id.ltwo).performClick();
        settle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("数据格式异常", ShadowToast.getTextOfLatestToast());

        server.handle("GreatestHitsMore", true, (form, u) -> data);
        ListView lv = a.findViewById(R.id.lvmine);
        drag(lv, 10, 600);
        settle();
        // Refreshing the authors tab with empty data leaves 4 items.
        assertEquals(4, lv.getAdapter().getCount());

        // Once the server is stopped every request fails, and the pull header must still return to
        // its resting text.
        server.stop();
        drag(lv, 10, 600);
        settle();
        assertEquals("下拉刷新", ((TextView) ((ViewGroup) lv.getAdapter().getView(0, null, lv)).getChildAt(0)).getText().toString());
    }

    @Test
    public void photoDetailShowsPictureAuthorAndTags() {
        loggedIn("me@picpas.test", "我");
        Store.User p = photographer("p@picpas.test", "山人", 1);
        store.addLabel("1", p.id, "光影");
        Photoall_Activity a = open(Photoall_Activity.class, new Intent(context, Photoall_Activity.class).putExtra("id", "1"));
        ListView lv = a.findViewById(R.id.listview);
        // One detail row plus pull header and footer makes 3 items.
        waitFor(() -> lv.getAdapter().getCount() == 3);
        String text = visibleText(lv.getAdapter().getView(1, null, lv));
        // The row begins with the author's name and shows the tag followed by its count 0.
        assertTrue(text, text.startsWith("山人\n") && text.contains("光影\n0"));
    }

    @Test
    public void photoDetailTagsAPictureWithoutTagsAndShowsNothingForAReplyWithoutPictures() {
        loggedIn("me@picpas.test", "我");
        photographer("p@picpas.test", "山人", 1);
        Intent intent = new Intent(context, Photoall_Activity.class).putExtra("id", "1");
        ListView lv = open(Photoall_Activity.class, intent).findViewById(R.id.listview);
        waitFor(() -> lv.getAdapter().getCount() == 3);
        View row = lv.getAdapter().getView(1, null, lv);
        ((EditText) row.findViewById(R.id.allet)).setText("晨光");
        row.findViewById(R.id.allbtn).performClick();
        // A picture without tags shows the new tag with count 1 right after the tap, as the only
        // text in the tag layout.
        assertEquals("晨光\n1\n", visibleText(row.findViewById(R.id.mFlowLayout)));

        // Later detail requests get data with no picture, so the reopened screen has only its
        // header and footer.
        server.handle("ImageDetail", true, (form, u) -> new JsonObject());
        ListView empty = open(Photoall_Activity.class, intent).findViewById(R.id.listview);
        settle();
        assertEquals(2, empty.getAdapter().getCount());
    }
}

/*
 * Drives the search screen and the following feed in MainActivity against the local server, whose
 * data is kept in `store`. Each test first calls people() to log in `me` and create the user
 * `lin`, then adds pictures through picture(), which gives each new picture a later timestamp than
 * the one before. Tests act on the list through row, footer, count and layout, and on popups, tag
 * chips and confirm dialogs through the helpers at the end. Server failures are produced in two
 * ways: setting the "picpas.server" property to an unreachable address makes the next request
 * fail, and server.handle replaces one endpoint's reply.
 */
package com.valnoro.picpas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valnoro.picpas.Utils.Utils;
import com.valnoro.picpas.Find.Findall_Activity;
import com.valnoro.picpas.Find.Needall_Activity;
import com.valnoro.picpas.Find.Notice_Activity;
import com.valnoro.picpas.Find.Others_Ativity;
import com.valnoro.picpas.Find.Search_activity;
import com.valnoro.picpas.Find.Share_Activity;
import com.valnoro.picpas.view.ImageListShowActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.friends.Wechat;
import server.ApiServer;
import server.Store;

/** Search (Search_activity, SearchList) and the following feed (Concern_Fragment, ConcernList). */
public class SearchFeedTest extends AppTest {

    /**
     * Both fields are set by people(). Every test calls it before it uses them.
     */
    private Store.User me;
    private Store.User lin;

    private void people() {
        me = loggedIn("me@picpas.test", "小周");
        lin = store.addUser("lin@picpas.test", "123456", "林摄影");
    }

    /** A picture of the user, a day newer than the last one added. */
    private Store.Image picture(Store.User owner, String title) {
        // The file name is taken from store.images.size() before the image is added, and the time
        // from the size after it is added. On an empty store the first picture gets "p0.jpg" and
        // time 1_600_000_000 + 86400 × 1 = 1_600_086_400. Each later picture is one day newer.
        Store.Image i = store.addImage(owner.id, server.url() + "/files/p" + store.images.size() + ".jpg", title);
        i.time = 1_600_000_000L + 86400L * store.images.size();
        return i;
    }

    /**
     * Reads the date text of adapter row p. The feed tests compare it with Utils.getStandardDate
     * applied to an image's time.
     */
    private static String date(ListView lv, int p) {
        return ((TextView) row(lv, p).findViewById(R.id.alltime)).getText().toString();
    }

    // search

    /** Opens search, on the people tab (摄影师) when asked, and searches the keyword with the enter key. */
    private Search_activity search(boolean people, String keyword) {
        Search_activity a = open(Search_activity.class);
        if (people) {
            // The people tab is chosen before the keyword is typed, so the enter key searches in
            // that tab.
            a.findViewById(R.id.tvtwo).performClick();
        }
        EditText et = a.findViewById(R.id.etsearch);
        et.setText(keyword);
        // Only an ACTION_DOWN enter event is sent. That single event is what starts the search.
        et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        return a;
    }

    @Test
    public void searchFindsPicturesByKeywordPageByPage() {
        people();
        // Eleven pictures match "日落" and one ("山") does not. The entry's empty title and older
        // time make it reachable only through its need's title.
        Store.Need need = store.addNeed(lin.id, "城市夜景", "拍夜景", 50, "1");
        for (int i = 0; i < 11; i++) {
            picture(lin, "海边日落" + i);
        }
        store.addEntry(need.id, lin.id, server.url() + "/files/n.jpg", "").time = 1_500_000_000L;
        picture(lin, "山");
        ListView lv = search(false, "日落").findViewById(R.id.lvsearch);
        // The first page holds ten rows. With eleven matches, the footer still offers "查看更多", and
        // one tap loads the eleventh row and empties the footer text.
        waitFor(() -> count(lv) == 10);
        View first = row(lv, 0);
        assertTrue(visibleText(first).contains("林摄影"));
        assertEquals("查看更多\n", visibleText(footer(lv)));
        footer(lv).performClick();
        waitFor(() -> count(lv) == 11);
        assertEquals("", visibleText(footer(lv)));

        ListView lv2 = search(false, "夜景").findViewById(R.id.lvsearch);
        waitFor(() -> count(lv2) == 1);
        // The row found through the need shows the need's title after the "参与的需求/" prefix.
        assertTrue(visibleText(row(lv2, 0)).contains("参与的需求/城市夜景"));
    }

    @Test
    public void emptyKeywordIsRefusedBeforeAnyRequest() {
        people();
        // Any request would now go to an unreachable port. The empty keyword must be refused by a
        // toast before a request is sent, and the list stays empty.
        System.setProperty("picpas.server", "http://127.0.0.1:1");
        ListView lv = search(false, "").findViewById(R.id.lvsearch);
        settle();
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertEquals(0, count(lv));
    }

    @Test
    public void searchPeopleThenFollowAndOpenThem() {
        people();
        Store.Image p = picture(lin, "");
        picture(lin, "");
        Search_activity a = search(true, "林");
        ListView lv = a.findViewById(R.id.searchlv);
        waitFor(() -> count(lv) == 1);
        View row = row(lv, 0);
        TextView follow = row.findViewById(R.id.tvgz);
        assertEquals("关注", follow.getText().toString());
        row.findViewById(R.id.btnfind).performClick();
        // The follow is checked in the store before the button text, so the text is only asserted
        // after the server has applied the change.
        waitFor(() -> store.follows(me.id, lin.id));
        assertEquals("取消关注", follow.getText().toString());

        row.findViewById(R.id.findtwo).performClick();
        Intent pics = started(a);
        assertEquals(Findall_Activity.class.getName(), pics.getComponent().getClassName());
        assertEquals(lin.id, pics.getStringExtra("uid"));
        // "ids" lists the user's picture ids newest first, separated by commas. If p has id "3",
        // the second picture is "4", so the expected value is "4,3".
        assertEquals((Integer.parseInt(p.id) + 1) + "," + p.id, pics.getStringExtra("ids"));
        row.findViewById(R.id.ahead).performClick();
        assertEquals(Others_Ativity.class.getName(), started(a).getComponent().getClassName());
    }

    @Test
    public void peopleRowsShowOnlyTheirOwnPicturesInReusedViews() {
        people();
        picture(lin, "");
        picture(lin, "");
        // "林二" matches "林" but has no pictures. Their row is the one whose picture strip is
        // hidden.
        store.addUser("lin2@picpas.test", "123456", "林二");
        ListView lv = search(true, "林").findViewById(R.id.searchlv);
        waitFor(() -> count(lv) == 2);
        assertEquals(View.GONE, row(lv, 0).findViewById(R.id.findthree).getVisibility());
        View empty = row(lv, 1);
        assertEquals(View.GONE, empty.findViewById(R.id.lyly).getVisibility());
        // Asks the adapter to rebind the first data row into the view that held the empty row. The
        // strip and its second picture must become visible again, so visibility left from an
        // earlier binding is reset.
        View reused = lv.getAdapter().getView(lv.getHeaderViewsCount(), empty, lv);
        assertEquals(View.VISIBLE, reused.findViewById(R.id.lyly).getVisibility());
        assertEquals(View.VISIBLE, reused.findViewById(R.id.findtwo).getVisibility());
    }

    @Test
    public void searchResultLikeAndTags() {
        people();
        Store.Image p = picture(lin, "日落");
        // One tag belongs to the author and one to `me`. Tapping the author's tag likes it, while
        // tapping `me`'s own tag asks to delete it.
        Store.Label theirs = store.addLabel(p.id, lin.id, "好看");
        Store.Label mine = store.addLabel(p.id, me.id, "金色");
        Search_activity a = search(false, "日落");
        ListView lv = a.findViewById(R.id.lvsearch);
        waitFor(() -> count(lv) == 1);

        row(lv, 0).findViewById(R.id.lyzan).performClick();
        waitFor(() -> p.likes.contains(me.id));
        settle();
        assertEquals("1", ((TextView) row(lv, 0).findViewById(R.id.allzan)).getText().toString());
        Dialog loading = ShadowDialog.getLatestDialog();
        // After the like reply, no loading dialog may still be showing.
        assertFalse(loading != null && loading.isShowing());

        label(row(lv, 0), "好看").performClick();
        waitFor(() -> theirs.likes.contains(me.id));

        EditText et = row(lv, 0).findViewById(R.id.allet);
        et.setText("晚霞");
        row(lv, 0).findViewById(R.id.allbtn).performClick();
        // Three labels: the two added above plus the newly typed "晚霞".
        waitFor(() -> store.labelsOf(p.id).size() == 3);
        assertNotNull(label(row(lv, 0), "晚霞"));

        label(row(lv, 0), "金色").performClick();
        confirm();
        waitFor(() -> store.label(mine.id) == null);
        assertNull(label(row(lv, 0), "金色"));
    }

    @Test
    public void searchResultSaysWhyALikeAnsweredWithoutAResultFailed() {
        people();
        picture(lin, "日落");
        Search_activity a = search(false, "日落");
        ListView lv = a.findViewById(R.id.lvsearch);
        waitFor(() -> count(lv) == 1);
        // The like endpoint now answers with a message and no result. The test passes only once
        // that message has been shown as a toast.
        server.handle("HitLike", true, (form, user) -> new ApiServer.Reply(null, "点赞暂停", null));
        row(lv, 0).findViewById(R.id.lyzan).performClick();
        waitFor(() -> ShadowToast.showedToast("点赞暂停"));
    }

    @Test
    public void searchResultOpensNeedShareAndViewer() {
        people();
        Store.Need need = store.addNeed(lin.id, "城市夜景", "拍夜景", 50, "1");
        Store.Image p = store.addEntry(need.id, lin.id, server.url() + "/files/n.jpg", "夜色");
        Search_activity a = search(false, "夜色");
        ListView lv = a.findViewById(R.id.lvsearch);
        waitFor(() -> count(lv) == 1);

        row(lv, 0).findViewById(R.id.alltext).performClick();
        // A one-element array lets the polling lambda keep the intent it found. The need screen
        // opens only after a request, so the intent is polled for, while the viewer below starts
        // at once.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = started(a)) != null);
        assertEquals(Needall_Activity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(need.id, next[0].getStringExtra("id"));
        // The need's title and the fixed text "#需求" are passed as "tittle" and "text".
        assertEquals("城市夜景|#需求", next[0].getStringExtra("tittle") + "|" + next[0].getStringExtra("text"));

        row(lv, 0).findViewById(R.id.allimg).performClick();
        Intent viewer = started(a);
        assertEquals(ImageListShowActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(p.url, viewer.getStringArrayListExtra("image_urls").get(0));

        assertShares(a, row(lv, 0), p);
    }

    @Test
    public void searchResultOwnPictureIsDeletedAfterConfirm() {
        people();
        Store.Image p = picture(me, "日落");
        Search_activity a = search(false, "日落");
        ListView lv = a.findViewById(R.id.lvsearch);
        waitFor(() -> count(lv) == 1);
        row(lv, 0).findViewById(R.id.imgshare).performClick();
        // For the user's own picture, the popup's action reads "删除". For someone else's picture it
        // reads "举报", as the report test shows.
        View pop = popup().getContentView();
        assertEquals("删除", ((TextView) pop.findViewById(R.id.tvdelete)).getText().toString());
        pop.findViewById(R.id.lydelete).performClick();
        assertTrue(visibleText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("确定要删除这张照片吗？"));
        confirm();
        waitFor(() -> store.image(p.id) == null);
        settle();
        assertEquals("图片删除成功", ShadowToast.getTextOfLatestToast());
        // The deleted picture is also removed from the list, leaving no data rows.
        assertEquals(0, count(lv));
    }

    // following feed

    private MainActivity feed() {
        // btn2 is the tab that holds the following feed. Each call opens a new MainActivity, so it
        // sends a fresh first-page request.
        MainActivity main = open(MainActivity.class);
        main.findViewById(R.id.btn2).performClick();
        return main;
    }

    @Test
    public void feedShowsFollowedPeoplesPicturesNewestFirstPageByPage() {
        people();
        Store.User other = store.addUser("wu@picpas.test", "123456", "吴");
        store.follow(me.id, lin.id);
        for (int i = 0; i < 11; i++) {
            picture(lin, "图" + i);
        }
        // The "吴" picture is excluded because `me` does not follow 吴. `me`'s own picture is
        // excluded because `me` does not follow themself.
        picture(other, "不该出现");
        picture(me, "我自己的");
        MainActivity main = feed();
        ListView lv = main.findViewById(R.id.lvconcern);
        waitFor(() -> count(lv) == 10);
        assertTrue(visibleText(row(lv, 0)).contains("林摄影"));
        // store.images.get(10) is the last of lin's eleven pictures, so it is the newest one that
        // may appear. After the footer tap, the oldest, get(0), must be row 10.
        assertEquals(Utils.getStandardDate("" + store.images.get(10).time), date(lv, 0));
        footer(lv).performClick();
        waitFor(() -> count(lv) == 11);
        assertEquals(Utils.getStandardDate("" + store.images.get(0).time), date(lv, 10));
    }

    @Test
    public void feedRecoversFromAFailedLoadMoreAndAnEmptyOrUnreadableReply() {
        people();
        store.follow(me.id, lin.id);
        for (int i = 0; i < 11; i++) {
            picture(lin, "图" + i);
        }
        ListView lv = feed().findViewById(R.id.lvconcern);
        waitFor(() -> count(lv) == 10);
        System.setProperty("picpas.server", "http://127.0.0.1:1"); // the next request fails
        footer(lv).performClick();
        settle();
        // After the failed load, the footer's first child must read "查看更多" again, so the user can
        // retry the load.
        assertEquals("查看更多", ((TextView) ((ViewGroup) footer(lv)).getChildAt(0)).getText().toString());
        System.setProperty("picpas.server", server.url());
        footer(lv).performClick();
        waitFor(() -> count(lv) == 11);

        // A reply with a message and no result must be shown as a toast. The next handler returns
        // null, which the empty-reply case below relies on, and the list must end up with no rows.
        server.handle("ConcernList", true, (form, user) -> new ApiServer.Reply(null, "服务器繁忙", null));
        feed();
        settle();
        assertTrue(ShadowToast.showedToast("服务器繁忙"));
        server.handle("ConcernList", true, (form, user) -> null);
        ListView empty = feed().findViewById(R.id.lvconcern);
        settle();
        // Forces a layout so that count() reflects what the adapter now holds.
        layout(empty);
        assertEquals(0, count(empty));
    }

    @Test
    public void feedLikeTagsAndDeleteTagWithConfirm() {
        people();
        store.follow(me.id, lin.id);
        Store.Image p = picture(lin, "");
        Store.Label mine = store.addLabel(p.id, me.id, "金色");
        MainActivity main = feed();
        ListView lv = main.findViewById(R.id.lvconcern);
        waitFor(() -> count(lv) == 1);

        View r = row(lv, 0);
        TextView zan = r.findViewById(R.id.allzan);
        zan.performClick();
        // The like animation starts on the tap itself, before the server has answered.
        assertNotNull(r.findViewById(R.id.aimgzan).getAnimation());
        waitFor(() -> p.likes.contains(me.id));
        assertEquals("1", zan.getText().toString());

        EditText et = row(lv, 0).findViewById(R.id.allet);
        et.setText("晚霞");
        row(lv, 0).findViewById(R.id.allbtn).performClick();
        waitFor(() -> store.labelsOf(p.id).size() == 2);

        label(row(lv, 0), "金色").performClick();
        confirm();
        waitFor(() -> store.label(mine.id) == null);
        assertNull(label(row(lv, 0), "金色"));
    }

    @Test
    public void feedReportConfirmsThenToastsWithoutServer() {
        people();
        store.follow(me.id, lin.id);
        picture(lin, "");
        MainActivity main = feed();
        ListView lv = main.findViewById(R.id.lvconcern);
        waitFor(() -> count(lv) == 1);
        settle();
        row(lv, 0).findViewById(R.id.imgshare).performClick();
        View pop = popup().getContentView();
        assertEquals("举报", ((TextView) pop.findViewById(R.id.tvdelete)).getText().toString());
        pop.findViewById(R.id.lydelete).performClick();
        assertTrue(visibleText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("确定要举报这张照片吗？"));
        System.setProperty("picpas.server", "http://127.0.0.1:1"); // a request now would end in an error toast
        confirm();
        settle();
        // "已举报" is still the latest toast, so no error toast from a request followed the
        // confirmation.
        assertEquals("已举报", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedDeletesMyOwnPictureAfterConfirm() {
        people();
        store.follow(me.id, lin.id);
        // The user's own picture is added after lin's, so it is newer and comes first. That is why
        // row 0 carries the "删除" action.
        store.follow(me.id, me.id); // the feed then holds my own pictures too
        picture(lin, "");
        Store.Image mine = picture(me, "");
        ListView lv = feed().findViewById(R.id.lvconcern);
        waitFor(() -> count(lv) == 2);
        row(lv, 0).findViewById(R.id.imgshare).performClick();
        View pop = popup().getContentView();
        assertEquals("删除", ((TextView) pop.findViewById(R.id.tvdelete)).getText().toString());
        pop.findViewById(R.id.lydelete).performClick();
        assertTrue(visibleText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("确定要删除这张照片吗？"));
        confirm();
        waitFor(() -> count(lv) == 1);
        assertNull(store.image(mine.id));
        assertEquals("图片删除成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedSharesPictureToThePlatformTapped() {
        people();
        store.follow(me.id, lin.id);
        Store.Image p = picture(lin, "");
        store.addLabel(p.id, lin.id, "日落");
        MainActivity main = feed();
        ListView lv = main.findViewById(R.id.lvconcern);
        waitFor(() -> count(lv) == 1);
        assertShares(main, row(lv, 0), p);
        // The picture's tag "日落" becomes the share title.
        assertEquals("日落", Platform.SHARED.get(0).params.getTitle());
    }

    @Test
    public void feedOpensAuthorNeedViewerSearchAndNotice() {
        people();
        store.follow(me.id, lin.id);
        Store.Need need = store.addNeed(lin.id, "城市夜景", "拍夜景", 50, "1");
        Store.Image p = store.addEntry(need.id, lin.id, server.url() + "/files/n.jpg", "");
        MainActivity main = feed();
        ListView lv = main.findViewById(R.id.lvconcern);
        waitFor(() -> count(lv) == 1);
        // Clears activities started while the feed loaded, so each started(main) below returns the
        // intent of its own tap.
        shadowOf(main).clearNextStartedActivities();

        row(lv, 0).findViewById(R.id.minehead).performClick();
        Intent author = started(main);
        assertEquals(Others_Ativity.class.getName(), author.getComponent().getClassName());
        assertEquals(lin.id, author.getStringExtra("uid"));

        row(lv, 0).findViewById(R.id.alltext).performClick();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = started(main)) != null);
        assertEquals(Needall_Activity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(need.id, next[0].getStringExtra("id"));

        row(lv, 0).findViewById(R.id.allimg).performClick();
        assertEquals(p.url, started(main).getStringArrayListExtra("image_urls").get(0));
        main.findViewById(R.id.csearch).performClick();
        assertEquals(Search_activity.class.getName(), started(main).getComponent().getClassName());
        main.findViewById(R.id.cmessage).performClick();
        assertEquals(Notice_Activity.class.getName(), started(main).getComponent().getClassName());
    }

    // helpers

    /** Opens the row's share popup, taps WeChat and runs the share screen it starts. */
    private void assertShares(Activity a, View row, Store.Image p) {
        row.findViewById(R.id.imgshare).performClick();
        PopupWindow pop = popup();
        pop.getContentView().findViewById(R.id.lywx).performClick();
        Intent share = started(a);
        assertEquals(Share_Activity.class.getName(), share.getComponent().getClassName());
        Platform.SHARED.clear();
        open(Share_Activity.class, share);
        waitFor(() -> !Platform.SHARED.isEmpty());
        Platform.Shared s = Platform.SHARED.get(0);
        assertEquals(Wechat.NAME, s.platform);
        assertEquals(p.url, s.params.getImageUrl());
        assertTrue(s.params.getText().contains("林摄影"));
    }

    private static PopupWindow popup() {
        // Returns the most recent popup window shown anywhere in the application, which is the one
        // the preceding tap opened.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static int count(ListView lv) {
        // Counts only data rows. For example, with one header, one footer and getCount() of 12,
        // the result is 10.
        return lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /** The laid-out view of the adapter row p, scrolled into sight. */
    private static View row(ListView lv, int p) {
        // Positions given to the ListView include headers. setSelection and a layout make the row
        // a child, and the child index is counted from the first visible position.
        int at = p + lv.getHeaderViewsCount();
        lv.setSelection(at);
        layout(lv);
        return lv.getChildAt(at - lv.getFirstVisiblePosition());
    }

    /** The list's load-more footer (the last of the XListView's rows). */
    private static View footer(ListView lv) {
        // For a footer position, the header/footer wrapping adapter returns the footer view
        // itself, so a click on the result reaches the real footer.
        return lv.getAdapter().getView(lv.getCount() - 1, null, lv);
    }

    private static void layout(View v) {
        // Posted work runs first. The view is then measured exactly at its current size and laid
        // out at its current bounds, which makes the ListView create children for the rows its
        // adapter now holds.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        v.measure(View.MeasureSpec.makeMeasureSpec(v.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(v.getHeight(), View.MeasureSpec.EXACTLY));
        v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
    }

    /** The tag chip in the row whose first text is the label's content, or null. */
    private static View label(View row, String content) {
        // Each chip is expected to be a ViewGroup whose first child is a TextView. The match is on
        // exact text, and the first matching chip is returned.
        ViewGroup flow = row.findViewById(R.id.mFlowLayout);
        for (int i = 0; i < flow.getChildCount(); i++) {
            ViewGroup chip = (ViewGroup) flow.getChildAt(i);
            if (((TextView) chip.getChildAt(0)).getText().toString().equals(content)) {
                return chip;
            }
        }
        return null;
    }

    /** Taps 确认 in the latest dialog. */
    private static void confirm() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Fails unless the latest dialog is still showing, so a tap never reaches a dialog that
        // was already closed.
        assertTrue(d.isShowing());
        findText(d.getWindow().getDecorView(), "确认").performClick();
    }
}

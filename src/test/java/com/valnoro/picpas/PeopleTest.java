/*
 * Drives the app's my-page tab, other users' pages and the recommended photographer list through
 * Robolectric. Tests seed users, sales, images and follows straight into the shared store, then
 * check what the screens show, which activities they start, what the store holds and which toasts
 * and dialogs appear. Each test starts signed in with a fresh user from signIn. The helpers find
 * views by their exact visible text, climb to list rows, and wait for asynchronous replies with
 * waitFor and settle. Some tests swap server handlers, or point the server-address system property
 * at a closed port so that one request fails, and then restore it.
 */
package com.valnoro.picpas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valnoro.picpas.Find.Findall_Activity;
import com.valnoro.picpas.Find.Income_Activity;
import com.valnoro.picpas.Find.Invite_Activity;
import com.valnoro.picpas.Find.Mylevel_Activity;
import com.valnoro.picpas.Find.Others_Ativity;
import com.valnoro.picpas.Find.Partake_Activity;
import com.valnoro.picpas.Find.PhotoManage_Activity;
import com.valnoro.picpas.Find.Set_Activity;
import com.valnoro.picpas.Utils.MessageEvent;
import com.valnoro.picpas.Utils.Utils;
import com.valnoro.picpas.sample.MultiColumnListView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import server.ApiServer;
import server.Refusal;
import server.Store;

/** My page, other users' pages and the recommended photographers, against the stand-in server. */
public class PeopleTest extends AppTest {

    /**
     * The signed-in user for the current test, rebuilt before every test; tests edit its fields
     * directly to change what the server later reports.
     */
    private Store.User me;

    /**
     * Runs before each test: signs in, sets the city the my-page header is expected to show, gives
     * a score of 100 and empties the static share record so that confirmShare only sees this
     * test's shares.
     */
    @Before
    public void signIn() {
        me = loggedIn("lin@picpas.test", "林间");
        me.city = "杭州";
        sales(me, 100);
        // The record is cleared while holding the list's own monitor.
        synchronized (Platform.SHARED) {
            Platform.SHARED.clear();
        }
    }

    /** Sales worth the score, 20 points each under the level rule. */
    private void sales(Store.User u, int score) {
        // Integer division drops any remainder: a score of 100 adds 5 sales, 10 adds none and 30
        // adds one. Each sale is created with empty fields and zero, then assigned to the user.
        for (int i = 0; i < score / 20; i++) {
            store.addSale("", "", 0).userId = u.id;
        }
    }

    /**
     * Creates a user whose email prefix and display name are both the given name, with a fixed
     * password, the score turned into sales and a signature built from the name.
     */
    private Store.User user(String name, int score) {
        Store.User u = store.addUser(name + "@picpas.test", "123456", name);
        sales(u, score);
        u.sign = name + "的签名";
        return u;
    }

    /** MainActivity on the my-page tab, once UserInfo has answered. */
    private View minePage() {
        // btn5 switches to the Mine fragment. Waiting for the name to appear means the user-info
        // reply has been applied, so callers can read the counts right away.
        MainActivity main = open(MainActivity.class);
        main.findViewById(R.id.btn5).performClick();
        View page = main.getSupportFragmentManager().findFragmentById(R.id.Mine).getView();
        waitFor(() -> me.name.contentEquals(((TextView) page.findViewById(R.id.minename)).getText()));
        return page;
    }

    /**
     * Depth-first search that returns the first TextView whose text equals the given text exactly
     * and which is shown. Hidden matches are skipped, and null means no match anywhere below root.
     */
    private static TextView find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = find(((ViewGroup) root).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** The shown list row holding the text, once it is there. */
    private View row(ListView list, String text) {
        // Waits until the text appears, then searches again, because the lambda's result is not
        // kept.
        waitFor(() -> find(list, text) != null);
        View v = find(list, text);
        // Climbs from the matching TextView to the list's direct child, which is the row view;
        // this needs the text to be inside the list.
        while (v.getParent() != list) {
            v = (View) v.getParent();
        }
        return v;
    }

    private void tapRow(ListView list, String text) {
        View row = row(list, text);
        // Goes through the list's item-click path with the row's adapter position, as a user tap
        // would, rather than clicking a child view.
        list.performItemClick(row, list.getPositionForView(row), 0);
    }

    private static String button(View row) {
        // Reads the follow button's label in a row, which tells the followed and not-followed
        // states apart.
        return ((TextView) row.findViewById(R.id.gztv)).getText().toString();
    }

    /** A finger drag by dy pixels over the view, in small steps. */
    private static void drag(View v, float dy) {
        // All events share the down time t, and y starts at mid-height. With a dy of -600, each of
        // the 20 moves adds -30 pixels, so the last move and the up event sit 600 pixels above the
        // start. The small steps let scrolling and pull gestures track the finger.
        long t = SystemClock.uptimeMillis();
        float y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int i = 1; i <= 20; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 10, y + dy * i / 20, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 21, MotionEvent.ACTION_UP, 10, y + dy, 0));
    }

    private static View popup() {
        // Takes the latest popup recorded by the application shadow and fails unless it is still
        // showing, so callers must open the menu first.
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(p.isShowing());
        return p.getContentView();
    }

    /** Confirms the share edit dialog and returns what the platform was given. */
    private Platform.Shared confirmShare(String title) {
        // Checks that the latest dialog is the share editor for the expected platform and confirms
        // it. It waits for the success toast before reading the last recorded share.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        return Platform.SHARED.get(Platform.SHARED.size() - 1);
    }

    @Test
    public void myPageShowsProfileCountsAndAPictureOpensTheImageList() {
        Store.User fan = user("周末", 10);
        Store.User star = user("陈光", 560);
        store.follow(fan.id, me.id);
        store.follow(me.id, star.id);
        store.addImage(me.id, server.url() + "/files/a.jpg", "a");
        store.addImage(me.id, server.url() + "/files/b.jpg", "b");
        store.addImage(star.id, server.url() + "/files/c.jpg", "c");
        View page = minePage();

        String shown = visibleText(page);
        // The header is compared as one joined block, so order matters: name, level title, city,
        // score, then the works, fans and follows counts.
        assertTrue(shown, shown.contains("林间\n射手\n杭州\n积分 120\n2\n作品\n1\n粉丝\n1\n关注"));
        // imgdown expands the profile; with no signature set, the placeholder text must appear.
        page.findViewById(R.id.imgdown).performClick();
        assertTrue(visibleText(page).contains("还没有设置个性签名"));

        MultiColumnListView grid = page.findViewById(R.id.list);
        assertEquals(2, grid.getAdapter().getCount());
        // Child index 1 gives an "ii" of 1 here, as index 12 gives 12 in the load-more test; "ids"
        // lists my image ids newest first.
        grid.getChildAt(1).performClick();
        Intent next = started((Activity) page.getContext());
        assertEquals(Findall_Activity.class.getName(), next.getComponent().getClassName());
        assertEquals("5", next.getStringExtra("tittle"));
        assertEquals(me.id, next.getStringExtra("uid"));
        assertEquals("2,1", next.getStringExtra("ids"));
        assertEquals("1", next.getStringExtra("ii"));
        assertEquals("林间", next.getStringExtra("name"));
    }

    @Test
    public void myPageSaysWhyWhenItsReplyHasNoResult() {
        // The handler answers UserInfo with a null result and a message, so the page must show the
        // message as a toast instead of filling the header.
        server.handle("UserInfo", true, (form, user) -> new ApiServer.Reply(null, "服务器繁忙", null));
        open(MainActivity.class).findViewById(R.id.btn5).performClick();
        settle();
        assertTrue(ShadowToast.showedToast("服务器繁忙"));
    }

    @Test
    public void myPictureGridLoadsMoreAfterTheLastPicture() {
        // Twelve images exceed the first page of ten, which leaves two for the load-more request.
        for (int i = 1; i <= 12; i++) {
            store.addImage(me.id, server.url() + "/files/" + i + ".jpg", "p" + i);
        }
        View page = minePage();
        Activity main = (Activity) page.getContext();
        MultiColumnListView grid = page.findViewById(R.id.list);
        assertEquals(10, grid.getAdapter().getCount());

        View frame = page.findViewById(R.id.store_house_ptr_frame);
        // First flings the grid far up to reach its end, then drags the pull frame up 600 pixels
        // to ask for more.
        drag(grid, -5000);
        settle();
        drag(frame, -600);
        waitFor(() -> grid.getAdapter().getCount() == 12);
        grid.getChildAt(12).performClick();
        Intent next = started(main);
        assertEquals("12,11,10,9,8,7,6,5,4,3,2,1", next.getStringExtra("ids"));
        assertEquals("12", next.getStringExtra("ii"));

        // lone reloads the works tab from its first page, so the count falls back to ten.
        grid.findViewById(R.id.lone).performClick();
        settle();
        assertEquals(10, grid.getAdapter().getCount());
    }

    @Test
    public void myPictureGridEndsALoadMoreThatFailsOrFindsNothing() {
        for (int i = 1; i <= 10; i++) {
            store.addImage(me.id, server.url() + "/files/" + i + ".jpg", "p" + i);
        }
        View page = minePage();
        MultiColumnListView grid = page.findViewById(R.id.list);
        View frame = page.findViewById(R.id.store_house_ptr_frame);
        drag(grid, -5000);
        settle();
        System.setProperty("picpas.server", "http://127.0.0.1:1"); // the next request fails
        drag(frame, -600);
        settle();
        // After a failed load, and later one that finds nothing, the grid must sit at translation
        // zero, meaning each attempt ended and put the grid back in place. The count stays at ten
        // because the store holds no eleventh image.
        assertEquals(0f, grid.getTranslationY(), 0f);
        System.setProperty("picpas.server", server.url());
        drag(frame, -600);
        settle();
        assertEquals(0f, grid.getTranslationY(), 0f);
        assertEquals(10, grid.getAdapter().getCount());
    }

    @Test
    public void anEmptyGridsFooterOpensThePublishMenu() {
        View page = minePage();
        Activity main = (Activity) page.getContext();
        // With no pictures, the grid shows this hint. Its parent carries the click handler that
        // opens the publish menu, and blurView becomes visible when it does.
        TextView hint = find(page, "点击这里，发布你的第一张照片");
        assertNotNull(hint);
        ((View) hint.getParent()).performClick();
        settle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.blurView).getVisibility());
    }

    @Test
    public void fansAndFollowsTabsFollowBackUnfollowAndOpenAPerson() {
        Store.User fan = user("周末", 10);
        Store.User star = user("陈光", 560);
        store.follow(fan.id, me.id);
        store.follow(me.id, star.id);
        View page = minePage();
        Activity main = (Activity) page.getContext();
        ListView lists = page.findViewById(R.id.lvmine);

        page.findViewById(R.id.ltwo).performClick();
        View fanRow = row(lists, "周末");
        assertEquals("关注", button(fanRow));
        fanRow.findViewById(R.id.rlgz).performClick();
        // The follow-back is checked in the store first. After that the row's label flips, and a
        // follow message to the fan is the first stored message.
        waitFor(() -> store.follows(me.id, fan.id));
        assertEquals("取消关注", button(fanRow));
        Store.Message m = store.messages.get(0);
        assertEquals(fan.id, m.toUserId);
        assertEquals("follow", m.type);
        assertEquals(me.id, m.fromUserId);
        assertEquals("林间关注了你", m.title);

        // lthree is the follows tab; it now holds the star and the fan just followed back.
        page.findViewById(R.id.lthree).performClick();
        waitFor(() -> find(lists, "陈光") != null && find(lists, "周末") != null);
        assertEquals("取消关注", button(row(lists, "陈光")));
        row(lists, "陈光").findViewById(R.id.rlgz).performClick();
        // Once the list reloads after the unfollow, the star's row must be gone.
        waitFor(() -> !store.follows(me.id, star.id));
        settle();
        assertNull(find(lists, "陈光"));

        tapRow(lists, "周末");
        Intent next = started(main);
        assertEquals(Others_Ativity.class.getName(), next.getComponent().getClassName());
        assertEquals(fan.id, next.getStringExtra("uid"));
        // Rows opened from my own page carry no "is" extra.
        assertNull(next.getStringExtra("is"));
    }

    @Test
    public void tappingTheEmptyFollowsRowOpensNobody() {
        View page = minePage();
        ListView lists = page.findViewById(R.id.lvmine);
        page.findViewById(R.id.lthree).performClick();
        // Clears earlier starts so that started returns null unless the tap starts an activity.
        shadowOf((Activity) page.getContext()).clearNextStartedActivities();
        tapRow(lists, "关注喜欢的好友和摄影师及时了解作品动态");
        assertNull(started((Activity) page.getContext()));
    }

    /** My page's fans tab with eleven fans, scrolled to its 查看更多 row. */
    private ListView fansScrolledToMore() {
        // Each score i is below 20, so no fan gets any sales; eleven fans is one more than a page.
        for (int i = 1; i <= 11; i++) {
            store.follow(user("粉丝" + i, i).id, me.id);
        }
        View page = minePage();
        ListView lists = page.findViewById(R.id.lvmine);
        page.findViewById(R.id.ltwo).performClick();
        // The adapter holds 13 items while only ten fans are loaded; bringing in the eleventh
        // later makes 14.
        waitFor(() -> lists.getAdapter().getCount() == 13);
        // Scrolls 400 pixels per check until the more row is shown, because find ignores rows that
        // are not on screen.
        waitFor(() -> {
            lists.scrollListBy(400);
            return find(lists, "查看更多") != null;
        });
        return lists;
    }

    @Test
    public void theFansListPagesByTen() {
        ListView lists = fansScrolledToMore();
        find(lists, "查看更多").performClick();
        waitFor(() -> lists.getAdapter().getCount() == 14);
        // Once the last fan has arrived, the more row disappears.
        assertNull(find(lists, "查看更多"));
    }

    @Test
    public void aFailedFansPageIsAskedForAgainAndAMissingListShowsTheHint() {
        ListView lists = fansScrolledToMore();
        System.setProperty("picpas.server", "http://127.0.0.1:1"); // the next request fails
        // A failed page does not stall the list: clicking again with the server address restored
        // still brings in the eleventh fan.
        find(lists, "查看更多").performClick();
        settle();
        System.setProperty("picpas.server", server.url());
        find(lists, "查看更多").performClick();
        waitFor(() -> lists.getAdapter().getCount() == 14);

        // A null reply to the fans request must leave the empty-list hint, reached by selecting
        // the fans tab again.
        server.handle("FollowMyList", true, (form, user) -> null);
        lists.getRootView().findViewById(R.id.ltwo).performClick();
        waitFor(() -> find(lists, "还没有任何朋友关注你") != null);
    }

    @Test
    public void theMenuAndTheInviteIconOpenTheirScreens() {
        View page = minePage();
        Activity main = (Activity) page.getContext();
        // entries and screens are parallel arrays: each menu item must start the screen at the
        // same index. The menu is reopened every round because picking an entry closes it.
        int[] entries = {R.id.mphotomanage, R.id.mprice, R.id.mxuqiu, R.id.mset, R.id.mlevel};
        Class<?>[] screens = {PhotoManage_Activity.class, Income_Activity.class, Partake_Activity.class,
                Set_Activity.class, Mylevel_Activity.class};
        for (int i = 0; i < entries.length; i++) {
            page.findViewById(R.id.mmore).performClick();
            popup().findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), started(main).getComponent().getClassName());
        }
        // mpersonal is the invite icon.
        page.findViewById(R.id.mpersonal).performClick();
        assertEquals(Invite_Activity.class.getName(), started(main).getComponent().getClassName());
    }

    @Test
    public void shareMyPageSendsMyAccountAddress() {
        View page = minePage();
        // mmore opens the menu, mshare opens the share panel as a second popup, and lyqq picks QQ.
        page.findViewById(R.id.mmore).performClick();
        popup().findViewById(R.id.mshare).performClick();
        popup().findViewById(R.id.lyqq).performClick();
        Platform.Shared shared = confirmShare("分享到QQ");
        assertEquals(QQ.NAME, shared.platform);
        // Both the title link and the link carry my account id.
        assertEquals("http://www.sample-host.example/account/" + me.id, shared.params.getTitleUrl());
        assertEquals("http://www.sample-host.example/account/" + me.id, shared.params.getUrl());
    }

    @Test
    public void profileAndBackgroundEventsReloadMyPage() {
        View page = minePage();
        // Changing the stored name and posting the event must make the page reload the user info
        // and show the new name.
        me.name = "林间小路";
        EventBus.getDefault().post(MessageEvent.PERSONALSET);
        waitFor(() -> find(page, "林间小路") != null);

        // The background broadcast also reloads the page, which the new city shows, and it reports
        // success with a toast.
        me.city = "宁波";
        context.sendBroadcast(new Intent("NEW_BG"));
        waitFor(() -> find(page, "宁波") != null);
        assertEquals("背景修改成功", ShadowToast.getTextOfLatestToast());

        // My pages left by earlier tests are still on the EventBus and reloaded with their old
        // logins: close the login dialogs they raised, which Utils keeps in a static.
        settle();
        // Only dialogs still showing whose message is the expired-login text are confirmed.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d instanceof AlertDialog
                    && ApiServer.EXPIRED.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) {
                ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
        }
        settle();
    }

    @Test
    public void aClosedMyPageNoLongerHearsProfileOrBackgroundNews() {
        // setup runs the activity through create, start and resume; settle lets the first loads
        // finish before teardown.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Fragment mine = controller.get().getSupportFragmentManager().findFragmentById(R.id.Mine);
        settle();
        controller.pause().stop().destroy();
        // After destroy, the Mine fragment must have left the EventBus, and a later background
        // broadcast must raise no success toast.
        assertFalse(EventBus.getDefault().isRegistered(mine));
        context.sendBroadcast(new Intent("NEW_BG"));
        settle();
        assertFalse(ShadowToast.showedToast("背景修改成功"));
    }

    /**
     * Opens another user's page, adding the "is" extra only when one is given, and returns once
     * their name is shown.
     */
    private Others_Ativity othersPage(Store.User who, String is) {
        Intent intent = new Intent(context, Others_Ativity.class).putExtra("uid", who.id);
        if (is != null) {
            intent.putExtra("is", is);
        }
        Others_Ativity page = open(Others_Ativity.class, intent);
        waitFor(() -> find(page.getWindow().getDecorView(), who.name) != null);
        return page;
    }

    @Test
    public void anotherUsersPageShowsThemAndFollowsThem() {
        // A score of 560 gives the star 28 sales. The expected header shows a score of 570, one
        // work, one fan and no follows.
        Store.User star = user("陈光", 560);
        store.addImage(star.id, server.url() + "/files/s.jpg", "s");
        store.follow(user("周末", 10).id, star.id);
        Others_Ativity page = othersPage(star, "1");
        View root = page.getWindow().getDecorView();
        String shown = visibleText(root);
        assertTrue(shown, shown.contains("陈光\n优秀\n积分 570\n1\n作品\n1\n粉丝\n0\n关注"));

        // On this page mmore acts as the follow button. Once the follow is stored, it is disabled
        // and a message goes to the star.
        page.findViewById(R.id.mmore).performClick();
        waitFor(() -> store.follows(me.id, star.id));
        assertFalse(page.findViewById(R.id.mmore).isEnabled());
        assertEquals(star.id, store.messages.get(0).toUserId);
        // Opening the star's page again with an "is" of 2 shows two fans, the first fan and me.
        assertTrue(visibleText(othersPage(star, "2").getWindow().getDecorView()).contains("\n2\n粉丝"));

        ((MultiColumnListView) page.findViewById(R.id.list)).getChildAt(1).performClick();
        Intent next = started(page);
        assertEquals(Findall_Activity.class.getName(), next.getComponent().getClassName());
        assertEquals(star.id, next.getStringExtra("uid"));
        assertEquals("5", next.getStringExtra("tittle"));
        // ids holds only the id of the star's single image.
        assertEquals("1", next.getStringExtra("ids"));
    }

    @Test
    public void anotherUsersFansAndFollowsShowMyStateAndFollowFromThere() {
        Store.User star = user("陈光", 560);
        Store.User fan = user("周末", 10);
        Store.User idol = user("赵远", 900);
        store.follow(fan.id, star.id);
        store.follow(me.id, star.id);
        store.follow(me.id, fan.id);
        store.follow(star.id, idol.id);
        Others_Ativity page = othersPage(star, null);
        ListView lists = page.findViewById(R.id.lvmine);

        page.findViewById(R.id.ltwo).performClick();
        assertEquals("取消关注", button(row(lists, "周末")));
        row(lists, "周末").findViewById(R.id.rlgz).performClick();
        waitFor(() -> !store.follows(me.id, fan.id));
        // My own row in the star's fan list must answer with a refusal toast instead of following
        // myself.
        row(lists, "林间").findViewById(R.id.rlgz).performClick();
        waitFor(() -> "不能关注自己".equals(ShadowToast.getTextOfLatestToast()));

        page.findViewById(R.id.lthree).performClick();
        View idolRow = row(lists, "赵远");
        assertEquals("关注", button(idolRow));
        idolRow.findViewById(R.id.rlgz).performClick();
        waitFor(() -> store.follows(me.id, idol.id));
        // Rows opened from another user's lists carry an "is" of 2, unlike rows opened from my
        // page.
        tapRow(lists, "赵远");
        Intent next = started(page);
        assertEquals(idol.id, next.getStringExtra("uid"));
        assertEquals("2", next.getStringExtra("is"));
    }

    private static TextView footer(ListView list) {
        // Asks the adapter for a fresh view of its last item, passing no recycled view, and
        // returns that view's first child. Clicking it runs the footer's handler without the row
        // being on screen.
        return (TextView) ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0);
    }

    @Test
    public void anotherUsersFollowsPageByTenAndTheListsRecoverFromRefusalsEmptyRepliesAndNetworkErrors() {
        Store.User star = user("陈光", 560);
        for (int i = 1; i <= 10; i++) {
            store.follow(star.id, user("关注" + i, i).id);
        }
        Others_Ativity page = othersPage(star, null);
        ListView lists = page.findViewById(R.id.lvmine);
        page.findViewById(R.id.lthree).performClick();
        // Ten follows fill one page; 13 items with the footer visible means another page can be
        // asked for.
        waitFor(() -> lists.getAdapter().getCount() == 13);
        assertEquals(View.VISIBLE, footer(lists).getVisibility());
        List<String> pages = new CopyOnWriteArrayList<>();
        // The handler records each requested page and then refuses. Both clicks asking for page 2
        // shows that a failed page is asked for again rather than skipped.
        server.handle("FollowfriendList", true, (form, u) -> {
            pages.add(form.get("page"));
            throw new Refusal("服务繁忙");
        });
        footer(lists).performClick();
        settle();
        footer(lists).performClick();
        settle();
        assertEquals(Arrays.asList("2", "2"), pages);

        // A success code with no data leaves the list at 4 items after the tab reloads.
        server.handle("FollowfriendList", true, (form, u) -> new ApiServer.Reply("1", "成功", null));
        page.findViewById(R.id.lthree).performClick();
        settle();
        assertEquals(4, lists.getAdapter().getCount());

        page.findViewById(R.id.lone).performClick();
        // With the server stopped, a downward pull on the works tab must fail yet still end the
        // refresh, so the refreshing text goes away.
        server.stop();
        View frame = page.findViewById(R.id.store_house_ptr_frame);
        drag(frame, 600);
        settle();
        assertFalse(visibleText(frame).contains("正在刷新"));
    }

    @Test
    public void recommendedPhotographersFollowUnfollowOpenAndShareTheInvitation() {
        Store.User second = user("陈光", 560);
        Store.User top = user("赵远", 900);
        store.follow(me.id, second.id);
        Invite_Activity page = open(Invite_Activity.class);
        ListView list = page.findViewById(R.id.listview);
        row(list, "陈光");
        // The list is ordered by score, so the 900-score user comes above the 560 one, and the
        // signed-in user is left out.
        assertTrue(list.getPositionForView(row(list, "赵远")) < list.getPositionForView(row(list, "陈光")));
        assertNull(find(list, "林间"));

        row(list, "赵远").findViewById(R.id.rlgz).performClick();
        waitFor(() -> store.follows(me.id, top.id));
        row(list, "陈光").findViewById(R.id.rlgz).performClick();
        waitFor(() -> !store.follows(me.id, second.id));

        tapRow(list, "陈光");
        Intent next = started(page);
        assertEquals(Others_Ativity.class.getName(), next.getComponent().getClassName());
        assertEquals(second.id, next.getStringExtra("uid"));

        // lywx shares the invitation to WeChat, and the shared text must carry the invite phrase.
        page.findViewById(R.id.lywx).performClick();
        Platform.Shared shared = confirmShare("分享到微信");
        assertEquals(Wechat.NAME, shared.platform);
        assertTrue(shared.params.getText().contains("和我一起加入"));
    }

    @Test
    public void recommendedPhotographersShowWhomIFollowOrNone() {
        Store.User second = user("陈光", 560);
        user("赵远", 900);
        store.follow(me.id, second.id);
        ListView list = open(Invite_Activity.class).findViewById(R.id.listview);
        View followed = row(list, "陈光");
        View other = row(list, "赵远");
        // A followed row shows the gzimg icon and hides the gztv label; an unfollowed row does the
        // reverse.
        assertEquals(View.VISIBLE, followed.findViewById(R.id.gzimg).getVisibility());
        assertEquals(View.GONE, followed.findViewById(R.id.gztv).getVisibility());
        assertEquals(View.GONE, other.findViewById(R.id.gzimg).getVisibility());
        assertEquals(View.VISIBLE, other.findViewById(R.id.gztv).getVisibility());

        // With a null reply the list is still wrapped for its header or footer views, so the
        // wrapped adapter's count of zero is the number of photographers.
        server.handle("RecommendedPhotographerList", true, (form, user) -> null);
        ListView none = open(Invite_Activity.class).findViewById(R.id.listview);
        settle();
        assertEquals(0, ((HeaderViewListAdapter) none.getAdapter()).getWrappedAdapter().getCount());
    }

    @Test
    public void aPageRefusedByTheServerSaysWhy() {
        // uid 99 matches no seeded user, so the server's refusal message arrives as a toast.
        Intent intent = new Intent(context, Others_Ativity.class).putExtra("uid", "99");
        open(Others_Ativity.class, intent);
        waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));

        // A changed token makes the next request answer with the expired-login dialog, and
        // confirming it clears the saved token.
        me.token = "changed";
        open(Invite_Activity.class);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ApiServer.EXPIRED.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> Utils.getToken(context).isEmpty());
    }
}

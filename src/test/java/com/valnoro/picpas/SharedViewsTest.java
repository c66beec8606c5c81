/*
 * Drives the shared widgets and the share flow under Robolectric with real views and synthetic
 * touches: XListView's pull-to-refresh and load-more, MultiColumnListView's layout and click
 * positions, and the share paths through Share_Activity and ShareUtil.showShare. Each test gets a
 * fresh bare Activity from setUp, which also empties Platform.SHARED, the list the share stubs
 * append to. Posted work runs only when idle() drains the main looper, so every check of a count,
 * dialog or toast comes after an idle().
 */
package com.valnoro.picpas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.valnoro.picpas.Find.Share_Activity;
import com.valnoro.picpas.Utils.ShareUtil;
import com.valnoro.picpas.cn.sharesdk.onekeyshare.OnekeyShare;
import com.valnoro.picpas.sample.MultiColumnListView;
import com.valnoro.picpas.view.XListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

/** The rules the screens rest on: XListView's refresh and load-more, MultiColumnListView's positions, OnekeyShare's paths. */
@RunWith(RobolectricTestRunner.class)
public class SharedViewsTest {

    private Activity host;
    /**
     * Counts of onRefresh and onLoadMore calls from the listener list() installs; JUnit makes a
     * new instance per test, so both start at 0.
     */
    private int refreshes;
    private int loads;

    @Before
    public void setUp() {
        // setup() takes the Activity through create, start and resume, so a view set as its
        // content is laid out once the looper idles.
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // SHARED is static and outlives a test instance; without clearing, shares from earlier
        // tests would inflate the sizes asserted below.
        Platform.SHARED.clear();
    }

    private XListView list() {
        XListView list = new XListView(host);
        list.setAdapter(new ArrayAdapter<>(host, android.R.layout.simple_list_item_1, new String[] { "a", "b", "c" }));
        list.setXListViewListener(new XListView.IXListViewListener() {
            public void onRefresh() {
                refreshes++;
            }

            public void onLoadMore() {
                loads++;
            }
        });
        // Shown as the whole content so the layout pass gives the list a real size before any
        // drag.
        host.setContentView(list);
        idle();
        return list;
    }

    /** A finger down at the first y, moved through the others, lifted at the last. */
    private static void drag(View view, float... ys) {
        // All events share one down time and each later event comes 10 ms after the one before, so
        // three points give the down at t, the move at t+10, the move at t+20 and the lift at
        // t+30.
        long t = SystemClock.uptimeMillis();
        // Events go straight to onTouchEvent, skipping dispatch, so only the list's own gesture
        // handling is exercised; x stays at 50 throughout.
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, ys[0], 0));
        for (int i = 1; i < ys.length; i++) {
            view.onTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, ys[i], 0));
        }
        view.onTouchEvent(MotionEvent.obtain(t, t + ys.length * 10, MotionEvent.ACTION_UP, 50, ys[ys.length - 1], 0));
    }

    private static void idle() {
        // Runs every task due now on the main looper; posted listener reports, dialogs and toasts
        // only appear after this.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pullDownAtTheTopRefreshesOncePastTheHeaderAndOnlyWhenEnabled() {
        XListView list = list();
        // The test depends on a 50-pixel pull falling short of the refresh threshold while a
        // 200-pixel one passes it.
        drag(list, 100, 150);
        assertEquals("a short pull does not refresh", 0, refreshes);
        drag(list, 100, 200, 300);
        assertEquals(1, refreshes);
        // While a refresh is in progress a further pull is ignored; stopRefresh ends that state so
        // the next pull counts again.
        drag(list, 100, 200, 300);
        assertEquals("no second refresh before stopRefresh", 1, refreshes);
        list.stopRefresh();
        drag(list, 100, 200, 300);
        assertEquals(2, refreshes);
        list.stopRefresh();
        list.setPullRefreshEnable(false);
        drag(list, 100, 200, 300);
        assertEquals(2, refreshes);
        assertEquals(0, loads);
    }

    @Test
    public void footerTapOrPullUpLoadsMoreOnlyWhenEnabledAndNotLoading() {
        XListView list = list();
        // Relies on XListView adding its footer as the last adapted item, so position getCount() -
        // 1 returns the footer view itself rather than a row.
        View footer = list.getAdapter().getView(list.getCount() - 1, null, list);
        footer.performClick();
        // A 200-pixel pull upward, which counts as load-more only after setPullLoadEnable(true).
        drag(list, 300, 200, 100);
        assertEquals("load-more is off until enabled", 0, loads);

        list.setPullLoadEnable(true);
        footer.performClick();
        assertEquals(1, loads);
        footer.performClick();
        assertEquals("no second load before stopLoadMore", 1, loads);
        list.stopLoadMore();
        drag(list, 300, 260);
        assertEquals("a short pull up does not load", 1, loads);
        drag(list, 300, 200, 100);
        assertEquals(2, loads);
        assertEquals(0, refreshes);
    }

    private static View sized(Activity host, String text, int height) {
        TextView v = new TextView(host);
        v.setText(text);
        v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return v;
    }

    @Test
    public void multiColumnItemsSitUnderTheHeaderInTheShortestColumnAndClickAtHeadersPlusIndex() {
        MultiColumnListView grid = new MultiColumnListView(host);
        grid.addHeaderView(sized(host, "head", 40));
        final int[] heights = { 100, 50, 30 };
        grid.setAdapter(new ArrayAdapter<String>(host, 0, new String[] { "a", "b", "c" }) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return sized(host, getItem(position), heights[position]);
            }
        });
        View footer = sized(host, "foot", 20);
        grid.addFooterView(footer);
        final List<Integer> clicked = new ArrayList<>();
        grid.setOnItemClickListener((parent, view, position, id) -> clicked.add(position));
        host.setContentView(grid);
        idle();

        // Child 0 is the header. With two half-width columns, a (100 high) starts the left column
        // and b (50) the right, both at the header's 40; the bottoms are then 140 and 90, so c
        // (30) goes right at 90, leaving 140 and 120, and the footer takes the larger, 140.
        View a = grid.getChildAt(1), b = grid.getChildAt(2), c = grid.getChildAt(3);
        int half = grid.getWidth() / 2;
        assertEquals(40, a.getTop());
        assertEquals(0, a.getLeft());
        assertEquals(40, b.getTop());
        assertEquals(half, b.getLeft());
        assertEquals("the third goes under the shorter right column", 90, c.getTop());
        assertEquals(half, c.getLeft());
        assertEquals("the footer starts under the longer column", 140, footer.getTop());

        // Click positions count the one header: a, adapter index 0, reports 1 and c, index 2,
        // reports 3.
        a.performClick();
        c.performClick();
        assertEquals(List.of(1, 3), clicked);
    }

    @Test
    public void shareActivitySharesSilentlyToTheTypesPlatformAndCloses() {
        // The extra keys stand as Share_Activity reads them, "tittle" included; the assertions tie
        // type "wb" to SinaWeibo.
        Intent intent = new Intent(host, Share_Activity.class).putExtra("type", "wb").putExtra("tittle", "海边")
                .putExtra("name", "周").putExtra("pai", "1").putExtra("url", "http://x/a.png");
        // The share needs no user step: after setup and one idle the activity is already finishing
        // and exactly one share is recorded.
        Activity share = Robolectric.buildActivity(Share_Activity.class, intent).setup().get();
        idle();
        assertTrue(share.isFinishing());
        assertEquals(1, Platform.SHARED.size());
        Platform.Shared shared = Platform.SHARED.get(0);
        assertEquals(SinaWeibo.NAME, shared.platform);
        assertEquals("海边", shared.params.getTitle());
        assertEquals("http://x/a.png", shared.params.getImageUrl());
        // The body text is built from the name and title extras; only that fragment is checked.
        assertTrue(shared.params.getText().contains("周的摄影作品《海边》"));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    private OnekeyShare oks(String text) {
        OnekeyShare oks = new OnekeyShare();
        oks.setDialogMode();
        oks.setTitle("标题");
        oks.setText(text);
        return oks;
    }

    @Test
    public void dialogModeSharesTheEditedTextOnConfirmAndNothingOnCancel() {
        // The last argument true asks for the edit dialog before sharing; cancelling it must leave
        // SHARED empty.
        ShareUtil.showShare(host, Wechat.NAME, oks("原文"), true);
        AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(edit.isShowing());
        edit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("cancel shares nothing", 0, Platform.SHARED.size());

        ShareUtil.showShare(host, Wechat.NAME, oks("原文"), true);
        edit = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's view is the EditText prefilled from setText; what it holds on confirm is
        // what gets shared, while the title passes through unchanged.
        EditText text = (EditText) shadowOf(edit).getView();
        assertEquals("原文", text.getText().toString());
        text.setText("改过的");
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, Platform.SHARED.size());
        assertEquals(Wechat.NAME, Platform.SHARED.get(0).platform);
        assertEquals("改过的", Platform.SHARED.get(0).params.getText());
        assertEquals("标题", Platform.SHARED.get(0).params.getTitle());
    }

    private GridView platformPage() {
        // The platform page is the latest dialog; its content root holds the GridView as its first
        // child.
        Dialog page = ShadowDialog.getLatestDialog();
        assertTrue(page.isShowing());
        return (GridView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static List<String> labels(GridView grid) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            labels.add(((TextView) grid.getAdapter().getView(i, null, grid)).getText().toString());
        }
        return labels;
    }

    @Test
    public void withoutAPlatformThePageListsTheShownPlatformsAndSharesToTheTappedOne() {
        // A null platform makes showShare open the page instead of sharing at once; ShareSDK hands
        // out six platforms, but only five labels reach the grid.
        ShareUtil.showShare(host, null, oks("原文"), false);
        idle();
        GridView grid = platformPage();
        assertEquals("WechatFavorite is hidden",
                List.of("微信", "朋友圈", "新浪微博", "QQ", "QQ空间"), labels(grid));
        assertEquals(4, grid.getNumColumns());
        // The page fixes the host's orientation while it is shown and sets it back to unspecified
        // after a tap.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, host.getRequestedOrientation());

        int qzone = labels(grid).indexOf("QQ空间");
        grid.performItemClick(grid.getAdapter().getView(qzone, null, grid), qzone, qzone);
        idle();
        assertEquals(1, Platform.SHARED.size());
        assertEquals(QZone.NAME, Platform.SHARED.get(0).platform);
        assertEquals("the page restores the orientation it fixed",
                ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, host.getRequestedOrientation());

        // setQualifiers changes the configuration only for activities built afterwards, so the
        // host is rebuilt to open the page in landscape, where the grid has 6 columns instead of
        // 4.
        RuntimeEnvironment.setQualifiers("+land");
        host = Robolectric.buildActivity(Activity.class).setup().get();
        ShareUtil.showShare(host, null, oks("原文"), false);
        idle();
        assertEquals(6, platformPage().getNumColumns());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, host.getRequestedOrientation());
    }
}

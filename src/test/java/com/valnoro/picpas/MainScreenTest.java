/*
 * Drives the app's main screen under Robolectric against the server and store of the test base,
 * checking both what the screens show and what the store ends up holding. Small helpers build the
 * inputs the app reads: a tiny PNG on disk, a faked last GPS fix, and a drained main looper. Every
 * publishing test goes through fabuFrom or fabu(), which lead into the Fabu screen, and the
 * background tests go through changeBackground and assertBackgroundUploaded. Several tests swap
 * server handlers, point the app at a closed port or stop the server to reach the failure paths.
 */
package com.valnoro.picpas;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.valnoro.picpas.Find.Fabu_Activity;
import com.valnoro.picpas.Find.Newpic_Activity;
import com.valnoro.picpas.Find.SplashScreenActivity;
import com.valnoro.picpas.Utils.Utils;
import com.yuyh.library.imgsel.ImgSelActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import server.ApiServer;
import server.Refusal;
import server.Store;

/** The main screen: tabs and blur menu, push token, location, publishing a photo, changing the background. */
public class MainScreenTest extends AppTest {

    /** A small PNG written where a camera or album would leave it. */
    private static File picture(File file) throws Exception {
        // Missing parent folders are created first, because camera output paths and the external
        // files folder may not exist yet; the image is a blank 6 by 4 RGB picture, which is why
        // the publish test expects the size 6x4.
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(6, 4, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /**
     * Sets a GPS fix as the location manager's last known location, stamped with the current
     * wall-clock time; the location tests grant permission before calling this.
     */
    private void fix(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
    }

    /**
     * Runs every task already queued on the main looper without moving the clock, so clicks and
     * posted callbacks finish before the next assertion.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Splash must hand over to MainActivity after two seconds for a logged-in user; the needs tab
     * (xq) is shown first, then each bottom button must show exactly its own fragment and mark
     * itself selected, visited in the order find, gz, Mine and back to xq.
     */
    @Test
    public void loggedInStartShowsNeedsTabThenEachTabAndTheBlurMenu() {
        loggedIn("lin@picpas.test", "林间");
        store.addNeed("1", "城市夜景", "高楼与车流的长曝光夜景", 500, "2");
        Activity splash = open(SplashScreenActivity.class);
        // Moves the looper clock two seconds ahead so the splash screen's delayed jump runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = started(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = open(MainActivity.class, next);
        // The seeded need must appear in the needs list, which proves the first tab loaded from
        // the server before the tabs are switched.
        waitFor(() -> visibleText(main.findViewById(R.id.lvneed)).contains("城市夜景"));
        FragmentManager fm = main.getSupportFragmentManager();
        int[] tabs = {R.id.find, R.id.gz, R.id.fb, R.id.xq, R.id.Mine};
        assertShown(fm, tabs, R.id.xq);
        assertTrue(main.findViewById(R.id.btn4).isSelected());
        int[][] clicks = {{R.id.btn1, R.id.find}, {R.id.btn2, R.id.gz}, {R.id.btn5, R.id.Mine}, {R.id.btn4, R.id.xq}};
        for (int[] c : clicks) {
            main.findViewById(c[0]).performClick();
            idle();
            assertShown(fm, tabs, c[1]);
            assertTrue(main.findViewById(c[0]).isSelected());
        }

        // btn3 opens the blur menu instead of a tab, and tapping the blurred overlay itself must
        // hide it again.
        View blur = main.findViewById(R.id.blurView);
        main.findViewById(R.id.btn3).performClick();
        assertEquals(View.VISIBLE, blur.getVisibility());
        blur.performClick();
        assertEquals(View.GONE, blur.getVisibility());
    }

    /**
     * For each tab container, its fragment must be visible exactly when its id is the expected
     * one; with shown = R.id.gz, only the gz fragment is not hidden and the other four are.
     */
    private static void assertShown(FragmentManager fm, int[] tabs, int shown) {
        for (int id : tabs) {
            assertEquals(id == shown, !fm.findFragmentById(id).isHidden());
        }
    }

    /**
     * Opening the main screen must send the push token to the server, and the value stored on the
     * user must equal the one cached in the xg_push preferences.
     */
    @Test
    public void pushTokenReachesTheServer() {
        Store.User me = loggedIn("lin@picpas.test", "林间");
        open(MainActivity.class);
        waitFor(() -> !me.pushToken.isEmpty());
        assertEquals(context.getSharedPreferences("xg_push", Context.MODE_PRIVATE).getString("token", null), me.pushToken);
    }

    /**
     * Grants location and serves one fix, then serves a second fix three seconds later; only the
     * first coordinates may be written to Utils, and afterwards no task may be due within the next
     * second.
     */
    @Test
    public void onlyTheFirstLocationFixIsSaved() {
        loggedIn("lin@picpas.test", "林间");
        shadowOf((Application) context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        fix(30.25, 120.15);
        open(MainActivity.class);
        idle();
        assertEquals("30.25", Utils.getLatitude(context));
        assertEquals("120.15", Utils.getlongitude(context));

        fix(39.93, 116.4);
        // Three seconds of looper time would let a once-a-second poller run more than once if it
        // were still scheduled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("30.25", Utils.getLatitude(context));
        assertEquals("120.15", Utils.getlongitude(context));
        // A zero duration means nothing is queued at all; otherwise the next task must lie more
        // than a second past the current uptime.
        Duration next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime();
        assertTrue(next.isZero() || next.toMillis() > SystemClock.uptimeMillis() + 1000); // no more polling each second
    }

    /**
     * Takes MainActivity through its whole lifecycle, then checks that the destroyed screen has
     * left the EventBus, has no receiver for the CHANGEBG or TAG_HOME_TAB broadcasts, and has no
     * task still queued on the main looper.
     */
    @Test
    public void aClosedMainStopsLocatingAndHearsNoBroadcastOrEvent() {
        loggedIn("lin@picpas.test", "林间");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        c.pause().stop().destroy();
        idle();
        assertFalse(EventBus.getDefault().isRegistered(c.get()));
        assertTrue(shadowOf((Application) context).getReceiversForIntent(new Intent("CHANGEBG")).isEmpty());
        assertTrue(shadowOf((Application) context).getReceiversForIntent(new Intent("TAG_HOME_TAB")).isEmpty());
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    /** Taps the blur menu entry, answers Newpic's device screen and returns the Fabu screen it opens. */
    private Fabu_Activity fabuFrom(MainActivity main, int entry, String tt, Intent answer, File written) throws Exception {
        // btn3 opens the blur menu, and its entry (lyxc for the album, lypz for the camera) must
        // start Newpic with the tt extra the caller expects.
        main.findViewById(R.id.btn3).performClick();
        main.findViewById(entry).performClick();
        Intent newpicIntent = started(main);
        assertEquals(Newpic_Activity.class.getName(), newpicIntent.getComponent().getClassName());
        assertEquals(tt, newpicIntent.getStringExtra("tt"));
        Newpic_Activity newpic = open(Newpic_Activity.class, newpicIntent);
        // Newpic asks the device for a picture with startActivityForResult, and the test takes
        // that request from the shadow instead of launching it.
        ShadowActivity.IntentForResult device = shadowOf(newpic).getNextStartedActivityForResult();
        // A null written selects the camera path: the capture intent names an output Uri, and the
        // test plays the camera by writing a PNG there, which becomes the file Fabu must receive.
        // On the album path the caller has already written the file and passes its Uri as the
        // answer's data.
        if (written == null) {
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, device.intent.getAction());
            written = picture(new File(((Uri) device.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        } else {
            assertEquals(Intent.ACTION_GET_CONTENT, device.intent.getAction());
        }
        // Delivering the result must make Newpic finish itself and start Fabu with the picture's
        // file path under url and type 1.
        shadowOf(newpic).receiveResult(device.intent, Activity.RESULT_OK, answer);
        assertTrue(newpic.isFinishing());
        Intent fabuIntent = started(newpic);
        assertEquals(Fabu_Activity.class.getName(), fabuIntent.getComponent().getClassName());
        assertEquals(written.getPath(), fabuIntent.getStringExtra("url"));
        assertEquals("1", fabuIntent.getStringExtra("type"));
        return open(Fabu_Activity.class, fabuIntent);
    }

    /**
     * Album publish end to end: two radio choices and two tags are set and publish is tapped; the
     * single stored image must carry the owner, the uploaded file under a photo_ key, the choice
     * flags, the faked location, the 6x4 size and both tags in the order they were added.
     */
    @Test
    public void publishFromTheAlbumStoresThePictureWithItsChoicesTagsAndPlace() throws Exception {
        Store.User me = loggedIn("lin@picpas.test", "林间");
        shadowOf((Application) context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        fix(30.25, 120.15);
        MainActivity main = open(MainActivity.class);
        File file = picture(new File(context.getExternalFilesDir(null), "album.png"));
        Fabu_Activity fabu = fabuFrom(main, R.id.lyxc, "0", new Intent().setData(Uri.fromFile(file)), file);

        // These two clicks are what must yield the isSale, isEye and isAuthority values asserted
        // below.
        fabu.findViewById(R.id.radio).performClick();
        fabu.findViewById(R.id.radiothree).performClick();
        for (String tag : new String[] {"风景", "湖"}) {
            ((EditText) fabu.findViewById(R.id.etfb)).setText(tag);
            fabu.findViewById(R.id.btnfb).performClick();
        }
        // Each added tag shows in the flow layout followed by a line reading 1, so two tags read
        // as four lines.
        assertTrue(visibleText(fabu.findViewById(R.id.mFlowLayout)).contains("风景\n1\n湖\n1"));
        fabu.findViewById(R.id.imgfb).performClick();
        waitFor(() -> fabu.isFinishing());
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        assertEquals(1, store.images.size());
        Store.Image image = store.images.get(0);
        assertEquals(me.id, image.userId);
        // The image URL is the server's file route plus the storage key, and the file's bytes must
        // be stored under that key.
        assertEquals(server.url() + "/files/" + image.key, image.url);
        assertTrue(image.key.startsWith("photo_"));
        assertTrue(store.files.get(image.key).length > 0);
        assertEquals("1", image.isSale);
        assertEquals("2", image.isEye);
        assertEquals("2", image.isAuthority);
        assertEquals("1", image.type);
        // Published from the main screen, the image belongs to no need, so needId is empty.
        assertEquals("", image.needId);
        assertEquals("30.25", image.lat);
        assertEquals("120.15", image.lng);
        assertEquals("6x4", image.width + "x" + image.height);
        assertEquals(2, store.labelsOf(image.id).size());
        assertEquals("风景", store.labelsOf(image.id).get(0).content);
        assertEquals("湖", store.labelsOf(image.id).get(1).content);
    }

    /** The publish screen for a picture file, as the album entry opens it. */
    private Fabu_Activity fabu() throws Exception {
        // Skips the menu and Newpic steps by opening Fabu directly with the extras an album pick
        // produces: type 1, an empty need id and the file path.
        File file = picture(new File(context.getExternalFilesDir(null), "album.png"));
        return open(Fabu_Activity.class, new Intent(context, Fabu_Activity.class)
                .putExtra("type", "1").putExtra("id", "").putExtra("url", file.getPath()));
    }

    /**
     * Three tags are added, then the tag whose parent view holds 湖 is tapped away; the server must
     * receive two labels, with 山 moved up to second place.
     */
    @Test
    public void aTagTappedAwayIsNotSent() throws Exception {
        loggedIn("lin@picpas.test", "林间");
        Fabu_Activity fabu = fabu();
        for (String tag : new String[] {"风景", "湖", "山"}) {
            ((EditText) fabu.findViewById(R.id.etfb)).setText(tag);
            fabu.findViewById(R.id.btnfb).performClick();
        }
        ((View) findText(fabu.findViewById(R.id.mFlowLayout), "湖").getParent()).performClick();
        fabu.findViewById(R.id.imgfb).performClick();
        waitFor(() -> fabu.isFinishing());
        assertEquals(2, store.labelsOf(store.images.get(0).id).size());
        assertEquals("山", store.labelsOf(store.images.get(0).id).get(1).content);
    }

    /**
     * Nine images are seeded so that the published one is the tenth; the Mine tab of a freshly
     * opened main screen must then show the expected level and score at once.
     */
    @Test
    public void myPageShowsTheScoreAndLevelRightAfterPublishing() throws Exception {
        Store.User me = loggedIn("lin@picpas.test", "林间");
        for (int i = 0; i < 9; i++) {
            store.addImage(me.id, "", "");
        }
        File file = picture(new File(context.getExternalFilesDir(null), "album.png"));
        Fabu_Activity fabu = fabuFrom(open(MainActivity.class), R.id.lyxc, "0", new Intent().setData(Uri.fromFile(file)), file);
        fabu.findViewById(R.id.imgfb).performClick();
        // Waits until the server holds all ten images before opening a new main screen, so the
        // score is read after the publish.
        waitFor(() -> store.images.size() == 10);
        MainActivity main = open(MainActivity.class);
        main.findViewById(R.id.btn5).performClick();
        waitFor(() -> visibleText(main.findViewById(R.id.Mine)).contains("射手\n积分 100\n"));
    }

    @Test
    public void aPictureWhoseUploadFailedIsNotPublished() throws Exception {
        loggedIn("lin@picpas.test", "林间");
        // Every route now answers 401 with a JSON error, so the picture upload fails; the app must
        // show the re-upload toast, keep Fabu open and store no image.
        server.route("/", ex -> ApiServer.send(ex, 401, "application/json", "{\"error\":\"bad token\"}".getBytes()));
        MainActivity main = open(MainActivity.class);
        File file = picture(new File(context.getExternalFilesDir(null), "album.png"));
        Fabu_Activity fabu = fabuFrom(main, R.id.lyxc, "0", new Intent().setData(Uri.fromFile(file)), file);
        fabu.findViewById(R.id.imgfb).performClick();
        waitFor(() -> "图片上传失败,请重新上传".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(fabu.isFinishing());
        assertTrue(store.images.isEmpty());
    }

    /**
     * Three failures in a row on one Fabu screen, each of which must close the progress dialog:
     * the upload rejected with 401, the upload token refused with a message that becomes the
     * toast, and a closed port where no request connects.
     */
    @Test
    public void aFailedUploadPostsNothingAndEveryFailureEndsTheDialog() throws Exception {
        loggedIn("lin@picpas.test", "林间");
        boolean[] posted = {false};
        // Records whether the image post is reached; it must not be, because the file upload ahead
        // of it failed.
        server.handle("UploadImage", true, (form, user) -> posted[0] = true);
        server.route("/", ex -> ApiServer.send(ex, 401, "application/json", "{\"error\":\"bad token\"}".getBytes()));
        Fabu_Activity fabu = fabu();
        fabu.findViewById(R.id.imgfb).performClick();
        waitFor(() -> "图片上传失败,请重新上传".equals(ShadowToast.getTextOfLatestToast()));
        settle();
        assertFalse(posted[0]);
        assertFalse(fabu.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        server.handle("UploadFile/getQiniuToken", true, (form, user) -> {
            throw new Refusal("上传类型错误");
        });
        fabu.findViewById(R.id.imgfb).performClick();
        waitFor(() -> "上传类型错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // From here on every request goes to a closed port, so the third tap fails with a network
        // error.
        System.setProperty("picpas.server", "http://127.0.0.1:1");
        fabu.findViewById(R.id.imgfb).performClick();
        settle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * The camera entry sends tt 1 and takes the capture path of fabuFrom; Fabu must then show the
     * shot in imgbg.
     */
    @Test
    public void theCameraEntryHandsTheShotToThePublishScreen() throws Exception {
        loggedIn("lin@picpas.test", "林间");
        MainActivity main = open(MainActivity.class);
        Fabu_Activity fabu = fabuFrom(main, R.id.lypz, "1", null, null);
        assertNotNull(((ImageView) fabu.findViewById(R.id.imgbg)).getDrawable());
    }

    /**
     * Opens the Mine tab and taps its background view; the returned popup offers camera or album
     * and must already be showing.
     */
    private PopupWindow changeBackground(MainActivity main) {
        main.findViewById(R.id.btn5).performClick();
        idle();
        main.findViewById(R.id.minebg).performClick();
        idle();
        PopupWindow pop = shadowOf((Application) context).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        return pop;
    }

    private void assertBackgroundUploaded(Store.User me, File file) throws Exception {
        // Both conditions must hold: the server has set the user's background URL, and the app has
        // sent a NEW_BG broadcast.
        waitFor(() -> !me.background.isEmpty() && hasBroadcast("NEW_BG"));
        // The storage key is whatever follows the server's files prefix; a background of
        // url()/files/user-bg_7_x gives the key user-bg_7_x, which must start with user-bg_ plus
        // the user id and hold the picked file's exact bytes.
        String key = me.background.substring((server.url() + "/files/").length());
        assertTrue(key.startsWith("user-bg_" + me.id + "_"));
        assertArrayEquals(Files.readAllBytes(file.toPath()), store.files.get(key));
    }

    private boolean hasBroadcast(String action) {
        // Scans every broadcast the application has sent so far, so a NEW_BG sent earlier in the
        // same test would also count.
        for (Intent i : shadowOf((Application) context).getBroadcastIntents()) {
            if (action.equals(i.getAction())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Album background: choosing Photo closes the popup and starts the image selector with request
     * code 100; its result lists one picked path under result, and that file must be uploaded as
     * the new background.
     */
    @Test
    public void changeBackgroundFromTheAlbum() throws Exception {
        Store.User me = loggedIn("lin@picpas.test", "林间");
        MainActivity main = open(MainActivity.class);
        PopupWindow pop = changeBackground(main);
        pop.getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
        assertFalse(pop.isShowing());
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ImgSelActivity.class.getName(), picker.intent.getComponent().getClassName());
        assertEquals(100, picker.requestCode);

        File file = picture(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "bg.png"));
        ArrayList<String> result = new ArrayList<>();
        result.add(file.getPath());
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("result", result));
        assertBackgroundUploaded(me, file);
    }

    /**
     * Runs the album background flow twice, and in both rounds the progress dialog must be showing
     * right after the pick and gone once work settles. In the first round the token request is
     * refused and its message is toasted; in the second the stopped server yields the network
     * error message.
     */
    @Test
    public void aRefusedOrCutOffBackgroundUploadClosesItsDialog() throws Exception {
        loggedIn("lin@picpas.test", "林间");
        MainActivity main = open(MainActivity.class);
        ArrayList<String> result = new ArrayList<>();
        result.add(picture(new File(context.getCacheDir(), "bg.png")).getPath());
        server.handle("UploadFile/getQiniuToken", true, (form, me) -> {
            throw new Refusal("上传已关闭");
        });
        for (int i = 0; i < 2; i++) {
            changeBackground(main).getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
            ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
            shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("result", result));
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            settle();
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertEquals(i == 0 ? "上传已关闭" : "网络连接异常", ShadowToast.getTextOfLatestToast());
            // Stopping the server here is what makes the next round's request fail to connect.
            server.stop();
        }
    }

    /**
     * Camera background goes through a crop step: the capture result, which has no data, must
     * start the crop action on the same file Uri, and only the crop's result uploads that file.
     */
    @Test
    public void changeBackgroundFromTheCameraAfterTheCrop() throws Exception {
        Store.User me = loggedIn("lin@picpas.test", "林间");
        MainActivity main = open(MainActivity.class);
        changeBackground(main).getContentView().findViewById(R.id.item_popupwindows_camera).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        File file = picture(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);

        ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(Uri.fromFile(file), crop.intent.getData());
        shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        assertBackgroundUploaded(me, file);
    }
}

/*
 * Runs the app's start path against the test server loaded with the sample seed: the launcher
 * intent must name SplashScreenActivity, and after two seconds of main-looper time the splash must
 * have started Main_activity. The landing screen's visible text is printed, then its login and
 * register buttons are each checked to start their screens.
 */
package com.valnoro.picpas;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.valnoro.picpas.Find.Main_activity;
import com.valnoro.picpas.Find.SplashScreenActivity;
import com.valnoro.picpas.Login.Login_Activity;
import com.valnoro.picpas.Login.Regist_Activity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.time.Duration;

/**
 * The start command: the stand-in server with the sample seed, the app launched through its
 * launcher intent, the splash time passed; prints which screen opened and what it shows.
 */
public class StartAppTest extends AppTest {

    @Test
    public void loggedOutStartLandsOnMainActivityWithLoginAndRegister() throws Exception {
        server.loadSeed(new File("stubs/server/seed.json"));
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(SplashScreenActivity.class.getName(), launch.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();
        // Advances the main looper clock by two seconds and runs what falls due; the test relies
        // on the splash handing over within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        Intent next = started(splash);
        assertEquals(Main_activity.class.getName(), next.getComponent().getClassName());
        Activity landing = Robolectric.buildActivity(Main_activity.class, next).setup().get();
        System.out.println("Opened " + landing.getClass().getSimpleName() + ", showing:\n"
                + visibleText(landing.getWindow().getDecorView()));

        landing.findViewById(R.id.btnlogin).performClick();
        assertEquals(Login_Activity.class.getName(), started(landing).getComponent().getClassName());
        landing.findViewById(R.id.btnregist).performClick();
        assertEquals(Regist_Activity.class.getName(), started(landing).getComponent().getClassName());
    }
}

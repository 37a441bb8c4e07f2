/*
 * Starts MainActivity as a launch would and prints each screen it reaches, as produced by
 * TestSupport.screen, to standard output. It checks the splash image, the snow view and the game
 * WebView loading from the CDN host. It then idles the main looper until the channel SDK starts
 * its login activity, and builds that activity from the started intent to print it as well.
 */
package com.kepan.lcsg2;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.ellelix.zcgamesdk.plugin.module.login.ZCLoginActivity;
import com.zenrario.myconst.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the app as a player does (the README's start command runs this test and shows its output). */
@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {

    @Test
    public void startShowsSplashAndGamePageThenTheChannelLogin() throws Exception {
        // The server has to be running before setup, because the channel's init calls it.
        TestSupport.startServer();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Granted on the shadow application before the activity is built, so the permission
        // already holds when the activity starts.
        app.grantPermissions(Manifest.permission.READ_PHONE_STATE);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(View.VISIBLE, main.findViewById(R.id.imageView).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.snow).getVisibility());
        WebView web = main.findViewById(R.id.webview);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://cdn.game.example/"));
        System.out.println(TestSupport.screen(main));

        // the channel initialises against the stand-in server, then the game asks it to log in
        TestSupport.await(() -> app.peekNextStartedActivity() != null);
        // getNextStartedActivity consumes the intent that peekNextStartedActivity only looked at.
        Intent login = app.getNextStartedActivity();
        assertEquals(ZCLoginActivity.class.getName(), login.getComponent().getClassName());
        // Built from the started intent, so any extras the SDK put in it reach the login screen.
        Activity screen = Robolectric.buildActivity(ZCLoginActivity.class, login).setup().get();
        System.out.println(TestSupport.screen(screen));
    }
}

/*
 * Checks the splash screen's start: with the permission allowed it opens home, whose visited list
 * shows every other contact when sharing and rating are already stored; and a splash destroyed
 * before its wait ends starts nothing.
 */
package com.lanvedor.profile_viewer_whatsapp1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.lanvedor.profile_viewer_whatsapp1.data.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void splashWithPermissionAllowedOpensHomeWithVisitedContacts() {
        Harness.contacts(24);
        AppPrefs prefs = new AppPrefs(RuntimeEnvironment.getApplication());
        prefs.setFbShared(true);
        prefs.setRated(true);

        Harness.splash(true);
        // started waits, because the splash opens home only after a delay.
        Intent next = Harness.started(intent -> intent.getComponent() != null);
        assertEquals(TabHomeActivity.class.getName(), next.getComponent().getClassName());

        // Built from the intent the splash sent, so home gets exactly what the splash passed.
        TabHomeActivity home = Harness.home(next);
        assertEquals(Arrays.asList("Contact 0", "Contact 2", "Contact 4", "Contact 6", "Contact 8"),
                Harness.names(home.visitedFragment.adapter));
    }

    @Test
    public void leavingTheSplashBeforeItsWaitEndsOpensNothing() throws InterruptedException {
        Harness.contacts(3);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Robolectric.buildActivity(SplashScreensActivity.class).setup().pause().stop().destroy();
        // Sleeps five seconds in real time before checking that no start was recorded.
        Thread.sleep(5000);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}

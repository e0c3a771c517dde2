/*
 * Robolectric test of the splash screen's two phases. Right after setup the ad is marked loaded
 * with a positive load time, no activity has started and the splash stays open. After two seconds
 * of main-looper time it has started SelectionActivity and is finishing.
 */
package world.media.dslr.blur.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import world.media.dslr.blur.camera.activities.SelectionActivity;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    @Test
    public void splashLoadsTheAdThenOpensSelection() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        assertTrue(splash.adLoaded);
        assertTrue(splash.adLoadTime > 0);
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());

        // This is virtual time only; the test passes as long as the hand-off falls due within
        // those 2 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(SelectionActivity.class.getName(), next.getComponent().getClassName());
        // The splash closes itself once it has handed over to the selection screen.
        assertTrue(splash.isFinishing());
    }
}

/*
 * Runs the app's launch path under Robolectric and saves what the second screen shows. The promo
 * server runs for the whole test and is stopped in the finally block even when a step throws.
 * Splash is built and the main looper is run forward. The intent Splash started is replayed into a
 * fresh SelectionActivity. The test waits until the link list is visible, then draws the window
 * into a bitmap and writes it as a PNG.
 */
package world.media.dslr.blur.camera.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.promo.PromoServer;
import world.media.dslr.blur.camera.Splash;
import world.media.dslr.blur.camera.activities.SelectionActivity;

/**
 * The start command's host part (README): Robolectric starts Splash with the promo-apps stand-in
 * running, follows it into SelectionActivity and writes a picture of that screen to a PNG.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        PromoServer server = PromoServer.start(PromoServer.DEFAULT_PORT);
        try {
            Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
            // Two seconds of main-looper time covers the 1500 ms delay Splash posts before it
            // starts SelectionActivity and finishes; with less, getNextStartedActivity would find
            // no intent yet.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            Intent next = shadowOf(splash).getNextStartedActivity();
            // Robolectric only records the started intent and does not launch it, so the test uses
            // that intent to build SelectionActivity and run it through its lifecycle.
            SelectionActivity selection = Robolectric.buildActivity(SelectionActivity.class, next).setup().get();
            // Waits at most 100 rounds of 50 ms, about 5 s of real time, for front_page_link to
            // become visible. Each round idles the main looper so work posted to it gets handled.
            // If the link never shows, the picture is still taken.
            for (int i = 0; i < 100 && selection.findViewById(world.media.dslr.blur.camera.R.id.front_page_link).getVisibility() != View.VISIBLE; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            View root = selection.getWindow().getDecorView();
            // Under the configured qualifiers, 360 by 640 dp at xhdpi (2x), the window measures
            // 720 by 1280 pixels, which becomes the bitmap size.
            Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(picture));
            // The start.png system property picks the output path, with
            // target/selection-screen.png as the default; the path is made absolute so the printed
            // line names the full file, and its folder must already exist.
            File out = new File(System.getProperty("start.png", "target/selection-screen.png")).getAbsoluteFile();
            try (FileOutputStream stream = new FileOutputStream(out)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("Selection screen written to " + out);
        } finally {
            server.stop();
        }
    }
}

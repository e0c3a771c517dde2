/*
 * These tests cover the entry screen: the permission dialog, the blur and shape flows through a
 * picker, UCropActivity and their editors, the creations button, a promo slider filled from a
 * local PromoServer, the policy screen and the exit screen. start() builds the screen and waits
 * for its background load by queuing a latch behind it on AsyncTask's serial executor, then idles
 * the main looper so the results posted back are applied. The server is stopped after each test so
 * the next can start one again.
 */
package world.media.dslr.blur.camera.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.Intent;
import android.graphics.*;
import android.net.Uri;
import android.os.*;
import android.preference.PreferenceManager;
import android.view.*;
import android.widget.*;

import com.yalantis.ucrop.UCropActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.*;
import java.time.Duration;
import java.util.concurrent.*;

import app.intents.ImageSourceUtils;
import stubs.promo.PromoServer;
import world.media.dslr.blur.camera.R;
import world.media.dslr.blur.camera.util.HorizontalListView;
import world.media.dslr.blur.camera.z_lanradex.activity.LanraDexActivity;

@RunWith(RobolectricTestRunner.class)
public class SelectionActivityTest {
    /**
     * The grant results Android reports: 0 for granted, -1 for denied.
     */
    static final int GRANTED = 0, DENIED = -1;
    PromoServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    /** Starts the screen and waits for its LoadAppsTask (data: the promo reply, null: no server). */
    SelectionActivity start(String data) throws Exception {
        // The server answers with the given data; with null no server runs and the request fails.
        if (data != null) server = PromoServer.start(PromoServer.DEFAULT_PORT, data);
        SelectionActivity activity = Robolectric.buildActivity(SelectionActivity.class).setup().get();
        CountDownLatch done = new CountDownLatch(1);
        // The serial executor runs tasks one at a time in order, so the latch counts down only
        // after every task queued before it has finished.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue(done.await(20, TimeUnit.SECONDS));
        idle();
        return activity;
    }

    static void idle() {
        // Runs main-looper tasks due within the next 50 ms of simulated time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Writes a 60x40 photo: red columns 0-9, green 10-49, blue 50-59. */
    static File photo(File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        // For x from 0 to 9, 59 − x covers columns 59 down to 50.
        for (int y = 0; y < 40; y++) for (int x = 0; x < 10; x++) { bitmap.setPixel(x, y, Color.RED); bitmap.setPixel(59 - x, y, Color.BLUE); }
        try (FileOutputStream out = new FileOutputStream(file)) { bitmap.compress(Bitmap.CompressFormat.PNG, 100, out); }
        return file;
    }

    /** Crops through the UCropActivity stand-in, feeds its result back; returns the screen opened next. */
    static String crop(SelectionActivity activity) {
        // Expects request code 69, runs the crop screen on that request, which must answer
        // RESULT_OK, and feeds its result back to the entry screen.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(69, request.requestCode);
        Activity crop = Robolectric.buildActivity(UCropActivity.class, request.intent).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    static int[] corners(Bitmap b) {
        // Size plus the top-left and bottom-right pixels, enough to tell which region a crop kept.
        return new int[] {b.getWidth(), b.getHeight(), b.getPixel(0, 0), b.getPixel(b.getWidth() - 1, b.getHeight() - 1)};
    }

    @Test
    public void missingPermissionShowsFixedDialogAndAllowAsksForAll() throws Exception {
        SelectionActivity activity = start(null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog must be showing and not cancelable.
        assertTrue(dialog.isShowing() && !shadowOf(dialog).isCancelable());
        dialog.findViewById(R.id.allow_button).performClick();
        assertEquals(100, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Allow asks for three permissions at once.
        assertEquals(3, shadowOf(activity).getLastRequestedPermission().requestedPermissions.length);
        assertFalse(dialog.isShowing());

        // Clears the latest dialog so the null check below only sees dialogs from the second
        // start.
        ShadowDialog.reset();  // all granted: no dialog
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        start(null);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void simpleBlurAsksCameraPicksCropsAndOpensBlurEditor() throws Exception {
        SelectionActivity activity = start(null);
        activity.findViewById(R.id.simple_blur).performClick();
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(2010, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        // A denial shows a toast and starts no picker.
        activity.onRequestPermissionsResult(2010, new String[] {Manifest.permission.CAMERA}, new int[] {DENIED});
        assertEquals("Cancelling, required permissions are not granted", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        activity.onRequestPermissionsResult(2010, new String[] {Manifest.permission.CAMERA}, new int[] {GRANTED});
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, picker.intent.getAction());
        File picked = photo(new File(activity.getFilesDir(), "picked.png"));
        // Returns the picked file to the screen as the picker's result.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The whole-picture crop keeps red at the top-left and blue at the bottom-right.
        assertEquals(BlurActivity.class.getName(), crop(activity));
        // the picker path asks for no ratio: the whole picture
        assertArrayEquals(new int[] {60, 40, Color.RED, Color.BLUE}, corners(ImageSourceUtils.cameraBitmap));
    }

    @Test
    public void shapeBlurWaitsForStoragePermissionCropsSquareAndOpensShapeEditor() throws Exception {
        // Only camera is granted, so this flow must ask for storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        SelectionActivity activity = start(null);
        activity.findViewById(R.id.shape_blur).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(203, picker.requestCode);
        // the picked file cannot be opened until storage access is granted
        File picked = new File(activity.getFilesDir(), "locked.png");
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The picked file cannot be read yet, so the screen asks for storage access and starts
        // nothing else.
        assertEquals(201, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        // The file is written only now, so it exists when the granted result makes the screen try
        // again.
        photo(picked);
        // Non-zero so the assertion below shows this flow resets it to 0.
        ImageSourceUtils.borderColor = 7;
        activity.onRequestPermissionsResult(201, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, new int[] {GRANTED});
        // With a 1:1 ratio on 60x40, the centred square is 40x40 from column 10, which covers
        // columns 10–49, exactly the green band.
        assertEquals(LanraDexActivity.class.getName(), crop(activity));
        // this path asks for 1:1: the centred 40x40, all green
        assertArrayEquals(new int[] {40, 40, Color.GREEN, Color.GREEN}, corners(ImageSourceUtils.cameraBitmap));
        // The crop output URI is stored under the "resuluri" preference key.
        assertEquals(String.valueOf(SelectionActivity.outputUri), PreferenceManager.getDefaultSharedPreferences(activity).getString("resuluri", null));
        assertEquals(0, ImageSourceUtils.borderColor);
    }

    @Test
    public void creationButtonOpensCreationsAndReloadsInterstitial() throws Exception {
        SelectionActivity activity = start(null);
        // Kept to check that the click leaves a new, non-null ad object in its place.
        Object shownAd = activity.interstitialAd;
        activity.findViewById(R.id.creation).performClick();
        assertEquals(Photosactivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(shownAd != null && activity.interstitialAd != null && activity.interstitialAd != shownAd);
    }

    static ImageView icon(View row) {
        return row.findViewById(R.id.front_page_appicon);
    }

    @Test
    public void promoSliderShowsServerAppsAndTapOpensStore() throws Exception {
        SelectionActivity activity = start("apps.json");
        // The server records the package name the request sent.
        assertEquals(activity.getPackageName(), server.lastPackageName);
        HorizontalListView slider = activity.findViewById(R.id.front_page_horizontallistView);
        // Three rows are expected from the server's reply.
        assertEquals(3, slider.getChildCount());  // the app itself is left out
        // Icons load asynchronously; polls up to 200 times at 20 ms for the last one.
        for (int i = 0; i < 200 && icon(slider.getChildAt(2)).getDrawable() == null; i++) { Thread.sleep(20); idle(); }
        for (int i = 0; i < 3; i++) assertNotNull(icon(slider.getChildAt(i)).getDrawable());
        View second = slider.getChildAt(1);
        // Centre of the second row in slider coordinates; the down at 0 ms and up at 40 ms make a
        // short tap.
        float x = second.getLeft() + second.getWidth() / 2f, y = second.getHeight() / 2f;
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_UP, x, y, 0));
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        // The store link uses the subtitle of the app at the same index in shuffledApps as the
        // tapped row.
        assertEquals("market://details?id=" + activity.shuffledApps.get(1).subtitle, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void promoReplyWithBrokenEntryKeepsEarlierAppsAndFailedRequestShowsNoSlider() throws Exception {
        // The second entry has no AppIcon; only the entry before it is shown, and the one after it
        // is not.
        SelectionActivity activity = start("{'data':[{'AppName':'A','PkgName':'a.b','AppIcon':'i'},{'AppName':'B','PkgName':'b.c'},{'AppName':'C','PkgName':'c.d','AppIcon':'i'}]}");
        HorizontalListView slider = activity.findViewById(R.id.front_page_horizontallistView);
        assertEquals(1, slider.getChildCount());
        assertEquals("A", ((TextView) slider.getChildAt(0).findViewById(R.id.front_page_appname)).getText().toString());
        server.stop();
        server = null;
        // With no server the request fails, the link is hidden and the slider view is absent from
        // the layout.
        activity = start(null);
        assertEquals(View.GONE, activity.findViewById(R.id.front_page_link).getVisibility());
        assertNull(activity.findViewById(R.id.front_page_horizontallistView));
    }

    @Test
    public void policyLinkOpensPolicyText() throws Exception {
        SelectionActivity activity = start("apps.json");
        activity.findViewById(R.id.try_policy).performClick();
        PolicyActivity policy = Robolectric.buildActivity(PolicyActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertTrue(((TextView) policy.findViewById(R.id.policy_text)).getText().toString().startsWith("Privacy policy"));
    }

    @Test
    public void backOpensExitListingAppsAndAskingToLeave() throws Exception {
        SelectionActivity activity = start("apps.json");
        // Back finishes the entry screen and starts the exit screen.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        Activity_Exit exit = Robolectric.buildActivity(Activity_Exit.class, intent).setup().get();
        idle();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button closes the question without finishing the exit screen.
        ask.getButton(Dialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(ask.isShowing());
        assertFalse(exit.isFinishing());

        GridView apps = exit.findViewById(R.id.exit_apps);
        // Tapping grid item 2 and confirming opens the store page for shuffledApps entry 2.
        assertEquals(3, apps.getAdapter().getCount());
        apps.performItemClick(apps.getChildAt(2), 2, 2);
        ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("market://details?id=" + activity.shuffledApps.get(2).subtitle, shadowOf(exit).getNextStartedActivity().getDataString());

        // A fresh exit screen from the same intent; confirming its question finishes it.
        exit = Robolectric.buildActivity(Activity_Exit.class, intent).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(exit.isFinishing());
    }
}

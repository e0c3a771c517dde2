/*
 * Launcher activity that starts an ad load with SplashLoadCallback, waits a fixed 1.5 s, and then
 * moves on to SelectionActivity. The ad fields are the only state the callback and the timer
 * share.
 */
package world.media.dslr.blur.camera;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import app.splash.SplashLoadCallback;
import d.e.b.a.a.f_2;
import world.media.dslr.blur.camera.activities.SelectionActivity;

/**
 * Launcher screen: loads the app-open ad, then opens the selection screen and finishes.
 */
public class Splash extends AppCompatActivity {
    public boolean adLoaded = false;
    public d.e.b.a.a.v.a loadedAd;
    public long adLoadTime;

    static {
        // Runs once when the class is first used, before any instance or native call.
        System.loadLibrary("splash");
    }

    /** The promo-apps endpoint, kept in the native library. */
    public static native String stringFromJNIFront();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // The ad unit comes from the AppOpen string resource; the callback gets this activity and
        // so can set its fields.
        d.e.b.a.a.v.a.a(this, getString(R.string.AppOpen), new f_2(new f_2.a()), 1, new SplashLoadCallback(this));
        // The timer fires whether the load has finished, failed or is still running.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // loadedAd is used only when adLoaded is true by the time the timer fires.
                if (adLoaded) {
                    loadedAd.c(Splash.this);
                }
                startActivity(new Intent(Splash.this, SelectionActivity.class));
                // Finishing removes Splash from the back stack, so back from the selection screen
                // does not return here.
                finish();
            }
        }, 1500);
    }
}

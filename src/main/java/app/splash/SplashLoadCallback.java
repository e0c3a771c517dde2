/*
 * Writes results into shared fields of the given Splash: b() sets adLoaded, stores the received
 * object and stamps adLoadTime, while a() does nothing with its argument.
 */
package app.splash;

import d.e.b.a.a.o;

import java.util.Date;

import world.media.dslr.blur.camera.Splash;

public class SplashLoadCallback extends d.e.b.a.a.v.a.a_2
{
    public final Splash splash;

    public SplashLoadCallback(final Splash splash) {
        this.splash = splash;
    }

    @Override
    public void a(final o error) {
    }

    // Keeps the loaded ad and the moment it arrived.
    @Override
    public void b(Object ad) {
        this.splash.adLoaded = true;
        this.splash.loadedAd = (d.e.b.a.a.v.a) ad;
        this.splash.adLoadTime = new Date().getTime();
    }
}

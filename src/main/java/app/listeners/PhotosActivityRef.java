/*
 * Implements d.e.b.a.a.d0.b_2.c_2 and only holds the Photosactivity it is given, declaring no
 * methods.
 */
package app.listeners;

import world.media.dslr.blur.camera.activities.Photosactivity;

public class PhotosActivityRef implements d.e.b.a.a.d0.b_2.c_2 {

    public final Photosactivity activity;

    public PhotosActivityRef(Photosactivity activity)
    {
       this.activity = activity;
    }
}

/*
 * Implements d.e.b.a.a.z.c_2 for PhotoShareActivity. Both the constructor and callback a have
 * empty bodies.
 */
package app.listeners;

import world.media.dslr.blur.camera.activities.PhotoShareActivity;

public class PhotoShareCallback implements d.e.b.a.a.z.c_2 {
    public PhotoShareCallback(PhotoShareActivity activity)
    {

    }
    @Override
    public void a(d.e.b.a.a.z.b_2 result)
    {

    }
}

/*
 * Extends d.e.b.a.a.c_2 with a constructor and an override of p, both with empty bodies.
 */
package app.listeners;

import world.media.dslr.blur.camera.activities.Photosactivity;

public class PhotosPageListener extends d.e.b.a.a.c_2
{
    public PhotosPageListener(Photosactivity activity)
    {

    }

    @Override
    public void p(int position)
    {

    }
}

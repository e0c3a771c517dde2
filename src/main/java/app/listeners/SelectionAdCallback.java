/*
 * Subclass of m whose a() calls initAds on the SelectionActivity reached through the load
 * callback's parent; b() receives an error object and, like c(), does nothing.
 */
package app.listeners;

import world.media.dslr.blur.camera.activities.SelectionActivity;

public class SelectionAdCallback extends d.e.b.a.a.m
{
    public final SelectionActivity.AdTask.LoadCallback owner;

    public SelectionAdCallback(final SelectionActivity.AdTask.LoadCallback owner) {
        this.owner = owner;
    }

    @Override
    public void a() {
        this.owner.parent.activity.initAds();
    }

    @Override
    public void b(final d.e.b.a.a.a error) {
    }

    @Override
    public void c() {
    }
}

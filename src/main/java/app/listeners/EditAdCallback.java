/*
 * Subclass of m whose a() forwards to the owning EditActivity's onAdClosed through the load
 * callback's parent, while b() and c() do nothing.
 */
package app.listeners;

import world.media.dslr.blur.camera.activities.EditActivity;

public class EditAdCallback extends d.e.b.a.a.m
{
    public final EditActivity.AdTask.LoadCallback owner;

    public EditAdCallback(final EditActivity.AdTask.LoadCallback owner) {
        this.owner = owner;
    }

    @Override
    public void a() {
        this.owner.parent.activity.onAdClosed();
    }

    @Override
    public void b(final d.e.b.a.a.a error) {
    }

    @Override
    public void c() {
    }
}

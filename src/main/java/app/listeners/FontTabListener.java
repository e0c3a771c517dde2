/*
 * When a font category tab is selected, builds a new FontAdapter for that category and swaps it
 * into the font list; reselect and unselect do nothing.
 */
package app.listeners;

import com.google.android.material.tabs.TabLayout;

import java.util.Objects;

import app.sticker.text.FontAdapter;
import world.media.dslr.blur.camera.activities.EditActivity;

public class FontTabListener implements TabLayout.OnTabSelectedListener
{
    public final EditActivity activity;

    public FontTabListener(final EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabReselected(final TabLayout.Tab tab) {
    }

    @Override
    public void onTabSelected(final TabLayout.Tab tab) {
        // The tab's text is both the category name and the key passed to getFontNames, so tab
        // labels must match the provider's category names; "Basic 1" is passed for every category.
        this.activity.fontAdapter = new FontAdapter(this.activity, tab.getText().toString(), this.activity.typefaceProvider.getFontNames(tab.getText().toString()), Objects.requireNonNull(this.activity.typefaceProvider), "Basic 1", this.activity.adapterCallback);
        this.activity.fontList.setAdapter(this.activity.fontAdapter);
    }

    @Override
    public void onTabUnselected(final TabLayout.Tab tab) {
    }
}

/*
 * Asks the user in a themed confirmation dialog whether to open the tapped list item in the store,
 * then launches a view intent built from that item's subtitle. A market: URI is tried first, and
 * an http store page is used if no app handles it. The position from the click is reused inside
 * the button handler, so it must still be valid in items when Yes is pressed.
 */
package app.listeners;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

import app.common.TextHolder;
import world.media.dslr.blur.camera.R;
import world.media.dslr.blur.camera.activities.Activity_Exit;

public class MarketItemClickListener implements AdapterView.OnItemClickListener
{
    public final Activity_Exit activity;
    public final ArrayList<TextHolder> items;

    public MarketItemClickListener(final Activity_Exit activity, final ArrayList<TextHolder> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
        // The item at this position supplies both the title and, through subtitle, the package id.
        new AlertDialog.Builder(this.activity, R.style.CustomDialogTheme).setTitle(this.items.get(position).title).setMessage("Do you want to open " + this.items.get(position).title + " in Google Play Store?").setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialogInterface, final int which) {
                try {
                    // startActivity throws ActivityNotFoundException when no installed app handles
                    // the market: scheme, which sends control to the web fallback below.
                    MarketItemClickListener.this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + MarketItemClickListener.this.items.get(position).subtitle)));
                }
                catch (ActivityNotFoundException ex) {
                    // The web fallback uses the same subtitle as the id, so both paths open the
                    // same listing.
                    MarketItemClickListener.this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + MarketItemClickListener.this.items.get(position).subtitle)));
                    // The explicit dismiss happens only on this fallback path.
                    dialogInterface.dismiss();
                }
            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialogInterface, final int which) {
                dialogInterface.dismiss();
            }
        }).show();
    }
}

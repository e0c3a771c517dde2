/*
 * Runs the same confirm-then-open flow as the exit screen, for the selection screen, and builds it
 * with the AndroidX AlertDialog. Tapping an item shows its title in a themed dialog. Yes launches
 * a view intent for the store page named by the item's subtitle, and No closes the dialog. The
 * position from the click is reused inside the button handler, so the items list must not shrink
 * while the dialog is open.
 */
package app.listeners;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;

import app.common.TextHolder;
import world.media.dslr.blur.camera.R;
import world.media.dslr.blur.camera.activities.SelectionActivity;

public class SelectionItemClickListener implements AdapterView.OnItemClickListener
{
    public final SelectionActivity activity;
    public final ArrayList<TextHolder> items;

    public SelectionItemClickListener(final SelectionActivity activity, final ArrayList<TextHolder> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
        // subtitle is used as the package id.
        new AlertDialog.Builder(this.activity, R.style.CustomDialogTheme).setTitle(this.items.get(position).title).setMessage("Do you want to open " + this.items.get(position).title + " in Google Play Store?").setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialogInterface, final int which) {
                try {
                    // A market: URI goes to an installed store app; if none can handle it,
                    // ActivityNotFoundException is thrown and caught below.
                    SelectionItemClickListener.this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + SelectionItemClickListener.this.items.get(position).subtitle)));
                }
                catch (ActivityNotFoundException ex) {
                    // The web fallback uses the same subtitle as the id, so both paths open the
                    // same listing.
                    SelectionItemClickListener.this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + SelectionItemClickListener.this.items.get(position).subtitle)));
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

/*
 * Shows the static apps list in a grid, each cell with a title and an icon loaded by Glide. A
 * click on a cell goes to MarketItemClickListener with that same list. At the same time a dialog
 * asks whether to leave. Yes closes every activity of the app's task affinity. No goes through
 * DialogDismissClickListener, which holds this activity and the dialog.
 */
package world.media.dslr.blur.camera.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import app.common.TextHolder;
import app.listeners.DialogDismissClickListener;
import app.listeners.MarketItemClickListener;
import world.media.dslr.blur.camera.R;

/**
 * The screen back opens on the selection screen: it lists the promo apps the selection screen
 * fetched and asks to confirm leaving; Yes ends the app, No only closes the question.
 */
public class Activity_Exit extends AppCompatActivity {
    /** Set by SelectionActivity before it opens this screen. */
    public static ArrayList<TextHolder> apps = new ArrayList<TextHolder>();
    /**
     * Kept as a field so the No listener can be given the dialog it belongs to.
     */
    public AlertDialog exitDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);
        GridView appsView = (GridView) findViewById(R.id.exit_apps);
        // The adapter is backed directly by the static list, so it shows whatever
        // SelectionActivity put there; an empty list gives an empty grid.
        appsView.setAdapter(new ArrayAdapter<TextHolder>(this, R.layout.front_link_listitem, apps) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled cell when the grid offers one and inflates a new one only
                // otherwise.
                View row = convertView != null ? convertView : getLayoutInflater().inflate(R.layout.front_link_listitem, parent, false);
                ((TextView) row.findViewById(R.id.front_page_appname)).setText(getItem(position).title);
                // The description field is handed to Glide as the image source, so it holds the
                // icon location rather than text.
                Glide.with(getApplicationContext()).load(getItem(position).description).into((ImageView) row.findViewById(R.id.front_page_appicon));
                return row;
            }
        });
        // The click listener gets the same list as the adapter, so grid positions index into it
        // directly.
        appsView.setOnItemClickListener(new MarketItemClickListener(this, apps));

        exitDialog = new AlertDialog.Builder(this, R.style.CustomDialogTheme).setMessage(R.string.exit_question)
                .setPositiveButton(R.string.exit_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // finishAffinity finishes this activity and all below it with the same
                        // affinity.
                        finishAffinity();
                    }
                }).create();
        // The negative button is added after create so its listener can be given the built dialog.
        exitDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.exit_no), new DialogDismissClickListener(this, exitDialog));
        // The question is shown as soon as the screen is created, over the grid.
        exitDialog.show();
    }
}

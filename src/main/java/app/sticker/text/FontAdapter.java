/*
 * Shows one category's fonts as a list of text rows, each name drawn in its own typeface from the
 * shared TypefaceProvider. selectedFont is the only state: it is set on a click, and every row is
 * rebound so the yellow mark moves before the listener hears of the pick.
 */
package app.sticker.text;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * The fonts of one category, each name written in its own font; the picked one is highlighted.
 */
public class FontAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    public final String category;
    public final List<String> fonts;
    public final TypefaceProvider typefaceProvider;
    /**
     * Mutable, unlike the other fields, and compared with equals; a name not in the list
     * highlights no row.
     */
    public String selectedFont;
    public final StylePickListener listener;

    public FontAdapter(Context context, String category, List<String> fonts, TypefaceProvider typefaceProvider, String selectedFont, StylePickListener listener) {
        this.context = context;
        this.category = category;
        this.fonts = fonts;
        this.typefaceProvider = typefaceProvider;
        this.selectedFont = selectedFont;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        // Padding is in raw pixels; the text size below is in sp.
        view.setPadding(24, 8, 24, 8);
        view.setTextSize(18);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextView view = (TextView) holder.itemView;
        String font = fonts.get(position);
        view.setText(font);
        // The provider loads each font file once; later rows with the same name reuse the cached
        // typeface.
        view.setTypeface(typefaceProvider.getTypeface(font, Typeface.NORMAL));
        view.setTextColor(font.equals(selectedFont) ? Color.YELLOW : Color.WHITE);
        view.setOnClickListener(v -> {
            selectedFont = font;
            // Rebinding every row clears the old yellow highlight and marks the new one.
            notifyDataSetChanged();
            listener.onFontPicked(font);
        });
    }

    @Override
    public int getItemCount() {
        return fonts.size();
    }
}

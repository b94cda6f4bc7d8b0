/*
 * Binds each asset path in the given array to one row whose text is drawn in that font. The
 * typeface is loaded from assets every time a row is bound.
 */
package com.norvonix.digitaltableclock.dp;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Shows a sample time in each font of the given asset paths.
 */
public class FontAdapter extends RecyclerView.Adapter<FontAdapter.ViewHolder> {
    Context context;
    String[] font_list;

    public FontAdapter(Context context, String[] font_list) {
        this.context = context;
        this.font_list = font_list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The root of the row_font layout must itself be a TextView, because it is cast directly
        // and used as the holder's only view.
        return new ViewHolder((TextView) LayoutInflater.from(context).inflate(R.layout.row_font, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Each path must name a font file inside the app's assets; createFromAsset throws for a
        // missing one.
        holder.font_txt.setTypeface(Typeface.createFromAsset(context.getAssets(), font_list[position]));
    }

    @Override
    public int getItemCount() {
        return font_list.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView font_txt;

        ViewHolder(TextView itemView) {
            super(itemView);
            font_txt = itemView;
        }
    }
}

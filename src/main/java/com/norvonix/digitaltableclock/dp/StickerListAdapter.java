/*
 * Binds each asset path in the given array to one row's image, decoding a Drawable from a fresh
 * asset stream on every bind.
 */
package com.norvonix.digitaltableclock.dp;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows one theme thumbnail a row, read from the given asset paths.
 */
public class StickerListAdapter extends RecyclerView.Adapter<StickerListAdapter.ViewHolder> {
    Context context;
    String[] sticker_list;

    public StickerListAdapter(Context context, String[] sticker_list) {
        this.context = context;
        this.sticker_list = sticker_list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row_sticker layout must contain an ImageView with id sticker_img, which the holder
        // looks up once.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_sticker, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The try-with-resources closes the stream after decoding. A read failure only prints its
        // stack trace, and the row's image view is not updated.
        try (InputStream inputStream = context.getAssets().open(sticker_list[position])) {
            holder.sticker_img.setImageDrawable(Drawable.createFromStream(inputStream, null));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return sticker_list.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView sticker_img;

        ViewHolder(View itemView) {
            super(itemView);
            sticker_img = itemView.findViewById(R.id.sticker_img);
        }
    }
}

/*
 * Base grid adapter for the easy top-up screens: subclasses say how to get a name and an image
 * location from their item type, and this class inflates item_easytopup cells and binds both. The
 * text is set directly, and the image string goes to Glide with a placeholder. The list is kept by
 * reference, so a subclass such as EasyTopupCountryRecylcAdapter can refill it in place and call
 * notifyDataSetChanged.
 */
package com.cylanor.ipacposapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cylanor.ipacposapp.R;

import java.util.ArrayList;

/**
 * The easy top-up grids (countries, providers, products): each cell shows an image and a name.
 */
public abstract class EasyTopupGridAdapter<T> extends RecyclerView.Adapter<EasyTopupGridAdapter.ViewHolder> {

    /**
     * Used only as Glide's context; rows inflate from the parent's context instead.
     */
    private Context rContext;
    /**
     * Protected and shared with subclasses, which may clear and refill it; it is the caller's own
     * list object.
     */
    protected ArrayList<T> itemArrayList;

    EasyTopupGridAdapter(Context rContext, ArrayList<T> itemArrayList) {
        this.rContext = rContext;
        this.itemArrayList = itemArrayList;
    }

    /**
     * Package-private hook each subclass implements to give the text shown under the image.
     */
    abstract String name(T item);

    /**
     * Returns the image source passed to Glide's load, e.g. a country flag for the country grid.
     */
    abstract String image(T item);

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_easytopup, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        T item = itemArrayList.get(position);
        holder.easytopup_nametv.setText(name(item));
        // ic_fin is shown while Glide loads the image into the cell.
        Glide.with(rContext).load(image(item))
                .placeholder(R.drawable.ic_fin)
                .into(holder.easytopup_img);
    }

    @Override
    public int getItemCount() {
        return itemArrayList.size();
    }

    /**
     * Static holder whose two views are found once per cell and reused on every bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView easytopup_nametv;
        private ImageView easytopup_img;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            easytopup_nametv = (TextView) itemView.findViewById(R.id.easytopup_nametv);
            easytopup_img = (ImageView) itemView.findViewById(R.id.easytopup_img);
        }
    }
}

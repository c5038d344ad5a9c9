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
import com.cylanor.ipacposapp.beanclass.EasyTopupCountryBean;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Easy top-up country grid (flag and name), searchable by name. arraylist is the full set taken at
 * construction; filter refills the caller's list in place, so the caller can index its own list
 * by the clicked position.
 */
public class EasyTopupCountryRecylcAdapter extends RecyclerView.Adapter<EasyTopupCountryRecylcAdapter.ViewHolder> {

    private Context rContext;
    private ArrayList<EasyTopupCountryBean> easyTopupCountryBeanArrayList;
    private ArrayList<EasyTopupCountryBean> arraylist;

    public EasyTopupCountryRecylcAdapter(Context rContext, ArrayList<EasyTopupCountryBean> easyTopupCountryBeanArrayList) {
        this.rContext = rContext;
        this.easyTopupCountryBeanArrayList = easyTopupCountryBeanArrayList;
        arraylist = new ArrayList<>();
        arraylist.addAll(this.easyTopupCountryBeanArrayList);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_easytopup, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        EasyTopupCountryBean easyTopupCountryBean = easyTopupCountryBeanArrayList.get(position);
        holder.easytopup_nametv.setText(easyTopupCountryBean.getName());
        Glide.with(rContext).load(easyTopupCountryBean.getFlag())
                .placeholder(R.drawable.ic_fin)
                .into(holder.easytopup_img);
    }

    @Override
    public int getItemCount() {
        return easyTopupCountryBeanArrayList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView easytopup_nametv;
        private ImageView easytopup_img;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            easytopup_nametv = (TextView) itemView.findViewById(R.id.easytopup_nametv);
            easytopup_img = (ImageView) itemView.findViewById(R.id.easytopup_img);
        }
    }

    /**
     * Clears the caller's list and refills it with the countries whose name contains the text,
     * compared case-insensitively. Empty text restores every country.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        easyTopupCountryBeanArrayList.clear();
        if (charText.length() == 0) {
            easyTopupCountryBeanArrayList.addAll(arraylist);
        } else {
            for (EasyTopupCountryBean sv : arraylist) {
                if (sv.getName().toLowerCase(Locale.getDefault()).contains(charText)) {
                    easyTopupCountryBeanArrayList.add(sv);
                }
            }
        }
        notifyDataSetChanged();
    }
}

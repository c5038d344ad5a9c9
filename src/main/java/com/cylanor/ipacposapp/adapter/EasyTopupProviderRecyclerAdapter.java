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
import com.cylanor.ipacposapp.beanclass.EasyTopupProviderBean;

import java.util.ArrayList;

/**
 * Easy top-up provider grid: each cell shows the provider logo and name.
 */
public class EasyTopupProviderRecyclerAdapter extends RecyclerView.Adapter<EasyTopupProviderRecyclerAdapter.ViewHolder> {

    private Context rContext;
    private ArrayList<EasyTopupProviderBean> topupProviderBeanArrayList;

    public EasyTopupProviderRecyclerAdapter(Context rContext, ArrayList<EasyTopupProviderBean> topupProviderBeanArrayList) {
        this.rContext = rContext;
        this.topupProviderBeanArrayList = topupProviderBeanArrayList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_easytopup, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        EasyTopupProviderBean easyTopupProviderBean = topupProviderBeanArrayList.get(position);
        holder.easytopup_nametv.setText(easyTopupProviderBean.getProvider());
        Glide.with(rContext).load(easyTopupProviderBean.getImage())
                .placeholder(R.drawable.ic_fin)
                .into(holder.easytopup_img);
    }

    @Override
    public int getItemCount() {
        return topupProviderBeanArrayList.size();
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
}

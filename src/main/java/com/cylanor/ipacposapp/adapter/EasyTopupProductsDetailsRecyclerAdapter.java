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
import com.cylanor.ipacposapp.beanclass.EasyTopupProductDetailsBean;

import java.util.ArrayList;

/**
 * Easy top-up product grid: each cell shows the product image, and its name with the amount on
 * the line below.
 */
public class EasyTopupProductsDetailsRecyclerAdapter extends RecyclerView.Adapter<EasyTopupProductsDetailsRecyclerAdapter.ViewHolder> {

    private Context rContext;
    private ArrayList<EasyTopupProductDetailsBean> easyTopupProductDetailsBeanArrayList;

    public EasyTopupProductsDetailsRecyclerAdapter(Context rContext, ArrayList<EasyTopupProductDetailsBean> easyTopupProductDetailsBeanArrayList) {
        this.rContext = rContext;
        this.easyTopupProductDetailsBeanArrayList = easyTopupProductDetailsBeanArrayList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_easytopup, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        EasyTopupProductDetailsBean easyTopupProductDetailsBean = easyTopupProductDetailsBeanArrayList.get(position);
        holder.easytopup_nametv.setText(easyTopupProductDetailsBean.getProduct() + "\n" + easyTopupProductDetailsBean.getAmount());
        Glide.with(rContext).load(easyTopupProductDetailsBean.getImage())
                .placeholder(R.drawable.ic_fin)
                .into(holder.easytopup_img);
    }

    @Override
    public int getItemCount() {
        return easyTopupProductDetailsBeanArrayList.size();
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

package com.cylanor.ipacposapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylanor.ipacposapp.R;
import com.cylanor.ipacposapp.beanclass.BarberShopBean;

import java.util.ArrayList;

/**
 * Barber service grid: each cell shows the service name and its total price, the amount checkout
 * starts from. Taps are handled by the activity through RecyclerItemClickListener.
 */
public class BaraberShopAdapter extends RecyclerView.Adapter<BaraberShopAdapter.BarShopViewHolder> {
    private ArrayList<BarberShopBean> barberShopList;

    public BaraberShopAdapter(ArrayList<BarberShopBean> barberShopList, Context context) {
        // The caller's list is kept by reference, so click positions index the same list. The
        // context is not needed: rows inflate from the parent's context.
        this.barberShopList = barberShopList;
    }

    @Override
    public BarShopViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_barbershop, parent, false);
        return new BarShopViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BarShopViewHolder holder, int position) {
        BarberShopBean bean = barberShopList.get(position);
        holder.txtName.setText(bean.getProductName());
        holder.txtPrice.setText("$" + bean.getTotalPrice());
    }

    @Override
    public int getItemCount() {
        return barberShopList.size();
    }

    public class BarShopViewHolder extends RecyclerView.ViewHolder {
        TextView txtName, txtPrice;

        public BarShopViewHolder(View itemView) {
            super(itemView);
            txtName = (TextView) itemView.findViewById(R.id.serviceName);
            txtPrice = (TextView) itemView.findViewById(R.id.servicePrice);
        }
    }
}

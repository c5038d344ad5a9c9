/*
 * Displays checkout lines in a RecyclerView, one row per bean with its product name, quantity and
 * amount. The list passed to the constructor is used directly as the backing data, so its size
 * gives the row count.
 */
package com.cylanor.ipacposapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cylanor.ipacposapp.R;
import com.cylanor.ipacposapp.beanclass.ProductCheckOutBean;

import java.util.ArrayList;

public class ProductCheckoutRecyclerAdapter extends RecyclerView.Adapter<ProductCheckoutRecyclerAdapter.ViewHolder>{

    private Context rContext;
    /**
     * The initial empty list is replaced in the constructor, so the caller's list is what rows
     * read from.
     */
    private ArrayList<ProductCheckOutBean> productCheckOutBeanArrayList = new ArrayList<>();

    public ProductCheckoutRecyclerAdapter(Context rContext, ArrayList<ProductCheckOutBean> productCheckOutBeanArrayList) {
        this.rContext = rContext;
        this.productCheckOutBeanArrayList = productCheckOutBeanArrayList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent's context is used for inflation, so the row picks up the theme the
        // RecyclerView sits in.
        Context context = parent.getContext();
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflate the custom layout
        View itemcheckout_view = layoutInflater.inflate(R.layout.item_productcheckout, parent, false);
        // Return a new holder instance
        ViewHolder viewHolder = new ViewHolder(itemcheckout_view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // Rows are recycled, so every field is set again here; a value left unset would show data
        // from a previously bound bean.
        ProductCheckOutBean productCheckOutBean = productCheckOutBeanArrayList.get(position);
        holder.item_prdnametv.setText(productCheckOutBean.getPrdName());
        holder.item_qtytv.setText(productCheckOutBean.getQuantity());
        holder.item_amounttv.setText(productCheckOutBean.getAmount());


    }

    @Override
    public int getItemCount() {
        return productCheckOutBeanArrayList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{

        public TextView item_prdnametv;
        public TextView item_qtytv;
        public TextView item_amounttv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            item_prdnametv = (TextView) itemView.findViewById(R.id.item_prdnametv);
            item_qtytv = (TextView) itemView.findViewById(R.id.item_qtytv);
            item_amounttv = (TextView) itemView.findViewById(R.id.item_amounttv);
        }
    }
}

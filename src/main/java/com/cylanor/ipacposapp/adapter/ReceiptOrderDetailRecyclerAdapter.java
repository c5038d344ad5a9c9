/*
 * Shows the products of one shop order as RecyclerView rows, each with a leading bullet before the
 * product name, the ordered quantity and the amount followed by " $". It reuses the checkout row
 * layout, so its holder looks up the same view ids as the checkout adapter. The constructor's list
 * is the backing data.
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
import com.cylanor.ipacposapp.beanclass.ReceiptShopOrderDetailBean;

import java.util.ArrayList;

public class ReceiptOrderDetailRecyclerAdapter extends RecyclerView.Adapter<ReceiptOrderDetailRecyclerAdapter.ViewHolder>{

    private Context rContext;
    private ArrayList<ReceiptShopOrderDetailBean> receiptShopOrderDetailBeanArrayList = new ArrayList<>();

    public ReceiptOrderDetailRecyclerAdapter(Context rContext, ArrayList<ReceiptShopOrderDetailBean> receiptShopOrderDetailBeanArrayList) {
        this.rContext = rContext;
        this.receiptShopOrderDetailBeanArrayList = receiptShopOrderDetailBeanArrayList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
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

        ReceiptShopOrderDetailBean receiptShopOrderDetailBean = receiptShopOrderDetailBeanArrayList.get(position);
        holder.item_prdnametv.setText("\u25CF" + receiptShopOrderDetailBean.getProduct_name());//product_name order_quantity amount
        holder.item_qtytv.setText(receiptShopOrderDetailBean.getOrder_quantity());
        // Unlike the product lists, the dollar sign follows the amount here, so "25" shows as "25
        // $".
        holder.item_amounttv.setText(receiptShopOrderDetailBean.getAmount() + " $");
    }

    @Override
    public int getItemCount() {
        return receiptShopOrderDetailBeanArrayList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        public TextView item_prdnametv;
        public TextView item_qtytv;
        public TextView item_amounttv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            // findViewById is generic, so the cast written out in the other holders is not needed
            // here.
            item_prdnametv = itemView.findViewById(R.id.item_prdnametv);
            item_qtytv = itemView.findViewById(R.id.item_qtytv);
            item_amounttv = itemView.findViewById(R.id.item_amounttv);

        }
    }
}

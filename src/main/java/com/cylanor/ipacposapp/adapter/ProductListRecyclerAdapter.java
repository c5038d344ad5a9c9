/*
 * Lists products in a RecyclerView, each row showing name, total and remaining quantity, original
 * and selling price with a "$" prefix, and a thumbnail. Text fields are set directly from the
 * bean, while the thumbnail URL is handed to Glide, which loads it asynchronously into the row's
 * image view. The constructor's list is used as-is as the backing data.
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
import com.cylanor.ipacposapp.beanclass.ProductCheckOutBean;

import java.util.ArrayList;

public class ProductListRecyclerAdapter extends RecyclerView.Adapter<ProductListRecyclerAdapter.ViewHolder> {

    private Context rContext;
    private ArrayList<ProductCheckOutBean> productCheckOutBeanArrayList = new ArrayList<>();

    public ProductListRecyclerAdapter(Context rContext, ArrayList<ProductCheckOutBean> productCheckOutBeanArrayList) {
        this.rContext = rContext;
        this.productCheckOutBeanArrayList = productCheckOutBeanArrayList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflate the custom layout
        View itemproductlist_view = layoutInflater.inflate(R.layout.item_productlist, parent, false);
        // Return a new holder instance
        ViewHolder viewHolder = new ViewHolder(itemproductlist_view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        ProductCheckOutBean productCheckOutBean = productCheckOutBeanArrayList.get(position);
        holder.item_prdnametv.setText(productCheckOutBean.getProduct_name());
        holder.item_totalqtytv.setText(productCheckOutBean.getTotal_quantity());
        holder.item_availableqtytv.setText(productCheckOutBean.getRemaining_quantity());
        // The "$" is prepended here, so the bean's price is expected without a currency sign; a
        // value such as "12.50" shows as "$12.50".
        holder.item_orginalpricetv.setText("$" + productCheckOutBean.getOriginal_price());
        holder.item_sellingpricetv.setText("$" + productCheckOutBean.getSelling_price());

        //product thumbnail image
        String images = productCheckOutBean.getThumb_image();
        // Printed on every bind, so scrolling repeats the line for each row that comes back into
        // view.
        System.out.println("get Productlist image : " + images);
        // Glide shows the placeholder until the image arrives and scales the result with
        // centerCrop to fill the view. Loading into the same ImageView replaces any earlier
        // request for that recycled view, so a slow image cannot land in a row that now shows
        // another product.
        Glide.with(rContext).load(images).centerCrop()
                .placeholder(R.drawable.ic_gift_voucher)
                .into(holder.item_prdimg);
    }

    @Override
    public int getItemCount() {
        return productCheckOutBeanArrayList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView item_prdnametv;
        public TextView item_totalqtytv;
        public TextView item_availableqtytv;
        public TextView item_orginalpricetv;
        public TextView item_sellingpricetv;
        /**
         * Private, but the outer adapter can still reach it because it is a nested class.
         */
        private ImageView item_prdimg;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            item_prdnametv = (TextView) itemView.findViewById(R.id.item_prdnametv);
            item_totalqtytv = (TextView) itemView.findViewById(R.id.item_totalqtytv);
            item_availableqtytv = (TextView) itemView.findViewById(R.id.item_availableqtytv);
            item_orginalpricetv = (TextView) itemView.findViewById(R.id.item_orginalpricetv);
            item_sellingpricetv = (TextView) itemView.findViewById(R.id.item_sellingpricetv);
            item_prdimg = (ImageView) itemView.findViewById(R.id.item_prdimg);

        }
    }
}

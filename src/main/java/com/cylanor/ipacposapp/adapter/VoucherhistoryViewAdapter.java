/*
 * Shows voucher redemption history rows, each with the voucher name, the total redeem count and
 * the redeem date. The adapter keeps the caller's list directly, with no copy and no filtering.
 * onBindViewHolder copies the three fields of the item at each position into the holder's
 * TextViews.
 */
package com.cylanor.ipacposapp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylanor.ipacposapp.R;
import com.cylanor.ipacposapp.beanclass.VoucherHistoryBean;

import java.util.ArrayList;

public class VoucherhistoryViewAdapter extends RecyclerView.Adapter<VoucherhistoryViewAdapter.ViewHolder> {

    private Context rContext;


    private ArrayList<VoucherHistoryBean> txnVoucherHistoryBeanArrayList ;


    public VoucherhistoryViewAdapter(Context rContext, ArrayList<VoucherHistoryBean> txnVoucherHistoryBeanArrayList) {

        this.rContext = rContext;
        this.txnVoucherHistoryBeanArrayList = txnVoucherHistoryBeanArrayList;


    }

    @Override
    public VoucherhistoryViewAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater mInflater = LayoutInflater.from(viewGroup.getContext());
        // attachToRoot false lets the RecyclerView attach the row itself while the parent still
        // supplies layout params.
        View view = mInflater.inflate(R.layout.item_voucherredeemhistory, viewGroup, false);

        return new VoucherhistoryViewAdapter.ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(VoucherhistoryViewAdapter.ViewHolder holder, int position) {

        final VoucherHistoryBean voucherHistoryBean = txnVoucherHistoryBeanArrayList.get(position);

        holder.Vouchertype_tv.setText(voucherHistoryBean.getVoucher_name());

        holder.totalcount_tv.setText(voucherHistoryBean.getTotal_redeem_count());

        // A date that is empty, null or the text "null" in any case shows "00-00-00" instead, and
        // any other value is shown unchanged. Both branches set the text, so a recycled row never
        // keeps the previous item's date.
        if (!TextUtils.isEmpty(voucherHistoryBean.getRedeem_date()) &&!voucherHistoryBean.getRedeem_date().equalsIgnoreCase("null")){
            holder.date_tv.setText(voucherHistoryBean.getRedeem_date());
        }
        else {
            holder.date_tv.setText("00-00-00");
        }

    }


    @Override
    public int getItemCount() {

        return txnVoucherHistoryBeanArrayList.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView Vouchertype_tv, date_tv, totalcount_tv;

        public ViewHolder(View view) {
            super(view);


            Vouchertype_tv = (TextView) view.findViewById(R.id.Vouchertype_tv);
            date_tv = (TextView) view.findViewById(R.id.date_tv);
            totalcount_tv = (TextView) view.findViewById(R.id.totalcount_tv);

        }
    }




}

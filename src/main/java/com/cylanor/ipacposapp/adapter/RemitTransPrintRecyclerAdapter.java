/*
 * Binds a list of remittance transactions into rows of R.layout.item_remittancetransprint for a
 * RecyclerView. The constructor keeps the caller's list. onCreateViewHolder inflates a row, and
 * ViewHolder looks up its six TextViews once. onBindViewHolder copies six fields of the item at
 * each position into those views: sender name, receipt number, destination, amount, receiver name
 * and receiver account. The row count is the list size, so the caller's list decides what is
 * shown.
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
import com.cylanor.ipacposapp.beanclass.RemittTransactionBean;

import java.util.ArrayList;

public class RemitTransPrintRecyclerAdapter extends RecyclerView.Adapter<RemitTransPrintRecyclerAdapter.ViewHolder> {

    private Context rContext;


    /**
     * The empty list made here is replaced by the constructor argument, so the adapter reads the
     * caller's own list rather than a copy. Changes the caller makes appear once the RecyclerView
     * rebinds.
     */
    private ArrayList<RemittTransactionBean> remittTransactionBeanArrayList = new ArrayList<>();


    public RemitTransPrintRecyclerAdapter(Context rContext, ArrayList<RemittTransactionBean> remittTransactionBeanArrayList) {
        this.rContext = rContext;

        this.remittTransactionBeanArrayList = remittTransactionBeanArrayList;


    }

    @NonNull
    @Override
    public RemitTransPrintRecyclerAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater mInflater = LayoutInflater.from(viewGroup.getContext());
        // Passing the parent with attachToRoot false lets the row take layout params from the
        // RecyclerView while the RecyclerView does the attaching itself.
        View view = mInflater.inflate(R.layout.item_remittancetransprint, viewGroup, false);

        return new RemitTransPrintRecyclerAdapter.ViewHolder(view);

    }


    @Override
    public void onBindViewHolder(@NonNull RemitTransPrintRecyclerAdapter.ViewHolder holder, int position) {
        final RemittTransactionBean remittTransactionBean = remittTransactionBeanArrayList.get(position);
        holder.sendername_tv.setText(remittTransactionBean.getName());
        holder.sender_receipttv.setText(remittTransactionBean.getReceipt_no());
        holder.sender_countrytv.setText(remittTransactionBean.getSend_to());
        // The amount goes after a dollar sign and a space exactly as the bean returns it, with no
        // rounding, e.g. 150.5 becomes "$ 150.5".
        holder.sender_amounttv.setText("$ "+remittTransactionBean.getAmount());
        holder.receivername_tv.setText(remittTransactionBean.getReceiver_name());
        holder.receiver_accnotv.setText(remittTransactionBean.getReceiver_acc_no());


    }

    @Override
    public int getItemCount() {
        return remittTransactionBeanArrayList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView sendername_tv,sender_receipttv,sender_countrytv,sender_amounttv,receivername_tv,receiver_accnotv;



        public ViewHolder(View view) {
            super(view);


            // These lookups run once per holder, so binding a recycled row only sets text.
            sendername_tv = (TextView) view.findViewById(R.id.sendername_tv);
            sender_receipttv = (TextView) view.findViewById(R.id.sender_receipttv);
            sender_countrytv = (TextView) view.findViewById(R.id.sender_countrytv);
            sender_amounttv = (TextView) view.findViewById(R.id.sender_amounttv);
            receivername_tv = (TextView) view.findViewById(R.id.receivername_tv);
            receiver_accnotv = (TextView) view.findViewById(R.id.receiver_accnotv);



        }
    }


}

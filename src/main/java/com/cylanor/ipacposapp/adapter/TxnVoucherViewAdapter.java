/*
 * Reuses the transaction history bean to show voucher rows in cards from
 * R.layout.itemcard_voucher_layout. The constructor keeps the caller's list with no snapshot and
 * no search, so whatever that list holds at each bind is what appears. onBindViewHolder fills the
 * number, time and date, and shows getTran_amt() after a "V.NO " label. It also upper-cases the
 * type, hides two fields this card leaves out, and gives the status strip a random colour.
 */
package com.cylanor.ipacposapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylanor.ipacposapp.R;
import com.cylanor.ipacposapp.beanclass.TxnHistoryBean;
import com.cylanor.ipacposapp.utils.ConfigApp;

import java.util.ArrayList;
import java.util.Random;

public class TxnVoucherViewAdapter extends RecyclerView.Adapter<TxnVoucherViewAdapter.ViewHolder> {

    private Context rContext;


    private ArrayList<TxnHistoryBean> txnHistoryBeanArrayList ;


    /**
     * Seeded from the clock and read only by generateRandomColor.
     */
    final Random mRandom = new Random(System.currentTimeMillis());


    public TxnVoucherViewAdapter(Context rContext, ArrayList<TxnHistoryBean> txnHistoryBeanArrayList) {

        this.rContext = rContext;
        this.txnHistoryBeanArrayList = txnHistoryBeanArrayList;


    }

    @Override
    public TxnVoucherViewAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater mInflater = LayoutInflater.from(viewGroup.getContext());
        View view = mInflater.inflate(R.layout.itemcard_voucher_layout, viewGroup, false);

        return new TxnVoucherViewAdapter.ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(TxnVoucherViewAdapter.ViewHolder holder, int position) {

        final TxnHistoryBean txnHistoryBean = txnHistoryBeanArrayList.get(position);

        holder.txn_no.setText(txnHistoryBean.getTrans_no());
        holder.txn_time.setText(ConfigApp.parseDateToTimehmma(txnHistoryBean.getDatetime()));
        holder.txn_date.setText(ConfigApp.parseDateToddMMyyyy(txnHistoryBean.getDatetime()));
        // The label is followed by getTran_amt() as is, e.g. 1001 shows as "V.NO 1001".
        holder.txn_amt.setText("V.NO "+ txnHistoryBean.getTran_amt());

        // The no-argument toUpperCase uses the default locale.
        holder.txn_type.setText(txnHistoryBean.getTrans_type().toUpperCase());
        // Both views are set GONE on every bind and never made visible, so no recycled holder can
        // show them.
        holder.txn_usetype.setVisibility(View.GONE);
        holder.txn_remainbal.setVisibility(View.GONE);

        int[] androidColors = rContext.getResources().getIntArray(R.array.androidcolors);
        // A fresh Random draws the strip colour from R.array.androidcolors at each bind, so the
        // colour can change whenever a row is rebound.
        int randomAndroidColor = androidColors[new Random().nextInt(androidColors.length)];
        holder.txn_statuslv.setBackgroundColor(randomAndroidColor);





    }



    @Override
    public int getItemCount() {

        return txnHistoryBeanArrayList.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout txn_statuslv;
        public TextView txn_no,txn_time,txn_date,txn_type,txn_amt,txn_usetype,txn_remainbal;

        public ViewHolder(View view) {
            super(view);



            txn_no =  (TextView)view.findViewById(R.id.txn_no);
            txn_time =  (TextView)view.findViewById(R.id.txn_time);
            txn_date =  (TextView)view.findViewById(R.id.txn_date);
            txn_type =  (TextView)view.findViewById(R.id.txn_type);
            txn_amt =  (TextView)view.findViewById(R.id.txn_amt);
            txn_usetype = (TextView) view.findViewById(R.id.txn_usetype);
            txn_remainbal = (TextView) view.findViewById(R.id.txn_remainbal);
            txn_statuslv = (LinearLayout) view.findViewById(R.id.txn_statuslv);

        }
    }



    /**
     * Each RGB channel is the integer average of white's 255 and a random draw from 0 to 255, so
     * it lands between 127 and 255, e.g. a draw of 100 gives (255+100)/2 = 177.
     */
    public int generateRandomColor() {
        final int mix = Color.WHITE;
        int red = Color.red(mix);
        int green = Color.green(mix);
        int blue = Color.blue(mix);

        red = (red + mRandom.nextInt(256)) / 2;
        green = (green + mRandom.nextInt(256)) / 2;
        blue = (blue + mRandom.nextInt(256)) / 2;

        return Color.rgb(red, green, blue);
    }


}

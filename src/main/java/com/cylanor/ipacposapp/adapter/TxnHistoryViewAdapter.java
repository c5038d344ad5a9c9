/*
 * Lists transaction history rows in a RecyclerView, with a search that narrows them by transaction
 * number or mobile. The constructor keeps the caller's list as the shown list and copies its items
 * into arraylist, which filter always searches, so each new query starts from the full history.
 * onBindViewHolder formats one item into the card: time and date from the same datetime, a signed
 * amount by type, a masked mobile number, a random strip colour, and a header shaded by the void
 * flag. Each branch sets every view it touches, because recycled holders keep whatever the
 * previous item left.
 */
package com.cylanor.ipacposapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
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
import java.util.Locale;
import java.util.Random;

public class TxnHistoryViewAdapter extends RecyclerView.Adapter<TxnHistoryViewAdapter.ViewHolder> {

    private Context rContext;


    private ArrayList<TxnHistoryBean> txnHistoryBeanArrayList ;
    /**
     * Snapshot taken at construction. filter reads from it, and nothing here updates it
     * afterwards.
     */
    private ArrayList<TxnHistoryBean> arraylist ;

    /**
     * Seeded from the clock and read only by generateRandomColor. onBindViewHolder makes its own
     * Random instead.
     */
    final Random mRandom = new Random(System.currentTimeMillis());


    public TxnHistoryViewAdapter(Context rContext, ArrayList<TxnHistoryBean> txnHistoryBeanArrayList) {

        this.rContext = rContext;
        this.txnHistoryBeanArrayList = txnHistoryBeanArrayList;
        arraylist = new ArrayList<>();
        arraylist.addAll(this.txnHistoryBeanArrayList);


    }

    @Override
    public TxnHistoryViewAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater mInflater = LayoutInflater.from(viewGroup.getContext());
        View view = mInflater.inflate(R.layout.itemcard_layout, viewGroup, false);

        return new TxnHistoryViewAdapter.ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(TxnHistoryViewAdapter.ViewHolder holder, int position) {

        final TxnHistoryBean txnHistoryBean = txnHistoryBeanArrayList.get(position);

        holder.txn_no.setText(txnHistoryBean.getTrans_no());
        // Both fields come from the same datetime string, passed through two different ConfigApp
        // parsers.
        holder.txn_time.setText(ConfigApp.parseDateToTimehmma(txnHistoryBean.getDatetime()));
        holder.txn_date.setText(ConfigApp.parseDateToddMMyyyy(txnHistoryBean.getDatetime()));
        // Only DEBIT and CREDIT, in any case, write the amount, with the sign after it, e.g. "$
        // 20-". Any other type clears txn_amt, as a new row shows it.
        if (txnHistoryBean.getTrans_type().equalsIgnoreCase("DEBIT"))
        {
            holder.txn_amt.setText("$ "+txnHistoryBean.getTran_amt()+"-");
        }
        else if (txnHistoryBean.getTrans_type().equalsIgnoreCase("CREDIT"))
        {
            holder.txn_amt.setText("$ "+txnHistoryBean.getTran_amt()+"+");
        }
        else
        {
            holder.txn_amt.setText("");
        }

        // The type is shown as stored, so its case is whatever the data holds, unlike the amount
        // test above, which ignores case.
        holder.txn_type.setText(txnHistoryBean.getTrans_type());
        holder.txn_usetype.setText("Used "+txnHistoryBean.getType());
        if (!TextUtils.isEmpty(txnHistoryBean.getMobile())) {
            // Only unbroken runs of letters, digits or underscores are counted. "91234567" becomes
            // "****4567", and "+6591234567" becomes "+******4567".
            // mask all but the last four characters
            holder.txn_remainbal.setText("Mob. " + txnHistoryBean.getMobile().replaceAll("\\w(?=\\w{4})", "*"));
        }
        else {

            // With no mobile, the row shows a dash rather than the previous item's number on a
            // recycled holder.
            holder.txn_remainbal.setText("Mob. - ");

        }

        // A colour is drawn at random from R.array.androidcolors on every bind, so the same
        // transaction can get a different strip colour each time it scrolls back into view.
        int[] androidColors = rContext.getResources().getIntArray(R.array.androidcolors);
        int randomAndroidColor = androidColors[new Random().nextInt(androidColors.length)];
        holder.txn_statuslv.setBackgroundColor(randomAndroidColor);

        // "1" greys the header background, and any other value, or an empty flag, whites it.
        if (!TextUtils.isEmpty(txnHistoryBean.getVoidStr())) {
            if (txnHistoryBean.getVoidStr().equalsIgnoreCase("1"))
            {
                holder.voucherhead_lv.setBackgroundColor(rContext.getResources().getColor(R.color.colorLightGray2));

            }
            else   {
                holder.voucherhead_lv.setBackgroundColor(rContext.getResources().getColor(R.color.colorWhite));



            }

        }
        else {
            holder.voucherhead_lv.setBackgroundColor(rContext.getResources().getColor(R.color.colorWhite));
        }

    }


    @Override
    public int getItemCount() {

        return txnHistoryBeanArrayList.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout txn_statuslv,voucherhead_lv;
        public TextView txn_no, txn_time, txn_date, txn_type, txn_amt, txn_usetype, txn_remainbal;

        public ViewHolder(View view) {
            super(view);


            txn_no = (TextView) view.findViewById(R.id.txn_no);
            txn_time = (TextView) view.findViewById(R.id.txn_time);
            txn_date = (TextView) view.findViewById(R.id.txn_date);
            txn_type = (TextView) view.findViewById(R.id.txn_type);
            txn_amt = (TextView) view.findViewById(R.id.txn_amt);
            txn_usetype = (TextView) view.findViewById(R.id.txn_usetype);
            txn_remainbal = (TextView) view.findViewById(R.id.txn_remainbal);
            txn_statuslv = (LinearLayout) view.findViewById(R.id.txn_statuslv);
            voucherhead_lv =  (LinearLayout) view.findViewById(R.id.voucherhead_lv);

        }
    }

    /**
     * Case-insensitive substring match, in the default locale, against the transaction number or
     * the mobile, e.g. "4567" keeps every row whose number or mobile contains those digits. An
     * empty query restores the whole snapshot. The shown list is cleared and refilled in place, so
     * the caller's list changes with it.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        txnHistoryBeanArrayList.clear();
        if (charText.length() == 0) {
            txnHistoryBeanArrayList.addAll(arraylist);
        } else {
            for (TxnHistoryBean sv : arraylist) {
                if (sv.getTrans_no().toLowerCase(Locale.getDefault()).contains(charText) || sv.getMobile().toLowerCase(Locale.getDefault()).contains(charText) ) {
                    txnHistoryBeanArrayList.add(sv);
                }
            }
        }
        notifyDataSetChanged();
    }


    /**
     * Averages each channel of white (255) with a random draw from 0 to 255 using integer
     * division. Every channel therefore ends between 127 and 255: a draw of 0 gives 127 and a draw
     * of 255 gives 255, so the result is always a light tint.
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

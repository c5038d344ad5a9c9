/*
 * Shows uploaded receipt entries in a RecyclerView, each with an image, dormitory name,
 * description, creation date and deposit amount. onBindViewHolder reads the bean at each position
 * and has Glide load getFilepath() into the holder's ImageView. It then converts the date and
 * amount into display strings. parseDateToddMMyyyy is static, so it can be called without an
 * adapter instance.
 */
package com.cylanor.ipacposapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cylanor.ipacposapp.R;
import com.cylanor.ipacposapp.beanclass.UploadrecipttrxHistoryBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class Uploadrecipttrx_historyViewAdapter extends RecyclerView.Adapter<Uploadrecipttrx_historyViewAdapter.ViewHolder> {
    private Context rContext;
    private ArrayList<UploadrecipttrxHistoryBean> uploadrecipttrxHistoryBeanArrayList;

    public Uploadrecipttrx_historyViewAdapter(Context rContext, ArrayList<UploadrecipttrxHistoryBean> uploadrecipttrxHistoryBeanArrayList) {
        this.rContext = rContext;
        this.uploadrecipttrxHistoryBeanArrayList = uploadrecipttrxHistoryBeanArrayList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(rContext).inflate(R.layout.item_uploadrecipt_history, null);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(Uploadrecipttrx_historyViewAdapter.ViewHolder holder, int i) {
        final UploadrecipttrxHistoryBean bean = uploadrecipttrxHistoryBeanArrayList.get(i);

        // Glide shows R.drawable.adsimage while the image loads. Calling into() on a recycled
        // holder replaces any request still pending for that view.
        Glide.with(rContext).load(bean.getFilepath())
                .placeholder(R.drawable.adsimage)
                .into(holder.filepath);

        holder.dormitory_name.setText(bean.getDormitory_name());
        holder.description_tv.setText(bean.getDescription());
        holder.created_at.setText(parseDateToddMMyyyy(bean.getCreated_at()));
        // The amount is turned into text, parsed as a double and rounded to two places, e.g. 12.5
        // becomes "$12.50". A value that does not parse throws NumberFormatException out of the
        // bind. String.format follows the default locale's decimal separator.
        holder.deposit_amount.setText("$"+String.format("%.2f", Double.parseDouble((String.valueOf(bean.getDeposit_amount())))));

    }


    /**
     * Parses day-month-year with a 24-hour time and re-formats it as year, short month name, a
     * comma and the day. On a ParseException it prints the stack trace and returns null.
     */
    public static String parseDateToddMMyyyy(String time) {
        System.out.println("parseDateToddMMyyyy : " + time);
        final String inputFormat = "dd-MM-yyyy HH:mm:ss";
        SimpleDateFormat inputParser = new SimpleDateFormat(inputFormat);
        java.util.Date date = null;
        try {
            date = inputParser.parse(time);
            SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy MMM , dd");
            return outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return null;
    }


    @Override
    public int getItemCount() {
        return uploadrecipttrxHistoryBeanArrayList.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView filepath;
        private TextView created_at, dormitory_name, deposit_amount,description_tv;

        public ViewHolder(View itemView) {
            super(itemView);

            filepath = itemView.findViewById(R.id.filepath);
            created_at = itemView.findViewById(R.id.created_at);
            dormitory_name = itemView.findViewById(R.id.dormitory_name);
            description_tv = itemView.findViewById(R.id.description_tv);
            deposit_amount = itemView.findViewById(R.id.deposit_amount);

        }
    }

}

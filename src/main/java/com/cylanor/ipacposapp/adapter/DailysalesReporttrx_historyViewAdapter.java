/*
 * Binds daily sales report history beans to item_dailysalesreport_history rows: the dormitory
 * name, the creation date reformatted through Uploadrecipttrx_historyViewAdapter's static helper,
 * and three labelled sales figures. The list is held by reference and never changed here.
 */
package com.cylanor.ipacposapp.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylanor.ipacposapp.R;
import com.cylanor.ipacposapp.beanclass.DailysalesReportHistoryBean;

import java.util.ArrayList;

/**
 * Daily sales report history: dormitory name, date and a few sales figures per row. The full
 * report opens in a dialog from the activity when a row is tapped.
 */
public class DailysalesReporttrx_historyViewAdapter extends RecyclerView.Adapter<DailysalesReporttrx_historyViewAdapter.ViewHolder> {
    /**
     * The activity serves only as the inflater's context.
     */
    private Activity activity;
    private ArrayList<DailysalesReportHistoryBean> dailysalesReportHistoryBeanArrayList;

    public DailysalesReporttrx_historyViewAdapter(Activity activity, ArrayList<DailysalesReportHistoryBean> dailysalesReportHistoryBeanArrayList) {
        this.activity = activity;
        this.dailysalesReportHistoryBeanArrayList = dailysalesReportHistoryBeanArrayList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated against the parent so layout params apply, with attachToRoot false because
        // RecyclerView attaches rows itself.
        View view = LayoutInflater.from(activity).inflate(R.layout.item_dailysalesreport_history, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DailysalesReporttrx_historyViewAdapter.ViewHolder holder, int i) {
        // Each bound row reads the bean at its position; an empty list gives zero rows and this is
        // never called.
        final DailysalesReportHistoryBean bean = dailysalesReportHistoryBeanArrayList.get(i);

        holder.dormitory_name.setText(bean.getDormitory_name());
        // Same "dd-MM-yyyy HH:mm:ss" -> "yyyy MMM , dd" conversion as the receipt history rows.
        holder.created_at.setText(Uploadrecipttrx_historyViewAdapter.parseDateToddMMyyyy(bean.getCreated_at()));
        // Each figure gets a fixed label prefix, e.g. "Singtel: " followed by the bean's value as
        // returned.
        holder.singtel_sales.setText("Singtel: " + bean.getSingtel_sales());
        holder.starhub_sales.setText("Starhub: " + bean.getStarhub_sales());
        holder.paynow.setText("PayNow: " + bean.getPaynow());
    }

    @Override
    public int getItemCount() {
        return dailysalesReportHistoryBeanArrayList.size();
    }

    /**
     * An inner (non-static) holder; it holds the text views looked up once per row and reused on
     * each bind.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView dormitory_name, created_at, singtel_sales, starhub_sales, paynow;

        public ViewHolder(View itemView) {
            super(itemView);

            dormitory_name = itemView.findViewById(R.id.dormitory_name);
            created_at = itemView.findViewById(R.id.created_at);
            singtel_sales = itemView.findViewById(R.id.singtel_sales);
            starhub_sales = itemView.findViewById(R.id.starhub_sales);
            paynow = itemView.findViewById(R.id.paynow);
        }
    }

}

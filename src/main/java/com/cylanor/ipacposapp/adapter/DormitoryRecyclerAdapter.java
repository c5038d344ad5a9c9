/*
 * Feeds DormitoryBean names into a RecyclerView list, one row each, reusing the
 * country_spinner_row layout with its text_view_name field. It handles no clicks; position i is
 * list index i, so a caller can map a tapped position back to its own list.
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
import com.cylanor.ipacposapp.beanclass.DormitoryBean;

import java.util.ArrayList;

/**
 * Dormitory picker rows: one dormitory name per row. Taps are handled by the caller's
 * RecyclerItemClickListener.
 */
public class DormitoryRecyclerAdapter extends RecyclerView.Adapter<DormitoryRecyclerAdapter.ViewHolder> {

    /**
     * Context used to inflate the rows.
     */
    private Context rContext;
    private ArrayList<DormitoryBean> dormitoryBeanArrayList;

    public DormitoryRecyclerAdapter(Context rContext, ArrayList<DormitoryBean> dormitoryBeanArrayList) {
        this.rContext = rContext;
        this.dormitoryBeanArrayList = dormitoryBeanArrayList;
    }

    @NonNull
    @Override
    public DormitoryRecyclerAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Reuses the same row layout as BankAdapter, so a change to it affects both lists.
        View view = LayoutInflater.from(rContext).inflate(R.layout.country_spinner_row, viewGroup, false);
        return new DormitoryRecyclerAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DormitoryRecyclerAdapter.ViewHolder holder, int position) {
        // Only the dormitory name is bound; other bean fields are not shown.
        holder.text_view_name.setText(dormitoryBeanArrayList.get(position).getDormitary_name());
    }

    @Override
    public int getItemCount() {
        return dormitoryBeanArrayList.size();
    }

    /**
     * A static holder keeps no link to the adapter; the text view is looked up once per row and
     * reused on each bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView text_view_name;

        public ViewHolder(View view) {
            super(view);
            text_view_name = (TextView) view.findViewById(R.id.text_view_name);
        }
    }
}

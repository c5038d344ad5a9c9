/*
 * Binds a list of favorite beans into RecyclerView rows, each showing the account number after an
 * "Acct. " prefix, the first name, the mobile number and the name. The constructor keeps the
 * caller's list as the live display list and also copies its contents into a second list.
 * filterList swaps the display list for one the caller supplies and redraws every row.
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
import com.cylanor.ipacposapp.beanclass.FavoritelistBean;

import java.util.ArrayList;

public class FavoriteListRecyclerAdapter extends RecyclerView.Adapter<FavoriteListRecyclerAdapter.ViewHolder> {

    private Context rContext;
    private ArrayList<FavoritelistBean> favoriteListBeanArrayList;
    /**
     * Snapshot of the entries present at construction; changes made later to the caller's list do
     * not reach it.
     */
    private ArrayList<FavoritelistBean> arraylist;

    public FavoriteListRecyclerAdapter(Context rContext, ArrayList<FavoritelistBean> favoriteListBeanArrayList) {
        this.rContext = rContext;
        this.favoriteListBeanArrayList = favoriteListBeanArrayList;
        arraylist = new ArrayList<FavoritelistBean>();
        arraylist.addAll(favoriteListBeanArrayList);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(rContext).inflate(R.layout.item_favoritelist, null);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // Position indexes the current display list, which is the filtered list once filterList
        // has run.
        final FavoritelistBean favoriteListBean = favoriteListBeanArrayList.get(position);
        holder.accountnumber_tv.setText("Acct. " + favoriteListBean.getAccount_number());
        holder.firstname_tv.setText(favoriteListBean.getFirst_name());
        holder.mobile_tv.setText(favoriteListBean.getMobile_no());
        holder.backname_tv.setText(favoriteListBean.getName());
    }


    @Override
    public int getItemCount() {
        return favoriteListBeanArrayList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{

        public TextView accountnumber_tv;
        public TextView firstname_tv;
        public TextView mobile_tv;
        public TextView backname_tv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            accountnumber_tv = (TextView) itemView.findViewById(R.id.accountnumber_tv);
            firstname_tv = (TextView) itemView.findViewById(R.id.firstname_tv);
            mobile_tv = (TextView) itemView.findViewById(R.id.mobile_tv);
            backname_tv = (TextView) itemView.findViewById(R.id.backname_tv);
        }
    }

    //filteringList
    public void filterList(ArrayList<FavoritelistBean> filerdetails) {

        // The adapter now holds the caller's list itself rather than a copy, so later edits to it
        // show only after another notify call.
        favoriteListBeanArrayList = filerdetails;
        // No item ranges are known after the swap, so every visible row is rebound.
        notifyDataSetChanged();
    }
}

/*
 * Shows country names in a RecyclerView and narrows them by a search string. The constructor keeps
 * the caller's list as the shown list and copies its items into arraylist. filter searches that
 * snapshot every time, so each query starts from the full set rather than from the last result.
 * onBindViewHolder only writes the country name into each row. filterList swaps in a whole new
 * shown list and leaves the snapshot as it was.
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

import com.cylanor.ipacposapp.R;
import com.cylanor.ipacposapp.beanclass.CountrylistBean;

import java.util.ArrayList;
import java.util.Locale;

public class RemittanceCountryListRecyclerAdapter extends RecyclerView.Adapter<RemittanceCountryListRecyclerAdapter.ViewHolder>  {

    private Context rContext;


    private ArrayList<CountrylistBean> CountryListBeanArrayList;
    /**
     * Snapshot of the items present at construction. filter reads it, but nothing in this class
     * refreshes it, so items added to the list later are not found by a search.
     */
    private ArrayList<CountrylistBean> arraylist ;

    public RemittanceCountryListRecyclerAdapter(Context rContext, ArrayList<CountrylistBean> countryListBeanArrayList) {
        this.rContext = rContext;

        this.CountryListBeanArrayList = countryListBeanArrayList;

        arraylist = new ArrayList<>();
        arraylist.addAll(this.CountryListBeanArrayList);


    }

    @NonNull
    @Override
    public RemittanceCountryListRecyclerAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(rContext).inflate(R.layout.country_spinner_row,null);
        return new RemittanceCountryListRecyclerAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RemittanceCountryListRecyclerAdapter.ViewHolder holder, int position) {
        final CountrylistBean countrylistBean = CountryListBeanArrayList.get(position);

        holder.text_view_name.setText(countrylistBean.getName());
    }


    @Override
    public int getItemCount() {
        return CountryListBeanArrayList.size();
    }

    /**
     * Shows the given list.
     */
    public void filterList(ArrayList<CountrylistBean> CountryListBeanArrayList) {
        // After this swap, the next filter call clears and refills the list passed here, not the
        // constructor's list.
        this.CountryListBeanArrayList = CountryListBeanArrayList;
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView image_view_flag;
        public TextView text_view_name;

        public ViewHolder(View view) {
            super(view);

            text_view_name = (TextView) view.findViewById(R.id.text_view_name);



        }
    }


    /**
     * Matching is a case-insensitive substring test on the name in the default locale, e.g. "ind"
     * keeps "India" and "Indonesia". An empty string restores every snapshot item. The shown list
     * is cleared and refilled in place, so the caller's list object changes too, and each match is
     * printed to standard output.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        CountryListBeanArrayList.clear();
        if (charText.length() == 0) {
            CountryListBeanArrayList.addAll(arraylist);
            System.out.println("Get verfiybankListBeanArrayList1 " + CountryListBeanArrayList);
            System.out.println("Get arraylist1 " + arraylist);
        } else {
            for (CountrylistBean sv : arraylist) {
                if (sv.getName().toLowerCase(Locale.getDefault()).contains(charText))
                {
                    CountryListBeanArrayList.add(sv);
                    System.out.println("Get verfiybankListBeanArrayList2 " + CountryListBeanArrayList);
                    System.out.println("Get arraylist 2" + arraylist);
                }
            }
        }
        notifyDataSetChanged();
    }


}

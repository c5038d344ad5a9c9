/*
 * Supplies AirTimeCountryBean rows to a spinner using the platform's simple_spinner_item layout,
 * with the country name as each row's text.
 */
package com.cylanor.ipacposapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cylanor.ipacposapp.beanclass.AirTimeCountryBean;

import java.util.ArrayList;

/**
 * Spinner adapter for the airtime countries: position i is list index i, and each row shows the
 * country name.
 */
public class AirtimeContryAdapter extends BaseAdapter {

    private Context rContext;
    /**
     * Kept by reference, so the caller's later changes to the list show after the adapter is
     * notified.
     */
    private ArrayList<AirTimeCountryBean> airTimeCountryBeanArrayList;

    public AirtimeContryAdapter(Context rContext, ArrayList<AirTimeCountryBean> airTimeCountryBeanArrayList) {
        this.rContext = rContext;
        this.airTimeCountryBeanArrayList = airTimeCountryBeanArrayList;
    }

    @Override
    public int getCount() {
        return airTimeCountryBeanArrayList.size();
    }

    @Override
    public Object getItem(int i) {
        return airTimeCountryBeanArrayList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so ids shift if the list is reordered.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A recycled row is reused, and only its text is reset.
        if (view == null) {
            view = LayoutInflater.from(rContext).inflate(android.R.layout.simple_spinner_item, viewGroup, false);
        }
        // text1 is the TextView id inside the platform spinner item layout.
        TextView nameTv = (TextView) view.findViewById(android.R.id.text1);
        nameTv.setText(airTimeCountryBeanArrayList.get(i).getName());
        return view;
    }
}

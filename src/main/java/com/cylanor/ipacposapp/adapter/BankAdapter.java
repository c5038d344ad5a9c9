/*
 * Shows a list of plain strings in a spinner, one per row, using the app's country_spinner_row
 * layout.
 */
package com.cylanor.ipacposapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cylanor.ipacposapp.R;

import java.util.ArrayList;

/**
 * Spinner adapter for a country's delivery method codes (e.g. BANK, CASH PICK), one code per row.
 */
public class BankAdapter extends BaseAdapter {

    private Context rContext;
    /**
     * The strings are shown exactly as stored; getItem returns the String itself.
     */
    private ArrayList<String> bankItemArrayList;

    public BankAdapter(Context rContext, ArrayList<String> bankItemArrayList) {
        this.rContext = rContext;
        this.bankItemArrayList = bankItemArrayList;
    }

    @Override
    public int getCount() {
        return bankItemArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return bankItemArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A new row is inflated only when the spinner offers no view to reuse; no
            // getDropDownView override exists, so the dropdown uses this same row.
            convertView = LayoutInflater.from(rContext).inflate(R.layout.country_spinner_row, parent, false);
        }
        // text_view_name must exist in country_spinner_row, or setText fails on null.
        TextView text_view_name = (TextView) convertView.findViewById(R.id.text_view_name);
        text_view_name.setText(bankItemArrayList.get(position));
        return convertView;
    }
}

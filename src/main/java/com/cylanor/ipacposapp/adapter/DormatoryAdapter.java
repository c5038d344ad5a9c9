/*
 * Shows dormitory beans in a spinner by name. getView and getDropDownView share nameRow and differ
 * only in the platform layout, so the closed spinner and its open list show the same text.
 */
package com.cylanor.ipacposapp.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cylanor.ipacposapp.beanclass.DormtorylistBean;

import java.util.ArrayList;

/**
 * Spinner adapter for the dormitory (location) list: position i is list index i, and each row
 * shows the dormitory name.
 */
public class DormatoryAdapter extends BaseAdapter {

    private Activity activity;
    /**
     * Held by reference; UploadPaymentReceiptActivity passes the same list its selection listener
     * indexes.
     */
    private ArrayList<DormtorylistBean> dormtorylistBeanArrayList;

    public DormatoryAdapter(Activity activity, ArrayList<DormtorylistBean> dormtorylistBeanArrayList) {
        this.activity = activity;
        this.dormtorylistBeanArrayList = dormtorylistBeanArrayList;
    }

    @Override
    public int getCount() {
        return dormtorylistBeanArrayList.size();
    }

    @Override
    public Object getItem(int i) {
        return dormtorylistBeanArrayList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The closed spinner uses the platform's simple_spinner_item.
        return nameRow(i, view, viewGroup, android.R.layout.simple_spinner_item);
    }

    @Override
    public View getDropDownView(int i, View view, ViewGroup viewGroup) {
        // Open dropdown rows use simple_spinner_dropdown_item.
        return nameRow(i, view, viewGroup, android.R.layout.simple_spinner_dropdown_item);
    }

    private View nameRow(int i, View view, ViewGroup viewGroup, int layout) {
        // Reuses the offered view when present. The cast to TextView below relies on both platform
        // layouts having a TextView as their root.
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(layout, viewGroup, false);
        }
        ((TextView) view).setText(dormtorylistBeanArrayList.get(i).getName());
        return view;
    }
}

package com.cylanor.ipacposapp.adapter;

import android.content.Context;

import com.cylanor.ipacposapp.beanclass.EasyTopupCountryBean;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Easy top-up country grid (flag and name), searchable by name. arraylist is the full set taken at
 * construction; filter refills the caller's list in place, so the caller can index its own list
 * by the clicked position.
 */
public class EasyTopupCountryRecylcAdapter extends EasyTopupGridAdapter<EasyTopupCountryBean> {

    private ArrayList<EasyTopupCountryBean> arraylist;

    public EasyTopupCountryRecylcAdapter(Context rContext, ArrayList<EasyTopupCountryBean> easyTopupCountryBeanArrayList) {
        super(rContext, easyTopupCountryBeanArrayList);
        arraylist = new ArrayList<>();
        arraylist.addAll(easyTopupCountryBeanArrayList);
    }

    @Override
    String name(EasyTopupCountryBean item) {
        return item.getName();
    }

    @Override
    String image(EasyTopupCountryBean item) {
        return item.getFlag();
    }

    /**
     * Clears the caller's list and refills it with the countries whose name contains the text,
     * compared case-insensitively. Empty text restores every country.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        itemArrayList.clear();
        if (charText.length() == 0) {
            itemArrayList.addAll(arraylist);
        } else {
            for (EasyTopupCountryBean sv : arraylist) {
                if (sv.getName().toLowerCase(Locale.getDefault()).contains(charText)) {
                    itemArrayList.add(sv);
                }
            }
        }
        notifyDataSetChanged();
    }
}

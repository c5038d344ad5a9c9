/*
 * Supplies provider items to the shared easy top-up grid adapter, which asks this class for each
 * cell's label and picture. The label is the provider text alone, and the picture is the image
 * value as stored.
 */
package com.cylanor.ipacposapp.adapter;

import android.content.Context;

import com.cylanor.ipacposapp.beanclass.EasyTopupProviderBean;

import java.util.ArrayList;

/**
 * Easy top-up provider grid: each cell shows the provider logo and name.
 */
public class EasyTopupProviderRecyclerAdapter extends EasyTopupGridAdapter<EasyTopupProviderBean> {

    public EasyTopupProviderRecyclerAdapter(Context rContext, ArrayList<EasyTopupProviderBean> topupProviderBeanArrayList) {
        super(rContext, topupProviderBeanArrayList);
    }

    @Override
    String name(EasyTopupProviderBean item) {
        // A single line, unlike the product grid, whose label adds the amount after a line break.
        return item.getProvider();
    }

    @Override
    String image(EasyTopupProviderBean item) {
        return item.getImage();
    }
}

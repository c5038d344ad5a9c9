package com.cylanor.ipacposapp.adapter;

import android.content.Context;

import com.cylanor.ipacposapp.beanclass.EasyTopupProductDetailsBean;

import java.util.ArrayList;

/**
 * Easy top-up product grid: each cell shows the product image, and its name with the amount on
 * the line below.
 */
public class EasyTopupProductsDetailsRecyclerAdapter extends EasyTopupGridAdapter<EasyTopupProductDetailsBean> {

    public EasyTopupProductsDetailsRecyclerAdapter(Context rContext, ArrayList<EasyTopupProductDetailsBean> easyTopupProductDetailsBeanArrayList) {
        super(rContext, easyTopupProductDetailsBeanArrayList);
    }

    @Override
    String name(EasyTopupProductDetailsBean item) {
        return item.getProduct() + "\n" + item.getAmount();
    }

    @Override
    String image(EasyTopupProductDetailsBean item) {
        return item.getImage();
    }
}

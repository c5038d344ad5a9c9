/*
 * Shows the full product catalogue as a picker whose choice is returned to the calling screen. On
 * creation the search box is hidden and reqProductList fetches every product once from the product
 * endpoint. The response fills productCheckOutBeanArrayList, which the adapter displays and the
 * row-click listener reads. Tapping a row returns that product's id, name, selling price and
 * thumbnail to the caller, then closes the screen. The click handler indexes the same list
 * instance the adapter was built on, so row positions and list indexes always match.
 */
package com.cylanor.ipacposapp.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cylanor.ipacposapp.R;
import com.cylanor.ipacposapp.adapter.ProductListRecyclerAdapter;
import com.cylanor.ipacposapp.beanclass.ProductCheckOutBean;
import com.cylanor.ipacposapp.utils.AppController;
import com.cylanor.ipacposapp.utils.ConfigApp;
import com.cylanor.ipacposapp.utils.ExceptionHandler;
import com.cylanor.ipacposapp.utils.RecyclerItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductAllListActiviy extends AppCompatActivity {

    private SearchView productsearch_view;
    private RecyclerView productlist_rclv ;

    private ProductListRecyclerAdapter productListRecyclerAdapter;
    private String TAG = ProductAllListActiviy.class.getSimpleName();
    private Activity activity;

    private ArrayList<ProductCheckOutBean> productCheckOutBeanArrayList = new ArrayList<>();

    private String tag_productlistreq = "product_listreq";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //handle any leftover exceptions
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));

        setContentView(R.layout.activity_searchbyproduct);
        activity = ProductAllListActiviy.this;

        productsearch_view = (SearchView) findViewById(R.id.productsearch_view);
        productlist_rclv = (RecyclerView) findViewById(R.id.productlist_rclv);

        // With the search box gone, the list always shows every product returned, unfiltered.
        productsearch_view.setVisibility(View.GONE);
        // The request is sent before the click listener is attached; this is harmless because the
        // list has no adapter, and so no rows, until the response arrives.
        reqProductList();

        //Product getting list item click
        productlist_rclv.addOnItemTouchListener(new RecyclerItemClickListener(activity, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position comes from the adapter, which was built on this same list, so
                // get(position) returns the tapped product.
                ProductCheckOutBean productCheckOutBean = productCheckOutBeanArrayList.get(position);

                Intent intent = new Intent();
                intent.putExtra("productId", productCheckOutBean.getProduct_id());
                intent.putExtra("productName", productCheckOutBean.getProduct_name());
                intent.putExtra("productAmt", productCheckOutBean.getSelling_price());
                intent.putExtra("productImage", productCheckOutBean.getThumb_image());

                // setResult must come before finish so the caller receives RESULT_OK with the four
                // string extras. Backing out without a tap leaves the default cancelled result.
                setResult(RESULT_OK, intent);
                finish();

                System.out.println("productlist_rclv get 01 : " + productCheckOutBean.getProduct_name());
            }
        }));

    }


    private void reqProductList() {
        // Clearing first means that a repeated call replaces the product list rather than
        // appending duplicates. Volley delivers onResponse on the main thread, so the list is only
        // ever filled there.
        productCheckOutBeanArrayList.clear();
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET,
                ConfigApp.URL_ECOMMERCEPRODUCT, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                System.out.println("vendorProductListReq res " + response.toString());
                JSONArray jsonArrayData;
                JSONObject jobjData;

                try {
                    System.out.println("reqProductListSearch response 1 : " + response.toString());

                    // The "data" value is read as a string and reparsed as an array; if the key is
                    // missing, getString throws and control jumps to the catch.
                    jsonArrayData = new JSONArray(response.getString("data"));
                    for (int i = 0; i < jsonArrayData.length(); i++) {
                        ProductCheckOutBean productCheckOutBean = new ProductCheckOutBean();
                        jobjData = jsonArrayData.getJSONObject(i);
                        // Each getString throws if its key is absent, which stops the loop. Items
                        // already added stay in the list, but the display block below is skipped,
                        // so nothing is shown and no toast appears.
                        productCheckOutBean.setProduct_id(jobjData.getString("product_id"));
                        productCheckOutBean.setProduct_name(jobjData.getString("product_name"));
                        productCheckOutBean.setTotal_quantity(jobjData.getString("total_quantity"));
                        productCheckOutBean.setOrdering_quantity(jobjData.getString("ordering_quantity"));
                        productCheckOutBean.setRemaining_quantity(jobjData.getString("remaining_quantity"));
                        productCheckOutBean.setOriginal_price(jobjData.getString("original_price"));
                        productCheckOutBean.setSelling_price(jobjData.getString("selling_price"));
                        productCheckOutBean.setThumb_image(jobjData.getString("thumb_image"));

                        productCheckOutBeanArrayList.add(productCheckOutBean);
                    }

                    // The adapter and layout manager are attached only when at least one product
                    // parsed. An empty "data" array gives only the toast.
                    if (!productCheckOutBeanArrayList.isEmpty()) {
                        productListRecyclerAdapter = new ProductListRecyclerAdapter(activity, productCheckOutBeanArrayList);
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
                        productlist_rclv.setLayoutManager(linearLayoutManager);
                        productlist_rclv.setAdapter(productListRecyclerAdapter);
                        productListRecyclerAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(activity, "No Product Found!", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A parse failure is only printed, so the screen stays blank with no message
                    // to the user.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and server errors are only logged; the user sees an empty list.
                System.out.println("VolleyError ProductListReq : " + error.toString());

            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/json; charset=UTF-8");
                // ConfigApp.token is read when Volley asks for the headers, so it reflects the
                // token at send time rather than at construction.
                params.put("token", ConfigApp.token);
                return params;
            }
        };

        // The request uses a 1000 ms initial timeout, at most one retry, and a backoff multiplier
        // of 1, so a slow server gets two short attempts before the error listener runs.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(1000, 1, 1));
        AppController.getInstance().addToRequestQueue(jsObjRequest, tag_productlistreq);
    }


}

/*
 * Shows one shop order's receipt. The header fields (invoice number, order number, mobile number,
 * total) come straight from the launching intent's extras. The line items are fetched from the
 * order-details endpoint using the sorderid extra. If the device is online,
 * reqReceiptOrdeDetailsProduct runs once; its response fills receiptShopOrderDetailsArrayList,
 * builds the adapter over it, and sets the created-date text. The print button only shows a toast.
 */
package com.cylanor.ipacposapp.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cylanor.ipacposapp.R;
import com.cylanor.ipacposapp.adapter.ReceiptOrderDetailRecyclerAdapter;
import com.cylanor.ipacposapp.beanclass.ReceiptShopOrderDetailBean;
import com.cylanor.ipacposapp.utils.AppController;
import com.cylanor.ipacposapp.utils.ConfigApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReceiptShopOrderDetailActivity extends AppCompatActivity {

    private RecyclerView receiptproduct_rclv;

    private TextView invoiceno_tv, orderno_tv,prdorder_totalamttv,mobile_tv,createddate_tv;
    private ImageView printbutton_img ;

    private Bundle bundle;
    private ReceiptOrderDetailRecyclerAdapter receiptOrderDetailRecyclerAdapter;
    private String TAG = ReceiptShopOrderDetailActivity.class.getSimpleName();
    private Activity activity;

    /**
     * These empty defaults apply only when the intent has no extras at all. If a bundle exists but
     * lacks a key, Bundle.getString returns null, and the header text then reads, for example,
     * "Order No: null".
     */
    private String sorderID = "", invoivenoStr = "", ordernoStr = "", mobilenoStr = "", totalamtStr ="";

    private ArrayList<ReceiptShopOrderDetailBean> receiptShopOrderDetailsArrayList = new ArrayList<>();

    private String tag_receiptorderdetails = "receiptorder_details";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receiptorderdetails);
        activity = ReceiptShopOrderDetailActivity.this;

        invoiceno_tv = (TextView) findViewById(R.id.invoiceno_tv);
        orderno_tv = (TextView) findViewById(R.id.orderno_tv);
        prdorder_totalamttv = (TextView) findViewById(R.id.prdorder_totalamttv);
        mobile_tv = (TextView) findViewById(R.id.mobile_tv);
        printbutton_img = (ImageView) findViewById(R.id.printbutton_img);
        createddate_tv = (TextView) findViewById(R.id.createddate_tv);
        receiptproduct_rclv = (RecyclerView) findViewById(R.id.receiptproduct_rclv);

        // The extras must be read before the request is sent, because sorderID forms part of the
        // request URL.
        bundle = getIntent().getExtras();
        if (bundle != null) {
            sorderID = bundle.getString("sorderid");
            invoivenoStr = bundle.getString("invoiceno");
            ordernoStr = bundle.getString("orderno");
            mobilenoStr = bundle.getString("mobileno");
            totalamtStr = bundle.getString("totalAmt");

        }
        invoiceno_tv.setText("Invoc. No: "+invoivenoStr);
        orderno_tv.setText("Order No: "+ordernoStr);
        mobile_tv.setText("Mob. No: "+mobilenoStr);
        // The total keeps the server's string as is with " $" appended; for example, "12.50"
        // displays as "12.50 $".
        prdorder_totalamttv.setText(totalamtStr+" $");

        // When offline, no request is sent and no message is shown; only the header fields from
        // the extras appear.
        if (ConfigApp.isNetworkAvailable(activity)) {
            reqReceiptOrdeDetailsProduct();
        }

        printbutton_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(activity, "Printer soon", Toast.LENGTH_SHORT).show();
            }
        });
    }


    private void reqReceiptOrdeDetailsProduct() {
        // sorderID is appended as the sorder_id query parameter; for example, an id of 42 gives
        // the details URL followed by "?sorder_id=42".
        System.out.println("Inside reqReceiptOrdeDetailsProduct : " + ConfigApp.URL_MYMASHOP_ORDERDETAILS + "?sorder_id="+sorderID);
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET,
                ConfigApp.URL_MYMASHOP_ORDERDETAILS + "?sorder_id="+sorderID, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jobjRep) {
                JSONArray jsonArrayData;
                JSONObject jsonObjectData;
                try {
                    System.out.println("reqReceiptOrdeDetailsProduct res " + jobjRep.toString());

                    // "SUCCESS" is compared case-insensitively, so "success" also passes. Any
                    // other status shows the server's "message" text instead of items.
                    if (jobjRep.getString("status").equalsIgnoreCase("SUCCESS")) {

                        jsonArrayData = new JSONArray(jobjRep.getString("data"));
                        System.out.println("reqReceiptOrdeDetailsProduct res01 " + jsonArrayData.length());
                        for (int i = 0; i < jsonArrayData.length(); i++) {
                            jsonObjectData = jsonArrayData.getJSONObject(i);
                            System.out.println("reqReceiptOrdeDetailsProduct res02 " + jsonObjectData.toString());

                            // This runs for every item, so the date shown is the last item's
                            // created_at after ConfigApp's date formatting.
                            createddate_tv.setText(ConfigApp.parseDateToddMMyyyyFFFFFF(jsonObjectData.getString("created_at")));

                            // The arguments are positional and must follow the bean constructor's
                            // parameter order. A missing key in any item throws and ends the loop
                            // early.
                            ReceiptShopOrderDetailBean ca = new ReceiptShopOrderDetailBean(jsonObjectData.getString("sorder_id"), jsonObjectData.getString("order_quantity"), jsonObjectData.getString("amount"), jsonObjectData.getString("created_at"), jsonObjectData.getString("product_id"), jsonObjectData.getString("product_name"), jsonObjectData.getString("orig_image"), jsonObjectData.getString("thumb_image"));
                            receiptShopOrderDetailsArrayList.add(ca);

                        }

                        // Even with a successful status, an empty "data" array falls through to
                        // the "No Orders Found!" toast.
                        if (!receiptShopOrderDetailsArrayList.isEmpty()) {
                            receiptOrderDetailRecyclerAdapter = new ReceiptOrderDetailRecyclerAdapter(activity, receiptShopOrderDetailsArrayList);
                            LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(getApplicationContext());
                            receiptproduct_rclv.setLayoutManager(linearLayoutManager2);

                            receiptproduct_rclv.setAdapter(receiptOrderDetailRecyclerAdapter);
                            receiptOrderDetailRecyclerAdapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(activity, "No Orders Found!", Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        Toast.makeText(activity, jobjRep.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A parse failure is only printed. Any items added before it stay in the list
                    // but are never shown, because the adapter is not attached.
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Request failures are only logged; the receipt shows its header fields with an
                // empty item list.
                System.out.println("VolleyError OrderDetailsReq : " + error.toString());

            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/json; charset=UTF-8");
                params.put("token", ConfigApp.token);

                return params;
            }
        };

        // The retry policy gives a 1000 ms initial timeout, one retry, and a backoff multiplier of
        // 1.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(1000, 1, 1));

        AppController.getInstance().addToRequestQueue(jsObjRequest, tag_receiptorderdetails);
    }


}

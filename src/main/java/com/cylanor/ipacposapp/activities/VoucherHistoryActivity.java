/*
 * Shows the device's voucher history in a list. onCreate puts the screen in a loading state and
 * checks the network; if the device is online it posts the merchant and device ids to the
 * voucher-transaction endpoint through AppController's shared Volley queue. The listener turns the
 * response's "data" array into TxnHistoryBean rows in one list, and that list backs a
 * TxnVoucherViewAdapter on the RecyclerView. Volley runs its listeners on the main thread, so they
 * update the views directly.
 */
package com.cylanor.ipacposapp.activities;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cylanor.ipacposapp.R;
import com.cylanor.ipacposapp.adapter.TxnVoucherViewAdapter;
import com.cylanor.ipacposapp.beanclass.TxnHistoryBean;
import com.cylanor.ipacposapp.utils.AppController;
import com.cylanor.ipacposapp.utils.ConfigApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoucherHistoryActivity extends AppCompatActivity {

    private Activity activity;
    /**
     * Tag for the Log and VolleyLog calls. It keeps the string given here whatever the class is
     * called.
     */
    private String TAG = "TransactionHistoryActivity";

    //RecycleView Components
    private TextView transempty_tv, transhistory_tv,transdesc_tv;
    private RecyclerView transhisty_rclv;
    /**
     * Scratch reference that is reassigned for each row the response loop builds.
     */
    private TxnHistoryBean txnHistoryBean;
    private TxnVoucherViewAdapter txnVoucherViewAdapter;
    /**
     * Only onResponse adds to this list. onCreate sends at most one request, so the list holds the
     * rows of a single response.
     */
    private ArrayList<TxnHistoryBean> txnHistoryBeanArrayList = new ArrayList<>();

    //Volly
    private JSONObject resJsonObject;
    /**
     * Parsing scratch fields: the reparsed "data" array and the current element of the loop.
     */
    private JSONArray resJsonArray;
    /**
     * Tag passed with the request to AppController's request queue.
     */
    private String tag_txnhistory_all = "txn_history_all";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transactionhistory);
        activity = VoucherHistoryActivity.this;

        //RecycleView Components
        transhisty_rclv = (RecyclerView) findViewById(R.id.transhisty_rclv);

        transempty_tv = (TextView) findViewById(R.id.transempty_tv);
        transhistory_tv = (TextView) findViewById(R.id.transhistory_tv);
        transdesc_tv = (TextView) findViewById(R.id.transdesc_tv);


        // The list stays hidden and the label reads "Loading..." until a response fills it, or
        // "Loading failed" after a network or server error.
        transhisty_rclv.setVisibility(View.GONE);
        transempty_tv.setVisibility(View.VISIBLE);
        transempty_tv.setText("Loading...");
        transhistory_tv.setText("Voucher History");
        transdesc_tv.setText("Device total voucher history");

        // When the device is offline no request is sent at all, and the "Loading..." label is
        // replaced with "Device is Offline".
        if (!ConfigApp.isNetworkAvailable(activity)) {
            transhisty_rclv.setVisibility(View.GONE);
            transempty_tv.setVisibility(View.VISIBLE);
            transempty_tv.setText("Device is Offline");
            Toast.makeText(activity, "Device is offline,\ncan't receive record.", Toast.LENGTH_LONG).show();
        } else {
            reqTransactionHistory();
        }

    }



    /**
     * Builds the POST body with mechant_id, device_id and a fixed type of "All". Both ids are read
     * through ConfigApp.getValue. The keys go out exactly as spelled here.
     */
    private void reqTransactionHistory() {
        try {


            System.out.println("Inside voucherDeviceReport");

            String requstURL = ConfigApp.VOUCHERTRANSACTION;
            JSONObject jsonParam = new JSONObject();
            jsonParam.put("mechant_id", ConfigApp.getValue(activity,ConfigApp.LOCALMID));
            jsonParam.put("device_id",ConfigApp.getValue(activity,ConfigApp.DeviceID));
            jsonParam.put("type","All");

            System.out.println("Get voucherDeviceReport response : " + jsonParam.toString());

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, requstURL, jsonParam,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                Log.d(TAG, response.toString());
                                System.out.println("voucherDeviceReport response 1 : " + response.toString());

                                // "data" is read as a string and then reparsed. A missing key or a
                                // non-array value throws JSONException. The catch below only
                                // prints the stack trace, so the label keeps reading "Loading...".
                                resJsonArray = new JSONArray(response.getString("data"));
                                if(resJsonArray  != null) {
                                    for (int i = 0; i < resJsonArray.length(); i++) {
                                        resJsonObject = resJsonArray.getJSONObject(i);

                                        // type fills both the first and sixth arguments, and the
                                        // third, fifth and eighth are fixed literal strings rather
                                        // than response fields. A missing key on any element
                                        // throws and ends the loop. Rows already added stay in the
                                        // list but are not shown, because the display code below
                                        // is skipped.
                                        txnHistoryBean = new TxnHistoryBean(resJsonObject.getString("type"), resJsonObject.getString("merchant_id"), "mname", resJsonObject.getString("voucher_id"), "ramt", resJsonObject.getString("type"), resJsonObject.getString("mobile"), "tstatus", resJsonObject.getString("redeem_date"), resJsonObject.getString("status"));
                                        txnHistoryBeanArrayList.add(txnHistoryBean);

                                    }

                                    // Example: "data" equal to "[]" leaves the list empty, so the
                                    // label shows "No Records Found!" and the list stays hidden.
                                    if (!txnHistoryBeanArrayList.isEmpty()) {
                                        transempty_tv.setVisibility(View.GONE);
                                        transhisty_rclv.setVisibility(View.VISIBLE);

                                        // The adapter is created only here, after the list is
                                        // filled, so the RecyclerView has no adapter until a
                                        // non-empty response arrives.
                                        txnVoucherViewAdapter = new TxnVoucherViewAdapter(activity, txnHistoryBeanArrayList);
                                        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                                        transhisty_rclv.setLayoutManager(mLayoutManager);
                                        transhisty_rclv.setItemAnimator(new DefaultItemAnimator());
                                        transhisty_rclv.setAdapter(txnVoucherViewAdapter);
                                        txnVoucherViewAdapter.notifyDataSetChanged();
                                    } else {
                                        transhisty_rclv.setVisibility(View.GONE);
                                        transempty_tv.setVisibility(View.VISIBLE);
                                        transempty_tv.setText("No Records Found!");
                                    }
                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d(TAG, "VDDError: " + error.getMessage());
                    // On a network or server error the list stays hidden and only the label and a
                    // long toast report the failure.
                    transempty_tv.setText("Loading failed");
                    Toast.makeText(activity, "Loading failed,\ncan't receive record.", Toast.LENGTH_LONG).show();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("Content-Type", "application/json");
                    return params;
                }
            };
            AppController.getInstance().addToRequestQueue(jsonObjectRequest, tag_txnhistory_all);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}

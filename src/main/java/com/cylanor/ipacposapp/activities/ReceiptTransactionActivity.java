/*
 * Lists the merchant's receipt transactions and lets the user filter them as they type. The screen
 * starts with a "Loading..." placeholder in place of the list. If online, reqReceiptTxnOrderList
 * fetches the orders for the merchant id stored under ConfigApp.MID. The response either swaps the
 * placeholder for the list or changes the placeholder's text. The placeholder text shows which
 * state the screen is in: "Loading...", "Device is Offline", "No order transaction found!" or
 * "Loading failed". Search text changes are forwarded to the adapter's filter, which exists only
 * after a successful, non-empty load.
 */
package com.cylanor.ipacposapp.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.SearchView;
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
import com.cylanor.ipacposapp.adapter.ReceiptOrderListRecyclerAdapter;
import com.cylanor.ipacposapp.beanclass.ReceiptOrderListBean;
import com.cylanor.ipacposapp.utils.AppController;
import com.cylanor.ipacposapp.utils.ConfigApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReceiptTransactionActivity extends AppCompatActivity {

    private SearchView search_view;
    private RecyclerView receipttxn_rclv;
    private TextView transempty_tv;

    private ReceiptOrderListRecyclerAdapter receiptOrderRecyclerAdapter;
    private String TAG = ReceiptTransactionActivity.class.getSimpleName();
    private Activity activity;

    private JSONArray resJsonArray;
    private JSONObject resJsonObject;
    private ArrayList<ReceiptOrderListBean> receiptOrderListBeanArrayList = new ArrayList<>();

    private String tag_receiptorderlist = "receipt_orderlist";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipttransaction);
        activity = ReceiptTransactionActivity.this;

        receipttxn_rclv = (RecyclerView) findViewById(R.id.receipttxn_rclv);
        transempty_tv = (TextView) findViewById(R.id.transempty_tv);
        search_view = (SearchView) findViewById(R.id.search_view);

        // This start state holds until the response arrives; only the non-empty success branch
        // makes the list visible.
        receipttxn_rclv.setVisibility(View.GONE);
        transempty_tv.setVisibility(View.VISIBLE);
        transempty_tv.setText("Loading...");

        if (ConfigApp.isNetworkAvailable(activity)) {
            reqReceiptTxnOrderList();

        } else {
            // These visibility calls repeat the start state, so the only change when offline is
            // the placeholder text and the toast.
            receipttxn_rclv.setVisibility(View.GONE);
            transempty_tv.setVisibility(View.VISIBLE);
            transempty_tv.setText("Device is Offline");
            Toast.makeText(activity, "Device is offline,\n" + "can't receive record.", Toast.LENGTH_LONG).show();
        }

        search_view.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling; filtering
                // happens on every text change instead.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // the adapter only exists once the order list has loaded
                if (receiptOrderRecyclerAdapter != null) {
                    receiptOrderRecyclerAdapter.filter(newText);
                }
                return false;
            }
        });


    }


    private void reqReceiptTxnOrderList() {
        // The merchant id stored under ConfigApp.MID is appended as the "mid" query parameter, so
        // it must be saved before this screen opens.
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET,
                ConfigApp.URL_MYMASHOP_ORDERLIST + "?mid=" + ConfigApp.getValue(activity, ConfigApp.MID), null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jobjRep) {
                JSONArray jsonArrayData;
                JSONObject jsonObjectData;
                try {
                    System.out.println("reqReceiptTxnOrderList res " + jobjRep.toString());

                    // The status check is case-insensitive; a non-success response is handled by
                    // the else branch further down.
                    if (jobjRep.getString("status").equalsIgnoreCase("SUCCESS")) {

                        jsonArrayData = new JSONArray(jobjRep.getString("data"));
                        System.out.println("reqReceiptTxnOrderList res01 " + jsonArrayData.length());
                        for (int i = 0; i < jsonArrayData.length(); i++) {
                            jsonObjectData = jsonArrayData.getJSONObject(i);
                            System.out.println("reqReceiptTxnOrderList res02 " + jsonObjectData.toString());

                            // The arguments are positional and must follow the bean constructor's
                            // order. One missing key in any item aborts the parse, and the catch
                            // below reports it.
                            ReceiptOrderListBean ca = new ReceiptOrderListBean(jsonObjectData.getString("sorder_id"), jsonObjectData.getString("user_id"), jsonObjectData.getString("contact_number"), jsonObjectData.getString("address"), jsonObjectData.getString("payment_type"), jsonObjectData.getString("order_amount"), jsonObjectData.getString("order_number"), jsonObjectData.getString("invoice_number"), jsonObjectData.getString("invoice_file"), jsonObjectData.getString("transaction_type"), jsonObjectData.getString("created_at"));
                            receiptOrderListBeanArrayList.add(ca);

                        }

                        // Only here does the placeholder hide and the list appear, and only here
                        // is the adapter created that the search listener filters.
                        if (!receiptOrderListBeanArrayList.isEmpty()) {
                            transempty_tv.setVisibility(View.GONE);
                            receipttxn_rclv.setVisibility(View.VISIBLE);
                            receiptOrderRecyclerAdapter = new ReceiptOrderListRecyclerAdapter(activity, receiptOrderListBeanArrayList);
                            LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(getApplicationContext());
                            receipttxn_rclv.setLayoutManager(linearLayoutManager2);

                            receipttxn_rclv.setAdapter(receiptOrderRecyclerAdapter);
                            receiptOrderRecyclerAdapter.notifyDataSetChanged();
                        } else {
                            // A successful response with an empty "data" array shows a lasting "No
                            // order transaction found!" message as well as the toast.
                            receipttxn_rclv.setVisibility(View.GONE);
                            transempty_tv.setVisibility(View.VISIBLE);
                            transempty_tv.setText("No order transaction found!");
                            Toast.makeText(activity, "No Orders Found!", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        // On a non-success status only the server's message is toasted, so the
                        // placeholder still reads "Loading...".
                        Toast.makeText(activity, jobjRep.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // The placeholder is already visible from onCreate, so changing its text is
                    // enough; the list stays hidden because the exception skips the display block.
                    transempty_tv.setText("Loading failed");
                    Toast.makeText(activity, "Loading failed,\n" + "can't receive record.", Toast.LENGTH_LONG).show();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures replace the "Loading..." placeholder and are reported by a
                // toast.
                System.out.println("VolleyError ProductListReq : " + error.toString());
                transempty_tv.setText("Loading failed");
                Toast.makeText(activity, "Loading failed,\n" + "can't receive record.", Toast.LENGTH_LONG).show();

            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/json; charset=UTF-8");
                // Both headers are sent with this GET; the token comes from ConfigApp.token when
                // Volley builds the request.
                params.put("token", ConfigApp.token);
                return params;
            }
        };

        // The request uses a 1000 ms initial timeout, one retry, and a backoff multiplier of 1
        // before the error listener replaces the placeholder.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(1000, 1, 1));

        AppController.getInstance().addToRequestQueue(jsObjRequest, tag_receiptorderlist);
    }


}

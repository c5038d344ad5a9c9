/*
 * Lists this terminal's prepaid card transactions from the server and lets the operator void one.
 * On creation it posts the merchant id, terminal id and device id, adds each returned record to
 * txnHistoryBeanArrayList and shows the list in a RecyclerView. transempty_tv carries the loading,
 * offline, server-message and empty-list text. The search box passes text to the adapter's filter
 * once the adapter exists. Tapping a row that is not already voided opens a details dialog whose
 * void button posts that transaction number to the void endpoint. A successful void shows the
 * server's message and then leaves the screen through back navigation.
 */
package com.cylanor.ipacposapp.activities;

import android.app.Activity;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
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
import com.cylanor.ipacposapp.adapter.TxnHistoryViewAdapter;
import com.cylanor.ipacposapp.beanclass.TxnHistoryBean;
import com.cylanor.ipacposapp.utils.AppController;
import com.cylanor.ipacposapp.utils.ConfigApp;
import com.cylanor.ipacposapp.utils.RecyclerItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoidActivity extends AppCompatActivity {

    /**
     * TAG is used for debug and Volley logs, and tag_settlement_all is the queue tag for both the
     * list and the void requests.
     */
    private String TAG = "TransactionHistoryActivity";
    private String tag_settlement_all = "txn_settlement_all";
    private String tag_mercntsettlement = "mercnt_settlement";

    private Activity activity;
    /**
     * Scratch bean reused while parsing the response. The dialog and click handler use their own
     * local beans.
     */
    private TxnHistoryBean txnHistoryBean;
    /**
     * The list the adapter is built over. Parsing appends to it, and the click listener reads rows
     * from it by position.
     */
    private ArrayList<TxnHistoryBean> txnHistoryBeanArrayList = new ArrayList<>();
    private TxnHistoryViewAdapter txnHistoryViewAdapter;
    /**
     * Scratch parse state for the current response element and array.
     */
    private JSONObject resJsonObject;
    private JSONArray resJsonArray;

    private RecyclerView transhisty_rclv;
    private TextView transempty_tv;
    private SearchView search_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_void);
        activity = VoidActivity.this;

        StrictMode.ThreadPolicy permitAll = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(permitAll);

        transhisty_rclv = (RecyclerView) findViewById(R.id.transhisty_rclv);
        transempty_tv = (TextView) findViewById(R.id.transempty_tv);
        search_view = findViewById(R.id.search_view);

        // Starts in a loading state: the list is hidden and the empty-text view shows
        // "Loading...". Later error text relies on this view already being visible.
        transhisty_rclv.setVisibility(View.GONE);
        transempty_tv.setVisibility(View.VISIBLE);
        transempty_tv.setText("Loading...");

        // Offline devices skip the request and show an offline message both in the view and as a
        // toast.
        if (ConfigApp.isNetworkAvailable(activity)) {
            reqSettlementTxn();
        } else {
            transhisty_rclv.setVisibility(View.GONE);
            transempty_tv.setVisibility(View.VISIBLE);
            transempty_tv.setText("Device is Offline");
            Toast.makeText(activity, "Device is offline,\ncan't receive record.", Toast.LENGTH_LONG).show();
        }

        search_view.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves submit handling to the SearchView default. Filtering
                // happens on each text change instead.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // The adapter only exists once the transaction list has loaded
                if (txnHistoryViewAdapter != null) {
                    txnHistoryViewAdapter.filter(s);
                }
                return false;
            }
        });

        transhisty_rclv.addOnItemTouchListener(new RecyclerItemClickListener(activity, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Log.e("@@@@@", "" + position);
                // Guards against taps before any record has loaded.
                if (!txnHistoryBeanArrayList.isEmpty()) {
                    TxnHistoryBean txnHistoryBean = txnHistoryBeanArrayList.get(position);
                    // A void flag of "1" (case-insensitive) means the record was already voided.
                    // The dialog is not opened and a toast is shown instead.
                    if (txnHistoryBean.getVoidStr().equalsIgnoreCase("1")) {
                        Toast.makeText(activity, "Already Void transaction done!", Toast.LENGTH_SHORT).show();
                    } else {
                        showVoidTransactionDialog(txnHistoryBeanArrayList, position);
                    }
                }
            }

        }));
    }

    /**
     * Fills a details dialog for the record at position. Its void button sends that record's
     * transaction number to reqVoidandRefund.
     */
    private void showVoidTransactionDialog(ArrayList<TxnHistoryBean> txnHistoryBeanArrayList, int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(VoidActivity.this);
        builder.setCancelable(false);
        LayoutInflater inflater = getLayoutInflater();
        // Inflated without a parent because the dialog owns the layout.
        View alertLayout = inflater.inflate(R.layout.dialog_voidresponse, null);
        builder.setView(alertLayout);

        TextView txn_no = alertLayout.findViewById(R.id.txn_no);
        TextView txn_time = alertLayout.findViewById(R.id.txn_time);
        TextView txn_date = alertLayout.findViewById(R.id.txn_date);
        TextView txn_amt = alertLayout.findViewById(R.id.txn_amt);
        TextView txn_usetype = alertLayout.findViewById(R.id.txn_usetype);
        TextView txn_type = alertLayout.findViewById(R.id.txn_type);
        TextView txn_remainbal = alertLayout.findViewById(R.id.txn_remainbal);

        ImageView dialogclose_img = alertLayout.findViewById(R.id.dialogclose_img);
        LinearLayout void_refunds_lv = alertLayout.findViewById(R.id.void_refunds_lv);

        // Final so the void button's click listener can read the same record.
        final TxnHistoryBean txnHistoryBean = txnHistoryBeanArrayList.get(position);

        txn_no.setText(txnHistoryBean.getTrans_no());
        txn_time.setText(ConfigApp.parseDateToTimehmma(txnHistoryBean.getDatetime()));
        txn_date.setText(ConfigApp.parseDateToddMMyyyy(txnHistoryBean.getDatetime()));
        // The amount gets a trailing sign from the type: DEBIT gives "$ 12.50-" and CREDIT gives
        // "$ 12.50+". Other types leave the layout's text unchanged.
        if (txnHistoryBean.getTrans_type().equalsIgnoreCase("DEBIT")) {
            txn_amt.setText("$ " + txnHistoryBean.getTran_amt() + "-");
        } else if (txnHistoryBean.getTrans_type().equalsIgnoreCase("CREDIT")) {
            txn_amt.setText("$ " + txnHistoryBean.getTran_amt() + "+");
        }
        txn_type.setText(txnHistoryBean.getTrans_type());
        txn_usetype.setText("Used " + txnHistoryBean.getType());
        // Each word character followed by at least four more word characters becomes "*", masking
        // everything but the last four. For example, "91234567" shows as "****4567".
        txn_remainbal.setText("Mob. " + txnHistoryBean.getMobile()
                .replaceAll("\\w(?=\\w{4})", "*"));

        int[] androidColors = activity.getResources().getIntArray(R.array.androidcolors);

        // Created after the views are filled, and kept final so both button listeners can dismiss
        // it.
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

        void_refunds_lv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes in both branches. The void request is sent only when a
                // transaction number is present.
                if (!TextUtils.isEmpty(txnHistoryBean.getTrans_no())) {
                    alertDialog.dismiss();
                    reqVoidandRefund(txnHistoryBean.getTrans_no());
                } else {
                    alertDialog.dismiss();
                    Toast.makeText(activity, "Transaction no is Empty!", Toast.LENGTH_SHORT).show();
                }

            }
        });

        dialogclose_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

    }

    /**
     * Requests the transaction list with the stored merchant id, terminal id and device id, then
     * fills the list and swaps the loading text for the RecyclerView.
     */
    private void reqSettlementTxn() {
        try {
            System.out.println("Inside reqSettlementTxn");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("mid", ConfigApp.getValue(activity, ConfigApp.LOCALMID));
            jsonObject.put("tid", ConfigApp.getValue(activity, ConfigApp.TID));
            jsonObject.put("device_id", ConfigApp.getValue(activity, ConfigApp.DeviceID));
            System.out.println("Get reqSettlementTxn response : " + jsonObject.toString());
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, ConfigApp.PREPAIDCARDTXN, jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                Log.d(TAG, response.toString());
                                System.out.println("reqSettlementTxn response 1 : " + response.toString());
                                // A status of "Success" (case-insensitive) is required. Any other
                                // status puts the server's data text into the empty-state view.
                                if (response.getString("status").equalsIgnoreCase("Success")) {
                                    resJsonArray = new JSONArray(response.getString("data"));
                                } else {
                                    transempty_tv.setText(response.getString("data"));
                                }
                                resJsonArray = new JSONArray(response.getString("data"));
                                if (resJsonArray != null) {
                                    for (int i = 0; i < resJsonArray.length(); i++) {
                                        // Every listed field must be present in each element. A
                                        // missing one throws JSONException, which is only printed,
                                        // so beans added before it stay in the list and the views
                                        // keep their loading state.
                                        resJsonObject = resJsonArray.getJSONObject(i);
                                        txnHistoryBean = new TxnHistoryBean(resJsonObject.getString("type"),
                                                resJsonObject.getString("merchant_id"),
                                                resJsonObject.getString("merchant_name"),
                                                resJsonObject.getString("mobile"),
                                                resJsonObject.getString("tran_amt"),
                                                resJsonObject.getString("rem_amt"),
                                                resJsonObject.getString("trans_type"),
                                                resJsonObject.getString("trans_no"),
                                                resJsonObject.getString("trans_status"),
                                                resJsonObject.getString("datetime"),
                                                resJsonObject.getString("status"),
                                                resJsonObject.getString("void"));
                                        txnHistoryBeanArrayList.add(txnHistoryBean);
                                    }

                                    // An empty array swaps the loading text for "No Records
                                    // Found!".
                                    if (!txnHistoryBeanArrayList.isEmpty()) {
                                        transempty_tv.setVisibility(View.GONE);
                                        transhisty_rclv.setVisibility(View.VISIBLE);
                                        // The adapter is built over the activity's list, which is
                                        // the list the search filter and row clicks work against.
                                        txnHistoryViewAdapter = new TxnHistoryViewAdapter(activity, txnHistoryBeanArrayList);
                                        // The layout manager is built with the application
                                        // context.
                                        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                                        transhisty_rclv.setLayoutManager(mLayoutManager);
                                        transhisty_rclv.setItemAnimator(new DefaultItemAnimator());
                                        transhisty_rclv.setAdapter(txnHistoryViewAdapter);
                                        txnHistoryViewAdapter.notifyDataSetChanged();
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
                    // On a network or HTTP failure the already visible empty-text view shows a
                    // failure message in place of "Loading...".
                    VolleyLog.d(TAG, "VDDError: " + error.getMessage());
                    transempty_tv.setText("Can't receive record!");
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/json");
                    return headers;
                }
            };
            // Sends the list request on the shared queue under tag_settlement_all.
            AppController.getInstance().addToRequestQueue(jsonObjectRequest, tag_settlement_all);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the merchant id, terminal id and transaction number to the void endpoint and reports
     * the outcome with a toast.
     */
    private void reqVoidandRefund(String trans_no) {
        try {
            System.out.println("Inside reqSettlementTxn");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("mid", ConfigApp.getValue(activity, ConfigApp.LOCALMID));
            jsonObject.put("tid", ConfigApp.getValue(activity, ConfigApp.TID));
            jsonObject.put("trans_no", trans_no);
            System.out.println("Get reqSettlementTxn response : " + jsonObject.toString());
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, ConfigApp.VOIDPREPAIDPAYMENT, jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // On "Success" the server's data text is shown and the activity
                                // goes back, leaving this screen. On any other status only the
                                // message is shown and the screen stays.
                                if (response.getString("status").equalsIgnoreCase("Success")) {
                                    Toast.makeText(activity, response.getString("data"), Toast.LENGTH_LONG).show();
                                    activity.onBackPressed();
                                } else {
                                    Toast.makeText(activity, response.getString("data"), Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d(TAG, "VDDError: " + error.getMessage());
                    // A network or HTTP failure shows a retry message. The dialog has already been
                    // dismissed, so the row must be tapped again to retry.
                    Toast.makeText(activity, "Void failed, try again", Toast.LENGTH_LONG).show();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/json");
                    return headers;
                }
            };
            AppController.getInstance().addToRequestQueue(jsonObjectRequest, tag_settlement_all);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}

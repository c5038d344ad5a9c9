/*
 * Shows a merchant's transaction history on one screen, where a single list switches between four
 * sources: bill receipt orders, prepaid card transactions, voucher redemptions and airtime
 * top-ups. onCreate finds the views, wires the tab clicks and loads the receipt orders first. Each
 * tab click checks connectivity and calls one of three request methods. Each method adds a Volley
 * request to the shared AppController queue, and its response listener rebuilds the matching bean
 * list, puts a new adapter on the one RecyclerView and swaps it with the status text. Views, bean
 * lists and the running total are fields shared by all these callbacks, so whichever response
 * arrives last decides what the list shows. Receipt orders also feed a sales close flow: a remark
 * dialog posts through requestSalesOrderClose, and on success showMessageDialog shows the server's
 * reply and then leaves the screen.
 */
package com.cylanor.ipacposapp.activities;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.snackbar.Snackbar;
import com.cylanor.ipacposapp.R;
import com.cylanor.ipacposapp.adapter.ReceiptOrderListRecyclerAdapter;
import com.cylanor.ipacposapp.adapter.TxnHistoryViewAdapter;
import com.cylanor.ipacposapp.adapter.TxnVoucherViewAdapter;
import com.cylanor.ipacposapp.beanclass.ReceiptOrderListBean;
import com.cylanor.ipacposapp.beanclass.TxnHistoryBean;
import com.cylanor.ipacposapp.utils.AppController;
import com.cylanor.ipacposapp.utils.ConfigApp;
import com.cylanor.ipacposapp.utils.ExceptionHandler;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds all screen state in fields. Click listeners and Volley callbacks, which Volley delivers on
 * the main thread, read and write these fields directly without any locking.
 */
public class TransactionHistoryActivity extends AppCompatActivity {
    private Activity activity;
    /**
     * Computed per instance from the runtime class, so it reads TransactionHistoryActivity here.
     * It is the tag passed to Log.d and VolleyLog.d.
     */
    private String TAG = TransactionHistoryActivity.this.getClass().getSimpleName();
    private TextView transhistory_tv, transempty_tv;
    private String totalAmt = "0", count = "0";
    /**
     * Scratch holders used only by the prepaid and voucher response listeners. Every response
     * overwrites them while it walks its array.
     */
    private JSONArray resJsonArray;
    private JSONObject resJsonObject;
    private RecyclerView transhisty_rclv;
    private LinearLayout salesclose_lv, salesclose_botmlv;
    private TextView salesclose_counttv, salesclose_tamttv;
    /**
     * Running sum of receipt order amounts, shown in salesclose_tamttv. reqReceiptTxnOrderList
     * resets it to 0 before each request. It is a float, so a long sum can carry binary rounding
     * until nf rounds the shown value to two places.
     */
    private float settlementTotalAmt = 0;
    /**
     * Set up in onCreate to always show exactly two fraction digits, using the device locale's
     * separators. For example, 19.5 is shown as 19.50 and 3.456 as 3.46.
     */
    private NumberFormat nf;

    /**
     * Tags under which each of the four requests is added to the shared request queue, one tag per
     * request kind.
     */
    private String tag_txnhistory_all = "txn_history_all", tag_txnvoucherhistory_all = "txn_voucherhistory_all",
            tag_receiptorderlist = "receipt_orderlist", tag_receiptsaleordclose = "receipt_saleordclose";

    private RelativeLayout prepaidtxn_rlv, vouchertxn_rlv, receipttxn_rlv, airtimetxn_rlv;

    /**
     * Adapters are rebuilt on every successful load. Each list below is cleared when its request
     * starts and refilled in its response listener before a new adapter is created over it.
     */
    private TxnHistoryViewAdapter txnHistoryViewAdapter;
    private TxnVoucherViewAdapter txnVoucherViewAdapter;
    private ArrayList<TxnHistoryBean> txnHistoryBeanArrayList = new ArrayList<>();
    private ArrayList<TxnHistoryBean> txnVoucherHistoryBeanArrayList = new ArrayList<>();
    /**
     * Filled for both receipt orders and airtime top-ups, depending on the type passed to
     * reqReceiptTxnOrderList. The sales close click tests this list for emptiness.
     */
    private ArrayList<ReceiptOrderListBean> receiptOrderListBeanArrayList = new ArrayList<>();
    private ReceiptOrderListRecyclerAdapter receiptOrderRecyclerAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the process-wide default handler for uncaught exceptions. It applies to every
        // thread without its own handler, not just this screen, and it is installed again each
        // time the activity is created.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        setContentView(R.layout.activity_transactionhistory);
        activity = TransactionHistoryActivity.this;

        transhisty_rclv = (RecyclerView) findViewById(R.id.transhisty_rclv);
        transempty_tv = (TextView) findViewById(R.id.transempty_tv);
        transhistory_tv = (TextView) findViewById(R.id.transhistory_tv);
        prepaidtxn_rlv = (RelativeLayout) findViewById(R.id.prepaidtxn_rlv);
        vouchertxn_rlv = (RelativeLayout) findViewById(R.id.vouchertxn_rlv);
        receipttxn_rlv = (RelativeLayout) findViewById(R.id.receipttxn_rlv);
        airtimetxn_rlv = (RelativeLayout) findViewById(R.id.airtimetxn_rlv);

        salesclose_lv = (LinearLayout) findViewById(R.id.salesclose_lv);
        salesclose_botmlv = (LinearLayout) findViewById(R.id.salesclose_botmlv);
        salesclose_counttv = (TextView) findViewById(R.id.salesclose_counttv);
        salesclose_tamttv = (TextView) findViewById(R.id.salesclose_tamttv);

        // Loading state stays until a response replaces it. The error listeners below replace it
        // with a failure text.
        transhisty_rclv.setVisibility(View.GONE);
        transempty_tv.setVisibility(View.VISIBLE);
        transempty_tv.setText("Loading...");
        // NumberFormat starts with locale defaults, so both the minimum and maximum fraction
        // digits are pinned to 2. That keeps the total at exactly two decimals.
        nf = NumberFormat.getNumberInstance();
        nf.setMinimumFractionDigits(2);
        nf.setMaximumFractionDigits(2);
        // The receipt tab is the starting view. Its title and request match what the receipt tab
        // click does, so opening the screen looks the same as tapping that tab.
        transhistory_tv.setText("Bill Receipt Transaction");
        if (ConfigApp.isNetworkAvailable(activity)) {
            reqReceiptTxnOrderList("RECEIPT");
        } else {
            transhisty_rclv.setVisibility(View.GONE);
            transempty_tv.setVisibility(View.VISIBLE);
            // On the offline path the "Loading..." text set above is replaced at once, because no
            // request will arrive to replace it.
            transempty_tv.setText("Device is Offline");
            Toast.makeText(activity, "Device is offline,\ncan't receive record.", Toast.LENGTH_LONG).show();
        }

        // Unlike the other tabs, this one sets the title before the connectivity check. An offline
        // tap therefore still relabels the screen while the list keeps its previous rows.
        prepaidtxn_rlv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                transhistory_tv.setText("Prepaid Card Transaction");
                if (ConfigApp.isNetworkAvailable(activity)) {
                    reqMerchantPrepaidTransHistory();
                } else {
                    Toast.makeText(activity, "Device is offline,\ncan't receive record.", Toast.LENGTH_LONG).show();
                }
            }
        });

        vouchertxn_rlv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ConfigApp.isNetworkAvailable(activity)) {
                    transhistory_tv.setText("Voucher Transaction");
                    reqVoucherTransHistory();
                } else {
                    Toast.makeText(activity, "Device is offline,\ncan't receive record.", Toast.LENGTH_LONG).show();
                }
            }
        });

        // The sales close dialog opens only when receiptOrderListBeanArrayList has rows. That list
        // holds whatever reqReceiptTxnOrderList last loaded, receipt or airtime; the prepaid and
        // voucher loads leave it untouched.
        salesclose_lv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!receiptOrderListBeanArrayList.isEmpty()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    // A non-cancelable dialog ignores the back key and outside touches. It closes
                    // only through the close icon or after a successful sales close response.
                    builder.setCancelable(false);
                    LayoutInflater inflater = activity.getLayoutInflater();
                    View dialogview = inflater.inflate(R.layout.dialog_settlementremark, null, false);
                    builder.setView(dialogview);


                    final EditText settleremark_et = (EditText) dialogview.findViewById(R.id.settleremark_et);
                    final ImageView closeImg = (ImageView) dialogview.findViewById(R.id.dialogclose_img);
                    final Button approveBtn = (Button) dialogview.findViewById(R.id.dialog_approvebtn);
                    final TextView titletv = (TextView) dialogview.findViewById(R.id.dialog_titletv);
                    titletv.setText("Sales Close for all payment Confirmation");

                    // The dialog is built and shown before the button listeners are attached. That
                    // order is fine because the listeners are bound to views inside the inflated
                    // layout, and the final alertDialog reference is what they dismiss.
                    final AlertDialog alertDialog = builder.create();
                    alertDialog.show();

                    approveBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The remark must be at least four characters. For example, "ok" is
                            // rejected with a Snackbar and "done" is sent. Anything shorter keeps
                            // the dialog open and sends no request.
                            if (!TextUtils.isEmpty(settleremark_et.getText().toString()) && settleremark_et.getText().toString().length() >= 4) {
                                // The approve button view and the dialog are passed on so the
                                // response can anchor Snackbars to the button and dismiss the
                                // dialog only on success.
                                requestSalesOrderClose(settleremark_et.getText().toString(), view, alertDialog);
                            } else {
                                Snackbar.make(view, "Enter the remarks", Snackbar.LENGTH_SHORT).show();
                            }
                        }
                    });

                    closeImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alertDialog.dismiss();
                        }
                    });
                } else {
                    // Also shown after an airtime or receipt load that returned no rows, because
                    // the list is cleared at the start of each such load.
                    Snackbar.make(view, "Sales transaction not found!", Snackbar.LENGTH_SHORT).show();
                }
            }
        });

        receipttxn_rlv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ConfigApp.isNetworkAvailable(activity)) {
                    transhistory_tv.setText("Bill Receipt Transaction");
                    // Same call as in onCreate, so tapping this tab reloads the receipt orders,
                    // recomputes the total and shows the sales close bar again.
                    reqReceiptTxnOrderList("RECEIPT");
                } else {
                    Toast.makeText(activity, "Device is offline,\ncan't receive record.", Toast.LENGTH_LONG).show();
                }
            }
        });

        airtimetxn_rlv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ConfigApp.isNetworkAvailable(activity)) {
                    transhistory_tv.setText("AirTime Topup Transaction");
                    // Any type other than "RECEIPT", matched case-insensitively, selects the
                    // airtime history URL and hides the sales close bar. The empty string is just
                    // one such value.
                    reqReceiptTxnOrderList("");
                } else {
                    Toast.makeText(activity, "Device is offline,\ncan't receive record.", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Posts the merchant and device ids with type "All" to the transaction history URL. On success
     * it fills txnHistoryBeanArrayList and shows it through a TxnHistoryViewAdapter. The request
     * runs asynchronously, so this method returns before any rows exist.
     */
    private void reqMerchantPrepaidTransHistory() {
        try {
            // The list is cleared before sending. If the request fails, the list stays empty while
            // the error listener shows the failure text.
            txnHistoryBeanArrayList.clear();
            System.out.println("Inside reqMerchantPrepaidTransHistory");
            final String URL = ConfigApp.TXNHISTORYURL;
            JSONObject js = new JSONObject();
            // The body keys are sent exactly as spelled here. The merchant id comes from the
            // LOCALMID setting, not MID.
            js.put("mechant_id", ConfigApp.getValue(activity, ConfigApp.LOCALMID));
            js.put("device_id", ConfigApp.getValue(activity, ConfigApp.DeviceID));
            js.put("type", "All");
            System.out.println("reqMerchantPrepaidTransHistory req : " + js.toString());
            JsonObjectRequest txnMerReq = new JsonObjectRequest(Request.Method.POST, URL, js,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            TxnHistoryBean txnHistoryBean;
                            try {
                                Log.d(TAG, response.toString());
                                System.out.println("reqMerchantPrepaidTransHistory response 1 : " + response.toString());
                                // The "response" field is read as text and parsed as an array. If
                                // the field is missing or is not array text, this throws
                                // JSONException, the catch only prints it, and the screen keeps
                                // its previous state.
                                resJsonArray = new JSONArray(response.getString("response"));
                                if (resJsonArray != null) {
                                    for (int i = 0; i < resJsonArray.length(); i++) {
                                        resJsonObject = resJsonArray.getJSONObject(i);
                                        // Every key is read with getString, so one missing key
                                        // throws, and the rows added before it stay in the list.
                                        // The view update after the loop is then skipped, leaving
                                        // the old rows or status text showing.
                                        txnHistoryBean = new TxnHistoryBean(resJsonObject.getString("type"), resJsonObject.getString("merchant_id"), resJsonObject.getString("merchant_name"), resJsonObject.getString("tran_amt"), resJsonObject.getString("rem_amt"), resJsonObject.getString("trans_type"), resJsonObject.getString("trans_no"), resJsonObject.getString("trans_status"), resJsonObject.getString("datetime"), resJsonObject.getString("status"));
                                        txnHistoryBeanArrayList.add(txnHistoryBean);
                                    }
                                    // An empty array shows "No Records Found!". Only a non-empty
                                    // list swaps the RecyclerView in.
                                    if (!txnHistoryBeanArrayList.isEmpty()) {
                                        transempty_tv.setVisibility(View.GONE);
                                        transhisty_rclv.setVisibility(View.VISIBLE);
                                        txnHistoryViewAdapter = new TxnHistoryViewAdapter(activity, txnHistoryBeanArrayList);
                                        // A new layout manager, animator and adapter are set on
                                        // every load. This is needed because the same RecyclerView
                                        // is shared by all three adapter types.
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
                    // Any network, timeout or HTTP error ends here and replaces the list with a
                    // failure message. The previous rows are hidden, not cleared.
                    VolleyLog.d(TAG, "TxnError: " + error.getMessage());
                    transhisty_rclv.setVisibility(View.GONE);
                    transempty_tv.setVisibility(View.VISIBLE);
                    transempty_tv.setText("Can't receive record!");
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // The header map declares a JSON body. This request sends no token header,
                    // unlike the receipt and sales close requests.
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/json");
                    return headers;
                }
            };
            AppController.getInstance().addToRequestQueue(txnMerReq, tag_txnhistory_all);
        } catch (JSONException exp) {
            exp.printStackTrace();
        }
    }


    /**
     * Same flow as the prepaid request, but it posts to the voucher transaction URL, reads the
     * "data" field and shows rows through a TxnVoucherViewAdapter.
     */
    private void reqVoucherTransHistory() {
        try {
            txnVoucherHistoryBeanArrayList.clear();
            System.out.println("Inside reqVoucherTransHistory");
            final String URL = ConfigApp.VOUCHERTRANSACTION;
            JSONObject js = new JSONObject();
            js.put("mechant_id", ConfigApp.getValue(activity, ConfigApp.LOCALMID));
            js.put("device_id", ConfigApp.getValue(activity, ConfigApp.DeviceID));
            js.put("type", "All");
            System.out.println("reqVoucherTransHistory req : " + js.toString());
            JsonObjectRequest txnMerReq = new JsonObjectRequest(Request.Method.POST, URL, js,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            TxnHistoryBean txnHistoryBean;
                            try {
                                Log.d(TAG, response.toString());
                                System.out.println("reqVoucherTransHistory response 1 : " + response.toString());
                                resJsonArray = new JSONArray(response.getString("data"));
                                if (resJsonArray != null) {
                                    for (int i = 0; i < resJsonArray.length(); i++) {
                                        resJsonObject = resJsonArray.getJSONObject(i);
                                        // Fills the same ten-argument bean as the prepaid list.
                                        // voucher_id, mobile and redeem_date sit where the prepaid
                                        // list passes tran_amt, trans_no and datetime. "type"
                                        // appears twice, and fixed literals fill the remaining
                                        // positions.
                                        txnHistoryBean = new TxnHistoryBean(resJsonObject.getString("type"), resJsonObject.getString("merchant_id"), "mname", resJsonObject.getString("voucher_id"), "ramt", resJsonObject.getString("type"), resJsonObject.getString("mobile"), "tstatus", resJsonObject.getString("redeem_date"), resJsonObject.getString("status"));
                                        txnVoucherHistoryBeanArrayList.add(txnHistoryBean);
                                    }
                                    if (!txnVoucherHistoryBeanArrayList.isEmpty()) {
                                        transempty_tv.setVisibility(View.GONE);
                                        transhisty_rclv.setVisibility(View.VISIBLE);
                                        txnVoucherViewAdapter = new TxnVoucherViewAdapter(activity, txnVoucherHistoryBeanArrayList);
                                        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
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
                    VolleyLog.d(TAG, "TxnError: " + error.getMessage());
                    transhisty_rclv.setVisibility(View.GONE);
                    transempty_tv.setVisibility(View.VISIBLE);
                    transempty_tv.setText("Can't receive record!");
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/json");
                    return headers;
                }
            };
            AppController.getInstance().addToRequestQueue(txnMerReq, tag_txnvoucherhistory_all);
        } catch (JSONException exp) {
            exp.printStackTrace();
        }
    }


    /**
     * Loads either the receipt orders (type "RECEIPT") or the airtime top-up history with a GET
     * request. It fills receiptOrderListBeanArrayList, updates the order count and, for receipts
     * only, the settlement total. The list and total are reset before sending, so each call starts
     * from zero.
     */
    private void reqReceiptTxnOrderList(String type) {
        receiptOrderListBeanArrayList.clear();
        settlementTotalAmt = 0;
        if (type.equalsIgnoreCase("RECEIPT")) {
            salesclose_botmlv.setVisibility(View.VISIBLE);
        } else {
            salesclose_botmlv.setVisibility(View.GONE);
        }
        // The receipt URL carries both mid and tid as query parameters, while the airtime URL
        // carries only mid. The mid here comes from the MID setting, whereas the sales close body
        // uses LOCALMID.
        String URL = type.equalsIgnoreCase("RECEIPT") ? (ConfigApp.URL_MYMASHOP_ORDERLIST + "?mid=" + ConfigApp.getValue(activity, ConfigApp.MID) + "&tid=" + ConfigApp.getValue(activity, ConfigApp.TID)) : (ConfigApp.URL_EASYTOPUP_TransHistory + "?mid=" + ConfigApp.getValue(activity, ConfigApp.MID));
        System.out.println("Inside reqReceiptTxnOrderList01 : " + URL);
        // A GET request with a null body, so all parameters travel in the URL built above.
        JsonObjectRequest salesorderjsonObjReq = new JsonObjectRequest(Request.Method.GET, URL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONArray salesjsonarry;
                JSONObject salesobj;
                try {
                    System.out.println("reqReceiptTxnOrderList res " + response.toString());
                    // Only a "status" of "SUCCESS", in any letter case, is parsed. Any other
                    // status shows the server's "message" in a toast, and the list, count and
                    // total keep their reset values without being redrawn.
                    if (response.getString("status").equalsIgnoreCase("SUCCESS")) {
                        salesjsonarry = new JSONArray(response.getString("data"));
                        System.out.println("reqReceiptTxnOrderList res01 " + salesjsonarry.length());
                        for (int i = 0; i < salesjsonarry.length(); i++) {
                            salesobj = salesjsonarry.getJSONObject(i);
                            System.out.println("reqReceiptTxnOrderList res02 " + salesobj.toString());
                            ReceiptOrderListBean bean = new ReceiptOrderListBean(salesobj.getString("sorder_id"), salesobj.getString("user_id"), salesobj.getString("contact_number"), salesobj.getString("address"), salesobj.getString("payment_type"), salesobj.getString("order_amount"), salesobj.getString("order_number"), salesobj.getString("invoice_number"), salesobj.getString("invoice_file"), salesobj.getString("transaction_type"), salesobj.getString("created_at"));
                            receiptOrderListBeanArrayList.add(bean);

                            // An amount counts only when it is not JSON null, not empty and not
                            // the literal text "null". Such rows still appear in the list and in
                            // the count but add nothing to the total.
                            if (!salesobj.isNull("order_amount") && !TextUtils.isEmpty(salesobj.getString("order_amount")) && !salesobj.getString("order_amount").equalsIgnoreCase("null")) {
                                if (type.equalsIgnoreCase("RECEIPT")) {
                                    // For example, order amounts "12.50" and "7.25" give 19.75,
                                    // which the amount label shows as "$ 19.75".
                                    settlementTotalAmt = settlementTotalAmt + Float.parseFloat(salesobj.getString("order_amount"));
                                } else {
                                    // For airtime rows the total is forced back to 0 on every
                                    // counted row. salesclose_tamttv is never updated on this
                                    // path, and its bar is hidden anyway.
                                    settlementTotalAmt = 0;
                                }
                            }
                            // Rewritten on every pass of the loop, so after the last row it equals
                            // the number of rows. For example, three orders end with "3".
                            salesclose_counttv.setText("" + receiptOrderListBeanArrayList.size());
                        }
                        if (!receiptOrderListBeanArrayList.isEmpty()) {
                            transempty_tv.setVisibility(View.GONE);
                            transhisty_rclv.setVisibility(View.VISIBLE);
                            // A fresh adapter is built over the shared list. The animator is not
                            // reset here, so whatever one an earlier prepaid or voucher load set
                            // stays in place.
                            receiptOrderRecyclerAdapter = new ReceiptOrderListRecyclerAdapter(activity, receiptOrderListBeanArrayList);
                            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                            transhisty_rclv.setLayoutManager(mLayoutManager);
                            transhisty_rclv.setAdapter(receiptOrderRecyclerAdapter);
                            receiptOrderRecyclerAdapter.notifyDataSetChanged();
                            // The total is formatted only for receipts. With orders of 12.50 and
                            // 7.25 the label becomes "$ 19.75".
                            if (type.equalsIgnoreCase("RECEIPT")) {
                                salesclose_tamttv.setText("$ " + nf.format(settlementTotalAmt));
                            }
                        } else {
                            transhisty_rclv.setVisibility(View.GONE);
                            transempty_tv.setVisibility(View.VISIBLE);
                            transempty_tv.setText("No order transaction found!");
                            // With no rows, the count and total are still written, so the bar
                            // shows "0" and "$ 0.00" instead of figures left over from an earlier
                            // load.
                            salesclose_counttv.setText("" + receiptOrderListBeanArrayList.size());
                            if (type.equalsIgnoreCase("RECEIPT")) {
                                salesclose_tamttv.setText("$ " + nf.format(settlementTotalAmt));
                            }
                            Toast.makeText(activity, "No Orders Found!", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(activity, response.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures only swap in the failure text. The count and total labels keep whatever
                // they showed before this request.
                System.out.println("VolleyError ProductListReq : " + error.toString());
                transhisty_rclv.setVisibility(View.GONE);
                transempty_tv.setVisibility(View.VISIBLE);
                transempty_tv.setText("Can't receive record!");
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=UTF-8");
                // The token is read from ConfigApp each time Volley asks for headers, so it uses
                // the value current at send time.
                headers.put("token", ConfigApp.token);
                return headers;
            }
        };
        // Sets a one-second initial timeout and keeps Volley's default retry count and backoff
        // multiplier. Each retry raises the timeout by the current timeout times that multiplier.
        salesorderjsonObjReq.setRetryPolicy(new DefaultRetryPolicy(1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(salesorderjsonObjReq, tag_receiptorderlist);
    }

    /**
     * Posts the merchant id, terminal id and the user's remark to the sales close URL. On a
     * success status it closes the remark dialog and opens the result dialog. Any other outcome
     * leaves the remark dialog open so the user can retry.
     */
    private void requestSalesOrderClose(String reason, final View view, final AlertDialog alertDialog) {
        try {
            System.out.println("Inside requestSalesOrderClose");
            JSONObject reqParams = new JSONObject();
            // Uses LOCALMID for mid, the same setting as the prepaid and voucher bodies, while the
            // order list request uses MID.
            reqParams.put("mid", ConfigApp.getValue(activity, ConfigApp.LOCALMID));
            reqParams.put("tid", ConfigApp.getValue(activity, ConfigApp.TID));
            reqParams.put("remarks", reason);

            System.out.println("requestSalesOrderClose req : " + reqParams.toString());
            JsonObjectRequest saleorderJRequest = new JsonObjectRequest(Request.Method.POST,
                    ConfigApp.URL_SALESCLOSE, reqParams,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                System.out.println("requestSalesOrderClose res : " + response.toString());
                                // The success check ignores letter case, so "Success" and
                                // "SUCCESS" are both accepted.
                                if (response.getString("status").equalsIgnoreCase("Success")) {
                                    if (alertDialog != null) {
                                        alertDialog.dismiss();
                                    }
                                    showMessageDialog(response.getString("message"));
                                } else {
                                    // Server-side refusals show the returned message on the
                                    // approve button and keep the dialog and remark in place.
                                    Snackbar.make(view, response.getString("message"), Snackbar.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d(TAG, "VollyError: " + error.getMessage());
                    // Network or HTTP failures leave the remark dialog open, so tapping approve
                    // again sends a new request with the same text.
                    Snackbar.make(view, "Sales close failed, try again", Snackbar.LENGTH_SHORT).show();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/json");
                    headers.put("token", ConfigApp.token);
                    return headers;
                }
            };
            AppController.getInstance().addToRequestQueue(saleorderJRequest, tag_receiptsaleordclose);
        } catch (JSONException exp) {
            exp.printStackTrace();
        }
    }


    /**
     * Shows a non-cancelable dialog with the server's message as its title. Its button is the only
     * way out, and that button also leaves this screen.
     */
    private void showMessageDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false);
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogview = inflater.inflate(R.layout.dialog_responssuccesslayout, null, false);
        builder.setView(dialogview);

        TextView dialog_titletv = dialogview.findViewById(R.id.dialog_titletv);
        TextView dialog_msgtv = dialogview.findViewById(R.id.dialog_msgtv);
        final Button dialog_approvebtn = dialogview.findViewById(R.id.dialog_approvebtn);

        dialog_titletv.setText(message);
        // The layout's second text line is hidden, so the message appears only in the title.
        dialog_msgtv.setVisibility(View.GONE);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        dialog_approvebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                // Runs the activity's back action after dismissing the dialog, which normally
                // closes this screen and returns to the previous one.
                activity.onBackPressed();
            }
        });
    }
}

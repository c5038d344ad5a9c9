/*
 * Lists the terminal's settlement transactions and lets the merchant submit a settlement with a
 * remark. onCreate sets a loading state and, when online, calls reqSettlementTxn, which posts the
 * stored mid, tid and device id. Its response fills the totals and a RecyclerView of
 * TxnHistoryBean rows, and shows the settle button only when there is at least one row. Approve in
 * the remark dialog calls requestMerchantSettlement, which swaps the button for the spinner while
 * the request runs. The spinner's visibility doubles as the pending-request flag.
 */
package com.cylanor.ipacposapp.activities;

import android.app.Activity;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.cylanor.ipacposapp.utils.ExceptionHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettlementActivity extends AppCompatActivity
{
    private Activity activity;
    private RecyclerView transhisty_rclv;
    private TextView transempty_tv,settlement_tamttv,settlement_counttv;
    private LinearLayout settlemoney_lv,progressbar_lv;
    /**
     * The parsed "data" array. It stays null when the status is not Success, which skips row
     * building.
     */
    private JSONArray resJsonArray;
    private JSONObject resJsonObject;
    private TxnHistoryBean txnHistoryBean;
    private TxnHistoryViewAdapter txnHistoryViewAdapter;
    private String TAG = "TransactionHistoryActivity";
    /**
     * Displayed totals. They start as "0" and are replaced only when the response carries a
     * non-null totalamount.
     */
    private String totalAmt = "0",count="0";

    /**
     * Separate queue tags for the list request and the settlement request.
     */
    private String tag_settlement_all="txn_settlement_all";
    private String tag_mercntsettlement="mercnt_settlement";

    /**
     * Rows are appended and never cleared; reqSettlementTxn runs only from onCreate, so the list
     * holds a single load.
     */
    private ArrayList<TxnHistoryBean> txnHistoryBeanArrayList = new ArrayList<TxnHistoryBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installs ExceptionHandler for uncaught exceptions raised from this screen onward.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        setContentView(R.layout.activity_settlement);
        activity = this;

        // Lifts StrictMode's thread-policy checks on the thread running onCreate, the main thread,
        // so disk or network work there is not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        transhisty_rclv= findViewById(R.id.transhisty_rclv);
        transempty_tv= findViewById(R.id.transempty_tv);
        settlement_tamttv= findViewById(R.id.settlement_tamttv);
        settlement_counttv= findViewById(R.id.settlement_counttv);
        settlemoney_lv= findViewById(R.id.settlemoney_lv);
        progressbar_lv= findViewById(R.id.progressbar_lv);

        // Starting state: spinner and list hidden, with "Loading..." in the placeholder until a
        // response replaces it.
        progressbar_lv.setVisibility(View.GONE);
        transhisty_rclv.setVisibility(View.GONE);
        transempty_tv.setVisibility(View.VISIBLE);
        transempty_tv.setText("Loading...");

        // When offline, no request is sent and the list stays hidden; the settle button keeps
        // whatever visibility the layout gives it.
        if(ConfigApp.isNetworkAvailable(activity)){
            reqSettlementTxn();
        }
        else {
            transhisty_rclv.setVisibility(View.GONE);
            transempty_tv.setVisibility(View.VISIBLE);
            transempty_tv.setText("Device is Offline");
            Toast.makeText(activity,"Device is offline,\ncan't receive record.", Toast.LENGTH_LONG).show();
        }
        // Opens a non-cancelable remark dialog that only the close icon dismisses. Approve does
        // not close the dialog; a successful settlement closes it and leaves the screen.
        settlemoney_lv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setCancelable(false);
                LayoutInflater inflater = activity.getLayoutInflater();
                View dialogLayout = inflater.inflate(R.layout.dialog_settlementremark, null);
                builder.setView(dialogLayout);

                final EditText settleremark_et =  dialogLayout.findViewById(R.id.settleremark_et);
                ImageView closeImage =  dialogLayout.findViewById(R.id.dialogclose_img);
                Button approvebtn =  dialogLayout.findViewById(R.id.dialog_approvebtn);

                // A new dialog is built on every tap of the settle button.
                final AlertDialog dialog = builder.create();
                dialog.show();
                approvebtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The remark is sent as typed, including an empty string. The spinner shows
                        // a request is pending, so a second tap sends nothing.
                        if (progressbar_lv.getVisibility() != View.VISIBLE) {
                            // The dialog is passed along so the success handler can dismiss it.
                            requestMerchantSettlement(settleremark_et.getText().toString(), dialog);
                        }
                    }
                });
                closeImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closing does not cancel a request already queued; its response still
                        // updates the screen and shows its toast.
                        dialog.dismiss();
                    }
                });
            }
        });
   }

    /**
     * Posts the stored mid, tid and device_id to PREPAIDCARDTXN and builds the list from the
     * reply.
     */
    private void reqSettlementTxn() {
        try {
            System.out.println("Inside reqSettlementTxn");
            JSONObject jsonParam = new JSONObject();
            jsonParam.put("mid",ConfigApp.getValue(activity,ConfigApp.LOCALMID));
            jsonParam.put("tid",ConfigApp.getValue(activity,ConfigApp.TID));
            jsonParam.put("device_id",ConfigApp.getValue(activity,ConfigApp.DeviceID));

            System.out.println("Get reqSettlementTxn response : " + jsonParam.toString());
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    ConfigApp.PREPAIDCARDTXN, jsonParam,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                Log.d(TAG, response.toString());

                                System.out.println("reqSettlementTxn response 1 : " + response.toString());

                                // The status is compared case-insensitively. A missing "status"
                                // throws, and the placeholder then reads "Can't receive record!".
                                if (response.getString("status").equalsIgnoreCase("Success")) {
                                    // "data" is read as a string and parsed again, so it may
                                    // arrive as a nested array or as JSON text.
                                    resJsonArray = new JSONArray(response.getString("data"));

                                    // "count" is read only alongside a non-null totalamount, and a
                                    // missing count throws. For example, totalamount "120.50" with
                                    // count "3" shows "$ 120.50" and "3".
                                    if (!response.isNull("totalamount")) {
                                        totalAmt = response.getString("totalamount");
                                        count = response.getString("count");

                                        settlement_tamttv.setText("$ "+totalAmt);
                                        settlement_counttv.setText(count);
                                    }

                                }
                                else {
                                    // On any other status, "data" holds the message shown in the
                                    // placeholder. resJsonArray stays null, so the list block is
                                    // skipped and the settle button is left as it was.
                                    transempty_tv.setText(response.getString("data"));
                                }

                                if(resJsonArray!=null) {
                                    System.out.println("reqSettlementTxn response 2 count : " + resJsonArray.length());

                                    for (int i=0;i<resJsonArray.length();i++){
                                        resJsonObject = resJsonArray.getJSONObject(i);

                                        // Each row needs all twelve keys. One missing key throws,
                                        // which leaves earlier rows in the list but the adapter
                                        // never attached.
                                        txnHistoryBean = new TxnHistoryBean(resJsonObject.getString("type"), resJsonObject.getString("merchant_id"), resJsonObject.getString("merchant_name"), resJsonObject.getString("mobile"), resJsonObject.getString("tran_amt"), resJsonObject.getString("rem_amt"), resJsonObject.getString("trans_type"), resJsonObject.getString("trans_no"), resJsonObject.getString("trans_status"), resJsonObject.getString("datetime"), resJsonObject.getString("status"), resJsonObject.getString("void"));

                                        txnHistoryBeanArrayList.add(txnHistoryBean);
                                    }

                                    // With rows, the list and settle button appear. With none, the
                                    // button goes INVISIBLE (keeping its space) and the
                                    // placeholder reads "No Records Found!".
                                    if (!txnHistoryBeanArrayList.isEmpty()) {
                                        settlemoney_lv.setVisibility(View.VISIBLE);
                                        transempty_tv.setVisibility(View.GONE);
                                        transhisty_rclv.setVisibility(View.VISIBLE);
                                        // The adapter is created and attached only here, after
                                        // every row is parsed, so it never sees a partly filled
                                        // list.
                                        txnHistoryViewAdapter = new TxnHistoryViewAdapter(activity,txnHistoryBeanArrayList);
                                        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                                        transhisty_rclv.setLayoutManager(mLayoutManager);
                                        transhisty_rclv.setItemAnimator(new DefaultItemAnimator());
                                        transhisty_rclv.setAdapter(txnHistoryViewAdapter);
                                        txnHistoryViewAdapter.notifyDataSetChanged();

                                    }
                                    else {
                                        settlemoney_lv.setVisibility(View.INVISIBLE);
                                        transhisty_rclv.setVisibility(View.GONE);
                                        transempty_tv.setVisibility(View.VISIBLE);
                                        transempty_tv.setText("No Records Found!");
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                transempty_tv.setText("Can't receive record!");
                            }

                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d(TAG, "VDDError: " + error.getMessage());
                    // A network failure only changes the placeholder text; the settle button keeps
                    // its current state.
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


            AppController.getInstance().addToRequestQueue(jsonObjReq, tag_settlement_all);
        } catch (JSONException e) {
            e.printStackTrace();

        }
    }


    /**
     * Hides the settle button and shows the spinner before anything else. The Approve handler
     * checks that spinner to avoid sending twice.
     */
    private void requestMerchantSettlement(String remark, final AlertDialog dialog) {
        try {

            settlemoney_lv.setVisibility(View.GONE);
            progressbar_lv.setVisibility(View.VISIBLE);

            System.out.println("Inside requestMerchantSettlement");
            JSONObject jsonParam = new JSONObject();
            jsonParam.put("mid",ConfigApp.getValue(activity,ConfigApp.LOCALMID));
            jsonParam.put("tid",ConfigApp.getValue(activity,ConfigApp.TID));
            // The remark is sent exactly as typed, with no trimming or length check.
            jsonParam.put("remarks",remark);

            System.out.println("Get requestMerchantSettlement response : " + jsonParam.toString());
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    ConfigApp.MRNTSETTLEMENT, jsonParam,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            try {

                                System.out.println("requestMerchantSettlement response 1 : " + response.toString());

                                // Both views are restored before the status is read, so any reply,
                                // success or not, re-enables settling.
                                settlemoney_lv.setVisibility(View.VISIBLE);
                                progressbar_lv.setVisibility(View.GONE);

                                // The server's "data" text is toasted in both branches; on any
                                // other status the dialog stays open, so the remark can be resent.
                                if (response.getString("status").equalsIgnoreCase("Success")) {
                                    Toast.makeText(activity, response.getString("data"), Toast.LENGTH_LONG).show();
                                    // On success the dialog is closed and the screen is left
                                    // through the back path.
                                    dialog.dismiss();
                                    activity.onBackPressed();
                                }
                                else {
                                    Toast.makeText(activity, response.getString("data"), Toast.LENGTH_LONG).show();
                                }

                                // The reply is logged only after its status has been handled.
                                Log.d(TAG, response.toString());

                            } catch (JSONException e) {
                                e.printStackTrace();
                                // After a parse error the button comes back and the dialog stays
                                // open, but no message is shown.
                                settlemoney_lv.setVisibility(View.VISIBLE);
                                progressbar_lv.setVisibility(View.GONE);
                            }

                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d(TAG, "VollyError: " + error.getMessage());

                    // A network failure restores the button, hides the spinner and asks the user
                    // to try again; the dialog stays open.
                    settlemoney_lv.setVisibility(View.VISIBLE);
                    progressbar_lv.setVisibility(View.GONE);
                    Toast.makeText(activity, "Settlement failed, try again", Toast.LENGTH_LONG).show();
                }

            }) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/json");
                    return headers;
                }

            };


            // Queued under its own tag, separate from the list request's tag.
            AppController.getInstance().addToRequestQueue(jsonObjReq, tag_mercntsettlement);
        } catch (JSONException e) {
            e.printStackTrace();

        }
    }

}

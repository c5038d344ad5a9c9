/*
 * Shows a list of daily sales reports fetched from a server for this device, and opens a detail
 * dialog for the tapped report. onCreate checks connectivity and, if the device is online, sends
 * one POST with the stored device ID. The Volley response handler parses each element of the
 * "data" array into a DailysalesReportHistoryBean, stores them in the activity's list and binds
 * them to the RecyclerView through a new adapter. The item-touch listener and the response handler
 * share that list field, so a tap at a given position reads whichever list the last successful
 * response installed. The progress dialog shown before the request is dismissed on the response,
 * error and parse-failure paths.
 */
package com.cylanor.ipacposapp.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cylanor.ipacposapp.R;
import com.cylanor.ipacposapp.adapter.DailysalesReporttrx_historyViewAdapter;
import com.cylanor.ipacposapp.beanclass.DailysalesReportHistoryBean;
import com.cylanor.ipacposapp.utils.AppController;
import com.cylanor.ipacposapp.utils.ConfigApp;
import com.cylanor.ipacposapp.utils.RecyclerItemClickListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DailySalesReport_trxhistoryActivity extends AppCompatActivity {
    /**
     * Log tag passed to VolleyLog in the error handler.
     */
    private String TAG = DailySalesReport_trxhistoryActivity.class.getSimpleName();
    private Activity activity;
    private ProgressDialog progressDialog;
    /**
     * Tag attached to the request when it is added to the shared queue.
     */
    private String tag_DailySalesReporthistory = "DailySalesReporthistory";
    private RecyclerView dailyreporttrx_rlv;
    /**
     * Holds the parsed reports. It is replaced with a fresh list on each successful response and
     * indexed by adapter position when a row is tapped.
     */
    private ArrayList<DailysalesReportHistoryBean> dailysalesReportHistoryBeanArrayList = new ArrayList<>();
    private DailysalesReporttrx_historyViewAdapter adapter;
    /**
     * Shown instead of the RecyclerView when a successful response holds no reports.
     */
    private TextView report_emptytv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dailysalesreport_trxhistory);
        activity = DailySalesReport_trxhistoryActivity.this;
        // Created once here and reused by the request method, which shows it before sending.
        progressDialog = new ProgressDialog(activity);

        dailyreporttrx_rlv = findViewById(R.id.dailyreporttrx_rlv);
        report_emptytv = findViewById(R.id.report_emptytv);
        // Without a connection no request is sent, so the list stays empty and nothing is bound to
        // the RecyclerView.
        if (ConfigApp.isNetworkAvailable(activity)) {
            dailysalesReportHistoryreq();
        } else {
            Toast.makeText(activity, "No Internet connection", Toast.LENGTH_SHORT).show();
        }

        // The click position maps straight into the list field, because the adapter is built from
        // that same list object.
        dailyreporttrx_rlv.addOnItemTouchListener(new RecyclerItemClickListener(activity, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                DailysalesReportHistoryBean dailysalesReportHistoryBean = dailysalesReportHistoryBeanArrayList.get(position);
                showreportDetailsDialog(dailysalesReportHistoryBean);
            }
        }));
    }

    /**
     * Sends the report-history request and fills the list asynchronously. The method returns right
     * after queueing, before any data arrives.
     */
    private void dailysalesReportHistoryreq() {
        progressDialog.setMessage("Processing...");
        // Not cancelable, so the user cannot dismiss it while the request is pending; only the
        // callbacks close it.
        progressDialog.setCancelable(false);
        progressDialog.show();
        dailysalesReportHistoryBeanArrayList.clear();
        try {
            JSONObject obj = new JSONObject();
            obj.put("device_id", ConfigApp.getValue(activity, ConfigApp.DeviceID));
            System.out.println("dailysalesReportHistoryBeanArrayList request : " + obj.toString());
            JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST,
                    ConfigApp.URL_Dailysalesreport_trxhistory, obj,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                progressDialog.dismiss();
                                String code = response.getString("code");
                                // Only the code string "00000", compared ignoring case, counts as
                                // success. Any other code shows the server's "message" text
                                // instead.
                                if (code.equalsIgnoreCase("00000")) {
                                    // A new list replaces the old one rather than reusing it, and
                                    // the adapter created below receives this new list.
                                    dailysalesReportHistoryBeanArrayList = new ArrayList<>();
                                    // The value is read as a string and parsed again, so this
                                    // works whether "data" holds a JSON array or a string
                                    // containing array text.
                                    JSONArray main_arr = new JSONArray(response.getString("data"));
                                    for (int count = 0; count < main_arr.length(); count++) {
                                        DailysalesReportHistoryBean dailysalesReportHistoryBean = new DailysalesReportHistoryBean();
                                        JSONObject obj = main_arr.getJSONObject(count);
                                        // Every field is read with getString, so a row missing any
                                        // key throws JSONException and drops to the catch below,
                                        // leaving the RecyclerView unchanged.
                                        dailysalesReportHistoryBean.setId(obj.getString("id"));
                                        dailysalesReportHistoryBean.setDormitory_name(obj.getString("dormitory_name"));
                                        dailysalesReportHistoryBean.setSingtel_sales(obj.getString("singtel_sales"));
                                        dailysalesReportHistoryBean.setStarhub_sales(obj.getString("starhub_sales"));
                                        dailysalesReportHistoryBean.setTpg_sales(obj.getString("tpg_sales"));
                                        dailysalesReportHistoryBean.setEzytop_sales(obj.getString("ezytop_sales"));
                                        dailysalesReportHistoryBean.setShop_cost(obj.getString("shop_cost"));
                                        dailysalesReportHistoryBean.setPaynow(obj.getString("paynow"));
                                        dailysalesReportHistoryBean.setSingtel_balance(obj.getString("singtel_balance"));
                                        dailysalesReportHistoryBean.setStarhub_balance(obj.getString("starhub_balance"));
                                        dailysalesReportHistoryBean.setTpg_balance(obj.getString("tpg_balance"));
                                        dailysalesReportHistoryBean.setCreated_by(obj.getString("created_by"));
                                        dailysalesReportHistoryBean.setCreated_at(obj.getString("created_at"));
                                        dailysalesReportHistoryBean.setM1_sales(obj.getString("m1_sales"));
                                        dailysalesReportHistoryBean.setM1_balance(obj.getString("m1_balance"));
                                        dailysalesReportHistoryBeanArrayList.add(dailysalesReportHistoryBean);
                                    }
                                    // An empty array still counts as success; it hides the
                                    // RecyclerView, shows the empty text and toasts.
                                    if (!dailysalesReportHistoryBeanArrayList.isEmpty()) {
                                        report_emptytv.setVisibility(View.GONE);
                                        dailyreporttrx_rlv.setVisibility(View.VISIBLE);
                                        // The layout manager and a new adapter are set on each
                                        // non-empty load rather than once in onCreate.
                                        dailyreporttrx_rlv.setLayoutManager(new LinearLayoutManager(activity));
                                        adapter = new DailysalesReporttrx_historyViewAdapter(activity, dailysalesReportHistoryBeanArrayList);
                                        dailyreporttrx_rlv.setAdapter(adapter);
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        dailyreporttrx_rlv.setVisibility(View.GONE);
                                        report_emptytv.setVisibility(View.VISIBLE);
                                        Toast.makeText(DailySalesReport_trxhistoryActivity.this.activity, "No Provider Found!", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    // If the response also lacks "message", the JSONException
                                    // catch below shows the generic failure toast instead.
                                    Toast.makeText(getApplicationContext(), response.getString("message"), Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                // Reached when "code" or "data" is missing or any row is
                                // malformed.
                                e.printStackTrace();
                                progressDialog.dismiss();
                                Toast.makeText(activity, "Loading failed, can't receive reports.", Toast.LENGTH_LONG).show();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network and HTTP errors are logged and toasted, and the list is left as it
                    // was.
                    VolleyLog.d(TAG, "EasyError: " + error.getMessage());
                    progressDialog.dismiss();
                    Toast.makeText(activity, "Loading failed, can't receive reports.", Toast.LENGTH_LONG).show();
                }
            }) {
                // Adds a JSON Content-Type header to the POST.
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/json");
                    return headers;
                }
            };
            // Volley delivers the callbacks above on the main thread, which is why they can update
            // views directly.
            AppController.getInstance().addToRequestQueue(req, tag_DailySalesReporthistory);
        } catch (JSONException e) {
            // Only putting the device ID into the request body can throw here. The dialog is
            // dismissed because no callback will follow.
            e.printStackTrace();
            progressDialog.dismiss();
        }
    }

    /**
     * Builds a dialog from the dialog_dailysalesreport layout and fills each text view with one
     * field of the given report. Each field is shown as received, except the creation time.
     */
    private void showreportDetailsDialog(final DailysalesReportHistoryBean dailysalesReportHistoryBean) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(DailySalesReport_trxhistoryActivity.this);
        // With cancel turned off, the back key and touches outside do not close the dialog, so the
        // close image is the only way out.
        builder.setCancelable(false);
        View view = getLayoutInflater().inflate(R.layout.dialog_dailysalesreport, null);
        builder.setView(view);
        ImageView dialogCloseImg = view.findViewById(R.id.dialogclose_img);
        TextView location_tv = view.findViewById(R.id.location_tv);
        TextView created_at_tv = view.findViewById(R.id.created_at_tv);
        //sales
        TextView singtel_sales_tv = view.findViewById(R.id.singtel_sales_tv);
        TextView starhub_sales_tv = view.findViewById(R.id.starhub_sales_tv);
        TextView tpg_sales_tv = view.findViewById(R.id.tpg_sales_tv);
        TextView m1_sales_tv = view.findViewById(R.id.m1_sales_tv);
        TextView ezytop_sales_tv = view.findViewById(R.id.ezytop_sales_tv);
        TextView shop_cost_tv = view.findViewById(R.id.shop_cost_tv);
        TextView paynow_tv = view.findViewById(R.id.paynow_tv);
        //balance
        TextView singtel_balance_tv = view.findViewById(R.id.singtel_balance_tv);
        TextView starhub_balance_tv = view.findViewById(R.id.starhub_balance_tv);
        TextView tpg_balance_tv = view.findViewById(R.id.tpg_balance_tv);
        TextView m1_balance_tv = view.findViewById(R.id.m1_balance_tv);

        location_tv.setText(dailysalesReportHistoryBean.getDormitory_name());
        // The creation time is reformatted; on a parse failure the helper returns null.
        created_at_tv.setText(parseDateToddMMyyyy(dailysalesReportHistoryBean.getCreated_at()));
        //sales
        singtel_sales_tv.setText(dailysalesReportHistoryBean.getSingtel_sales());
        starhub_sales_tv.setText(dailysalesReportHistoryBean.getStarhub_sales());
        tpg_sales_tv.setText(dailysalesReportHistoryBean.getTpg_sales());
        m1_sales_tv.setText(dailysalesReportHistoryBean.getM1_sales());
        ezytop_sales_tv.setText(dailysalesReportHistoryBean.getEzytop_sales());
        shop_cost_tv.setText(dailysalesReportHistoryBean.getShop_cost());
        paynow_tv.setText(dailysalesReportHistoryBean.getPaynow());
        //balance
        singtel_balance_tv.setText(dailysalesReportHistoryBean.getSingtel_balance());
        starhub_balance_tv.setText(dailysalesReportHistoryBean.getStarhub_balance());
        tpg_balance_tv.setText(dailysalesReportHistoryBean.getTpg_balance());
        m1_balance_tv.setText(dailysalesReportHistoryBean.getM1_balance());


        // The close listener needs the created dialog instance, so it is attached after create
        // rather than through the builder.
        final AlertDialog alertDialogRes = builder.create();
        alertDialogRes.show();
        dialogCloseImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialogRes.dismiss();
            }
        });
    }

    /**
     * Converts a "dd-MM-yyyy HH:mm:ss" timestamp to the "yyyy MMM , dd" form. The time part is
     * dropped, and the month becomes a short name in the device's default locale. Both formatters
     * use the default time zone, so the day shown is the day in the input. Returns null when the
     * text does not match the input pattern.
     */
    public static String parseDateToddMMyyyy(String time) {
        System.out.println("parseDateToddMMyyyy : " + time);
        String inputPattern = "dd-MM-yyyy HH:mm:ss";
        String outputPattern = "yyyy MMM , dd";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

        Date date = null;
        // Stays null unless both parse and format succeed, and that null is what callers receive
        // on failure.
        String str = null;

        try {
            date = inputFormat.parse(time);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }
}

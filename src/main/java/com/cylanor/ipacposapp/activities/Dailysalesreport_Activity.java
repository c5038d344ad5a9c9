/*
 * Activity that collects one daily sales report and posts it as JSON. onCreate binds the amount
 * fields, starts a GET for the location list and fills the spinner from it, reselecting any
 * location id saved through ConfigApp. The spinner listener keeps Dormitory_ID and that saved
 * value in step, and the submit handler needs Dormitory_ID to be non-empty before it calls
 * reqDailysalesreport. The POST result goes to showResponseDialog, whose button closes the
 * activity. The image next to the form opens the transaction history screen.
 */
package com.cylanor.ipacposapp.activities;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cylanor.ipacposapp.R;
import com.cylanor.ipacposapp.adapter.DormatoryAdapter;
import com.cylanor.ipacposapp.beanclass.DormtorylistBean;
import com.cylanor.ipacposapp.utils.AppController;
import com.cylanor.ipacposapp.utils.ConfigApp;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Dailysalesreport_Activity extends AppCompatActivity {

    private ProgressDialog progressDialog;
    private Spinner location_spi;

    /**
     * Tag passed to VolleyLog.d in both error listeners.
     */
    private String TAG = "DormMaintenanceActivity";
    /**
     * Label passed with the location-list request when it is added to AppController's queue.
     */
    private String tag_dormitarynamedata = "dormitarynamedata";
    /**
     * Label passed with the sales report POST when it is added to AppController's queue.
     */
    private String tag_Dailysalesreport = "Dailysalesreport";
    /**
     * Backs the spinner: spinner position n is element n here. Each successful location response
     * replaces the whole list.
     */
    private ArrayList<DormtorylistBean> dormitaryArrayList = new ArrayList<DormtorylistBean>();
    /**
     * Holds the dorm_id of the selected spinner entry. It is the empty string when nothing is
     * selected, and submit then refuses to send. It is written only by the spinner listener.
     */
    private String Dormitory_ID = "";
    /**
     * Report inputs. Their text is sent exactly as typed, as strings, with no numeric parsing.
     */
    private EditText Shop_et,TPG_et,Singtel_et,Starhub_et,Easytop_et,Singtel_balance_et
            ,tpg_balance_et,Paynowtransaction_et,Singtelsim_et,Starhubsim_et
            ,starhub_balance_et, M1salesamt_et, M1balanceamt_et;

    private ImageView trxlist_img;

    private Button Submit_btn;
    /**
     * Set in onActivityResult from the returned Intent's data URI.
     */
    private Uri imageuri = null;
    private String[] Meridiem = {"AM", "PM"};
    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dailysalesreport);

        activity = this;
        // Created once here and reused by every submit. Each outcome of reqDailysalesreport
        // dismisses it.
        progressDialog = new ProgressDialog(activity);
        Shop_et = (EditText) findViewById(R.id.Shop_et);
        TPG_et = (EditText) findViewById(R.id.TPG_et);
        M1salesamt_et = (EditText) findViewById(R.id.M1salesamt_et);
        Singtel_et = (EditText) findViewById(R.id.Singtel_et);
        Starhub_et = (EditText) findViewById(R.id.Starhub_et);
        Easytop_et = (EditText) findViewById(R.id.Easytop_et);
        Singtel_balance_et = (EditText) findViewById(R.id.Singtel_balance_et);
        starhub_balance_et = (EditText) findViewById(R.id.starhub_balance_et);
        tpg_balance_et = (EditText) findViewById(R.id.tpg_balance_et);
        M1balanceamt_et = (EditText) findViewById(R.id.M1balanceamt_et);
        Paynowtransaction_et = (EditText) findViewById(R.id.Paynowtransaction_et);
        Singtelsim_et = (EditText) findViewById(R.id.Singtelsim_et);
        Starhubsim_et = (EditText) findViewById(R.id.Starhubsim_et);

        location_spi = (Spinner) findViewById(R.id.location_spi);
        Submit_btn = (Button) findViewById(R.id.Submit_btn);
        trxlist_img = (ImageView) findViewById(R.id.trxlist_img);
        location_spi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
                // The position lookup is valid because the adapter is built from this same list.
                // The id is also persisted, so the next location load can reselect it.
                Dormitory_ID = dormitaryArrayList.get(position).getDorm_id();
                ConfigApp.putValue(activity, ConfigApp.Dormitory_id, Dormitory_ID);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                // Clearing the id makes a later submit show "location is empty" instead of
                // posting.
                Dormitory_ID = "";
            }
        });

        trxlist_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(activity, DailySalesReport_trxhistoryActivity.class);
                startActivity(i);
            }
        });

        // Without a network at creation time the list is never requested. The spinner then stays
        // empty, Dormitory_ID stays "", and every submit is blocked until the activity is
        // recreated.
        if (ConfigApp.isNetworkAvailable(activity)) {
            dormitary_listReq();
        } else {
            Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }

        Submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fields are checked in this fixed order, and the first empty one gets the error
                // and focus, so one tap shows one error. TextUtils.isEmpty only tests for zero
                // length, so a field holding a single space passes. The two balance fields bound
                // to tpg_balance_et and M1balanceamt_et are not in this chain and may be posted as
                // empty strings.
                if (TextUtils.isEmpty(Shop_et.getText().toString())) {
                    Shop_et.setError("This is a required question");
                    Shop_et.requestFocus();
                } else if (TextUtils.isEmpty(M1salesamt_et.getText().toString())) {
                    M1salesamt_et.setError("This is a required question");
                    M1salesamt_et.requestFocus();
                } else if (TextUtils.isEmpty(TPG_et.getText().toString())) {
                    TPG_et.setError("This is a required question");
                    TPG_et.requestFocus();
                } else if (TextUtils.isEmpty(Singtel_et.getText().toString())) {
                    Singtel_et.setError("This is a required question");
                    Singtel_et.requestFocus();
                } else if (TextUtils.isEmpty(Starhub_et.getText().toString())) {
                    Starhub_et.setError("This is a required question");
                    Starhub_et.requestFocus();
                } else if (TextUtils.isEmpty(Easytop_et.getText().toString())) {
                    Easytop_et.setError("This is a required question");
                    Easytop_et.requestFocus();
                } else if (TextUtils.isEmpty(Singtel_balance_et.getText().toString())) {
                    Singtel_balance_et.setError("This is a required question");
                    Singtel_balance_et.requestFocus();
                } else if (TextUtils.isEmpty(starhub_balance_et.getText().toString())) {
                    starhub_balance_et.setError("This is a required question");
                    starhub_balance_et.requestFocus();
                } else if (TextUtils.isEmpty(Singtelsim_et.getText().toString())) {
                    Singtelsim_et.setError("This is a required question");
                    Singtelsim_et.requestFocus();
                } else if (TextUtils.isEmpty(Starhubsim_et.getText().toString())) {
                    Starhubsim_et.setError("This is a required question");
                    Starhubsim_et.requestFocus();
                } else if (TextUtils.isEmpty(Paynowtransaction_et.getText().toString())) {
                    Paynowtransaction_et.setError("This is a required question");
                    Paynowtransaction_et.requestFocus();
                } else {
                    // The location check runs only after all field checks pass, so a missing
                    // location is reported last.
                    if (!TextUtils.isEmpty(Dormitory_ID)) {
                        if (ConfigApp.isNetworkAvailable(activity)) {
                            reqDailysalesreport();
                        } else {
                            Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(activity, "location is empty", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the result code is tested; requestCode is not checked, so any RESULT_OK result
        // overwrites imageuri.
        if(resultCode == RESULT_OK){
            imageuri = data.getData();
            Toast.makeText(activity, imageuri.toString(), Toast.LENGTH_SHORT).show();
            System.out.println("pdf"+imageuri.toString());
        }

    }



    /**
     * Fetches the location list with a GET and rebuilds the spinner from it on a SUCCESS status.
     * It then reselects the stored location id if one matches. It runs once from onCreate, and
     * results arrive on Volley's response callback.
     */
    private void dormitary_listReq() {
        // Empty JSON body. It is only printed and sent along with the GET.
        JSONObject mJsonObject = new JSONObject();
        System.out.println("Get dormitary_list req 0.1 : " + mJsonObject.toString());

        JsonObjectRequest jsonObjectReq = new JsonObjectRequest(Request.Method.GET, ConfigApp.DormitaryListURL, mJsonObject,

                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            // The status is compared case-insensitively, so "success" also counts.
                            // Any other status shows the server's message field as a long toast.
                            if (response.getString("status").equalsIgnoreCase("SUCCESS")) {
                                // A fresh list is built, so the adapter created below holds
                                // exactly this response's entries.
                                dormitaryArrayList = new ArrayList<DormtorylistBean>();

                                // The "data" value is read as a string and reparsed, which yields
                                // the same array whether the server sends it nested or as a
                                // string.
                                JSONArray jArry = new JSONArray(response.getString("data"));
                                for (int zz = 0; zz < jArry.length(); zz++) {
                                    JSONObject mJobject = jArry.getJSONObject(zz);
                                    DormtorylistBean mBean = new DormtorylistBean();
                                    System.out.println("Get dormitary_list res 2 : " + mJobject.toString());
                                    // getString throws JSONException when a key is missing. One
                                    // incomplete entry therefore aborts the loop before the
                                    // adapter is set, leaving the spinner unchanged.
                                    mBean.setId(mJobject.getString("id"));
                                    mBean.setDorm_id(mJobject.getString("dorm_id"));
                                    mBean.setManager_id(mJobject.getString("manager_id"));
                                    mBean.setName(mJobject.getString("name"));
                                    mBean.setFull_name(mJobject.getString("full_name"));
                                    mBean.setAddress(mJobject.getString("address"));
                                    mBean.setActual_address(mJobject.getString("actual_address"));
                                    mBean.setZip_code(mJobject.getString("zip_code"));
                                    mBean.setAddress_1(mJobject.getString("address_1"));
                                    mBean.setAddress_2(mJobject.getString("address_2"));
                                    mBean.setStatus_id(mJobject.getString("status_id"));
                                    mBean.setIstv_enabled(mJobject.getString("istv_enabled"));
                                    mBean.setDeleted_at(mJobject.getString("deleted_at"));


                                    dormitaryArrayList.add(mBean);
                                }

                                DormatoryAdapter dormatoryAdapter = new DormatoryAdapter(activity, dormitaryArrayList);
                                location_spi.setAdapter(dormatoryAdapter);

                                // The saved id is compared case-insensitively against every entry
                                // with no early exit, so the last match wins. Example: saved "D2"
                                // with entries "D1", "d2" selects index 1.
                                if (!TextUtils.isEmpty(ConfigApp.getValue(activity, ConfigApp.Dormitory_id))) {

                                    for (int k = 0; k < dormitaryArrayList.size(); k++) {
                                        if (ConfigApp.getValue(activity, ConfigApp.Dormitory_id).equalsIgnoreCase(dormitaryArrayList.get(k).getDorm_id())) {
                                            location_spi.setSelection(k);
                                        }
                                    }

                                }


                            } else {
                                Toast.makeText(getApplicationContext(), response.getString("message"), Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                System.out.println("vendor attachment_edit Req 4 error : " + error.toString());
                VolleyLog.d(TAG, "VDDError: " + error.getMessage());
            }
        }) {

            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // JSON content type header added to the GET.
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=UTF-8");
                return headers;
            }

        };
        AppController.getInstance().addToRequestQueue(jsonObjectReq, tag_dormitarynamedata);

    }





    /**
     * Shows a blocking progress dialog, builds a JSON body of fifteen keys from the form, the
     * selected location and the stored device id, then POSTs it. It is called only from the submit
     * handler after validation. Every response, error and parse path below dismisses the progress
     * dialog.
     */
    private void reqDailysalesreport() {
        try {
            System.out.println("Inside Dormitorypass Req");
            progressDialog.setMessage("Loading...");
            // Non-cancelable so the user cannot leave the wait state before one of the callbacks
            // dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();
            JSONObject mRequestObject = new JSONObject();
            // Dormitory_ID is non-empty here because the submit handler checks it before calling
            // this method.
            mRequestObject.put("location_id", Dormitory_ID);
            mRequestObject.put("singtel_sales", Singtel_et.getText().toString());
            mRequestObject.put("starhub_sales",  Starhub_et.getText().toString());
            mRequestObject.put("tpg_sales", TPG_et.getText().toString());
            mRequestObject.put("m1_sales", M1salesamt_et.getText().toString());
            mRequestObject.put("shop_cost", Shop_et.getText().toString());
            mRequestObject.put("ezytop_sales", Easytop_et.getText().toString());
            mRequestObject.put("paynow", Paynowtransaction_et.getText().toString());
            // The creator is the device id stored in ConfigApp, not a value from the form.
            mRequestObject.put("created_by", ConfigApp.getValue(activity, ConfigApp.DeviceID));
            mRequestObject.put("Singtel_balance", Singtel_balance_et.getText().toString());
            mRequestObject.put("starhub_balance", starhub_balance_et.getText().toString());
            mRequestObject.put("singtel_sim_sales", Singtelsim_et.getText().toString());
            mRequestObject.put("starhub_sim_sales", Starhubsim_et.getText().toString());
            mRequestObject.put("tpg_balance", tpg_balance_et.getText().toString());
            mRequestObject.put("m1_balance", M1balanceamt_et.getText().toString());


            System.out.println("reqDailysalesreport request : " + mRequestObject.toString());

            JsonObjectRequest mJsonObjectRequest = new JsonObjectRequest(Request.Method.POST, ConfigApp.URL_Dailysalesreport, mRequestObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                System.out.println("reqDailysalesreport response 1 : " + response.toString());
                                // The result sits under "response". It is read as a string and
                                // parsed again, which handles both a nested object and a JSON
                                // string.
                                JSONObject innerObj = new JSONObject(response.getString("response"));
                                // "0000" is the success code, compared case-insensitively. Both
                                // branches pass the code and message to showResponseDialog, which
                                // picks success or failure styling from that same code.
                                if (innerObj.getString("code").equalsIgnoreCase("0000")) {

                                    System.out.println("code : " + innerObj.toString());

                                    showResponseDialog(innerObj.getString("code"), innerObj.getString("message"));
                                    progressDialog.dismiss();
                                } else {

                                    progressDialog.dismiss();
                                    showResponseDialog(innerObj.getString("code"), innerObj.getString("message"));
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                progressDialog.dismiss();
                                Toast.makeText(activity, "Daily sales report failed, try again", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d(TAG, "VDDError: " + error.getMessage());
                    System.out.println("reqDailysalesreport response 2 : " + error.toString());
                    progressDialog.dismiss();
                    Toast.makeText(activity, "Daily sales report failed, try again", Toast.LENGTH_SHORT).show();

                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("Content-Type", "application/json");
                    return params;
                }
            };

            AppController.getInstance().addToRequestQueue(mJsonObjectRequest, tag_Dailysalesreport);

        } catch (JSONException e) {
            e.printStackTrace();
            progressDialog.dismiss();
        }
    }



    /**
     * Shows a non-cancelable result dialog styled from the server code. It is called from both
     * branches of the POST response handler. Its button is the only way to close it, and it also
     * finishes the activity.
     */
    private void showResponseDialog(String code, String message) {

        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
        mBuilder.setCancelable(false);
        View mView = getLayoutInflater().inflate(R.layout.dialog_responselayout, null);
        mBuilder.setView(mView);

        final RelativeLayout mRlayoutRes = (RelativeLayout) mView.findViewById(R.id.dialog_rlv);
        final ImageView mImgRes = (ImageView) mView.findViewById(R.id.dialog_img);
        final TextView mTvTitleRes = (TextView) mView.findViewById(R.id.dialog_titletv);
        final TextView mTvMsgRes = (TextView) mView.findViewById(R.id.dialog_msgtv);
        final Button mApproveBtn = (Button) mView.findViewById(R.id.dialog_approvebtn);

        // Only "0000" (any letter case) gets the green success styling. Any other code, for
        // example "1001", gets the red failure styling with the server message.
        if (code.equalsIgnoreCase("0000")) {
            mRlayoutRes.setBackgroundColor(getResources().getColor(R.color.colorDarkGreen));
            mImgRes.setBackground(getResources().getDrawable(R.drawable.ic_success));
            mTvTitleRes.setText("SUCCESS");
            mTvMsgRes.setText(message);
        } else {
            mRlayoutRes.setBackgroundColor(getResources().getColor(R.color.colorDarkRed));
            mImgRes.setBackground(getResources().getDrawable(R.drawable.ic_close));
            mTvTitleRes.setText("FAILURE");
            mTvMsgRes.setText(message);
        }

        final AlertDialog mDialogRes = mBuilder.create();
        mDialogRes.show();

        // The listener is set after show(), which still works because the button belongs to the
        // inflated view. Finishing here ends the activity after both success and failure.
        mApproveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialogRes.dismiss();
                activity.finish();

            }
        });

    }


    /**
     * Date picker dialog fragment, opened on today's date, that formats the picked date into
     * zero-padded strings.
     */
    public static class SelectDateFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Takes the current year, month and day from a Calendar, so the picker opens on the
            // device's current date.
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            return new DatePickerDialog(getActivity(), android.R.style.Theme_Material_Light_Dialog_NoActionBar, this, year, month, day);
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // DatePicker reports zero-based months, so March arrives as 2 and becomes 3.
            month = month + 1; // first month is 0, so put 1
            populateSetDate(year, month, day);
        }

        public void populateSetDate(int year, int month, int day) {
            // The pattern "00" pads to at least two digits. Example: month 3 gives "03", day 12
            // gives "12", and year 2024 stays "2024".
            DecimalFormat formatter = new DecimalFormat("00");
            String yearS = formatter.format(Double.valueOf(year));
            String monthS = formatter.format(Double.valueOf(month));
            String dayS = formatter.format(Double.valueOf(day));
        }
    }

}

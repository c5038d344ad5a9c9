/*
 * Looks up a voucher by a typed fin number and lets the user redeem it. The search button posts
 * the text to the redeem-check endpoint. A success response fills the report panel and stores the
 * voucher id and mobile in fields, and it shows the redeem button unless redeem_status is
 * "redeemed". Tapping redeem posts those stored values, along with the merchant, terminal and
 * device ids, to the redeem endpoint while a non-cancelable progress dialog is up. The outcome
 * appears in a dialog whose OK button finishes the activity. Both requests go through
 * AppController's shared Volley queue.
 */
package com.cylanor.ipacposapp.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.bumptech.glide.Glide;
import com.cylanor.ipacposapp.R;
import com.cylanor.ipacposapp.utils.AppController;
import com.cylanor.ipacposapp.utils.ConfigApp;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VoucherRedeemReportActivity extends AppCompatActivity {
    private String TAG = "VoucherRedeemReportActivity";
    private Activity activity;
    /**
     * Shown only by requestAPIVoucherRedeem. It is dismissed by showResponseDialog or by that
     * request's JSON and network error paths.
     */
    private ProgressDialog progressDialog;

    //Voucher Report
    private LinearLayout voucherreport_lv, voucherredeem_lv;
    private RelativeLayout reportparent_rlv;
    private TextView report_title_tv, reportstatus_tv, reportstartdt_tv, reportexpirydt_tv, reportmesg_tv, reportmobile_tv;
    private EditText finsearch_ed;
    private ImageView finsearch_btnimg, voucherreport_img;
    /**
     * Every field starts empty, so the redeem handler refuses until a lookup fills vidStr and
     * mobileStr. Of these fields, only vidStr and mobileStr are read back after a response. The
     * other strings are copied to views at once or only stored.
     */
    private String vidStr = "", titleStr = "", descriptionStr = "", startdateStr = "", expirydateStr = "", imageStr = "", mobileStr = "", type = "", redeem_typeStr = "", priceStr = "", redeem_statusStr = "", messageStr = "";

    //Volly
    private String tag_voucherredeemstatus = "voucher_redeemstatus";
    private String tag_voucherredeem = "voucherredeem";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voucherredeemreport);
        activity = VoucherRedeemReportActivity.this;
        progressDialog = new ProgressDialog(activity);

        reportparent_rlv = (RelativeLayout) findViewById(R.id.reportparent_rlv);
        finsearch_ed = (EditText) findViewById(R.id.finsearch_ed);

        finsearch_btnimg = (ImageView) findViewById(R.id.finsearch_btnimg);
        voucherreport_img = (ImageView) findViewById(R.id.voucherreport_img);

        report_title_tv = (TextView) findViewById(R.id.report_title_tv);
        reportstatus_tv = (TextView) findViewById(R.id.reportstatus_tv);
        reportmesg_tv = (TextView) findViewById(R.id.reportmesg_tv);
        reportstartdt_tv = (TextView) findViewById(R.id.reportstartdt_tv);
        reportexpirydt_tv = (TextView) findViewById(R.id.reportexpirydt_tv);
        reportmobile_tv = (TextView) findViewById(R.id.reportmobile_tv);

        voucherreport_lv = (LinearLayout) findViewById(R.id.voucherreport_lv);
        voucherredeem_lv = (LinearLayout) findViewById(R.id.voucherredeem_lv);

        // Both panels stay hidden until a lookup returns a voucher.
        voucherreport_lv.setVisibility(View.GONE);
        voucherredeem_lv.setVisibility(View.GONE);

        //Search
        finsearch_btnimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The raw text must be longer than 3 characters: "1234" is sent and "123" is
                // rejected. Nothing is trimmed, so spaces count toward the length.
                if (finsearch_ed.getText().toString().length() > 3) {
                    reqRedeemVoucherStatus(finsearch_ed.getText().toString());
                } else {
                    Toast.makeText(activity, "Enter Correct Fin No.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        voucherredeem_lv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // vidStr and mobileStr hold the values from the last lookup that reached the data
                // fields. A later lookup that fails does not reset them, but a failure status, data
                // without redeem_type or a network error hides this button.
                if ((!TextUtils.isEmpty(vidStr)) && (!TextUtils.isEmpty(mobileStr))) {
                    requestAPIVoucherRedeem(vidStr, mobileStr);
                } else {
                    Toast.makeText(activity, "Voucher / Mobile no are Empty", Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    /**
     * Hides the soft keyboard using the window token of the given view. Any view attached to this
     * window works, and the caller passes the root layout.
     */
    private void hideKeybaord(View view) {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
    }

    /**
     * Posts only fin_no. No progress dialog is shown; a failure status, data without redeem_type
     * or a network error hides both panels.
     */
    private void reqRedeemVoucherStatus(String finno) {
        try {
            JSONObject jsonParam = new JSONObject();
            jsonParam.put("fin_no", finno);

            System.out.println("Get reqRedeemVoucherStatus response : " + jsonParam.toString());

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, ConfigApp.URL_CHECKVOUCHERREDEEM, jsonParam,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                System.out.println("reqRedeemVoucherStatus response 1 : " + response.toString());
                                // The status is compared case-insensitively. A missing "status"
                                // key throws JSONException, which is caught below and leaves the
                                // panels as they were.
                                if (response.getString("status").equalsIgnoreCase("success")) {
                                    // The panels are shown and coloured before "data" is read. If
                                    // data has no redeem_type, both panels are hidden again below.
                                    voucherreport_lv.setVisibility(View.VISIBLE);
                                    hideKeybaord(reportparent_rlv);

                                    // redeem_status and message are required. If either is
                                    // missing, the exception fires after the report panel has
                                    // already been made visible.
                                    redeem_statusStr = response.getString("redeem_status");
                                    messageStr = response.getString("message");

                                    // Example: "Redeemed" gives green status text and hides the
                                    // redeem button. "pending", or any other value, gives red text
                                    // and shows the button.
                                    if (response.getString("redeem_status").equalsIgnoreCase("redeemed")) {
                                        reportstatus_tv.setTextColor(activity.getResources().getColor(R.color.darkgreen));
                                        voucherredeem_lv.setVisibility(View.GONE);
                                    } else {
                                        reportstatus_tv.setTextColor(activity.getResources().getColor(R.color.red));
                                        voucherredeem_lv.setVisibility(View.VISIBLE);
                                    }
                                    System.out.println("Get VoucherRedeemSystem01 : " + redeem_statusStr + " - " + messageStr);
                                    // "data" arrives as a string and is reparsed as an object. A
                                    // non-object value throws and is caught below.
                                    JSONObject resJsonData = new JSONObject(response.getString("data"));
                                    // isNull is true both for a missing redeem_type and for a JSON
                                    // null. Every key read below is required. A missing one throws
                                    // partway through, leaving some fields from this response and
                                    // the rest from an earlier one.
                                    if (!resJsonData.isNull("redeem_type")) {
                                        vidStr = resJsonData.getString("id");
                                        titleStr = resJsonData.getString("title");
                                        descriptionStr = resJsonData.getString("description");
                                        startdateStr = resJsonData.getString("startdate");
                                        expirydateStr = resJsonData.getString("expirydate");
                                        imageStr = resJsonData.getString("image");
                                        mobileStr = resJsonData.getString("mobile");
                                        type = resJsonData.getString("type");
                                        redeem_typeStr = resJsonData.getString("redeem_type");
                                        priceStr = resJsonData.getString("price");

                                        report_title_tv.setText(titleStr);
                                        // Only the displayed status is upper-cased.
                                        // redeem_statusStr keeps the server's casing.
                                        reportstatus_tv.setText(redeem_statusStr.toUpperCase());
                                        reportmesg_tv.setText(messageStr);

                                        reportstartdt_tv.setText("StartDate: " + startdateStr);
                                        reportexpirydt_tv.setText("ExpiryDate: " + expirydateStr);
                                        reportmobile_tv.setText("Mob.: " + mobileStr);

                                        // With an empty image string the image view is hidden.
                                        // Otherwise Glide loads it, centre-cropped, showing
                                        // ic_mobilenfc until the load completes.
                                        if (!TextUtils.isEmpty(imageStr)) {
                                            voucherreport_img.setVisibility(View.VISIBLE);
                                            Glide.with(activity)
                                                    .load(imageStr)
                                                    .centerCrop()
                                                    .placeholder(R.drawable.ic_mobilenfc)
                                                    .into(voucherreport_img);

                                        } else {
                                            voucherreport_img.setVisibility(View.GONE);
                                        }

                                    } else {
                                        voucherreport_lv.setVisibility(View.GONE);
                                        voucherredeem_lv.setVisibility(View.GONE);
                                        // The toast shows the whole raw response so the user can
                                        // see why no voucher was displayed.
                                        Toast.makeText(activity, "Status > " + response.toString(), Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    voucherreport_lv.setVisibility(View.GONE);
                                    voucherredeem_lv.setVisibility(View.GONE);
                                    Toast.makeText(activity, "Status > " + response.toString(), Toast.LENGTH_SHORT).show();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Any network or HTTP error hides both panels. The stored vidStr and mobileStr
                    // remain, but the redeem button is no longer visible.
                    VolleyLog.d(TAG, "VollyError: " + error.getMessage());
                    voucherreport_lv.setVisibility(View.GONE);
                    voucherredeem_lv.setVisibility(View.GONE);
                    Toast.makeText(activity, "Voucher status check failed", Toast.LENGTH_SHORT).show();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("Content-Type", "application/json");
                    return params;
                }
            };
            AppController.getInstance().addToRequestQueue(jsonObjectRequest, tag_voucherredeemstatus);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the progress dialog before the body is built, and each response path dismisses it. The
     * body uses merchant_id, terminal_id and device_id from ConfigApp.getValue, the phone and
     * voucher id from the last lookup, and a fixed type of "QR".
     */
    private void requestAPIVoucherRedeem(String vid, String mobile) {
        try {
            progressDialog.setMessage("Processing...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            JSONObject jsonParam = new JSONObject();
            jsonParam.put("merchant_id", ConfigApp.getValue(activity, ConfigApp.LOCALMID));
            jsonParam.put("terminal_id", ConfigApp.getValue(activity, ConfigApp.TID));
            jsonParam.put("device_id", ConfigApp.getValue(activity, ConfigApp.DeviceID));
            jsonParam.put("phone", mobile + "");
            jsonParam.put("voucher_id", vid + "");
            jsonParam.put("type", "QR");
            System.out.println("Get requestAPIVoucherRedeem request : " + jsonParam.toString());
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, ConfigApp.VOUCHERREDEEM, jsonParam,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                System.out.println("requestAPIVoucherRedeem response 1 : " + response.toString());
                                // Any status other than a case-insensitive "success" goes to the
                                // FAILURE dialog. In both branches the dialog text is the
                                // response's "data" string.
                                if (response.getString("status").equalsIgnoreCase("success")) {
                                    Toast.makeText(activity, "SUCCESS", Toast.LENGTH_SHORT).show();

                                    showResponseDialog("SUCCESS", response.getString("data"));

                                } else {
                                    showResponseDialog("FAILURE", response.getString("data"));
                                }
                                Log.d(TAG, response.toString());
                            } catch (JSONException e) {
                                // This runs when "status" or "data" is missing. The progress
                                // dialog is dismissed here because showResponseDialog, which would
                                // otherwise dismiss it, was not reached.
                                e.printStackTrace();
                                Toast.makeText(activity, "1 - " + e.getMessage(), Toast.LENGTH_SHORT).show();
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d(TAG, "VollyError: " + error.getMessage());
                    // Shows Volley's message prefixed with "2 - ", and with "1 - " for the JSON
                    // path above, so the two failure paths can be told apart on screen.
                    Toast.makeText(activity, "2 - " + error.getMessage(), Toast.LENGTH_SHORT).show();
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("Content-Type", "application/json");
                    return params;
                }
            };
            AppController.getInstance().addToRequestQueue(jsonObjectRequest, tag_voucherredeem);
        } catch (JSONException e) {
            e.printStackTrace();

        }
    }

    /**
     * Dismisses the progress dialog first so it is not left behind the result. A case-insensitive
     * "SUCCESS" title gets the green layout, and any other title gets the red FAILURE layout. The
     * builder is non-cancelable, so back presses and outside touches do nothing, and the OK button
     * is the only way out.
     */
    private void showResponseDialog(String title, String mesg) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_responselayout, null);
        builder.setView(dialogView);

        RelativeLayout respdialog_rlv = (RelativeLayout) dialogView.findViewById(R.id.dialog_rlv);
        ImageView respdialog_img = (ImageView) dialogView.findViewById(R.id.dialog_img);
        TextView respdialogtitle_tv = (TextView) dialogView.findViewById(R.id.dialog_titletv);
        TextView respdialogmesg_tv = (TextView) dialogView.findViewById(R.id.dialog_msgtv);
        Button respdialogok_btn = (Button) dialogView.findViewById(R.id.dialog_approvebtn);

        if (title.equalsIgnoreCase("SUCCESS")) {
            respdialog_rlv.setBackgroundColor(getResources().getColor(R.color.colorDarkGreen));
            respdialog_img.setBackground(getResources().getDrawable(R.drawable.ic_success));
            respdialogtitle_tv.setText("SUCCESS");
            respdialogmesg_tv.setText(mesg);
        } else {
            respdialog_rlv.setBackgroundColor(getResources().getColor(R.color.colorDarkRed));
            respdialog_img.setBackground(getResources().getDrawable(R.drawable.ic_close));
            respdialogtitle_tv.setText("FAILURE");
            respdialogmesg_tv.setText(mesg);
        }

        final AlertDialog alertDialogRes = builder.create();
        alertDialogRes.show();

        // The listener can be attached after show() because the button lives in dialogView, which
        // is inflated before the dialog is created.
        respdialogok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialogRes.dismiss();
                // Closing the dialog also closes this screen, so each redeem attempt ends the
                // activity whether it succeeded or failed.
                activity.finish();
                Intent intent = new Intent(activity.getIntent());
            }
        });
    }
}

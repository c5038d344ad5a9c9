/*
 * Runs a receipt-upload form: a dormitory spinner filled by a GET request, description and amount
 * fields, and an image picked through the system content chooser. The spinner listener keeps the
 * chosen dormitory in Dormitory_ID and Dormitory_Name, and onActivityResult keeps the picked image
 * as imageuri. The upload button checks these and the two text fields in order, then calls
 * reqUploadPaymentReceipt. That method reads the image as Base64, posts it as JSON with values
 * read from ConfigApp, and shows the server's code and message in a dialog whose button closes the
 * screen. The chosen dormitory id is saved to ConfigApp so that the next list load preselects it.
 */
package com.cylanor.ipacposapp.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.bumptech.glide.Glide;
import com.cylanor.ipacposapp.R;
import com.cylanor.ipacposapp.adapter.DormatoryAdapter;
import com.cylanor.ipacposapp.beanclass.DormtorylistBean;
import com.cylanor.ipacposapp.utils.AppController;
import com.cylanor.ipacposapp.utils.ConfigApp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads a payment receipt: dormitory, description, deposit amount and the receipt image chosen
 * from the device. The history icon opens the list of receipts uploaded from this device.
 */
public class UploadPaymentReceiptActivity extends AppCompatActivity {

    /**
     * Request code that links onActivityResult to the chooser started by choose_receipt_btn;
     * results carrying other codes are ignored.
     */
    private static final int PICK_RECEIPT = 101;
    /**
     * One dialog is reused: it is shown before the POST and dismissed in both response callbacks
     * and when building the request body fails.
     */
    private ProgressDialog progressDialog;
    private Spinner location_spi;

    private String TAG = "UploadPaymentReceiptActivity";
    /**
     * Tags passed with each request when it is queued on AppController's queue.
     */
    private String tag_dormitarynamedata = "dormitarynamedata";
    private String tag_UploadPaymentReceipt = "UploadPaymentReceipt";
    /**
     * Replaced with a new list on each successful list response; spinner positions index this list
     * because the adapter is built from the same object.
     */
    private ArrayList<DormtorylistBean> dormitaryArrayList = new ArrayList<DormtorylistBean>();
    /**
     * An empty Dormitory_ID means no location is chosen, and the upload button rejects it as
     * "location is empty".
     */
    private String Dormitory_ID = "", Dormitory_Name = "";
    private EditText description_et, deposit_amount_et;
    private ImageView receipt_img, trxlist_img;
    private Button choose_receipt_btn, Upload_btn;
    /**
     * Stays null until a picked image comes back, and the upload is refused while it is null; only
     * the Uri is kept, and the bytes are read at upload time.
     */
    private Uri imageuri = null;
    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uploadpaymentreceipt);

        activity = this;
        progressDialog = new ProgressDialog(activity);
        location_spi = (Spinner) findViewById(R.id.location_spi);
        description_et = (EditText) findViewById(R.id.description_et);
        deposit_amount_et = (EditText) findViewById(R.id.deposit_amount_et);
        choose_receipt_btn = (Button) findViewById(R.id.choose_receipt_btn);
        receipt_img = (ImageView) findViewById(R.id.receipt_img);
        Upload_btn = (Button) findViewById(R.id.Upload_btn);
        trxlist_img = (ImageView) findViewById(R.id.trxlist_img);

        location_spi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
                // Positions match dormitaryArrayList, the list the adapter was built from.
                Dormitory_ID = dormitaryArrayList.get(position).getDorm_id();
                Dormitory_Name = dormitaryArrayList.get(position).getName();
                // Persisted on each selection so that dormitary_listReq can restore it on the next
                // visit.
                ConfigApp.putValue(activity, ConfigApp.Dormitory_id, Dormitory_ID);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                // Clearing both values makes the upload check report the location as empty.
                Dormitory_ID = "";
                Dormitory_Name = "";
            }
        });

        trxlist_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(activity, Uploadreceipt_txtHistoryActivity.class);
                startActivity(i);
            }
        });

        // The list is fetched only if the network is up when the screen opens; otherwise the
        // spinner stays empty, Dormitory_ID stays "", and uploads stop at the location check.
        if (ConfigApp.isNetworkAvailable(activity)) {
            dormitary_listReq();
        } else {
            Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }

        choose_receipt_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_RECEIPT);
            }
        });

        Upload_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checked in form order; only the first missing value is reported.
                if (TextUtils.isEmpty(Dormitory_ID)) {
                    Toast.makeText(activity, "location is empty", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(description_et.getText().toString())) {
                    description_et.requestFocus();
                    Toast.makeText(activity, "Description is empty", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(deposit_amount_et.getText().toString())) {
                    deposit_amount_et.requestFocus();
                    Toast.makeText(activity, "Deposit amount is empty", Toast.LENGTH_SHORT).show();
                } else if (imageuri == null) {
                    Toast.makeText(activity, "Choose the receipt image", Toast.LENGTH_SHORT).show();
                } else if (ConfigApp.isNetworkAvailable(activity)) {
                    reqUploadPaymentReceipt();
                } else {
                    Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result without data leaves any earlier image and preview
        // unchanged.
        if (requestCode == PICK_RECEIPT && resultCode == RESULT_OK && data != null && data.getData() != null) {
            imageuri = data.getData();
            // Glide loads the picked Uri into receipt_img as a preview of what will be uploaded.
            Glide.with(activity).load(imageuri).into(receipt_img);
            System.out.println("receipt image : " + imageuri.toString());
        }
    }

    private void dormitary_listReq() {
        JSONObject mJsonObject = new JSONObject();
        // A GET with an empty JSON body; the response is read for "status", then "data" on success
        // or "message" otherwise.
        JsonObjectRequest jsonObjectReq = new JsonObjectRequest(Request.Method.GET, ConfigApp.DormitaryListURL, mJsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Status is compared ignoring case; any other value shows the server's
                            // message as a long toast.
                            if (response.getString("status").equalsIgnoreCase("SUCCESS")) {
                                dormitaryArrayList = new ArrayList<DormtorylistBean>();
                                // "data" is read as a string and parsed again as an array; if an
                                // element lacks "dorm_id" or "name", the JSONException ends
                                // parsing before the adapter is set, and the spinner stays empty.
                                JSONArray jArry = new JSONArray(response.getString("data"));
                                for (int zz = 0; zz < jArry.length(); zz++) {
                                    JSONObject mJobject = jArry.getJSONObject(zz);
                                    DormtorylistBean mBean = new DormtorylistBean();
                                    mBean.setDorm_id(mJobject.getString("dorm_id"));
                                    mBean.setName(mJobject.getString("name"));
                                    dormitaryArrayList.add(mBean);
                                }

                                DormatoryAdapter dormatoryAdapter = new DormatoryAdapter(activity, dormitaryArrayList);
                                // Once the adapter has items, the spinner holds a selection that
                                // reaches onItemSelected, which fills Dormitory_ID without a user
                                // tap.
                                location_spi.setAdapter(dormatoryAdapter);

                                // Selects the last location used on this device, if it is listed.
                                String savedId = ConfigApp.getValue(activity, ConfigApp.Dormitory_id);
                                for (int k = 0; k < dormitaryArrayList.size(); k++) {
                                    // The id match ignores case, and the first matching index is
                                    // selected.
                                    if (savedId.equalsIgnoreCase(dormitaryArrayList.get(k).getDorm_id())) {
                                        location_spi.setSelection(k);
                                        break;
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
                // Network errors are only logged; no message is shown and the spinner stays empty.
                VolleyLog.d(TAG, "VDDError: " + error.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=UTF-8");
                return headers;
            }
        };
        AppController.getInstance().addToRequestQueue(jsonObjectReq, tag_dormitarynamedata);
    }

    /** Reads the chosen image whole and returns it as Base64 without line breaks. */
    private String readImageBase64(Uri uri) throws IOException {
        // A null stream is treated like a read error, so the caller shows its "Cannot read" toast.
        InputStream in = getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("Cannot open " + uri);
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Copies the content in 8 KB chunks until read returns -1, so the whole image sits in
            // memory. The Base64 text is about 4/3 of that size: a 3,000,000-byte image becomes
            // 4,000,000 characters.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // NO_WRAP keeps the Base64 text on one line, with no newline characters inside the
            // JSON string.
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } finally {
            // The finally block closes the stream even when a read throws.
            in.close();
        }
    }

    private void reqUploadPaymentReceipt() {
        String image;
        // The image is read before the progress dialog appears, so a read failure returns without
        // leaving a dialog open.
        try {
            image = readImageBase64(imageuri);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(activity, "Cannot read the receipt image", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            // The same device id is sent as both device_id and created_by.
            String deviceId = ConfigApp.getValue(activity, ConfigApp.DeviceID);
            JSONObject mRequestObject = new JSONObject();
            mRequestObject.put("dormitory_id", Dormitory_ID);
            mRequestObject.put("dormitory_name", Dormitory_Name);
            mRequestObject.put("description", description_et.getText().toString());
            // The amount is sent as the exact text typed; nothing here parses or checks it as a
            // number.
            mRequestObject.put("deposit_amount", deposit_amount_et.getText().toString());
            mRequestObject.put("mid", ConfigApp.getValue(activity, ConfigApp.LOCALMID));
            mRequestObject.put("device_id", deviceId);
            mRequestObject.put("created_by", deviceId);
            mRequestObject.put("image", image);
            System.out.println("reqUploadPaymentReceipt request, image bytes (Base64) : " + image.length());

            JsonObjectRequest mJsonObjectRequest = new JsonObjectRequest(Request.Method.POST, ConfigApp.URL_UploadPaymentReceipt, mRequestObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // The dialog is dismissed before parsing, so a response without "code"
                            // or "message" still closes it; in that case only a stack trace is
                            // printed and no result dialog appears.
                            progressDialog.dismiss();
                            try {
                                System.out.println("reqUploadPaymentReceipt response : " + response.toString());
                                showResponseDialog(response.getString("code"), response.getString("message"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d(TAG, "VDDError: " + error.getMessage());
                    // After a network or HTTP error the form stays filled, so the user can press
                    // Upload again.
                    progressDialog.dismiss();
                    Toast.makeText(activity, "Upload failed, try again", Toast.LENGTH_SHORT).show();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("Content-Type", "application/json");
                    return params;
                }
            };

            AppController.getInstance().addToRequestQueue(mJsonObjectRequest, tag_UploadPaymentReceipt);

        } catch (JSONException e) {
            // If building the body fails, nothing is queued, and the dialog shown above is closed
            // here.
            e.printStackTrace();
            progressDialog.dismiss();
        }
    }

    private void showResponseDialog(String code, String message) {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
        // The dialog can't be cancelled, so its button is the only way out, and that button also
        // finishes the activity.
        mBuilder.setCancelable(false);
        View mView = getLayoutInflater().inflate(R.layout.dialog_responselayout, null);
        mBuilder.setView(mView);

        final RelativeLayout mRlayoutRes = (RelativeLayout) mView.findViewById(R.id.dialog_rlv);
        final ImageView mImgRes = (ImageView) mView.findViewById(R.id.dialog_img);
        final TextView mTvTitleRes = (TextView) mView.findViewById(R.id.dialog_titletv);
        final TextView mTvMsgRes = (TextView) mView.findViewById(R.id.dialog_msgtv);
        final Button mApproveBtn = (Button) mView.findViewById(R.id.dialog_approvebtn);

        // "00000" is the upload's success code.
        if (code.equalsIgnoreCase("00000")) {
            mRlayoutRes.setBackgroundColor(getResources().getColor(R.color.colorDarkGreen));
            mImgRes.setBackground(getResources().getDrawable(R.drawable.ic_success));
            mTvTitleRes.setText("SUCCESS");
        } else {
            mRlayoutRes.setBackgroundColor(getResources().getColor(R.color.colorDarkRed));
            mImgRes.setBackground(getResources().getDrawable(R.drawable.ic_close));
            mTvTitleRes.setText("FAILURE");
        }
        mTvMsgRes.setText(message);

        final AlertDialog mDialogRes = mBuilder.create();
        mDialogRes.show();

        mApproveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On both success and failure, closing the dialog finishes the activity, returning
                // to the previous screen.
                mDialogRes.dismiss();
                activity.finish();
            }
        });
    }
}

/*
 * Shows a mobile-number login dialog as soon as the screen opens, signs in to the remittance
 * service, and then fetches that service's country list. The dialog's login button checks the
 * input and calls reqRemittanceLogin. On a "success" status, reqRemittanceLogin saves the returned
 * wallet token and the mobile number through ConfigApp, then calls reqRemittanceCountry. That
 * second request reads the saved wallet token back as its custom_token, so it must run after the
 * login has stored it. The country response is walked three levels deep (countries, their delivery
 * methods, each method's exchange rates) and logged.
 */
package com.cylanor.ipacposapp.activities;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.cylanor.ipacposapp.utils.AppController;
import com.cylanor.ipacposapp.utils.ConfigApp;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemittanceActivity extends AppCompatActivity {

    private Activity activity;
    private String TAG = RemittanceActivity.class.getSimpleName();
    /**
     * Queue tag passed with both the login request and the country request, so the two share one
     * tag in the AppController queue.
     */
    private  String tag_remittancecountry="'remittance_country";
    /**
     * These hold the last parsed country response: jsonObject is its "data" object, jsonArray that
     * object's "countries", and jsonObject1 the country being read in the loop.
     */
    private JSONArray jsonArray;
    private JSONObject jsonObject,jsonObject1;
    /**
     * Kept as a field so onDestroy and the login response can both dismiss the login dialog; it is
     * null until loginDialog builds it.
     */
    private AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remittance);
        activity =this;

        // Login is asked for at once; no remittance request is sent until the user signs in
        // through this dialog.
        loginDialog();
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing when its activity is destroyed would leak its window, so it is
        // dismissed first; the null check covers the field before it is set.
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Builds and shows a cancelable login dialog, so back or an outside tap also closes it without
     * signing in.
     */
    private void loginDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(true);
        // The layout is inflated without a parent because the dialog supplies its own container
        // once setView attaches it.
        final View dialogLayout = activity.getLayoutInflater().inflate(R.layout.popup_login, null);
        builder.setView(dialogLayout);

        final TextView loginButton = (TextView) dialogLayout.findViewById(R.id.remtinc_loginbtn);
        final EditText remtinc_mobet = (EditText) dialogLayout.findViewById(R.id.remtinc_mobet);
        ImageView closeImage = (ImageView) dialogLayout.findViewById(R.id.loginclose_img);

        // The field is assigned before show and before the listeners are set, so the close icon
        // and the login response both act on this same dialog.
        alertDialog = builder.create();

        alertDialog.show();

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Input is checked in order: empty text gets "Enter Mobile No", and fewer than
                // five characters gets "Enter Valid Mobile No". For example, "1234" is rejected
                // and "12345" is sent.
                if (TextUtils.isEmpty(remtinc_mobet.getText().toString())) {
                    Toast.makeText(activity, "Enter Mobile No", Toast.LENGTH_SHORT).show();
                }
                else if(remtinc_mobet.getText().toString().length() <5) {
                    Toast.makeText(activity, "Enter Valid Mobile No", Toast.LENGTH_SHORT).show();
                }
                else {
                    // The dialog stays open while the request runs; only a successful login
                    // response closes it.
                    reqRemittanceLogin(remtinc_mobet.getText().toString());
                }
            }
        });
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing leaves the screen open with no login done and no request sent.
                alertDialog.dismiss();
            }
        });
    }


    /**
     * Posts the wallet token saved by reqRemittanceLogin to URL_REMITTANCE, so it depends on that
     * login having stored a token first.
     */
    private void reqRemittanceCountry() {
        try {
            JSONObject requestObject = new JSONObject();
            // Prefixing an empty string sends whatever getValue returns in its string form.
            requestObject.put("custom_token",""+ConfigApp.getValue(activity,ConfigApp.WalletToken));

            System.out.println("Get reqRemittanceCountry");
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    ConfigApp.URL_REMITTANCE, requestObject,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                Log.d(TAG, response.toString());

                                System.out.println("reqRemittanceCountry response 1 : " + response.toString());
                                // Only a response with a non-null "success" is parsed or toasted.
                                // Its value is compared as text, case-insensitively, against
                                // "true".
                                if (!response.isNull("success")) {
                                    if (response.getString("success").equalsIgnoreCase("true")) {
                                        // "data" and "countries" are read as strings and parsed
                                        // again, so they are accepted either as nested JSON or as
                                        // JSON text.
                                        jsonObject = new JSONObject(response.getString("data"));
                                        jsonArray = new JSONArray(jsonObject.getString("countries"));
                                        if (jsonArray != null) {
                                            // An empty countries array skips the loop, but the
                                            // message toast below still shows.
                                            if (jsonArray.length()!= 0) {
                                                for (int i=0;i<jsonArray.length();i++) {
                                                    jsonObject1 = jsonArray.getJSONObject(i);
                                                    System.out.println("get Remittance value 1 : " + jsonObject1.getString("currency_name"));

                                                    // Each country's delivery_methods, and each method's
                                                    // exchange_rates, are parsed the same way. A missing
                                                    // key anywhere throws JSONException, which abandons
                                                    // the rest of the response, including the toast.
                                                    JSONArray jsonArray2 = new JSONArray(jsonObject1.getString("delivery_methods"));
                                                    if(jsonArray2!=null){
                                                        if(jsonArray2.length()!=0) {
                                                            for (int j=0;j<jsonArray2.length();j++){
                                                                JSONObject jsonObject2 = new JSONObject();
                                                                jsonObject2 = jsonArray2.getJSONObject(j);
                                                                System.out.println("get Remittance value 2 : " + jsonObject2.getString("exchange_rates"));

                                                                JSONArray jsonarr3 = new JSONArray(jsonObject2.getString("exchange_rates"));
                                                                if(jsonarr3!=null){
                                                                    if(jsonarr3.length()!=0){
                                                                        for (int k=0;k<jsonarr3.length();k++){
                                                                            JSONObject jsonObject3 = new JSONObject();
                                                                            jsonObject3 = jsonarr3.getJSONObject(k);
                                                                            System.out.println("get Remittance value 3 : " + jsonObject3.getString("name"));


                                                                        }
                                                                    }
                                                                }

                                                            }
                                                        }
                                                    }

                                                }
                                            }
                                        }
                                    }

                                    // The server's message is toasted whether "success" is true or
                                    // not; a missing "message" throws and is only printed.
                                    Toast.makeText(activity, response.getString("message"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                // Parse failures are printed only; the user sees no message.
                                e.printStackTrace();

                            }

                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network and HTTP failures are logged only, with no toast and no retry.
                    VolleyLog.d(TAG, "VDDError: " + error.getMessage());
                }
            }) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/json");
                    return headers;
                }

            };


            // Volley delivers both listeners on the main thread, so they can touch views and show
            // toasts directly.
            AppController.getInstance().addToRequestQueue(jsonObjReq, tag_remittancecountry);
        } catch (JSONException e) {
            e.printStackTrace();

        }

    }

    /**
     * Posts the typed mobile number as the username, together with a fixed password and an empty
     * fcm_token, to URL_REMITLOGIN.
     */
    private void reqRemittanceLogin(String mobileNo) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("username",""+mobileNo);
            jsonObject.put("password","YOUR_REMITTANCE_PASSWORD");
            jsonObject.put("fcm_token","");

            System.out.println("Get reqRemittanceLogin: " + mobileNo);
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    ConfigApp.URL_REMITLOGIN, jsonObject,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            try {

                                System.out.println("reqRemittanceLogin response 1 : " + response.optString("status"));
                                // Only a "success" status (in any case) continues. Any other
                                // status leaves the dialog open with no message, and a missing
                                // "status" throws and is only printed.
                                if (response.getString("status").equalsIgnoreCase("success")) {
                                   JSONObject jsonObject2 = new JSONObject(response.getString("data"));
                                    // Only the length of "token" is logged; the value that gets
                                    // stored is "wallet_token".
                                    System.out.println("reqRemittanceLogin response 2 : token length " + jsonObject2.getString("token").length());
                                    // Both values must be saved before reqRemittanceCountry is
                                    // called, because that method reads the wallet token back from
                                    // ConfigApp.
                                    ConfigApp.putValue(activity,ConfigApp.WalletToken,jsonObject2.getString("wallet_token"));
                                    ConfigApp.putValue(activity,ConfigApp.MobileNo,mobileNo);

                                    reqRemittanceCountry();

                                    // The dialog closes right after the country request is queued,
                                    // without waiting for its reply.
                                    if(alertDialog!=null){
                                        alertDialog.dismiss();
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
                }
            }) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/json");
                    return headers;
                }

            };


            AppController.getInstance().addToRequestQueue(jsonObjReq, tag_remittancecountry);
        } catch (JSONException e) {
            e.printStackTrace();

        }
    }
}

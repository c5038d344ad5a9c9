/*
 * Registers this device with a merchant ID and decides which screen to open next. onCreate fills
 * in the device ID and the last merchant ID used, and the login button posts both to the login
 * endpoint through the shared Volley queue. A successful reply stores the login state and merchant
 * details in ConfigApp. The same routing rule runs after login, on resume and after the version
 * check: a "SUCCESS" login status leads to MainActivity when a passcode is stored, otherwise to
 * CreatePinLockActivity. onResume first runs GetVersionCode, which reads the Play Store page and
 * shows an update dialog when the versions differ.
 */
package com.cylanor.ipacposapp.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.cylanor.ipacposapp.utils.ExceptionHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;

public class LoginActivity extends AppCompatActivity {

    private String TAG = LoginActivity.class.getSimpleName();
    private Activity activity;

    private TextView androidid_tv, merchant_loginbtn;
    private EditText merchantid_et;
    private ImageView androidid_copyimg;
    private LinearLayout progressbar_lv;

    /**
     * Tag sent to the AppController request queue with the login request.
     */
    private String tag_loginurl = "login url";

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sets the handler process-wide, so it receives uncaught exceptions from any thread, not
        // just this screen's.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(LoginActivity.this));
        setContentView(R.layout.activity_login);
        activity = this;

        androidid_tv = (TextView) findViewById(R.id.androidid_tv);
        merchant_loginbtn = (TextView) findViewById(R.id.merchant_loginbtn);
        merchantid_et = (EditText) findViewById(R.id.merchantid_et);
        androidid_copyimg = (ImageView) findViewById(R.id.androidid_copyimg);
        progressbar_lv = (LinearLayout) findViewById(R.id.progressbar_lv);


        // The device ID is shown only when getDeviceDetails reports true; otherwise the text view
        // keeps its layout text, and an empty one blocks login in the click handler below.
        if (ConfigApp.getDeviceDetails(activity)) {
            androidid_tv.setText(ConfigApp.getValue(activity, ConfigApp.DeviceID));
        }

        System.out.println("LoginAct 1 : " + ConfigApp.getValue(activity, ConfigApp.LOGINSTATUS));

        // The progress row is visible only while a login request is pending; requestAPILogin shows
        // it and both Volley callbacks hide it again.
        progressbar_lv.setVisibility(View.GONE);

        // LOCALMID is the merchant ID typed at the last successful login, saved in the response
        // handler, so a returning user does not retype it.
        if (!TextUtils.isEmpty(ConfigApp.getValue(activity, ConfigApp.LOCALMID))) {
            merchantid_et.setText(ConfigApp.getValue(activity, ConfigApp.LOCALMID));
        }

        System.out.println("GetVersionCode00 : " + ConfigApp.isAppUpdate);


        androidid_copyimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // Copies the stored DeviceID value rather than the text view's contents, so it
                // matches what getDeviceDetails saved.
                ClipData clip = ClipData.newPlainText("androidID", ConfigApp.getValue(getApplicationContext(), ConfigApp.DeviceID));
                clipboard.setPrimaryClip(clip);
                Toast.makeText(getApplicationContext(), "Copied!", Toast.LENGTH_SHORT).show();
            }
        });
        merchant_loginbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order, device ID and then merchant ID, so only the first missing
                // field is reported; the request goes out only when both are non-empty and the
                // network check passes, and otherwise a toast is the only effect.
                if (TextUtils.isEmpty(androidid_tv.getText().toString())) {
                    Toast.makeText(activity, "Android ID is empty", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(merchantid_et.getText().toString())) {
                    Toast.makeText(activity, "Enter Merchant ID", Toast.LENGTH_SHORT).show();
                } else if (!TextUtils.isEmpty(androidid_tv.getText().toString()) && !TextUtils.isEmpty(merchantid_et.getText().toString())) {
                    if (ConfigApp.isNetworkAvailable(activity)) {
                        requestAPILogin();
                    } else {
                        Toast.makeText(activity, "Device is Offline", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }


    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs after onCreate and on every return to this screen. The Play Store check
        // therefore repeats on each visit until an update has been flagged, and from then on
        // logged-in users are routed straight on.
        try {
            System.out.println("GetVersionCode0011 : " + ConfigApp.isAppUpdate);

            if (ConfigApp.isNetworkAvailable(activity)) {
                if (!ConfigApp.isAppUpdate) {
                    try {
                        // The GetVersionCode constructor reads the installed version on this
                        // thread; only the page fetch runs in the background.
                        new GetVersionCode().execute();
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                } else {

                    // Routing rule: the stored status must equal "SUCCESS" ignoring case. The
                    // stored passcode then selects MainActivity or PIN creation, and finish()
                    // keeps this screen out of the back stack. A device that has not logged in
                    // stays here.
                    if (!TextUtils.isEmpty(ConfigApp.getValue(activity, ConfigApp.LOGINSTATUS)) && ConfigApp.getValue(activity, ConfigApp.LOGINSTATUS).equalsIgnoreCase("SUCCESS")) {

                        System.out.println("Get mid : " + ConfigApp.getValue(activity, ConfigApp.MID));

                        if (!TextUtils.isEmpty(ConfigApp.getValue(activity, ConfigApp.PASS_CODE))) {
                            Intent in = new Intent(activity, MainActivity.class);
                            startActivity(in);
                            activity.finish();

                        } else {
                            Intent in = new Intent(activity, CreatePinLockActivity.class);
                            startActivity(in);
                            activity.finish();
                        }
                    }

                }

            } else {
                // Offline devices are still routed on stored state, so a device that logged in
                // earlier can open the app without a connection or a version check.
                Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_SHORT).show();

                if (!TextUtils.isEmpty(ConfigApp.getValue(activity, ConfigApp.LOGINSTATUS)) && ConfigApp.getValue(activity, ConfigApp.LOGINSTATUS).equalsIgnoreCase("SUCCESS")) {

                    System.out.println("Get mid : " + ConfigApp.getValue(activity, ConfigApp.MID));

                    if (!TextUtils.isEmpty(ConfigApp.getValue(activity, ConfigApp.PASS_CODE))) {
                        Intent in = new Intent(activity, MainActivity.class);
                        startActivity(in);
                        activity.finish();

                    } else {

                        Intent in = new Intent(activity, CreatePinLockActivity.class);
                        startActivity(in);
                        activity.finish();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Hides the login button, shows progress and posts a JSON body built from the two fields. For
     * example, merchant ID "M100" gives {"device_id":"<shown id>","mid":"M100"}. The Volley
     * callbacks below restore the button and handle the reply.
     */
    private void requestAPILogin() {
        try {
            // With the button hidden, a second tap cannot send a duplicate request before the
            // first one answers.
            merchant_loginbtn.setVisibility(View.GONE);
            progressbar_lv.setVisibility(View.VISIBLE);
            System.out.println("Inside requestAPILogin");
            JSONObject device_mid = new JSONObject();
            device_mid.put("device_id", androidid_tv.getText().toString());
            device_mid.put("mid", merchantid_et.getText().toString());
            System.out.println("Get requestAPILogin response : " + device_mid.toString());
            JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, ConfigApp.LOGINURL, device_mid,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                System.out.println("requestAPILogin response 1 : " + response.toString());
                                // The button comes back before the status is parsed, so a reply
                                // with no "status" key still leaves the screen usable.
                                merchant_loginbtn.setVisibility(View.VISIBLE);
                                progressbar_lv.setVisibility(View.GONE);
                                if (response.getString("status").equalsIgnoreCase("success")) {
                                    // "data" is read as text and parsed again. If MID, TID or
                                    // MERCHANTNAME is missing, a JSONException is caught below:
                                    // the values already written stay stored, and the screen stays
                                    // open.
                                    JSONObject getDatajson = new JSONObject(response.getString("data"));
                                    // "SUCCESS" is the value that onResume and the version-check
                                    // callbacks test, so later visits skip this screen.
                                    ConfigApp.putValue(activity, ConfigApp.LOGINSTATUS, "SUCCESS");
                                    ConfigApp.putValue(activity, ConfigApp.MID, getDatajson.getString("MID"));
                                    ConfigApp.putValue(activity, ConfigApp.TID, getDatajson.getString("TID"));
                                    ConfigApp.putValue(activity, ConfigApp.MNAME, getDatajson.getString("MERCHANTNAME"));
                                    // MID holds the server's value, while LOCALMID keeps the text
                                    // as typed, for onCreate to prefill next time.
                                    ConfigApp.putValue(activity, ConfigApp.LOCALMID, merchantid_et.getText().toString());
                                    Toast.makeText(activity, "SUCCESS", Toast.LENGTH_SHORT).show();

                                    if (!TextUtils.isEmpty(ConfigApp.getValue(activity, ConfigApp.PASS_CODE))) {
                                        Intent in = new Intent(activity, MainActivity.class);
                                        startActivity(in);
                                        activity.finish();

                                    } else {
                                        Intent in = new Intent(activity, CreatePinLockActivity.class);
                                        startActivity(in);
                                        activity.finish();
                                    }
                                } else {
                                    Toast.makeText(activity, "Device Login Failed", Toast.LENGTH_SHORT).show();
                                    // Writing "FAILURE" over any earlier status stops onResume
                                    // from routing past this screen on later visits.
                                    ConfigApp.putValue(activity, ConfigApp.LOGINSTATUS, "FAILURE");
                                }


                                Log.d(TAG, response.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network or server errors are only logged and the button restored; no toast
                    // is shown, and the stored login status is left as it was.
                    VolleyLog.d(TAG, "VollyError: " + error.getMessage());
                    merchant_loginbtn.setVisibility(View.VISIBLE);
                    progressbar_lv.setVisibility(View.GONE);
                }
            }) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {

                    // Sends an explicit JSON content type with the POST body.
                    Map<String, String> headers = new HashMap<String, String>();

                    headers.put("Content-Type", "application/json");
                    return headers;
                }
            };

            // Volley delivers both callbacks on the main thread, so they may change views
            // directly.
            AppController.getInstance().addToRequestQueue(req, tag_loginurl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        activity.finish();
    }

    private static final String PLAYER_PACKAGE = "com.google.android.youtube";

    // Reads the published version from the Play Store page and compares it with the installed one
    private class GetVersionCode extends AsyncTask<Void, String, String> {

        /**
         * Starts equal to curVersion and is replaced only when the whole scrape succeeds, so a
         * failed fetch compares equal and counts as up to date.
         */
        String newVersion;
        String curVersion;

        private GetVersionCode() {
            try {
                // If the package lookup fails, curVersion stays null; the comparison in
                // onPostExecute then throws, its catch swallows the error, and no dialog or
                // routing follows.
                curVersion = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            newVersion = curVersion;
        }

        @Override
        protected String doInBackground(Void... voids) {

            try {
                System.out.println("GetVersionCode01 : " + newVersion);
                // Fetches the store page with a 30-second timeout and takes the own text of the
                // first element matching the selector. When nothing matches, first() returns null
                // and the call throws, which the generic catch handles.
                newVersion = Jsoup
                        .connect("https://play.google.com/store/apps/details?id=" + getPackageName() + "&hl=en")
                        .timeout(30000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com")
                        .get()
                        .select("div.hAyfc:nth-child(4) > span:nth-child(2) > div:nth-child(1) > span:nth-child(1)")
                        .first()
                        .ownText();
                return newVersion;
            } catch (NumberFormatException e) {
                Log.d(TAG, "App Version NumForExp: " + e.toString());
                return newVersion;
            } catch (Exception e) {
                Log.d(TAG, "App Version Exp: " + e.toString());
                return newVersion;
            }
        }


        @Override
        protected void onPostExecute(String onlineVersion) {
            super.onPostExecute(onlineVersion);
            Log.d(TAG, "App Version : " + curVersion + " and " + onlineVersion);

            try {
                // Any difference counts as an update, not only a newer one. For example, installed
                // "1.2" against page "1.3" shows the dialog, while "1.2" against "1.2" goes on to
                // routing.
                if (!curVersion.equalsIgnoreCase(onlineVersion)) {
                    // Set before the dialog appears, so later onResume calls skip the version
                    // check and route directly.
                    ConfigApp.isAppUpdate = true;
                    try {
                        final Dialog dialog = new Dialog(activity);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        // Neither back nor an outside touch closes the dialog; only its two
                        // buttons do.
                        dialog.setCancelable(false);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setContentView(R.layout.alert_playstore_updates);

                        TextView laterView = (TextView) dialog.findViewById(R.id.update_latertv);
                        TextView nowView = (TextView) dialog.findViewById(R.id.update_nowtv);

                        laterView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                // "Later" dismisses the dialog and applies the usual routing; a
                                // device that has not logged in stays on this screen to log in.
                                if (!TextUtils.isEmpty(ConfigApp.getValue(activity, ConfigApp.LOGINSTATUS)) && ConfigApp.getValue(activity, ConfigApp.LOGINSTATUS).equalsIgnoreCase("SUCCESS")) {

                                    System.out.println("Get mid : " + ConfigApp.getValue(activity, ConfigApp.MID));

                                    if (!TextUtils.isEmpty(ConfigApp.getValue(activity, ConfigApp.PASS_CODE))) {
                                        Intent in = new Intent(activity, MainActivity.class);
                                        startActivity(in);
                                        activity.finish();

                                    } else {
                                        Intent in = new Intent(activity, CreatePinLockActivity.class);
                                        startActivity(in);
                                        activity.finish();
                                    }
                                }
                            }
                        });

                        nowView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                final String appPackageName = getPackageName();
                                try {
                                    // This screen is finished in both outcomes; when no app can
                                    // open the store link, only the toast follows.
                                    activity.finish();
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                } catch (ActivityNotFoundException anfe) {
                                    activity.finish();
                                    Toast.makeText(activity, "No app found to open the update page", Toast.LENGTH_LONG).show();
                                }

                            }
                        });

                        dialog.show();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    System.out.println("Get login status : " + ConfigApp.getValue(activity, ConfigApp.LOGINSTATUS));
                    // Versions match, so the usual routing applies; a device that has not logged
                    // in stays here to enter a merchant ID.
                    if (!TextUtils.isEmpty(ConfigApp.getValue(activity, ConfigApp.LOGINSTATUS)) && ConfigApp.getValue(activity, ConfigApp.LOGINSTATUS).equalsIgnoreCase("SUCCESS")) {

                        System.out.println("Get mid : " + ConfigApp.getValue(activity, ConfigApp.MID));

                        if (!TextUtils.isEmpty(ConfigApp.getValue(activity, ConfigApp.PASS_CODE))) {
                            Intent in = new Intent(activity, MainActivity.class);
                            startActivity(in);
                            activity.finish();

                        } else {

                            Intent in = new Intent(activity, CreatePinLockActivity.class);
                            startActivity(in);
                            activity.finish();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results reaching this screen are only logged; nothing acts on them.
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("onActivityResult 01 : " + resultCode);
        System.out.println("onActivityResult 02 : " + data);
    }

    final int flags = 5894;
}

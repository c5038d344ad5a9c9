/*
 * Lets a user send a mobile airtime top-up. On start it loads a country list into a spinner and,
 * once that list is parsed, fetches an access token. Typing a phone number triggers an operator
 * lookup after a one-second pause. The reply shows the operator's logo and name, then either an
 * editable amount within a min–max range or a two-column grid of fixed amounts to tap, and the
 * send button posts the top-up. The chosen country ISO, the token and the operator id live in
 * fields set by earlier replies and read by later requests, so the lookup and the send rely on the
 * country, token and lookup calls having answered first. Each request is added to a queue through
 * AppController under a tag, and Volley hands each reply to its listener on the main thread, where
 * the views are updated.
 */
package com.cylanor.ipacposapp.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.cylanor.ipacposapp.R;
import com.cylanor.ipacposapp.adapter.AirtimeContryAdapter;
import com.cylanor.ipacposapp.beanclass.AirTimeCountryBean;
import com.cylanor.ipacposapp.utils.AppController;
import com.cylanor.ipacposapp.utils.ConfigApp;
import com.cylanor.ipacposapp.utils.RecyclerItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each piece of data a request needs is kept in a string field that starts as "" and is
 * overwritten by the reply that supplies it; the views are shown or hidden to match the step the
 * user has reached.
 */
public class AirtimeTopupActivity extends AppCompatActivity {
    private AirTimeCountryBean airTimeCountryBean;
    private AirtimeContryAdapter airtimeContryAdapter;
    private Activity activity;
    private EditText airtime_mobet,airtime_topupamt;
    private Spinner country_spinr;
    /**
     * Filled by the country reply in server order and handed to the spinner's adapter, so a
     * spinner position is also an index into this list.
     */
    private ArrayList<AirTimeCountryBean> airTimeCountryBeanArrayList= new ArrayList<>();
    private ProgressBar progress_circular;
    private String TAG= "";
    /**
     * accessToken stays "" until the token reply arrives and countryISO stays "" until the spinner
     * reports a selection; both are still sent as "" if used before then.
     */
    private String accessToken="", countryISO="",sendtopupAmt="",logourl="", maxAmt="",miniAmt="",titlename="";
    /**
     * The currency code and symbol set by the latest lookup are also read by the fixed-amount
     * adapter each time it binds a row, and operatorId is what the send request uses.
     */
    private String toupucurrencycode="",toupucurrencysymbol="",operatorId="",topupAmt="",maxMinvalue="";
    private JSONObject resJsonObject;
    /**
     * Reused as scratch space, first for the country array and later for the operator's logo URL
     * array.
     */
    private JSONArray resJsonArray;
    /**
     * Holds the pending delayed lookup so the next keystroke can cancel it before it runs.
     */
    private Timer timer;
    private TextView airtime_cmpname,airtime_amtdetails,airtime_currency,sendtopup_btntv;
    private ImageView airtime_opertlogo;
    private LinearLayout maxamt_lv,fixedamt_lv;
    private RecyclerView airtime_tuprecycler;
    private AirTimeFixedAmtViewAdapter airTimeFixedAmtViewAdapter;
    /**
     * The same list object is handed to the fixed-amount adapter, so clearing and refilling it
     * here changes what the grid shows and what a tap at a position reads.
     */
    private ArrayList<String> fixedAmountsList = new ArrayList<>();
    private boolean maxAmtPOPUP=false,isFixedAmtPOPUP=false;
    /**
     * Each request is queued under one of these tags.
     */
    private String tag_airtimectry = "airtime_country", tag_airtimetoken = "airtime_token";
    private String tag_operatorautorechargeamt = "opert_autorgamt", tag_sendtopup = "sendtopup";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_airtimetopup);
        activity = this;
        country_spinr = (Spinner) findViewById(R.id.country_spinr);
        airtime_mobet = (EditText) findViewById(R.id.airtime_mobet);
        progress_circular = (ProgressBar) findViewById(R.id.progress_circular);
        airtime_cmpname= (TextView)findViewById(R.id.airtime_cmpname);
        airtime_amtdetails= (TextView)findViewById(R.id.airtime_amtdetails);
        airtime_currency= (TextView)findViewById(R.id.airtime_currency);
        sendtopup_btntv= (TextView) findViewById(R.id.sendtopup_btntv);
        airtime_topupamt= (EditText) findViewById(R.id.airtime_topupamt);
        airtime_opertlogo= (ImageView)findViewById(R.id.airtime_opertlogo);
        maxamt_lv= (LinearLayout)findViewById(R.id.maxamt_lv);
        fixedamt_lv= (LinearLayout)findViewById(R.id.fixedamt_lv);
        airtime_tuprecycler= (RecyclerView)findViewById(R.id.airtime_tuprecycler);
        // Everything tied to an operator lookup starts hidden and only appears once a lookup reply
        // says which amount mode applies.
        progress_circular.setVisibility(View.GONE);
        airtime_opertlogo.setVisibility(View.GONE);
        airtime_cmpname.setVisibility(View.GONE);
        maxamt_lv.setVisibility(View.GONE);
        fixedamt_lv.setVisibility(View.GONE);
        sendtopup_btntv.setVisibility(View.GONE);
        airtime_topupamt.setVisibility(View.GONE);
        // Without a network at start no country request is made, so the spinner stays empty and,
        // because the token is fetched only after the countries arrive, no token is fetched
        // either.
        if (ConfigApp.isNetworkAvailable(activity)) {
            reqAirTimeCountry();
        }else {
            Toast.makeText(activity,"No Internet Connection",Toast.LENGTH_SHORT).show();
        }

        country_spinr.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the backing list directly, which works because the adapter
                // was built from this same list.
                String selectedData= airTimeCountryBeanArrayList.get(position).getIsoName();
                countryISO= selectedData;
                Toast.makeText(parent.getContext(), "Selected: " + countryISO,
                        Toast.LENGTH_LONG).show();
                // Hiding the operator views stops a result looked up under the previous country
                // from staying on screen. The lookup is not re-run here, so the number has to be
                // edited again before a new lookup is made.
                airtime_opertlogo.setVisibility(View.GONE);
                airtime_cmpname.setVisibility(View.GONE);
                maxamt_lv.setVisibility(View.GONE);
                fixedamt_lv.setVisibility(View.GONE);
                sendtopup_btntv.setVisibility(View.GONE);
                airtime_topupamt.setVisibility(View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        airtime_mobet.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke cancels the lookup scheduled by the one before. For example,
                // typing eight digits in quick succession leaves only the task scheduled after the
                // last digit.
                if (timer != null) {
                    timer.cancel();
                }
            }

            @Override
            public void afterTextChanged(final Editable s) {
                // The previous operator result is hidden as soon as the number changes, so it
                // cannot be sent with a number it was not looked up for.
                airtime_opertlogo.setVisibility(View.GONE);
                airtime_cmpname.setVisibility(View.GONE);
                maxamt_lv.setVisibility(View.GONE);
                fixedamt_lv.setVisibility(View.GONE);
                sendtopup_btntv.setVisibility(View.GONE);
                airtime_topupamt.setVisibility(View.GONE);
                // look up the operator once typing has paused for a second
                timer = new Timer();
                // The task runs on the Timer's own background thread, so the request, which
                // touches views, is posted back to the UI thread.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // At least six characters are needed: "12345" schedules nothing, while
                        // "123456" triggers a lookup.
                        if (s.length() > 5) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    reqOperatorAutoRechargeAmt(s.toString());
                                }
                            });
                        }
                    }
                }, 1000);
            }
        });
        // A tap on a fixed amount copies it into the amount field and disables the field, so the
        // value sent is exactly the listed one.
        airtime_tuprecycler.addOnItemTouchListener(new RecyclerItemClickListener(activity, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Log.e("@@@@@", "" + position);
                // The check keeps a tap from indexing into an empty list.
                if (!fixedAmountsList.isEmpty()) {
                    airtime_topupamt.setVisibility(View.VISIBLE);
                    airtime_topupamt.setEnabled(false);
                    sendtopup_btntv.setVisibility(View.VISIBLE);
                    airtime_topupamt.setText(fixedAmountsList.get(position));
                    System.out.println("Get airtime_tuprecycler Data : " + fixedAmountsList.get(position));
                }
            }
        }));
        sendtopup_btntv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked here, so any non-empty number and amount text goes to
                // the send request as typed.
                if (TextUtils.isEmpty(airtime_mobet.getText().toString())) {
                    Toast.makeText(activity, "Enter Valid Mobile", Toast.LENGTH_SHORT).show();
                }else if (TextUtils.isEmpty(airtime_topupamt.getText().toString())) {
                    Toast.makeText(activity, "Enter Valid Amount", Toast.LENGTH_SHORT).show();
                }else {
                    reqSendTopup(airtime_mobet.getText().toString(),airtime_topupamt.getText().toString());
                }
            }
        });
    }
    /**
     * Parses each array entry into a bean and appends it to the list; the spinner adapter is set
     * only if at least one entry was added, and then the token request is started.
     */
    private void reqAirTimeCountry() {
        progress_circular.setVisibility(View.VISIBLE);
        try {
            System.out.println("Inside reqAirTimeCountry");
            JsonArrayRequest jsonReq = new JsonArrayRequest(Request.Method.GET, ConfigApp.URL_COUNTRY_AIRTIME, null,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            try {
                                Log.d(TAG, response.toString());
                                System.out.println("reqAirTimeCountry response 1 : "+response.toString());
                                resJsonArray = response;
                                    // getString throws JSONException when an entry lacks one of
                                    // the seven keys, which jumps to the catch: no adapter is set
                                    // and no token is requested for that load.
                                    if(resJsonArray !=null) {
                                        for(int i =0; i<resJsonArray.length();i++) {
                                            resJsonObject= resJsonArray.getJSONObject(i);
                                            airTimeCountryBean = new AirTimeCountryBean(
                                                    resJsonObject.getString("isoName"),
                                                    resJsonObject.getString("name"),
                                                    resJsonObject.getString("currencyCode"),
                                                    resJsonObject.getString("currencyName"),
                                                    resJsonObject.getString("currencySymbol"),
                                                    resJsonObject.getString("flag"),
                                                    resJsonObject.getString("callingCodes"));
                                            airTimeCountryBeanArrayList.add(airTimeCountryBean);
                                        }
                                        if(!airTimeCountryBeanArrayList.isEmpty()) {
                                            // After the adapter is set, the spinner's selection
                                            // reaches onItemSelected, and that listener is where
                                            // countryISO gets its value.
                                            airtimeContryAdapter  = new AirtimeContryAdapter(activity, airTimeCountryBeanArrayList);
                                            country_spinr.setAdapter(airtimeContryAdapter);
                                        }
                                    progress_circular.setVisibility(View.GONE);
                                    // Requesting the token only here orders the calls so the token
                                    // is fetched after the country list has loaded and parsed.
                                    reqAirTimeToken();
                                }
                            } catch (JSONException e) {
                                // A parse failure only hides the progress indicator; no message is
                                // shown to the user.
                                e.printStackTrace();
                                progress_circular.setVisibility(View.GONE);
                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed country request ends the start-up chain here, so no token request
                    // follows.
                    VolleyLog.d(TAG, "VDDError: " + error.getMessage());
                    progress_circular.setVisibility(View.GONE);
                    Toast.makeText(activity, "Could not load countries", Toast.LENGTH_SHORT).show();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/json");
                    return headers;
                }
            };
            AppController.getInstance().addToRequestQueue(jsonReq, tag_airtimectry);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Stores the access_token value from the reply. A failed request or a missing key is only
     * logged, leaving accessToken as "" for the later requests.
     */
    private void reqAirTimeToken() {
        try {
            System.out.println("Inside reqAirTimeToken");
            JsonObjectRequest jsonReq = new JsonObjectRequest(Request.Method.GET, ConfigApp.URL_TOKEN_AIRTIME, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                Log.d(TAG, "reqAirTimeToken response received");
                                accessToken =  response.getString("access_token");
                                System.out.println("reqAirTimeToken response 1 : token received");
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
            AppController.getInstance().addToRequestQueue(jsonReq, tag_airtimetoken);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the token, country ISO and typed number, then reads the reply into fields and views.
     * It chooses range mode when maxAmount has a value and fixed-amount mode otherwise.
     */
    private void reqOperatorAutoRechargeAmt(final String displayedNo) {
        // The send button is hidden while the lookup runs; the reply decides whether it comes
        // back.
        sendtopup_btntv.setVisibility(View.GONE);
        progress_circular.setVisibility(View.VISIBLE);
        try {
            System.out.println("Inside reqOperatorAutoRechargeAmt");
            JSONObject request = new JSONObject();
            // The "" + prefix puts each value into the body as a string.
            request.put("token", ""+accessToken);
            request.put("countryIso", ""+countryISO);
            request.put("phone", ""+displayedNo);
            System.out.println("Get reqOperatorAutoRechargeAmt request : countryIso=" + countryISO + ", phone=" + displayedNo);
            JsonObjectRequest jsonReq = new JsonObjectRequest
                    (Request.Method.POST, ConfigApp.URL_AIRTIME_OPERATORSAUTO, request,
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    try {
                                        Log.d(TAG, response.toString());
                                        System.out.println("reqOperatorAutoRechargeAmt response 1 : "+response.toString());
                                        progress_circular.setVisibility(View.GONE);
                                        // Any non-null status is treated as a message-only reply,
                                        // and the operator fields are read only when status is
                                        // absent or null.
                                        if(!response.isNull("status")) {
                                            Toast.makeText(activity, response.getString("message"),Toast.LENGTH_SHORT).show();
                                        }else {
                                            if(response !=null) {
                                                // logoUrls is read as text and parsed as an array.
                                                // getString(0) throws JSONException on an empty
                                                // array, which skips everything below.
                                                resJsonArray = new JSONArray(response.getString("logoUrls"));
                                                logourl =  resJsonArray.getString(0);
                                                // These values are kept in fields because the range
                                                // text, the currency label, the fixed-amount rows
                                                // and the later send all read them.
                                                maxAmt =  response.getString("maxAmount");
                                                miniAmt =  response.getString("minAmount");
                                                titlename =  response.getString("name");
                                                toupucurrencycode =  response.getString("destinationCurrencyCode");
                                                toupucurrencysymbol =  response.getString("destinationCurrencySymbol");
                                                operatorId =  response.getString("operatorId");
                                                // The logo and the operator name appear only when
                                                // the first logo URL is non-empty; the placeholder
                                                // drawable shows until Glide finishes loading the
                                                // image.
                                                if(!TextUtils.isEmpty(logourl)) {
                                                    airtime_opertlogo.setVisibility(View.VISIBLE);
                                                    airtime_cmpname.setVisibility(View.VISIBLE);
                                                    Glide.with(activity).load(logourl)
                                                            .centerCrop()
                                                            .placeholder(R.drawable.ic_mobilenfc)
                                                            .into(airtime_opertlogo);
                                                    airtime_cmpname.setText(titlename);
                                                }
                                                System.out.println("Get AirtimeTopup url1 : " + logourl);
                                                System.out.println("Get AirtimeTopup url2 : " + maxAmt);
                                                // With org.json, getString on a JSON null returns
                                                // the text "null", so both an empty value and that
                                                // text count as no maximum and send the code to the
                                                // fixed-amount branch.
                                                if (!TextUtils.isEmpty(maxAmt) && !maxAmt.equalsIgnoreCase("null")) {
                                                    System.out.println("Get AirtimeTopup url3 : " + maxAmt);
                                                    maxamt_lv.setVisibility(View.VISIBLE);
                                                    fixedamt_lv.setVisibility(View.GONE);
                                                    topupAmt = miniAmt;
                                                    // For example, with sender symbol "$", minimum "5"
                                                    // and maximum "50", the text reads "Range Supported:
                                                    // Min- $ 5 to Max- $ 50".
                                                    maxMinvalue = "Range Supported: Min- "+response.getString("senderCurrencySymbol")+" "+miniAmt+" to Max- "+response.getString("senderCurrencySymbol")+" "+maxAmt;
                                                    airtime_amtdetails.setText(maxMinvalue);
                                                    airtime_currency.setText("Amount in "+toupucurrencycode+" "+toupucurrencysymbol);
                                                    airtime_topupamt.setVisibility(View.VISIBLE);
                                                    // The field is prefilled with the minimum and left
                                                    // editable; the amount typed is sent as it stands.
                                                    airtime_topupamt.setText(miniAmt);
                                                    airtime_topupamt.setEnabled(true);
                                                    sendtopup_btntv.setVisibility(View.VISIBLE);
                                                }else if (!TextUtils.isEmpty(response.getString("fixedAmounts"))) {
                                                    // The shared list is cleared before refilling, so
                                                    // amounts from a previous operator do not remain in
                                                    // the grid.
                                                    fixedAmountsList.clear();
                                                    // No amount until one is tapped, so a range
                                                    // amount typed for an earlier number is not sent.
                                                    airtime_topupamt.setText("");
                                                    System.out.println("Get AirtimeTopup url4 : " + response.getString("fixedAmounts"));
                                                    maxamt_lv.setVisibility(View.GONE);
                                                    fixedamt_lv.setVisibility(View.VISIBLE);
                                                    sendtopup_btntv.setVisibility(View.VISIBLE);
                                                    airtime_currency.setVisibility(View.VISIBLE);
                                                    airtime_currency.setText("Amount in "+toupucurrencycode+" "+toupucurrencysymbol);
                                                    JSONObject obj = new JSONObject();
                                                    JSONArray fixedAmtJsonArray = new JSONArray(response.getString("fixedAmounts"));
                                                    for (int i = 0; i < fixedAmtJsonArray.length(); i++) {
                                                        // Kept as given, so a value of 12.5 is listed and
                                                        // sent as "12.5".
                                                        fixedAmountsList.add(fixedAmtJsonArray.getString(i));
                                                    }
                                                    // A new adapter and a two-column grid layout are set
                                                    // over the shared list on each lookup that returns
                                                    // fixed amounts.
                                                    if (!fixedAmountsList.isEmpty()) {
                                                        airTimeFixedAmtViewAdapter = new AirTimeFixedAmtViewAdapter(activity,fixedAmountsList);
                                                        airtime_tuprecycler.setLayoutManager(new GridLayoutManager(activity, 2));
                                                        airtime_tuprecycler.setItemAnimator(new DefaultItemAnimator());
                                                        airtime_tuprecycler.setAdapter(airTimeFixedAmtViewAdapter);
                                                        airTimeFixedAmtViewAdapter.notifyDataSetChanged();
                                                    }
                                                }
                                                progress_circular.setVisibility(View.GONE);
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
                            progress_circular.setVisibility(View.GONE);
                            // On a network or server error the button stays hidden, so a further
                            // edit to the number is needed to get a new lookup.
                            Toast.makeText(activity, "Could not look up the operator, try again", Toast.LENGTH_SHORT).show();
                        }
                    }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/json");
                    return headers;
                }
            };
            AppController.getInstance().addToRequestQueue(jsonReq, tag_operatorautorechargeamt);
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts one top-up for the typed number and amount, using the token and operatorId that the
     * earlier calls stored.
     */
    private void reqSendTopup(final String displayNo,final String amnt) {
        // The send button stays hidden while the send runs. It reappears when the send is
        // answered or fails.
        sendtopup_btntv.setVisibility(View.GONE);
        progress_circular.setVisibility(View.VISIBLE);
        try {
            System.out.println("Inside reqSendTopup : "+displayNo+" - "+amnt);
            // The sender phone is built from fixed values in the code, not from anything the user
            // enters.
            Map senderPhone = new HashMap();
            senderPhone.put("countryCode", "SG");
            senderPhone.put("number", "80000000");
            Map recipientPhone = new HashMap();
            // The recipient uses the country currently selected in the spinner and the number as
            // typed.
            recipientPhone.put("countryCode", countryISO);
            recipientPhone.put("number", displayNo);

            JSONObject request = new JSONObject();
            request.put("token", ""+accessToken);
            request.put("operatorId", ""+operatorId);
            request.put("amount", ""+amnt);
            request.put("useLocalAmount", false);
            request.put("mobile", "90000000");
            // Wrapping the maps in JSONObject makes both phones nested objects in the body rather
            // than strings.
            request.put("recipientPhone", new JSONObject(recipientPhone));
            request.put("senderPhone", new JSONObject(senderPhone));
            System.out.println("Get reqSendTopup request : operatorId=" + operatorId + ", amount=" + amnt);
            JsonObjectRequest jsonReq = new JsonObjectRequest
                    (Request.Method.POST, ConfigApp.URL_AIRTIME_TOPUPSEND, request,
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    try {
                                        Log.d(TAG, response.toString());
                                        System.out.println("reqSendTopup response 1 : "+response.toString());
                                        progress_circular.setVisibility(View.GONE);
                                        sendtopup_btntv.setVisibility(View.VISIBLE);
                                        // The same status rule as the lookup applies: a non-null
                                        // status shows the server's message, and a reply whose
                                        // status is null or absent shows nothing.
                                        if(!response.isNull("status")) {
                                            Toast.makeText(activity, response.getString("message"),Toast.LENGTH_SHORT).show();
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            VolleyLog.d(TAG, "VDDError: " + error.getMessage());
                            progress_circular.setVisibility(View.GONE);
                            sendtopup_btntv.setVisibility(View.VISIBLE);
                            Toast.makeText(activity, "Top-up failed, try again", Toast.LENGTH_SHORT).show();
                        }
                    }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/json");
                    return headers;
                }
            };
            // The send is queued under the same tag as the operator lookup.
            AppController.getInstance().addToRequestQueue(jsonReq, tag_operatorautorechargeamt);
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Being an inner class, the adapter reads the activity's current currency code and symbol at
     * bind time, so rows show the values of the latest lookup.
     */
    class AirTimeFixedAmtViewAdapter extends RecyclerView.Adapter<AirTimeFixedAmtViewAdapter.ViewHolder> {
        private Context rContext;
        private ArrayList<String> airtimeStringList= new ArrayList<>();

        public AirTimeFixedAmtViewAdapter(Context context, ArrayList<String> amountList) {
            this.rContext = context;
            // The reference is kept rather than copied, so this adapter and the activity's click
            // handler read the same list.
            this.airtimeStringList = amountList;
        }

        @Override
        public AirTimeFixedAmtViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AirTimeFixedAmtViewAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.itemairtime_recycler, parent, false));
        }

        @Override
        public void onBindViewHolder(AirTimeFixedAmtViewAdapter.ViewHolder recyholder, int position) {
            // Both text views get the same text; for example, code "USD", symbol "$" and amount
            // "10" give "USD $ 10" in each.
            recyholder.recy_topupamttv.setText(toupucurrencycode+" "+toupucurrencysymbol+" "+airtimeStringList.get(position));
            recyholder.recy_receiveamttv.setText(toupucurrencycode+" "+toupucurrencysymbol+" "+airtimeStringList.get(position));
        }

        @Override
        public int getItemCount() {
            // Tracks the shared list's size, so the grid shows nothing after the list is cleared.
            return airtimeStringList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView recy_topupamttv, recy_receiveamttv;

            /**
             * Looks up the two row text views once per inflated row so binding does not search the
             * view tree again.
             */
            public ViewHolder(View itemView) {
                super(itemView);
                this.recy_topupamttv = (TextView) itemView.findViewById(R.id.recy_topupamttv);
                this.recy_receiveamttv = (TextView) itemView.findViewById(R.id.recy_receiveamttv);
            }
        }
    }
}

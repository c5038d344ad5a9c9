/*
 * Runs a money-transfer screen. At start, a login dialog posts the entered mobile number and
 * stores the returned tokens through ConfigApp, then loads the receiving countries (preselecting
 * India) and the sender's profile. Picking a country fills shared string fields with its exchange
 * rate, service charge and delivery methods, and these drive the amount arithmetic, the
 * delivery-method spinner and which bank inputs are shown. Recipient details come from a saved
 * favourite or the bottom-sheet form, and bank details from an IFSC lookup or a branch list. The
 * proceed button then packs every held field into one nested JSON request. Volley delivers each
 * response on the main thread, so field values depend on which responses have arrived and in what
 * order.
 */
package com.cylanor.ipacposapp.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;
import com.cylanor.ipacposapp.R;
import com.cylanor.ipacposapp.adapter.BankAdapter;
import com.cylanor.ipacposapp.adapter.CountryListAdapter;
import com.cylanor.ipacposapp.adapter.FavoriteListRecyclerAdapter;
import com.cylanor.ipacposapp.adapter.RemittanceCountryListRecyclerAdapter;
import com.cylanor.ipacposapp.adapter.VerfiyListRecyclerAdapter;
import com.cylanor.ipacposapp.beanclass.CountrylistBean;
import com.cylanor.ipacposapp.beanclass.FavoritelistBean;
import com.cylanor.ipacposapp.beanclass.verfiybankListBean;
import com.cylanor.ipacposapp.utils.AppController;
import com.cylanor.ipacposapp.utils.ConfigApp;
import com.cylanor.ipacposapp.utils.RecyclerItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The screen keeps nearly all of its working state in fields rather than passing values between
 * methods. Network callbacks, dialog click handlers and the text watcher all read and overwrite
 * the same strings, so a change to one flow can shift values that another flow later sends to the
 * server.
 */
public class MainActivity2 extends AppCompatActivity {
    /**
     * These bottom-sheet form views stay null until showBottomSheetDialog inflates its layout.
     * They are reassigned each time the sheet opens, so the proceed listener always reads the
     * sheet shown most recently.
     */
    Spinner relationship_sp;
    EditText accountnumber_et, firstname_et, lastname_et, address_et, city_et, state_et, zipcode_et;
    /**
     * parent_rlv anchors the snackbars from the login error handler. proccedbutton_rlv holds the
     * final send button and is shown only after a recipient is chosen or validated.
     */
    RelativeLayout parent_rlv, proccedbutton_rlv;
    private RelativeLayout accountproof_rlv;
    /**
     * This field starts as the activity's own spinner view, but each picker dialog reassigns it to
     * the spinner inside that dialog. Later calls to setVisibility on it affect whichever view was
     * assigned last.
     */
    private RelativeLayout progress_circular_rlv;
    private String TAG = "RemittanceActivity";
    private Activity activity;
    private TextView exchange_rate_tv, bankselectexchange_rate_tv, intrest_tv,intrest_calctv, receive_amount_tv, proofidtvr_tv, proofidnumber_tv, remtinc_loginbtn;
    EditText totalammount_et, ifsccode_et, Refferal_et;
    private TextView verifybankbutton_tv, RefferalApply_tv, proceedsendmonebtn_tv, countries_list_tv, dialog_msgtv;
    private TextView bankbranchesdetails, ifscbankdetails;
    private RecyclerView country_rclv, receipttxn_rclv, favorite_rclv;
    private LinearLayout verifybanklist_tv, accountnumber_lv, receiver_prooflv;
    private TextView remittance_tv, accountnumber_tv, bankspinr_cnvtamttv;
    /**
     * One field is shared by the login, picker, failure and success dialogs. Each new dialog
     * replaces the reference, so every dismiss() call closes the dialog that was created most
     * recently.
     */
    private AlertDialog alertDialog;
    private String tag_remittancecountry = "'remittance_country";
    private RemittanceCountryListRecyclerAdapter remittanceCountryListRecyclerAdapter;
    private VerfiyListRecyclerAdapter verfiyListRecyclerAdapter;
    private FavoriteListRecyclerAdapter favoriteListRecyclerAdapter;
    private ProgressDialog progressDialog;
    /**
     * Scratch JSON holders that several response parsers reuse. Their contents only mean something
     * while one parser is running.
     */
    private JSONArray jsonArray;
    private JSONObject jsonObject1, jsonObject;
    private Spinner receiverproofid_typespinr, spinner_bank;
    EditText receiverproofid_noet;
    LinearLayout ifsccode_llv;
    private Bundle bundle;

    /**
     * rate_str holds the selected country's exchange rate as text and is parsed to float for the
     * receive-amount arithmetic. exchange_ratetype holds the rate's type and is sent as
     * merchant_code in the branch-list and proceed requests.
     */
    String rate_str = "", exchange_ratetype = "", currency_str1 = "100";
    /**
     * Recipient and bank values that the proceed request reads. They are filled piecemeal by the
     * bottom-sheet form, a tapped favourite, the IFSC lookup, the branch picker and the
     * user-details response, and a later source overwrites an earlier one.
     */
    private String remit_receiver_id_str = "", user_id_str = "", delivery_method_str = "", first_name_str = "", last_name_str = "", Mobilenumber_str = "", address_1_str = "", address_2_str = "", city_str = "", state_str = "", Country_srt = "", favcountry = "", zipcode_str = "", id_number_str = "", id_type_str = "", relationship_str = "", account_number_str = "", Agent_srt = "", Bankname_srt = "", Branch_srt = "", ifsc_str = "", Location_id_str = "", is_active_str = "", referral_code_str = "", created_by_str = "", created_at_str = "", updated_by_str = "", updated_at_str = "";
    /**
     * Flattened list of branches from every payout agent. Click positions in the branch dialog
     * index straight into it.
     */
    private ArrayList<verfiybankListBean> verfiybankListBeanArrayList = new ArrayList<>();
    /**
     * Holds the converted amount, computed as the send amount after the service charge multiplied
     * by the exchange rate.
     */
    double receive_amountdouble;
    /**
     * Holds only the favourites whose country matches the selected receiving country. The
     * favourite click handler indexes it by position.
     */
    private ArrayList<FavoritelistBean> favoriteListBeanArrayList = new ArrayList<>();
    /**
     * send_country_str and Sendcurrency_code come from the user-details response and go into
     * currency_details at proceed. Banklistcode holds the delivery-method code currently in force,
     * such as "BANK" or "CASH PICK", and decides which recipient inputs are shown and validated.
     */
    String currency_codestr = "", alpha_3_codestr = "", send_country_str = "", service_rates_str = "", Sendcurrency_code = "", Banklistcode = "";
    /**
     * mCountryList is replaced wholesale by each country response. selectedCountryPos indexes it
     * so the delivery-method spinner can look up the selected country's codes.
     */
    private ArrayList<CountrylistBean> mCountryList = new ArrayList<>();
    private int selectedCountryPos = 0;
    private BankAdapter mBank;
    private CountryListAdapter mAdapter;
    float receive_amount = 0;
    /**
     * Set from the typed total minus the service charge; this after-charge value is posted as
     * send_amount.
     */
    float send_amount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remittancetwo);
        activity=this;
        parent_rlv = findViewById(R.id.parent_rlv);
        progress_circular_rlv = findViewById(R.id.progress_circular_rlv);
        spinner_bank = findViewById(R.id.spinner_bank);
        accountproof_rlv = findViewById(R.id.accountproof_rlv);
        remittance_tv = findViewById(R.id.remittance_tv);
        accountnumber_lv = findViewById(R.id.accountnumber_lv);
        receiver_prooflv = findViewById(R.id.receiver_prooflv);
        exchange_rate_tv = findViewById(R.id.exchange_rate_tv);
        bankselectexchange_rate_tv = findViewById(R.id.bankselectexchange_rate_tv);
        intrest_tv = findViewById(R.id.intrest_tv);
        intrest_calctv = findViewById(R.id.intrest_calctv);
        bankspinr_cnvtamttv = findViewById(R.id.bankspinr_cnvtamttv);
        accountnumber_tv = findViewById(R.id.accountnumber_tv);
        proofidtvr_tv = findViewById(R.id.proofidtvr_tv);
        proofidnumber_tv = findViewById(R.id.proofidnumber_tv);
        totalammount_et = findViewById(R.id.totalammount_et);
        receive_amount_tv = findViewById(R.id.receive_amount_tv);
        bankbranchesdetails = findViewById(R.id.bankbranchesdetails);
        ifscbankdetails = findViewById(R.id.ifscbankdetails);
        verifybankbutton_tv = findViewById(R.id.verifybank_tv);
        verifybanklist_tv = findViewById(R.id.verifybanklist_tv);
        ifsccode_et = findViewById(R.id.ifsccode_et);
        Refferal_et = findViewById(R.id.Refferal_et);
        RefferalApply_tv = findViewById(R.id.RefferalApply_tv);
        proccedbutton_rlv = findViewById(R.id.proccedbutton_rlv);
        proceedsendmonebtn_tv = findViewById(R.id.proceedsendmonebtn_tv);
        countries_list_tv = findViewById(R.id.countries_list_tv);
        ifsccode_llv = findViewById(R.id.ifsccode_llv);

        // The default of 50 is written before the watcher is attached, so setting it does not
        // trigger a recalculation while no rate or service charge is known yet.
        totalammount_et.setText("50");
        totalammount_et.addTextChangedListener(textWatcher());


        // The send button and both bank-detail inputs stay hidden until a country is selected and
        // a recipient chosen. Country selection later decides whether the IFSC entry or the branch
        // list is shown.
        proccedbutton_rlv.setVisibility(View.GONE);
        progress_circular_rlv.setVisibility(View.GONE);
        ifsccode_llv.setVisibility(View.GONE);
        verifybanklist_tv.setVisibility(View.GONE);
        progressDialog = new ProgressDialog(activity);
        // Without a connection the login dialog is never shown. No tokens are stored and no
        // countries are loaded, so the rest of the screen keeps its empty initial values.
        if(ConfigApp.isNetworkAvailable(activity)){
            loginDialog();
        }else{
            Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
        RefferalApply_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The referral code reaches the proceed request only through this tap or through a
                // tapped favourite. Text typed without tapping apply is not sent.
                referral_code_str=Refferal_et.getText().toString();
            }
        });

        accountproof_rlv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               showBottomSheetDialog();
            }
        });

        verifybanklist_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Banklistbranches();
            }
        });

        proceedsendmonebtn_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reqRemittanceproceedbutton();
            }
        });

        countries_list_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                countrylistbranches();
            }
        });
        verifybankbutton_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any non-empty text, including spaces, is sent to the IFSC lookup. An empty field
                // only shows a toast.
                if (!TextUtils.isEmpty(ifsccode_et.getText().toString()) && !ifsccode_et.getText().toString().equalsIgnoreCase("")) {
                    reqRemittanceIFSC(ifsccode_et.getText().toString());
                } else {
                    Toast.makeText(activity, "Enter the text", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The field still holds its initial empty string at this point, so this branch sets it to
        // "0". It keeps that value until a country response or country selection overwrites it
        // with a real service charge.
        if(!TextUtils.isEmpty(service_rates_str) && !service_rates_str.equalsIgnoreCase("null")){
            service_rates_str = "";
        }else{
            service_rates_str = "0";
        }
        spinner_bank.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // selectedCountryPos decides which country's delivery codes are read. The spinner
                // position picks one code, so the spinner's adapter must be built from that same
                // country's list for the indexes to line up.
                if (mCountryList.get(selectedCountryPos).getBankItemArrayList().size() > 0) {
                    Banklistcode = mCountryList.get(selectedCountryPos).getBankItemArrayList().get(position).toString();
                    // Example: a country whose codes are ["BANK", "CASH PICK"] at position 1 sets
                    // Banklistcode to "CASH PICK". That hides the account-number row but keeps its
                    // space (INVISIBLE) and shows the proof-ID row. Any code other than these two
                    // leaves both rows as they were.
                    if (Banklistcode.equalsIgnoreCase("CASH PICK")) {
                        accountnumber_lv.setVisibility(View.INVISIBLE);
                        receiver_prooflv.setVisibility(View.VISIBLE);
                    }else if(Banklistcode.equalsIgnoreCase("BANK")) {
                        accountnumber_lv.setVisibility(View.VISIBLE);
                        receiver_prooflv.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
    }

    /**
     * Opens a dialog that lists countries from a fresh country request; the same layout is reused
     * for the bank branch list. Tapping a country copies its rate, type, codes and service charge
     * into the shared fields, recomputes the amounts, rebuilds the delivery-method spinner and
     * closes the dialog.
     */
    private void countrylistbranches() {

        androidx.appcompat.app.AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(true);
        View layout_banklist = activity.getLayoutInflater().inflate(R.layout.activity_verfiybanklistk, null);
        builder.setView(layout_banklist);
        // Both fields now point into this dialog, so the request below fills this list and toggles
        // this dialog's spinner instead of the activity's.
        country_rclv=layout_banklist.findViewById(R.id.banklist_rclv);
        progress_circular_rlv=layout_banklist.findViewById(R.id.progress_circular_rlv);

        ImageView close_img = layout_banklist.findViewById(R.id.loginclose_img);
        SearchView searchView = layout_banklist.findViewById(R.id.search_view);
        alertDialog = builder.create();
        alertDialog.show();

        // The request runs asynchronously, so the list stays empty until the response builds its
        // adapter. Taps before then find no items.
        reqRemittanceCountryRecyclerview();
        country_rclv.addOnItemTouchListener(new RecyclerItemClickListener(activity, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Clears any recipient and bank details shown for the previous country and hides
                // the send button, so a recipient must be chosen again for the new country.
                accountnumber_tv.setText("");
                proofidtvr_tv.setText("");
                proofidnumber_tv.setText("");
                bankbranchesdetails.setText("");
                proccedbutton_rlv.setVisibility(View.GONE);
                // The position indexes mCountryList, which the response for this dialog has just
                // replaced. The list and the adapter therefore share the same order.
                selectedCountryPos = position;
                rate_str = mCountryList.get(position).getRate();
                exchange_ratetype = mCountryList.get(position).getType();
                alpha_3_codestr = mCountryList.get(position).getAlpha_3_code();
                Country_srt = mCountryList.get(position).getName();
                currency_codestr = mCountryList.get(position).getCurrency_code();
                service_rates_str = mCountryList.get(position).getSrate();
                exchange_rate_tv.setText(rate_str + " " + currency_codestr);
                bankselectexchange_rate_tv.setText(rate_str + " " + currency_codestr);
                countries_list_tv.setText(Country_srt);
                bankspinr_cnvtamttv.setText(service_rates_str + " " + currency_codestr);

                // Worked example: total "50", service charge "3" and rate "55.5" give 50 - 3 = 47
                // to convert, then 47 × 55.5 = 2608.50 shown as the receive amount. An empty total
                // field falls back to 50.
                float send_amount_in = 50;
                if (totalammount_et.getText().toString().length() > 0) {
                    send_amount_in = Float.parseFloat(String.valueOf(totalammount_et.getText().toString()));

                }
                // The service charge is stored as text, so Float.parseFloat throws on a value that
                // is not a number.
                float send_charge_amount = Float.parseFloat(String.valueOf(service_rates_str));
                send_amount = send_amount_in - send_charge_amount;
                intrest_calctv.setText(send_amount_in+" - "+send_charge_amount +" = "+send_amount);
                intrest_tv.setText(send_amount + " " + currency_codestr + " " + "Amount we'll Convert");
                float send_amount_str = Float.parseFloat(String.valueOf(send_amount));
                float rate_str_val = Float.parseFloat(String.valueOf(rate_str));
                receive_amountdouble = send_amount_str * rate_str_val;
                receive_amount_tv.setText(String.format("%.2f", Double.parseDouble(String.valueOf(receive_amountdouble))) + " " + currency_codestr);

                // The first delivery code becomes the default, matching the spinner's first item.
                // A country with no codes keeps the previous Banklistcode.
                if (mCountryList.get(position).getBankItemArrayList().size() > 0) {
                    Banklistcode = mCountryList.get(position).getBankItemArrayList().get(0).toString();
                }

                // India recipients are identified by IFSC code lookup, while other countries pick
                // a branch from the payout-agent list. The matching detail view is shown and the
                // other is hidden.
                if (Country_srt.equalsIgnoreCase("India")) {
                    ifsccode_llv.setVisibility(View.VISIBLE);
                    verifybanklist_tv.setVisibility(View.GONE);
                    bankbranchesdetails.setVisibility(View.GONE);
                    ifscbankdetails.setVisibility(View.VISIBLE);
                } else {
                    ifsccode_llv.setVisibility(View.GONE);
                    verifybanklist_tv.setVisibility(View.VISIBLE);
                    bankbranchesdetails.setVisibility(View.VISIBLE);
                    ifscbankdetails.setVisibility(View.GONE);
                }

                System.out.println("Get country__rclv bankspinner 000 : " + mCountryList.size());
                // The spinner lists this country's delivery codes. Its selection listener reads
                // the same country through selectedCountryPos, which was set above.
                BankAdapter adapter = new BankAdapter(activity, mCountryList.get(position).getBankItemArrayList());
                spinner_bank.setAdapter(adapter);

                alertDialog.dismiss();
            }
        }));
        close_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // The adapter exists only after the country response arrives. Queries typed before
                // then are ignored.
                if (remittanceCountryListRecyclerAdapter != null) {
                    remittanceCountryListRecyclerAdapter.filter(newText);
                }
                return false;
            }


        });

    }

    /**
     * Opens the same list layout as the country picker, but for bank branches of the selected
     * country. Tapping a branch stores its bank id, agent and location id for the proceed request.
     */
    private void Banklistbranches() {

        androidx.appcompat.app.AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(true);
        View layout_banklist = activity.getLayoutInflater().inflate(R.layout.activity_verfiybanklistk, null);
        builder.setView(layout_banklist);
        // Repoints the shared spinner field to this dialog's view before the request below toggles
        // it.
        receipttxn_rclv=layout_banklist.findViewById(R.id.banklist_rclv);
        progress_circular_rlv=layout_banklist.findViewById(R.id.progress_circular_rlv);

        ImageView close_img = layout_banklist.findViewById(R.id.loginclose_img);
        SearchView searchView = layout_banklist.findViewById(R.id.search_view);
        alertDialog = builder.create();
        alertDialog.show();

        reqRemittanceverfiybankList();
        receipttxn_rclv.addOnItemTouchListener(new RecyclerItemClickListener(activity, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // The position indexes the flattened branch list built by
                // reqRemittanceverfiybankList.
                verfiybankListBean bankBean = verfiybankListBeanArrayList.get(position);
                // The branch's bank_id goes into Branch_srt and is later posted as
                // bank_details.branch; its agent is posted as agent_id.
                Branch_srt = bankBean.getBank_id();
                Agent_srt = bankBean.getAgent();
                Location_id_str = bankBean.getLocation_id();
                bankbranchesdetails.setText(Agent_srt);
                alertDialog.dismiss();
            }
        }));
        close_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (verfiyListRecyclerAdapter != null) {
                    verfiyListRecyclerAdapter.filter(newText);
                }
                return false;
            }

        });

    }

    /**
     * Posts the selected country's alpha-3 code and rate type and asks for bank payout agents. It
     * flattens every agent's branches into one list that feeds the branch dialog's RecyclerView.
     */
    private void reqRemittanceverfiybankList() {

        progress_circular_rlv.setVisibility(View.VISIBLE);

        try {
            // Post params to be sent to the server
            final JSONObject jsobj = new JSONObject();
            jsobj.put("custom_token", "" + ConfigApp.getValue(activity, ConfigApp.Custom_token));
            // alpha_3_codestr and exchange_ratetype come from the most recent country selection or
            // preselection, so the branches match that country.
            jsobj.put("receiver_country_code", alpha_3_codestr);
            // The delivery method is fixed to "banks" here, whatever Banklistcode currently holds.
            jsobj.put("delivery_method_id", "banks");
            jsobj.put("merchant_code",exchange_ratetype);

            System.out.println("Get reqRemittanceIFSC " + jsobj.toString());

            JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, ConfigApp.URL_REMITBankBrancheslist, jsobj, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    try {

                        Log.d(TAG, response.toString());
                        System.out.println("reqRemittance verfiybankList response 1 : " + response.toString());
                        if (!response.isNull("success")) {
                            if (response.getString("success").equalsIgnoreCase("true")) {
                                progress_circular_rlv.setVisibility(View.GONE);
                                // The list is replaced only when success is "true". An earlier
                                // list is then dropped, not merged.
                                verfiybankListBeanArrayList = new ArrayList<>();

                                jsonObject = new JSONObject(response.getString("data"));
                                System.out.println("reqRemittance verfiybankList response 2 : " + jsonObject.getString("payout_agents"));
                                // payout_agents arrives as a JSON string inside data and is parsed
                                // again into an array.
                                jsonArray = new JSONArray(jsonObject.getString("payout_agents"));
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    progress_circular_rlv.setVisibility(View.GONE);
                                    jsonObject1 = jsonArray.getJSONObject(i);
                                    // Each agent's branches are appended in order. For example,
                                    // agents with 2 and 3 branches give a five-item list, and
                                    // positions 2 to 4 belong to the second agent.
                                    JSONArray jarraybranchs = new JSONArray(jsonObject1.getString("branches"));
                                    System.out.println("reqRemittance verfiybankList response 3 : " + jarraybranchs.length());

                                    // An agent with no branches adds nothing and is skipped.
                                    if (jarraybranchs.length() == 0) {
                                    } else {
                                        for (int j = 0; j < jarraybranchs.length(); j++) {
                                            verfiybankListBean bankBean = new verfiybankListBean();
                                            JSONObject dataobj = jarraybranchs.getJSONObject(j);
                                            System.out.println("reqRemittance verfiybankList response dataobj 4 : " + dataobj);
                                            progress_circular_rlv.setVisibility(View.GONE);
                                            // getString throws JSONException if any listed key is
                                            // missing. The catch below then stops parsing, and
                                            // branches added so far stay in the list but no
                                            // adapter is built.
                                            bankBean.setBank_id(dataobj.getString("bank_id"));
                                            bankBean.setAgent(dataobj.getString("agent"));
                                            bankBean.setPayout_agent_id(dataobj.getString("payout_agent_id"));
                                            bankBean.setCurrency(dataobj.getString("currency"));
                                            bankBean.setCreated_by(dataobj.getString("created_by"));
                                            bankBean.setTimestamp(dataobj.getString("timestamp"));
                                            bankBean.setLocation_id(dataobj.getString("location_id"));
                                            bankBean.setIs_active(dataobj.getString("is_active"));
                                            bankBean.setType(dataobj.getString("type"));
                                            bankBean.setUpdated_date(dataobj.getString("updated_date"));
                                            bankBean.setCreated_date(dataobj.getString("created_date"));
                                            bankBean.setUpdated_by(dataobj.getString("updated_by"));
                                            bankBean.setIs_deleted(dataobj.getString("is_deleted"));
                                            verfiybankListBeanArrayList.add(bankBean);
                                        }
                                    }
                                }
                            }

                            // A non-empty list gets a new adapter each time. An empty one hides
                            // the list and shows the server's message.
                            if (!verfiybankListBeanArrayList.isEmpty()) {
                                verfiyListRecyclerAdapter = new VerfiyListRecyclerAdapter(activity, verfiybankListBeanArrayList);
                                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
                                receipttxn_rclv.setLayoutManager(linearLayoutManager);
                                receipttxn_rclv.setAdapter(verfiyListRecyclerAdapter);
                                verfiyListRecyclerAdapter.notifyDataSetChanged();
                            } else {
                                receipttxn_rclv.setVisibility(View.GONE);
                                Toast.makeText(activity, response.getString("message"), Toast.LENGTH_SHORT).show();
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
            // The initial timeout is 10 seconds, with Volley's default retry count and backoff
            // multiplier.
            req.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppController.getInstance().addToRequestQueue(req, tag_remittancecountry);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows the recipient bottom sheet with two panels: saved favourites for the current country,
     * and a new-recipient form behind the recipient button. Either path ends by showing the send
     * button and closing the sheet.
     */
    public void showBottomSheetDialog() {
        final View view = getLayoutInflater().inflate(R.layout.dialog_remittance, null);

        BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(view);
        TextView recipientbtn_tv = view.findViewById(R.id.recipientbtn_tv);
        LinearLayout newrecipient_llv = view.findViewById(R.id.newrecipient_llv);
        LinearLayout favorite_llv = view.findViewById(R.id.favorite_llv);

        // The form views are looked up from this sheet's layout and kept in fields. The proceed
        // listener and later code read them from there.
        accountnumber_et = view.findViewById(R.id.accountnumber_et);
        firstname_et = view.findViewById(R.id.firstname_et);
        lastname_et = view.findViewById(R.id.lastname_et);
        address_et = view.findViewById(R.id.address_et);
        city_et = view.findViewById(R.id.city_et);
        state_et = view.findViewById(R.id.state_et);
        zipcode_et = view.findViewById(R.id.zipcode_et);
        relationship_sp = view.findViewById(R.id.relationship_sp);
        favorite_rclv = view.findViewById(R.id.favorite_rclv);

        receiverproofid_typespinr = view.findViewById(R.id.receiverproofid_typespinr);
        receiverproofid_noet = view.findViewById(R.id.receiverproofid_noet);
        Button proceed_btn = view.findViewById(R.id.proceed_btn);
        // The favourites request runs after favorite_rclv is assigned above, because its response
        // attaches the adapter to that view.
        reqRemittancefav();

            // The form mirrors the delivery method. Cash pickup asks for a proof ID type and
            // number instead of an account number, and bank deposit asks for an account number
            // instead. Other codes leave all three inputs visible.
            if (Banklistcode.equalsIgnoreCase("CASH PICK")) {
                accountnumber_et.setVisibility(View.GONE);
                receiverproofid_typespinr.setVisibility(View.VISIBLE);
                receiverproofid_noet.setVisibility(View.VISIBLE);
            } else if (Banklistcode.equalsIgnoreCase("BANK")) {
                accountnumber_et.setVisibility(View.VISIBLE);
                receiverproofid_typespinr.setVisibility(View.GONE);
                receiverproofid_noet.setVisibility(View.GONE);
            }


        // Index 0 is a placeholder prompt. The proceed validation rejects it by its text, so
        // renaming it means changing that check too.
        ArrayAdapter adapter = new ArrayAdapter(this,
                android.R.layout.simple_spinner_dropdown_item);
        adapter.add("Please Select Receiver");
        adapter.add("Self");
        adapter.add("Friend");
        adapter.add("Relatives");
        adapter.add("Father");
        adapter.add("Mother");
        adapter.add("Spouse");
        adapter.add("Siblings");
        adapter.add("Vendor");
        adapter.add("Employee");
        relationship_sp.setAdapter(adapter);
        relationship_sp.setSelection(0);

        // Index 0 is again a placeholder that cash-pickup validation rejects by its exact text.
        ArrayAdapter adapter1 = new ArrayAdapter(this,
                android.R.layout.simple_spinner_dropdown_item);
        adapter1.add("Select Receiver Proof ID");
        adapter1.add("Identity Card (IC)");
        adapter1.add("Passport");
        adapter1.add("Driving Licence");
        adapter1.add("Aadhar");
        adapter1.add("Voter ID");
        receiverproofid_typespinr.setAdapter(adapter1);
        receiverproofid_typespinr.setSelection(0);

        proceed_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every form value is copied into the shared fields before validation. A rejected
                // submit still overwrites values set earlier, for example by a favourite.
                account_number_str = accountnumber_et.getText().toString();
                first_name_str = firstname_et.getText().toString();
                last_name_str = lastname_et.getText().toString();
                address_1_str = address_et.getText().toString();
                // Both address lines take the same single address field.
                address_2_str = address_et.getText().toString();
                city_str = city_et.getText().toString();
                state_str = state_et.getText().toString();
                zipcode_str = zipcode_et.getText().toString();
                relationship_str = relationship_sp.getSelectedItem().toString();
                id_type_str = receiverproofid_typespinr.getSelectedItem().toString();
                id_number_str = receiverproofid_noet.getText().toString();
                // Fields are checked in form order and only the first empty one is flagged. For
                // example, if both first and last name are empty, only first name shows an error.
                if (firstname_et.getText().toString().length() == 0) {
                    firstname_et.setError("Enter the First Name");
                    firstname_et.requestFocus();
                } else if (lastname_et.getText().toString().length() == 0) {
                    lastname_et.setError("Enter the Last Name ");
                    lastname_et.requestFocus();
                } else if (address_et.getText().toString().length() == 0) {
                    address_et.setError("Enter the Address");
                    address_et.requestFocus();
                } else if (city_et.getText().toString().length() == 0) {
                    city_et.setError("Enter the City");
                    city_et.requestFocus();
                } else if (state_et.getText().toString().length() == 0) {
                    state_et.setError("Enter the State");
                    state_et.requestFocus();
                } else if (zipcode_et.getText().toString().length() == 0) {
                    zipcode_et.setError("Enter the Zip code");
                    zipcode_et.requestFocus();
                }
                else if ((relationship_sp.getSelectedItem().toString().length() == 0)|| relationship_sp.getSelectedItem().toString().equalsIgnoreCase("Please Select Receiver") )
                {
                    relationship_sp.requestFocus();

                    Toast.makeText(activity, "Please Select Receiver", Toast.LENGTH_SHORT).show();
                }
                 else {

                    // The extra requirement depends on the delivery method. BANK needs an account
                    // number, CASH PICK needs a proof type and number, and any other code passes
                    // with just the common fields.
                    if (Banklistcode.equalsIgnoreCase("BANK")) {
                        if (accountnumber_et.getText().toString().length() == 0) {
                            accountnumber_et.setError("Enter the Account Number");
                            accountnumber_et.requestFocus();
                        } else {
                            proccedbutton_rlv.setVisibility(View.VISIBLE);
                            dialog.dismiss();
                        }
                    } else if (Banklistcode.equalsIgnoreCase("CASH PICK")) {
                        // The proof type must differ from the placeholder. Focus moves to the
                        // relationship spinner while the toast names the proof type.
                        if ((receiverproofid_typespinr.getSelectedItem().toString().length() == 0)|| receiverproofid_typespinr.getSelectedItem().toString().equalsIgnoreCase("Select Receiver Proof ID") )
                        {
                            relationship_sp.requestFocus();
                            Toast.makeText(activity, "Select Receiver ProofID type", Toast.LENGTH_SHORT).show();
                        }
                        else if ((receiverproofid_typespinr.getSelectedItem().toString().length() == 0))
                        {

                            relationship_sp.requestFocus();

                            Toast.makeText(activity, "Select Receiver ProofID type", Toast.LENGTH_SHORT).show();
                        }
                        else if (receiverproofid_noet.getText().toString().length() == 0) {
                            receiverproofid_noet.setError("Enter the Receiver ProofID Number");
                            receiverproofid_noet.requestFocus();
                        } else {
                            proccedbutton_rlv.setVisibility(View.VISIBLE);
                            dialog.dismiss();
                        }
                    } else {
                        proccedbutton_rlv.setVisibility(View.VISIBLE);
                        dialog.dismiss();
                    }


                }
            }
        });


        //handling the recyclerview once clicked
        favorite_rclv.addOnItemTouchListener(new RecyclerItemClickListener(activity, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes the favourites list built for the current country. A tap
                // replaces every recipient and bank field with the saved values, including the
                // referral code and the country.
                FavoritelistBean favoriteBean=favoriteListBeanArrayList.get(position);
                remit_receiver_id_str = favoriteBean.getRemit_receiver_id();
                user_id_str = favoriteBean.getUser_id();
                delivery_method_str = favoriteBean.getDelivery_method();
                first_name_str = favoriteBean.getFirst_name();
                last_name_str = favoriteBean.getLast_name();
                Mobilenumber_str = favoriteBean.getMobile_no();
                address_1_str = favoriteBean.getAddress_1();
                address_2_str = favoriteBean.getAddress_2();
                city_str = favoriteBean.getCity();
                state_str = favoriteBean.getState();
                Country_srt = favoriteBean.getCountry();
                zipcode_str = favoriteBean.getZipcode();
                id_number_str = favoriteBean.getId_number();
                id_type_str = favoriteBean.getId_type();
                relationship_str = favoriteBean.getRelationship();
                account_number_str = favoriteBean.getAccount_number();
                Agent_srt = favoriteBean.getAgent_id();
                Bankname_srt = favoriteBean.getName();
                Branch_srt = favoriteBean.getBranch();
                ifsc_str = favoriteBean.getBank_code();
                Location_id_str = favoriteBean.getLocation_id();
                is_active_str = favoriteBean.getIs_active();
                referral_code_str = favoriteBean.getReferral_code();
                created_by_str = favoriteBean.getCreated_by();
                created_at_str = favoriteBean.getCreated_at();
                updated_by_str = favoriteBean.getUpdated_by();
                updated_at_str = favoriteBean.getUpdated_at();

                // Shows the saved agent and bank id in the branch view and the bank name in the
                // IFSC view. Only the view matching the current country is visible.
                bankbranchesdetails.setText(Agent_srt+"\nBank ID :"+Branch_srt);
                ifscbankdetails.setText(Bankname_srt);
                ifsccode_et.setText(ifsc_str);

                accountnumber_tv.setText(account_number_str);
                // A missing id type or number, whether empty or the literal text "null" from the
                // server, shows a prompt instead of a blank.
                if (!TextUtils.isEmpty(id_type_str) && !id_type_str.equalsIgnoreCase("null")) {
                    proofidtvr_tv.setText(id_type_str);
                } else {
                    proofidtvr_tv.setText("Add Proof ID Type");
                }
                if (!TextUtils.isEmpty(id_number_str) && !id_number_str.equalsIgnoreCase("null")) {
                    proofidnumber_tv.setText(id_number_str);
                } else {
                    proofidnumber_tv.setText("Add Proof ID Number");
                }

                // The verify button turns green, as after a successful IFSC lookup, so a favourite
                // counts as already verified.
                verifybankbutton_tv.setBackgroundResource(R.color.colorLight1Green);
                proccedbutton_rlv.setVisibility(View.VISIBLE);
                dialog.dismiss();
            }
        }));

        // The sheet opens on the favourites panel. The recipient button switches it to the
        // new-recipient form and does not switch back.
        newrecipient_llv.setVisibility(View.GONE);
        favorite_llv.setVisibility(View.VISIBLE);
        recipientbtn_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newrecipient_llv.setVisibility(View.VISIBLE);
                favorite_llv.setVisibility(View.GONE);
            }
        });

        dialog.show();

    }

    /**
     * Shows the mobile-number login prompt. It cannot be cancelled, so it closes only when login
     * succeeds, and the close icon finishes the whole activity instead.
     */
    private void loginDialog() {
        androidx.appcompat.app.AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false);
        View layout_alert = activity.getLayoutInflater().inflate(R.layout.popup_login, null);
        builder.setView(layout_alert);

        remtinc_loginbtn = layout_alert.findViewById(R.id.remtinc_loginbtn);
        EditText remtinc_mobet = layout_alert.findViewById(R.id.remtinc_mobet);
        ImageView close_img = layout_alert.findViewById(R.id.loginclose_img);

        alertDialog = builder.create();
        alertDialog.show();

        remtinc_loginbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: "1234" is rejected as too short, while "12345" or longer is sent as the
                // username.
                if (TextUtils.isEmpty(remtinc_mobet.getText().toString())) {
                    Toast.makeText(activity, "Enter Mobile No", Toast.LENGTH_SHORT).show();
                } else if (remtinc_mobet.getText().toString().length() < 5) {
                    Toast.makeText(activity, "Enter Valid Mobile No", Toast.LENGTH_SHORT).show();
                } else {
                    reqRemittanceLogin(remtinc_mobet.getText().toString());

                }

            }
        });
        close_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Posts the mobile number as the username and, on a "success" status, stores the wallet,
     * custom and remittance tokens and the number through ConfigApp. It then starts the country
     * and user-details requests that depend on them.
     */
    private void reqRemittanceLogin(String hpno) {
        try {

            // Post params to be sent to the server
            final JSONObject jsobj = new JSONObject();
            jsobj.put("username", "" + hpno);
            jsobj.put("password", "123456");
            jsobj.put("fcm_token", "");

            System.out.println("Get reqRemittanceLogin: " + jsobj.toString());

            JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, ConfigApp.URL_REMITLOGIN, jsobj, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // the response carries session tokens, so only its status is logged
                        System.out.println("reqRemittanceLogin response 1 : " + response.optString("status"));
                        if (response.getString("status").equalsIgnoreCase("success")) {

                            JSONObject dataobj = new JSONObject(response.getString("data"));
                            // The tokens are stored before the follow-up requests start, because
                            // both follow-up requests read the custom token back through ConfigApp
                            // when they build their bodies.
                            ConfigApp.putValue(activity, ConfigApp.WalletToken, dataobj.getString("wallet_token"));
                            ConfigApp.putValue(activity, ConfigApp.Custom_token, dataobj.getString("custom_token"));
                            ConfigApp.putValue(activity, ConfigApp.RemittanceToken, dataobj.getString("token"));
                            ConfigApp.putValue(activity, ConfigApp.MobileNo, hpno);
                            // The two requests run in parallel. The country response preselects
                            // India, and the user-details response fills the sender's country,
                            // currency and mobile number.
                            reqRemittanceCountry();
                            getuserdetails();
                            // alertDialog still refers to the login dialog at this point, since no
                            // other dialog has been created yet.
                            if (alertDialog != null) {
                                alertDialog.dismiss();
                            }
                        } else {
                            Toast.makeText(activity, response.getString("message"), Toast.LENGTH_LONG).show();
                        }

                    } catch (JSONException e) {

                        e.printStackTrace();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d(TAG, "VDDError: " + error.getMessage());
                    // HTTP 401 is reported as invalid credentials. Every other failure, including
                    // one with no network response, shows a generic message.
                    if (error.networkResponse != null && error.networkResponse.statusCode == 401)
                    {
                        System.out.println("onErrorResponse 01 : " + error.getMessage());
                        Snackbar.make(parent_rlv, "INVALID_CREDENTIALS!", Snackbar.LENGTH_SHORT).show();
                    } else {
                        System.out.println("onErrorResponse 02 : " + error.getMessage());
                        Snackbar.make(parent_rlv, "Could not fetch", Snackbar.LENGTH_SHORT).show();
                    }
                }

            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/json");
                    return headers;
                }
            };
            AppController.getInstance().addToRequestQueue(req, tag_remittancecountry);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the country list for the picker dialog. It parses the same response shape as
     * reqRemittanceCountry but does no India preselection, and it attaches the result to the
     * dialog's RecyclerView.
     */
    private void reqRemittanceCountryRecyclerview() {
        progress_circular_rlv.setVisibility(View.VISIBLE);
        try {
            // Post params to be sent to the server
            final JSONObject jsobj = new JSONObject();
            jsobj.put("custom_token", "" + ConfigApp.getValue(activity, ConfigApp.Custom_token));

            System.out.println("Get reqRemittanceCountry: " + jsobj.toString());

            JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, ConfigApp.URL_REMITTANCE, jsobj, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    try {
                        System.out.println("reqRemittanceCountry response 1 : " + response.toString());
                        if (!response.isNull("success")) {
                            if (response.getString("success").equalsIgnoreCase("true")) {
                                progress_circular_rlv.setVisibility(View.GONE);
                                // The list is replaced before parsing, so the picker's positions
                                // refer only to this response.
                                mCountryList = new ArrayList<>();
                                jsonObject = new JSONObject(response.getString("data"));
                                jsonArray = new JSONArray(jsonObject.getString("countries"));
                                if (jsonArray.length() == 0) {
                                } else {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        jsonObject1 = jsonArray.getJSONObject(i);
                                        CountrylistBean countryBean = new CountrylistBean();
                                        JSONObject dataobj = jsonArray.getJSONObject(i);
                                        System.out.println("get Remittance value 1 : " + jsonObject1.getString("currency_name"));
                                        System.out.println("get Remittance value flag 1 : " + jsonObject1.getString("flag"));
                                        countryBean.setFlag(dataobj.getString("flag"));
                                        countryBean.setNumeric_code(dataobj.getString("numeric_code"));
                                        countryBean.setName(dataobj.getString("name"));
                                        countryBean.setCurrency_name(dataobj.getString("currency_name"));
                                        countryBean.setCreated_date(dataobj.getString("created_date"));
                                        countryBean.setUpdated_by(dataobj.getString("updated_by"));
                                        countryBean.setAlpha_3_code(dataobj.getString("alpha_3_code"));
                                        countryBean.setCurrency_code(dataobj.getString("currency_code"));
                                        // The shared country fields are overwritten on every pass.
                                        // After the loop they hold the last country's values until
                                        // the user taps a country.
                                        alpha_3_codestr = dataobj.getString("alpha_3_code");
                                        Country_srt = dataobj.getString("name");
                                        currency_codestr = dataobj.getString("currency_code");


                                        JSONArray hjarraydelivery = new JSONArray(jsonObject1.getString("delivery_methods"));
                                        System.out.println("get Remittance valuename  : " + hjarraydelivery.toString());

                                        if (hjarraydelivery.length() == 0) {
                                        } else {
                                            // Collects the delivery codes that become the spinner
                                            // items for this country.
                                            ArrayList<String> deliveryMethodCodes = new ArrayList<String>();
                                            deliveryMethodCodes.clear();

                                            for (int k = 0; k < hjarraydelivery.length(); k++) {
                                                JSONObject jsontplusobject = hjarraydelivery.getJSONObject(k);
                                                // only the first two delivery methods are offered in the spinner
                                                if (k < 2) {
                                                    deliveryMethodCodes.add(jsontplusobject.getString("code"));
                                                }


                                                JSONObject jsontzeroobject = hjarraydelivery.getJSONObject(k);
                                                System.out.println("get Remittance value 2_1 : " + jsontzeroobject.getString("exchange_rates"));
                                                if (jsontzeroobject.isNull("exchange_rates")) {

                                                } else {
                                                    JSONArray hjarrayexchange = new JSONArray(jsontzeroobject.getString("exchange_rates"));
                                                    if (hjarrayexchange.length() == 0) {
                                                    } else {
                                                        // Every delivery method and exchange-rate entry
                                                        // overwrites the rate and type. The bean keeps the
                                                        // last entry that has exchange_rates, and
                                                        // exchange_rate_tv is also updated while parsing.
                                                        for (int n = 0; n < hjarrayexchange.length(); n++) {
                                                            JSONObject jsontobjectexchange = hjarrayexchange.getJSONObject(n);
                                                            countryBean.setRate(jsontobjectexchange.getString("rate"));
                                                            countryBean.setType(jsontobjectexchange.getString("type"));
                                                            rate_str = jsontobjectexchange.getString("rate");
                                                            exchange_rate_tv.setText(rate_str + currency_codestr);
                                                            // A null service_charge resets the charge to "0".
                                                            // Otherwise the last service-charge entry with a
                                                            // non-null rate wins, for example entries with rates
                                                            // "2" and "3" leave "3".
                                                            if (jsontobjectexchange.isNull("service_charge")) {
                                                                countryBean.setSrate("0");
                                                                service_rates_str = "0";
                                                            } else {

                                                                System.out.println("get Remittance value 3 : " + jsontobjectexchange.getString("service_charge"));
                                                                JSONArray hjarrayservice_rates = new JSONArray(jsontobjectexchange.getString("service_charge"));
                                                                if (hjarrayservice_rates.length() == 0) {
                                                                } else {
                                                                    for (int p = 0; p < hjarrayservice_rates.length(); p++) {
                                                                        JSONObject jsontobjectservice = new JSONObject();
                                                                        jsontobjectservice = hjarrayservice_rates.getJSONObject(p);

                                                                            if (jsontobjectservice.isNull("rate")) {

                                                                            } else {
                                                                                countryBean.setSrate(jsontobjectservice.getString("rate"));
                                                                                service_rates_str = jsontobjectservice.getString("rate");
                                                                                System.out.println("get Remittance valuerate 4_0 : " + Country_srt + " - rate : " + jsontobjectservice.getString("rate"));
                                                                            }
                                                                            System.out.println("get Remittance value 4 : " + Country_srt + " - rate : " + !jsontobjectservice.isNull("rate"));

                                                                    }
                                                                }

                                                            }

                                                        }
                                                    }
                                                }
                                            }

                                            // Countries with an empty delivery_methods array get
                                            // no code list from this parser.
                                            countryBean.setBankItemArrayList(deliveryMethodCodes);
                                        }
                                        mCountryList.add(countryBean);
                                        mCountryList.set(i, countryBean);
                                    }

                                }
                            }

                            // The adapter is built only when at least one country was parsed. The
                            // progress view is hidden and the server message shown in either case.
                            if (!mCountryList.isEmpty()) {
                                remittanceCountryListRecyclerAdapter = new RemittanceCountryListRecyclerAdapter(activity, mCountryList);
                                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
                                country_rclv.setLayoutManager(linearLayoutManager);
                                country_rclv.setAdapter(remittanceCountryListRecyclerAdapter);

                                System.out.println("vendorProductListReq response 5 " + remittanceCountryListRecyclerAdapter);
                                System.out.println("vendorProductListReq response 3 " + mCountryList.size());
                                System.out.println("vendorProductListReq response 4 " + linearLayoutManager);
                            }
                                progress_circular_rlv.setVisibility(View.GONE);
                            Toast.makeText(activity, response.getString("message"), Toast.LENGTH_SHORT).show();
                        } else {
                            progress_circular_rlv.setVisibility(View.GONE);
                            Toast.makeText(activity, response.toString(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        progress_circular_rlv.setVisibility(View.GONE);
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d(TAG, "VDDError: " + error.getMessage());
                    progress_circular_rlv.setVisibility(View.GONE);
                }

            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/json");
                    return headers;
                }
            };
            req.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppController.getInstance().addToRequestQueue(req, tag_remittancecountry);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the countries right after login, parses rates, service charges and delivery codes into
     * mCountryList, and then preselects India. The preselection applies India's values to the
     * shared fields, the amount views and the delivery spinner, as if the user had picked India.
     */
    private void reqRemittanceCountry() {
        progress_circular_rlv.setVisibility(View.VISIBLE);
        try {
            // Post params to be sent to the server
            final JSONObject jsobj = new JSONObject();
            jsobj.put("custom_token", "" + ConfigApp.getValue(activity, ConfigApp.Custom_token));

            System.out.println("Get reqRemittanceCountry: " + jsobj.toString());

            JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, ConfigApp.URL_REMITTANCE, jsobj, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    try {
                        Log.d(TAG, response.toString());
                        System.out.println("reqRemittanceCountry response 1 : " + response.toString());
                        if (!response.isNull("success")) {
                            if (response.getString("success").equalsIgnoreCase("true")) {
                                progress_circular_rlv.setVisibility(View.GONE);
                                // Replaces the list so that selectedCountryPos and the spinner
                                // listener index only this response.
                                mCountryList = new ArrayList<>();
                                jsonObject = new JSONObject(response.getString("data"));
                                jsonArray = new JSONArray(jsonObject.getString("countries"));
                                if (jsonArray.length() == 0) {
                                } else {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        jsonObject1 = jsonArray.getJSONObject(i);
                                        CountrylistBean countryBean = new CountrylistBean();
                                        JSONObject dataobj = jsonArray.getJSONObject(i);
                                        System.out.println("get Remittance value 1 : " + jsonObject1.getString("currency_name"));
                                        System.out.println("get Remittance value flag 1 : " + jsonObject1.getString("flag"));
                                        countryBean.setFlag(dataobj.getString("flag"));
                                        countryBean.setNumeric_code(dataobj.getString("numeric_code"));
                                        countryBean.setName(dataobj.getString("name"));
                                        countryBean.setCurrency_name(dataobj.getString("currency_name"));
                                        countryBean.setCreated_date(dataobj.getString("created_date"));
                                        countryBean.setUpdated_by(dataobj.getString("updated_by"));
                                        countryBean.setAlpha_3_code(dataobj.getString("alpha_3_code"));
                                        countryBean.setCurrency_code(dataobj.getString("currency_code"));
                                        // These assignments track each country in turn. The India
                                        // block below overwrites them again, so they end on India
                                        // only if India is in the list.
                                        alpha_3_codestr = dataobj.getString("alpha_3_code");
                                        Country_srt = dataobj.getString("name");
                                        currency_codestr = dataobj.getString("currency_code");
                                        JSONArray hjarraydelivery = new JSONArray(jsonObject1.getString("delivery_methods"));
                                        System.out.println("get Remittance valuename  : " + hjarraydelivery.toString());
                                        if (hjarraydelivery.length() == 0) {
                                        } else {
                                            ArrayList<String> deliveryMethodCodes = new ArrayList<String>();
                                            deliveryMethodCodes.clear();

                                            // Only the first two codes reach the spinner, but
                                            // exchange rates and service charges are still read
                                            // from every delivery method.
                                            for (int k = 0; k < hjarraydelivery.length(); k++) {
                                                JSONObject jsontplusobject = hjarraydelivery.getJSONObject(k);
                                                // only the first two delivery methods are offered in the spinner
                                                if (k < 2) {
                                                    deliveryMethodCodes.add(jsontplusobject.getString("code"));
                                                }
                                                JSONObject jsontzeroobject = hjarraydelivery.getJSONObject(k);
                                                System.out.println("get Remittance value 2_1 : " + jsontzeroobject.getString("exchange_rates"));
                                                if (jsontzeroobject.isNull("exchange_rates")) {

                                                } else {
                                                    JSONArray hjarrayexchange = new JSONArray(jsontzeroobject.getString("exchange_rates"));
                                                    if (hjarrayexchange.length() == 0) {
                                                    } else {
                                                        // The last exchange-rate entry read across all
                                                        // delivery methods sets the bean's rate, type and
                                                        // service charge, the same as in the picker parser.
                                                        for (int n = 0; n < hjarrayexchange.length(); n++) {
                                                            JSONObject jsontobjectexchange = new JSONObject();

                                                            jsontobjectexchange = hjarrayexchange.getJSONObject(n);
                                                            countryBean.setRate(jsontobjectexchange.getString("rate"));
                                                            countryBean.setType(jsontobjectexchange.getString("type"));


                                                            rate_str = jsontobjectexchange.getString("rate");
                                                            exchange_rate_tv.setText(rate_str + currency_codestr);
                                                            if (jsontobjectexchange.isNull("service_charge")) {
                                                                countryBean.setSrate("0");
                                                                service_rates_str = "0";
                                                            } else {

                                                                System.out.println("get Remittance value 3 : " + jsontobjectexchange.getString("service_charge"));
                                                                JSONArray hjarrayservice_rates = new JSONArray(jsontobjectexchange.getString("service_charge"));
                                                                if (hjarrayservice_rates.length() == 0) {
                                                                } else {
                                                                    for (int p = 0; p < hjarrayservice_rates.length(); p++) {
                                                                        JSONObject jsontobjectservice = new JSONObject();
                                                                        jsontobjectservice = hjarrayservice_rates.getJSONObject(p);
                                                                        if (jsontobjectservice.isNull("rate")) {

                                                                        } else {
                                                                            countryBean.setSrate(jsontobjectservice.getString("rate"));
                                                                            service_rates_str = jsontobjectservice.getString("rate");
                                                                        }
                                                                    }
                                                                }

                                                            }

                                                        }
                                                    }
                                                }
                                            }

                                            countryBean.setBankItemArrayList(deliveryMethodCodes);
                                        }

                                        mCountryList.add(countryBean);
                                        mCountryList.set(i, countryBean);
                                    }

                                }
                            }
                            // If no country is named India (case-insensitive), nothing is
                            // preselected. The shared fields then keep the last parsed country's
                            // values, and selectedCountryPos stays at its previous value.
                            if (!mCountryList.isEmpty()) {
                                // preselect India as the receiving country
                                for (int p = 0; p < mCountryList.size(); p++) {
                                    System.out.println("Get mCountry_List 02: " + p + " - " + mCountryList.get(p).getName()+" - "+mCountryList.get(p).getBankItemArrayList().size());
                                    if(mCountryList.get(p).getName().equalsIgnoreCase("India")) {
                                        selectedCountryPos = p;

                                        rate_str = mCountryList.get(p).getRate();
                                        exchange_ratetype = mCountryList.get(p).getType();
                                        alpha_3_codestr = mCountryList.get(p).getAlpha_3_code();
                                        Country_srt = mCountryList.get(p).getName();
                                        currency_codestr = mCountryList.get(p).getCurrency_code();
                                        service_rates_str = mCountryList.get(p).getSrate();
                                        exchange_rate_tv.setText(rate_str + " " + currency_codestr);
                                        bankselectexchange_rate_tv.setText(rate_str + " " + currency_codestr);
                                        countries_list_tv.setText(Country_srt);
                                        bankspinr_cnvtamttv.setText(service_rates_str + " " + currency_codestr);

                                        // Uses the same arithmetic as a manual country pick. For
                                        // example, a total of 50 with a charge of "0" and a rate
                                        // of "60" gives 50 to convert and 3000.00 received.
                                        float send_amount_in = 50;
                                        if (totalammount_et.getText().toString().length() > 0) {
                                            send_amount_in = Float.parseFloat(String.valueOf(totalammount_et.getText().toString()));

                                        }
                                        float send_charge_amount = Float.parseFloat(String.valueOf(service_rates_str));
                                        send_amount = send_amount_in - send_charge_amount;
                                        intrest_calctv.setText(send_amount_in+" - "+send_charge_amount+" = "+send_amount);
                                        intrest_tv.setText(send_amount + " " + currency_codestr + " " + "Amount we'll Convert");
                                        float send_amount_str = Float.parseFloat(String.valueOf(send_amount));
                                        float rate_str_val = Float.parseFloat(String.valueOf(rate_str));
                                        receive_amountdouble = send_amount_str * rate_str_val;
                                        receive_amount_tv.setText(String.format("%.2f", Double.parseDouble(String.valueOf(receive_amountdouble))) + " " + currency_codestr);

                                        if (mCountryList.get(p).getBankItemArrayList().size() > 0) {
                                            Banklistcode = mCountryList.get(p).getBankItemArrayList().get(0).toString();
                                        }

                                        // Preselected India always shows the IFSC entry and hides
                                        // the branch list, matching the India branch of a manual
                                        // pick.
                                        ifsccode_llv.setVisibility(View.VISIBLE);
                                        verifybanklist_tv.setVisibility(View.GONE);
                                        bankbranchesdetails.setVisibility(View.GONE);
                                        ifscbankdetails.setVisibility(View.VISIBLE);


                                        BankAdapter adapter = new BankAdapter(activity, mCountryList.get(p).getBankItemArrayList());
                                        spinner_bank.setAdapter(adapter);
                                    }
                                }

                            }
                            progress_circular_rlv.setVisibility(View.GONE);
                            Toast.makeText(activity, response.getString("message"), Toast.LENGTH_SHORT).show();
                        } else {
                            progress_circular_rlv.setVisibility(View.GONE);
                            Toast.makeText(activity, response.toString(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        progress_circular_rlv.setVisibility(View.GONE);
                        e.printStackTrace();

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d(TAG, "VDDError: " + error.getMessage());
                    progress_circular_rlv.setVisibility(View.GONE);
                }

            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/json");
                    return headers;
                }
            };
            req.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppController.getInstance().addToRequestQueue(req, tag_remittancecountry);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the typed IFSC code for India and, when success is "true", stores the bank name and
     * IFSC code that the proceed request posts as bank_details name and bank_code. It also shows
     * the branch address.
     */
    private void reqRemittanceIFSC(String ifsc_code) {

        try {
            // Post params to be sent to the server
            final JSONObject jsobj = new JSONObject();
            jsobj.put("custom_token", "" + ConfigApp.getValue(activity, ConfigApp.Custom_token));
            // The country code is fixed to "IND", matching the screen's use of the IFSC lookup
            // only for India.
            jsobj.put("country_code", "IND");
            jsobj.put("bank_code", ifsc_code);

            System.out.println("Get reqRemittanceIFSC " + jsobj.toString());

            JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, ConfigApp.URL_REMITIFSCcode, jsobj, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    try {
                        System.out.println("reqRemittanceIFSC response 1 : " + response.toString());
                        // If success is not "true" the previous bank details are kept and nothing
                        // is shown.
                        if (response.getString("success").equalsIgnoreCase("true")) {

                            JSONObject dataobj = new JSONObject(response.getString("data"));
                             Bankname_srt = dataobj.getString("bank");
                            String address_srt= dataobj.getString("address");
                            // These locals shadow the recipient city field, so a lookup does not
                            // change the recipient's city.
                            String city_str= dataobj.getString("city");
                            String branch_str= dataobj.getString("branch");
                            ifsc_str= dataobj.getString("ifsc");


                            ifscbankdetails.setText(Bankname_srt+"\nIFSC code : "+ifsc_str+"\n"+address_srt+"\n"+city_str+","+branch_str);

                            verifybankbutton_tv.setBackgroundResource(R.color.colorLight1Green);
                            System.out.println("reqRemittanceIFSC response 2 : " + dataobj.getString("district"));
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
            AppController.getInstance().addToRequestQueue(req, tag_remittancecountry);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the user's saved recipients with the remittance token. It keeps those whose country
     * matches the currently selected receiving country and attaches them to the bottom sheet's
     * favourites list.
     */
    private void reqRemittancefav() {

        try {
            // Post params to be sent to the server
            final JSONObject jsobj = new JSONObject();
            jsobj.put("token", "" + ConfigApp.getValue(activity, ConfigApp.RemittanceToken));

            System.out.println("Get reqRemittancefav " + jsobj.toString());



            JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, ConfigApp.URL_REMITFAVERT, jsobj, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    // The list is reset before the status check, so a failed response leaves no
                    // favourites from an earlier opening of the sheet.
                    favoriteListBeanArrayList = new ArrayList<>();
                    System.out.println("reqRemittancefav response " + response.toString());
                    try {
                        if (response.getString("status").equalsIgnoreCase("success")) {
                            System.out.println("vendorProductListReq response " +response.toString());


                            JSONArray hjarrayjobjs = new JSONArray(response.getString("data"));
                            System.out.println("vendorProductListReq response 1 "+response.getString("data"));
                            for (int i = 0; i < hjarrayjobjs.length(); i++) {
                                FavoritelistBean favoriteBean = new FavoritelistBean();
                                JSONObject hjobjs = hjarrayjobjs.getJSONObject(i);
                                System.out.println("vendorProductListReq response 2 "+hjobjs);

                                favoriteBean.setRemit_receiver_id(hjobjs.getString("remit_receiver_id"));
                                favoriteBean.setUser_id(hjobjs.getString("user_id"));
                                favoriteBean.setDelivery_method(hjobjs.getString("delivery_method"));

                                favoriteBean.setFirst_name(hjobjs.getString("first_name"));
                                favoriteBean.setLast_name(hjobjs.getString("last_name"));
                                favoriteBean.setMobile_no(hjobjs.getString("mobile_no"));
                                favoriteBean.setAddress_1(hjobjs.getString("address_1"));
                                favoriteBean.setAddress_2(hjobjs.getString("address_2"));
                                favoriteBean.setCity(hjobjs.getString("city"));
                                favoriteBean.setState(hjobjs.getString("state"));
                                favoriteBean.setCountry(hjobjs.getString("country"));
                                favoriteBean.setZipcode(hjobjs.getString("zipcode"));
                                favoriteBean.setId_number(hjobjs.getString("id_number"));
                                favoriteBean.setId_type(hjobjs.getString("id_type"));
                                favoriteBean.setRelationship(hjobjs.getString("relationship"));
                                favoriteBean.setAccount_number(hjobjs.getString("account_number"));
                                favoriteBean.setAgent_id(hjobjs.getString("agent_id"));
                                favoriteBean.setName(hjobjs.getString("name"));
                                favoriteBean.setBranch(hjobjs.getString("branch"));
                                favoriteBean.setBank_code(hjobjs.getString("bank_code"));
                                favoriteBean.setLocation_id(hjobjs.getString("location_id"));
                                favoriteBean.setIs_active(hjobjs.getString("is_active"));
                                favoriteBean.setReferral_code(hjobjs.getString("referral_code"));
                                favoriteBean.setCreated_by(hjobjs.getString("created_by"));
                                favoriteBean.setCreated_at(hjobjs.getString("created_at"));
                                favoriteBean.setUpdated_by(hjobjs.getString("updated_by"));
                                favoriteBean.setUpdated_at(hjobjs.getString("updated_at"));
                                // The match uses Country_srt at the moment the response arrives.
                                // For example, with India selected, a favourite saved for "india"
                                // is kept and one for another country is skipped.
                                favcountry = hjobjs.getString("country");
                                // only favorites of the selected receiving country are listed
                                if ((Country_srt.toLowerCase()).equalsIgnoreCase(favcountry.toLowerCase())) {
                                    favoriteListBeanArrayList.add(favoriteBean);
                                }
                            }

                            // With no match the favourites list gets no adapter and stays empty.
                            // The user must switch to the new-recipient form.
                            if (!favoriteListBeanArrayList.isEmpty()) {
                                System.out.println("vendorProductListReq response 3 "+favoriteListBeanArrayList.size());
                                favoriteListRecyclerAdapter = new FavoriteListRecyclerAdapter(activity, favoriteListBeanArrayList);
                                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
                                favorite_rclv.setLayoutManager(linearLayoutManager);
                                favorite_rclv.setAdapter(favoriteListRecyclerAdapter);


                                System.out.println("vendorProductListReq response 3 "+favoriteListRecyclerAdapter);
                            }
                        } else{
                            Toast.makeText(getApplicationContext(),response.getString("message"),Toast.LENGTH_LONG).show();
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
            AppController.getInstance().addToRequestQueue(req, tag_remittancecountry);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the transfer. It shows a blocking progress dialog and posts one JSON body built from
     * the shared fields, with a beneficiary object that nests bank_details and a currency_details
     * object, then shows the success or failure dialog.
     */
    private void reqRemittanceproceedbutton() {
        progressDialog.setMessage("Processing..");
        progressDialog.setCancelable(false);
        progressDialog.show();
        try {
            // Post params to be sent to the server
            final JSONObject jsobj = new JSONObject();
            jsobj.put("custom_token", "" + ConfigApp.getValue(activity, ConfigApp.Custom_token));
            jsobj.put("purpose", "Family Support");
            jsobj.put("source_of_fund", "Salary");
            jsobj.put("terminal", "InApp");
            jsobj.put("created_from", "Android");
            // The delivery method is always sent as "account_deposit", whatever Banklistcode
            // holds.
            jsobj.put("delivery_method_id", "account_deposit");
            jsobj.put("merchant_code", exchange_ratetype);
            jsobj.put("payment_type", "Wallet");
            jsobj.put("referral_code", referral_code_str);

            // The recipient's mobile number comes from the user-details response unless a tapped
            // favourite replaced it.
            final JSONObject jsobj_beneficiary = new JSONObject();
            jsobj_beneficiary.put("first_name", first_name_str);
            jsobj_beneficiary.put("last_name", last_name_str);
            jsobj_beneficiary.put("mobile_no", Mobilenumber_str);
            jsobj_beneficiary.put("address_1", address_1_str);
            jsobj_beneficiary.put("address_2", address_2_str);
            jsobj_beneficiary.put("city", city_str);
            jsobj_beneficiary.put("state", state_str);
            jsobj_beneficiary.put("country", Country_srt);
            jsobj_beneficiary.put("zipcode", zipcode_str);
            jsobj_beneficiary.put("id_number", id_number_str);
            jsobj_beneficiary.put("id_type", id_type_str);
            jsobj_beneficiary.put("relationship", relationship_str);

            // The bank values depend on the path taken. The IFSC lookup sets name and bank_code,
            // the branch picker sets agent, branch and location, and a favourite sets them all.
            final JSONObject jsobj_bank_details = new JSONObject();
            jsobj_bank_details.put("account_number", account_number_str);
            jsobj_bank_details.put("name", Bankname_srt);
            jsobj_bank_details.put("agent_id", Agent_srt);
            jsobj_bank_details.put("bank_code", ifsc_str);
            jsobj_bank_details.put("branch", Branch_srt);
            jsobj_bank_details.put("location_id", Location_id_str);
            jsobj_beneficiary.put("bank_details", jsobj_bank_details);

            final JSONObject jsobj_currency_details = new JSONObject();
            jsobj_currency_details.put("exchange_rate",rate_str);
            // The receive amount is sent as the displayed text, with the currency code appended
            // after the formatted number.
            jsobj_currency_details.put("receive_amount",receive_amount_tv.getText().toString());
            jsobj_currency_details.put("receive_country", Country_srt);
            jsobj_currency_details.put("receive_country_id", alpha_3_codestr);
            jsobj_currency_details.put("receive_currency", currency_codestr);
            // send_amount is the after-charge float from the last recalculation; total_amount
            // below is the raw typed text.
            jsobj_currency_details.put("send_amount", send_amount);
            jsobj_currency_details.put("send_country", send_country_str);
            jsobj_currency_details.put("send_currency", Sendcurrency_code);
            jsobj_currency_details.put("service_charge", service_rates_str);
            jsobj_currency_details.put("total_amount", totalammount_et.getText().toString());
            jsobj.put("currency_details", jsobj_currency_details);
            jsobj.put("beneficiary", jsobj_beneficiary);
            System.out.println("Get reqRemittanceproceed:1 " + jsobj.toString());

            System.out.println("Get reqRemittanceproceed:2 " + jsobj_beneficiary.toString());
            System.out.println("Get reqRemittanceproceed:3 " + jsobj_bank_details.toString());
            System.out.println("Get reqRemittanceproceed:4 " + jsobj_currency_details.toString());

            JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, ConfigApp.URL_REMITPROCEED, jsobj, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    try {

                        System.out.println("req Remittanceproceed response 1 : " + response.toString());
                        if (response.getString("status").equalsIgnoreCase("success")) {
                            progressDialog.dismiss();
                            successdilogbox();
                            JSONObject dataobj = new JSONObject(response.getString("data"));
                            System.out.println("reqRemittanceLogin response 2 : " + dataobj.getString("token"));
                        } else {
                            // showCustomDialog must run before setting the message, because it is
                            // the call that assigns dialog_msgtv.
                            progressDialog.dismiss();
                            showCustomDialog();
                            String message_str=response.getString("message");
                            dialog_msgtv.setText(" "+message_str);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressDialog.dismiss();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d(TAG, "VDDError: " + error.getMessage());
                    // On a network error the failure dialog shows whatever text its layout holds,
                    // because no message is set.
                    showCustomDialog();
                    progressDialog.dismiss();
                }

            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/json");
                    return headers;
                }
            };
            AppController.getInstance().addToRequestQueue(req, tag_remittancecountry);
        } catch (JSONException e) {
            e.printStackTrace();
            progressDialog.dismiss();
        }
    }

    /**
     * Fetches the logged-in user's profile. It stores the user's mobile number and the sending
     * country's name and currency code, which the proceed request uses for the beneficiary mobile
     * and send_country and send_currency.
     */
    private void getuserdetails() {

        try {
            // Post params to be sent to the server
            final JSONObject jsobj = new JSONObject();
            jsobj.put("custom_token", "" + ConfigApp.getValue(activity, ConfigApp.Custom_token));

            System.out.println("Get reqRemittancegetuserdetails " + jsobj.toString());

            JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, ConfigApp.URL_REMITgetuserdetails, jsobj, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    try {
                        System.out.println("reqRemittancegetuserdetails response 1 : " + response.toString());
                        if (!response.isNull("success")) {
                            // A "success" other than "true" changes nothing. Only a missing or
                            // null success field shows the raw response.
                            if (response.getString("success").equalsIgnoreCase("true")) {

                                JSONObject dataobj = new JSONObject(response.getString("data"));
                                JSONObject userobj = new JSONObject(dataobj.getString("user"));
                                JSONObject countryobj = new JSONObject(userobj.getString("country"));
                                Mobilenumber_str=userobj.getString("mobile_no");
                                send_country_str=countryobj.getString("name");
                                Sendcurrency_code=countryobj.getString("currency_code");

                                // The addresses are only read and logged, and they change no
                                // field.
                                jsonArray = new JSONArray(userobj.getString("addresses"));
                                for (int i = 0; i < jsonArray.length(); i++) {

                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject = jsonArray.getJSONObject(i);
                                    System.out.println("reqRemittancegetuserdetailsMobilenumber_str 2 : " + jsonObject.getString("city"));
                                }
                                System.out.println("reqRemittancegetuserdetailsMobilenumber_str 1 : " +Sendcurrency_code);
                                System.out.println("reqRemittancegetuserdetailsMobilenumber_str 2 : " + Mobilenumber_str);
                            }
                        } else {
                            Toast.makeText(activity, response.toString(), Toast.LENGTH_SHORT).show();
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
            req.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppController.getInstance().addToRequestQueue(req, tag_remittancecountry);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the watcher for the send-amount field that recalculates the converted amount as the
     * user types. It uses the service charge and rate held from the last country selection.
     */
    private TextWatcher textWatcher() {
        TextWatcher txtwatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: typing "100" with a charge of "5" and a rate of "60" gives 100 - 5 = 95
                // to convert and shows "5700.00" plus the currency code. Typing "40" only sets the
                // minimum-amount error and leaves the previous figures.
                if (!totalammount_et.getText().toString().equals("")) {
                    // the minimum amount that can be sent is 50
                    if (Integer.parseInt(totalammount_et.getText().toString()) > 49) {
                        receive_amount_tv.setText(totalammount_et.getText().toString());

                        receive_amount_tv.setText(totalammount_et.getText().toString());

                        // The amount is parsed as an int for the minimum check but as a float
                        // here.
                        float send_amount_in = Float.parseFloat(totalammount_et.getText().toString());
                        float send_charge_amount = Float.parseFloat(String.valueOf(service_rates_str));
                        send_amount = send_amount_in - send_charge_amount;
                        intrest_tv.setText(send_amount + currency_codestr + " " + "Amount we'll Convert");
                        float send_amount_str = Float.parseFloat(String.valueOf(send_amount));
                        float rate_str_val = Float.parseFloat(String.valueOf(rate_str));
                        receive_amountdouble = send_amount_str * rate_str_val;
                        // This final text replaces the raw amount set twice above. No space
                        // separates the number from the currency code, unlike in the
                        // country-selection path.
                        receive_amount_tv.setText(String.format("%.2f", Double.parseDouble(String.valueOf(receive_amountdouble))) + "" + currency_codestr);

                    } else {
                        totalammount_et.setError("Minimum Amount 50 SGD");
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        return txtwatcher;
    }

    /**
     * Shows the failure dialog and assigns dialog_msgtv, which the caller fills with the server
     * message once this returns.
     */
    private void showCustomDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(true);

        View layout_alert = activity.getLayoutInflater().inflate(R.layout.dialog_remittance_failedresponssu, null);
        builder.setView(layout_alert);
        Button dialog_approvebtn = layout_alert.findViewById(R.id.dialog_approvebtn);
        // dialog_msgtv points into this newest failure dialog, so a caller can set its message
        // only after calling this method.
        dialog_msgtv = layout_alert.findViewById(R.id.dialog_msgtv);
        alertDialog = builder.create();
        alertDialog.show();

        dialog_approvebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                alertDialog.dismiss();
            }
        });
    }

    /**
     * Shows the success dialog after a transfer. Its button only closes the dialog and leaves the
     * entered values in place for another send.
     */
    private void successdilogbox() {

        androidx.appcompat.app.AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(true);
        View layout_alert = activity.getLayoutInflater().inflate(R.layout.dialog_responssuccesslayout, null);
        builder.setView(layout_alert);


        Button dialog_approvebtn = layout_alert.findViewById(R.id.dialog_approvebtn);

        // Replacing alertDialog here means the button's dismiss targets this dialog and not any
        // earlier one.
        alertDialog = builder.create();
        alertDialog.show();

        dialog_approvebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                alertDialog.dismiss();
            }
        });


    }
}

/*
 * Runs a mobile top-up screen as four steps in one layout: pick a country, then a provider, then a
 * product, then enter the number to recharge. Each tap stores the choice in a field and starts the
 * next Volley request, so the provider request needs countryISOStr from the country tap, and the
 * final report needs amountStr from the product tap. The boolean step flags record which panel is
 * showing, and onBackPressed reads them to move back one step. The recharge call chains three
 * requests: send the top-up, check its status, then report the transaction number, after which the
 * screen restarts.
 */
package com.cylanor.ipacposapp.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.cylanor.ipacposapp.R;
import com.cylanor.ipacposapp.adapter.EasyTopupCountryRecylcAdapter;
import com.cylanor.ipacposapp.adapter.EasyTopupProductsDetailsRecyclerAdapter;
import com.cylanor.ipacposapp.adapter.EasyTopupProviderRecyclerAdapter;
import com.cylanor.ipacposapp.beanclass.EasyTopupCountryBean;
import com.cylanor.ipacposapp.beanclass.EasyTopupProductDetailsBean;
import com.cylanor.ipacposapp.beanclass.EasyTopupProviderBean;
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
 * Switches between steps by changing the visibility of panels in one layout. The step flags must
 * change together with those panels, or the back button will show the wrong panel.
 */
public class EasyTopupActivity extends AppCompatActivity{
    private EditText recharge_mobilenoedt;
    /**
     * The four step panels plus the progress overlay. The click handlers and onBackPressed make
     * one of the first four panels visible and hide the other three. progressbar_lv is shown when
     * a request starts and hidden in every response, error and JSON-exception path.
     */
    private LinearLayout country_lv,provider_lv,productdetails_lv,progressbar_lv,sendtopup_lv;
    /**
     * Summary strips for choices already made. Each strip is shown when its step is completed and
     * hidden again when the user goes back past that step.
     */
    private LinearLayout country_chsnlv,provider_chsnlv,products_chsnlv;
    private RecyclerView country_reclv,provider_reclv,productdetails_reclv;
    private EasyTopupCountryRecylcAdapter easyTopupCountryRecylcAdapter;
    private EasyTopupProviderRecyclerAdapter easyTopupProviderRecyclerAdapter;
    private EasyTopupProductsDetailsRecyclerAdapter easyTopupProductsDetailsRecyclerAdapter;
    private Activity activity;
    private TextView recharge_tvbtn,country_tv,providerlb_tv,productdetails_tv;
    private TextView callingcode_tv,continuewith_tv,chosen_labeltv;
    private ImageView country_img,providerlb_img,productdetails_img;
    private String TAG = "EasyTopupActivity";
    /**
     * The data lists behind the three grids. Click handlers read the tapped bean by position from
     * these same lists, so the adapters are built on these instances. Each fetch clears its list
     * before the new items are added.
     */
    private ArrayList<EasyTopupCountryBean> easyTopupCountryBeanArrayList = new ArrayList<>();
    private ArrayList<EasyTopupProviderBean> topupProviderBeanArrayList = new ArrayList<>();
    private ArrayList<EasyTopupProductDetailsBean> easyTopupProductDetailsBeanArrayList = new ArrayList<>();


    /**
     * Selection state carried between steps. An empty prdID makes the recharge button refuse.
     * countryISOStr is used for the product query and sent as CircleCode. amountStr is set on the
     * product tap and posted only in the final report.
     */
    private String prdID = "",calling_code = "",countryISOStr = "",providerStr = "",amountStr="";
    private SearchView countrysearch_view;
    /**
     * Filled from the "easyTopup" field of a successful recharge response and passed on as the
     * order ID for the status check.
     */
    private String transactionNo = "";
    /**
     * Step flags. onBackPressed tests them in the order isCountry, isProvier, isProductDetail,
     * isRecharge, so when more than one is true the earliest wins. The click handlers clear the
     * earlier flags to prevent that.
     */
    private boolean isCountry = false,isProvier = false,isProductDetail = false,isRecharge = false;
    /**
     * Tags attached to requests on the app's shared queue. The recharge, status and report
     * requests all reuse tag_easytopuprecharge.
     */
    private String tag_countrylist = "tag_countrylist",tag_countrybyprovider = "tag_countrybyprovider";
    private String tag_providerbyproductdetail = "providerby_productdetail",tag_easytopuprecharge = "easytopup_recharge";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_easytopup);
        activity = this;
        country_lv = (LinearLayout) findViewById(R.id.country_lv);
        provider_lv = (LinearLayout) findViewById(R.id.provider_lv);
        productdetails_lv = (LinearLayout) findViewById(R.id.productdetails_lv);
        progressbar_lv = (LinearLayout) findViewById(R.id.progressbar_lv);
        sendtopup_lv = (LinearLayout) findViewById(R.id.sendtopup_lv);

        country_reclv = (RecyclerView) findViewById(R.id.country_reclv);
        provider_reclv = (RecyclerView) findViewById(R.id.provider_reclv);
        productdetails_reclv = (RecyclerView) findViewById(R.id.productdetails_reclv);

        countrysearch_view = (SearchView) findViewById(R.id.countrysearch_view);
        recharge_tvbtn = (TextView) findViewById(R.id.recharge_tvbtn);
        callingcode_tv = (TextView) findViewById(R.id.callingcode_tv);

        recharge_mobilenoedt = (EditText) findViewById(R.id.recharge_mobilenoedt);

        country_chsnlv = (LinearLayout) findViewById(R.id.country_chsnlv);
        provider_chsnlv = (LinearLayout) findViewById(R.id.provider_chsnlv);
        products_chsnlv = (LinearLayout) findViewById(R.id.products_chsnlv);

        country_tv = (TextView) findViewById(R.id.country_tv);
        providerlb_tv = (TextView) findViewById(R.id.providerlb_tv);
        productdetails_tv = (TextView) findViewById(R.id.productdetails_tv);
        productdetails_tv = (TextView) findViewById(R.id.productdetails_tv);
        continuewith_tv = (TextView) findViewById(R.id.continuewith_tv);
        chosen_labeltv = (TextView) findViewById(R.id.chosen_labeltv);

        country_img = (ImageView) findViewById(R.id.country_img);
        providerlb_img = (ImageView) findViewById(R.id.providerlb_img);
        productdetails_img = (ImageView) findViewById(R.id.productdetails_img);


        // Starting state: only the country panel is visible and all summary strips and labels are
        // hidden.
        progressbar_lv.setVisibility(View.GONE);
        country_lv.setVisibility(View.VISIBLE);
        provider_lv.setVisibility(View.GONE);
        productdetails_lv.setVisibility(View.GONE);
        sendtopup_lv.setVisibility(View.GONE);

        continuewith_tv.setVisibility(View.GONE);
        chosen_labeltv.setVisibility(View.GONE);

        country_chsnlv.setVisibility(View.GONE);
        provider_chsnlv.setVisibility(View.GONE);
        products_chsnlv.setVisibility(View.GONE);
        // Without a connection a toast is shown and isCountry stays false. A back press then falls
        // through to the final else in onBackPressed, which also leaves the screen.
        if (ConfigApp.isNetworkAvailable(activity)){
            isCountry = true;
            reqEasyTopupCountry();
        } else {
            Toast.makeText(activity, "No Internet Connection",Toast.LENGTH_SHORT).show();
        }
        countrysearch_view.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's own handling. Filtering
                // happens only as the text changes.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // The adapter exists only once the country list has loaded
                if (easyTopupCountryRecylcAdapter != null) {
                    easyTopupCountryRecylcAdapter.filter(newText);
                }
                return false;
            }
        });

        /*Country Recyclerview */
        country_reclv.addOnItemTouchListener(new RecyclerItemClickListener(activity, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Log.e("@@@@@", "" + position);
                // If a tap arrives while the list is empty, for example before the load finishes
                // or after a failed load, the tap does nothing.
                if (!easyTopupCountryBeanArrayList.isEmpty()){
                    isCountry = false;
                    isProvier = true;
                    isProductDetail = false;
                    country_lv.setVisibility(View.GONE);
                    provider_lv.setVisibility(View.VISIBLE);
                    productdetails_lv.setVisibility(View.GONE);
                    sendtopup_lv.setVisibility(View.GONE);

                    country_chsnlv.setVisibility(View.VISIBLE);
                    continuewith_tv.setVisibility(View.VISIBLE);
                    chosen_labeltv.setVisibility(View.VISIBLE);

                    // Glide loads the flag URL into the summary image and shows ic_fin until the
                    // image arrives or if loading fails.
                    Glide.with(activity).load(easyTopupCountryBeanArrayList.get(position).getFlag()).placeholder(R.drawable.ic_fin).into(country_img);
                    country_tv.setText(easyTopupCountryBeanArrayList.get(position).getName());
                    // The calling code is only displayed beside the number field. It is not
                    // prepended to the number that is sent.
                    calling_code = easyTopupCountryBeanArrayList.get(position).getCallingCodes();
                    callingcode_tv.setText(calling_code);
                    countryISOStr = easyTopupCountryBeanArrayList.get(position).getIsoName();
                    reqCountryByProviders(countryISOStr);
                }

            }
        }));

        /*Provider (Topup Provider)Recyclerview*/
        provider_reclv.addOnItemTouchListener(new RecyclerItemClickListener(activity, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Log.e("@@@@@", "" + position);
                if (!topupProviderBeanArrayList.isEmpty()){
                    isProvier = false;
                    isCountry = false;
                    isProductDetail = true;
                    country_lv.setVisibility(View.GONE);
                    provider_lv.setVisibility(View.GONE);
                    productdetails_lv.setVisibility(View.VISIBLE);
                    sendtopup_lv.setVisibility(View.GONE);

                    provider_chsnlv.setVisibility(View.VISIBLE);
                    Glide.with(activity).load(topupProviderBeanArrayList.get(position).getImage()).placeholder(R.drawable.ic_fin).into(providerlb_img);
                    providerlb_tv.setText(topupProviderBeanArrayList.get(position).getProvider());
                    // The provider's display name is also the value that identifies it in the
                    // product query. OperatorId in the bean is not used here.
                    providerStr = topupProviderBeanArrayList.get(position).getProvider();
                    reqProviderByProductDetails(countryISOStr,providerStr);
                }

            }
        }));

        /*Products Details Recyclerview*/
        productdetails_reclv.addOnItemTouchListener(new RecyclerItemClickListener(activity, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Log.e("@@@@@", "" + position);
                if (!easyTopupProductDetailsBeanArrayList.isEmpty()){
                    isProductDetail = false;
                    isCountry = false;
                    isProvier = false;
                    // Setting isRecharge here means the back button returns to the product grid
                    // from the send panel.
                    isRecharge = true;
                    country_lv.setVisibility(View.GONE);
                    provider_lv.setVisibility(View.GONE);
                    productdetails_lv.setVisibility(View.GONE);
                    sendtopup_lv.setVisibility(View.VISIBLE);
                    products_chsnlv.setVisibility(View.VISIBLE);
                    Glide.with(activity).load(easyTopupProductDetailsBeanArrayList.get(position).getImage()).placeholder(R.drawable.ic_fin).into(productdetails_img);
                    productdetails_tv.setText(easyTopupProductDetailsBeanArrayList.get(position).getProduct());
                    prdID = easyTopupProductDetailsBeanArrayList.get(position).getProductId();
                    String amt = easyTopupProductDetailsBeanArrayList.get(position).getAmount();
                    // Drops every character that is not an ASCII letter, digit or decimal point,
                    // so "10.50" stays "10.50" and "$5" becomes "5". The result is kept in
                    // amountStr and is later posted as "amount".
                    String newamt = amt.replaceAll("[^a-zA-Z0-9.]", "");
                    amountStr = newamt;
                    System.out.println("Get all amt : " + amountStr);
                }

            }
        }));

        /*Recharge Button*/
        recharge_tvbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isRecharge = true;
                if (!TextUtils.isEmpty(prdID)){
                    if (!TextUtils.isEmpty(recharge_mobilenoedt.getText().toString()) && recharge_mobilenoedt.getText().toString().length() > 5){
                        mymaMobileNoDialog();
                    } else {
                        Toast.makeText(activity, "Enter valid Mobile Number for recharge",Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(activity, "Product ID is empty this package",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Loads the country list with a GET to the base URL plus "Countries". On SUCCESS it parses
     * GetCountrieslist into beans and builds a fresh 4-column grid adapter. The search listener
     * filters through that adapter.
     */
    private void reqEasyTopupCountry(){
        // The list is cleared before loading so a second call does not append duplicates.
        easyTopupCountryBeanArrayList.clear();
        progressbar_lv.setVisibility(View.VISIBLE);
        JsonObjectRequest strReq = new JsonObjectRequest(Request.Method.GET,ConfigApp.URL_EASYTOPUP_BASEURL + "Countries", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    progressbar_lv.setVisibility(View.GONE);
                    System.out.println("reqEasyTopupCountry res 1 : " + response.toString());
                    // If status is missing or null, nothing is shown. The progress overlay has
                    // already been hidden above.
                    if (!response.isNull("status")) {
                        if (response.getString("status").equalsIgnoreCase("SUCCESS")) {
                            if (!response.isNull("GetCountrieslist")) {
                            // getString turns the array value into JSON text, which is parsed back
                            // into a JSONArray. The same happens below for each element through
                            // toString.
                            JSONArray jsonArray = new JSONArray(response.getString("GetCountrieslist"));
                            for (int i = 0;i < jsonArray.length();i ++){
                                JSONObject myobj = new JSONObject(jsonArray.get(i).toString());
                                // A missing key makes getString throw. The catch then hides the
                                // overlay, but the adapter step is skipped, so the beans added
                                // before the failure stay in the list without being displayed.
                                EasyTopupCountryBean beans = new EasyTopupCountryBean(
                                        myobj.getString("callingCodes"),
                                        myobj.getString("currencyCode"),
                                        myobj.getString("currencyName"),
                                        myobj.getString("currencySymbol"),
                                        myobj.getString("flag"),
                                        myobj.getString("isoName"),
                                        myobj.getString("name"));
                                easyTopupCountryBeanArrayList.add(beans);
                            }
                            }

                            if (!easyTopupCountryBeanArrayList.isEmpty()){
                                country_reclv.setVisibility(View.VISIBLE);
                                country_reclv.setLayoutManager(new GridLayoutManager(activity,4));
                                // A new adapter is created on each successful load. The search
                                // listener checks this field for null because it stays null until
                                // this point.
                                easyTopupCountryRecylcAdapter = new EasyTopupCountryRecylcAdapter(activity,easyTopupCountryBeanArrayList);
                                country_reclv.setAdapter(easyTopupCountryRecylcAdapter);
                            } else {
                                country_reclv.setVisibility(View.GONE);
                            }
                        } else {
                            // For a non-SUCCESS status, the server's "message" is shown. A missing
                            // message throws and ends in the catch below.
                            Toast.makeText(activity, response.getString("message"),Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressbar_lv.setVisibility(View.GONE);
                }
            }}, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP error, the error is logged and the overlay hidden. The list
                // stays empty, so country taps do nothing.
                System.out.println("getresidentListReq error : " + error.toString());
                VolleyLog.d(TAG, "getresidentListReq: " + error.getMessage());
                progressbar_lv.setVisibility(View.GONE);
                Toast.makeText(activity, "Could not load countries",Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=UTF-8");
                return headers;
            }
        };
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_countrylist);
    }

    /**
     * POSTs {"countryIso": iso} to ProviderByCountry. On SUCCESS it fills the provider list from
     * ProviderListDetails and shows it in a 4-column grid. An empty result hides the grid and
     * shows "No Provider Found!" while staying on the provider panel.
     */
    private void reqCountryByProviders(final String  countryISO){
        progressbar_lv.setVisibility(View.VISIBLE);
        // Cleared before the request, so providers of a previously chosen country cannot be tapped
        // while the new list loads.
        topupProviderBeanArrayList.clear();
        try {
            final JSONObject jsonbody = new JSONObject();
            jsonbody.put("countryIso",countryISO);

            System.out.println("reqCountryByProviders request : " + jsonbody.toString());

            JsonObjectRequest strReq = new JsonObjectRequest(Request.Method.POST,ConfigApp.URL_EASYTOPUP_BASEURL + "ProviderByCountry",jsonbody, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        progressbar_lv.setVisibility(View.GONE);
                        System.out.println("reqCountryByProviders response 1 : " + response.toString());
                        if (!response.isNull("status")){
                            if (response.getString("status").equalsIgnoreCase("SUCCESS")){
                                // ProviderListDetails is read as a string and re-parsed. If it is
                                // absent, a JSONException goes to the catch and the list stays
                                // empty.
                                JSONArray jsonArray = new JSONArray(response.getString("ProviderListDetails"));

                                if (jsonArray.length() > 0){
                                    for (int i = 0;i < jsonArray.length();i++){
                                        JSONObject json = jsonArray.getJSONObject(i);
                                        EasyTopupProviderBean bean = new EasyTopupProviderBean(json.getString("Country"),
                                                json.getString("Image"),
                                                json.getString("OperatorId"),
                                                json.getString("Provider"),
                                                json.getString("ProviderType"));
                                        topupProviderBeanArrayList.add(bean);
                                    }
                                }else {
                                    topupProviderBeanArrayList.clear();
                                }
                                if (!topupProviderBeanArrayList.isEmpty()){
                                    provider_reclv.setVisibility(View.VISIBLE);
                                    easyTopupProviderRecyclerAdapter = new EasyTopupProviderRecyclerAdapter(activity,topupProviderBeanArrayList);
                                    provider_reclv.setLayoutManager(new GridLayoutManager(activity,4));
                                    provider_reclv.setAdapter(easyTopupProviderRecyclerAdapter);
                                    // The adapter is new and already attached, so this notify only
                                    // repeats what setAdapter triggers.
                                    easyTopupProviderRecyclerAdapter.notifyDataSetChanged();
                                } else {
                                    provider_reclv.setVisibility(View.GONE);
                                    Toast.makeText(activity, "No Provider Found!",Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(activity, response.getString("message"),Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressbar_lv.setVisibility(View.GONE);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d(TAG, "EasyError: " + error.getMessage());
                    progressbar_lv.setVisibility(View.GONE);
                    Toast.makeText(activity, "Could not load providers",Toast.LENGTH_SHORT).show();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> header = new HashMap<>();
                    header.put("Content-Type","application/json");
                    return header;
                }
            };
            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(strReq, tag_countrybyprovider);
        } catch (JSONException e) {
            e.printStackTrace();
            progressbar_lv.setVisibility(View.GONE);
        }
    }

    /**
     * POSTs {"countryIso", "Provider"} to ProductByProvider, with a capital P on the provider key.
     * On SUCCESS it fills the product list from ProductListDetails into a 2-column grid. An empty
     * result shows "No Products Found!".
     */
    private void reqProviderByProductDetails(final String  countryISOs,String providerso){
        progressbar_lv.setVisibility(View.VISIBLE);
        easyTopupProductDetailsBeanArrayList.clear();
        try {
            final JSONObject jsonbody = new JSONObject();
            jsonbody.put("countryIso",countryISOs);
            jsonbody.put("Provider",providerso);

            System.out.println("reqProviderByProductDetails request : " + jsonbody.toString());

            JsonObjectRequest strReq = new JsonObjectRequest(Request.Method.POST,ConfigApp.URL_EASYTOPUP_BASEURL + "ProductByProvider",jsonbody, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        progressbar_lv.setVisibility(View.GONE);
                        System.out.println("reqProviderByProductDetails response 1 : " + response.toString());
                        if (!response.isNull("status")){
                            if (response.getString("status").equalsIgnoreCase("SUCCESS")){
                                JSONArray jsonArray = new JSONArray(response.getString("ProductListDetails"));

                                if (jsonArray.length() > 0){
                                    for (int i = 0;i < jsonArray.length();i++){
                                        JSONObject json = jsonArray.getJSONObject(i);
                                        // Each of the nine fields must be present. One missing key
                                        // ends parsing for the whole response in the catch, with
                                        // the grid left unset.
                                        EasyTopupProductDetailsBean beans = new EasyTopupProductDetailsBean(
                                                json.getString("Amount"),
                                                json.getString("ConvertAmount"),
                                                json.getString("Country"),
                                                json.getString("Description"),
                                                json.getString("Image"),
                                                json.getString("Product"),
                                                json.getString("ProductId"),
                                                json.getString("Provider"),
                                                json.getString("Type")
                                        );
                                        easyTopupProductDetailsBeanArrayList.add(beans);
                                    }
                                }else {
                                    easyTopupProductDetailsBeanArrayList.clear();
                                }
                                if (!easyTopupProductDetailsBeanArrayList.isEmpty()){
                                    productdetails_reclv.setVisibility(View.VISIBLE);
                                    easyTopupProductsDetailsRecyclerAdapter = new EasyTopupProductsDetailsRecyclerAdapter(activity,easyTopupProductDetailsBeanArrayList);
                                    productdetails_reclv.setLayoutManager(new GridLayoutManager(activity,2));
                                    productdetails_reclv.setAdapter(easyTopupProductsDetailsRecyclerAdapter);
                                    easyTopupProductsDetailsRecyclerAdapter.notifyDataSetChanged();
                                } else {
                                    productdetails_reclv.setVisibility(View.GONE);
                                    Toast.makeText(activity, "No Products Found!",Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(activity, response.getString("message"),Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressbar_lv.setVisibility(View.GONE);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d(TAG, "EasyError: " + error.getMessage());
                    progressbar_lv.setVisibility(View.GONE);
                    Toast.makeText(activity, "Could not load products",Toast.LENGTH_SHORT).show();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> header = new HashMap<>();
                    header.put("Content-Type","application/json");
                    return header;
                }
            };
            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(strReq, tag_providerbyproductdetail);
        } catch (JSONException e) {
            e.printStackTrace();
            progressbar_lv.setVisibility(View.GONE);
        }
    }

    /**
     * POSTs the recharge: product ID, quantity fixed at "1", the recharge number, CircleCode (the
     * country ISO at the one call site), payment method "Cash", the stored mid, and the number
     * from the dialog. Success starts the status check.
     */
    private void reqSendEasyTopupRecharge(final String  productId,final String mobileNO,final String cirlCode,final String mymamobileno){
        progressbar_lv.setVisibility(View.VISIBLE);
        try {
            final JSONObject jsonbody = new JSONObject();
            jsonbody.put("productID",productId);
            jsonbody.put("quantity","1");
            jsonbody.put("MobileNo",mobileNO);
            jsonbody.put("CircleCode",cirlCode);
            jsonbody.put("PaymentMethod","Cash");
            jsonbody.put("mid", ConfigApp.getValue(activity,ConfigApp.MID));
            jsonbody.put("mobile_no",mymamobileno);

            System.out.println("reqSendEasyTopupRecharge request : " + jsonbody.toString());

            JsonObjectRequest strReq = new JsonObjectRequest(Request.Method.POST,ConfigApp.URL_EASYTOPUP_BASEURL + "SendEasyTopUpMerchant",jsonbody, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        progressbar_lv.setVisibility(View.GONE);
                        System.out.println("reqSendEasyTopupRecharge response 1 : " + response.toString());
                        // This endpoint reports success through ErrorCode, not status. Only the
                        // exact text "00000", ignoring case, counts. A missing ErrorCode shows
                        // nothing.
                        if (!response.isNull("ErrorCode")){
                            if (response.getString("ErrorCode").equalsIgnoreCase("00000")){
                               // The order ID for the status check comes from the "easyTopup"
                               // field. A missing field throws, and the status check is then not
                               // started.
                               transactionNo = response.getString("easyTopup");
                                checkRechargeStatusToServer(mymamobileno,transactionNo);

                                // Clears the choices so the recharge button refuses until a new
                                // product is picked. amountStr is kept because the later report
                                // still posts it, and the typed recharge number is not cleared.
                                prdID = "";
                                calling_code = "";
                                countryISOStr = "";
                                providerStr = "";
                            } else {
                                // A failed recharge shows the server's ErrorMessage and keeps
                                // every selection, so the user can press recharge again.
                                Toast.makeText(activity, "Recharge Status:> " + response.getString("ErrorMessage"),Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressbar_lv.setVisibility(View.GONE);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d(TAG, "EasyError: " + error.getMessage());
                    progressbar_lv.setVisibility(View.GONE);
                    Toast.makeText(activity, "Recharge failed, try again",Toast.LENGTH_SHORT).show();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> header = new HashMap<>();
                    header.put("Content-Type","application/json");
                    return header;
                }
            };
            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(strReq, tag_easytopuprecharge);
        } catch (JSONException e) {
            e.printStackTrace();
            progressbar_lv.setVisibility(View.GONE);
        }
    }

    /**
     * POSTs {"orderID"} to CheckStatus with a token header. For each entry in CheckStatusDetails
     * it shows a dialog that cannot be cancelled, giving the remarks and the response summary. Its
     * button sends the transaction report.
     */
    private void checkRechargeStatusToServer(final String mymaMob,final String ordID){
        progressbar_lv.setVisibility(View.VISIBLE);
        try {
            final JSONObject jsonbody = new JSONObject();
            jsonbody.put("orderID",ordID);
            System.out.println("checkRechargeStatusToServer request : " + jsonbody.toString());

            JsonObjectRequest strReq = new JsonObjectRequest(Request.Method.POST,ConfigApp.URL_EASYTOPUP_BASEURL + "CheckStatus",jsonbody, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        progressbar_lv.setVisibility(View.GONE);
                        System.out.println("checkRechargeStatusToServer response 1 : " + response.toString());
                        if (!response.isNull("status")){
                            if (response.getString("status").equalsIgnoreCase("SUCCESS")){
                                JSONArray jsonArray = new JSONArray(response.getString("CheckStatusDetails"));

                                // An empty detail array shows the server message, and the report
                                // step is not offered.
                                if (jsonArray.length() > 0){
                                    for (int i = 0;i < jsonArray.length();i++){
                                        JSONObject json = jsonArray.getJSONObject(i);
                                        // One dialog is shown per array entry. With two entries,
                                        // two dialogs stack, and each has its own button that
                                        // sends a report for the same order ID.
                                        new AlertDialog.Builder(activity)
                                        .setTitle("Txn No.: "+ordID + "\n"+"Txn Status:" + json.getString("remarks"))
                                        .setMessage("Txn summary: " + json.getString("ezResponse"))
                                        .setCancelable(false)
                                        .setPositiveButton("Update Server", new DialogInterface.OnClickListener() {
                                                // Any exception while starting the report is printed
                                                // and ignored, and the dialog is dismissed in both
                                                // cases.
                                                public void onClick(DialogInterface dialog, int whichButton) {
                                                    try {
                                                        reqSendTransactionNotoServer(mymaMob,ordID);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    dialog.dismiss();
                                                }}).setNegativeButton("", null).show();
                                    }
                                }else {
                                    Toast.makeText(activity, response.getString("message"),Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(activity, response.getString("message"),Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressbar_lv.setVisibility(View.GONE);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d(TAG, "EasyError: " + error.getMessage());
                    progressbar_lv.setVisibility(View.GONE);
                    Toast.makeText(activity, "Could not check the recharge status",Toast.LENGTH_SHORT).show();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/json; charset=UTF-8");
                    // ConfigApp.token is read when Volley builds the headers, not when the request
                    // object is created.
                    headers.put("token",ConfigApp.token);
                    return headers;
                }
            };
            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(strReq, tag_easytopuprecharge);
        } catch (JSONException e) {
            e.printStackTrace();
            progressbar_lv.setVisibility(View.GONE);
        }
    }

    /**
     * Reports the finished transaction to a separate URL: mid, the number from the dialog,
     * amountStr and the transaction number. It runs only from the status dialog's button.
     */
    private void reqSendTransactionNotoServer(final String mobileNO,final String trnsnumb){
        progressbar_lv.setVisibility(View.VISIBLE);
        try {
            final JSONObject jsonbody = new JSONObject();
            jsonbody.put("mid", ConfigApp.getValue(activity,ConfigApp.MID));
            jsonbody.put("mobile_no", mobileNO);
            // amountStr still holds the cleaned amount from the product tap, because the recharge
            // success path left it in place.
            jsonbody.put("amount", amountStr);
            jsonbody.put("transaction_no",trnsnumb);

            System.out.println("reqSendTransactionNotoServer request : " + jsonbody.toString());
            JsonObjectRequest strReq = new JsonObjectRequest(Request.Method.POST,ConfigApp.URL_EASYTOPUP_TransNoURL, jsonbody, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        progressbar_lv.setVisibility(View.GONE);
                        System.out.println("reqSendTransactionNotoServer response 1 : " + response.toString());
                        if (!response.isNull("status")){
                            // On SUCCESS it shows the message, clears amountStr, and restarts the
                            // screen by finishing and launching the same intent. The new instance
                            // starts again at the country step with empty lists.
                            if (response.getString("status").equalsIgnoreCase("SUCCESS")) {
                                Toast.makeText(activity, response.getString("message"),Toast.LENGTH_SHORT).show();
                                amountStr = "";
                                finish();
                                startActivity(getIntent());
                            } else {
                                // A non-SUCCESS report shows the server message and does not
                                // restart. The status dialog has already been dismissed.
                                Toast.makeText(activity, response.getString("message"),Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressbar_lv.setVisibility(View.GONE);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d(TAG, "EasyError: " + error.getMessage());
                    progressbar_lv.setVisibility(View.GONE);
                    Toast.makeText(activity, "Could not update the server",Toast.LENGTH_SHORT).show();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/json; charset=UTF-8");
                    headers.put("token",ConfigApp.token);
                    return headers;
                }
            };
            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(strReq, tag_easytopuprecharge);
        } catch (JSONException e) {
            e.printStackTrace();
            progressbar_lv.setVisibility(View.GONE);
        }
    }

    /*Backpress*/
    @Override
    public void onBackPressed() {

        // On the country step the flag is cleared and the default back action closes the activity.
        if (isCountry){
            isCountry = false;
            super.onBackPressed();
        } else if (isProvier){
            isProvier = false;
            isCountry = true;
            country_lv.setVisibility(View.VISIBLE);
            provider_lv.setVisibility(View.GONE);
            productdetails_lv.setVisibility(View.GONE);
            sendtopup_lv.setVisibility(View.GONE);

            country_chsnlv.setVisibility(View.GONE);
            provider_chsnlv.setVisibility(View.GONE);
            products_chsnlv.setVisibility(View.GONE);

            continuewith_tv.setVisibility(View.GONE);
            chosen_labeltv.setVisibility(View.GONE);


        } else if (isProductDetail){
            isProductDetail = false;
            isProvier = true;
            country_lv.setVisibility(View.GONE);
            provider_lv.setVisibility(View.VISIBLE);
            productdetails_lv.setVisibility(View.GONE);
            sendtopup_lv.setVisibility(View.GONE);

            country_chsnlv.setVisibility(View.VISIBLE);

            provider_chsnlv.setVisibility(View.GONE);

        } else if (isRecharge){
            isRecharge = false;
            isProductDetail = true;
            country_lv.setVisibility(View.GONE);
            provider_lv.setVisibility(View.GONE);
            productdetails_lv.setVisibility(View.VISIBLE);
            sendtopup_lv.setVisibility(View.GONE);

            products_chsnlv.setVisibility(View.GONE);
            provider_chsnlv.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    /*MyMA Mobile No Dialog*/
    private void mymaMobileNoDialog(){
        /*-------------------LOGIN Alert Dialog---------------------*/
        AlertDialog.Builder alertBuilders = new AlertDialog.Builder(activity);
        // Tapping outside cancels this dialog. The close icon also dismisses it. Proceed dismisses
        // it when it sends, so the same send cannot be tapped twice.
        alertBuilders.setCancelable(true);

        // Reuses the popup_login layout and relabels its title, hint and button for entering the
        // registered mobile number.
        LayoutInflater inflaters = activity.getLayoutInflater();
        View dialogLayoutLogin = inflaters.inflate(R.layout.popup_login, null);
        alertBuilders.setView(dialogLayoutLogin);

        TextView loginButton = (TextView) dialogLayoutLogin.findViewById(R.id.remtinc_loginbtn);
        TextView titleTv = (TextView) dialogLayoutLogin.findViewById(R.id.title_labeltv);
        final EditText remtinc_mobet = (EditText) dialogLayoutLogin.findViewById(R.id.remtinc_mobet);
        ImageView closeImg = (ImageView) dialogLayoutLogin.findViewById(R.id.loginclose_img);

        // The dialog is shown before the texts are set. The views are already inflated in it, so
        // the new text appears at once.
        final AlertDialog alertLogin = alertBuilders.create();
        alertLogin.show();

        titleTv.setText("Enter the MyMA Registered Mobile no");
        remtinc_mobet.setHint("MyMa Mobile No");
        loginButton.setText("Proceed");

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order: empty input, fewer than five characters, then the recharge
                // number again. A five-character entry such as "12345" passes here, although the
                // recharge number needs six or more.
                if (TextUtils.isEmpty(remtinc_mobet.getText().toString())) {
                    Toast.makeText(activity, "Enter MyMA Registered Mobile No", Toast.LENGTH_SHORT).show();
                } else if (remtinc_mobet.getText().toString().length() < 5) {
                    Toast.makeText(activity, "Enter Valid Mobile No", Toast.LENGTH_SHORT).show();
                } else if (!TextUtils.isEmpty(recharge_mobilenoedt.getText().toString()) && recharge_mobilenoedt.getText().toString().length() > 5) {
                    alertLogin.dismiss();
                    // Argument order: product ID, recharge number, country ISO as circle code,
                    // then the number entered in this dialog.
                    reqSendEasyTopupRecharge(prdID, recharge_mobilenoedt.getText().toString(), countryISOStr,remtinc_mobet.getText().toString());
                } else {
                    Toast.makeText(activity, "Enter valid recharge mobile no", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The close icon only dismisses the dialog. No request is sent and the selections stay as
        // they were.
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertLogin.dismiss();
            }
        });
    }
}

/*
 * Loads the current merchant's barber-shop products from the server and shows them in a two-column
 * grid, where a tap opens checkout for that item. onCreate binds the views and starts
 * getBarberShopData, which posts the stored merchant id to the barbershop URL through the shared
 * Volley queue. The response fills barberShopBeanArrayList, which both the adapter and the
 * item-click handler read by position. One progress dialog serves both the history icon and the
 * load. The request carries a tag so onDestroy can cancel it.
 */
package com.cylanor.ipacposapp.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cylanor.ipacposapp.R;
import com.cylanor.ipacposapp.adapter.BaraberShopAdapter;
import com.cylanor.ipacposapp.beanclass.BarberShopBean;
import com.cylanor.ipacposapp.utils.AppController;
import com.cylanor.ipacposapp.utils.ConfigApp;
import com.cylanor.ipacposapp.utils.RecyclerItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BarberShopActivity extends AppCompatActivity {

    private RecyclerView viewProductsRcv;
    private GridLayoutManager gridLM;
    private ProgressDialog progressDialog;
    private Activity activity;
    private final String TAG = BarberShopActivity.class.getSimpleName();
    private ImageView historyList;
    /**
     * The same tag queues the request and cancels it in onDestroy, so both uses must keep the same
     * value.
     */
    private String tag_barbershop = "barbershop";
    /**
     * The adapter is built on this list, and the click handler indexes it by adapter position, so
     * its order must match what the grid shows.
     */
    private ArrayList<BarberShopBean> barberShopBeanArrayList = new ArrayList<>();
    private BaraberShopAdapter baraberShopAdapter;
    private TextView nodataMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_barbershop);
        // Kept so the anonymous listeners below can use the screen as their Context.
        activity = BarberShopActivity.this;
        progressDialog = new ProgressDialog(activity);
        viewProductsRcv = (RecyclerView) findViewById(R.id.product_Rcv);
        historyList = (ImageView) findViewById(R.id.historyList);
        nodataMsg = (TextView) findViewById(R.id.noDataMsg);

        // The fetch is asynchronous, so the grid stays empty until the response callback runs.
        getBarberShopData();

        historyList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog is shown and dismissed within the same click, around the network
                // check and the start of the history screen.
                progressDialog.setMessage("Loading...");
                progressDialog.setCancelable(false);
                progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loadingstyle));
                progressDialog.show();

                if (ConfigApp.isNetworkAvailable(activity)){

                    Intent intent = new Intent(activity, BarberShopHistoryActivity.class);
                    startActivity(intent);
                    progressDialog.dismiss();
                }
                else {
                    progressDialog.dismiss();
                    Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    private void getBarberShopData () {

        // Without a network nothing is requested and only a toast appears, so the list keeps
        // whatever it held before.
        if (ConfigApp.isNetworkAvailable(activity)){

            try{
                // Clearing first stops a repeated load from appending duplicate products.
                barberShopBeanArrayList.clear();
                progressDialog.setMessage("Loading...");
                progressDialog.setCancelable(false);
                progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loadingstyle));
                progressDialog.show();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("merchant_id", ConfigApp.getValue(activity, ConfigApp.LOCALMID));
                JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                        ConfigApp.URL_BARBERSHOP, jsonObject, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            progressDialog.dismiss();
                            System.out.println("getBarberShopData res01 : "+response.toString());
                            // Any status other than "success", compared case-insensitively, leaves
                            // the screen as it was apart from the dismissed dialog; a missing
                            // "status" key throws and is caught below.
                            if(response.getString("status").equalsIgnoreCase("success")){
                                // The "data" field is read as a string and then parsed into an
                                // array.
                                JSONArray jsonarray = new JSONArray(response.getString("data"));

                                if(jsonarray.length()>0){
                                    for(int i=0; i<jsonarray.length(); i++){
                                        BarberShopBean barberShopBean = new BarberShopBean();
                                        JSONObject explrObject = jsonarray.getJSONObject(i);
                                        // These keys must match the server's field names exactly;
                                        // a missing key throws JSONException, which ends the loop
                                        // with the earlier items already in the list but no grid
                                        // set up.
                                        barberShopBean.setProductId(explrObject.getString("prouduct_id"));
                                        barberShopBean.setProductName(explrObject.getString("ProductName"));
                                        barberShopBean.setPrice(explrObject.getString("price"));
                                        barberShopBean.setGst(explrObject.getString("gst"));
                                        barberShopBean.setTotalPrice(explrObject.getString("total_price"));

                                        barberShopBeanArrayList.add(barberShopBean);
                                    }
                                }

                                // For example, an empty "data" array leaves the size at 0, so the
                                // else branch hides the grid and shows the server's message.
                                if(barberShopBeanArrayList.size()>0){
                                    nodataMsg.setVisibility(View.GONE);
                                    viewProductsRcv.setVisibility(View.VISIBLE);
                                    baraberShopAdapter = new BaraberShopAdapter(barberShopBeanArrayList, getApplicationContext());
                                    // Two columns, scrolling vertically, not reversed.
                                    gridLM = new GridLayoutManager(getApplicationContext(), 2, GridLayoutManager.VERTICAL, false);
                                    viewProductsRcv.setLayoutManager(gridLM);
                                    viewProductsRcv.setAdapter(baraberShopAdapter);
                                    viewProductsRcv.addOnItemTouchListener(
                                            new RecyclerItemClickListener(activity, new RecyclerItemClickListener.OnItemClickListener() {
                                                @Override
                                                public void onItemClick(View view, int position) {

                                                    if (ConfigApp.isNetworkAvailable(activity)) {
                                                        // The position is an index into the same list the
                                                        // adapter was built from.
                                                        BarberShopBean barberShopBeanObj = barberShopBeanArrayList.get(position);

                                                        Intent intent = new Intent(activity, BarberCheckoutActivity.class);
                                                        // Only the total price and product id travel to
                                                        // checkout, as string extras.
                                                        intent.putExtra("totalPrice", barberShopBeanObj.getTotalPrice());
                                                        intent.putExtra("productId", barberShopBeanObj.getProductId());
                                                        startActivity(intent);
                                                    }
                                                    else {
                                                        Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            }));
                                }else{
                                    viewProductsRcv.setVisibility(View.GONE);
                                    nodataMsg.setVisibility(View.VISIBLE);
                                    // If the response has no "message" key, this throws and the
                                    // catch below handles it, leaving the text view visible with
                                    // its previous text.
                                    nodataMsg.setText(response.getString("message"));
                                }
                            }
                        } catch (JSONException e) {
                            // Covers a JSON failure partway through the response handling;
                            // dismissing an already dismissed dialog has no effect.
                            progressDialog.dismiss();
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        System.out.println("json_controlReq  error : " + error.toString());
                        // On a network or HTTP error the dialog is dismissed and the list stays
                        // cleared, with no message shown to the user.
                        VolleyLog.d(TAG, "VDDError: " + error.toString());
                        progressDialog.dismiss();
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        // The returned map replaces the default headers, so only the JSON content
                        // type is sent.
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("Content-Type", "application/json; charset=UTF-8");
                        return params;
                    }
                };

                // The tag lets onDestroy cancel this request if the screen closes before a reply.
                AppController.getInstance().addToRequestQueue(jsonObjReq, tag_barbershop);
            }catch (JSONException e){
                // JSONObject.put can throw here, and in that case no request is queued.
                progressDialog.dismiss();
                e.printStackTrace();
            }

        }
        else {
            Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A list request still in flight would call back into this closed screen.
        AppController.getInstance().getRequestQueue().cancelAll(tag_barbershop);
    }

}

/*
 * Checks out one barber product: the unit price and product id come from the launching intent, and
 * the quantity can be typed or changed with add and subtract buttons. A text watcher and the
 * button handlers each rebuild the shown amount as unit price times quantity. Checkout opens a
 * dialog that fetches payment options by POST and lists them in a RecyclerView. Tapping an option
 * posts the product, quantity, user id, shown amount and option name. popupMsg shows the server's
 * answer, and its OK button ends the activity.
 */
package com.cylanor.ipacposapp.activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cylanor.ipacposapp.R;
import com.cylanor.ipacposapp.beanclass.PopupPaymentBean;
import com.cylanor.ipacposapp.utils.AppController;
import com.cylanor.ipacposapp.utils.ConfigApp;
import com.cylanor.ipacposapp.utils.InputFilterMinMax;
import com.cylanor.ipacposapp.utils.RecyclerItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BarberCheckoutActivity extends AppCompatActivity {
    private TextView cName,cAmount;
    private EditText quantity;
    private Button sButton,aButton,BCheckout;
    private Activity activity;
    private ProgressDialog progressDialog;
    private Bundle bundle;
    /**
     * totalPrice is reset from prdPrice before each calculation, so it holds the unit price there
     * and not a running total; txtCal holds the amount computed by the text watcher.
     */
    private int totalPrice,txtCal;
    private String prdID,prdPrice;
    private Dialog dialog,dialogPayment;
    /**
     * count is shared by the add and subtract handlers and only read by the watcher's empty-text
     * branch; txtTotal holds the amount those buttons compute.
     */
    private int count=1,txtTotal;
    private Bitmap successIcon,cancelIcon;
    /**
     * Filled by getPaymentOptionApiData, then read by the adapter and by the item click handler,
     * which looks up the tapped row by position in this same list.
     */
    private ArrayList<PopupPaymentBean> popupPaymentBeanArrayList=new ArrayList<>();
    private TextView popTitleMsg,popRefMsg;
    private ImageView popupRefImg;
    private RecyclerView.Adapter adapter;
    private RecyclerView popupPayOption_Rlv;
    private RecyclerView.LayoutManager layoutManager;
    private int successColor,errorColor;

    /**
     * Tags passed with the payment-option request and the checkout request when they are added to
     * the AppController queue.
     */
    private String barberPayment="barberPaymentOption",barberCheckout="barbercheckout";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_barber_checkout);

        activity=this;
        progressDialog=new ProgressDialog(activity);

        cName=findViewById(R.id.cutting_name);
        cAmount=findViewById(R.id.cutting_amount);

        quantity=findViewById(R.id.qty_show);
        // Typed input goes through InputFilterMinMax built with the bounds "1" and "4".
        quantity.setFilters(new InputFilter[]{new InputFilterMinMax("1", "4")});
        sButton=findViewById(R.id.sub_btn);
        aButton=findViewById(R.id.add_btn);

        BCheckout=findViewById(R.id.btn_checkout);

        successIcon= BitmapFactory.decodeResource(getResources(), R.drawable.doneimg);
        cancelIcon= BitmapFactory.decodeResource(getResources(), R.drawable.cancel);
        successColor= getResources().getColor(R.color.darkgreen);
        errorColor=getResources().getColor(R.color.red);
        dialog=new Dialog(activity);
        dialogPayment=new Dialog(activity);
        bundle= getIntent().getExtras();
        // Both extras come from the launching intent; the price must be a plain whole number,
        // because Integer.valueOf below throws NumberFormatException otherwise and onCreate fails.
        prdPrice = bundle.getString("totalPrice");
        prdID=bundle.getString("productId");
        cAmount.setText(prdPrice);


        totalPrice =  Integer.valueOf(prdPrice);

        // Subtract stays disabled until the watcher sees a quantity above 1.
        sButton.setEnabled(false);
        quantity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Rebuilds the amount on every edit: with a unit price of 15, typing "3" gives 45
                // and enables subtract, while "1" gives 15 and disables it.
                if (!TextUtils.isEmpty(s.toString())) {

                    totalPrice = Integer.valueOf(prdPrice);
                    // Only the exact text "0" skips this branch; any other non-empty text is
                    // parsed, so the input must stay numeric.
                    if (!s.toString().equalsIgnoreCase("0")) {
                        System.out.println("ValueCheck1 :" + (s.toString()));
                        if (Integer.valueOf(s.toString()) > 1) {
                            sButton.setEnabled(true);
                            int counts = Integer.valueOf(s.toString());
                            txtCal = totalPrice * counts;

                            System.out.println("ValueCheck2 :" + txtCal);
                            cAmount.setText(String.valueOf(txtCal));
                        } else {
                            sButton.setEnabled(false);
                            int minCount = 1;
                            txtCal = totalPrice * minCount;

                            System.out.println("ValueCheck3 :" + (minCount));
                            System.out.println("ValueCheck4 :" + txtCal);
                            cAmount.setText(String.valueOf(txtCal));
                        }
                    } else {
                        // Reached only for "0", so the amount shown becomes 0.
                        int counts = Integer.valueOf(s.toString());
                        txtCal = totalPrice * counts;
                        cAmount.setText(String.valueOf(txtCal));
                    }
                } else {
                    // Empty quantity shows an amount of 0 whatever count holds; totalPrice is
                    // zeroed here but is reparsed from prdPrice before any later use.
                    totalPrice = 0;
                    txtCal = totalPrice * count;
                    cAmount.setText(String.valueOf(txtCal));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        aButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty field counts as 0, so pressing add on it gives a quantity of 1 and an
                // amount equal to the unit price.
                if (!TextUtils.isEmpty(quantity.getText().toString())) {
                    count = Integer.valueOf(quantity.getText().toString());
                }else {
                    count=0;
                }

                count++;
                totalPrice = Integer.valueOf(prdPrice);
                // setText fires the text watcher, which already writes the same product to
                // cAmount; the next two lines write it once more.
                quantity.setText(String.valueOf(count));
                txtTotal = totalPrice * count;
                cAmount.setText(""+txtTotal);
            }
        });

        sButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                totalPrice = Integer.valueOf(prdPrice);
                if (!TextUtils.isEmpty(quantity.getText().toString())) {
                    count = Integer.valueOf(quantity.getText().toString());
                }else {
                    count=0;
                }
                // Never goes below 1: quantity 3 becomes 2 (amount 2 × unit price), while 1 or an
                // empty field is set to 1.
                if (count>1) {
                    count--;

                    quantity.setText(String.valueOf(count));
                    txtTotal = totalPrice * count;
                    cAmount.setText(""+txtTotal);
                }else {
                    count = 1;

                    quantity.setText(String.valueOf(count));
                    txtTotal = totalPrice * count;
                    cAmount.setText(""+txtTotal);
                }

            }
        });

        BCheckout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both fields must be non-empty before the payment popup opens; cAmount is "0"
                // rather than empty when the quantity is 0 or empty, so the quantity check is the
                // one that catches an empty field.
                if (!TextUtils.isEmpty(cAmount.getText().toString())) {

                    if (!TextUtils.isEmpty(quantity.getText().toString())){
                        paymentOptionPopup();

                    }else {
                        Toast.makeText(activity, "Quantity Value Missing?", Toast.LENGTH_SHORT).show();
                    }

                }else {
                    Toast.makeText(activity, "Amount Missing?", Toast.LENGTH_SHORT).show();
                }


            }
        });

    }

    private void paymentOptionPopup() {
        // setContentView inflates a fresh layout each time the popup opens, so the views and touch
        // listener found below belong only to this opening.
        dialogPayment.setContentView(R.layout.popup_barbarpayoption);
        dialogPayment.getWindow().setBackgroundDrawable( getDrawable(R.drawable.popupbackgroud));
        dialogPayment.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogPayment.setCancelable(true);

        popupPayOption_Rlv=dialogPayment.findViewById(R.id.popupPaymentOption_Rlv);
        popupRefImg=dialogPayment.findViewById(R.id.payPopRefImg);
        // The refresh image and its message start hidden and appear only in the no-network branch.
        popupRefImg.setVisibility(View.GONE);
        popTitleMsg=dialogPayment.findViewById(R.id.popTitleMsg);

        popRefMsg=dialogPayment.findViewById(R.id.refMsg);
        popRefMsg.setVisibility(View.GONE);

        if (ConfigApp.isNetworkAvailable(activity)) {
            getPaymentOptionApiData();
        }else {
            popTitleMsg.setText("No Network");
            popTitleMsg.setVisibility(View.VISIBLE);
            popupRefImg.setVisibility(View.VISIBLE);
            popRefMsg.setVisibility(View.VISIBLE);

            // Retry tap: with network it restores the title, hides the retry views and fetches;
            // without network it shows a red hint and stays open for another tap.
            popupRefImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ConfigApp.isNetworkAvailable(activity)) {
                        popTitleMsg.setText("Payment Options:");
                        popTitleMsg.setVisibility(View.VISIBLE);
                        popupRefImg.setVisibility(View.GONE);
                        popRefMsg.setVisibility(View.GONE);
                        getPaymentOptionApiData();

                    }else {
                        popTitleMsg.setText("No Network");
                        popTitleMsg.setVisibility(View.VISIBLE);
                        popupRefImg.setVisibility(View.VISIBLE);
                        popRefMsg.setText("Please check your Network");
                        popRefMsg.setTextColor(getResources().getColor(R.color.red));
                        popRefMsg.setVisibility(View.VISIBLE);
                    }

                }
            });

        }




        // Shown straight away; with network the options arrive later through the request callback
        // and fill the list inside the already visible dialog.
        dialogPayment.show();


    }

    private void getPaymentOptionApiData() {
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loadingstyle));
        progressDialog.show();

        // Cleared before each fetch so a retry does not append a second copy of the options.
        popupPaymentBeanArrayList.clear();

        if (ConfigApp.isNetworkAvailable(activity)) {

            // The options request sends an empty JSON object as its body.
            JSONObject paymentOptionRequest = new JSONObject();

            JsonObjectRequest json_enterReq = new JsonObjectRequest(Request.Method.POST, ConfigApp.URL_BARBERPAYMENT_OPTION, paymentOptionRequest,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            progressDialog.dismiss();

                            System.out.println("No request" + response.toString());
                            try {
                                // Only a "success" status fills the list; any other status just
                                // closes the progress dialog and leaves the popup empty.
                                if (response.getString("status").equalsIgnoreCase("success")) {

                                    // "data" is read as a string and parsed into an array.
                                    JSONArray paymentOptionArray = new JSONArray(response.getString("data"));
                                    if (paymentOptionArray.length() > 0) {

                                        for (int i = 0; i < paymentOptionArray.length(); i++) {
                                            // The row icon is chosen by position in the response,
                                            // first cash, then paynow, then voucher, not by the
                                            // option's id or name.
                                            int[] imageId = {R.drawable.cash, R.drawable.paynow, R.drawable.voucher};
                                            PopupPaymentBean obj = new PopupPaymentBean();
                                            JSONObject jsonObject = paymentOptionArray.getJSONObject(i);
                                            obj.setPayName(jsonObject.getString("payment_option"));
                                            obj.setPayId(jsonObject.getString("id"));
                                            obj.setCashImge(imageId[i]);

                                            popupPaymentBeanArrayList.add(obj);

                                        }

                                    }


                                    // The adapter and click listener are attached only when at
                                    // least one option was parsed.
                                    if (popupPaymentBeanArrayList.size() > 0) {
                                        layoutManager = new LinearLayoutManager(activity);
                                        adapter = new BarberPayOptionAdapter(activity, popupPaymentBeanArrayList);
                                        popupPayOption_Rlv.setLayoutManager(layoutManager);
                                        popupPayOption_Rlv.setAdapter(adapter);

                                        popupPayOption_Rlv.addOnItemTouchListener(
                                                new RecyclerItemClickListener(activity, new RecyclerItemClickListener.OnItemClickListener() { @Override public void onItemClick(View view, int position) {
                                                    PopupPaymentBean payModeObj = popupPaymentBeanArrayList.get(position);
                                                    String payModeName = payModeObj.getPayName();
                                                    String paymodeId = payModeObj.getPayId();

                                                    // The option's display name, not its id, is sent as
                                                    // payment_option, together with the quantity and
                                                    // amount exactly as shown on screen.
                                                    if(!TextUtils.isEmpty(quantity.getText().toString()) && !TextUtils.isEmpty(cAmount.getText().toString()) && !TextUtils.isEmpty(payModeName)){
                                                        BarbersendData(quantity.getText().toString(),cAmount.getText().toString(),payModeName);
                                                    }else{
                                                        Toast.makeText(activity, "Reading Values Missing?", Toast.LENGTH_SHORT).show();
                                                    }

                                                    // The popup closes after any tap, whether or not the
                                                    // order was sent.
                                                    dialogPayment.dismiss();


                                                }
                                                })
                                        );
                                    }

                                }
                            } catch (JSONException e) {

                                // On malformed JSON the progress dialog is closed and nothing is
                                // shown to the user.
                                progressDialog.dismiss();
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Network or server failure closes the progress dialog and shows a
                            // retry toast; the popup stays open but empty.
                            progressDialog.dismiss();

                            System.out.println("json_controlReq  error : " + error.toString());
                            Toast.makeText(activity, "Payment options not loaded, please try again", Toast.LENGTH_SHORT).show();
                        }
                    }
            ) {
                /**
                 * Passing some request headers
                 * */
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Sets the Content-Type header for the JSON body.
                    HashMap<String, String> headers = new HashMap<String, String>();

                    headers.put("Content-Type", "application/json; charset=UTF-8");
                    return headers;
                }
            };

            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(json_enterReq, barberPayment);

        }else {
            progressDialog.dismiss();
            Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Posts the order: the amount sent is the displayed text, so a unit price of 20 with quantity
     * "2" sends total_price "40". Any reply ends in a popup or a toast.
     */
    private void BarbersendData(String qty, String productValue, String paymentOption) {

        if (ConfigApp.isNetworkAvailable(activity)) {


            try {

                // The progress dialog is shown before validation, so every exit path below must
                // dismiss it.
                progressDialog.setMessage("Loading...");
                progressDialog.setCancelable(false);
                progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loadingstyle));
                progressDialog.show();

                JSONObject jsonEnteryObject = new JSONObject();

                // All five values, including the stored LOCALMID value sent as user_id, must be
                // non-empty before any key is added; otherwise nothing is posted.
                if (!TextUtils.isEmpty(prdID) && !TextUtils.isEmpty(qty) && !TextUtils.isEmpty(ConfigApp.getValue(activity, ConfigApp.LOCALMID)) && !TextUtils.isEmpty(productValue) && !TextUtils.isEmpty(paymentOption)) {
                    jsonEnteryObject.put("product_id", prdID);
                    jsonEnteryObject.put("quantity", qty);
                    jsonEnteryObject.put("user_id", ConfigApp.getValue(activity, ConfigApp.LOCALMID));
                    jsonEnteryObject.put("total_price", productValue);
                    jsonEnteryObject.put("payment_option", paymentOption);

                } else {
                    // popupMsg's OK button finishes the activity, so missing data also ends the
                    // checkout screen.
                    progressDialog.dismiss();
                    popupMsg(cancelIcon, "Data Missing", "Json object value missing", errorColor);
                    return;
                }


                Log.i("TestData", jsonEnteryObject.toString());

                JsonObjectRequest json_controlReq = new JsonObjectRequest(Request.Method.POST, ConfigApp.URL_BARBERSHOP_SEND, jsonEnteryObject,
                        new Response.Listener<JSONObject>() {

                            @Override
                            public void onResponse(JSONObject response) {
                                Log.i("JsonRequestRespons1", response.toString());
                                try {
                                    progressDialog.dismiss();
                                    // Both outcomes go through popupMsg, so the screen closes
                                    // after OK whether the server reports success or not.
                                    if (response.getString("status").equalsIgnoreCase("success")) {

                                        popupMsg(successIcon, response.getString("status"), response.getString("message"), successColor);

                                    } else {

                                        // Dismissing again here has no further effect, since the
                                        // dialog was already closed above.
                                        progressDialog.dismiss();
                                        popupMsg(cancelIcon, response.getString("status"), response.getString("message"), errorColor);

                                    }

                                } catch (JSONException e) {


                                    // A reply without "status" or "message" closes the progress
                                    // dialog and shows no popup, leaving the screen open.
                                    progressDialog.dismiss();
                                    e.printStackTrace();
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {


                                Log.i("json_controlReq_error: ", String.valueOf(error.getMessage()));
                                progressDialog.dismiss();

                                // Timeouts and connection errors carry no network response
                                if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                                    // A 401 differs from other failures only in what is logged;
                                    // the user sees the same toast.
                                    System.out.println("onErrorResponse 01 : " + error.getMessage());


                                } else {
                                    System.out.println("onErrorResponse 02 : " + error.getMessage());
                                }
                                Toast.makeText(activity, "Order not placed, please try again", Toast.LENGTH_SHORT).show();
                            }
                        }

                ) {
                    /**
                     * Passing some request headers
                     * */
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        HashMap<String, String> headers = new HashMap<String, String>();
                        headers.put("Content-Type", "application/json; charset=UTF-8");
                        return headers;
                    }
                };


                // Adding request to request queue
                AppController.getInstance().addToRequestQueue(json_controlReq, barberCheckout);


            } catch (JSONException e) {
                // Covers put() failing while building the request body.
                progressDialog.dismiss();

                e.printStackTrace();
            }

        } else {

            // No progress dialog was shown on this path, so there is nothing to dismiss.
            Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reuses the single dialog field for every result message; title, message and the OK button's
     * colour come from the caller.
     */
    private void popupMsg(Bitmap img, String title, String msg, int color) {

        dialog.setContentView(R.layout.popup_page);
        dialog.getWindow().setBackgroundDrawable( getDrawable(R.drawable.popupbackgroud));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Not cancelable, so the only way out is OK, which also finishes the activity.
        dialog.setCancelable(false);

        ImageView successImage=dialog.findViewById(R.id.successImg);
        TextView successMsg=dialog.findViewById(R.id.successMsg);
        TextView popMsg=dialog.findViewById(R.id.detailMsg);
        Button OKButton=dialog.findViewById(R.id.btn_okay);

        successImage.setImageBitmap(img);
        successMsg.setText(title);
        popMsg.setText(msg);
        OKButton.setBackgroundColor(color);
        OKButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                activity.finish();
            }
        });


        dialog.show();

    }

    /**
     * Shows one row per parsed payment option; it holds the same list the click handler reads, so
     * row positions match list indexes.
     */
    public class BarberPayOptionAdapter extends RecyclerView.Adapter<BarberPayOptionAdapter.BarPayOptionViewHolder> {
        private Context context;
        private ArrayList<PopupPaymentBean> barberPayOptionList;

        public BarberPayOptionAdapter(Context context, ArrayList<PopupPaymentBean> myList) {
            this.context = context;
            this.barberPayOptionList = myList;
        }


        @Override
        public BarPayOptionViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
            // Inflated with attachToRoot false, as RecyclerView attaches the row itself.
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_paymentoption, viewGroup, false);
            return(new BarPayOptionViewHolder(v));
        }

        @Override
        public void onBindViewHolder(BarPayOptionViewHolder viewHolder, int position) {
            final PopupPaymentBean obj = barberPayOptionList.get(position);
            viewHolder.payImg.setImageResource(obj.getCashImge());
            // The id is bound into a hidden view; clicks read ids from the list instead.
            viewHolder.payId.setVisibility(View.GONE);
            viewHolder.payModeName.setText(obj.getPayName());
            viewHolder.payId.setText(obj.getPayId());


        }

        @Override
        public int getItemCount() { return barberPayOptionList.size();}

        /**
         * Caches the row's image and text views; selectImg is looked up in the payment dialog
         * rather than in the row view.
         */
        public class BarPayOptionViewHolder extends RecyclerView.ViewHolder {
            ImageView payImg;
            TextView payModeName,payId;
            ImageView selectImg;

            public BarPayOptionViewHolder(View itemView) {
                super(itemView);
                payImg = (ImageView) itemView.findViewById(R.id.payOptionImg);
                payModeName=(TextView)itemView.findViewById(R.id.payName);
                payId=(TextView)itemView.findViewById(R.id.payOptionId);
                selectImg=(ImageView) dialogPayment.findViewById(R.id.dotImg);

            }
        }


    }
}

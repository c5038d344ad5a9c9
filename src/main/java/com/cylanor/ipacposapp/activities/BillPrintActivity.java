/*
 * A point-of-sale checkout screen that builds a cart of products, registers the order with a
 * server and prints a sales slip on a USB thermal printer. Products come from a name search (a
 * query of more than two characters posts a Volley request), from a product-list screen opened for
 * a result, or from free-typed name, quantity and price fields. Each add appends to
 * productCheckOutBeanArrayList and recomputes the running total in totalTempAmtCalc. Sending a
 * mobile number posts the cart as JSON; a SUCCESS reply stores the reference in serverTransID and
 * reveals the print button. Printing runs on a worker thread and reports paper, heat and battery
 * problems to MyHandler on the main thread, with LowBattery kept current by a battery broadcast
 * receiver.
 */
package com.cylanor.ipacposapp.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.cylanor.ipacposapp.R;
import com.cylanor.ipacposapp.adapter.ProductCheckoutRecyclerAdapter;
import com.cylanor.ipacposapp.adapter.ProductListRecyclerAdapter;
import com.cylanor.ipacposapp.beanclass.ProductCheckOutBean;
import com.cylanor.ipacposapp.utils.AppController;
import com.cylanor.ipacposapp.utils.ConfigApp;
import com.cylanor.ipacposapp.utils.ExceptionHandler;
import com.cylanor.ipacposapp.utils.RecyclerItemClickListener;
import com.telpo.tps550.api.TelpoException;
import com.telpo.tps550.api.printer.UsbThermalPrinter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillPrintActivity extends AppCompatActivity {


    /**
     * The activity itself, kept as the Context for toasts, dialogs, adapters, Glide and the
     * ConfigApp lookups inside listeners.
     */
    private Activity activity;
    /**
     * The two radio buttons pick the entry mode: catalog search and entry (mymaproduct) or
     * free-typed entry (otherproduct); their listeners keep them mutually exclusive and swap the
     * panels.
     */
    private RadioButton otherproduct_rbtn, mymaproduct_rbtn;
    /**
     * productcheckout_lv holds the cart and is shown only while the cart has lines; the two
     * mymaproduct panels are shown in catalog mode and otherproduct_enterlv in free-typed mode.
     */
    private LinearLayout otherproduct_enterlv, productcheckout_lv, mymaproduct_enterlv, mymaproduct_searchlv;
    private EditText productname_edt, quantity_edt, price_edt, mymaprdname_edt, mymaqty_edt, mymaprice_edt, mymamobile_et;
    private TextView addproduct_btntv, mymaproduct_addbtntv, mymamobile_btntv;
    /**
     * prdcheckout_rlv lists the cart; productlist_rclv lists the current search results and is
     * hidden whenever they are cleared.
     */
    private RecyclerView prdcheckout_rlv, productlist_rclv;
    /**
     * myma_prdidtv holds the id of the catalog product last picked, which the catalog add stores;
     * when it is empty the line is stored with the id "others". billreference_notv shows the
     * reference returned by the order save.
     */
    private TextView totalamt_tv, printbill_btntv, backbill_btntv,myma_prdidtv,billreference_notv;
    private ImageView myma_prdimg;
    private LinearLayout mymamobile_lv;
    /**
     * Both adapters are rebuilt around the same list instances each time those lists change.
     */
    private ProductCheckoutRecyclerAdapter productCheckoutRecyclerAdapter;
    private ProductListRecyclerAdapter productListRecyclerAdapter;
    /**
     * Created once in onCreate and reused for every order save; each response path of
     * reqProductCheckoutSaveServer dismisses it.
     */
    private ProgressDialog progressDialog;

    private SearchView productsearch_view;
    private String TAG = "";

    //-----------Print ----------------
    private String Result;
    /**
     * Assigned only when ConfigApp.checkPackage reports the printer API package in onCreate;
     * otherwise it stays null, and the print button checks the same package before printBillReq
     * uses it.
     */
    UsbThermalPrinter usbThermalPrinter;
    /**
     * Written by PrinReceive on the main thread and read by the print threads before they print
     * anything.
     */
    private boolean LowBattery = false;
    /**
     * Message codes that the print threads post to MyHandler; handleMessage matches them in its
     * switch, so the three values only need to differ from each other.
     */
    private final int NOPAPER = 3;
    private final int LOWBATTERY = 4;
    private final int OVERHEAT = 12;

    /**
     * Destination for the logo that savepic copies from the app assets, on external storage; it is
     * written only if no file exists there yet.
     */
    private String picturePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/test.bmp";
    /**
     * The cart. It is shared by the cart adapter, the total loops, the JSON built for the order
     * save and the printer. Each line's amount is summed as it is: for catalog lines it is the
     * price field, which the quantity watcher sets to unit price times quantity; for free-typed
     * lines it is the price as typed.
     */
    private ArrayList<ProductCheckOutBean> productCheckOutBeanArrayList = new ArrayList<>();
    /**
     * totalTempAmtCalc holds the cart total. amountCalc starts at 0 and every loop iteration ends
     * by setting it back to 0, so each recompute begins with totalTempAmtCalc = amountCalc, that
     * is 0. For amounts "2.50" and "3.00" the loop gives 0 + 2.5 = 2.5, then 2.5 + 3.0 = 5.5,
     * shown as "$ 5.50".
     */
    private double totalTempAmtCalc = 0, amountCalc = 0;
    /**
     * Current search results. They are cleared on a query of three characters or fewer, on each
     * new search, when a result is picked and when an order is saved.
     */
    private ArrayList<ProductCheckOutBean> allProductCheckOutBeanArrayList = new ArrayList<>();
    /**
     * Set from the "data" field of a successful order save; printBillReq prints it as the
     * reference number.
     */
    private String serverTransID = "";

    /**
     * Volley request tags. cancelAll(tag_productlistreq) drops a search still on its way before a
     * new one is sent or a result is picked.
     */
    private String tag_productlistreq = "product_listrq", tag_productsavereq = "product_saverq";
    /**
     * Unit selling price, as a string, of the catalog product last picked or returned by the
     * product-list screen; the quantity watcher multiplies it by the typed quantity. The add
     * handlers do not clear it.
     */
    private String prdAmt = "";
    private TextView allproduct_btntv;
    private NumberFormat nf;

    /**
     * Request code that onActivityResult matches to recognise the product-list screen's reply.
     */
    private int ACTIVITY_ALLPRODUCT_CODE = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Recall the Uncaught Exception Handler.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(BillPrintActivity.this));
        // Window features must be requested before setContentView, which is why this precedes it;
        // requesting one after content has been set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_billprinting);
        activity = BillPrintActivity.this;

        otherproduct_rbtn = (RadioButton) findViewById(R.id.otherproduct_rbtn);
        mymaproduct_rbtn = (RadioButton) findViewById(R.id.mymaproduct_rbtn);
        mymaproduct_enterlv = (LinearLayout) findViewById(R.id.mymaproduct_enterlv);
        mymaproduct_searchlv = (LinearLayout) findViewById(R.id.mymaproduct_searchlv);
        otherproduct_enterlv = (LinearLayout) findViewById(R.id.otherproduct_enterlv);
        productcheckout_lv = (LinearLayout) findViewById(R.id.productcheckout_lv);
        productname_edt = (EditText) findViewById(R.id.productname_edt);
        quantity_edt = (EditText) findViewById(R.id.quantity_edt);
        price_edt = (EditText) findViewById(R.id.price_edt);
        addproduct_btntv = (TextView) findViewById(R.id.addproduct_btntv);
        prdcheckout_rlv = (RecyclerView) findViewById(R.id.prdcheckout_rlv);
        totalamt_tv = (TextView) findViewById(R.id.totalamt_tv);
        mymaproduct_addbtntv = (TextView) findViewById(R.id.mymaproduct_addbtntv);
        printbill_btntv = (TextView) findViewById(R.id.printbill_btntv);
        backbill_btntv = (TextView) findViewById(R.id.backbill_btntv);
        productsearch_view = (SearchView) findViewById(R.id.productsearch_view);
        productlist_rclv = (RecyclerView) findViewById(R.id.productlist_rclv);
       allproduct_btntv  = (TextView) findViewById(R.id.allproduct_btntv);
        myma_prdimg  = (ImageView) findViewById(R.id.myma_prdimg);
        myma_prdidtv  = (TextView) findViewById(R.id.myma_prdidtv);
        mymaprdname_edt  = (EditText) findViewById(R.id.mymaprdname_edt);
        mymaqty_edt  = (EditText) findViewById(R.id.mymaqty_edt);
        mymaprice_edt  = (EditText) findViewById(R.id.mymaprice_edt);
        mymamobile_lv  = (LinearLayout) findViewById(R.id.mymamobile_lv);
        mymamobile_et  = (EditText) findViewById(R.id.mymamobile_et);
        mymamobile_btntv  = (TextView) findViewById(R.id.mymamobile_btntv);
        billreference_notv = (TextView) findViewById(R.id.billreference_notv);

        // Built once here and only reconfigured and shown in reqProductCheckoutSaveServer.
        progressDialog = new ProgressDialog(BillPrintActivity.this);
         // Amounts are shown, sent and stored with exactly two decimals, a point and no grouping
         // whatever the device locale, so they parse back, e.g. 5.5 becomes "5.50".
         nf = NumberFormat.getNumberInstance(Locale.US);
        nf.setGroupingUsed(false);
        nf.setMinimumFractionDigits(2);
        nf.setMaximumFractionDigits(2);

        //--------------printing Configure---------//
        try {
            // Printer setup happens only when ConfigApp.checkPackage reports the printer API
            // package. Otherwise the identify_fail toast is shown, and usbThermalPrinter and
            // handler stay null.
            if (ConfigApp.checkPackage(activity, "com.telpo.tps550.api")) {
                try {
                    usbThermalPrinter = new UsbThermalPrinter(BillPrintActivity.this);
                    // Copies the logo asset to picturePath once before printing starts.
                    savepic();
                    // The handler is created here on the main thread, so it binds to the main
                    // Looper; this lets the print threads raise dialogs through it.
                    handler = new MyHandler();
                    // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the
                    // current battery state at once and LowBattery is set before any print.
                    // PrinReceive acts only on that action; the second action reaches it but its
                    // check skips it.
                    IntentFilter filter = new IntentFilter();
                    filter.addAction(Intent.ACTION_BATTERY_CHANGED);
                    filter.addAction("android.intent.action.BATTERY_CAPACITY_EVENT");
                    registerReceiver(PrinReceive, filter);

                    // The printer is started on a background thread so that opening it does not
                    // block onCreate; a TelpoException here is only logged.
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                usbThermalPrinter.start(1);
                            } catch (TelpoException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();

                } catch (ActivityNotFoundException e) {
                    Toast.makeText(activity, getResources().getString(R.string.identify_fail), Toast.LENGTH_LONG).show();
                }
            } else {
                System.out.println("Get main qr2");
                Toast.makeText(activity, getResources().getString(R.string.identify_fail), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Initial state: catalog mode, with the cart, the mobile-number panel and the print button
        // hidden until lines are added and the order is saved.
        mymaproduct_rbtn.setChecked(true);
        mymaproduct_searchlv.setVisibility(View.VISIBLE);
        mymaproduct_enterlv.setVisibility(View.VISIBLE);
        otherproduct_enterlv.setVisibility(View.GONE);
        productcheckout_lv.setVisibility(View.GONE);
        mymamobile_lv.setVisibility(View.GONE);
        printbill_btntv.setVisibility(View.GONE);

        // Checking one radio button unchecks the other, which fires the other listener with b
        // false. Both listeners set the same panel visibility for the same mode, so the result is
        // consistent. Setting a button that is already checked to checked changes nothing and does
        // not fire again.
        mymaproduct_rbtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    mymaproduct_rbtn.setChecked(true);
                    otherproduct_rbtn.setChecked(false);
                    mymaproduct_searchlv.setVisibility(View.VISIBLE);
                    mymaproduct_enterlv.setVisibility(View.VISIBLE);
                    otherproduct_enterlv.setVisibility(View.GONE);
                } else {
                    mymaproduct_searchlv.setVisibility(View.GONE);
                    mymaproduct_enterlv.setVisibility(View.GONE);
                    otherproduct_enterlv.setVisibility(View.VISIBLE);
                }
            }
        });

        otherproduct_rbtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    otherproduct_rbtn.setChecked(true);
                    mymaproduct_rbtn.setChecked(false);

                    mymaproduct_searchlv.setVisibility(View.GONE);
                    mymaproduct_enterlv.setVisibility(View.GONE);
                    otherproduct_enterlv.setVisibility(View.VISIBLE);
                } else {
                    mymaproduct_searchlv.setVisibility(View.VISIBLE);
                    mymaproduct_enterlv.setVisibility(View.VISIBLE);
                    otherproduct_enterlv.setVisibility(View.GONE);
                }
            }
        });

        // Searches run on text changes, not on submit. Submit returns false, so the SearchView
        // handles it in its default way.
        productsearch_view.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // A query must be longer than two characters: "ab" clears and hides the results,
                // "abc" sends a search. Each keystroke after that sends a new search, which
                // cancels the previous one.
                if (newText.length() > 2) {
                    reqProductListSearch(newText);
                } else {
                    allProductCheckOutBeanArrayList.clear();
                    productlist_rclv.setVisibility(View.GONE);
                }
                return false;
            }

        });

        // Adds a free-typed line. Unlike the catalog add, an empty field ends the click with no
        // toast and nothing added.
        addproduct_btntv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeybaord(view);
                // amountCalc is 0 here, so the total restarts at 0 and the loop below rebuilds it
                // from every line.
                totalTempAmtCalc = amountCalc;
                final ProductCheckOutBean   productCheckOutBean = new ProductCheckOutBean();

                // Free-typed lines have no catalog id, so they are stored and sent to the server
                // as "others".
                productCheckOutBean.setPrdID("others");

                if (!TextUtils.isEmpty(productname_edt.getText().toString())) {
                    productCheckOutBean.setPrdName(productname_edt.getText().toString());
                } else {

                    return;
                }

                if (!TextUtils.isEmpty(quantity_edt.getText().toString())) {
                    productCheckOutBean.setQuantity(quantity_edt.getText().toString());
                } else {

                    return;
                }

                if (!TextUtils.isEmpty(price_edt.getText().toString())) {
                    productCheckOutBean.setAmount(price_edt.getText().toString());
                } else {

                    return;
                }

                // Appended before the recompute, so the loop below includes the new line.
                productCheckOutBeanArrayList.add(productCheckOutBean);

                for (int i = 0; i < productCheckOutBeanArrayList.size(); i++) {
                    System.out.println("setOnClickListener 01 : " + totalTempAmtCalc + " - " + amountCalc + " - " + productCheckOutBeanArrayList.get(i).getAmount());
                    // Each amount string is parsed as a float and added to the double total, so a
                    // float parsing error may leave digits beyond the second decimal; nf rounds
                    // them away when the total is shown or sent.
                    amountCalc = totalTempAmtCalc + Float.parseFloat(productCheckOutBeanArrayList.get(i).getAmount());
                    totalTempAmtCalc = amountCalc;
                    System.out.println("setOnClickListener* 02 : " + nf.format(totalTempAmtCalc));
                    amountCalc = 0;
                }

                // The cart has just had a line appended, so it is not empty and this branch is the
                // one taken.
                if (!productCheckOutBeanArrayList.isEmpty()) {
                    productcheckout_lv.setVisibility(View.VISIBLE);
                    mymamobile_lv.setVisibility(View.VISIBLE);

                    // A new adapter and layout manager are attached around the same list on every
                    // change, instead of notifying the existing adapter.
                    productCheckoutRecyclerAdapter = new ProductCheckoutRecyclerAdapter(activity, productCheckOutBeanArrayList);
                    prdcheckout_rlv.setLayoutManager(new LinearLayoutManager(activity));
                    prdcheckout_rlv.setAdapter(productCheckoutRecyclerAdapter);
                    productCheckoutRecyclerAdapter.notifyDataSetChanged();
                } else {
                    productcheckout_lv.setVisibility(View.GONE);
                    mymamobile_lv.setVisibility(View.GONE);
                }
                System.out.println("setOnClickListener 02 : " + totalTempAmtCalc);
                totalamt_tv.setText("$ " + nf.format(totalTempAmtCalc));

                // The entry fields are cleared for the next line; the cart list keeps the values
                // read from them.
                productname_edt.setText("");
                quantity_edt.setText("");
                price_edt.setText("");

            }
        });

        // Keeps the catalog price field equal to unit price times quantity. For example, prdAmt
        // "2.50" and quantity "3" give 7.5, written as "7.50". The price is left alone while the
        // quantity is empty or no unit price is known, as when the fields are cleared after an
        // add.
        mymaqty_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                System.out.println("afterTextChanged01: " + s.toString() + " - " + prdAmt);
                if (mymaqty_edt.getText().toString().length() > 0 && !TextUtils.isEmpty(prdAmt)) {
                    float qty = Float.parseFloat(mymaqty_edt.getText().toString());
                    Double subamt = Double.parseDouble(prdAmt);

                    double lineTotal = subamt * qty;

                    System.out.println("afterTextChanged02: " + lineTotal + " - " + subamt + " - " + qty);

                    // This line total is what the catalog add later stores as the line's amount.
                    mymaprice_edt.setText(nf.format(lineTotal));
                }
            }
        });
        productlist_rclv.addOnItemTouchListener(new RecyclerItemClickListener(activity, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override public void onItemClick(View view, int position) {
                        // position indexes the current search results. Once a product is picked,
                        // a search still on its way is dropped and the list is cleared and hidden.
                        final ProductCheckOutBean   productCheckOutBean =  allProductCheckOutBeanArrayList.get(position);

                        // Fills the catalog entry fields from the picked result.
                        myma_prdimg.setVisibility(View.VISIBLE);
                        Glide.with(activity)
                                .load(productCheckOutBean.getThumb_image())
                                .centerCrop()
                                .placeholder(R.drawable.ic_gift_voucher)
                                .into(myma_prdimg);
                        myma_prdidtv.setText(productCheckOutBean.getProduct_id());
                        mymaprdname_edt.setText(productCheckOutBean.getProduct_name());
                        // This setText fires the quantity watcher while prdAmt still holds the
                        // earlier product's price, or is empty. The next two lines then set prdAmt
                        // and overwrite the price field with the new unit price, so the field ends
                        // at the picked product's price for quantity 1.
                        mymaqty_edt.setText("1");
                        prdAmt = productCheckOutBean.getSelling_price();
                        mymaprice_edt.setText(nf.format(Double.parseDouble(productCheckOutBean.getSelling_price())));
                        System.out.println("productlist_rclv get 01 : " + productCheckOutBean.getProduct_name());

                        AppController.getInstance().getRequestQueue().cancelAll(tag_productlistreq);
                        allProductCheckOutBeanArrayList.clear();
                        productlist_rclv.setVisibility(View.GONE);
                    }
                })
        );

        // Adds a catalog line from the mymaproduct fields, with a toast for each missing or
        // invalid field.
        mymaproduct_addbtntv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeybaord(view);
                // amountCalc is 0 between recomputes, so the total is rebuilt from 0.
                totalTempAmtCalc = amountCalc;
                final ProductCheckOutBean   productCheckOutBean = new ProductCheckOutBean();


                // Without a picked product id, for example when a name is typed into the catalog
                // fields directly, the line is stored as "others".
                if (!TextUtils.isEmpty(myma_prdidtv.getText().toString())) {
                    productCheckOutBean.setPrdID(myma_prdidtv.getText().toString());
                } else {
                    productCheckOutBean.setPrdID("others");
                }

                if (!TextUtils.isEmpty(mymaprdname_edt.getText().toString())) {
                    productCheckOutBean.setPrdName(mymaprdname_edt.getText().toString());
                } else {
                    Toast.makeText(activity, "Enter product name", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (!TextUtils.isEmpty(mymaqty_edt.getText().toString())) {
                    // The quantity must parse to more than zero: "0" and "0.0" are rejected with a
                    // toast, while "1.5" is accepted.
                    if(Float.valueOf(mymaqty_edt.getText().toString())>0) {
                        productCheckOutBean.setQuantity(mymaqty_edt.getText().toString());
                    }else{
                        Toast.makeText(activity, "Enter valid quantity", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    Toast.makeText(activity, "Enter quantity", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (!TextUtils.isEmpty(mymaprice_edt.getText().toString())) {
                    // The price field already holds the line total; nf normalises it to two
                    // decimals, e.g. "7.5" becomes "7.50". Stored catalog amounts are therefore at
                    // least four characters long.
                    productCheckOutBean.setAmount(nf.format(Double.parseDouble(mymaprice_edt.getText().toString())));
                } else {

                    Toast.makeText(activity, "Enter amount", Toast.LENGTH_SHORT).show();
                    return;
                }

                // For names of 25 or more characters, this block logs the pieces
                // ConfigApp.splitEqually returns and the length. The stored name stays whole;
                // printBillReq splits it again when printing.
                if(mymaprdname_edt.getText().toString().length()>=25) {

                    List<String> split = ConfigApp.splitEqually(mymaprdname_edt.getText().toString(), 25);

                    for(int i=0; i<split.size(); i++) {
                        System.out.println("getsplitEqually01: " + split.get(i).toString());
                    }

                    // This function print the result
                    for (int i = 0; i < mymaprdname_edt.getText().toString().length(); i++) {
                        System.out.println("mymaprdname_edtGet01: "+mymaprdname_edt.getText().toString());
                        String str1 =  mymaprdname_edt.getText().toString().substring(0,25);
                        System.out.println("mymaprdname_edtGet01: "+str1);

                        int len = mymaprdname_edt.getText().toString().length();
                        int q = len/25;

                        System.out.println("mymaprdname_edtGet02: "+len+" -  "+q);
                    }
                }

                // Appended before the total loop, so the new line is counted.
                productCheckOutBeanArrayList.add(productCheckOutBean);

                for (int i = 0; i < productCheckOutBeanArrayList.size(); i++) {
                    System.out.println("setOnClickListener 01 : " + totalTempAmtCalc + " - " + amountCalc + " - " + productCheckOutBeanArrayList.get(i).getAmount());

                    amountCalc = totalTempAmtCalc + Float.parseFloat(productCheckOutBeanArrayList.get(i).getAmount());
                    totalTempAmtCalc = amountCalc;
                    amountCalc = 0;
                }

                if (!productCheckOutBeanArrayList.isEmpty()) {
                    productcheckout_lv.setVisibility(View.VISIBLE);
                    mymamobile_lv.setVisibility(View.VISIBLE);
                    productCheckoutRecyclerAdapter = new ProductCheckoutRecyclerAdapter(activity, productCheckOutBeanArrayList);
                    prdcheckout_rlv.setLayoutManager(new LinearLayoutManager(activity));
                    prdcheckout_rlv.setAdapter(productCheckoutRecyclerAdapter);
                    productCheckoutRecyclerAdapter.notifyDataSetChanged();
                } else {
                    productcheckout_lv.setVisibility(View.GONE);
                    mymamobile_lv.setVisibility(View.GONE);
                }

                System.out.println("setOnClickListener 021 : " + totalTempAmtCalc);
                totalamt_tv.setText("$ " + nf.format(totalTempAmtCalc));
                // INVISIBLE keeps the image's layout space, so the entry row doesn't shift between
                // adds.
                myma_prdimg.setVisibility(View.INVISIBLE);
                mymaprdname_edt.setText("");
                mymaqty_edt.setText("");
                mymaprice_edt.setText("");
            }
        });

        // Opens the product-list screen; its choice comes back through onActivityResult with
        // ACTIVITY_ALLPRODUCT_CODE.
        allproduct_btntv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, ProductAllListActiviy.class);

                startActivityForResult(intent, ACTIVITY_ALLPRODUCT_CODE);
            }
        });

        mymamobile_btntv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The mobile number must be longer than four characters: "12345" is sent, while
                // "1234" gets the toast.
                if (mymamobile_et.getText().toString().length() > 4) {

                    JSONObject jsonREQ = new JSONObject();

                    JSONArray printsObjArray = new JSONArray();
                    // Each cart line becomes one object with product_id, product_name,
                    // product_quantity and product_amount, taken as the strings stored on the
                    // line.
                    for (int i = 0; i < productCheckOutBeanArrayList.size(); i++) {

                        JSONObject printsObjArray1 = new JSONObject();

                        try {
                            printsObjArray1.put("product_id", productCheckOutBeanArrayList.get(i).getPrdID());
                            printsObjArray1.put("product_name", productCheckOutBeanArrayList.get(i).getPrdName());
                            printsObjArray1.put("product_quantity", productCheckOutBeanArrayList.get(i).getQuantity());
                            printsObjArray1.put("product_amount", productCheckOutBeanArrayList.get(i).getAmount());

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        printsObjArray.put(printsObjArray1);

                    }
                    System.out.println("Get product add my json array : " + printsObjArray.toString());

                    try {
                        // The request body is {mid, tid, mobile_no, prdcheckout, total_amount};
                        // mid and tid come from ConfigApp, and the total is formatted by nf, e.g.
                        // "5.50".
                        jsonREQ.put("mid", ConfigApp.getValue(activity, ConfigApp.MID));
                        jsonREQ.put("tid", ConfigApp.getValue(activity, ConfigApp.TID));
                        jsonREQ.put("mobile_no", mymamobile_et.getText().toString());
                        jsonREQ.put("prdcheckout", printsObjArray);
                        jsonREQ.put("total_amount", nf.format(totalTempAmtCalc));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    System.out.println("Get product add my json array 01 : " + jsonREQ.toString());

                    // The save runs asynchronously, so the keyboard is hidden as soon as the
                    // request is queued, not when the reply arrives.
                    reqProductCheckoutSaveServer(jsonREQ, mymamobile_et.getText().toString());

                    hideKeybaord(view);

                    // Without the printer API package the back button is hidden once the order is
                    // sent.
                    if (!ConfigApp.checkPackage(activity, "com.telpo.tps550.api")) {
                        backbill_btntv.setVisibility(View.GONE);
                    }
                } else {
                    Toast.makeText(activity, "Enter Valid Mobile no", Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Prints only where the printer package is present; printBillReq returns at once and
        // prints on its own thread.
        printbill_btntv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ConfigApp.checkPackage(activity, "com.telpo.tps550.api")) {
                    try {
                        // The cart list itself and the total formatted with two decimals are
                        // passed on, so the slip shows the same total as the screen.
                        printBillReq(productCheckOutBeanArrayList,String.valueOf(nf.format(totalTempAmtCalc)));
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(activity, getResources().getString(R.string.identify_fail), Toast.LENGTH_LONG).show();
                    }
                }//if check package
                else {
                    Toast.makeText(activity, getResources().getString(R.string.identify_fail),Toast.LENGTH_LONG).show();
                }

            }
        });

        backbill_btntv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                  onBackPressed();
            }
        });

        // Tapping a cart row asks to remove it. position is captured at tap time and used when
        // Remove is pressed.
        prdcheckout_rlv.addOnItemTouchListener(new RecyclerItemClickListener(activity, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override public void onItemClick(View view, final int position) {
                        new AlertDialog.Builder(activity)
                                .setTitle("product: " + productCheckOutBeanArrayList.get(position).getPrdName())
                                .setMessage("Are you sure you want to remove Product?")
                                .setCancelable(false)
                                .setPositiveButton("Remove", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {

                                        // The removal is guarded so that an empty cart is never
                                        // indexed.
                                        if (!productCheckOutBeanArrayList.isEmpty()) {
                                            productCheckOutBeanArrayList.remove(position);
                                        }
                                        if (!productCheckOutBeanArrayList.isEmpty()) {
                                            // amountCalc is 0 here, so the total is rebuilt from 0
                                            // over the remaining lines.
                                            totalTempAmtCalc = amountCalc;

                                            for (int i = 0; i < productCheckOutBeanArrayList.size(); i++) {
                                                System.out.println("setOnClickListener 01 : " + totalTempAmtCalc + " - " + amountCalc + " - " + productCheckOutBeanArrayList.get(i).getAmount());
                                                amountCalc = totalTempAmtCalc + Float.parseFloat(productCheckOutBeanArrayList.get(i).getAmount());
                                                // Each partial sum is rounded to two decimals
                                                // through a US-locale string, which drops float
                                                // parsing noise: Float.parseFloat("1.10") widens to
                                                // 1.100000023841858, which becomes 1.1.
                                                totalTempAmtCalc = Double.parseDouble(String.format(Locale.US, "%.2f", amountCalc));
                                                amountCalc = 0;
                                            }

                                            productcheckout_lv.setVisibility(View.VISIBLE);
                                            mymamobile_lv.setVisibility(View.VISIBLE);
                                            productCheckoutRecyclerAdapter = new ProductCheckoutRecyclerAdapter(activity, productCheckOutBeanArrayList);
                                            prdcheckout_rlv.setLayoutManager(new LinearLayoutManager(activity));
                                            prdcheckout_rlv.setAdapter(productCheckoutRecyclerAdapter);
                                            productCheckoutRecyclerAdapter.notifyDataSetChanged();
                                        } else {
                                            productcheckout_lv.setVisibility(View.GONE);
                                            mymamobile_lv.setVisibility(View.GONE);
                                        }
                                        System.out.println("setOnClickListener 02 : " + totalTempAmtCalc);
                                        // The total is shown with nf in the same "$ 5.50" form as
                                        // the add handlers use.
                                        totalamt_tv.setText("$ " + nf.format(totalTempAmtCalc));
                                    }
                                }).setNegativeButton("No", null).show();

                    }
                })
        );

    }//ONCREATE

    //---------PRINT ----------//
    private class MyHandler extends Handler {

        /**
         * Runs on the main thread, because the handler was created there in onCreate, and turns
         * the code posted by a print thread into a dialog. Only msg.what is read; the arg1 of 1
         * that senders set is not used.
         */
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                // No paper: a dialog that cannot be cancelled. Its button only closes it, so the
                // user reloads paper and presses print again.
                case NOPAPER:
                    AlertDialog.Builder builder = new AlertDialog.Builder(BillPrintActivity.this);
                    builder.setTitle(getString(R.string.noPaper));
                    builder.setMessage(getString(R.string.noPaperNotice));
                    builder.setCancelable(false);
                    builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.show();
                    break;

                // Sent by the print threads instead of printing when LowBattery is set.
                case LOWBATTERY:
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(BillPrintActivity.this);
                    builder1.setTitle(R.string.operation_result);
                    builder1.setMessage(getString(R.string.LowBattery));
                    builder1.setPositiveButton(getString(R.string.dialog_comfirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder1.show();

                    break;

                case OVERHEAT:
                    AlertDialog.Builder builder2 = new AlertDialog.Builder(BillPrintActivity.this);
                    builder2.setTitle(R.string.operation_result);
                    builder2.setMessage(getString(R.string.overTemp));
                    builder2.setPositiveButton(getString(R.string.dialog_comfirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder2.show();
                    break;

                default:
                    Toast.makeText(BillPrintActivity.this, "Print Error!", Toast.LENGTH_LONG).show();
                    break;
            }
        }
    }

    /**
     * Assigned only in onCreate's printer branch, under the same package check that the print
     * button makes before any print thread posts to it.
     */
    private MyHandler handler;
    /**
     * Registered in onCreate's printer branch; it keeps LowBattery current from battery
     * broadcasts.
     */
    private BroadcastReceiver PrinReceive = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {

                // A missing status counts as not charging, so a missing status alone never clears
                // the low-battery state.
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_NOT_CHARGING);

                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);// 当前电量

                int total = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);// 总电量
                // Charging always clears the flag. Otherwise the battery is low when level is at
                // most one fifth of scale: with scale 100, level 20 gives 100 <= 100 (low) and
                // level 21 gives 105 > 100 (not low). A missing level and scale both default to 0,
                // and 0 <= 0 counts as low.
                if (status != BatteryManager.BATTERY_STATUS_CHARGING) {
                    if (level * 5 <= total) {
                        LowBattery = true;
                    } else {
                        LowBattery = false;
                    }
                } else {
                    LowBattery = false;
                }
            }
        }
    };


    /**
     * Builds the receipt on a worker thread and returns at once. The screen is left through
     * onBackPressed once the slip is printed; a failed print keeps it open, so its alert has a
     * window and the slip can be printed again. Low battery skips printing and raises the
     * low-battery alert instead.
     */
    private void printBillReq(final ArrayList<ProductCheckOutBean> productCheckOutBeanArrayListPrint, final String grandTotal) {
        new Thread(new Runnable() {
            public void run() {
                // The battery is checked once per print on the worker thread; when low, nothing is
                // sent to the printer.
                if (LowBattery) {
                    handler.sendMessage(handler.obtainMessage(LOWBATTERY, 1, 0, null));
                } else {
                    try {
                        usbThermalPrinter.reset();
                        usbThermalPrinter.setMonoSpace(true);
                        usbThermalPrinter.setGray(1);

                        // 1 = centre alignment
                        usbThermalPrinter.setAlgin(1);
                        usbThermalPrinter.setTextSize(24);
                        usbThermalPrinter.addString("IPAC POS SALES SLIP\n");

                        // 0 = left alignment
                        usbThermalPrinter.setAlgin(0);
                        usbThermalPrinter.setTextSize(20);


                        // Right-justifies the value. The padding is the 384 budget minus the
                        // measured width of label and value, divided by the width of one space at
                        // the current text size. Worked trace: a width of 250 with 10 per space
                        // gives 13 spaces. Integer division rounds down, so the padding never
                        // pushes the line past the budget, and text wider than the budget gets no
                        // padding.
                        int merchant = 384 - usbThermalPrinter.measureText("MERCHANT NAME:"+ConfigApp.getValue(activity, ConfigApp.MNAME));
                        int str_sizemerchant = usbThermalPrinter.measureText(" ");
                        int str_numbermerchant = merchant / str_sizemerchant;
                        String joinermerchant = "";
                        for (int i = 0; i < str_numbermerchant; i++) {
                            joinermerchant += " ";
                        }
                        usbThermalPrinter.addString("MERCHANT NAME:" + joinermerchant + ConfigApp.getValue(activity, ConfigApp.MNAME));

                        // The same padding for the reference number. serverTransID is set by the
                        // order save, which must succeed before the print button appears.
                        int reference = 384 - usbThermalPrinter.measureText("REFERENCE NO:"+serverTransID);
                        int str_sizereference = usbThermalPrinter.measureText(" ");
                        int str_numberreference = reference / str_sizereference;
                        String joinerreference = "";
                        for (int i = 0; i < str_numberreference; i++) {
                            joinerreference += " ";
                        }

                        usbThermalPrinter.addString("REFERENCE NO:"+joinerreference+ serverTransID);
                        // Here the spaces are fixed in the literal, not measured.
                        usbThermalPrinter.addString("TRANS TYPE:                    CASH");

                        // The date uses the device's default locale, so the month abbreviation
                        // follows the device language.
                        SimpleDateFormat dateformat = new SimpleDateFormat("dd-MMM-yyyy  h:mm:ss a");
                        String date = dateformat.format(new Date(System.currentTimeMillis()));
                        usbThermalPrinter.addString("DATE/TIME:    " + date + "\n");


                        // The header is measured as "Product   QTY  Amount" and printed as
                        // "Product " + padding + "  QTY  Amount", which is the same text plus the
                        // padding, so the measurement matches the printed line.
                        int str_product = 384 - usbThermalPrinter.measureText("Product   QTY  Amount");
                        int str_size = usbThermalPrinter.measureText(" ");
                        int str_number = str_product / str_size;


                        String joiner = "";
                        for (int i = 0; i < str_number; i++) {
                            joiner += " ";
                        }

                        usbThermalPrinter.addString("Product "+joiner+"  QTY  Amount");
                        usbThermalPrinter.setMonoSpace(true);

                        // Each cart line prints as a bullet, the name, then the quantity and the
                        // amount followed by "$" at the right.
                        for(int i=0;i<productCheckOutBeanArrayListPrint.size();i++){

                            String prod_name = productCheckOutBeanArrayListPrint.get(i).getPrdName();
                            String prod_qty = productCheckOutBeanArrayListPrint.get(i).getQuantity();
                            String prod_amt = "";

                            // Amounts of one or two characters are left-padded to three, e.g. "5"
                            // to "  5" and "12" to " 12". Catalog amounts from nf are at least
                            // four characters, so only free-typed prices are ever padded.
                            if(productCheckOutBeanArrayListPrint.get(i).getAmount().length()==1){
                                prod_amt = "  "+productCheckOutBeanArrayListPrint.get(i).getAmount();
                            }else if(productCheckOutBeanArrayListPrint.get(i).getAmount().length()==2){
                                prod_amt = " "+productCheckOutBeanArrayListPrint.get(i).getAmount();
                            }else{
                                prod_amt = productCheckOutBeanArrayListPrint.get(i).getAmount();
                            }
                            System.out.println("printgetsplitEqually00:"+prod_amt+"|,");
                            // Names of 25 or more characters are printed over several lines from
                            // the pieces ConfigApp.splitEqually returns. With three pieces, the
                            // first line is a bullet plus piece one, the second is piece two, and
                            // the third is piece three plus padding, quantity and amount.
                            if(prod_name.length()>=25) {

                                List<String> split = ConfigApp.splitEqually(prod_name, 25);
                                int lenn = split.size()-1;

                                for(int h=0; h<split.size(); h++) {
                                    System.out.println("printgetsplitEqually01: " + split.get(h).toString());
                                    System.out.println("printgetsplitEqually02: " + split.size()+" - "+h);

                                    // lenn is the last piece's index. When the list has a single
                                    // piece, h is both 0 and lenn, so that line takes the
                                    // last-piece branch and has no bullet.
                                    if(h!=lenn) {
                                        if(h==0) {
                                            usbThermalPrinter.addString("\u25CF" + split.get(h).toString());
                                        }else {
                                            usbThermalPrinter.addString("" + split.get(h).toString());
                                        }
                                    }else{
                                         // The last piece is padded so that quantity and amount
                                         // end at the right; the bullet is not measured because
                                         // this line has none.
                                         int in = 384 - usbThermalPrinter.measureText(split.get(h).toString() +prod_qty+"    "+prod_amt+"$");
                                        int str_size1 = usbThermalPrinter.measureText(" ");
                                        int str_number1 = in / str_size1;


                                        String joiner1 = "";
                                        for (int j = 0; j < str_number1; j++) {
                                            joiner1 += " ";
                                        }
                                        usbThermalPrinter.addString(split.get(h).toString() + joiner1 + prod_qty + "    " + prod_amt + "$");
                                    }
                                }


                            }else{
                                // Short names fit on one line. For example, name "Tea", quantity
                                // "2" and amount "7.50" print as the bullet, "Tea", padding, then
                                // "2    7.50$", and the bullet is included in the measured width.
                                int in  = 384 - usbThermalPrinter.measureText("\u25CF" + prod_name+prod_qty+"    "+prod_amt+"$");
                                int str_size1 = usbThermalPrinter.measureText(" ");
                                int str_number1 = in / str_size1;


                                String joiner1 = "";
                                for (int j = 0; j < str_number1; j++) {
                                    joiner1 += " ";
                                }

                                usbThermalPrinter.addString("\u25CF" + prod_name + joiner1 + prod_qty + "    " + prod_amt+"$");
                            }

                        }


                        // The separator is printed in a small centred font, then the left
                        // alignment and a larger size are set for the total line.
                        usbThermalPrinter.setAlgin(1);
                        usbThermalPrinter.setTextSize(14);
                        usbThermalPrinter.addString("-------------------------------------------------");
                        usbThermalPrinter.setAlgin(0);
                        usbThermalPrinter.setTextSize(22);

                        // The total is padded so that "$" and the amount end at the right;
                        // grandTotal already has two decimals from nf.
                        int total = 384 - usbThermalPrinter.measureText("TOTAL AMOUNT: $ "+grandTotal);
                        int str_TOTALAmount = usbThermalPrinter.measureText(" ");
                        int str_numberTOTALAmount = total / str_TOTALAmount;

                        String joiner2 = "";
                        for (int j = 0; j < str_numberTOTALAmount; j++) {
                            joiner2 += " ";
                        }

                        usbThermalPrinter.addString("TOTAL AMOUNT: "+joiner2+"$ "+grandTotal);
                        // Prints the lines added above, feeds paper with walkPaper, then leaves
                        // the screen.
                        usbThermalPrinter.printString();
                        usbThermalPrinter.walkPaper(10);
                        // onBackPressed must run on the main thread, so the worker thread posts it
                        // there once printing is done.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                onBackPressed();
                            }
                        });


                    } catch (TelpoException e) {
                        e.printStackTrace();
                        // Throwable.toString gives the class name alone only when the message is
                        // null, so these comparisons match only such exceptions. Any other
                        // TelpoException is logged with no alert and the screen stays open.
                        Result = e.toString();
                        if (Result.equals("com.telpo.tps550.api.printer.NoPaperException")) {
                            handler.sendMessage(handler.obtainMessage(NOPAPER, 1, 0, null));
                        } else if (Result.equals("com.telpo.tps550.api.printer.OverHeatException")) {
                            handler.sendMessage(handler.obtainMessage(OVERHEAT, 1, 0, null));
                        }
                    }

                }
            }
        }).start();
    }

    /**
     * Prints a fixed demonstration slip with hard-coded merchant, card and amount lines, using the
     * same worker thread, battery check, padding method and error mapping as printBillReq, at gray
     * level 7. It feeds paper but does not leave the screen.
     */
    private void printBillReqSample() {
        new Thread(new Runnable() {
            public void run() {
                if (LowBattery) {
                    handler.sendMessage(handler.obtainMessage(LOWBATTERY, 1, 0, null));
                } else {
                    try {
                        usbThermalPrinter.reset();
                        usbThermalPrinter.setMonoSpace(true);
                        usbThermalPrinter.setGray(7);

                        usbThermalPrinter.setAlgin(1);
                        usbThermalPrinter.setTextSize(24);
                        usbThermalPrinter.addString("IPAC POS SALES SLIP\n");

                        usbThermalPrinter.setAlgin(0);
                        usbThermalPrinter.setTextSize(20);
                        usbThermalPrinter.addString("MERCHANT NAME:             Telpo");
                        usbThermalPrinter.addString("MERCHANT NO:                  01");
                        usbThermalPrinter.addString("TERMINAL NO:                  02");


                        // The same measured right-justification as printBillReq, here for the
                        // fixed card number.
                        int cardno = 384 - usbThermalPrinter.measureText("CARD NO:653256689565545");
                        int str_sizecardno = usbThermalPrinter.measureText(" ");
                        int str_numbercardno = cardno / str_sizecardno;
                        String joinercardno = "";
                        for (int i = 0; i < str_numbercardno; i++) {
                            joinercardno += " ";
                        }

                        usbThermalPrinter.addString("CARD NO:" + joinercardno + "653256689565545");
                        usbThermalPrinter.addString("TRANS TYPE:                GOODS");

                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        String date = formatter.format(new Date(System.currentTimeMillis()));
                        usbThermalPrinter.addString("DATE/TIME:   " + date);

                        usbThermalPrinter.addString("EXP DATE:             2019-12-30");
                        usbThermalPrinter.addString("BATCH NO:             2019000168");
                        usbThermalPrinter.addString("REFER NO:             2019001232");

                        // The fixed amount is right-justified in the same way.
                        int str_amount = 384 - usbThermalPrinter.measureText("AMOUNT:$32.30");
                        int str_size = usbThermalPrinter.measureText(" ");
                        int str_number = str_amount / str_size;
                        String joiner = "";
                        for (int i = 0; i < str_number; i++) {
                            joiner += " ";
                        }

                        usbThermalPrinter.addString("AMOUNT:" + joiner + "$32.30");
                        usbThermalPrinter.printString();
                        usbThermalPrinter.walkPaper(3);


                    } catch (TelpoException e) {
                        e.printStackTrace();
                        Result = e.toString();
                        if (Result.equals("com.telpo.tps550.api.printer.NoPaperException")) {
                            handler.sendMessage(handler.obtainMessage(NOPAPER, 1, 0, null));
                        } else if (Result.equals("com.telpo.tps550.api.printer.OverHeatException")) {
                            handler.sendMessage(handler.obtainMessage(OVERHEAT, 1, 0, null));
                        }
                    }

                }
            }
        }).start();
    }

    /**
     * Writes the fixed demonstration lines to standard output, with padding typed into the
     * literals instead of measured.
     */
    private void printSample(){
        System.out.println("MERCHANT NAME:             Telpo");
        System.out.println("MERCHANT NO:                  01");
        System.out.println("TERMINAL NO:                  02");

        String empty = "";
        for(int i =0;i<361;i++){
            empty= empty+" ";
        }

        System.out.println("CARD NO:         653256689565545");
        System.out.println("BATCH NO:             2019000168");
        System.out.println("REFER NO:             2019001232");

        String empty1 = "";
        for(int j =0;j<371;j++){
            empty1= empty1+" ";
        }

        System.out.println("AMOUNT:                  $32.30");
        System.out.println();

    }

    /**
     * Copies the "syhlogo.png" asset to picturePath in 1 KB chunks, only when no file exists
     * there. Because an existing file is kept, the copy happens once per install of the file.
     */
    private void savepic() {
        File destFile = new File(picturePath);
        if (!destFile.exists()) {
            byte[] buffer = new byte[1024];
            InputStream myInput = null;
            FileOutputStream myOutput = null;
            int length;
            try {
                myInput = this.getApplicationContext().getAssets().open("syhlogo.png");

                myOutput = new FileOutputStream(destFile);
                // read returns -1 at the end of the asset, so the > 0 test ends the copy there.
                while ((length = myInput.read(buffer)) > 0) {
                    myOutput.write(buffer, 0, length);
                }
                myOutput.flush();

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Each stream is checked for null because the open calls can fail before assigning
                // it; close errors are only logged.
                try {
                    if (myInput != null) {
                        myInput.close();
                    }
                    if (myOutput != null) {
                        myOutput.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
//----------END---------//

    private void reqProductListSearch(String productSearchstr) {
        // Replaces the search results with the products matching productSearchstr. An earlier
        // search still on its way is dropped, the list is cleared when the request is sent (and the
        // shown rows with it), and the response appends each product, then shows or hides the
        // result list. Network errors are only logged.
        try {
            AppController.getInstance().getRequestQueue().cancelAll(tag_productlistreq);
            allProductCheckOutBeanArrayList.clear();
            if (productListRecyclerAdapter != null) {
                productListRecyclerAdapter.notifyDataSetChanged();
            }
            System.out.println("Inside reqProductListSearch");
            final JSONObject jsonObject = new JSONObject();
            // The request body is {"product_name": query}, holding the typed text as it is.
            jsonObject.put("product_name", productSearchstr);

            System.out.println("Get vendorLoginReq req : " + jsonObject.toString());
           // POST to ConfigApp.URL_ECOMMERCEPRODUCTSEARCH with the JSON body; the listeners run on
           // the main thread, where the views are updated.
           JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    ConfigApp.URL_ECOMMERCEPRODUCTSEARCH, jsonObject,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                System.out.println("reqProductListSearch response 1 : " + response.toString());
                                 // getString turns any "data" value into text, so this parses both
                                 // a JSON array and a string holding one.
                                 JSONArray evcjsonArray = new JSONArray(response.getString("data"));

                                if (evcjsonArray.length() > 0) {
                                    for (int i = 0; i < evcjsonArray.length(); i++) {
                                        final ProductCheckOutBean productCheckOutBean = new ProductCheckOutBean();
                                        final JSONObject json = evcjsonArray.getJSONObject(i);

                                        // Every field is read with getString, which throws when a
                                        // key is missing. The catch below then ends the loop, and
                                        // the show or hide step is skipped, so products already
                                        // appended stay in the list but are not displayed.
                                        productCheckOutBean.setProduct_id(json.getString("product_id"));
                                        productCheckOutBean.setProduct_name(json.getString("product_name"));
                                        productCheckOutBean.setTotal_quantity(json.getString("total_quantity"));
                                        productCheckOutBean.setOrdering_quantity(json.getString("ordering_quantity"));
                                        productCheckOutBean.setRemaining_quantity(json.getString("remaining_quantity"));
                                        productCheckOutBean.setOriginal_price(json.getString("original_price"));
                                        productCheckOutBean.setSelling_price(json.getString("selling_price"));
                                        productCheckOutBean.setThumb_image(json.getString("thumb_image"));

                                        allProductCheckOutBeanArrayList.add(productCheckOutBean);

                                    }
                                } else {
                                    // An empty array leaves the results empty, so the next step
                                    // hides the list and shows the toast.
                                    allProductCheckOutBeanArrayList.clear();
                                }


                                if (!allProductCheckOutBeanArrayList.isEmpty()) {
                                    productlist_rclv.setVisibility(View.VISIBLE);

                                    // A new adapter is attached around the same results list on
                                    // every response.
                                    productListRecyclerAdapter = new ProductListRecyclerAdapter(activity, allProductCheckOutBeanArrayList);
                                    LinearLayoutManager mLayoutManager=new LinearLayoutManager(getApplicationContext());
                                    productlist_rclv.setLayoutManager(mLayoutManager);
                                    productlist_rclv.setAdapter(productListRecyclerAdapter);
                                    productListRecyclerAdapter.notifyDataSetChanged();
                                } else {
                                    productlist_rclv.setVisibility(View.GONE);
                                    Toast.makeText(activity, "No Product Found!", Toast.LENGTH_SHORT).show();
                                }


                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {

                // Network errors are only logged; the results list stays as it was cleared when
                // the request was sent.
                @Override
                public void onErrorResponse(VolleyError error) {
                    System.out.println("vendorLoginReq error 01 : " + error.getLocalizedMessage());
                    System.out.println("vendorLoginReq error : " + error.toString());
                    VolleyLog.d(TAG, "VDDError: " + error.getMessage());
                }
            }) {

                // Volley reads these headers when it sends the request, so the current
                // ConfigApp.token goes out with each search.
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/json; charset=UTF-8");
                    headers.put("token", ConfigApp.token);
                    return headers;
                }
            };
            // The tag lets the next search, or a pick, cancel this request with cancelAll.
            AppController.getInstance().addToRequestQueue(jsonObjReq, tag_productlistreq);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the cart on the server and, on success, enables printing. The progress dialog is shown
     * before the POST to ConfigApp.URL_ECOMS_MINIMARTSHOPORDER. A "status" of SUCCESS, in any
     * case, shows the print button, stores "data" as serverTransID and in the reference text,
     * hides the mobile panel, and shows the customer dialog when "user_status" is not
     * "registered". Any other status only shows the server message. Missing keys, network errors
     * and setup errors each dismiss the dialog.
     */
    private void reqProductCheckoutSaveServer(JSONObject jsonObj, final String mobile) {

        // The style and progress are set on each call because the same dialog object is reused;
        // show comes first so it is up while the request is pending.
        progressDialog.setMessage("Server registers that order");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setIndeterminate(true);
        progressDialog.setProgress(0);

        progressDialog.show();

        try {
            // This clears the search results, not the cart, and the shown rows with them.
            allProductCheckOutBeanArrayList.clear();
            if (productListRecyclerAdapter != null) {
                productListRecyclerAdapter.notifyDataSetChanged();
            }
            System.out.println("Inside reqProductCheckoutSaveServer");
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    ConfigApp.URL_ECOMS_MINIMARTSHOPORDER, jsonObj,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                System.out.println("reqProductCheckoutSaveServer response 1 : " + response.toString());
                                // The status is compared ignoring case, so "success" is accepted
                                // too.
                                if (response.getString("status").equalsIgnoreCase("SUCCESS")) {
                                    printbill_btntv.setVisibility(View.VISIBLE);
                                    // printBillReq prints this value as the reference number, so
                                    // it must be stored before the print button can be used.
                                    serverTransID = response.getString("data");
                                    billreference_notv.setText("Reference no:\n\t"+serverTransID);
                                    // Hiding the mobile panel removes the send button once the
                                    // order is saved.
                                    mymamobile_lv.setVisibility(View.GONE);

                                    progressDialog.dismiss();
                                    // The server message becomes the dialog's title and the mobile
                                    // number is passed as its message text. If "user_status" is
                                    // missing, getString throws, and the catch dismisses again;
                                    // the print button and reference set above stay in place.
                                    if(!response.getString("user_status").equalsIgnoreCase("registered")){
                                        showMessageDialog(response.getString("message"), mobile);
                                    }
                                    Toast.makeText(activity, response.getString("message"), Toast.LENGTH_SHORT).show();
                                }else{
                                    progressDialog.dismiss();
                                    Toast.makeText(activity, response.getString("message"), Toast.LENGTH_SHORT).show();
                                }



                            } catch (Exception e) {
                                e.printStackTrace();
                                progressDialog.dismiss();
                            }
                        }
                    }, new Response.ErrorListener() {

                // The toast shows the Volley error text, and the dialog is dismissed so the user
                // can retry.
                @Override
                public void onErrorResponse(VolleyError error) {
                    System.out.println("vendorsaveReqserver error : " + error.toString());
                    VolleyLog.d(TAG, "VDDError: " + error.getMessage());
                    Toast.makeText(activity, "Serv Err:" + error.toString(), Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                }
            }) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/json; charset=UTF-8");
                    headers.put("token", ConfigApp.token);
                    return headers;
                }
            };

            // Tagged separately from searches, so cancelAll(tag_productlistreq) never drops an
            // order save.
            AppController.getInstance().addToRequestQueue(jsonObjReq, tag_productsavereq);
        } catch (Exception e) {
            e.printStackTrace();
            progressDialog.dismiss();
        }
    }

      /**
       * Handles the product-list screen's reply: only RESULT_OK under ACTIVITY_ALLPRODUCT_CODE is
       * used, reading the productName, productAmt, productImage and productId extras. Here prdAmt
       * is set before the quantity is set to "1", so the watcher writes prdAmt times 1 and the
       * next line writes the same formatted unit price. The catalog entry panel is shown and the
       * free-typed panel hidden, but the radio buttons and the search panel are left as they are.
       */
      @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode ==ACTIVITY_ALLPRODUCT_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                String productName = data.getExtras().getString("productName");
                prdAmt = data.getExtras().getString("productAmt");
                String productImage = data.getExtras().getString("productImage");
                String productId = data.getExtras().getString("productId");

                System.out.println("onActivityResult 01 : " + productName);
                myma_prdimg.setVisibility(View.VISIBLE);
                Glide.with(activity)
                        .load(productImage)
                        .centerCrop()
                        .placeholder(R.drawable.ic_gift_voucher)
                        .into(myma_prdimg);
                myma_prdidtv.setText(productId);
                mymaprdname_edt.setText(productName);
                mymaqty_edt.setText("1");
                mymaprice_edt.setText(nf.format(Double.parseDouble(prdAmt)));

                mymaproduct_enterlv.setVisibility(View.VISIBLE);
                otherproduct_enterlv.setVisibility(View.GONE);

            }
        }
    }

    /**
     * Hides the soft keyboard through the window token of the tapped view; a flags value of 0
     * applies no special hide condition.
     */
    private void hideKeybaord(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
    }

    /**
     * Shows a dialog on the dialog_responselayout view that cannot be cancelled. The title
     * parameter fills the title view; the message parameter is followed by a fixed note in the
     * body. Only the Okay button closes it.
     */
    private void showMessageDialog(String title, String message) {
        androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(activity);
        alertDialogBuilder.setCancelable(false);
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        View alertLayout = layoutInflater.inflate(R.layout.dialog_responselayout, null);
        alertDialogBuilder.setView(alertLayout);
        TextView title_txv = (TextView) alertLayout.findViewById(R.id.dialog_titletv);
        TextView msg_txv = (TextView) alertLayout.findViewById(R.id.dialog_msgtv);
        Button approve_btn = (Button) alertLayout.findViewById(R.id.dialog_approvebtn);
        title_txv.setText(title);
        msg_txv.setText(message+" Mobile No MyMA app not registered,\nMerchant Give a short message about MyMA app.");
        approve_btn.setText("Okay");
        final androidx.appcompat.app.AlertDialog alertDialog = alertDialogBuilder.create();
        // The button listener is set after create, because it needs the dialog reference that
        // create returns; the view already exists, so a tap still reaches it.
        alertDialog.show();
        approve_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }
}

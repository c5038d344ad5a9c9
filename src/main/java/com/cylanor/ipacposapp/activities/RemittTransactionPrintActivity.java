/*
 * Lists a dormitory's remittance transactions page by page from a server and prints a chosen one
 * as a receipt on a USB thermal printer. onCreate reads the saved dormitory id from ConfigApp.
 * With none saved, it fetches the dormitory list and shows a picker; the choice is stored and
 * triggers remittTransactionListReq for page 1. Tapping a row copies that transaction into the
 * receipt fields and opens a preview dialog, whose print button runs printBillReq on a background
 * thread. That thread reads the LowBattery flag kept by the battery receiver and reports printer
 * problems to MyHandler, which shows dialogs on the UI thread.
 */
package com.cylanor.ipacposapp.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.cylanor.ipacposapp.R;
import com.cylanor.ipacposapp.adapter.DormitoryRecyclerAdapter;
import com.cylanor.ipacposapp.adapter.RemitTransPrintRecyclerAdapter;
import com.cylanor.ipacposapp.beanclass.DormitoryBean;
import com.cylanor.ipacposapp.beanclass.RemittTransactionBean;
import com.cylanor.ipacposapp.utils.AppController;
import com.cylanor.ipacposapp.utils.ConfigApp;

import com.cylanor.ipacposapp.utils.RecyclerItemClickListener;
import com.telpo.tps550.api.TelpoException;
import com.telpo.tps550.api.printer.UsbThermalPrinter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemittTransactionPrintActivity extends AppCompatActivity {
    /**
     * Used only as the tag for Volley debug logs.
     */
    private String TAG = RemittTransactionPrintActivity.class.getSimpleName();
    /**
     * Holds this activity as the Context for dialogs, toasts, ConfigApp lookups and adapters.
     */
    private Activity activity;
    private RecyclerView remittrans_printrclv;
    private TextView no_recordtv,remitt_dormitorynametv,page_numbertv,decrease_pagetv,increase_pagetv;
    /**
     * One loading dialog shared by every transaction request; each request shows it, and its
     * response, error or JSON exception path dismisses it.
     */
    private ProgressDialog progressDialog;
    /**
     * Filled by reqDormitoryListDetails and read by index when a dormitory row is tapped, so tap
     * positions follow the order of the server's data array.
     */
    private ArrayList<DormitoryBean> dormitoryBeanArrayList = new ArrayList<>();
    /**
     * Holds the rows of the current page only. remittTransactionListReq clears it before each
     * request, and its size decides whether the next-page button works.
     */
    private ArrayList<RemittTransactionBean> remittTransactionBeanArrayList = new ArrayList<>();
    private RemitTransPrintRecyclerAdapter remitTransPrintRecyclerAdapter;
    /*THERMALLS PRINT*/
    private UsbThermalPrinter usbThermalPrinter;
    /**
     * Created on the UI thread in USBPrinterInit, so messages sent from the print thread are
     * handled there. It stays null when the printer package is missing.
     */
    private MyHandler handler;
    /**
     * Target of savepic's asset copy on external storage; the copy is skipped when a file already
     * exists there.
     */
    private String picturePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/test.bmp";
    /**
     * Written by printReceive on the UI thread and read by the print thread before each print. A
     * print started before any battery broadcast sees the initial false.
     */
    private boolean LowBattery = false;
    /**
     * Message codes for MyHandler. printBillReq sends 0 for any other printer error, so these must
     * stay nonzero and distinct from each other.
     */
    private final int NOPAPER = 0x03;
    private final int LOWBATTERY = 0x04;
    private final int OVERHEAT = 0x0C;
    /**
     * Snapshot of the last tapped transaction, read by both the preview dialog and printBillReq;
     * the values persist until another row tap replaces them.
     */
    private String receiptNo = "",senderName = "",sendCountry = "",senderAmt = "",sentDateStr = "",billreferanceNo = "",receiverName = "",receiverBank = "",receiverAccountNo = "";
    /**
     * One-based page number sent as "page"; the buttons keep it at 1 or more.
     */
    private int currentPage = 1;
    /**
     * Request tags passed to AppController when queuing, one per kind of request.
     */
    private String tag_dormitorylist = "dormitory_list";
    private String tag_remittrans_list = "remittrans_list";
    /**
     * Holds the text of the last printer exception so its class name can be matched by prefix.
     */
    private String Result;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before the findViewById calls below, which look up views in this
        // layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remitt_transactionprint);
        activity = this;
        progressDialog = new ProgressDialog(activity);
        remittrans_printrclv = (RecyclerView) findViewById(R.id.remittrans_printrclv);
        no_recordtv = (TextView) findViewById(R.id.no_recordtv);
        remitt_dormitorynametv = (TextView) findViewById(R.id.remitt_dormitorynametv);
        page_numbertv = (TextView) findViewById(R.id.page_numbertv);
        decrease_pagetv = (TextView) findViewById(R.id.decrease_pagetv);
        increase_pagetv = (TextView) findViewById(R.id.increase_pagetv);
        // Hidden until a load finds no rows or fails.
        no_recordtv.setVisibility(View.GONE);

        // Printer setup runs before any list loading. When the printer package is missing it only
        // shows a toast, and the screen still loads.
        USBPrinterInit();
        // An empty id and the string "0" both count as no dormitory chosen; in that case the
        // picker is fetched instead of transactions. When offline, both toasts below are shown.
        if(TextUtils.isEmpty(ConfigApp.getValue(activity,ConfigApp.Dormitory_id)) || ConfigApp.getValue(activity,ConfigApp.Dormitory_id).equalsIgnoreCase("0")){
            if(ConfigApp.isNetworkAvailable(activity)){
                reqDormitoryListDetails();
            }else{
                Toast.makeText(activity, "No internet connection", Toast.LENGTH_SHORT).show();
            }
            remitt_dormitorynametv.setText("Select Dormitory");
            Toast.makeText(activity, "Dormitory not found!", Toast.LENGTH_SHORT).show();
        }else{
            remitt_dormitorynametv.setText("Dorm Name: "+ConfigApp.getValue(activity,ConfigApp.DormName));
            if(ConfigApp.isNetworkAvailable(activity)){
                // Page 1 is requested directly, matching currentPage's starting value.
                remittTransactionListReq("1");
            }else{
                Toast.makeText(activity, "No internet connection", Toast.LENGTH_SHORT).show();
            }
        }

        // Tapping the dormitory name reopens the picker at any time, so the dormitory can be
        // changed after the first choice.
        remitt_dormitorynametv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(ConfigApp.isNetworkAvailable(activity)){
                    reqDormitoryListDetails();
                }else{
                    Toast.makeText(activity, "No internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // position indexes remittTransactionBeanArrayList, which backs the adapter built in
        // remittTransactionListReq, so a tap reads the row shown at that place.
        remittrans_printrclv.addOnItemTouchListener(new RecyclerItemClickListener(activity, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The size check covers the gap between clearing the list for a new page and the
                // response arriving.
                if(remittTransactionBeanArrayList.size() != 0){
                    receiptNo = remittTransactionBeanArrayList.get(position).getReceipt_no();
                    senderName = remittTransactionBeanArrayList.get(position).getName();
                    sendCountry = remittTransactionBeanArrayList.get(position).getSend_to();
                    senderAmt = remittTransactionBeanArrayList.get(position).getAmount();
                    sentDateStr = remittTransactionBeanArrayList.get(position).getCreated_at();
                    billreferanceNo = remittTransactionBeanArrayList.get(position).getBill_reference_no();
                    receiverName = remittTransactionBeanArrayList.get(position).getReceiver_name();
                    receiverBank = remittTransactionBeanArrayList.get(position).getReceiver_bank_name();
                    receiverAccountNo = remittTransactionBeanArrayList.get(position).getReceiver_acc_no();
                    // The fields must be set before the dialog is built, because it reads them
                    // only once, when it is filled.
                    remittanceItemPrintDialog();
                }else{
                    Toast.makeText(activity, "No transaction!", Toast.LENGTH_SHORT).show();
                }
            }
        }));

        decrease_pagetv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Keeps the page at 1 or higher; on page 1 the tap does nothing.
                if(currentPage > 1){
                    currentPage--;
                    remittTransactionListReq(String.valueOf(currentPage));
                }
            }
        });
        increase_pagetv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A full page of ten rows is taken to mean more may follow, and a shorter page is
                // treated as the last. Example: on page 2 with 10 rows, the tap requests page 3;
                // with 7 rows it only shows the toast.
                if(remittTransactionBeanArrayList.size() == 10){
                    currentPage++;
                    remittTransactionListReq(String.valueOf(currentPage));
                }else{
                    Toast.makeText(activity, "Page not exist", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Sets up the printer only when the printer API package is installed. Otherwise
     * usbThermalPrinter and handler stay null, and the battery receiver is never registered.
     * onDestroy gives both back.
     */
    private void USBPrinterInit() {
        try {
            // All printer setup is gated on the printer API package being installed.
            Boolean printerSetupCheck = ConfigApp.checkPackage(activity,"com.telpo.tps550.api");
            if(printerSetupCheck) {
                try {
                    usbThermalPrinter = new UsbThermalPrinter(this);
                    // Copies the logo asset to picturePath before the handler and receiver are set
                    // up.
                    savepic();
                    // Built here on the UI thread, so handleMessage runs there even when
                    // printBillReq posts from its worker thread.
                    handler = new MyHandler();
                    IntentFilter filters = new IntentFilter();
                    filters.addAction(Intent.ACTION_BATTERY_CHANGED);
                    // Battery broadcasts keep LowBattery current. ACTION_BATTERY_CHANGED is
                    // sticky, so the receiver gets the last battery state as soon as it is
                    // registered.
                    filters.addAction("android.intent.action.BATTERY_CAPACITY_EVENT");
                    registerReceiver(printReceive, filters);

                    // start(1) runs off the UI thread; a TelpoException from it is only logged.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                usbThermalPrinter.start(1);
                            } catch (TelpoException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                } catch (android.content.ActivityNotFoundException e) {
                    Toast.makeText(activity, getResources().getString(R.string.identify_fail), Toast.LENGTH_LONG).show();
                }
            }else{
                System.out.println("Get main qr2");
                Toast.makeText(activity, getResources().getString(R.string.identify_fail), Toast.LENGTH_LONG).show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // A non-null printer is the sign that setup ran, so the receiver is unregistered and the
        // printer stopped only then. Unregistering a receiver that was never registered would
        // throw.
        if (usbThermalPrinter != null) {
            unregisterReceiver(printReceive);
            usbThermalPrinter.stop();
        }
        super.onDestroy();
    }

    private void remittanceItemPrintDialog(){
        // Builds the receipt preview from the fields set by the row tap. Back and outside touches
        // are disabled, so the close icon is the only way to dismiss it.
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_remittancereceipt);

        ImageView close_img;
        close_img = (ImageView) dialog.findViewById(R.id.remitt_receiptclose_img);
        TextView merchintprint,receiptprint,nameprint,countryprint,amountprint,senderdateprint,printbtn_tv,rename_printtv,rece_acctnotv,recebanktv;
        merchintprint = (TextView) dialog.findViewById(R.id.remitt_merchintprinttv);
        receiptprint = (TextView) dialog.findViewById(R.id.remitt_receiptprinttv);
        nameprint = (TextView) dialog.findViewById(R.id.remitt_nameprinttv);
        countryprint = (TextView) dialog.findViewById(R.id.remitt_countryprinttv);
        amountprint = (TextView) dialog.findViewById(R.id.remitt_amountprinttv);
        senderdateprint = (TextView) dialog.findViewById(R.id.remitt_senderdateprinttv);
        printbtn_tv = (TextView) dialog.findViewById(R.id.remitt_printbtn_tv);
        rename_printtv = (TextView) dialog.findViewById(R.id.remitt_recename_printtv);
        rece_acctnotv = (TextView) dialog.findViewById(R.id.remitt_receacctnotv);
        recebanktv = (TextView) dialog.findViewById(R.id.remitt_recebanktv);

        merchintprint.setText(ConfigApp.getValue(activity,ConfigApp.MNAME));
        receiptprint.setText(receiptNo);
        nameprint.setText(senderName);
        countryprint.setText(sendCountry);
        // The preview prefixes the amount with "$ ", while the printed line uses "S$ ".
        amountprint.setText("$ "+senderAmt);
        senderdateprint.setText(sentDateStr);
        rename_printtv.setText(receiverName);
        rece_acctnotv.setText(receiverAccountNo);
        recebanktv.setText(receiverBank);
        printbtn_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Printing leaves the dialog open, so the same receipt can be printed again.
                printBillReq();
            }
        });
        close_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    private void reqDormitoryListDetails() {
        try{
            // Cleared before each request so a reopened picker does not repeat dormitories.
            dormitoryBeanArrayList.clear();
            JSONObject reqObj = new JSONObject();
            System.out.println("inside reqDormitoryListDetails");
            // Sends a GET with an empty JSON body. The reply is read for a status and for data, an
            // array of objects with id and name.
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                    ConfigApp.DormitaryListURL, reqObj, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try{
                        System.out.println("reqDormitoryListDetails res 1 : " + response.toString());
                        String successStatus = response.getString("status");
                        // Compared ignoring case; any other status shows the server's
                        // error_message.
                        if(successStatus.equalsIgnoreCase("SUCCESS")) {
                            // A null data field leaves the picker unshown, with no message to the
                            // user.
                            if(!response.isNull("data")){
                                // data is read as a string and parsed again, so it works whether
                                // the server sends an array or its text form.
                                JSONArray resArray = new JSONArray(response.getString("data"));
                                System.out.println("reqDormitoryListDetails res 2 : " + resArray.length());
                                for (int i = 0; i < resArray.length(); i++) {
                                    System.out.println("reqDormitoryListDetails res 3 : " + resArray.get(i).toString());
                                    // Each element is re-parsed the same way before its id and
                                    // name are read.
                                    JSONObject jsonObject = new JSONObject(resArray.get(i).toString());
                                    DormitoryBean dormitoryBean = new DormitoryBean(jsonObject.getString("id"),
                                            jsonObject.getString("name"));
                                    dormitoryBeanArrayList.add(dormitoryBean);
                                }
                                try {
                                    final Dialog dialog = new Dialog(activity);
                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                                    dialog.setCancelable(false);
                                    dialog.setCanceledOnTouchOutside(false);
                                    dialog.setContentView(R.layout.dialog_recyclerview);
                                    RecyclerView dormitory_recyclview = (RecyclerView)dialog.findViewById(R.id.dormitory_recyclview);
                                    ImageView dormitory_closeimg = (ImageView) dialog.findViewById(R.id.dormitory_closeimg);
                                    // The dialog is shown before the empty check, so an empty list
                                    // makes it appear and dismiss at once.
                                    dialog.show();
                                    if(!dormitoryBeanArrayList.isEmpty()){
                                        dormitory_recyclview.setHasFixedSize(true);
                                        dormitory_recyclview.setLayoutManager(new LinearLayoutManager(activity));
                                        dormitory_recyclview.setAdapter(new DormitoryRecyclerAdapter(activity,dormitoryBeanArrayList));
                                    }else{
                                        dialog.dismiss();
                                    }

                                    dormitory_closeimg.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // Closing is refused until a dormitory id is saved, so
                                            // this dialog cannot be closed by its icon with no
                                            // dormitory chosen.
                                            if(TextUtils.isEmpty(ConfigApp.getValue(activity,ConfigApp.Dormitory_id)) || ConfigApp.getValue(activity,ConfigApp.Dormitory_id).equalsIgnoreCase("0")){
                                                Toast.makeText(activity, "Select the Dormitory", Toast.LENGTH_SHORT).show();
                                            }else{
                                                dialog.dismiss();
                                            }
                                        }
                                    });

                                    dormitory_recyclview.addOnItemTouchListener(new RecyclerItemClickListener(activity, new RecyclerItemClickListener.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(View view, int position) {
                                            dialog.dismiss();
                                            // Saving the id and name in ConfigApp makes the choice
                                            // persist; onCreate reads them next time and skips the
                                            // picker.
                                            ConfigApp.putValue(activity,ConfigApp.Dormitory_id,dormitoryBeanArrayList.get(position).getDormitary_id());
                                            ConfigApp.putValue(activity,ConfigApp.DormName,dormitoryBeanArrayList.get(position).getDormitary_name());
                                            remitt_dormitorynametv.setText("Dorm Name: "+ConfigApp.getValue(activity,ConfigApp.DormName));
                                            if(ConfigApp.isNetworkAvailable(activity)){
                                                // Loads page 1 of the new dormitory;
                                                // remittTransactionListReq also sets the page label
                                                // to "1".
                                                remittTransactionListReq("1");
                                            }else{
                                                // When offline, the label goes back to the prompt
                                                // even though the new id has already been saved.
                                                remitt_dormitorynametv.setText("Select Dormitory");
                                                Toast.makeText(activity, "Dormitory not found!", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }else{
                            // error_message must be present or getString throws a JSONException,
                            // which the catch below only logs.
                            Toast.makeText(activity, response.getString("error_message"), Toast.LENGTH_SHORT).show();
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Errors are only logged; the user sees neither a message nor a picker.
                    System.out.println("reqDormitoryListDetails res error : " + error.toString());
                    VolleyLog.d(TAG, "reqDormitoryListDetails: " + error.getMessage());
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/json; charset=UTF-8");
                    return headers;
                }
            };

            // Sets a 15-second timeout and one retry; the backoff multiplier of 1.0 means the
            // retry also waits 15 seconds.
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
            AppController.getInstance().addToRequestQueue(jsonObjReq, tag_dormitorylist);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void remittTransactionListReq(final String pageNo) {
        // The label and loading dialog update before the request, so the target page shows at
        // once.
        page_numbertv.setText(pageNo);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Old rows are dropped now, not when the response arrives, so the list data is empty while
        // the request runs.
        remittTransactionBeanArrayList.clear();
        try {
            JSONObject reqParams = new JSONObject();
            // The body carries dormId from ConfigApp and the page as a string, for example
            // {"dormId":"7","page":"2"}.
            reqParams.put("dormId",ConfigApp.getValue(activity,ConfigApp.Dormitory_id));
            reqParams.put("page",pageNo);
            System.out.println("remittTransactionListReq req: "+reqParams.toString());
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, ConfigApp.URL_RemittanceTransDetails,
                    reqParams, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    try {
                        System.out.println("remittTransactionListReq res: "+response.toString());
                        // Dismissed before parsing, so a parse error cannot leave the loading
                        // dialog showing.
                        progressDialog.dismiss();
                        String successStatus = response.getString("status");
                        // Matches "success" ignoring case; any other status hides the list and
                        // shows the server's message.
                        if(successStatus.equalsIgnoreCase("success")){
                            RemittTransactionBean remittTransactionBean;
                            JSONArray resArray = new JSONArray(response.getString("data"));
                            for(int i=0; i < resArray.length();i++){
                                JSONObject  jsonObject = resArray.getJSONObject(i);
                                // Every listed key must be present in each object, including the
                                // mixed-case Receiver_name and Receiver_bank_name. A missing key
                                // throws, which stops parsing and leaves the rows read so far in
                                // the list without updating the view.
                                remittTransactionBean = new RemittTransactionBean(jsonObject.getString("id"),jsonObject.getString("name"),jsonObject.getString("receipt_no")
                                        ,jsonObject.getString("send_to"),jsonObject.getString("amount"),jsonObject.getString("created_at"),jsonObject.getString("bill_reference_no")
                                        ,jsonObject.getString("Receiver_name"),jsonObject.getString("Receiver_bank_name"),jsonObject.getString("receiver_acc_no"));
                                remittTransactionBeanArrayList.add(remittTransactionBean);
                            }
                            if(!remittTransactionBeanArrayList.isEmpty()){
                                no_recordtv.setVisibility(View.GONE);
                                remittrans_printrclv.setVisibility(View.VISIBLE);
                                // A new layout manager and adapter are set on every load instead
                                // of reusing the previous adapter.
                                remittrans_printrclv.setLayoutManager(new LinearLayoutManager(activity));
                                remitTransPrintRecyclerAdapter = new RemitTransPrintRecyclerAdapter(activity,remittTransactionBeanArrayList);
                                remittrans_printrclv.setAdapter(remitTransPrintRecyclerAdapter);
                                remitTransPrintRecyclerAdapter.notifyDataSetChanged();
                            }else{
                                remittrans_printrclv.setVisibility(View.GONE);
                                no_recordtv.setVisibility(View.VISIBLE);
                                // An empty page also ends here, for example after moving past the
                                // last full page of ten.
                                Toast.makeText(activity, "No Provider Found!", Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            remittrans_printrclv.setVisibility(View.GONE);
                            no_recordtv.setVisibility(View.VISIBLE);
                            Toast.makeText(getApplicationContext(),
                                    response.getString("message"), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressDialog.dismiss();

                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network or server error, the error text replaces the no-record message
                    // and the list is hidden.
                    VolleyLog.d(TAG, "EasyError: " + error.toString());
                    System.out.println("remittTransactionListReq error: "+error.toString());
                    remittrans_printrclv.setVisibility(View.GONE);
                    no_recordtv.setVisibility(View.VISIBLE);
                    no_recordtv.setText("Server: "+error.toString());
                    progressDialog.dismiss();
                }
            }) {

                /**
                 * Passing some request headers
                 * */
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/json");
                    return headers;
                }
            };
            // No retry policy is set for this request, so Volley's default applies.
            AppController.getInstance().addToRequestQueue(jsonObjReq, tag_remittrans_list);
        } catch (JSONException e) {
            // Only the put calls can throw here; the dialog is dismissed so the screen is not left
            // blocked.
            e.printStackTrace();
            progressDialog.dismiss();
        }
    }

    private void printBillReq() {
        // The whole print job runs on its own thread so the UI stays responsive; its results reach
        // the user only through handler.
        new Thread(new Runnable() {
            @SuppressLint("SimpleDateFormat")
            public void run() {
                // A low battery flag skips printing entirely and shows the low-battery dialog
                // through MyHandler.
                if (LowBattery) {
                    handler.sendMessage(handler.obtainMessage(LOWBATTERY, 1, 0, null));
                } else {
                    try {
                        // A missing printer is only logged; no message reaches the user.
                        if (usbThermalPrinter == null) {
                            System.out.println("usbThermalPrinter : USB Thermal Printer not connected");
                        } else {
                            // reset comes first so this job starts from a fixed state. Each style
                            // call is then made before the addString lines it is meant for.
                            usbThermalPrinter.reset();

                            usbThermalPrinter.setMonoSpace(true);

                            // print title
                            usbThermalPrinter.setGray(5);
                            usbThermalPrinter.setAlgin(1);
                            usbThermalPrinter.setTextSize(36);
                            usbThermalPrinter.setBold(true);
                            usbThermalPrinter.addString("Remittance - Acme Store");
                            usbThermalPrinter.setBold(false);
                            usbThermalPrinter.setTextSize(17);
                            usbThermalPrinter.addString("TRANSACTION BILL SERVICE");
                            usbThermalPrinter.setGray(3);
                            usbThermalPrinter.setAlgin(1);
                            usbThermalPrinter.setTextSize(17);
                            //print date
                            String dateStr  = new SimpleDateFormat("dd-MMM-yyyy  h:mm:ss a").format(new Date(System.currentTimeMillis()));
                            usbThermalPrinter.addString("PRINT DATE/TIME:    "+dateStr);
                            //mercahnt name
                            int k = 0,startX = 0;
                            int merchantsize = usbThermalPrinter.measureText("MERCHANT NAME:"+ConfigApp.getValue(activity,ConfigApp.MNAME)+"\n");
                            // Integer division drops any leftover narrower than one space. A line
                            // wider than 384 gives a negative count, for example (384-400)/12 =
                            // -1, and the loop adds no spaces.
                            k = ((384 - merchantsize)/  usbThermalPrinter.measureText(" "));
                            String spaceStr = "";
                            while(startX < k){
                                spaceStr += " ";
                                startX++;
                            }
                            usbThermalPrinter.addString("MERCHANT NAME:"+spaceStr+ConfigApp.getValue(activity,ConfigApp.MNAME)+"\n");
                            //Reference The receipt number
                            usbThermalPrinter.setGray(5);
                            // The receipt number line is measured after switching to size 24, so
                            // its padding is worked out at the size it prints in.
                            usbThermalPrinter.setTextSize(24);
                            int k2 = 0,startX2 = 0;
                            int refersize = usbThermalPrinter.measureText("RECEIPT NO:"+receiptNo);
                            k2 = ((384 - refersize)/  usbThermalPrinter.measureText(" "));
                            String spaceStr2 = "";
                            while(startX2 < k2){
                                spaceStr2 += " ";
                                startX2++;
                            }
                            usbThermalPrinter.addString("RECEIPT NO:"+spaceStr2+receiptNo);

                            //line
                            usbThermalPrinter.setAlgin(1);
                            usbThermalPrinter.setTextSize(15);
                            usbThermalPrinter.addString("-----------------------------------------------");
                            //sender name
                            usbThermalPrinter.setAlgin(0);
                            // The same padding rule as the merchant line, repeated for each row at
                            // size 22.
                            usbThermalPrinter.setTextSize(22);
                            int k3 = 0,startX3 = 0;
                            int refersize3 = usbThermalPrinter.measureText("SENDER NAME:"+senderName);
                            k3 = ((384 - refersize3)/  usbThermalPrinter.measureText(" "));
                            String spaceStr3 = "";
                            while(startX3 < k3){
                                spaceStr3 += " ";
                                startX3++;
                            }
                            usbThermalPrinter.addString("SENDER NAME:"+spaceStr3+senderName);
                            int k4 = 0,startX4 = 0;
                            int refersize4 = usbThermalPrinter.measureText("SENDER COUNTRY:"+sendCountry);
                            k4 = ((384 - refersize4)/  usbThermalPrinter.measureText(" "));
                            String spaceStr4 = "";
                            while(startX4 < k4){
                                spaceStr4 += " ";
                                startX4++;
                            }
                            usbThermalPrinter.addString("SENDER COUNTRY:"+spaceStr4+sendCountry);
                            int k5 = 0,startX5 = 0;
                            int refersize5 = usbThermalPrinter.measureText("SENT DATE:"+sentDateStr);
                            k5 = ((384 - refersize5)/  usbThermalPrinter.measureText(" "));
                            String spaceStr5 = "";
                            while(startX5 < k5){
                                spaceStr5 += " ";
                                startX5++;
                            }
                            usbThermalPrinter.addString("SENT DATE:"+spaceStr5+sentDateStr);

                            //line
                            usbThermalPrinter.setAlgin(1);
                            usbThermalPrinter.setTextSize(15);
                            usbThermalPrinter.addString("-----------------------------------------------");

                            //Receiver Name
                            usbThermalPrinter.setAlgin(0);
                            usbThermalPrinter.setTextSize(24);
                            usbThermalPrinter.setGray(7);
                            usbThermalPrinter.setTextSize(17);
                            int k6 = 0,startX6 = 0;
                            // Two labels at size 17 are pushed to opposite edges as column
                            // headings; the row below does the same for the values at size 24.
                            int refersize6 = usbThermalPrinter.measureText("RECEIVER NAME"+"REFERENCE NO");
                            k6 = ((384 - refersize6)/  usbThermalPrinter.measureText(" "));
                            String spaceStr6 = "";
                            while(startX6 < k6){
                                spaceStr6 += " ";
                                startX6++;
                            }
                            usbThermalPrinter.addString("RECEIVER NAME"+spaceStr6+"REFERENCE NO");
                            int k7 = 0,startX7 = 0;
                            usbThermalPrinter.setTextSize(24);
                            // The value row puts receiverName at the left and the reference number
                            // at the right. If one value is empty, the other sits alone at its
                            // side.
                            int refersize7 = usbThermalPrinter.measureText(receiverName+billreferanceNo);
                            k7 = ((384 - refersize7)/  usbThermalPrinter.measureText(" "));
                            String spaceStr7 = "";
                            while(startX7 < k7){
                                spaceStr7 += " ";
                                startX7++;
                            }
                            usbThermalPrinter.addString(receiverName+spaceStr7+billreferanceNo);
                            //bank
                            usbThermalPrinter.setTextSize(17);
                            int k8 = 0,startX8 = 0;
                            // The same two-column layout for the bank and account number headings
                            // and values.
                            int refersize8 = usbThermalPrinter.measureText("RECEIVER BANK"+"RECEIVER ACCOUNT NO");
                            k8 = ((384 - refersize8)/  usbThermalPrinter.measureText(" "));
                            String spaceStr8 = "";
                            while(startX8 < k8){
                                spaceStr8 += " ";
                                startX8++;
                            }
                            usbThermalPrinter.addString("RECEIVER BANK"+spaceStr8+"RECEIVER ACCOUNT NO");
                            int k9 = 0,startX9 = 0;
                            usbThermalPrinter.setTextSize(24);
                            int refersize9 = usbThermalPrinter.measureText(receiverBank+receiverAccountNo);
                            k9 = ((384 - refersize9)/  usbThermalPrinter.measureText(" "));
                            String spaceStr9 = "";
                            while(startX9 < k9){
                                spaceStr9 += " ";
                                startX9++;
                            }
                            usbThermalPrinter.addString(receiverBank+spaceStr9+receiverAccountNo);
                            //line
                            usbThermalPrinter.setAlgin(1);
                            usbThermalPrinter.setTextSize(15);
                            usbThermalPrinter.addString("-----------------------------------------------");

                            //sent Amount
                            usbThermalPrinter.setAlgin(0);
                            usbThermalPrinter.setTextSize(32);
                            int k10 = 0,startX10 = 0;
                            // The amount is measured with its "S$ " prefix, so the padding matches
                            // the printed text.
                            int refersize10 = usbThermalPrinter.measureText("SENT AMOUNT:"+"S$ "+senderAmt);
                            k10 = ((384 - refersize10)/  usbThermalPrinter.measureText(" "));
                            String spaceStr10 = "";
                            while(startX10 < k10){
                                spaceStr10 += " ";
                                startX10++;
                            }
                            usbThermalPrinter.addString("SENT AMOUNT:"+spaceStr10+"S$ "+senderAmt);
                            //line
                            usbThermalPrinter.setAlgin(1);
                            usbThermalPrinter.setTextSize(15);
                            usbThermalPrinter.addString("-----------------------------------------------");
                            //print the message
                            usbThermalPrinter.setTextSize(23);
                            usbThermalPrinter.addString("Get 10% off at Acme shop");
                            usbThermalPrinter.setBold(true);
                            usbThermalPrinter.setTextSize(24);
                            usbThermalPrinter.addString("Mobile accessories only");
                            usbThermalPrinter.setGray(3);
                            usbThermalPrinter.setBold(false);
                            usbThermalPrinter.setAlgin(0);
                            usbThermalPrinter.setTextSize(18);
                            usbThermalPrinter.addString("Please WhatsApp to this +65 90000000 for enquiries!");
                            usbThermalPrinter.setAlgin(1);
                            usbThermalPrinter.setTextSize(18);
                            usbThermalPrinter.addString("Thank you!\n");

                            // printString comes after all addString calls and before walkPaper, so
                            // the paper feed follows the receipt text.
                            usbThermalPrinter.printString();
                            usbThermalPrinter.walkPaper(10);
                        }
                    } catch (TelpoException e) {
                        e.printStackTrace();
                        Result = e.toString();
                        // Throwable.toString() gives the class name, followed by ": " and the
                        // message when the exception has one. Any other TelpoException shows the
                        // generic print error.
                        if (Result.startsWith("com.telpo.tps550.api.printer.NoPaperException")) {
                            handler.sendMessage(handler.obtainMessage(NOPAPER, 1, 0, null));
                        } else if (Result.startsWith("com.telpo.tps550.api.printer.OverHeatException")) {
                            handler.sendMessage(handler.obtainMessage(OVERHEAT, 1, 0, null));
                        } else {
                            // Code 0 matches no MyHandler case, so it falls to the generic print
                            // error toast.
                            handler.sendMessage(handler.obtainMessage(0, 1, 0, null));
                        }
                    }
                }
            }
        }).start();
    }
    private void savepic()
    {
        // Copies the logo asset to picturePath in 1024-byte chunks. An existing file is left as it
        // is, so the copy runs only while no file is present.
        InputStream inStream = null;
        FileOutputStream fileOutputStream = null;
        File f = new File(picturePath);
        if(!f.exists()) {
            byte temp[] = new byte[1024];
            int size = 0;

            try {
                inStream = getApplicationContext().getAssets().open("syhlogo.png");
                fileOutputStream = new FileOutputStream(f);

                // read returns -1 at the end of the stream, which ends the loop; each write copies
                // only the size bytes just read.
                while ((size = inStream.read(temp)) > 0) {
                    fileOutputStream.write(temp, 0, size);

                }
                fileOutputStream.flush();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Both streams are closed in finally, whether the copy succeeded or threw.
                try {
                    if (inStream != null) {
                        inStream.close();
                    }
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /*loadthe Battery Level and Print Status*/
    private final BroadcastReceiver printReceive = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            // Only ACTION_BATTERY_CHANGED is handled; the capacity event that is also registered
            // reaches this receiver but changes nothing.
            String action=intent.getAction();
            if(action.equals(Intent.ACTION_BATTERY_CHANGED)) {
                // A missing status extra defaults to 4, which is not the charging value, so the
                // level check then runs.
                int status = intent.getIntExtra("status", LOWBATTERY);
                int level = intent.getIntExtra("level", 0);
                int scale = intent.getIntExtra("scale", 0);
                if (status != BatteryManager.BATTERY_STATUS_CHARGING){
                    // Low means a level at or below one fifth of scale. Example: scale 100 and
                    // level 20 gives 100 <= 100, so low; level 21 gives 105, not low. Missing
                    // level and scale give 0 <= 0, which also counts as low.
                    if (level * 5 <= scale)
                        LowBattery = true;
                    else
                        LowBattery = false;
                }else{
                    // While charging, the flag is cleared whatever the level.
                    LowBattery = false;
                }
            }
        }
    };

    /**
     * Turns print-thread status codes into dialogs on the UI thread. The what values match the
     * NOPAPER, LOWBATTERY and OVERHEAT constants sent by printBillReq, which sends 0 for any other
     * printer error.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Each case builds a one-button dialog whose button only closes it. Only the no-paper
            // dialog is made non-cancelable, so back cannot dismiss it.
            switch (msg.what) {
                case NOPAPER:
                    AlertDialog.Builder builder = new AlertDialog.Builder(RemittTransactionPrintActivity.this);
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
                case LOWBATTERY:
                    AlertDialog.Builder abuilder = new AlertDialog.Builder(RemittTransactionPrintActivity.this);
                    abuilder.setTitle(R.string.operation_result);
                    abuilder.setMessage(getString(R.string.LowBattery));
                    abuilder.setPositiveButton(getString(R.string.dialog_comfirm), new DialogInterface.OnClickListener()
                    {

                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {

                        }
                    });
                    abuilder.show();
                    break;
                case OVERHEAT:
                    AlertDialog.Builder doubleBuilder = new AlertDialog.Builder(RemittTransactionPrintActivity.this);
                    doubleBuilder.setTitle(R.string.operation_result);
                    doubleBuilder.setMessage(getString(R.string.overTemp));
                    doubleBuilder.setPositiveButton(getString(R.string.dialog_comfirm), new DialogInterface.OnClickListener()
                    {

                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {

                        }
                    });
                    doubleBuilder.show();
                    break;
                default:
                    // Code 0 and any other unmatched code end up here as a toast.
                    Toast.makeText(activity, "Print Error!", Toast.LENGTH_LONG).show();
                    break;
            }
        }
    }

}

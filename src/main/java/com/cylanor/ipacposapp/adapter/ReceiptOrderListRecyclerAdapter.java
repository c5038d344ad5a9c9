/*
 * Shows receipt and transaction rows, each with invoice, order or transaction number, contact,
 * user, amount, payment type, a formatted date and a background color chosen at random from a
 * resource array. The transaction type decides the row's labels and what its action button does:
 * "myma_shop_order" rows open a detail screen with the order's fields as extras, others post the
 * order number to a remote status check and show the result in dialogs or toasts. Each row also
 * has a collapsible panel whose buttons download the invoice file through the system download
 * manager or open it in a PDF viewer. filter narrows the shown rows against a snapshot taken at
 * construction.
 */
package com.cylanor.ipacposapp.adapter;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cylanor.ipacposapp.R;
import com.cylanor.ipacposapp.activities.PDF_ViewActivity;
import com.cylanor.ipacposapp.activities.ReceiptShopOrderDetailActivity;
import com.cylanor.ipacposapp.beanclass.ReceiptOrderListBean;
import com.cylanor.ipacposapp.utils.AppController;
import com.cylanor.ipacposapp.utils.ConfigApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReceiptOrderListRecyclerAdapter extends RecyclerView.Adapter<ReceiptOrderListRecyclerAdapter.ViewHolder> {
    private Context rContext;
    private ArrayList<ReceiptOrderListBean> receiptOrderListBeanArrayList;
    /**
     * The full set of rows that filter searches and restores from; it is filled once in the
     * constructor.
     */
    private ArrayList<ReceiptOrderListBean> arraylist;

    /**
     * Tag attached to status-check requests when they are added to the shared request queue.
     */
    private String tag_rechargeStatusUpdateServer = "recharge_StatusUpdateServer";

    public ReceiptOrderListRecyclerAdapter(Context rContext, ArrayList<ReceiptOrderListBean> receiptOrderListBeanArrayList) {
        this.rContext = rContext;
        // The display list is the caller's own list, so filter's clear and add calls change that
        // list as well.
        this.receiptOrderListBeanArrayList = receiptOrderListBeanArrayList;
        arraylist = new ArrayList<ReceiptOrderListBean>();
        arraylist.addAll(receiptOrderListBeanArrayList);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflate the custom layout
        View itemorder_view = layoutInflater.inflate(R.layout.item_receiptorderlist, parent, false);
        // Return a new holder instance
        ViewHolder viewHolder = new ViewHolder(itemorder_view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {

        final ReceiptOrderListBean receiptOrderListBean = receiptOrderListBeanArrayList.get(position);
        holder.invoice_tv.setText("Invoc. No: " + receiptOrderListBean.getInvoice_number());
        // The type match ignores case, so "MYMA_SHOP_ORDER" also counts as a shop order.
        if (receiptOrderListBean.getTransaction_type().equalsIgnoreCase("myma_shop_order")) {
            holder.Order_tv.setText("Order No: " + receiptOrderListBean.getOrder_number());
            holder.ordamt_labeltv.setText("Amount");
        } else {
            holder.Order_tv.setText("Transaction No: " + receiptOrderListBean.getOrder_number());
            holder.ordamt_labeltv.setText("Recharge at");
        }


        holder.mobile_tv.setText("Mob. No: " + receiptOrderListBean.getContact_number());
        holder.userid_tv.setText("UserID: " + receiptOrderListBean.getUser_id());
        holder.horderamount_tv.setText("$ " + receiptOrderListBean.getOrder_amount());
        holder.paymentmethod_tv.setText("Payby " + receiptOrderListBean.getPayment_type());
        holder.createddate_tv.setText(ConfigApp.parseDateToddMMyyyyFFFFFF(receiptOrderListBean.getCreated_at()));
        // A colour is picked afresh on every bind, so a row can change colour when it scrolls out
        // and back in. An empty colour array makes nextInt throw.
        int[] maAndroidColors = rContext.getResources().getIntArray(R.array.androidcolors);
        int randomColorID = new Random().nextInt(maAndroidColors.length);
        int randomAndroidColor = maAndroidColors[randomColorID];
        holder.bgcolorset_lv.setBackgroundColor(randomAndroidColor);
        // Holders are recycled, so the panel is closed and its flag reset here; otherwise a panel
        // opened on one order would stay open for the next order bound to that holder.
        holder.pdf_llv.setVisibility(View.GONE);
        holder.ispdfVisible = false;

        if (receiptOrderListBean.getTransaction_type().equalsIgnoreCase("myma_shop_order")) {
            holder.orderdetais_btntv.setText("Recepit");
        } else {
            holder.orderdetais_btntv.setText("Txn Status");
        }

        // Listeners are set again on each bind so the click acts on the bean bound now, not on one
        // bound earlier to this holder.
        holder.orderdetais_btntv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type is checked again at click time and picks the same branch as the labels
                // set during binding.
                if (receiptOrderListBean.getTransaction_type().equalsIgnoreCase("myma_shop_order")) {
                    Intent intent = new Intent(rContext, ReceiptShopOrderDetailActivity.class);
                    intent.putExtra("sorderid", receiptOrderListBean.getSorder_id());
                    intent.putExtra("invoiceno", receiptOrderListBean.getInvoice_number());
                    intent.putExtra("orderno", receiptOrderListBean.getOrder_number());
                    intent.putExtra("mobileno", receiptOrderListBean.getContact_number());
                    intent.putExtra("totalAmt", receiptOrderListBean.getOrder_amount());
                    rContext.startActivity(intent);
                } else {
                    // Only the order number is sent; the reply is shown from within
                    // checkRechargeStatusToServer.
                    checkRechargeStatusToServer(receiptOrderListBean.getOrder_number());
                }
            }
        });

        holder.DownloadPdf_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The download manager is fetched on each click and kept on the holder; only the
                // current click uses it.
                holder.downloadManager = (DownloadManager) rContext.getSystemService(rContext.DOWNLOAD_SERVICE);
                //invoice_file
                Uri uri = Uri.parse(ConfigApp.URL_INVOICE + receiptOrderListBean.getInvoice_file());
                DownloadManager.Request request = new DownloadManager.Request(uri);
                // The system notification stays up while downloading and remains after completion.
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                Long reference = holder.downloadManager.enqueue(request);
            }
        });

        holder.ViewPdf_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the invoice file name is passed; the viewer screen builds whatever it needs
                // from it.
                Intent intent = new Intent(v.getContext(), PDF_ViewActivity.class);
                intent.putExtra("pdf", receiptOrderListBean.getInvoice_file());
                rContext.startActivity(intent);
            }
        });
    }


    @Override
    public int getItemCount() {
        return receiptOrderListBeanArrayList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView invoice_tv;
        public TextView Order_tv;
        public TextView horderamount_tv;
        public TextView paymentmethod_tv;
        public TextView createddate_tv;
        public TextView mobile_tv;
        public TextView userid_tv;
        public TextView ordamt_labeltv;
        public TextView bgcolorset_lv;
        private LinearLayout orderlistaptr_lv;
        public TextView orderdetais_btntv;
        public TextView ViewPdf_tv;
        public TextView DownloadPdf_tv;
        /**
         * Set by the download click in onBindViewHolder, not in this constructor.
         */
        DownloadManager downloadManager;
        /**
         * The open state lives on the holder, not the order; each bind closes the panel again.
         */
        boolean ispdfVisible;
        LinearLayout pdf_llv;
        public TextView pdfbtnview_tv;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            invoice_tv = (TextView) itemView.findViewById(R.id.invoice_tv);
            Order_tv = (TextView) itemView.findViewById(R.id.Order_tv);
            horderamount_tv = (TextView) itemView.findViewById(R.id.horderamount_tv);
            paymentmethod_tv = (TextView) itemView.findViewById(R.id.paymentmethod_tv);
            createddate_tv = (TextView) itemView.findViewById(R.id.createddate_tv);
            mobile_tv = (TextView) itemView.findViewById(R.id.mobile_tv);
            userid_tv = (TextView) itemView.findViewById(R.id.userid_tv);
            ordamt_labeltv = (TextView) itemView.findViewById(R.id.ordamt_labeltv);
            bgcolorset_lv = (TextView) itemView.findViewById(R.id.bgcolorset_lv);
            orderlistaptr_lv = (LinearLayout) itemView.findViewById(R.id.orderlistaptr_lv);
            orderdetais_btntv = (TextView) itemView.findViewById(R.id.orderdetais_btntv);

            ViewPdf_tv = (TextView) itemView.findViewById(R.id.ViewPdf_tv);
            DownloadPdf_tv = (TextView) itemView.findViewById(R.id.DownloadPdf_tv);
            pdf_llv = (LinearLayout) itemView.findViewById(R.id.pdf_llv);
            pdfbtnview_tv = (TextView) itemView.findViewById(R.id.pdfbtnview_tv);
            // Starts closed; onBindViewHolder closes it again on every bind.
            pdf_llv.setVisibility(View.GONE);

            // Flips the panel and the flag together, so the flag always matches the panel's
            // visibility.
            pdfbtnview_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ispdfVisible) {
                        pdf_llv.setVisibility(View.VISIBLE);
                        ispdfVisible = true;
                    } else if (ispdfVisible) {
                        pdf_llv.setVisibility(View.GONE);
                        ispdfVisible = false;
                    } else {
                        pdf_llv.setVisibility(View.GONE);
                        ispdfVisible = false;
                    }
                }
            });
        }
    }

    /**
     * Lowercases the query, empties the display list and refills it from the snapshot. An empty
     * query restores every row; otherwise a row is kept if its invoice, contact or order number
     * contains the query. The else-if chain adds a row once even when several fields match: query
     * "12" against invoice "INV120" and contact "9123" adds that row a single time.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        // Clearing here also empties the caller's list, since the adapter shares it.
        receiptOrderListBeanArrayList.clear();
        if (charText.length() == 0) {
            receiptOrderListBeanArrayList.addAll(arraylist);
        } else {
            for (ReceiptOrderListBean wp : arraylist) {
                if (wp.getInvoice_number().toLowerCase(Locale.getDefault()).contains(charText)) {
                    receiptOrderListBeanArrayList.add(wp);
                } else if (wp.getContact_number().toLowerCase(Locale.getDefault()).contains(charText)) {
                    receiptOrderListBeanArrayList.add(wp);
                } else if (wp.getOrder_number().toLowerCase(Locale.getDefault()).contains(charText)) {
                    receiptOrderListBeanArrayList.add(wp);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Seeded from the clock at construction and used only by generateRandomColor.
     */
    final Random mRandom = new Random(System.currentTimeMillis());

    /**
     * Averages a random value in 0..255 with white's 255 for each channel, giving light colours: a
     * draw of 0 yields (0+255)/2 = 127, a draw of 255 yields 255, so each channel lands in
     * 127..255.
     */
    public int generateRandomColor() {

        int mColorRed = (Color.red(Color.WHITE));
        int mColorGreen = (Color.green(Color.WHITE));
        int mColorBlue = (Color.blue(Color.WHITE));


        int mixRed = (mRandom.nextInt(256) + mColorRed) / 2;
        int mixGreen = (mRandom.nextInt(256) + mColorGreen) / 2;
        int mixBlue = (mRandom.nextInt(256) + mColorBlue) / 2;

        return Color.rgb(mixRed, mixGreen, mixBlue);
    }


//checkRechargeStatusToServer task api.
    private void checkRechargeStatusToServer(final String ordID) {
        // Posts {"orderID": ordID} to CheckStatus under ConfigApp's recharge base URL. Network
        // errors are logged and toasted.
        try {
            // Creating volley request obj
            final JSONObject jsonObject = new JSONObject();
            // The order number is sent as given; an empty string still produces a request.
            jsonObject.put("orderID", ordID);

            System.out.println("checkRechargeStatusToServer request : " + jsonObject.toString());

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                    ConfigApp.URL_EASYTOPUP_BASEURL + "CheckStatus", jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                System.out.println("checkRechargeStatusToServer response 1 : " + response.toString());
                                // If "status" is absent or null, nothing is shown to the user at
                                // all.
                                if (!response.isNull("status")) {
                                    // The status match ignores case, so "success" is also
                                    // accepted.
                                    if (response.getString("status").equalsIgnoreCase("SUCCESS")) {
                                        // The details are read as text and parsed as an array;
                                        // text that is not a JSON array throws into the catch
                                        // below.
                                        JSONArray jsonArray = new JSONArray(response.getString("CheckStatusDetails"));
                                        //for loop for getting the required data from all the objects
                                        if (jsonArray.length() > 0) {
                                            // One dialog is shown per entry, so several entries
                                            // stack several dialogs. A missing key throws, the
                                            // remaining entries are skipped and a toast says so.
                                            for (int i = 0; i < jsonArray.length(); i++) {

                                                JSONObject checkstatusobj = jsonArray.getJSONObject(i);


                                                // Each dialog is non-cancelable, so only its Close
                                                // button dismisses it.
                                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(rContext);
                                                // The title pairs the requested order number with
                                                // the entry's remarks; each of the four keys read
                                                // here must be present or getString throws.
                                                alertDialogBuilder.setTitle("Txn No.: " + ordID + "\nTxn Status:" + checkstatusobj.getString("remarks"))
                                                        .setMessage("Mobile No: " + checkstatusobj.getString("mobileNo") + "\n\nTxn summary: " + checkstatusobj.getString("ezResponse") + "\n\nOrder Date: " + checkstatusobj.getString("orderDate"))
                                                        .setCancelable(false)
                                                        .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int id) {
                                                                dialog.dismiss();
                                                            }
                                                        })
                                                        .setNegativeButton("", null)
                                                        .show();
                                            }

                                        } else {
                                            // An empty details array and a non-SUCCESS status both
                                            // toast "message". If "message" is absent, getString
                                            // throws and the catch's toast is shown.
                                            Toast.makeText(rContext, response.getString("message"), Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        // A status other than SUCCESS shows the server's "message"
                                        // as given.
                                        Toast.makeText(rContext, response.getString("message"), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // The same text is used for parse failures and network errors, so
                                // the user cannot tell them apart.
                                Toast.makeText(rContext, "Txn status failed, try again", Toast.LENGTH_SHORT).show();
                            }

                        }

                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Logged through VolleyLog, which prints only when Volley's debug
                            // logging is enabled.
                            VolleyLog.d("ReceptOrdlv", "EasyError: " + error.getMessage());
                            Toast.makeText(rContext, "Txn status failed, try again", Toast.LENGTH_SHORT).show();
                        }
                    }

            ) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Overriding getHeaders sends exactly these headers: the JSON content type and
                    // the token held in ConfigApp.
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/json; charset=UTF-8");
                    headers.put("token", ConfigApp.token);
                    return headers;
                }
            };
            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(jsonObjectRequest, tag_rechargeStatusUpdateServer);

        } catch (JSONException e) {
            // Reached only if building the request body fails, and then nothing is shown to the
            // user.
            e.printStackTrace();
        }
    }

}

/*
 * Shows a barber shop's sales history for one date, one page at a time, and a popup summarising
 * that date's totals by payment type. Both views post the stored merchant id and a date as JSON to
 * a server through the app's shared Volley queue. Each shows a progress dialog while the request
 * runs and fills its views from the reply's "status", "data" and "message" fields. The page
 * counter `count` and the date text in `dateTime` are shared state: the next and previous buttons
 * and the date picker change them and then reload the list. A single date picker serves both
 * views, and a "History" or "Summary" label decides which one it updates.
 */
package com.cylanor.ipacposapp.activities;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.ImageButton;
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
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cylanor.ipacposapp.R;
import com.cylanor.ipacposapp.beanclass.BarberShopBean;
import com.cylanor.ipacposapp.utils.AppController;
import com.cylanor.ipacposapp.utils.ConfigApp;

import java.sql.Time;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the views and state for both the history list and the summary popup. The popup's text
 * views are only bound once summaryPopup has run, so everything that writes to them is reached
 * from inside that popup.
 */
public class BarberShopHistoryActivity extends AppCompatActivity {
    private Activity activity;
    private ProgressDialog progressDialog;
    private Dialog summaryDialog;
    private ImageButton preview, nextPage;
    private ImageView calender, sumPopup, backPage, closepopup;
    private DatePickerDialog datePickerDialog;
    private RecyclerView historyRylv;
    /**
     * mymaCardType, cashType, voucherType, summaryDate, todayTrans and todayCollect live in the
     * popup layout and are bound in summaryPopup. The remaining views come from the activity
     * layout in onCreate.
     */
    private TextView dateTime, mymaCardType, cashType, voucherType, pageNumber,
            summaryDate, todayTrans, todayCollect, noRecordMsg;
    private BarbershopHistoryAdapter adapter;
    /**
     * The current history page. It starts at 1, is sent to the server as a string in "page", and
     * goes back to 1 whenever a new history date is picked.
     */
    private int count = 1;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Request tags passed with each request to AppController's queue, one for history and one for
     * summary.
     */
    private String tag_barberHistory = "barbershopHistory", tag_barberSummary = "barberSummary";
    private Calendar c;
    private Time time;

    /**
     * One list reused for every page and date. The adapter keeps this same reference, so clearing
     * or filling it changes what the adapter reports.
     */
    private ArrayList<BarberShopBean> barberHistoryData = new ArrayList<>();

    private final String TAG = BarberShopHistoryActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bbshop_history);
        activity = this;
        progressDialog = new ProgressDialog(activity);
        summaryDialog = new Dialog(activity);
        backPage = (ImageView) findViewById(R.id.backPage);
        calender = (ImageView) findViewById(R.id.sCalender);
        dateTime = (TextView) findViewById(R.id.timeDate);
        pageNumber = (TextView) findViewById(R.id.pageNation);
        sumPopup = (ImageView) findViewById(R.id.sumPopup);
        noRecordMsg = (TextView) findViewById(R.id.disMsg);
        noRecordMsg.setVisibility(View.GONE);
        nextPage = (ImageButton) findViewById(R.id.next_btn);
        preview = (ImageButton) findViewById(R.id.pre_btn);
        preview.setEnabled(false);
        historyRylv = (RecyclerView) findViewById(R.id.bbhistory_rcv);


        // The date written here is the one every later page load reads back from dateTime. With no
        // network the list stays empty and the message view takes its place.
        if (ConfigApp.isNetworkAvailable(activity)) {
            dateTime.setText(ConfigApp.getCurrentDate());
            getBarberHistoryData(String.valueOf(count), dateTime.getText().toString());
        } else {
            Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_SHORT).show();
            noRecordMsg.setText("No Internet Connection");
            noRecordMsg.setVisibility(View.VISIBLE);
        }
        backPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
        calender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSelectedDate("History");
            }
        });
        // The counter is raised before the request, so the new number is both shown and sent. For
        // example, tapping next on page 1 loads page "2" and enables previous.
        nextPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                count = count + 1;
                int numberPage = count;
                preview.setEnabled(true);
                Log.i("Add Page 1:", String.valueOf(numberPage));
                String countPage = String.valueOf(count);
                pageNumber.setText(countPage);
                getBarberHistoryData(countPage, dateTime.getText().toString());
            }
        });
        // Previous moves back only while count is above 1. For example, from page 2 it loads page
        // "1". Tapped on page 1, it disables itself and sends no request.
        preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (count > 1) {
                    count = count - 1;
                    int numberPage = count;
                    preview.setEnabled(true);
                    Log.i("Sub Page 1:", String.valueOf(numberPage));
                    String countPage = String.valueOf(count);
                    pageNumber.setText(countPage);
                    getBarberHistoryData(countPage, dateTime.getText().toString());

                } else {
                    preview.setEnabled(false);
                }
            }
        });

        sumPopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                summaryPopup();
            }
        });

    }

    /**
     * Re-applies the popup layout each time it opens and binds its views into the activity fields,
     * so getBarberSummaryData and the date picker can write to them. It then requests the current
     * date's summary and shows the dialog.
     */
    public void summaryPopup() {
        summaryDialog.setContentView(R.layout.popup_summary1);
        summaryDialog.getWindow().setBackgroundDrawable(getDrawable(R.drawable.popupbackgroud));
        summaryDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Back presses and outside taps do not close the popup; only the close icon dismisses it.
        summaryDialog.setCancelable(false);
        summaryDate = (TextView) summaryDialog.findViewById(R.id.summaryDate);
        closepopup = (ImageView) summaryDialog.findViewById(R.id.closepopup);
        cashType = (TextView) summaryDialog.findViewById(R.id.cashType);
        mymaCardType = (TextView) summaryDialog.findViewById(R.id.mymaCardType);
        voucherType = (TextView) summaryDialog.findViewById(R.id.voucherType);
        todayTrans = (TextView) summaryDialog.findViewById(R.id.todayTrans);
        todayCollect = (TextView) summaryDialog.findViewById(R.id.todayCollect);

        // Offline, the popup still opens, but no summary is requested, so it keeps whatever values
        // its views already hold.
        if (ConfigApp.isNetworkAvailable(activity)) {
            summaryDate.setText(ConfigApp.getCurrentDate());
            getBarberSummaryData(summaryDate.getText().toString());
        } else {
            Toast.makeText(activity, "No Internet", Toast.LENGTH_SHORT).show();
        }
        // Tapping the popup's date opens the shared picker in summary mode, which reloads the
        // totals for the chosen day.
        summaryDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSelectedDate("Summary");
            }
        });
        closepopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                summaryDialog.dismiss();
            }
        });
        summaryDialog.show();

    }

    /**
     * Opens a date picker preset to today and caps it at the current time, so future days cannot
     * be chosen. apiType selects which view receives the picked date and is compared ignoring
     * case.
     */
    public void getSelectedDate(final String apiType) {
        c = Calendar.getInstance();
        int mDay = c.get(Calendar.DAY_OF_MONTH);
        int mMonth = c.get(Calendar.MONTH);
        int mYear = c.get(Calendar.YEAR);

        datePickerDialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker months are zero-based, so 1 is added; month and day are then padded
                // to two digits. For example, month index 2 and day 5 become "03" and "05", giving
                // year-03-05.
                int mntVal = month + 1;
                String mnhVal = String.valueOf(mntVal);

                String day = String.valueOf(dayOfMonth);
                if (mntVal < 10) {
                    mnhVal = "0" + mntVal;
                }
                if (dayOfMonth <= 9) {
                    day = "0" + dayOfMonth;
                }
                // A new history date starts again at page 1, since page numbers from the previous
                // date do not carry over. The page label is updated before the load.
                if (apiType.equalsIgnoreCase("History")) {
                    String myFormat = year + "-" + mnhVal + "-" + day;
                    dateTime.setText(myFormat);
                    count = 1;
                    String countPage = String.valueOf(count);
                    pageNumber.setText(countPage);
                    getBarberHistoryData(countPage, dateTime.getText().toString());
                } else if (apiType.equalsIgnoreCase("Summary")) {
                    String pickedDate = year + "-" + mnhVal + "-" + day;
                    summaryDate.setText(pickedDate);
                    getBarberSummaryData(summaryDate.getText().toString());
                }
            }
        }, mYear, mMonth, mDay);
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePickerDialog.show();
    }

    /**
     * Posts merchant_id and date to the summary endpoint and fills the popup's five fields. A
     * "success" reply carries a "data" object whose myma_card, voucher and Cash fall back to "0"
     * when absent or null. total_transactions and total_collections have no fallback: if either is
     * missing, a JSONException is caught and the fields keep their earlier text.
     */
    private void getBarberSummaryData(final String date) {
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.load));
        // The dialog is shown before any check, so every exit path below dismisses it: empty
        // input, a reply, a Volley error, a JSON exception, or no network.
        progressDialog.show();

        if (ConfigApp.isNetworkAvailable(activity)) {
            final JSONObject params = new JSONObject();
            try {
                // merchant_id and date go into the body only when both are non-empty; otherwise
                // nothing is posted.
                if (!TextUtils.isEmpty(ConfigApp.getValue(activity, ConfigApp.LOCALMID)) && !TextUtils.isEmpty(date)) {
                    params.put("merchant_id", ConfigApp.getValue(activity, ConfigApp.LOCALMID));
                    params.put("date", date);

                    System.out.println("Check Request Dataaaaaaa: " + ConfigApp.getValue(activity, ConfigApp.LOCALMID));
                    System.out.println("Check Request Dataaaaaaa1: " + date);
                } else {
                    Toast.makeText(activity, "Value is Empty!", Toast.LENGTH_SHORT).show();
                    System.out.println("Check Empty Dataaaaaaa: " + "Empty");
                    progressDialog.dismiss();
                    return;
                }
                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, ConfigApp.URL_BARBERSUMMARY, params, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        System.out.println("Check Response Dataaaaaaa: " + response.toString());
                        try {
                            progressDialog.dismiss();
                            // The status comparison ignores case, so "Success" counts too. Any
                            // other value, including a missing "status" key (which throws), is not
                            // treated as success.
                            boolean status = response.getString("status").equalsIgnoreCase("success");
                            if (status) {
                                // "data" is read as text and parsed again into an object before
                                // its keys are looked up.
                                JSONObject dataObject = new JSONObject(response.getString("data"));
                                String myMaCredit = "";
                                // isNull is true both for a missing key and for a JSON null, so
                                // either one shows as 0.
                                if (!dataObject.isNull("myma_card")) {
                                    myMaCredit = dataObject.getString("myma_card");
                                } else {
                                    myMaCredit = "0";
                                }
                                String myVoucher = "";
                                if (!dataObject.isNull("voucher")) {
                                    myVoucher = dataObject.getString("voucher");
                                } else {
                                    myVoucher = "0";
                                }
                                String myCash = "";
                                if (!dataObject.isNull("Cash")) {
                                    myCash = dataObject.getString("Cash");
                                } else {
                                    myCash = "0";
                                }
                                String todayTransactions = dataObject.getString("total_transactions");
                                String todayCash = dataObject.getString("total_collections");
                                System.out.println("Myma Card Test:\t" + myMaCredit);
                                System.out.println("Voucher Test:\t" + myVoucher);
                                System.out.println("Cash Test:\t" + myCash);
                                System.out.println("todayCash Test:\t" + todayCash);
                                System.out.println("todayCollects Test:\t" + todayTransactions);

                                // Money fields get a "$ " prefix, while the transaction count is
                                // shown bare.
                                cashType.setText("$ " + myCash);
                                mymaCardType.setText("$ " + myMaCredit);
                                voucherType.setText("$ " + myVoucher);
                                todayTrans.setText(todayTransactions);
                                todayCollect.setText("$ " + todayCash);
                            } else {
                                // On a non-success reply every field is reset to zero, so totals
                                // from a date picked earlier are not left on screen, and the
                                // server's message is shown as a toast.
                                progressDialog.dismiss();
                                cashType.setText("$\t" + "0");
                                mymaCardType.setText("$\t" + "0");
                                voucherType.setText("$\t" + "0");
                                todayTrans.setText("0");
                                todayCollect.setText("$\t" + "0");
                                Toast.makeText(activity, response.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            progressDialog.dismiss();
                            e.printStackTrace();
                            Log.i("Json Request catch:", e.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        System.out.println("json_controlReq_summary  error : " + error.toString());
                        VolleyLog.d(TAG, "VDDError_summary: " + error.getMessage());
                        progressDialog.dismiss();
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        HashMap<String, String> headers = new HashMap<String, String>();
                        headers.put("Content-Type", "application/json; charset=UTF-8");
                        return headers;
                    }
                };
                // The request runs asynchronously; the listeners above run later, when the reply
                // or error arrives.
                AppController.getInstance().addToRequestQueue(jsonObjectRequest, tag_barberSummary);
            } catch (JSONException e) {
                e.printStackTrace();
                progressDialog.dismiss();
                Log.i("JsonReq_summary_catch:", e.getMessage());
            }
        } else {
            progressDialog.dismiss();
        }
    }

    /**
     * Loads one page of history rows for the given page and date strings and switches the screen
     * between the list and the message view. Unlike the summary call, the merchant id is sent
     * without an emptiness check. The reply's "data" must be an array of rows.
     */
    private void getBarberHistoryData(final String page, final String date) {
        // Cleared before the request so rows from the previous page or date never mix with the new
        // ones; the shown adapter is told, so it stops showing the old rows.
        barberHistoryData.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.load));
        // The progress dialog stays up until a reply, an error or a parse failure arrives.
        progressDialog.show();

        if (ConfigApp.isNetworkAvailable(activity)) {
            final JSONObject params = new JSONObject();
            try {
                params.put("merchant_id", ConfigApp.getValue(activity, ConfigApp.LOCALMID));
                params.put("page", page);
                params.put("date", date);

                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, ConfigApp.URL_BARBERHISTORY, params, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            progressDialog.dismiss();
                            Log.i("Json Request 2:", response.toString());
                            boolean status = response.getString("status").equalsIgnoreCase("success");
                            if (status) {
                                // Each element must carry all six keys read below. A missing key
                                // throws a JSONException, which ends the loop and skips the view
                                // updates that follow.
                                JSONArray dataArray = new JSONArray(response.getString("data"));
                                if (dataArray.length() > 0) {
                                    for (int i = 0; i < dataArray.length(); i++) {
                                        BarberShopBean beans = new BarberShopBean();
                                        JSONObject datObject = dataArray.getJSONObject(i);
                                        String id = datObject.getString("prouduct_id");
                                        String product = datObject.getString("ProductName");
                                        String qty = datObject.getString("quantity");
                                        String total = datObject.getString("totalprice");
                                        String crated = datObject.getString("created_at");
                                        String payType = datObject.getString("payment_option");

                                        // Each row becomes one bean that is appended to the shared
                                        // list, in the order the server sent the rows.
                                        beans.setProductId(id);
                                        beans.setProductName(product);
                                        beans.setQuantity(qty);
                                        beans.setTotalPrice(total);
                                        beans.setDateTime(crated);
                                        beans.setPayType(payType);
                                        barberHistoryData.add(beans);
                                    }
                                }
                                // With rows present, a fresh layout manager and adapter are
                                // created around the shared list, and both paging buttons are
                                // enabled.
                                if (barberHistoryData.size() > 0) {
                                    noRecordMsg.setVisibility(View.GONE);
                                    historyRylv.setVisibility(View.VISIBLE);
                                    preview.setEnabled(true);
                                    nextPage.setEnabled(true);
                                    pageNumber.setText(String.valueOf(count));
                                    layoutManager = new LinearLayoutManager(activity);
                                    adapter = new BarbershopHistoryAdapter(activity, barberHistoryData);
                                    historyRylv.setLayoutManager(layoutManager);
                                    historyRylv.animate();
                                    historyRylv.setAdapter(adapter);
                                } else {
                                    historyRylv.setVisibility(View.GONE);
                                    noRecordMsg.setVisibility(View.VISIBLE);
                                    noRecordMsg.setText("No record found!");
                                    nextPage.setEnabled(false);
                                    pageNumber.setText(String.valueOf(count));
                                }

                            } else {
                                // For a non-success status, the server's message replaces the list
                                // and next is disabled. The page label still shows the requested
                                // page number.
                                noRecordMsg.setText(response.getString("message"));
                                noRecordMsg.setVisibility(View.VISIBLE);
                                historyRylv.setVisibility(View.GONE);
                                nextPage.setEnabled(false);
                                pageNumber.setText(String.valueOf(count));
                            }
                        } catch (JSONException e) {
                            progressDialog.dismiss();
                            e.printStackTrace();
                            Log.i("Json Request catch1:", e.getMessage());
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        System.out.println("json_controlReq  error : " + error.toString());
                        VolleyLog.d(TAG, "VDDError: " + error.getMessage());
                        progressDialog.dismiss();
                        Log.i("Text2", String.valueOf(error.getMessage()));
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        HashMap<String, String> headers = new HashMap<String, String>();
                        headers.put("Content-Type", "application/json; charset=UTF-8");
                        return headers;
                    }
                };
                // Tagged as a history request and handed to the shared queue, which runs it
                // asynchronously.
                AppController.getInstance().addToRequestQueue(jsonObjectRequest, tag_barberHistory);
            } catch (JSONException e) {
                e.printStackTrace();
                Log.i("Json Request catch2:", e.getMessage());
            }
        } else {
            progressDialog.dismiss();
            Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Binds each BarberShopBean to one row of the history list. It is an inner class, so it reads
     * colours through the activity's getResources. It shares the activity's list, so getItemCount
     * follows every clear and refill of that list.
     */
    public class BarbershopHistoryAdapter extends RecyclerView.Adapter<BarbershopHistoryAdapter.BarHisViewHolder> {
        private Context context;
        private ArrayList<BarberShopBean> barberHistoryList;

        public BarbershopHistoryAdapter(Context context, ArrayList<BarberShopBean> barberHistoryList) {
            this.context = context;
            this.barberHistoryList = barberHistoryList;
        }

        @Override
        public BarHisViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_barbershop_history, parent, false);
            return new BarHisViewHolder(view);
        }

        @Override
        public void onBindViewHolder(BarHisViewHolder holder, int position) {
            BarberShopBean bean = barberHistoryList.get(position);
            holder.txtHeading.setText(bean.getProductName());
            holder.txtDate.setText(bean.getDateTime());
            String tPay = bean.getPayType();
            // Payment types are matched ignoring case: Cash is green, myma_card blue and voucher
            // purple. Any other value shows its text in the row's plain colours.
            if (tPay.equalsIgnoreCase("Cash")) {
                holder.txtpayType.setText(tPay);
                holder.txtpayType.setTextColor(getResources().getColor(R.color.colorDarkGreen));
                holder.leftView.setBackgroundColor(getResources().getColor(R.color.colorDarkGreen));
            } else if (tPay.equalsIgnoreCase("myma_card")) {
                holder.txtpayType.setText(tPay);
                holder.txtpayType.setTextColor(getResources().getColor(R.color.colorBlue));
                holder.leftView.setBackgroundColor(getResources().getColor(R.color.colorBlue));
            } else if (tPay.equalsIgnoreCase("voucher")) {
                holder.txtpayType.setText(tPay);
                holder.txtpayType.setTextColor(getResources().getColor(R.color.darkpurple));
                holder.leftView.setBackgroundColor(getResources().getColor(R.color.darkpurple));
            } else {
                holder.txtpayType.setText(tPay);
                // Recycled rows may still carry a colour from an earlier payment type. This branch
                // resets the text to the quantity field's colours and the side bar to light gray.
                holder.txtpayType.setTextColor(holder.txtQuantity.getTextColors());
                holder.leftView.setBackgroundColor(getResources().getColor(R.color.colorLightGray2));
            }
            holder.txtQuantity.setText(bean.getQuantity());
            holder.txtTotal.setText("$" + bean.getTotalPrice());
        }

        @Override
        public int getItemCount() {
            return barberHistoryList.size();
        }

        /**
         * Looks up the row's six views once, when the row is created, so binding only sets their
         * values.
         */
        public class BarHisViewHolder extends RecyclerView.ViewHolder {
            TextView txtHeading, txtDate, txtpayType, txtQuantity, txtTotal;
            View leftView;

            public BarHisViewHolder(View itemView) {
                super(itemView);
                txtHeading = (TextView) itemView.findViewById(R.id.heading);
                txtDate = (TextView) itemView.findViewById(R.id.onDate);
                txtpayType = (TextView) itemView.findViewById(R.id.payType);
                txtQuantity = (TextView) itemView.findViewById(R.id.no_qty);
                txtTotal = (TextView) itemView.findViewById(R.id.tt_amount);
                leftView = (View) itemView.findViewById(R.id.leftViews);
            }
        }
    }
}

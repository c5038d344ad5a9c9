/*
 * Runs one screen for a card topup, a merchant payment or a wallet topup, picked by the PAGETYPE
 * extra, which sets the title, the button text, the endpoint and which identification options are
 * shown. The user fills in an amount, either typed or taken from a horizontal list of preset
 * values, and then supplies a payer identifier in one of three ways: an NFC card tap, a typed or
 * barcode-scanned FIN, or a mobile number. A background ReadThread polls the card reader and hands
 * the bytes to a main-thread Handler, which turns a type A card into a 10-digit number. Both the
 * submit button and a card read open the PIN screen, and only a RESULT_OK from it leads to
 * requestAPITopup. That call posts JSON with Volley and shows the outcome in a dialog.
 */
package com.cylanor.ipacposapp.activities;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.vision.barcode.Barcode;
import com.cylanor.barcode_reader.BarcodeReaderActivity;
import com.cylanor.ipacposapp.R;
import com.cylanor.ipacposapp.utils.AppController;
import com.cylanor.ipacposapp.utils.ConfigApp;
import com.cylanor.ipacposapp.utils.RecyclerItemClickListener;
import com.telpo.tps550.api.TelpoException;
import com.telpo.tps550.api.nfc.Nfc;
import com.telpo.tps550.api.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TopupPaymentActivityThree extends AppCompatActivity {

    private String TAG = "TopupPaymentActivityTwo";
    /**
     * tabnfc_rv is the tap-your-card panel and entryfin_rv is the typed-entry panel; each option
     * click shows one and hides the other.
     */
    private RelativeLayout tabnfc_rv, entryfin_rv;
    private TextView nfcfin_titletv, progressbar_tv;
    private LinearLayout nfc_lv, fin_lv,mobileno_lv, barcoderdr_lv;
    private Activity activity;
    private TextView topuppaymt_titletv, show_nfc_message, fin_mob_tvl;
    private TextView fin_mob_tvbtn;
    /**
     * amt_et holds the amount that every option checks first; fin_mob_et holds the payer
     * identifier that requestAPITopup sends, whether it was typed, scanned or filled from the
     * card.
     */
    private EditText amt_et, fin_mob_et;
    private MediaPlayer mediaPlayer;

    private RecyclerView topupamt_rclv;
    private CustomAdapter customAdapter;
    private PendingIntent mPendingIntent;
    private Intent intent;
    private ProgressBar progress_bar;

    /**
     * The two request codes differ, so onActivityResult can tell a PIN result from a barcode
     * result.
     */
    private static final int PIN_ACTIVITY_REQUEST_CODE = 1, BARCODE_READER_ACTIVITY_REQUEST = 1208;
    /**
     * payType is set to "NFC", "FIN" or "MOBILE" by the option clicked and sent as pay_type;
     * pageURL stays "" when pageType matches none of the three known values.
     */
    private String pageType = "", payType = "", pageURL = "";
    private String tag_topupurl = "topupurl";


    /**
     * The Handler switches on these values as Message.what, and ReadThread sends them.
     */
    private final int CHECK_NFC_TIMEOUT = 1;
    private final int SHOW_NFC_DATA = 2;
    /**
     * Built in onCreate on the main thread, so handleMessage runs on the UI thread even though
     * ReadThread sends from a worker thread.
     */
    private Handler handler;



    private final byte B_CPU = 3;
    private final byte A_CPU = 1;
    private final byte A_M1 = 2;

    /**
     * The reader object is created with the activity and reused for every tap; the NFC option
     * opens it and onDestroy closes it.
     */
    Nfc nfc = new Nfc(this);
    Thread readThread;
    /**
     * Written by ReadThread only to log how long nfc.activate blocked.
     */
    long time1, time2;

    /**
     * The adapter keeps this same list, so the values added in onCreate are what the RecyclerView
     * shows and what the click listener reads back by position.
     */
    private ArrayList<String> topupAmtStringArrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prepaidcardtopup);

        activity = this;
        intent = getIntent();


        // If the activity starts with no extras at all, pageType keeps its "" default and none of
        // the branches below match.
        Bundle extars = intent.getExtras();
        if (extars != null) {
            pageType = extars.getString("PAGETYPE");
        }

        amt_et = findViewById(R.id.amt_et);
        fin_mob_et = findViewById(R.id.fin_mob_et);
        fin_mob_tvl = findViewById(R.id.fin_mob_tvl);
        topuppaymt_titletv = findViewById(R.id.topuppaymt_titletv);
        nfcfin_titletv = findViewById(R.id.nfcfin_titletv);
        entryfin_rv = findViewById(R.id.entryfin_rv);
        tabnfc_rv = findViewById(R.id.tabnfc_rv);
        nfc_lv = findViewById(R.id.nfc_lv);
        fin_lv = findViewById(R.id.fin_lv);
        mobileno_lv = findViewById(R.id.mobileno_lv);
        barcoderdr_lv = findViewById(R.id.barcoderdr_lv);
        show_nfc_message = findViewById(R.id.show_nfc_message);
        fin_mob_tvbtn = findViewById(R.id.fin_mob_tvbtn);
        progress_bar = findViewById(R.id.progress_bar);
        progressbar_tv = findViewById(R.id.progressbar_tv);

        topupamt_rclv = findViewById(R.id.topupamt_rclv);

        mediaPlayer = MediaPlayer.create(this, R.raw.beep);


        // Topup and payment show all three identification options and differ only in title,
        // endpoint and button text.
        if (pageType.equalsIgnoreCase("TOPUP")) {
            topuppaymt_titletv.setText("Topup MyMa Prepaid Card");
            pageURL = ConfigApp.TOPUPURL;
            fin_mob_tvbtn.setText("Topup");

            nfc_lv.setVisibility(View.VISIBLE);
            fin_lv.setVisibility(View.VISIBLE);
            mobileno_lv.setVisibility(View.VISIBLE);

        } else if (pageType.equalsIgnoreCase("PAYMENT")) {
            topuppaymt_titletv.setText("Merchant Payment");
            pageURL = ConfigApp.MERCHANTPAYMENTURL;
            fin_mob_tvbtn.setText("Pay Now");

            nfc_lv.setVisibility(View.VISIBLE);
            fin_lv.setVisibility(View.VISIBLE);
            mobileno_lv.setVisibility(View.VISIBLE);

        } else if (pageType.equalsIgnoreCase("WALLETTOPUP")) {
            topuppaymt_titletv.setText("MyMa Wallet Topup");
            pageURL = ConfigApp.WALLETTOPUPURL;
            fin_mob_tvbtn.setText("Wallet Topup");

            // Wallet topup hides the NFC and FIN options, so only the mobile-number path can reach
            // it.
            nfc_lv.setVisibility(View.GONE);
            fin_lv.setVisibility(View.GONE);
            mobileno_lv.setVisibility(View.VISIBLE);
            fin_mob_tvbtn.setVisibility(View.VISIBLE);

        }

        // Both entry panels and the progress views start hidden until an option is chosen or a
        // request is sent.
        tabnfc_rv.setVisibility(View.GONE);
        entryfin_rv.setVisibility(View.GONE);
        progress_bar.setVisibility(View.GONE);
        progressbar_tv.setVisibility(View.GONE);

        // The preset amounts are stored as strings; tapping one copies the string straight into
        // amt_et, for example "30" at index 2.
        topupAmtStringArrayList.add(0, "10");
        topupAmtStringArrayList.add(1, "20");
        topupAmtStringArrayList.add(2, "30");
        topupAmtStringArrayList.add(3, "40");
        topupAmtStringArrayList.add(4, "50");

        customAdapter = new CustomAdapter(activity, topupAmtStringArrayList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
                TopupPaymentActivityThree.this,
                LinearLayoutManager.HORIZONTAL,
                false);

        topupamt_rclv.setLayoutManager(linearLayoutManager);
        topupamt_rclv.setItemAnimator(new DefaultItemAnimator());
        topupamt_rclv.setAdapter(customAdapter);
        // The adapter already holds the list when it is set, so this call only asks for a redraw.
        customAdapter.notifyDataSetChanged();

        //On Item Click Listener
        topupamt_rclv.addOnItemTouchListener(new RecyclerItemClickListener(activity, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Log.e("@@@@@", "" + position);

                // The position from the touch listener indexes the shared list directly, so it
                // matches the row the adapter bound at that position.
                if (!topupAmtStringArrayList.isEmpty() && !TextUtils.isEmpty(topupAmtStringArrayList.get(position).toString())) {
                    amt_et.setText(topupAmtStringArrayList.get(position).toString());
                }

            }
        }));


        nfc_lv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each option requires the amount text to parse as a whole number above zero; an
                // empty field gives "Select Amount" and a zero or negative value gives "Enter
                // Valid Amount".
                if (!TextUtils.isEmpty(amt_et.getText().toString())) {
                    if (Integer.parseInt(amt_et.getText().toString()) > 0) {
                        tabnfc_rv.setVisibility(View.VISIBLE);
                        entryfin_rv.setVisibility(View.GONE);
                        // Recording the channel here decides the pay_type sent later, even though
                        // the card read itself finishes asynchronously.
                        payType = "NFC";

                        try {
                            nfc.open();
                        } catch (TelpoException e) {
                            e.printStackTrace();
                        }
                        // A tap starts a new ReadThread that polls for a card, unless one is
                        // still polling.
                        if (readThread == null || !readThread.isAlive()) {
                            readThread = new ReadThread();
                            readThread.start();
                        }
                    } else {
                        Toast.makeText(activity, "Enter Valid Amount", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(activity, "Select Amount", Toast.LENGTH_SHORT).show();
                }
            }
        });
        fin_lv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!TextUtils.isEmpty(amt_et.getText().toString())) {

                    // FIN entry shows the barcode shortcut, clears any earlier value and switches
                    // the keyboard to upper-case text.
                    if (Integer.parseInt(amt_et.getText().toString()) > 0) {
                        tabnfc_rv.setVisibility(View.GONE);
                        entryfin_rv.setVisibility(View.VISIBLE);
                        barcoderdr_lv.setVisibility(View.VISIBLE);
                        payType = "FIN";
                        nfcfin_titletv.setText("User FIN Number");
                        fin_mob_et.setText("");
                        fin_mob_et.setHint("FIN1234");
                        fin_mob_tvl.setText("Enter Fin number");
                        fin_mob_et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);

                    } else {
                        Toast.makeText(activity, "Enter Valid Amount", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(activity, "Select Amount", Toast.LENGTH_SHORT).show();
                }
            }
        });
        mobileno_lv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!TextUtils.isEmpty(amt_et.getText().toString())) {

                    if (Integer.parseInt(amt_et.getText().toString()) > 0) {
                        // Mobile entry hides the barcode shortcut and uses a numeric keyboard; the
                        // field is cleared so a FIN left over from before is not sent.
                        tabnfc_rv.setVisibility(View.GONE);
                        entryfin_rv.setVisibility(View.VISIBLE);
                        barcoderdr_lv.setVisibility(View.GONE);
                        payType = "MOBILE";
                        nfcfin_titletv.setText("User Mobile Number");
                        fin_mob_et.setText("");
                        fin_mob_et.setHint("91000100");
                        fin_mob_tvl.setText("Enter Mobile Number");
                        fin_mob_et.setInputType(InputType.TYPE_CLASS_NUMBER);

                    } else {
                        Toast.makeText(activity, "Enter Valid Amount", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(activity, "Select Amount", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Submitting needs a non-empty identifier and a network connection. The request itself is
        // sent only after the PIN screen returns RESULT_OK in onActivityResult.
        fin_mob_tvbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!TextUtils.isEmpty(fin_mob_et.getText().toString())) {

                    if (ConfigApp.isNetworkAvailable(activity)) {

                        // A stored passcode sends the user to PIN entry for a result. With no
                        // passcode the user goes to PIN creation and this screen finishes, so the
                        // typed values are dropped.
                        if (!TextUtils.isEmpty(ConfigApp.getValue(activity, ConfigApp.PASS_CODE))) {
                            Intent intent = new Intent(activity, PinLockActivity.class);
                            startActivityForResult(intent, PIN_ACTIVITY_REQUEST_CODE);
                        } else {
                            Intent intent = new Intent(activity, CreatePinLockActivity.class);
                            startActivity(intent);
                            activity.finish();
                        }
                    } else {
                        Toast.makeText(activity, "Device is Offline", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(activity, "FIN / MOBILE NO Empty", Toast.LENGTH_SHORT).show();

                }
            }
        });

        barcoderdr_lv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = BarcodeReaderActivity.getLaunchIntent(activity, true, false);
                startActivityForResult(intent, BARCODE_READER_ACTIVITY_REQUEST);
            }
        });


        // Handles the two ReadThread outcomes: a timeout toast, or decoding card bytes whose first
        // byte marks the card type.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                System.out.println("get NFCActivity 00-1 : " + msg.what);
                // Logs the raw card bytes as hex; timeout messages carry null, so an empty string
                // is printed for them.
                System.out.println("get NFCActivity 00-2 : " + (msg.obj == null ? "" : StringUtil.toHexString((byte[]) msg.obj)));
                switch (msg.what) {
                    case CHECK_NFC_TIMEOUT:
                        Toast.makeText(activity, "Check card time out!", Toast.LENGTH_LONG).show();
                        break;
                    case SHOW_NFC_DATA:
                        byte[] data = (byte[]) msg.obj;

                        // An empty or null payload ends handling with only a log line.
                        if (data == null || data.length == 0) {
                            Log.e(TAG, "empty card data!!");
                            break;
                        }

                        // 66 is 'B'
                        if (data[0] == 66) {

                            // For type B data the checks keep every later copy in bounds: byte 16
                            // must be a non-negative length whose slice from offset 17 fits, and a
                            // length of at least 33 keeps the four bytes read from offset 29
                            // inside the array. For example, a byte 16 of 12 needs at least 29
                            // bytes, and the 33 minimum covers the rest.
                            if (data.length < 33 || data[16] < 0 || data.length < 17 + data[16]) {
                                Log.e(TAG, "invalid card data!!");
                                break;
                            }

                            byte[] str = new byte[data[16]];
                            byte[] level = new byte[4];
                            byte number;

                            System.out.println("get NFCActivity 01 : " + data.toString());

                            // Copies the length-prefixed slice starting at offset 17 and a
                            // four-byte block starting at offset 29.
                            System.arraycopy(data, 17, str, 0, data[16]);
                            System.arraycopy(data, 29, level, 0, 4);
                            number = data[1];

                        } else {
                            // 65 is 'A'
                            if (data[0] == 65) {

                                // For type A data, byte 5 is the length of the ATS bytes that
                                // start at offset 6. With data[5] = 4, the payload must be at
                                // least 10 bytes long, and bytes 6 to 9 are copied.
                                if (data.length < 6 || data[5] < 0 || data.length < 6 + data[5]) {
                                    Log.e(TAG, "invalid card data!!");
                                    break;
                                }

                                byte[] atr = new byte[2];
                                byte[] ats = new byte[1];
                                byte[] data_ats = new byte[data[5]];
                                byte number;

                                System.arraycopy(data, 2, atr, 0, 2);
                                System.arraycopy(data, 4, ats, 0, 1);
                                System.arraycopy(data, 6, data_ats, 0, data[5]);
                                if (data[1] != 1) {
                                    number = data[1];
                                }

                                // The ATS bytes are turned into hex and parsed back to bytes, and
                                // their first four bytes become a little-endian number padded to
                                // 10 digits. If fewer than four ATS bytes exist, cardNo is "" and
                                // nothing further happens.
                                String cardHexStr = StringUtil.toHexString(data_ats).substring(0, StringUtil.toHexString(data_ats).length());
                                final String cardNo = bytearray2Str(hexStringToBytes(cardHexStr), 0, 4, 10);
                                System.out.println("get NFCActivity 02 : " + cardNo);
                                // A decoded card number fills the identifier field and goes
                                // straight to the same PIN or PIN-creation step as the submit
                                // button, with no extra tap.
                                if (!TextUtils.isEmpty(cardNo)) {
                                    fin_mob_et.setText("" + cardNo);
                                    if (!TextUtils.isEmpty(ConfigApp.getValue(activity, ConfigApp.PASS_CODE))) {
                                        Intent intent = new Intent(activity, PinLockActivity.class);
                                        startActivityForResult(intent, PIN_ACTIVITY_REQUEST_CODE);
                                    } else {
                                        Intent intent = new Intent(activity, CreatePinLockActivity.class);
                                        startActivity(intent);
                                        activity.finish();
                                    }
                                }


                            } else {
                                Log.e(TAG, "unknow type card!!");
                            }
                        }

                        break;
                }
            }
        };
    }

    private void init_NFC() {
        IntentFilter ndef = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
        ndef.addCategory(Intent.CATEGORY_DEFAULT);
    }


    /**
     * Binds the preset amount strings into horizontal rows, each showing the amount with fixed
     * currency text.
     */
    public class CustomAdapter extends RecyclerView.Adapter<CustomAdapter.ViewHolder> {

        private Context context;
        private ArrayList<String> amtStringArrayList = new ArrayList<>();


        /**
         * Create custom constructor of the Adapter
         * class to receive the amount list
         */
        public CustomAdapter(Context context, ArrayList<String> amountList) {
            this.context = context;
            // Replaces the empty default list with the caller's list object itself, so later
            // changes to that list show up after a notify call.
            this.amtStringArrayList = amountList;
        }

        /**
         * Specify the row layout file for each row
         */
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {


            // attachToRoot is false because the RecyclerView adds the row view to the parent
            // itself.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.itemlist_recyclerview, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);


            return viewHolder;
        }

        /**
         * this method is for passing values for each
         * individual Views
         * of the Recycler View
         */
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

            // Only the amount varies per row; the currency label and symbol are the same fixed
            // text for every row.
            holder.rec_amttv.setText(amtStringArrayList.get(position).toString());
            holder.rec_amtlabeltv.setText("SGD");
            holder.rec_amtsymboltv.setText("$");
        }

        /**
         * this method returns the number
         * of items we have added in the
         * Recycler
         */
        @Override
        public int getItemCount() {
            return amtStringArrayList.size();
        }

        /**
         * Initalize the views presented in the
         * recycler View
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            private final TextView rec_amttv, rec_amtlabeltv, rec_amtsymboltv;


            public ViewHolder(View itemView) {
                super(itemView);
                rec_amttv = (TextView) itemView.findViewById(R.id.rec_amttv);
                rec_amtlabeltv = (TextView) itemView.findViewById(R.id.rec_amtlabeltv);
                rec_amtsymboltv = (TextView) itemView.findViewById(R.id.rec_amtsymboltv);

            }


            /**
             * Gives access to the amount TextView of the row.
             */
            public TextView getTextView() {
                return rec_amttv;
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        // Releases the reader opened by the NFC option; a failure to close is only printed.
        super.onDestroy();
        try {
            nfc.close();
        } catch (TelpoException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the blocking card poll off the UI thread. nfc.activate waits up to 10,000 ms and posts
     * SHOW_NFC_DATA with the bytes, or CHECK_NFC_TIMEOUT when it returns null or a TelpoException
     * is thrown.
     */
    private class ReadThread extends Thread {

        /**
         * Holds the result of the last activate call. The message object is this same array, which
         * the Handler reads on the UI thread.
         */
        byte[] nfcData = null;

        public void run() {

            try {
                time1 = System.currentTimeMillis();
                // Blocks for up to 10 seconds waiting for a card, which is why this runs off the
                // UI thread.
                nfcData = nfc.activate(10 * 1000);
                time2 = System.currentTimeMillis();
                Log.e("yw activate", "" + (time2 - time1));
                if (nfcData != null) {
                    handler.sendMessage(handler.obtainMessage(SHOW_NFC_DATA, nfcData));
                } else {
                    Log.e(TAG, "Check Card timeout...");
                    handler.sendMessage(handler.obtainMessage(CHECK_NFC_TIMEOUT, null));
                }

            } catch (TelpoException e) {
                Log.e("yw", e.toString());
                e.printStackTrace();
                handler.sendMessage(handler.obtainMessage(CHECK_NFC_TIMEOUT, null));
            }
        }

    }

    /**
     * Parses hex pairs into bytes after upper-casing, so "0a1B" gives {0x0A, 0x1B}. An odd
     * trailing character is dropped because length is halved with integer division ("ABC" gives
     * {0xAB}), and null or "" returns null.
     */
    private static byte[] hexStringToBytes(String hexStr) {

        if (hexStr == null || hexStr.equals("")) {
            return null;
        }
        String newString = hexStr.toUpperCase();
        int length = newString.length() / 2;
        char[] hexChar = newString.toCharArray();
        byte[] readbuffer = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            readbuffer[i] = (byte) (charToByte(hexChar[pos]) << 4 | charToByte(hexChar[pos + 1]));
        }
        return readbuffer;
    }

    /**
     * Maps a hex digit to its index in the digit string, so 'F' gives 15.
     */
    private static byte charToByte(char c) {
        return (byte) "0123456789ABCDEF".indexOf(c);
    }


    /**
     * Reads length bytes from offset as an unsigned little-endian number and zero-pads it to
     * zeroNum digits. With {0x01,0x02,0x03,0x04}, offset 0, length 4 and zeroNum 10, the value
     * builds up as 4, 1027, 262914, 67305985, and the result is "0067305985".
     */
    private static String bytearray2Str(byte[] array, int offset, int length, int zeroNum) {

        long ret = 0;

        // A null array, or one too short for the requested range, gives "" instead of throwing,
        // and callers treat "" as "no card number".
        if (array == null || array.length < offset + length) {
            return "";
        }
        for (int i = 1; i <= length; i++) {
            ret = (ret * 256) + (array[offset + length - i] & 0xff);
        }
        return String.format("%0" + zeroNum + "d", ret);
    }


    /**
     * Builds and posts the topup or payment JSON. The submit button is hidden and the progress
     * views shown until showResponseDialog swaps them back on either outcome.
     */
    private void requestAPITopup(String fin_mob_val) {

        try {
            fin_mob_tvbtn.setVisibility(View.GONE);
            progress_bar.setVisibility(View.VISIBLE);
            progressbar_tv.setVisibility(View.VISIBLE);

            System.out.println("Inside requestAPITopup : " + pageURL);
            JSONObject topupJobj = new JSONObject();

            // Wallet topup sends the mobile number as given and the amount as an int. The other
            // page types send an encoded pay_id, the amount as text, pay_type and the merchant
            // name. Both send the encoded mid and tid read from ConfigApp.
            if (pageType.equalsIgnoreCase("WALLETTOPUP")) {

                topupJobj.put("mobile", fin_mob_val);
                topupJobj.put("amount", Integer.parseInt(amt_et.getText().toString()));
                topupJobj.put("mid", ConfigApp.getEncodeData(ConfigApp.getValue(
                        activity,
                        ConfigApp.LOCALMID)));
                topupJobj.put("tid", ConfigApp.getEncodeData(ConfigApp.getValue(
                        activity,
                        ConfigApp.TID)));

            }else{
                topupJobj.put("pay_id", ConfigApp.getEncodeData(fin_mob_val));
                topupJobj.put("amount", amt_et.getText().toString());
                topupJobj.put("mid", ConfigApp.getEncodeData(ConfigApp.getValue(
                        activity,
                        ConfigApp.LOCALMID)));
                topupJobj.put("tid", ConfigApp.getEncodeData(ConfigApp.getValue(
                        activity,
                        ConfigApp.TID)));
                topupJobj.put("pay_type", payType);
                topupJobj.put("merchantname", ConfigApp.getValue(
                        activity,
                        ConfigApp.MNAME));
            }

            System.out.println("Get requestAPITopup request : " + topupJobj.toString());

            // Volley calls both listeners on the main thread, so they can update views and show
            // the dialog directly.
            JsonObjectRequest topupRequest = new JsonObjectRequest(Request.Method.POST,
                    pageURL,
                    topupJobj,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {

                                System.out.println("requestAPITopup response 1 : " + response.toString());

                                // Any trans_status other than SUCCESS, compared without regard to
                                // case, is shown as a failure; trans_id is read only on success.
                                if (response.getString("trans_status").equalsIgnoreCase("SUCCESS")) {
                                    Toast.makeText(activity, "SUCCESS", Toast.LENGTH_SHORT).show();
                                    showResponseDialog("SUCCESS", "Transaction ID : " + response.getString("trans_id"));
                                } else {
                                    showResponseDialog("FAILURE", "Your Transaction failur!");
                                }

                                Log.d(TAG, response.toString());

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d(TAG, "VollyError: " + error.getMessage());
                    showResponseDialog("FAILURE", "Request failed, try again!");
                }
            }) {
                // Adds an explicit JSON content-type header to the request.
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/json");
                    return headers;
                }
            };
            // DefaultRetryPolicy takes the initial timeout in milliseconds, the maximum number of
            // retries and the backoff multiplier, so this sets a 0 ms initial timeout and one
            // retry.
            topupRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Queued under tag_topupurl through the app-wide AppController queue.
            AppController.getInstance().addToRequestQueue(topupRequest, tag_topupurl);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Restores the submit button first, then shows a green success or red failure dialog with the
     * given message.
     */
    private void showResponseDialog(String responseTAG, String msg) {

        fin_mob_tvbtn.setVisibility(View.VISIBLE);
        progress_bar.setVisibility(View.GONE);
        progressbar_tv.setVisibility(View.GONE);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

        // The dialog cannot be cancelled, so its button is the only way to close it.
        dialogBuilder.setCancelable(false);


        View dialogView = getLayoutInflater().inflate(R.layout.dialog_responselayout, null);
        dialogBuilder.setView(dialogView);

        final RelativeLayout dialog_rlv = (RelativeLayout) dialogView.findViewById(R.id.dialog_rlv);
        final ImageView dialog_img = (ImageView) dialogView.findViewById(R.id.dialog_img);
        final TextView dialog_titletv = (TextView) dialogView.findViewById(R.id.dialog_titletv);
        final TextView dialog_msgtv = (TextView) dialogView.findViewById(R.id.dialog_msgtv);
        final Button dialog_approvebtn = (Button) dialogView.findViewById(R.id.dialog_approvebtn);

        if (responseTAG.equalsIgnoreCase("SUCCESS")) {

            dialog_rlv.setBackgroundColor(getResources().getColor(R.color.colorDarkGreen));
            dialog_img.setBackground(getResources().getDrawable(R.drawable.ic_success));
            dialog_titletv.setText("SUCCESS");
            dialog_msgtv.setText(msg);

        } else {
            dialog_rlv.setBackgroundColor(getResources().getColor(R.color.colorDarkRed));
            dialog_img.setBackground(getResources().getDrawable(R.drawable.ic_close));
            dialog_titletv.setText("FAILURE");
            dialog_msgtv.setText(msg);
        }

        final AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();

        dialog_approvebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Success returns to MainActivity and finishes this screen; failure just closes
                // the dialog and leaves the entered values for another try.
                if (responseTAG.equalsIgnoreCase("SUCCESS")) {
                    alertDialog.dismiss();
                    Intent i = new Intent(activity, MainActivity.class);
                    startActivity(i);
                    activity.finish();
                } else {
                    alertDialog.dismiss();
                }
            }
        });

    }

    /**
     * Both launched activities report back here, and any non-OK result ends with a toast before
     * either branch runs.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != RESULT_OK) {
            Toast.makeText(this, "Error, try again!", Toast.LENGTH_SHORT).show();
            return;
        }

        // A scanned barcode fills the FIN field and plays the beep loaded in onCreate; the user
        // still has to press submit.
        if (requestCode == BARCODE_READER_ACTIVITY_REQUEST && data != null) {
            Barcode barcode = data.getParcelableExtra(BarcodeReaderActivity.KEY_CAPTURED_BARCODE);
            Toast.makeText(this, barcode.rawValue, Toast.LENGTH_SHORT).show();
            mediaPlayer.start();

            if (!TextUtils.isEmpty(barcode.rawValue.toString())) {

                fin_mob_et.setText(barcode.rawValue.toString());

                System.out.println("Get RegManual val if : " + fin_mob_et.getText().toString());

            } else {
                Toast.makeText(this, "Barcode value empty!", Toast.LENGTH_SHORT).show();
            }

        }
        System.out.println("Get PIN_ACTIVITY_REQUEST_CODE01 : " + requestCode + " - " + resultCode);
        // Only a successful PIN check sends the request, using whatever identifier is in the field
        // at that moment.
        if (requestCode == PIN_ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK) {
            System.out.println("Get PIN_ACTIVITY_REQUEST_CODE02 : " + fin_mob_et.getText().toString());
            requestAPITopup(fin_mob_et.getText().toString());
        }
    }
}

/*
 * Runs a point-of-sale screen that charges or tops up a customer account by posting a JSON request
 * to one of three endpoints, chosen by the PAGETYPE extra. The customer is identified by an NFC
 * card tap, by a FIN typed in or scanned from a barcode, or by a mobile number. Panel click
 * listeners check the amount and set payType. The submit button or a card tap then calls
 * requestAPITopup, whose Volley callbacks end in showResponseDialog, which restores the button and
 * progress views. NFC foreground dispatch is turned on in onResume and off in onPause, and tags
 * arrive through onNewIntent into processIntent. The visibility of progress_bar doubles as the
 * flag for a request in flight.
 */
package com.cylanor.ipacposapp.activities;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.nfc.Tag;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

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
import com.cylanor.ipacposapp.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TopupPaymentActivity extends AppCompatActivity {

    /**
     * Request code that onActivityResult matches to recognise the barcode reader's result.
     */
    private static final int BARCODE_READER_ACTIVITY_REQUEST = 1208;
    private String TAG = TopupPaymentActivity.class.getSimpleName();
    private Activity activity;
    private EditText amt_et;
    /**
     * Stays "" when the intent has no extras, so none of the page branches in onCreate match and
     * pageURL keeps its empty default.
     */
    private String pageType = "";
    private EditText fin_mob_et;
    private TextView topuppaymt_titletv, nfcfin_titletv;
    private RelativeLayout entryfin_rv, tabnfc_rv;
    private LinearLayout nfc_lv, fin_lv, mobileno_lv, barcoderdr_lv;
    private TextView fin_mob_tvbtn, fin_mob_tvl;
    private TextView show_nfc_message;
    private Intent intent;
    private NfcAdapter mNfcAdapter;
    private PendingIntent mPendingIntent;
    private MediaPlayer mediaPlayer;
    /**
     * Decimal card ID from the most recent NFC tap, built by bytearray2Str in processIntent.
     */
    private String mNFCIDString = "";
    private ProgressBar progress_bar;
    private TextView progressbar_tv;
    /**
     * payType is "NFC", "FIN" or "MOBILE", set by a panel click or a card tap, and sent as
     * pay_type on non-wallet pages. tag_topupurl is the tag the request is queued under.
     */
    private String payType = "", pageURL = "", tag_topupurl = "topupurl";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topuppayment);

        activity = TopupPaymentActivity.this;
        intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            pageType = bundle.getString("PAGETYPE");
        }
        amt_et = (EditText) findViewById(R.id.amt_et);
        fin_mob_et = (EditText) findViewById(R.id.fin_mob_et);
        fin_mob_tvl = (TextView) findViewById(R.id.fin_mob_tvl);
        topuppaymt_titletv = (TextView) findViewById(R.id.topuppaymt_titletv);
        nfcfin_titletv = (TextView) findViewById(R.id.nfcfin_titletv);
        entryfin_rv = (RelativeLayout) findViewById(R.id.entryfin_rv);
        tabnfc_rv = (RelativeLayout) findViewById(R.id.tabnfc_rv);
        nfc_lv = (LinearLayout) findViewById(R.id.nfc_lv);
        fin_lv = (LinearLayout) findViewById(R.id.fin_lv);
        mobileno_lv = (LinearLayout) findViewById(R.id.mobileno_lv);
        barcoderdr_lv = (LinearLayout) findViewById(R.id.barcoderdr_lv);
        show_nfc_message = (TextView) findViewById(R.id.show_nfc_message);
        fin_mob_tvbtn = (TextView) findViewById(R.id.fin_mob_tvbtn);
        progress_bar = (ProgressBar) findViewById(R.id.progress_bar);
        progressbar_tv = (TextView) findViewById(R.id.progressbar_tv);

        // Beep played when a barcode result comes back in onActivityResult.
        mediaPlayer = MediaPlayer.create(this, R.raw.beep);

        // The page type picks the title, the endpoint, the submit label and which payer panels
        // show. The wallet page hides the NFC and FIN panels, so only a mobile number can be
        // entered there.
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
            nfc_lv.setVisibility(View.GONE);
            fin_lv.setVisibility(View.GONE);
            mobileno_lv.setVisibility(View.VISIBLE);
            fin_mob_tvbtn.setVisibility(View.VISIBLE);
        }

        // Both entry areas and the progress views start hidden and only appear after a panel is
        // chosen or a request starts.
        tabnfc_rv.setVisibility(View.GONE);
        entryfin_rv.setVisibility(View.GONE);
        progress_bar.setVisibility(View.GONE);
        progressbar_tv.setVisibility(View.GONE);

        // Each panel listener checks the amount the same way: an empty field shows "Enter Amount",
        // and a parsed value of zero or less shows "Enter Valid Amount". For example, "0" gives a
        // toast, while "25" opens the NFC tap area.
        nfc_lv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(amt_et.getText().toString())) {
                    int itemTotal = Integer.parseInt(amt_et.getText().toString());
                    if (itemTotal > 0) {
                        tabnfc_rv.setVisibility(View.VISIBLE);
                        entryfin_rv.setVisibility(View.GONE);
                        // Choosing NFC only shows the tap prompt; the request itself is sent from
                        // processIntent when a card is read.
                        payType = "NFC";
                    } else {
                        Toast.makeText(activity, "Enter Valid Amount", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(activity, "Enter Amount", Toast.LENGTH_SHORT).show();
                }
            }
        });

        fin_lv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(amt_et.getText().toString())) {
                    int itemTotal = Integer.parseInt(amt_et.getText().toString());
                    if (itemTotal > 0) {
                        tabnfc_rv.setVisibility(View.GONE);
                        entryfin_rv.setVisibility(View.VISIBLE);
                        barcoderdr_lv.setVisibility(View.VISIBLE);
                        payType = "FIN";
                        nfcfin_titletv.setText("User FIN Number");
                        // The field is cleared when switching panels, so a number typed for one
                        // identifier type is not submitted as the other.
                        fin_mob_et.setText("");
                        fin_mob_et.setHint("FIN1234");
                        fin_mob_tvl.setText("Enter Fin number");
                        // FIN entry is free text with capital letters, and the barcode scanner
                        // button is offered alongside it.
                        fin_mob_et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
                    } else {
                        Toast.makeText(activity, "Enter Valid Amount", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(activity, "Enter Amount", Toast.LENGTH_SHORT).show();
                }
            }
        });

        mobileno_lv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(amt_et.getText().toString())) {
                    int itemTotal = Integer.parseInt(amt_et.getText().toString());
                    if (itemTotal > 0) {
                        tabnfc_rv.setVisibility(View.GONE);
                        entryfin_rv.setVisibility(View.VISIBLE);
                        // Mobile entry hides the scanner and restricts the keyboard to digits.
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
                    Toast.makeText(activity, "Enter Amount", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Submit only checks that the identifier is non-empty and a network is available, then
        // sends it with the current payType and amount.
        fin_mob_tvbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(fin_mob_et.getText().toString())) {
                    if (ConfigApp.isNetworkAvailable(activity)) {
                        requestAPITopup(fin_mob_et.getText().toString());
                    } else {
                        Toast.makeText(activity, "Device is Offline", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(activity, "FIN / MOBILE NO Empty", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Shows one of three NFC states. mPendingIntent is created only when the adapter exists
        // and is enabled, and onResume relies on it staying null otherwise.
        NfcManager manager = (NfcManager) getSystemService(Context.NFC_SERVICE);
        mNfcAdapter = manager.getDefaultAdapter();
        if (mNfcAdapter == null) {
            show_nfc_message.setText(R.string.tv_nfc_notsupport);
        } else if (mNfcAdapter != null && !mNfcAdapter.isEnabled()) {
            show_nfc_message.setText(R.string.tv_nfc_notwork);
        } else if (mNfcAdapter != null && mNfcAdapter.isEnabled()) {
            show_nfc_message.setText(R.string.tv_nfc_working);

            // The pending intent targets this same activity class, so tags read while it is in the
            // foreground come back to it through onNewIntent.
            mPendingIntent = PendingIntent.getActivity(this, 0,
                    new Intent(this, getClass()), 0);
            init_NFC();
        }

        barcoderdr_lv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The reader's captured barcode is returned to onActivityResult under
                // BARCODE_READER_ACTIVITY_REQUEST.
                Intent launchIntent = BarcodeReaderActivity.getLaunchIntent(activity, true, false);
                startActivityForResult(launchIntent, BARCODE_READER_ACTIVITY_REQUEST);
            }
        });

    }

    private void init_NFC() {
        IntentFilter ndefIntent = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
        ndefIntent.addCategory(Intent.CATEGORY_DEFAULT);
    }

    private void requestAPITopup(String fnum) {
        try {
            // This hides the submit button and shows progress. Both are restored only by
            // showResponseDialog, which runs after a response is parsed successfully or the
            // request fails.
            fin_mob_tvbtn.setVisibility(View.GONE);
            progress_bar.setVisibility(View.VISIBLE);
            progressbar_tv.setVisibility(View.VISIBLE);

            System.out.println("Inside requestAPITopup : " + pageURL);
            JSONObject sendobj = new JSONObject();
            // Two body shapes are built. The wallet body sends the mobile number as typed and the
            // amount as an integer. The other body encodes the identifier as pay_id and sends the
            // amount as a string, plus pay_type and the stored merchant name. Both bodies pass the
            // stored mid and tid through ConfigApp.getEncodeData.
            if (pageType.equalsIgnoreCase("WALLETTOPUP")) {
                sendobj.put("mobile", fnum);
                sendobj.put("amount", Integer.parseInt(amt_et.getText().toString()));
                sendobj.put("mid", ConfigApp.getEncodeData(ConfigApp.getValue(activity, ConfigApp.LOCALMID)));
                sendobj.put("tid", ConfigApp.getEncodeData(ConfigApp.getValue(activity, ConfigApp.TID)));
            } else {
                sendobj.put("pay_id", ConfigApp.getEncodeData(fnum));
                sendobj.put("amount", amt_et.getText().toString());
                sendobj.put("mid", ConfigApp.getEncodeData(ConfigApp.getValue(activity, ConfigApp.LOCALMID)));
                sendobj.put("tid", ConfigApp.getEncodeData(ConfigApp.getValue(activity, ConfigApp.TID)));
                sendobj.put("pay_type", payType);
                sendobj.put("merchantname", ConfigApp.getValue(activity, ConfigApp.MNAME));
            }
            System.out.println("Get requestAPITopup request : " + sendobj.toString());

            // Volley runs the listener or the error listener on the main thread, so both can touch
            // views and show the dialog directly.
            final JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    pageURL, sendobj, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    try {
                        System.out.println("requestAPITopup response 1 : " + response.toString());
                        // trans_status is compared without regard to case. Any value other than
                        // SUCCESS shows the failure dialog, and trans_id is read only on success.
                        String resstatus = response.getString("trans_status");
                        if (resstatus.equalsIgnoreCase("SUCCESS")) {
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
                    // Network errors and timeouts also end in showResponseDialog, which brings the
                    // submit button back so the user can try again.
                    VolleyLog.d(TAG, "VollyError: " + error.getMessage());
                    showResponseDialog("FAILURE", "Request failed, try again!");
                }
            }) {

                /**
                 * Passing some request headers
                 * */
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Declares the body as JSON for the server.
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/json");
                    return headers;
                }

            };

            // The arguments are an initial timeout of 0 ms, at most one retry, and Volley's
            // default backoff multiplier.
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                    0,
                    1,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(jsonObjReq, tag_topupurl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dispatch is tied to the foreground, so it is released here and enabled again in
        // onResume.
        if (mNfcAdapter != null) {
            stopNFC_Listener();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The pending intent only exists when NFC was enabled at startup
        if (mNfcAdapter != null && mPendingIntent != null) {
            // With null filters and tech lists, foreground dispatch delivers every tag to this
            // activity as a tag-discovered intent.
            mNfcAdapter.enableForegroundDispatch(this, mPendingIntent, null, null);
            Intent intent = getIntent();
            // Handles the case where the activity itself was launched by a tech-discovered tag
            // intent, which never passes through onNewIntent.
            if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(intent.getAction())) {
                processIntent(getIntent());
            }
        }
    }

    private void stopNFC_Listener() {
        mNfcAdapter.disableForegroundDispatch(this);
    }

    // Method to convert hex string to byte array
    private static byte[] hexStringToBytes(String hexStr) {
        // Null or empty input returns null. Characters are read in pairs, so with an odd length
        // the last character is dropped; for example "1A2B" becomes {0x1A, 0x2B}.
        if (hexStr == null || hexStr.equals("")) {
            return null;
        }
        hexStr = hexStr.toUpperCase();
        int length = hexStr.length() / 2;
        char[] hexChars = hexStr.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
        }
        return d;
    }

    // Method to convert char to byte
    private static byte charToByte(char c) {
        // The index of the character in the table is its nibble value; for example 'B' gives 11.
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    /**
     * Reads fromValue bytes from offset in reverse order into one number and zero-pads it to
     * lenAfterFormat decimal digits. For example, {01,02,03,04} with 4 bytes and width 10 gives
     * 0x04030201 = 67305985, formatted as "0067305985". If the array is too short, the result is
     * "".
     */
    private static String bytearray2Str(byte[] arrayCode, int offset,
                                        int fromValue, int lenAfterFormat) {
        if (arrayCode.length < (offset + fromValue))
            return "";
        long total = 0;
        for (int i = 1; i <= fromValue; i++) {
            // arrayCode[offset+fromValue-i] & 0xff means must be of unsign byte
            // Because java does not unsigned byte (all are signed),
            total = total * 256 + (arrayCode[offset + fromValue - i] & 0xff);
        }
        // Four bytes give at most 4294967295, which fits in a long and in ten digits.
        String text = String
                .format("%0" + lenAfterFormat + "d", total) + "";
        return text;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Tags read while the activity is in the foreground arrive here through foreground
        // dispatch.
        processIntent(intent);
    }

    public void processIntent(Intent intent) {
        try {
            Tag tag = (Tag) intent.getParcelableExtra(
                    NfcAdapter.EXTRA_TAG);
            String[] techList = tag.getTechList();
            String Str_message = tag.toString();
            // The tag ID goes to hex text and the first two characters are dropped before it is
            // turned back into bytes. The first four bytes then become the ten-digit decimal ID.
            String getUID = Utils.bytesToHexString(tag.getId());
            byte[] canByte = hexStringToBytes(getUID.substring(2, getUID.length()));
            String getID = bytearray2Str(canByte, 0, 4, 10);
            mNFCIDString = getID;
            Str_message += "\n\n" + "UID:" + "\n" + getUID;
            Str_message += "\n\n" + "ID:" + "\n" + getID;
            // Str_message gathers the tag's description, UID, ID and tech list as text.
            Str_message += "\n" + "Data format:";
            for (String tech : techList) {
                Str_message += "\n" + tech;
            }
            System.out.println("TopupPayment str 1 : " + mNFCIDString);
            // A tap is processed whether or not the NFC panel was chosen, so payType is forced to
            // NFC and the amount is validated again here. A tap while a request is in progress
            // is ignored, so one card is not charged twice.
            if (!TextUtils.isEmpty(mNFCIDString) && progress_bar.getVisibility() != View.VISIBLE) {
                payType = "NFC";
                show_nfc_message.setText("Thank you!");
                if (!TextUtils.isEmpty(amt_et.getText().toString())) {
                    int itemTotal = Integer.parseInt(amt_et.getText().toString());
                    if (itemTotal > 0) {
                        requestAPITopup(mNFCIDString);
                    } else {
                        Toast.makeText(activity, "Enter Valid Amount", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(activity, "Enter Amount", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The button and progress views are restored before the dialog is built, so the screen is
     * usable again whatever the outcome.
     */
    private void showResponseDialog(String status, String msg) {
        fin_mob_tvbtn.setVisibility(View.VISIBLE);
        progress_bar.setVisibility(View.GONE);
        progressbar_tv.setVisibility(View.GONE);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        // The dialog can't be cancelled, so it closes only through its button.
        alertDialogBuilder.setCancelable(false);

        LayoutInflater adbInflater = getLayoutInflater();
        View dialogView = adbInflater.inflate(R.layout.dialog_responselayout, null);
        alertDialogBuilder.setView(dialogView);
        RelativeLayout dialog_rlv = (RelativeLayout) dialogView.findViewById(R.id.dialog_rlv);
        ImageView dialog_img = (ImageView) dialogView.findViewById(R.id.dialog_img);
        TextView dialog_titletv = (TextView) dialogView.findViewById(R.id.dialog_titletv);
        TextView dialog_msgtv = (TextView) dialogView.findViewById(R.id.dialog_msgtv);
        Button dialog_approvebtn = (Button) dialogView.findViewById(R.id.dialog_approvebtn);

        // Only the exact status SUCCESS, in any case, gets the green style; every other status is
        // shown as a failure.
        if (status.equalsIgnoreCase("SUCCESS")) {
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

        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

        dialog_approvebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On success the button opens MainActivity and finishes this screen. On failure it
                // only closes the dialog and leaves the entered amount and identifier in place.
                if (status.equalsIgnoreCase("SUCCESS")) {
                    alertDialog.dismiss();
                    Intent intent = new Intent(activity, MainActivity.class);
                    startActivity(intent);
                    activity.finish();
                } else {
                    alertDialog.dismiss();
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result that is not OK, whatever its request code, shows an error toast and stops
        // here.
        if (resultCode != RESULT_OK) {
            Toast.makeText(this, "Error, try again!", Toast.LENGTH_SHORT).show();
            return;
        }
        if (requestCode == BARCODE_READER_ACTIVITY_REQUEST && data != null) {
            Barcode barcode = data.getParcelableExtra(BarcodeReaderActivity.KEY_CAPTURED_BARCODE);
            Toast.makeText(this, barcode.rawValue, Toast.LENGTH_SHORT).show();
            // Beeps once a barcode comes back, before its value is checked.
            mediaPlayer.start();
            if (!TextUtils.isEmpty(barcode.rawValue.toString())) {
                // Fills the identifier field with the scanned value, ready to be sent with the
                // submit button.
                fin_mob_et.setText(barcode.rawValue.toString());
                System.out.println("Get RegManual val if : " + fin_mob_et.getText().toString());
            } else {
                Toast.makeText(this, "Barcode value empty!", Toast.LENGTH_SHORT).show();
            }
        }
    }

}

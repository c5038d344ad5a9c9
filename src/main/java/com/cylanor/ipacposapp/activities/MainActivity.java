/*
 * Runs a merchant device's home screen. Its tiles open other screens, and it scans QR codes either
 * to redeem vouchers or to take payments, posting each through Volley to server endpoints. A scan
 * comes back in onActivityResult, and its JSON payload is parsed into shared fields (id, mobile,
 * amount, token, type, payby, notExpired). The request methods read those fields later, so the
 * parsing must happen before the request is sent. One ProgressDialog is shared by every request. A
 * Timer re-shows a refresh control every 50 seconds. Play Core in-app updates and a manual APK
 * download run alongside, with results handled in onActivityResult and the AsyncTask callbacks.
 */
package com.cylanor.ipacposapp.activities;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.cylanor.barcode_reader.BarcodeReaderActivity;
import com.cylanor.ipacposapp.R;
import com.cylanor.ipacposapp.adapter.TxnHistoryViewAdapter;
import com.cylanor.ipacposapp.adapter.VoucherhistoryViewAdapter;
import com.cylanor.ipacposapp.beanclass.PopupMenuBean;
import com.cylanor.ipacposapp.beanclass.TxnHistoryBean;
import com.cylanor.ipacposapp.beanclass.VoucherHistoryBean;
import com.cylanor.ipacposapp.utils.AppController;
import com.cylanor.ipacposapp.utils.ConfigApp;
import com.cylanor.ipacposapp.utils.ExceptionHandler;
import com.cylanor.ipacposapp.utils.RecyclerItemClickListener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * State lives in fields rather than locals because anonymous listeners, Volley callbacks and
 * dialogs built in different methods read and write the same values. For example, a payment scan
 * fills amount and token, and requestAPIPosScanPay sends them later.
 */
public class MainActivity extends AppCompatActivity {

    private Activity activity;
    /**
     * Log tag for the Log.d and VolleyLog calls. The tag_ strings below label requests when they
     * are added to the AppController queue.
     */
    private String TAG = "MainActivity";
    private String tag_txnhistory = "txn_history";
    private String tag_voucherredeem = "voucher_redeem";
    private String tag_voucherredeemhistory = "voucherredeemhistory";
    private RelativeLayout hometopup_rv, wallettopup_rv, homevoucher_rv, voucherscan_rv, airtimetopup_rlv, voucherrpt_rv, mainact_lv;
    private ProgressDialog progressDialog;
    private LinearLayout homepayment_lv, txnhistory_rv, settlement_rv, moneyvoid_rv, remittance_printrlv, billprint_rlv, qrpayment_lv;
    private LinearLayout voucher_lv, daily_sales_report_rlv,UlploadPaymentReceipt_rlv;
    private ImageView autoupdate_img, logout_img;
    private TextView version_tv, vouchercout_tv, Refreshvouchercount_tv, VoucherResetcount_tv, dormitorycount_tv;
    private TxnHistoryBean txnHistoryBean;
    private JSONObject resJsonObject;
    private JSONArray resJsonArray;
    private TxnHistoryViewAdapter txnHistoryViewAdapter;
    private VoucherhistoryViewAdapter voucherhistoryViewAdapter;
    /**
     * Values parsed from the most recent QR scan. The scan dialogs and onActivityResult write
     * them, and the request methods read them afterwards. Each request therefore sends whatever
     * the latest scan left here, and every field starts as an empty string.
     */
    private String id = "", mobile = "", amount = "", type = "", token = "", payby = "", datetime = "";
    /**
     * True only when ConfigApp.parseDatetoTimeVoucher accepted the datetime of the last payment
     * scan. The payment request is sent only while it is true.
     */
    private boolean notExpired = false;
    /**
     * Holds whichever menu dialog was created last, the voucher menu or the popup menu, so that
     * their entry listeners can dismiss it.
     */
    private AlertDialog alertDialog;
    private PopupMenuAdapter popupMenuAdapter;
    /**
     * Entries for the popup menu. The airtime tile clears and refills this list before each show,
     * and PopupMenuAdapter and the item tap handler both read this same list by position.
     */
    private ArrayList<PopupMenuBean> popupMenuBeans = new ArrayList<>();
    /**
     * Short beep played when a scan result arrives. It is created in onCreate and released in
     * onDestroy.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Request code passed when the package installer is launched after an APK download.
     */
    private int REQUEST_INSTALL = 110;
    private String tag_apkautodownload = "apkauto_download";
    private RecyclerView Voucherhistory_rclv;
    /**
     * Rows for the voucher history list. Voucherhistoryreq replaces this with a new list on each
     * successful response and hands that list to a new adapter.
     */
    private ArrayList<VoucherHistoryBean> VoucherHistoryBeanArrayList = new ArrayList<>();
    private ArrayList<TxnHistoryBean> txnHistoryBeanArrayList = new ArrayList<>();
    private AppUpdateManager mAppUpdateManager;
    /**
     * Request code passed to startUpdateFlowForResult. onActivityResult matches it to report how
     * the update flow ended.
     */
    private static final int FLEXIBLE_APP_UPDATE_REQ_CODE = 120;
    private RelativeLayout barberShop_rll;
    /**
     * Voucher redeem scans return under this code and payment scans under the next one.
     * onActivityResult tells the two flows apart by this code alone.
     */
    private static final int BARCODE_READER_ACTIVITY_REQUEST = 1208;
    private static final int BARCODE_READER_PAYMENTACTIVITY_REQUEST = 1209;
    private LinearLayout mPaymentsBill_ll, mTopupVoucher_ll, mVoidAirtime_ll, mBillandReceipt_ll, mBarbershopMain_ll;
    /**
     * Reports Play Core install progress. It is registered in onCreate before checkUpdate runs, so
     * a download finishing during this session can raise the install snackbar.
     */
    private InstallStateUpdatedListener installStateUpdatedListener;
    /**
     * Drives the 50-second refresh loop. It is cancelled in onDestroy so that no further runs post
     * work to this activity's views.
     */
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sends uncaught exceptions from any thread that has no handler of its own to
        // ExceptionHandler. It is set before setContentView, so failures during layout inflation
        // also reach it.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        setContentView(R.layout.activity_main);

        activity = this;

        // This one ProgressDialog is shared by every request method. Each request shows it on
        // sending and dismisses it in its callbacks, either directly or through
        // showResponseDialog.
        progressDialog = new ProgressDialog(activity);

        hometopup_rv = findViewById(R.id.hometopup_rv);
        homepayment_lv = findViewById(R.id.homepayment_lv);
        qrpayment_lv = findViewById(R.id.qrpayment_lv);
        wallettopup_rv = findViewById(R.id.wallettopup_rv);
        txnhistory_rv = findViewById(R.id.txnhistory_rv);
        homevoucher_rv = findViewById(R.id.homevoucher_rv);
        settlement_rv = findViewById(R.id.settlement_rv);
        moneyvoid_rv = findViewById(R.id.moneyvoid_rv);
        airtimetopup_rlv = findViewById(R.id.airtimetopup_rlv);
        daily_sales_report_rlv = findViewById(R.id.daily_sales_report_rlv);
        UlploadPaymentReceipt_rlv = findViewById(R.id.UlploadPaymentReceipt_rlv);
        billprint_rlv = findViewById(R.id.billprint_rlv);
        mainact_lv = findViewById(R.id.mainact_lv);
        barberShop_rll = findViewById(R.id.barberShop_rll);
        remittance_printrlv = findViewById(R.id.remittance_printrlv);
        voucherscan_rv = findViewById(R.id.voucherscan_rv);
        voucherrpt_rv = findViewById(R.id.voucherrpt_rv);
        autoupdate_img = findViewById(R.id.autoupdate_img);
        logout_img = findViewById(R.id.logout_img);
        version_tv = findViewById(R.id.version_tv);
        mPaymentsBill_ll = findViewById(R.id.paymentsBill_ll);
        mTopupVoucher_ll = findViewById(R.id.topupVoucher_ll);
        mVoidAirtime_ll = findViewById(R.id.voidAirtime_ll);
        mBillandReceipt_ll = findViewById(R.id.billAndReceipt_ll);
        mBarbershopMain_ll = findViewById(R.id.barbershopMain_ll);
        // Merchants whose stored name contains barber, in any letter case, get only the barbershop
        // section. Every other merchant gets all five sections. For example, a stored name of City
        // Barber Shop hides the payment, topup, void and bill sections.
        if (ConfigApp.getValue(activity, ConfigApp.MNAME).toLowerCase().contains("barber")) {
            mPaymentsBill_ll.setVisibility(View.GONE);
            mTopupVoucher_ll.setVisibility(View.GONE);
            mVoidAirtime_ll.setVisibility(View.GONE);
            mBillandReceipt_ll.setVisibility(View.GONE);
            mBarbershopMain_ll.setVisibility(View.VISIBLE);
        } else {
            mPaymentsBill_ll.setVisibility(View.VISIBLE);
            mTopupVoucher_ll.setVisibility(View.VISIBLE);
            mVoidAirtime_ll.setVisibility(View.VISIBLE);
            mBillandReceipt_ll.setVisibility(View.VISIBLE);
            mBarbershopMain_ll.setVisibility(View.VISIBLE);
        }

        vouchercout_tv = findViewById(R.id.vouchercout_tv);
        VoucherResetcount_tv = findViewById(R.id.VoucherResetcount_tv);
        Refreshvouchercount_tv = findViewById(R.id.Refreshvouchercount_tv);
        dormitorycount_tv = findViewById(R.id.dormitorycount_tv);
        Voucherhistory_rclv = findViewById(R.id.Voucherhistory_rclv);

        // MediaPlayer.create returns a prepared player, so mediaPlayer.start can play the beep
        // directly from onActivityResult.
        mediaPlayer = MediaPlayer.create(this, R.raw.beep);

        // Shows the installed version name with a v. prefix; a version name of 2.4 reads v.2.4.
        version_tv.setText("v." + ConfigApp.getVersionName(activity));

        System.out.println("GetMainact 00");
        System.out.println("GetMainact 01 : " + ConfigApp.getValue(activity, ConfigApp.MID));

        //App update manager
        mAppUpdateManager = AppUpdateManagerFactory.create(getApplicationContext());

        System.out.println("LoginAct 1 : " + ConfigApp.getValue(activity, ConfigApp.LOGINSTATUS));

        // The stored device count is shown as it is, unless it is empty or the literal text null;
        // both of those show 0. The reset below stores an empty string, so after a reset this line
        // shows 0.
        if (!TextUtils.isEmpty(ConfigApp.getValue(activity, ConfigApp.vouchercount)) && !ConfigApp.getValue(activity, ConfigApp.vouchercount).equalsIgnoreCase("null")) {
            vouchercout_tv.setText(ConfigApp.getValue(activity, ConfigApp.vouchercount));
        } else {
            vouchercout_tv.setText("0");
        }

        // Asks before resetting the device-local redeem count. Only local storage and
        // vouchercout_tv change; the server total in dormitorycount_tv stays as it was.
        VoucherResetcount_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(activity)
                        .setTitle("Device Count")
                        .setIcon(R.drawable.ic_gift_voucherone)
                        .setMessage("Do you want to Reset Device Voucher Count ?")
                        .setPositiveButton("Reset", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    // Stores an empty string rather than 0.
                                    // requestAPIVoucherRedeem treats an empty value as no count
                                    // yet and writes 1 after the next successful redeem.
                                    ConfigApp.putValue(activity, ConfigApp.vouchercount, "");
                                    vouchercout_tv.setText("0");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                dialog.dismiss();
                            }
                        })

                        // A null listener allows the button to dismiss the dialog and take no further action.
                        .setNegativeButton("", null)
                        .show();
            }
        });

        daily_sales_report_rlv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, Dailysalesreport_Activity.class);
                startActivity(intent);
            }
        });

        // Manual refresh of the server total and the history list. The control hides itself right
        // after a tap, and the timer shows it again on its next run.
        Refreshvouchercount_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (ConfigApp.isNetworkAvailable(activity)) {
                    requestAPIVoucherRedeemcount();
                    Voucherhistoryreq();
                    Refreshvouchercount_tv.setVisibility(View.GONE); // Hide the TextView immediately after click
                } else {
                    Toast.makeText(activity, "No Internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Initial load fetches the server redeem total and the history list once at start. Both
        // requests show the same ProgressDialog, so whichever response handler runs first
        // dismisses it, even if the other request is still pending.
        if (ConfigApp.isNetworkAvailable(activity)) {
            requestAPIVoucherRedeemcount();
            Voucherhistoryreq();
        } else {
            Toast.makeText(activity, "No Internet connection", Toast.LENGTH_SHORT).show();
        }
        //Timer Loop
        timer = new Timer();
        // Timer runs its task on a background thread, so every view change here is posted to the
        // UI thread through runOnUiThread.
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Refreshvouchercount_tv.setVisibility(View.VISIBLE); // Show the TextView
                        // Hide the TextView after 50 seconds
                        Refreshvouchercount_tv.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Refreshvouchercount_tv.setVisibility(View.GONE); // Hide the TextView after 50 seconds
                            }
                        }, 50000); // 50 seconds delay
                    }
                });
            }
        };

        // The first run happens at once, so the refresh control appears as soon as the screen
        // opens. Shows then repeat at 50 s, 100 s and so on, and each show schedules a hide 50 s
        // later, close to the next show.
        timer.schedule(timerTask, 0, 50000); // 50 Sec Loop

        // Listener to monitor update progress
        installStateUpdatedListener = state -> {
            System.out.println("installStateUpdatedListener 01 : " + state.installStatus());

            // DOWNLOADED offers the install snackbar, and INSTALLED unregisters this listener.
            // Every other state, for example a pending or downloading state, is only reported in a
            // long toast.
            if (state.installStatus() == InstallStatus.DOWNLOADED) {
                popupSnackBarForCompleteUpdate();
            } else if (state.installStatus() == InstallStatus.INSTALLED) {
                removeInstallStateUpdateListener();
            } else {
                Toast.makeText(getApplicationContext(), "InstallStateUpdatedListener: state: " + state.installStatus(), Toast.LENGTH_LONG).show();
            }


        };

        // Registering the listener before checkUpdate lets states from an update flow that
        // checkUpdate starts reach it.
        mAppUpdateManager.registerListener(installStateUpdatedListener);
        checkUpdate();

        // The topup tile opens TopupPaymentActivityThree, while the payment and wallet tiles open
        // TopupPaymentActivity. Each passes a PAGETYPE extra, which is TOPUP, PAYMENT or
        // WALLETTOPUP.
        hometopup_rv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, TopupPaymentActivityThree.class);
                intent.putExtra("PAGETYPE", "TOPUP");
                startActivity(intent);
                System.out.println("GetMainact 01");
            }
        });

        homepayment_lv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, TopupPaymentActivity.class);
                intent.putExtra("PAGETYPE", "PAYMENT");
                startActivity(intent);
            }
        });

        qrpayment_lv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If ConfigApp.checkPackage finds the named external package, its capture activity
                // is launched by class name under request code 292, and it returns its text in a
                // qrCode extra. Otherwise the bundled BarcodeReaderActivity is used under
                // BARCODE_READER_PAYMENTACTIVITY_REQUEST. A successful scan from either path
                // reaches showPOSpaymentScanResultDialog.
                if (ConfigApp.checkPackage(activity, "com.telpo.tps550.api")) {
                    System.out.println("Get main qr1");
                    Intent intent = new Intent();
                    intent.setClassName("com.telpo.tps550.api", "com.telpo.tps550.api.barcode.Capture");
                    try {
                        startActivityForResult(intent, 292);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(activity, getResources().getString(R.string.identify_fail), Toast.LENGTH_LONG).show();
                    }

                } else {
                    System.out.println("Get main qr2");
                    Intent intent = BarcodeReaderActivity.getLaunchIntent(activity, true, false);
                    startActivityForResult(intent, BARCODE_READER_PAYMENTACTIVITY_REQUEST);
                }
            }
        });

        wallettopup_rv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, TopupPaymentActivity.class);
                intent.putExtra("PAGETYPE", "WALLETTOPUP");
                startActivity(intent);
            }
        });

        txnhistory_rv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, TransactionHistoryActivity.class);
                startActivity(intent);
            }
        });

        settlement_rv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, SettlementActivity.class);
                startActivity(intent);
            }
        });

        moneyvoid_rv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, VoidActivity.class);
                startActivity(intent);
            }
        });

        // Opens a small chooser with scan and report entries; see VoucherMenuDialog.
        homevoucher_rv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VoucherMenuDialog();
            }
        });

        // Direct shortcut to the voucher scanner. Its result returns under
        // BARCODE_READER_ACTIVITY_REQUEST and is redeemed without a confirmation step.
        voucherscan_rv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = BarcodeReaderActivity.getLaunchIntent(activity, true, false);
                startActivityForResult(intent, BARCODE_READER_ACTIVITY_REQUEST);
            }
        });

        voucherrpt_rv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(activity, VoucherRedeemReportActivity.class);
                startActivity(i);
            }
        });

        UlploadPaymentReceipt_rlv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, UploadPaymentReceiptActivity.class);
                startActivity(intent);
            }
        });

        airtimetopup_rlv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing first keeps the list at exactly two entries however often the tile is
                // tapped.
                popupMenuBeans.clear();
                popupMenuBeans.add(new PopupMenuBean(R.drawable.ic_topupprepaid, R.drawable.home_gradient1, "AirTime Topup", "International AirTime Topup Mobile/DTH", EasyTopupActivity.class));
                popupMenuBeans.add(new PopupMenuBean(R.drawable.ic_transaction, R.drawable.home_gradient6, "Remittance", "Transfer money from your account to Parent account", MainActivity2.class));
                popupMenuDialog();
            }
        });

        billprint_rlv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, BillPrintActivity.class);
                startActivity(intent);
            }
        });

        logout_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoLogout();
            }
        });

        autoupdate_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    // When a storage permission is missing, checkAndRequestPermissions requests it
                    // and returns false, so this tap does nothing more. If both permissions are
                    // then granted, onRequestPermissionsResult restarts this activity, and the
                    // user taps again to reach the update dialog.
                    if (checkAndRequestPermissions()) {
                        try {
                            String pathFolderPath = "";
                            String pathFolderFile = "";
                            // Removes an earlier APK with the same name from the Download folder
                            // under external storage before the new download is offered.
                            pathFolderPath = Environment.getExternalStorageDirectory() + "/Download/";
                            pathFolderFile = pathFolderPath + ConfigApp.APKNAME;
                            File file = new File(pathFolderFile);
                            System.out.println("Check APK file exist 1: " + file);
                            System.out.println("Check APK file exist 2: " + file.exists());
                            if (file.exists()) {
                                boolean statusfile = file.delete();
                                System.out.println("Check APK file exist 3: " + statusfile);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        new AlertDialog.Builder(activity)
                                .setTitle("Last updated on " + getResources().getString(R.string.appupdate_at))
                                .setMessage("A IPAC_POSTerminal App update available.\nPlease click download the latest version.")
                                .setCancelable(false)
                                .setPositiveButton("Update Now", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {
                                            // Starts downloading ConfigApp.URL_APKDOWNLOAD in the
                                            // background. DownloadAPKFromURLS shows its own
                                            // progress dialog and opens the installer when the
                                            // download ends.
                                            new DownloadAPKFromURLS().execute(ConfigApp.URL_APKDOWNLOAD);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        dialog.dismiss();
                                    }
                                })
                                .setNegativeButton("Remaind Later", null)
                                .show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        barberShop_rll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The barbershop screen opens only when a network is available; otherwise a toast
                // appears instead.
                if (ConfigApp.isNetworkAvailable(activity)) {
                    Intent intent = new Intent(MainActivity.this, BarberShopActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
        remittance_printrlv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(activity, RemittTransactionPrintActivity.class);
                startActivity(i);

            }
        });


    }

    /*----------------------------------
    ------Google Play Update Integration
    -----------------------------------*/

    //Listen Update
    private void checkUpdate() {
        System.out.println("installStateUpdatedListener checkupdate : 2");
        // getAppUpdateInfo is asynchronous, and the success callback runs later with the current
        // update info. A failure of the lookup leaves this screen unchanged.
        mAppUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
            System.out.println("installStateUpdatedListener checkupdate02 : " + appUpdateInfo.updateAvailability());
            // An available update starts the flow only if the update info allows the immediate
            // type. Otherwise, if an earlier update has already finished downloading, the install
            // snackbar is offered instead.
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                startUpdateFlow(appUpdateInfo);
            } else if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                popupSnackBarForCompleteUpdate();
            }
        });
    }

    //Start Google play - update inbuilt app popup
    private void startUpdateFlow(AppUpdateInfo appUpdateInfo) {
        try {
            // Immediate mode hands the screen to the library's blocking update flow. Its outcome
            // returns to onActivityResult under FLEXIBLE_APP_UPDATE_REQ_CODE, where a result other
            // than OK or canceled runs checkUpdate again.
            mAppUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, this, FLEXIBLE_APP_UPDATE_REQ_CODE);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    private void popupSnackBarForCompleteUpdate() {

        // The indefinite length keeps the snackbar up until the user acts, because the update is
        // applied only through its Install action.
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content).getRootView(), "New app is ready!", Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction("Install", view -> {
            if (mAppUpdateManager != null) {
                // completeUpdate installs the downloaded update, and the app restarts as part of
                // that install.
                mAppUpdateManager.completeUpdate();
            }
        });

        snackbar.setActionTextColor(getResources().getColor(R.color.darkpurple));
        snackbar.show();
    }

    /**
     * Also called from the INSTALLED branch of the listener, once install states are no longer
     * needed.
     */
    private void removeInstallStateUpdateListener() {
        if (mAppUpdateManager != null) {
            mAppUpdateManager.unregisterListener(installStateUpdatedListener);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // After the activity stops, install-state changes are no longer reported to it. The
        // listener is registered only in onCreate.
        if (mAppUpdateManager != null) {
            mAppUpdateManager.unregisterListener(installStateUpdatedListener);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the 50-second loop and frees the beep player before the activity is destroyed.
        timer.cancel();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        super.onDestroy();
    }


    /*-----------------------------------------
    ------Voucher redeem API
    -------------------------------------------*/
    private void requestAPIVoucherRedeem(String id, String mobile) {
        // Posts the voucher id and phone, with the merchant, terminal and device ids and type QR,
        // to VOUCHERREDEEM. A success raises the local device count and shows the server total.
        // Either outcome goes through showResponseDialog with back true, which reopens the scanner
        // a second later, so vouchers can be redeemed one after another.
        try {
            progressDialog.setMessage("Processing...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            JSONObject object = new JSONObject();
            object.put("merchant_id", ConfigApp.getValue(activity, ConfigApp.LOCALMID));
            object.put("terminal_id", ConfigApp.getValue(activity, ConfigApp.TID));
            object.put("device_id", ConfigApp.getValue(activity, ConfigApp.DeviceID));
            object.put("phone", "" + mobile);
            object.put("voucher_id", "" + id);
            object.put("type", "QR");

            System.out.println("Get requestAPIVoucherRedeem request : " + object.toString());

            // Volley delivers both the response and the error callbacks on the main thread, so
            // they update views directly.
            final JsonObjectRequest jsonRequest = new JsonObjectRequest(com.android.volley.Request.Method.POST, ConfigApp.VOUCHERREDEEM, object,
                    new com.android.volley.Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                System.out.println("requestAPIVoucherRedeem response 1 : " + response.toString());
                                if (response.getString("status").equalsIgnoreCase("success")) {
                                    Toast.makeText(activity, "SUCCESS", Toast.LENGTH_SHORT).show();

                                    //Voucher redeem count on this device
                                    String vccouet = ConfigApp.getValue(activity, ConfigApp.vouchercount);
                                    // The local count is kept as text. An empty value or the text
                                    // null starts it at 1; otherwise the stored number plus one is
                                    // written back. For example, a stored 4 becomes 5, and after a
                                    // reset the next success stores 1.
                                    if (vccouet.equalsIgnoreCase("null") || vccouet.isEmpty()) {
                                        ConfigApp.putValue(activity, ConfigApp.vouchercount, "1");
                                    } else {
                                        System.out.println("vouchercount 1  : " + ConfigApp.getValue(activity, ConfigApp.vouchercount));
                                        int inccount = Integer.parseInt(vccouet);
                                        int currentCount = inccount;
                                        int sum = currentCount + 1;
                                        System.out.println("vouchercount sum  : " + sum);
                                        System.out.println("vouchercount foo  : " + currentCount);
                                        ConfigApp.putValue(activity, ConfigApp.vouchercount, "" + sum);
                                        System.out.println("vouchercount 2  : " + ConfigApp.getValue(activity, ConfigApp.vouchercount));
                                    }
                                    // vouchercout_tv shows the device-local count, and
                                    // dormitorycount_tv shows the total_redeem_count from this
                                    // response.
                                    vouchercout_tv.setText(ConfigApp.getValue(activity, ConfigApp.vouchercount));
                                    dormitorycount_tv.setText(response.getString("total_redeem_count"));
                                    showResponseDialog("SUCCESS", response.getString("data"), true);
                                } else {
                                    showResponseDialog("FAILURE", response.getString("data"), true);
                                }
                                Log.d(TAG, response.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A response missing status, data or total_redeem_count lands
                                // here. In the toasts, the prefix 1 marks a parsing error and 2
                                // marks a network error.
                                Toast.makeText(activity, "1 - " + e.getMessage(), Toast.LENGTH_SHORT).show();
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }
                        }
                    }, new com.android.volley.Response.ErrorListener() {

                @Override
                public void onErrorResponse(com.android.volley.VolleyError error) {
                    VolleyLog.d(TAG, "VollyError: " + error.getMessage());
                    Toast.makeText(activity, "2 - " + error.getMessage(), Toast.LENGTH_SHORT).show();
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/json");
                    return headers;
                }
            };

            // Queued on the shared AppController request queue under the redeem tag.
            AppController.getInstance().addToRequestQueue(jsonRequest, tag_voucherredeem);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*-----------------------------------------
    ------POS QR scan pay API
    -------------------------------------------*/
    private void requestAPIPosScanPay() {
        // Sends the payment fields that showPOSpaymentScanResultDialog left behind to POSSCANPAY,
        // so that dialog must parse a scan first. The result is shown with back false, so the
        // scanner does not reopen afterwards.
        try {
            progressDialog.setMessage("Processing...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            JSONObject object = new JSONObject();
            object.put("mid", ConfigApp.getValue(activity, ConfigApp.LOCALMID));
            object.put("tid", ConfigApp.getValue(activity, ConfigApp.TID));
            object.put("device_id", ConfigApp.getValue(activity, ConfigApp.DeviceID));
            object.put("merchantname", "" + ConfigApp.getValue(activity, ConfigApp.MNAME));
            object.put("pay_type", "QR");
            object.put("token", "" + token);
            object.put("amount", "" + amount);
            object.put("payby", "" + payby);
            object.put("id", "" + id);
            object.put("type", "" + type);

            System.out.println("Get requestAPIPosScanPay request : " + object.toString());

            final JsonObjectRequest jsonRequest = new JsonObjectRequest(com.android.volley.Request.Method.POST, ConfigApp.POSSCANPAY, object,
                    new com.android.volley.Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                System.out.println("requestAPIPosScanPay response 1 : " + response.toString());
                                // Success is read from trans_status here, not status. A success
                                // shows the trans_id from the response, and a failure shows its
                                // message.
                                if (response.getString("trans_status").equalsIgnoreCase("SUCCESS")) {
                                    Toast.makeText(activity, "SUCCESS", Toast.LENGTH_SHORT).show();
                                    showResponseDialog("SUCCESS", "TXNID : " + response.getString("trans_id"), false);
                                } else {
                                    showResponseDialog("FAILURE", "" + response.getString("message"), false);
                                }
                                Log.d(TAG, response.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                                System.out.println("requestAPIPosScanPay response error 1 : " + e.toString());
                                Toast.makeText(activity, "1 - " + e.getMessage(), Toast.LENGTH_SHORT).show();
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }
                        }
                    }, new com.android.volley.Response.ErrorListener() {

                @Override
                public void onErrorResponse(com.android.volley.VolleyError error) {
                    System.out.println("requestAPIPosScanPay response error 2 : " + error.toString());
                    VolleyLog.d(TAG, "VollyError: " + error.getMessage());
                    Toast.makeText(activity, "2 - " + error.getMessage(), Toast.LENGTH_SHORT).show();
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/json");
                    return headers;
                }
            };

            // Uses the same tag as the voucher redeem requests.
            AppController.getInstance().addToRequestQueue(jsonRequest, tag_voucherredeem);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*-----------------------------------------
    ------Voucher redeem count API
    -------------------------------------------*/
    private void requestAPIVoucherRedeemcount() {
        // Fetches the server-side redeem total for this device id only. It updates
        // dormitorycount_tv and leaves the local count untouched.
        try {
            progressDialog.setMessage("Processing...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            JSONObject object = new JSONObject();
            object.put("device_id", ConfigApp.getValue(activity, ConfigApp.DeviceID));

            System.out.println("Get requestAPIVoucherRedeemcount request : " + object.toString());

            final JsonObjectRequest jsonRequest = new JsonObjectRequest(com.android.volley.Request.Method.POST, ConfigApp.VOUCHERREDEEMCOUNT, object,
                    new com.android.volley.Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                System.out.println("requestAPIVoucherRedeemcount response 1 : " + response.toString());
                                if (response.getString("status").equalsIgnoreCase("success")) {
                                    // Each branch dismisses the progress dialog itself, because no
                                    // response dialog follows to do it.
                                    progressDialog.dismiss();
                                    dormitorycount_tv.setText(response.getString("total_redeem_count"));
                                } else {
                                    progressDialog.dismiss();
                                    Toast.makeText(activity, response.getString("message"), Toast.LENGTH_SHORT).show();
                                }
                                Log.d(TAG, response.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }
                        }
                    }, new com.android.volley.Response.ErrorListener() {

                @Override
                public void onErrorResponse(com.android.volley.VolleyError error) {
                    VolleyLog.d(TAG, "VollyError: " + error.getMessage());
                    Toast.makeText(activity, "2 - " + error.getMessage(), Toast.LENGTH_SHORT).show();
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/json");
                    return headers;
                }
            };

            AppController.getInstance().addToRequestQueue(jsonRequest, tag_voucherredeem);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the redeem history for this device into Voucherhistory_rclv. It clears the row list,
     * shows the shared progress dialog, and posts the device id to VOUCHERREDEEMHISTORY.
     */
    private void Voucherhistoryreq() {
        progressDialog.setMessage("Processing...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        VoucherHistoryBeanArrayList.clear();

        try {
            JSONObject object = new JSONObject();
            object.put("device_id", ConfigApp.getValue(activity, ConfigApp.DeviceID));
            System.out.println("VoucherRedeemcounthistory request : " + object.toString());
            final JsonObjectRequest jsonRequest = new JsonObjectRequest(com.android.volley.Request.Method.POST, ConfigApp.VOUCHERREDEEMHISTORY, object,
                    new com.android.volley.Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // Dismissed for any response that arrives, before its status is
                                // looked at.
                                progressDialog.dismiss();
                                System.out.println("VoucherRedeemcounthistory response 1 : " + response.toString());
                                // A response without a status, or with a null one, does nothing
                                // beyond closing the progress dialog.
                                if (!response.isNull("status")) {
                                    if (response.getString("status").equalsIgnoreCase("success")) {
                                        VoucherHistoryBeanArrayList = new ArrayList<>();
                                        // data arrives as a string and is parsed again as a JSON
                                        // array. Each element must carry voucher_name, redeem_date
                                        // and total_redeem_count; if one is missing, the
                                        // JSONException catch runs and no adapter is set.
                                        JSONArray resJsonArray = new JSONArray(response.getString("data"));
                                        for (int i = 0; i < resJsonArray.length(); i++) {
                                            VoucherHistoryBean voucherHistoryBean = new VoucherHistoryBean();
                                            JSONObject resJsonObject = resJsonArray.getJSONObject(i);
                                            voucherHistoryBean.setVoucher_name(resJsonObject.getString("voucher_name"));
                                            voucherHistoryBean.setRedeem_date(resJsonObject.getString("redeem_date"));
                                            voucherHistoryBean.setTotal_redeem_count(resJsonObject.getString("total_redeem_count"));
                                            VoucherHistoryBeanArrayList.add(voucherHistoryBean);
                                        }
                                        // A non-empty result gets a new adapter and layout manager
                                        // on every load. An empty result hides the list and shows
                                        // a toast.
                                        if (!VoucherHistoryBeanArrayList.isEmpty()) {
                                            voucherhistoryViewAdapter = new VoucherhistoryViewAdapter(activity, VoucherHistoryBeanArrayList);
                                            Voucherhistory_rclv.setLayoutManager(new LinearLayoutManager(activity));
                                            Voucherhistory_rclv.setAdapter(voucherhistoryViewAdapter);
                                            voucherhistoryViewAdapter.notifyDataSetChanged();
                                        } else {
                                            Voucherhistory_rclv.setVisibility(View.GONE);
                                            Toast.makeText(activity, "No Provider Found!", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        progressDialog.dismiss();
                                        Toast.makeText(activity, response.getString("message"), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                progressDialog.dismiss();
                            }
                        }
                    }, new com.android.volley.Response.ErrorListener() {

                @Override
                public void onErrorResponse(com.android.volley.VolleyError error) {
                    VolleyLog.d(TAG, "EasyError: " + error.getMessage());
                    progressDialog.dismiss();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/json");
                    return headers;
                }
            };

            AppController.getInstance().addToRequestQueue(jsonRequest, tag_voucherredeemhistory);
        } catch (JSONException e) {
            e.printStackTrace();
            progressDialog.dismiss();
        }
    }

    /*-----------------------------------------
    ------Logout
    -------------------------------------------*/
    private void gotoLogout() {
        // Logout sets LOGINSTATUS to FAILURE in ConfigApp and opens LoginActivity. Finishing this
        // activity removes it from the back stack, so Back does not return here.
        new android.app.AlertDialog.Builder(this)
                .setMessage("Are you sure you want to logout?")
                .setCancelable(false)
                .setPositiveButton("Logout", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        ConfigApp.putValue(activity, ConfigApp.LOGINSTATUS, "FAILURE");
                        Intent intent = new Intent(activity, LoginActivity.class);
                        startActivity(intent);
                        activity.finish();
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    /*-----------------------------------------
    ------Response Dialog Show Hide
    -------------------------------------------*/
    private void showResponseDialog(String status, String msg, boolean back) {
        // Closes the progress dialog that the caller left open; the success and failure paths of
        // the request handlers rely on this.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        LayoutInflater inflater = getLayoutInflater();
        View dil = inflater.inflate(R.layout.dialog_responselayout, null);
        builder.setView(dil);
        RelativeLayout dialog_rlv = dil.findViewById(R.id.dialog_rlv);
        ImageView dialog_img = dil.findViewById(R.id.dialog_img);
        TextView dialog_titletv = dil.findViewById(R.id.dialog_titletv);
        TextView dialog_msgtv = dil.findViewById(R.id.dialog_msgtv);
        Button dialog_approvebtn = dil.findViewById(R.id.dialog_approvebtn);

        // Only a status of SUCCESS, in any letter case, gets the green layout and icon. Every
        // other status uses the red failure layout and the FAILURE title.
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
        AlertDialog dialogRes = builder.create();
        dialogRes.show();

        // After a voucher redeem, close the dialog and reopen the scanner
        if (back) {
            // After 1000 ms this closes the dialog and reopens the voucher scanner, whether or not
            // the user tapped the button.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dialogRes.dismiss();
                    Intent intent = BarcodeReaderActivity.getLaunchIntent(activity, true, false);
                    startActivityForResult(intent, BARCODE_READER_ACTIVITY_REQUEST);
                }
            }, 1000);
        }
        // The button only closes the dialog. When back is true, the timer may already have closed
        // it.
        dialog_approvebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogRes.dismiss();
            }
        });
    }

    /*-----------------------------------------
    ------QR Scan Response Dialog Show Hide
    -------------------------------------------*/
    private void showScanResultDialog(String msg) {
        // Shows the id and phone from a voucher scan for confirmation before redeeming. The parsed
        // values go into the shared id and mobile fields, which the approve button then sends. For
        // empty text the message stays empty, and approve only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        LayoutInflater inflater = getLayoutInflater();
        View dil = inflater.inflate(R.layout.dialog_scanresponselayout, null);
        builder.setView(dil);
        TextView dialog_msgtv = dil.findViewById(R.id.dialog_msgtv);
        Button dialog_approvebtn = dil.findViewById(R.id.dialog_approvebtn);
        ImageView dialogclose_img = dil.findViewById(R.id.dialogclose_img);
        if (!TextUtils.isEmpty(msg)) {
            try {
                JSONObject scanbjson = new JSONObject(msg);
                id = scanbjson.getString("id");
                mobile = scanbjson.getString("phone");
                dialog_msgtv.setText("ID : " + scanbjson.getString("id") + "\nMOBILE NO : " + scanbjson.getString("phone") + "\n");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            dialog_msgtv.setText(msg);
        }
        AlertDialog dialogscanRes = builder.create();
        dialogscanRes.show();
        dialog_approvebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(msg)) {
                    dialogscanRes.dismiss();
                    requestAPIVoucherRedeem(id, mobile);
                } else {
                    dialogscanRes.dismiss();
                }

            }
        });
        dialogclose_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogscanRes.dismiss();
            }
        });
    }

    /*-----------------------------------------
    ------POS Payment QR Scan Response Dialog Show Hide
    -------------------------------------------*/
    private void showPOSpaymentScanResultDialog(String msg) {
        // Builds the confirmation dialog for a payment scan. It parses the QR JSON into the shared
        // payment fields, labels the button by amount and expiry, and calls requestAPIPosScanPay
        // when approved.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        LayoutInflater inflater = getLayoutInflater();
        View dil = inflater.inflate(R.layout.dialog_scanresponselayout, null);
        builder.setView(dil);
        TextView dialog_titletv = dil.findViewById(R.id.dialog_titletv);
        dialog_titletv.setText("Payment QR Scan Details");
        TextView dialog_msgtv = dil.findViewById(R.id.dialog_msgtv);
        Button dialog_approvebtn = dil.findViewById(R.id.dialog_approvebtn);
        ImageView dialogclose_img = dil.findViewById(R.id.dialogclose_img);
        dialog_msgtv.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        // A scan keeps nothing of the one before: a key it lacks stays empty, and no datetime is not fresh.
        id = ""; mobile = ""; token = ""; type = ""; payby = ""; datetime = "";
        notExpired = false;
        // msg is expected to be JSON text. Invalid JSON is caught below, leaving the reset fields
        // and a dialog without message text.
        if (!TextUtils.isEmpty(msg)) {
            try {
                JSONObject scanbjson = new JSONObject(msg);
                if (!scanbjson.isNull("id")) {
                    id = scanbjson.getString("id");
                }
                if (!scanbjson.isNull("token")) {
                    token = scanbjson.getString("token");
                }
                // A missing or null amount becomes 0, which the label and message below treat as a
                // zero-amount scan.
                if (!scanbjson.isNull("amount")) {
                    amount = scanbjson.getString("amount");
                } else {
                    amount = "0";
                }

                if (!scanbjson.isNull("type")) {
                    type = scanbjson.getString("type");
                }
                if (!scanbjson.isNull("payby")) {
                    payby = scanbjson.getString("payby");
                }
                if (!scanbjson.isNull("datetime")) {
                    datetime = scanbjson.getString("datetime");
                    // notExpired is decided only by ConfigApp.parseDatetoTimeVoucher for this
                    // datetime. A scan without a datetime keeps the false set above.
                    notExpired = ConfigApp.parseDatetoTimeVoucher(scanbjson.getString("datetime"));
                    System.out.println("Get datetime : " + ConfigApp.parseDatetoTimeVoucher(scanbjson.getString("datetime")));
                }

                // For a non-zero amount, the label reflects expiry: amount 25 with an accepted
                // datetime reads Proceed, and with a rejected one reads Voucher Expired. An amount
                // of 0 always reads Proceed.
                if (!amount.equalsIgnoreCase("0")) {
                    if (notExpired) {
                        dialog_approvebtn.setText("Proceed");
                    } else {
                        dialog_approvebtn.setText("  Voucher Expired!  ");
                    }
                } else {
                    dialog_approvebtn.setText("Proceed");
                }

                if (!scanbjson.isNull("id")) {
                    id = scanbjson.getString("id");
                }
                if (!scanbjson.isNull("phone")) {
                    mobile = scanbjson.getString("phone");
                }
                // The long form reads type, payby and datetime with getString. A non-zero scan
                // missing any of them throws, so the message is left unset while the fields parsed
                // so far stay in place.
                if (!amount.equalsIgnoreCase("0")) {
                    dialog_msgtv.setText("AMOUNT : " + amount + "\nType : " + scanbjson.getString("type") + "\nPayBy : " + scanbjson.getString("payby") + "\nDate & Time : " + scanbjson.getString("datetime"));
                } else {
                    dialog_msgtv.setText("AMOUNT : " + amount);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            dialog_msgtv.setText(msg);
        }
        AlertDialog dialogscanRes = builder.create();
        dialogscanRes.show();
        dialog_approvebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Approve sends the payment only for a non-empty scan whose datetime was accepted.
                // Any other non-empty scan closes the dialog and shows an expired toast.
                if (!TextUtils.isEmpty(msg)) {
                    dialogscanRes.dismiss();
                    if (notExpired) {
                        requestAPIPosScanPay();
                    } else {
                        Toast.makeText(activity, "Vourcher Expired!", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    dialogscanRes.dismiss();
                }

            }
        });
        dialogclose_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogscanRes.dismiss();
            }
        });
    }

    /*--------------------------------------------------------------------------------------
    Popup for Voucher dialog Show
    ----------------------------------------------------------------------------------------*/
    private void VoucherMenuDialog() {
        // Cancelable chooser with scan and report entries. Each entry closes the dialog through
        // the shared alertDialog field before navigating.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(true);
        LayoutInflater inflater = activity.getLayoutInflater();
        View dil = inflater.inflate(R.layout.dialog_vouchermenu, null);
        builder.setView(dil);

        LinearLayout voucher_scanlv = dil.findViewById(R.id.voucher_scanlv);
        LinearLayout voucher_reportlv = dil.findViewById(R.id.voucher_reportlv);

        alertDialog = builder.create();
        alertDialog.show();

        voucher_scanlv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                // The scanner opened here returns under BARCODE_READER_ACTIVITY_REQUEST, so its
                // result is redeemed as a voucher.
                Intent intent = BarcodeReaderActivity.getLaunchIntent(activity, true, false);
                startActivityForResult(intent, BARCODE_READER_ACTIVITY_REQUEST);
            }
        });

        voucher_reportlv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();

                Intent i = new Intent(activity, VoucherRedeemReportActivity.class);
                startActivity(i);
            }
        });
    }

    /*-------------------------------------------
    ------Popup menu dialog
    -------------------------------------------*/
    private void popupMenuDialog() {
        // Shows popupMenuBeans as a two-column grid. The caller must fill that list first, as the
        // airtime tile does.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(true);
        LayoutInflater inflater = activity.getLayoutInflater();
        View dil = inflater.inflate(R.layout.popup_menudialog, null);
        builder.setView(dil);

        RecyclerView popup_menurecycler = dil.findViewById(R.id.popup_menurecycler);

        alertDialog = builder.create();
        alertDialog.show();

        // A new adapter is built each time the dialog opens, bound to popupMenuBeans itself.
        popupMenuAdapter = new PopupMenuAdapter(activity, popupMenuBeans);
        popup_menurecycler.setLayoutManager(new GridLayoutManager(activity, 2));
        popup_menurecycler.setItemAnimator(new DefaultItemAnimator());
        popup_menurecycler.setAdapter(popupMenuAdapter);
        popupMenuAdapter.notifyDataSetChanged();

        // Item taps are handled by a touch listener rather than by the adapter. position indexes
        // the same popupMenuBeans list that the adapter shows, and only entries with a non-empty
        // title open their target class.
        popup_menurecycler.addOnItemTouchListener(new RecyclerItemClickListener(activity, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Log.e("@@@@@", "" + position);
                if (!TextUtils.isEmpty(popupMenuBeans.get(position).getTitlename())) {
                    alertDialog.dismiss();
                    Class intentClass = popupMenuBeans.get(position).getIntentclass();
                    System.out.println("get class name : " + intentClass);
                    Intent intent = new Intent(activity, intentClass);
                    activity.startActivity(intent);
                }
            }
        }));
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("Get onActivity Result 1 : " + resultCode + " - " + requestCode);
        // Each barcode branch needs a non-null data intent. With null data, the request code
        // matches none of the later branches either, so nothing happens; for example, request code
        // 1208 with null data is ignored.
        if (requestCode == BARCODE_READER_ACTIVITY_REQUEST && data != null) {
            if (resultCode != RESULT_OK) {
                Toast.makeText(this, "Error, try again!", Toast.LENGTH_SHORT).show();
                return;
            }
            // The scanned Barcode returns as a parcelable extra, and its rawValue holds the text
            // payload.
            final Barcode barcode = data.getParcelableExtra(BarcodeReaderActivity.KEY_CAPTURED_BARCODE);
            Toast.makeText(this, barcode.rawValue, Toast.LENGTH_SHORT).show();
            mediaPlayer.start();
            if (!TextUtils.isEmpty(String.valueOf(barcode.rawValue.toString()))) {
                String sbarvalstrin = barcode.rawValue.toString();
                if (!TextUtils.isEmpty(sbarvalstrin)) {
                    try {
                        // A voucher QR must be JSON with id and phone. Plain text or a missing key
                        // throws JSONException, and no redeem is sent. Unlike the payment path,
                        // this path redeems at once, without a confirmation dialog.
                        JSONObject scanbjson = new JSONObject(sbarvalstrin);
                        id = scanbjson.getString("id");
                        mobile = scanbjson.getString("phone");
                        requestAPIVoucherRedeem(id, mobile);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(this, "Barcode value empty!", Toast.LENGTH_SHORT).show();
                }
                System.out.println("Get RegManual val if1 : " + barcode.rawValue.toString());
            } else {
                Toast.makeText(this, "Barcode value empty!", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == BARCODE_READER_PAYMENTACTIVITY_REQUEST && data != null) {
            if (resultCode != RESULT_OK) {
                Toast.makeText(this, "Error, try again!", Toast.LENGTH_SHORT).show();
                return;
            }
            final Barcode barcode = data.getParcelableExtra(BarcodeReaderActivity.KEY_CAPTURED_BARCODE);
            mediaPlayer.start();
            if (!TextUtils.isEmpty(String.valueOf(barcode.rawValue.toString()))) {
                // Payment scans go through the confirmation dialog rather than straight to the
                // request.
                showPOSpaymentScanResultDialog(barcode.rawValue.toString());
                System.out.println("Get RegManual val if2 : " + barcode.rawValue.toString());
            } else {
                Toast.makeText(this, "Barcode value empty!", Toast.LENGTH_SHORT).show();
            }

        } else if (requestCode == 292) {
            // For the external scanner, only result code 0 with data is read, from its qrCode
            // extra, and then shown in the payment dialog. Any other code shows Scan Failed.
            if (resultCode == 0) {
                if (data != null) {
                    mediaPlayer.start();
                    String val = data.getStringExtra("qrCode");
                    Toast.makeText(this, "Scan result:" + val, Toast.LENGTH_LONG).show();
                    showPOSpaymentScanResultDialog(val);
                    System.out.println("Get RegManual val if3 : " + val);
                }
            } else {
                Toast.makeText(this, "Scan Failed", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == FLEXIBLE_APP_UPDATE_REQ_CODE) {
            // Canceled and OK only report the outcome. Any other result code reports failure and
            // runs checkUpdate again, which starts the flow again if the update is still available
            // and allowed.
            if (resultCode == RESULT_CANCELED) {
                Toast.makeText(getApplicationContext(), "Update canceled by user! Result Code: " + resultCode, Toast.LENGTH_LONG).show();
            } else if (resultCode == RESULT_OK) {
                Toast.makeText(getApplicationContext(), "Update success! Result Code: " + resultCode, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getApplicationContext(), "Update Failed! Result Code: " + resultCode, Toast.LENGTH_LONG).show();
                checkUpdate();
            }
        }
    }

    /*-----------------------------------------
   ------Check and Request permission For Storage
   -------------------------------------------*/
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;

    /**
     * Returns true only when both storage permissions are already granted. Otherwise it requests
     * just the missing ones and returns false. For example, with write granted and read denied,
     * the request array holds only READ_EXTERNAL_STORAGE, and the answer arrives in
     * onRequestPermissionsResult.
     */
    private boolean checkAndRequestPermissions() {
        int writeStorage = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readStorage = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);

        List<String> listPermissionsNeeded = new ArrayList<>();
        if (writeStorage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (readStorage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

    /*-----------------------------------------
    ------API to check for an app update
    -------------------------------------------*/
    private void appAutoUpdateReq() {
        // Posts the device id, version name and app type to LOGINURL with api_mwoc.php appended.
        // If the server reports a higher version, a non-cancelable dialog offers to download the
        // APK from the url in the response.
        try {
            System.out.println("Inside appAutoUpdateReq");
            JSONObject object = new JSONObject();
            object.put("device_id", ConfigApp.getAndroidID(activity));
            object.put("version_no", ConfigApp.getVersionName(activity));
            object.put("app_type", "shn");
            System.out.println("appAutoUpdateReq req : " + object.toString());
            final JsonObjectRequest jsonRequest = new JsonObjectRequest(com.android.volley.Request.Method.POST, ConfigApp.LOGINURL + "api_mwoc.php", object,
                    new com.android.volley.Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(final JSONObject response) {
                            try {
                                System.out.println("appAutoUpdateReq response 1 : " + response.toString());
                                // Only an error_code of 0000 leads to the version check. Any other
                                // code shows error_message in a toast.
                                if (!TextUtils.isEmpty(response.getString("error_code")) && response.getString("error_code").equalsIgnoreCase("0000")) {
                                    // Version names are compared as floats. For example, installed
                                    // 1.2 against server 1.3 gives 1.3 > 1.2, so the dialog is
                                    // shown; an equal or lower server version shows nothing.
                                    float oldversion = Float.parseFloat(ConfigApp.getVersionName(activity));
                                    float newversion = Float.parseFloat(response.getString("version_no"));
                                    System.out.println("appAutoUpdateReq response 2 : " + newversion + " - " + oldversion);
                                    if (newversion > oldversion) {
                                        new AlertDialog.Builder(activity)
                                                .setTitle("New Version Available " + response.getString("version_no"))
                                                .setMessage("A new SHN App update available. Please click download the latest version - V" + response.getString("version_no"))
                                                .setCancelable(false)
                                                .setPositiveButton("Update Now", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        try {
                                                            // The url is read from the same response when the
                                                            // button is tapped, and the download runs in
                                                            // DownloadAPKFromURLS.
                                                            new DownloadAPKFromURLS().execute(response.getString("url"));
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                        dialog.dismiss();
                                                    }
                                                })
                                                .show();
                                    }
                                } else {
                                    Toast.makeText(activity, response.getString("error_message"), Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new com.android.volley.Response.ErrorListener() {

                @Override
                public void onErrorResponse(com.android.volley.VolleyError error) {
                    VolleyLog.d(TAG, "VDDError: " + error.getMessage());
                }
            }) {

                @Override
                public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/json");
                    // Besides the JSON content type, this request alone also sends ConfigApp.token
                    // as a token header.
                    headers.put("token", ConfigApp.token);
                    return headers;
                }
            };

            AppController.getInstance().addToRequestQueue(jsonRequest, tag_apkautodownload);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*-----------------------------------------
   ------Autoupdate-download apk from server
   -------------------------------------------*/
    class DownloadAPKFromURLS extends AsyncTask<String, String, String> {

        /**
         * Holds the download progress dialog and the target paths. pathFile also serves as the
         * task result and is reset to empty on any error.
         */
        ProgressDialog pd;
        String pathFolder = "";
        String pathFile = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the UI thread before the background work, so the dialog is up
            // before any progress is published.
            pd = new ProgressDialog(MainActivity.this);
            pd.setTitle(R.string.app_name);
            pd.setMessage("Downloading...");
            pd.setMax(100);
            pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pd.setCancelable(false);
            pd.show();

        }

        @Override
        protected String doInBackground(String... f_url) {
            System.out.println("Get versionCheck : DownloadApk 1 : " + f_url);
            int count;
            try {

                // Downloads into the Download folder under external storage, creating it if
                // absent. The file name comes from ConfigApp.APKNAME.
                pathFolder = android.os.Environment.getExternalStorageDirectory() + "/Download/";
                pathFile = pathFolder + ConfigApp.APKNAME;
                File downloadFolder = new File(pathFolder);
                System.out.println("Get versionCheck : DownloadApk 2 : " + downloadFolder);
                if (!downloadFolder.exists()) {
                    downloadFolder.mkdirs();
                }

                URL url = new URL(f_url[0]);
                URLConnection connection = url.openConnection();
                // This connection is used only to read the content length. The bytes are read
                // through a second stream opened by url.openStream.
                connection.connect();
                // this will be useful so that you can show a typical 0-100% progress bar
                int lenghtOfFile = connection.getContentLength();

                // download the file
                InputStream input = new BufferedInputStream(url.openStream());
                OutputStream output = new FileOutputStream(pathFile);

                byte data[] = new byte[1024];

                long total = 0;

                // Copies 1024-byte chunks and publishes the running percentage. For example, 51200
                // bytes of a 204800-byte file gives 51200 * 100 / 204800 = 25.
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    int uploading = (int) ((total * 100) / lenghtOfFile);
                    publishProgress("" + uploading);
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();

            } catch (Exception e) {
                // Any failure, such as a bad URL or an I/O error, makes the result empty, and
                // onPostExecute treats that as file not found.
                pathFile = "";
                System.out.println("Get main act file error : " + e.toString());
                Log.e("Error: ", e.getMessage());
            }

            return pathFile;
        }

        /**
         * Runs on the UI thread with the text published from doInBackground and moves the
         * horizontal bar to that percentage.
         */
        protected void onProgressUpdate(String... progress) {
            // setting progress percentage
            pd.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String forapk) {
            // dismiss the progress dialog after the file was downloaded
            if (pd != null) {
                // The progress dialog is closed first, whether or not the download worked.
                pd.dismiss();
            }
            // A non-empty result means the copy finished. The installer intent points at APKNAME
            // in the public Downloads directory, exposed through the FileProvider authority as a
            // content URI.
            if (!forapk.equalsIgnoreCase("")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
                    File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + ConfigApp.APKNAME);
                    System.out.println("Get versionCheck 2.1 : " + file.toString());
                    Uri apkURI = FileProvider.getUriForFile(activity, "com.cylanor.ipacposapp.provider", file);
                    intent.setDataAndType(apkURI, "application/vnd.android.package-archive");
                    // On Android N and later, FLAG_GRANT_READ_URI_PERMISSION lets the installer
                    // read the FileProvider URI. EXTRA_NOT_UNKNOWN_SOURCE is also set on those
                    // versions.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);
                    } else {
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }
                    if (getPackageManager().queryIntentActivities(intent, 0) != null) {
                        startActivityForResult(intent, REQUEST_INSTALL);
                    } else {
                        try {
                            throw new Exception("don`t start Activity.");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (ActivityNotFoundException activityNotFound) {
                    // If no installer activity can be started, the user is told to install the
                    // downloaded file from a file manager.
                    activityNotFound.printStackTrace();
                    Toast.makeText(activity, "File Downloaded! Back to File Manager install " + ConfigApp.APKNAME, Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(activity, "File not found", Toast.LENGTH_SHORT).show();
                }
            } else {
                // An empty result shows a File not found dialog with a single Close button.
                new AlertDialog.Builder(activity)
                        .setTitle("File not found")
                        .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
            }
        }
    }

    /**
     * Uses one listener for both buttons. The caller tells them apart by the which argument passed
     * to onClick.
     */
    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", okListener)
                .create()
                .show();
    }

    /**
     * Offers to open this app's details page in system settings, where permissions can be changed.
     * Cancel finishes the activity.
     */
    private void explain(String msg) {
        final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(msg).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(intent);
            }
        })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                        MainActivity.this.finish();
                    }
                });
        dialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Handles only the storage request made by checkAndRequestPermissions.
        if (requestCode == REQUEST_ID_MULTIPLE_PERMISSIONS) {
            Map<String, Integer> perms = new HashMap<>();
            // Initialize the map with both permissions
            perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
            // Both permissions start as granted, so one left out of the request because it was
            // already held still counts as granted. For example, a denied request for READ alone
            // leaves WRITE granted and READ denied.
            perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);

            // An empty result array skips all handling, so nothing changes until the user triggers
            // another request.
            if (grantResults.length > 0) {
                for (int i = 0; i < permissions.length; i++) {
                    perms.put(permissions[i], grantResults[i]);
                }
                // After fetching all the permissions
                if (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    Log.d(TAG, "sms & location services permission granted");
                    // With both permissions granted, the activity restarts itself through a new
                    // MainActivity intent and finish, instead of continuing the tapped update.
                    Intent i = new Intent(activity, MainActivity.class);
                    startActivity(i);
                    activity.finish();
                } else {
                    Log.d(TAG, "Some permissions are not granted ask again ");
                    //permission is denied (this is the first time, when "never ask again" is not checked) so ask again explaining the usage of permission
                    // shows the dialog again in UI
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        showDialogOK("Service Permissions are required for this app", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        // Requests only the permissions that are still missing,
                                        // and its answer comes back to this method.
                                        checkAndRequestPermissions();
                                        break;
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        // quit the app
                                        finish();
                                        break;
                                }

                            }
                        });
                    }
                    //permission is denied (and never ask again is  checked)
                    //shows the dialog
                    else {
                        explain("You need to give some mandatory permissions to continue. Do you want to go to app settings?");
                    }
                }
            }
        }
    }

    /*-----------------------------------------
         ------Recycler for Popup Menu
        -------------------------------------------*/

    class PopupMenuAdapter extends RecyclerView.Adapter<PopupMenuAdapter.ViewHolder> {
        /**
         * The initial empty list is replaced in the constructor by the list passed in. In this
         * activity that list is popupMenuBeans itself, so changes to it appear here after
         * notifyDataSetChanged.
         */
        private ArrayList<PopupMenuBean> popupMenuBeanArrayList = new ArrayList<>();
        private Context rContext;

        public PopupMenuAdapter(Context rContext, ArrayList<PopupMenuBean> popupMenuBeanArrayList) {
            this.rContext = rContext;
            this.popupMenuBeanArrayList = popupMenuBeanArrayList;
        }

        @Override
        public PopupMenuAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.itemdialog_popupmenu, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final PopupMenuAdapter.ViewHolder holder, final int position) {

            // Each row takes its title, description, icon and background drawable from the bean at
            // the same position.
            holder.popup_tv.setText(popupMenuBeanArrayList.get(position).getTitlename());
            holder.popup_desctv.setText(popupMenuBeanArrayList.get(position).getDescname());
            holder.popup_img.setImageResource(popupMenuBeanArrayList.get(position).getImagename());
            holder.popupmenu_rv.setBackground(rContext.getResources().getDrawable(popupMenuBeanArrayList.get(position).getBgdrawable()));
        }

        @Override
        public int getItemCount() {
            return popupMenuBeanArrayList.size();
        }

        /**
         * Caches the four views of one popup menu item, so binding does not look them up again
         * each time.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            private ImageView popup_img;
            private TextView popup_tv, popup_desctv;
            private RelativeLayout popupmenu_rv;

            public ViewHolder(View v) {
                super(v);
                popup_img = v.findViewById(R.id.popup_img);
                popup_tv = v.findViewById(R.id.popup_tv);
                popup_desctv = v.findViewById(R.id.popup_desctv);
                popupmenu_rv = v.findViewById(R.id.popupmenu_rv);
            }
        }
    }
}

/*
 * Fetches the uploaded payment receipt history for this device from a server when the screen
 * opens, lists it in a RecyclerView, and opens a dialog with the receipt image when a row is
 * tapped. The POST goes through the app-wide Volley queue. Its response replaces the list field
 * that the row-click listener indexes into, so taps always read the most recently loaded list.
 * Inside the dialog the image can be dragged with one finger and scaled with two.
 * viewTransformation keeps the gesture state in this activity's fields between touch events, and
 * spacing supplies the distance between the two fingers.
 */
package com.cylanor.ipacposapp.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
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
import com.cylanor.ipacposapp.adapter.Uploadrecipttrx_historyViewAdapter;
import com.cylanor.ipacposapp.beanclass.UploadrecipttrxHistoryBean;
import com.cylanor.ipacposapp.utils.AppController;
import com.cylanor.ipacposapp.utils.ConfigApp;
import com.cylanor.ipacposapp.utils.RecyclerItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Uploadreceipt_txtHistoryActivity extends AppCompatActivity {

    /**
     * Used as the VolleyLog tag for request errors.
     */
    private final String TAG = "Uploadreceipt_txtHistoryActivity";
    /**
     * Queue tag attached to the history request when it is added to the shared request queue.
     */
    private final String tag_Uploadreceipt_txtHistory = "Uploadreceipt_txtHistory";
    private Activity activity;
    private ProgressDialog progressDialog;

    private RecyclerView uploadtrx_rlv;
    private TextView trnx_emptytv;
    /**
     * Shared between the response handler, which rebuilds it, and the row-click listener, which
     * reads rows by adapter position.
     */
    private ArrayList<UploadrecipttrxHistoryBean> uploadrecipttrxHistoryBeanArrayList = new ArrayList<>();
    private Uploadrecipttrx_historyViewAdapter adapter;

    /**
     * Gesture modes. A single touch down sets DRAG, a second finger sets ZOOM, and any finger lift
     * sets NONE.
     */
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    /**
     * oldDist holds the finger spacing at the last applied scale step, so each move scales
     * relative to the previous move and not to the start of the gesture.
     */
    float oldRot = 0f, newRot = 0f, oldDist = 1f;
    /**
     * Non-null only from a second finger going down until any pointer lifts.
     */
    float[] lastEvent = null;
    private final PointF start = new PointF();
    private final PointF mid = new PointF();
    private int mode = NONE;
    /**
     * Offset from the touch's raw screen position to the view's position, recorded on ACTION_DOWN
     * so the view keeps the same grip point under the finger while dragging.
     */
    private float xCoOrdinate, yCoOrdinate;
    /**
     * isOutSide is set on lift or outside touch and stops move handling until the next ACTION_DOWN
     * clears it.
     */
    private boolean isOutSide, isZoomAndRotate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uploadreceipt_txt_history);
        activity = Uploadreceipt_txtHistoryActivity.this;
        progressDialog = new ProgressDialog(activity);
        uploadtrx_rlv = findViewById(R.id.uploadtrx_rlv);
        trnx_emptytv = findViewById(R.id.trnx_emptytv);

        // The history is requested only when a network is available. Otherwise a toast is shown
        // and the list and empty-text views keep their layout defaults.
        if (ConfigApp.isNetworkAvailable(activity)) {
            uploadReceiptHistoryreq();
        } else {
            Toast.makeText(activity, "No Internet connection", Toast.LENGTH_SHORT).show();
        }

        // Registered whether or not the request ran. With nothing loaded there are no rows, so no
        // click can reach the list lookup.
        uploadtrx_rlv.addOnItemTouchListener(new RecyclerItemClickListener(activity, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                System.out.println("get uploadtrx_rlv inside: " + position);
                // The position is used directly as an index into the current list field, which is
                // the same list the adapter was built with.
                UploadrecipttrxHistoryBean bean = uploadrecipttrxHistoryBeanArrayList.get(position);
                showReceiptImageDialog(bean);
            }

        }));
    }

    /*UploadReceiptHistory API*/
    private void uploadReceiptHistoryreq() {
        // The dialog is not cancelable. It stays up until the response, error or JSON-failure path
        // dismisses it.
        progressDialog.setMessage("Processing...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Empties the list before the new request so a stale list is not indexed while the request
        // is pending.
        uploadrecipttrxHistoryBeanArrayList.clear();
        try {
            JSONObject jsonObject = new JSONObject();
            // The device id from ConfigApp storage is the only field in the request body.
            jsonObject.put("device_id", ConfigApp.getValue(activity, ConfigApp.DeviceID));
            System.out.println("dailysalesReportHistoryreq req: " + jsonObject.toString());

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, ConfigApp.URL_UploadPaymentReceipt_trxhistory, jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                System.out.println("dailysalesReportHistoryreq res: " + response.toString());
                                // Dismissed before parsing, so the dialog closes even when a code
                                // other than success comes back.
                                progressDialog.dismiss();
                                // A code of "00000" (case-insensitive) marks success. Any other
                                // code shows the server's message instead.
                                if (response.getString("code").equalsIgnoreCase("00000")) {
                                    UploadrecipttrxHistoryBean bean;
                                    // A fresh list replaces the field. The adapter below is built
                                    // over this new instance.
                                    uploadrecipttrxHistoryBeanArrayList = new ArrayList<>();
                                    // The data is read as a string and then parsed, so it must
                                    // hold JSON array text. A missing field in any element throws
                                    // JSONException, which leaves the views unchanged.
                                    JSONArray array = new JSONArray(response.getString("data"));
                                    for (int i = 0; i < array.length(); i++) {
                                        bean = new UploadrecipttrxHistoryBean();
                                        JSONObject object = array.getJSONObject(i);
                                        bean.setId(object.getString("id"));
                                        bean.setDormitory_name(object.getString("dormitory_name"));
                                        bean.setDescription(object.getString("description"));
                                        bean.setDeposit_amount(object.getString("deposit_amount"));
                                        bean.setMid(object.getString("mid"));
                                        bean.setDevice_id(object.getString("device_id"));
                                        bean.setFilepath(object.getString("filepath"));
                                        bean.setCreated_by(object.getString("created_by"));
                                        bean.setCreated_at(object.getString("created_at"));
                                        uploadrecipttrxHistoryBeanArrayList.add(bean);
                                    }

                                    // An empty array hides the list and shows the empty-state
                                    // text.
                                    if (!uploadrecipttrxHistoryBeanArrayList.isEmpty()) {
                                        uploadtrx_rlv.setVisibility(View.VISIBLE);
                                        trnx_emptytv.setVisibility(View.GONE);
                                        // A new layout manager and adapter are set on every
                                        // successful response.
                                        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(activity);
                                        uploadtrx_rlv.setLayoutManager(mLayoutManager);
                                        adapter = new Uploadrecipttrx_historyViewAdapter(activity, uploadrecipttrxHistoryBeanArrayList);
                                        uploadtrx_rlv.setAdapter(adapter);
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        trnx_emptytv.setVisibility(View.VISIBLE);
                                        uploadtrx_rlv.setVisibility(View.GONE);
                                    }

                                } else {
                                    // On a non-success code only a toast appears. The list and
                                    // empty-text visibility are left as they were.
                                    Toast.makeText(getApplicationContext(), response.getString("message"), Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                progressDialog.dismiss();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network or HTTP failure the error is only logged and the dialog
                    // dismissed, with no message to the user.
                    VolleyLog.d(TAG, "EasyError: " + error.getMessage());
                    progressDialog.dismiss();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/json");
                    return headers;
                }
            };
            // Sends the request on the shared queue under this screen's tag.
            AppController.getInstance().addToRequestQueue(jsonObjectRequest, tag_Uploadreceipt_txtHistory);
        } catch (JSONException e) {
            e.printStackTrace();
            progressDialog.dismiss();
        }
    }

    private void showReceiptImageDialog(UploadrecipttrxHistoryBean bean) {
        AlertDialog.Builder builder = new AlertDialog.Builder(Uploadreceipt_txtHistoryActivity.this);
        // Not cancelable, so back or an outside tap does not close it. Only close_img dismisses
        // it.
        builder.setCancelable(false);
        LayoutInflater inflater = getLayoutInflater();
        View alertLayout = inflater.inflate(R.layout.dialog_image, null);
        builder.setView(alertLayout);
        ImageView close_img = alertLayout.findViewById(R.id.close_img);
        ImageView resident_img = alertLayout.findViewById(R.id.resident_img);
        // Glide loads the receipt from the bean's file path and shows the placeholder drawable
        // while it loads.
        Glide.with(activity).load(bean.getFilepath()).placeholder(R.drawable.adsimage).into(resident_img);

        resident_img.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Returning true consumes the touch, so the view keeps receiving the move and
                // pointer events of the same gesture.
                view.bringToFront();
                viewTransformation(view, event);
                return true;
            }
        });

        AlertDialog alertDialogRes = builder.create();
        alertDialogRes.show();

        close_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialogRes.dismiss();
            }
        });

    }

    private void viewTransformation(View view, MotionEvent event) {
        // Masking strips the pointer-index bits, so second-finger down and up events match
        // ACTION_POINTER_DOWN and ACTION_POINTER_UP.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // For example, with view x at 50 and raw touch x at 300, the offset is -250. A
                // later move to raw x 320 then places the view at 70.
                xCoOrdinate = view.getX() - event.getRawX();
                yCoOrdinate = view.getY() - event.getRawY();
                start.set(event.getX(), event.getY());
                isOutSide = false;
                mode = DRAG;
                lastEvent = null;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Records the initial two-finger spacing as the baseline for the first zoom step.
                oldDist = spacing(event);
                mode = ZOOM;
                lastEvent = new float[4];
                lastEvent[0] = event.getX(1);
                lastEvent[1] = event.getX(1);
                lastEvent[2] = event.getY(1);
                lastEvent[3] = event.getY(1);
                break;
            // The cases fall through deliberately. ACTION_UP also runs the ACTION_OUTSIDE and
            // ACTION_POINTER_UP resets, and ACTION_OUTSIDE also runs the ACTION_POINTER_UP reset.
            // Lifting only the second finger sets NONE, so the remaining finger does not drag
            // until a new ACTION_DOWN.
            case MotionEvent.ACTION_UP:
                isZoomAndRotate = false;
                // falls through
            case MotionEvent.ACTION_OUTSIDE:
                isOutSide = true;
                mode = NONE;
                lastEvent = null;
                // falls through
            case MotionEvent.ACTION_POINTER_UP:
                mode = NONE;
                lastEvent = null;
                break;
            case MotionEvent.ACTION_MOVE:
                // After a lift or outside touch, moves are ignored until the next ACTION_DOWN.
                if (!isOutSide) {
                    if (mode == DRAG) {
                        isZoomAndRotate = false;
                        // A zero duration moves the view immediately to the finger position plus
                        // the recorded offset.
                        view.animate().x(event.getRawX() + xCoOrdinate).y(event.getRawY() + yCoOrdinate).setDuration(0).start();
                    }
                    // Zooming needs exactly two pointers, because spacing reads pointer indices 0
                    // and 1.
                    if (mode == ZOOM && event.getPointerCount() == 2) {
                        float newDist = spacing(event);
                        // A spacing of 10 px or less is skipped and oldDist is kept, so the ratio
                        // is never taken over a near-zero distance.
                        if (newDist > 10f) {
                            // The ratio of the current spacing to the spacing at the previous
                            // event multiplies the current scale. E.g. oldDist 100, newDist 150
                            // and scale 1 give 1.5.
                            float scale = (newDist / oldDist) * view.getScaleX();
                            view.setScaleX(scale);
                            view.setScaleY(scale);
                            // Updating the baseline makes the next ratio relative to this step.
                            oldDist = newDist;
                        }
                        if (lastEvent != null) {
                            view.setRotation(view.getRotation() + (newRot - oldRot));

                        }
                    }
                }
                break;
        }
    }

    /**
     * Returns the distance between pointers 0 and 1, truncated to a whole number. For example, dx
     * 3 and dy 4 give 5, while dx 1 and dy 1 give 1.41, which truncates to 1.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (int) Math.sqrt(x * x + y * y);
    }

}

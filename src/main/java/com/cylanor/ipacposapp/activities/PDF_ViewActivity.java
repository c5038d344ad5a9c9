/*
 * Shows an invoice PDF in a WebView. It takes a file name from the "pdf" extra, appends it
 * URL-encoded to the invoice base URL, and opens that address through Google Drive's embedded
 * viewer.
 */
package com.cylanor.ipacposapp.activities;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.cylanor.ipacposapp.R;
import com.cylanor.ipacposapp.utils.ConfigApp;

public class PDF_ViewActivity extends AppCompatActivity {
    String pdf_invoice_file = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p_d_f__view);

        WebView webView = (WebView) findViewById(R.id.webView);

        if (getIntent().getExtras() != null) {
            pdf_invoice_file = getIntent().getStringExtra("pdf");
        }
        webView.getSettings().setJavaScriptEnabled(true);
        // The file name is encoded as a path segment, then the full invoice URL is encoded again,
        // so it fits as the viewer's url query value.
        String file_url = ConfigApp.URL_INVOICE + Uri.encode(pdf_invoice_file);
        webView.loadUrl("https://drive.google.com/viewerng/viewer?embedded=true&url=" + Uri.encode(file_url));
        System.out.println("WebView8814307310434.pdf");
    }
}

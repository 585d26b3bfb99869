/*
 * Shows a web page whose address arrives in the WebsiteURI intent extra, with JavaScript enabled.
 * Clicked links open inside the view, downloads go out as ACTION_VIEW intents, certificate errors
 * bring up a dialog that only cancels, and load errors show a toast. With no extras, the layout
 * appears and nothing loads.
 */
package com.dorrivo.yourguide;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

public class WebViewActivity extends Activity {

    private static final String TAG = GoogleMapFragment.class.getSimpleName();
    private WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.webview);
        String urlToLoad;

        Bundle extras = getIntent().getExtras();
        // Without extras, webView is never assigned.
        if(extras != null)
        {
            urlToLoad = extras.getString("WebsiteURI");
            webView = findViewById(R.id.webView1);

            // WebViewClass replaces this client at the end of the block; because loadUrl runs
            // asynchronously, that client is the one in place when the page's callbacks arrive.
            webView.setWebViewClient(new WebViewClient());
            webView.getSettings().setJavaScriptEnabled(true);
            // Download links are not fetched in the view. Their URL goes out in an ACTION_VIEW
            // intent for another app to handle.
            webView.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                }
            });
            webView.loadUrl(urlToLoad);

            webView.setWebViewClient(new WebViewClass());
        }
    }

    /**
     * Keeps navigation inside this view and handles certificate and load errors.
     */
    private class WebViewClass extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading here and returning true keeps every clicked link in this WebView.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {

            String message = null;
            // Turns the primary error into a message, e.g. SSL_EXPIRED gives the expiry text; any
            // other code gets the default.
            switch (error.getPrimaryError()) {
                case SslError.SSL_DATE_INVALID:
                    message = "The date of the certificate is invalid ";
                    break;
                case SslError.SSL_EXPIRED:
                    message = "The certificate has expired ";
                    break;
                case SslError.SSL_IDMISMATCH:
                    message = "Hostname mismatch";
                    break;
                case SslError.SSL_UNTRUSTED:
                    message = "The certificate authority is not trusted ";
                    break;
                case SslError.SSL_NOTYETVALID:
                    message = "The certificate is not yet valid ";
                    break;
                case SslError.SSL_INVALID:
                    message = "A generic error occurred";
                    break;
                default:
                    message = "The website is untrusted";
                    break;
            }


            AlertDialog.Builder builder = new AlertDialog.Builder(WebViewActivity.this);
            builder.setTitle("Security Error");
            builder.setMessage(message);
            builder.setIcon(R.mipmap.ic_launcher);
            // The dialog cannot be dismissed and offers only Cancel, so every certificate error
            // ends with the activity closing.
            builder.setCancelable(false);
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Cancelling the handler rejects the page; the view is then stopped and
                    // destroyed, and the activity finishes.
                    handler.cancel();
                    webView.stopLoading();
                    webView.destroy();
                    finish();
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Stops the failing load first. The toast is wrapped in a try so an error while
            // showing it cannot break this callback.
            view.stopLoading();
            try {
                Toast.makeText(getApplicationContext(), "Please check Internet connection and try again.", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
            }

            // Still hands the error to the base client after the toast.
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }
}

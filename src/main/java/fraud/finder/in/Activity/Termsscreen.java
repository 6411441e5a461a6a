/*
 * Shows the terms of service or the privacy policy in a WebView, picked by the value of
 * Constant.termstype. onCreate sets the title and calls startWebView with the matching page.
 * startWebView configures the view, shows the spinner and installs a client whose page-finished
 * callback hides the spinner again.
 */
package fraud.finder.in.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.kaopiz.kprogresshud.KProgressHUD;

import fraud.finder.in.R;
import fraud.finder.in.utils.Constant;

public class Termsscreen extends AppCompatActivity {
    KProgressHUD hud;
    WebView webView;
    ImageView iv_back;
    TextView tv_title;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_termsscreen);
        getSupportActionBar().hide();
        iv_back=(ImageView)findViewById(R.id.iv_back);
        tv_title=(TextView)findViewById(R.id.tv_title);
        webView=(WebView)findViewById(R.id.webview);
        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait");
        iv_back.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                overridePendingTransition(0,0);
                finish();
            }
        });
        // Only "1" and "2" are handled. Any other value leaves the title unset, the WebView blank
        // and the spinner hidden.
        if(Constant.termstype.equals("1"))
        {
            tv_title.setText("Terms of Services");
            startWebView("https://portal.example/front/home/terms");
        }
        else if(Constant.termstype.equals("2"))
        {
            tv_title.setText("Privacy Policy");
            startWebView("https://portal.example/front/home/privacy");
        }
    }

    private void startWebView(String url)
    {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.getSettings().setBuiltInZoomControls(true);
        // Wide viewport together with overview mode zooms out, so a page laid out for a wider
        // screen fits the device width.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        hud.show();
        webView.setWebViewClient(new WebViewClient()
        {
             // Loading the link in this same view and returning true keeps navigation inside the
             // app instead of handing it to a browser.
             public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                view.loadUrl(url);
                return true;
            }

            public void onPageFinished(WebView view, String url)
            {
                // onPageFinished can fire more than once, for example after redirects, so the
                // spinner is dismissed only while it is still showing.
                if (hud.isShowing())
                {
                    hud.dismiss();
                }
            }

            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
            {
                // A load error only produces a toast; the spinner stays until some page finishes
                // loading.
                Toast.makeText(Termsscreen.this, "Error:" + description, Toast.LENGTH_SHORT).show();
            }
        });
        webView.loadUrl(url);
    }
}

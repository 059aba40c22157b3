package com.cyvivo.vts.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvivo.vts.R;
import com.cyvivo.vts.utils.AppData;
import com.cyvivo.vts.utils.ConfigBuildType;
import com.google.gson.Gson;

/**
 * Plays the route of the request stored in AppData. The route is drawn by the live-map web page,
 * so this screen opens that page with the request as Base64 JSON, the way share tracking does.
 */
public class RoutePlaybackMapActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_playback_map);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);

        String queryValue = Base64.encodeToString(new Gson().toJson(AppData.getInstance().getRoutePlaybackRequest()).getBytes(), Base64.NO_WRAP);
        WebView webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(ConfigBuildType.getInstance().GetAppURLLiveMAP() + "#/app/route-playback?q=" + queryValue);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}

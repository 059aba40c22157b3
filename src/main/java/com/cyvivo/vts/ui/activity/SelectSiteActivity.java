/*
 * Fills a SiteAdapter once, from the sites of the vehicle that AppData holds, with no network
 * call. The adapter reports an empty list back through showEmptyDataView, which sets the no-data
 * text. A tap ends the screen with the chosen site.
 */
package com.cyvivo.vts.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.cyvivo.vts.R;
import com.cyvivo.vts.adapter.SiteAdapter;
import com.cyvivo.vts.customview.recyclerview.BaseRecyclerListener;
import com.cyvivo.vts.customview.recyclerview.FilterRecyclerView;
import com.cyvivo.vts.model.vehicle.Sites;
import com.cyvivo.vts.utils.AppData;

/**
 * Lists the sites of the vehicle held in AppData. A tap returns RESULT_OK with the site's
 * "site_id" and "site_name".
 */
public class SelectSiteActivity extends BaseActivity implements BaseRecyclerListener<Sites> {
    private FilterRecyclerView recycleSite;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_site);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        recycleSite = findViewById(R.id.recycle_site);
        recycleSite.setLayoutManager(new LinearLayoutManager(this));
        // tv_no_data shows while the list has no rows.
        recycleSite.setEmptyMsgHolder(findViewById(R.id.tv_no_data));
        SiteAdapter siteAdapter = new SiteAdapter(this, this);
        recycleSite.setAdapter(siteAdapter);
        // Sets the message text before the items are added.
        recycleSite.showEmptyDataView(getString(siteAdapter.getEmptyErrorMsg()));
        // A vehicle with a null site list adds nothing, and the no-data message shows.
        siteAdapter.addItems(AppData.getInstance().getVehicle().getSites());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showEmptyDataView(int resId) {
        recycleSite.showEmptyDataView(getString(resId));
    }

    @Override
    public void onRecyclerItemClick(int position, Sites item) {
        // The caller reads these two extras in onActivityResult.
        Intent data = new Intent();
        data.putExtra("site_id", item.getId());
        data.putExtra("site_name", item.getName());
        setResult(RESULT_OK, data);
        // Finishing at once returns the result to the caller; only one site can be chosen.
        finish();
    }
}

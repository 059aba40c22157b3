/*
 * Shows kms summary entries in a searchable list. When the view is created, initView wires the
 * adapter, the no-data text and the search box, then getKmsSummaryData requests the entries. A
 * non-empty reply replaces the adapter's items, while a null or empty one shows the no-data text
 * instead. Typing passes the trimmed text to the adapter's filter and shows a close icon while
 * text is present; the icon empties the box, which resets the filter. showEmptyDataView is the
 * BaseRecyclerListener hook for setting the empty message shown by the list.
 */
package com.cyvivo.vts.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cyvivo.vts.R;
import com.cyvivo.vts.adapter.KmsSummaryAdapter;
import com.cyvivo.vts.customview.CustomEditText;
import com.cyvivo.vts.customview.CustomTextView;
import com.cyvivo.vts.customview.recyclerview.BaseRecyclerListener;
import com.cyvivo.vts.customview.recyclerview.FilterRecyclerView;
import com.cyvivo.vts.model.vehiclekmssummary.VehicleKmsSummaryResponse;
import com.cyvivo.vts.webservice.RemoteCallback;
import com.cyvivo.vts.webservice.WebService;

import java.util.ArrayList;

import retrofit2.Call;

public class KmsSummaryFragment extends BaseFragment implements BaseRecyclerListener<VehicleKmsSummaryResponse> {
    private CustomTextView tvNoData;
    private FilterRecyclerView rvKmsSummary;
    private CustomEditText etSearch;
    private ImageView icClose;

    /**
     * Created in initView, which runs before the request starts, so it is set by the time a reply
     * arrives.
     */
    KmsSummaryAdapter kmsSummaryAdapter;

    public KmsSummaryFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment

     */
    public static KmsSummaryFragment newInstance() {
        KmsSummaryFragment fragment = new KmsSummaryFragment();


        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_kms_summary_new, container, false);
        initView(view);
        // initView must run first, because the reply handlers use tvNoData, rvKmsSummary and the
        // adapter.
        getKmsSummaryData();
        return view;
    }

    private void getKmsSummaryData() {
        showLoading();
        WebService.getInstance().getKmsSummary(new RemoteCallback<ArrayList<VehicleKmsSummaryResponse>>() {
            @Override
            public void onSuccess(ArrayList<VehicleKmsSummaryResponse> response) {
                hideLoading();
                // A null or empty reply goes to the else branch, hiding the list and showing the
                // no-data text.
                if (response != null && response.size() > 0) {
                    tvNoData.setVisibility(View.GONE);
                    rvKmsSummary.setVisibility(View.VISIBLE);
                   if(kmsSummaryAdapter!=null)
                   {
                       // Old items are removed before the new ones are added, so repeated loads do
                       // not duplicate rows.
                       kmsSummaryAdapter.removeAllItems();
                       kmsSummaryAdapter.addItems(response);
                   }
                    }
                    else {
                    tvNoData.setVisibility(View.VISIBLE);
                    rvKmsSummary.setVisibility(View.GONE);
                }
            }

            // Errors hide the loading indicator and show their message; the list keeps its earlier
            // state.
            @Override
            public void onUnauthorized(String message) {
                hideLoading();
                onError(message);
            }

            @Override
            public void onFailed(String message, int errorCode) {
                hideLoading();
                onError(message);
            }

            @Override
            public void onUnExpectedError(int errorCode, String message) {
                hideLoading();
                onError(message);
            }

            @Override
            public void onFailure(Call<ArrayList<VehicleKmsSummaryResponse>> call, Throwable t) {
                hideLoading();
                showInternetError();
            }
        });
    }

    private void initView(View view) {

        tvNoData = view.findViewById(R.id.tv_no_data);
        rvKmsSummary = view.findViewById(R.id.rv_kms_summary);
        kmsSummaryAdapter = new KmsSummaryAdapter(getActivity(), this);
        rvKmsSummary.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The list is given tvNoData to show its empty message, and it shows the no_data_available
        // text until data arrives.
        rvKmsSummary.setEmptyMsgHolder(tvNoData);
        kmsSummaryAdapter.setEmptyErrorMsg(R.string.no_data_available);
        rvKmsSummary.showEmptyDataView(getString(kmsSummaryAdapter.getEmptyErrorMsg()));
        rvKmsSummary.setAdapter(kmsSummaryAdapter);
        etSearch = view.findViewById(R.id.et_search);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // icClose is assigned after this listener is added, but it is only read on a text
                // change, which comes after initView has finished.
                if (s.toString().trim().length() > 0)
                    icClose.setVisibility(View.VISIBLE);
                else
                    icClose.setVisibility(View.GONE);
                // Filtering on trimmed text means leading or trailing spaces do not change the
                // result.
                kmsSummaryAdapter.getFilter().filter(s.toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        icClose = view.findViewById(R.id.ic_close);
        icClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                icClose.setVisibility(View.GONE);
                // Setting empty text fires onTextChanged, which hides the icon again and filters
                // with an empty string.
                etSearch.setText("");
            }
        });

    }


    @Override
    public void onRecyclerItemClick(int pos, VehicleKmsSummaryResponse item) {



    }

    @Override
    public void showEmptyDataView(int resId) {
        // The callback can arrive after the fragment is detached, when getString would throw, so
        // it is ignored in that case.
        if (getActivity() == null || !isAdded())
            return;
        rvKmsSummary.showEmptyDataView(getString(resId));
    }

}

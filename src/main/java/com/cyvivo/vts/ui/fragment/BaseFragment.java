package com.cyvivo.vts.ui.fragment;

import android.support.v4.app.Fragment;

import com.cyvivo.vts.ui.activity.BaseActivity;

/**
 * Hands the loading and error helpers on to the hosting BaseActivity.
 */
public class BaseFragment extends Fragment {

    private BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    public void showLoading() {
        getBaseActivity().showLoading();
    }

    public void hideLoading() {
        getBaseActivity().hideLoading();
    }

    public void onError(String message) {
        getBaseActivity().onError(message);
    }

    public void showInternetError() {
        getBaseActivity().showInternetError();
    }
}

package com.cyvivo.vts.ui.fragment;

import android.support.v4.app.Fragment;

import com.cyvivo.vts.ui.activity.BaseActivity;

/**
 * Hands the loading and error helpers on to the hosting BaseActivity. A reply that comes after
 * the user has left the screen finds no activity, and the helpers then do nothing.
 */
public class BaseFragment extends Fragment {

    private BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    public void showLoading() {
        if (getActivity() != null)
            getBaseActivity().showLoading();
    }

    public void hideLoading() {
        if (getActivity() != null)
            getBaseActivity().hideLoading();
    }

    public void onError(String message) {
        if (getActivity() != null)
            getBaseActivity().onError(message);
    }

    public void showInternetError() {
        if (getActivity() != null)
            getBaseActivity().showInternetError();
    }
}

/*
 * Shows the customer-service layout during login. The layout and its back button are looked up by
 * resource name, and the back button closes the screen through the parent's back stack.
 */
package com.fenrotec.fragment.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.fenrotec.utils.QGSdkUtils;

/**
 * The customer-service screen shown during login; its back button closes it.
 */
public class CustomInLoginFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getResId splits the name on dots, so "R.layout.qg_fragment_custom_in_login" looks up the
        // layout named qg_fragment_custom_in_login in the app's package.
        View view = inflater.inflate(QGSdkUtils.getResId(getContext(), "R.layout.qg_fragment_custom_in_login"), container, false);
        view.findViewById(QGSdkUtils.getResId(getContext(), "R.id.qg_custom_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops the parent manager's latest back-stack entry, which undoes the transaction
                // that added this screen when that transaction was put on the back stack.
                getParentFragmentManager().popBackStack();
            }
        });
        return view;
    }
}

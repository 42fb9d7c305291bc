/*
 * Dialog offering register and login buttons; both dismiss it and open the same AuthActivity web
 * login.
 */
package com.evritix.cryptotrader.screen.auth;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import com.evritix.cryptotrader.R;

public class AuthDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with no parent, since the dialog that will hold the view does not exist yet.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.popup_auth, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        view.findViewById(R.id.btn_register).setOnClickListener(v -> {
            getDialog().dismiss();
            AuthActivity.start(getActivity());
        });

        view.findViewById(R.id.btn_login).setOnClickListener(v -> {
            getDialog().dismiss();
            AuthActivity.start(getActivity());
        });

        return builder
                .setView(view)
                .create();
    }

    /**
     * Takes no arguments, so the dialog needs no Bundle to survive recreation.
     */
    public static AuthDialog newInstance() {
        return new AuthDialog();
    }
}

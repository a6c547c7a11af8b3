package com.rallador.grimorio5e.billing;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import com.rallador.grimorio5e.R;

public class BillingDialog extends DialogFragment {

    private String price;

    public static BillingDialog newInstance(String price) {
        BillingDialog dialog = new BillingDialog();

        // Supply the price as an argument.
        Bundle args = new Bundle();
        args.putString("price", price);
        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        price = getArguments().getString("price");

        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Get the layout inflater
        LayoutInflater inflater = requireActivity().getLayoutInflater();

        View view = inflater.inflate(R.layout.premium_popup, null);

        builder.setView(view);

        final Button buyBttn = view.findViewById(R.id.buybttn);
        buyBttn.setText(getString(R.string.comprar_bttn) + " - " + price);
        buyBttn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDialogPositiveClick(BillingDialog.this);
                getDialog().cancel();
            }
        });
        buyBttn.setClickable(true);

        final Button cancelBttn = view.findViewById(R.id.cancelBttn);
        cancelBttn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().cancel();
            }
        });
        // Create the AlertDialog object and return it
        return builder.create();
    }

    public interface BillingDialogListener {
        void onDialogPositiveClick(DialogFragment dialog);
    }

    // Use this instance of the interface to deliver action events
    private BillingDialogListener listener;

    // Override the Fragment.onAttach() method to instantiate the BillingDialogListener
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Verify that the host activity implements the callback interface
        try {
            // Instantiate the BillingDialogListener so we can send events to the host
            listener = (BillingDialogListener) context;
        } catch (ClassCastException e) {
            // The context doesn't implement the interface, throw exception
            throw new ClassCastException(context.toString()
                    + " must implement BillingDialogListener");
        }
    }

}

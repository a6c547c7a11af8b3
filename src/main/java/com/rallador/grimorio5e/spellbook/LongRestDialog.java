package com.rallador.grimorio5e.spellbook;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.rallador.grimorio5e.BaseActivity;
import com.rallador.grimorio5e.R;
import com.rallador.grimorio5e.characters.CharacterGlobal;

/**
 * Confirmation dialog for a long rest. It reports through onConfirmLongRest whether the checkbox
 * to unprepare spells was ticked.
 */
public class LongRestDialog extends DialogFragment {
    // Use this instance of the interface to deliver action events
    private LongRestDialogListener listener;
    private CheckBox unprepare;

    /* The activity that creates an instance of this dialog fragment must
     * implement this interface in order to receive event callbacks. */
    public interface LongRestDialogListener {
        void onConfirmLongRest(boolean unprepare);
    }

    // Override the Fragment.onAttach() method to instantiate the LongRestDialogListener
    @Override
    public void onAttach(Context context) {
        // The host context must implement LongRestDialogListener, or attaching fails with a
        // ClassCastException.
        super.onAttach(context);
        // Verify that the host activity implements the callback interface
        try {
            // Instantiate the listener so we can send events to the host
            listener = (LongRestDialogListener) context;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(getActivity().toString()
                    + " must implement LongRestDialogListener");
        }
    }

    public static LongRestDialog newInstance() {
        return new LongRestDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder;
        // Any BaseActivity host is enough for the theme check, but the host must still implement
        // the listener.
        boolean isNightMode = ((BaseActivity) requireActivity()).isNightModeEnabled();

        if (isNightMode){
            builder = new AlertDialog.Builder(getActivity(), R.style.DarkMyDialogTheme);
        }
        else{
            builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
        }

        View root = requireActivity().getLayoutInflater().inflate(R.layout.longrest_popup, null);

        // Read once when the dialog is built. It is final so the click handler sees the same value
        // that decided whether the checkbox exists.
        final boolean isPreparedCaster = CharacterGlobal.getInstance().getCharacter().getPreparedCaster();
        if (isPreparedCaster){
            // unprepare is assigned only for prepared casters, and the click handler reads it only
            // under the same flag.
            unprepare = root.findViewById(R.id.unprepareCheckbox);
            unprepare.setVisibility(View.VISIBLE);

            if (isNightMode){
                // In dark mode the checkbox text color is set here in code.
                unprepare.setTextColor(getResources().getColor(R.color.colorWhite));
            }
        }


        builder.setView(root)
                // Add action buttons
                .setPositiveButton("Recuperar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        if (isPreparedCaster) {
                            listener.onConfirmLongRest(unprepare.isChecked());
                        } else {
                            // Non-prepared casters always report false.
                            listener.onConfirmLongRest(false);
                        }
                    }
                })
                .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    // Cancel sends no callback, and the AlertDialog closes itself.
                    public void onClick(DialogInterface dialog, int id) {
                        //DO NOTHING
                    }
                });
        return builder.create();
    }

}

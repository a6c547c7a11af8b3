/*
 * Shows a modal picker for the total number of spell slots of one circle and reports the choice
 * back to the host activity. newInstance stores the circle and the current total in the fragment
 * arguments. onCreateDialog reads them back, builds a themed AlertDialog around a data-bound
 * layout, and preselects the spinner. Each spinner selection overwrites slotstotais. The positive
 * button passes the circle and that value to the SlotChangerListener captured in onAttach, so the
 * host must implement that interface.
 */
package com.rallador.grimorio5e.spellbook.spellslots;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;

import com.rallador.grimorio5e.BaseActivity;
import com.rallador.grimorio5e.R;
import com.rallador.grimorio5e.databinding.SetspellslotPopupBinding;

public class SlotChangerDialog extends DialogFragment implements AdapterView.OnItemSelectedListener {

    /**
     * Implemented by the host activity. It receives the circle and the newly chosen total, and
     * only when the positive button is pressed.
     */
    public interface SlotChangerListener {
        void changeslot(int circulo, int total);
    }

    private SlotChangerListener listener;
    /**
     * Starts as the total passed in the arguments and is replaced on every spinner selection. The
     * positive button sends whatever it holds at that moment.
     */
    private int slotstotais;
    private boolean isNightMode;

    /**
     * Arguments travel in a Bundle rather than a constructor so the system can restore them when
     * it recreates the fragment.
     */
    public static SlotChangerDialog newInstance(int circulo, int slotstotais) {
        SlotChangerDialog frag = new SlotChangerDialog();
        Bundle args = new Bundle();
        args.putInt("circulo", circulo);
        args.putInt("total", slotstotais);

        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder;
        // The cast requires the host to be a BaseActivity. The flag picks both the dialog style
        // and the layout's dark-mode binding variable.
        isNightMode = ((BaseActivity) requireActivity()).isNightModeEnabled();
        if (isNightMode) {
            builder = new AlertDialog.Builder(requireActivity(), R.style.DarkMyDialogTheme);
        } else {
            builder = new AlertDialog.Builder(requireActivity(), R.style.MyDialogTheme);
        }
        SetspellslotPopupBinding binding =
                DataBindingUtil.inflate(requireActivity().getLayoutInflater(), R.layout.setspellslot_popup, null, false);
        binding.setDarkmode(isNightMode);
        View view = binding.getRoot();

        final int circulo = requireArguments().getInt("circulo");
        slotstotais = requireArguments().getInt("total");
        binding.spellslotstotalTitle.setText(getString(R.string.spellslottotal_title, circulo));

        binding.slotstotalSpinner.setOnItemSelectedListener(this);
        ArrayAdapter<String> slottotalarray = new ArrayAdapter<>(requireContext(), R.layout.spinner_custom, getResources().getStringArray(R.array.spellslots_pick_array));
        slottotalarray.setDropDownViewResource(R.layout.spinner_custom);
        binding.slotstotalSpinner.setAdapter(slottotalarray);
        // The current total is used directly as the spinner position, so a total of 3 selects
        // position 3.
        binding.slotstotalSpinner.setSelection(slotstotais);

        builder.setView(view)
                .setPositiveButton("Alterar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Cancel only dismisses, so nothing reaches the listener and the character
                        // keeps its old total.
                        listener.changeslot(circulo, slotstotais);
                    }
                })
                .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        //nothing
                    }
                });
        return builder.create();
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Parses the chosen entry's text into the new total. An entry that is not a plain integer
        // would throw NumberFormatException.
        slotstotais = Integer.parseInt((String) adapterView.getItemAtPosition(i));
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        //do nothing
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // Captured here, before onCreateDialog runs, so the button handler can call it. A host
            // without the interface fails at attach time with a clearer message.
            listener = (SlotChangerListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement SlotChangerListener");
        }
    }


}

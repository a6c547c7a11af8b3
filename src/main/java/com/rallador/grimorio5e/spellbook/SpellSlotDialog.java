package com.rallador.grimorio5e.spellbook;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;

import com.rallador.grimorio5e.R;
import com.rallador.grimorio5e.characters.CharacterGlobal;
import com.rallador.grimorio5e.data.Entity.CharSpell;

import java.util.ArrayList;

/**
 * Lets the user choose a slot circle or "Ritual" for a spell, then sends the spell and the chosen
 * slot to the host through onCastSpell.
 */
public class SpellSlotDialog extends DialogFragment implements AdapterView.OnItemSelectedListener {
    // Use this instance of the interface to deliver action events
    private SpellSlotDialogListener listener;
    private ArrayList<String> slotString;
    private Spinner slots;
    private TextView warn;
    private int seleslot;
    private CharSpell spell;
    private com.rallador.grimorio5e.data.Entity.Character character;
    private boolean isNightMode;

    /* The activity that creates an instance of this dialog fragment must
     * implement this interface in order to receive event callbacks. */
    public interface SpellSlotDialogListener {
        void onCastSpell(CharSpell spell, int slot);
    }

    // Override the Fragment.onAttach() method to instantiate the SpellSlotDialogListener
    @Override
    public void onAttach(Context context) {
        // The host context must implement SpellSlotDialogListener, or attaching fails with a
        // ClassCastException.
        super.onAttach(context);
        // Verify that the host activity implements the callback interface
        try {
            // Instantiate the listener so we can send events to the host
            listener = (SpellSlotDialogListener) context;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(requireActivity().toString()
                    + " must implement SpellSlotDialogListener");
        }
    }

    // Creates a new instance with the spell and the slot options as arguments
    public static SpellSlotDialog newInstance(CharSpell spell, ArrayList<String> slotstring) {
        SpellSlotDialog dialog = new SpellSlotDialog();

        // Supply spell and slotstring as arguments.
        Bundle args = new Bundle();
        // Arguments go in a Bundle so they are still there when the fragment is recreated. This
        // requires CharSpell to be Serializable.
        args.putSerializable("spell", spell);
        args.putSerializable("slots", slotstring);
        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder;
        isNightMode = ((SpellbookActivity) requireActivity()).isNightModeEnabled();

        if (isNightMode){
            builder = new AlertDialog.Builder(requireActivity(), R.style.DarkMyDialogTheme);
        }
        else{
            builder = new AlertDialog.Builder(requireActivity(), R.style.MyDialogTheme);
        }

        View root = requireActivity().getLayoutInflater().inflate(R.layout.spellslot_popup, null);

        character = CharacterGlobal.getInstance().getCharacter();

        //dialog variable assign
        spell = (CharSpell) requireArguments().getSerializable("spell");
        // Each entry must be "Ritual" or begin with a one-digit circle number, since
        // onItemSelected parses only the first character.
        slotString = (ArrayList<String>) requireArguments().getSerializable("slots");

        slots = root.findViewById(R.id.slotlevelSpinner);
        // The Spinner reports its first selection once it is laid out, which sets seleslot and the
        // warning text before any user choice.
        slots.setOnItemSelectedListener(this);

        //Custom spinner layout for both the selected item and the dropdown
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(requireContext(), R.layout.spinner_custom, slotString);
        spinnerAdapter.setDropDownViewResource(R.layout.spinner_custom);
        slots.setAdapter(spinnerAdapter);

        //Night mode applies the bg to the slotSpinner
        ConstraintLayout spinnerContainer = root.findViewById(R.id.spinnerContainer);
        if (isNightMode){
            spinnerContainer.setBackgroundResource(R.drawable.main_border_rounded_dark);
        }

        // warn must be found before the dialog is shown, because the first onItemSelected call
        // writes to it.
        warn = root.findViewById(R.id.remainingSlotWarn);

        builder.setView(root)
                // Add action buttons
                .setPositiveButton("Conjurar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // seleslot holds the last selection reported by the Spinner. Its field
                        // default is 0.
                        listener.onCastSpell(spell, seleslot);
                        requireDialog().cancel();
                    }
                })
                .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        requireDialog().cancel();
                    }
                });
        return builder.create();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

        String selected = (String) parent.getItemAtPosition(pos);

        if(isNightMode){
            // The color is reset on every selection because the one-slot case turns it red.
            warn.setTextColor(getResources().getColor(R.color.colorWhite));
        }
        else{
            warn.setTextColor(getResources().getColor(R.color.colorBlack));
        }

        if (selected.equals("Ritual")){
            String text = "A versão Ritual de uma magia demora 10 minutos a mais que o normal para ser conjurada, porém não exige o gasto de um espaço de magia.";
            warn.setText(text);
            seleslot = CharacterGlobal.RITUAL;
        }
        else{
            //First we get the slot level number from the first character of the string
            //Then we check how many slots the character has left by checking that number minus the slots used of that level
            seleslot = Integer.parseInt(selected.substring(0, 1));
            int remainingslots = character.getSlotTotal(seleslot) - character.getSlotUsado(seleslot);
            // Only exactly one remaining slot gets the red singular warning. Zero falls through to
            // the plural message, "0 espaços".
            if (remainingslots == 1){
                String text = "Você possui somente 1 espaço de magia de " + seleslot + "º círculo restante.";
                warn.setText(text);
                warn.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
            }
            else{
                String text = "Você possui " + remainingslots + " espaços de magia de " + seleslot + "º círculo restantes.";
                warn.setText(text);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) { }


}

package com.rallador.grimorio5e.characters.charcreator;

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
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;

import com.rallador.grimorio5e.R;
import com.rallador.grimorio5e.data.Entity.CharacterClass;
import com.rallador.grimorio5e.databinding.ClasscreatePopupBinding;

/**
 * Adds a class, or edits one when newInstance receives a non-empty class name. The result and the
 * unchanged position go to the host through ClassCreateDialogListener.
 */
public class ClassCreateDialog extends DialogFragment implements AdapterView.OnItemSelectedListener {
    // Use this instance of the interface to deliver action events
    private ClassCreateDialogListener listener;
    private String selectedClasse;
    private String selectedNivel;
    private String selectedMod;
    private int selectedPos;

    private String seleclass;
    private int selemod;
    private int selenivel;
    private TextView title;
    private Spinner charclasse;
    private Spinner charnivel;
    private Spinner charmod;


    /* The activity that creates an instance of this dialog fragment must
     * implement this interface in order to receive event callbacks.
     * Each method passes the DialogFragment in case the host needs to query it. */
    public interface ClassCreateDialogListener {
        void onDialogPositiveClick(DialogFragment dialog, CharacterClass Characterclasse, int pos);
    }

    /**
     * nivel and mod are bare numbers as text, such as "3" and "-1". An empty classe means add
     * mode, and pos is passed back to the host untouched.
     */
    static ClassCreateDialog newInstance(String classe, String nivel, String mod, int pos) {
        ClassCreateDialog f = new ClassCreateDialog();

        // Supply the class data as arguments.
        Bundle args = new Bundle();
        args.putString("classe", classe);
        args.putString("nivel", nivel);
        args.putString("mod", mod);
        args.putInt("pos", pos);
        f.setArguments(args);

        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The host must be a CharCreatorActivity or this cast throws. Night mode uses the default
        // dialog theme; otherwise MyDialogTheme is applied.
        boolean night_mode = ((CharCreatorActivity) requireActivity()).isNightModeEnabled();
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder;
        if(night_mode){
            builder = new AlertDialog.Builder(requireActivity());
        }
        else {
            builder = new AlertDialog.Builder(requireActivity(), R.style.MyDialogTheme);
        }
        // No parent and no attach, because the builder's setView attaches the root.
        ClasscreatePopupBinding db = DataBindingUtil.inflate(requireActivity().getLayoutInflater(), R.layout.classcreate_popup, null, false);
        db.setDarkmode(night_mode);

        View rootview = db.getRoot();

        title = rootview.findViewById(R.id.addclass_lbl);

        charnivel = rootview.findViewById(R.id.nivel_spinner);
        charclasse = rootview.findViewById(R.id.classe_spinner);
        charmod = rootview.findViewById(R.id.mod_spinner);

        charnivel.setOnItemSelectedListener(this);
        charclasse.setOnItemSelectedListener(this);
        charmod.setOnItemSelectedListener(this);


     // Create an ArrayAdapter using the string array and a default spinner layout
        ArrayAdapter<CharSequence> adapter1 = ArrayAdapter.createFromResource(requireContext(),
         R.array.niveis_pick_array, android.R.layout.simple_spinner_item);
        ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(requireContext(),
         R.array.classes_pick_array, android.R.layout.simple_spinner_item);
        ArrayAdapter<CharSequence> adapter3 = ArrayAdapter.createFromResource(requireContext(),
         R.array.mods_pick_array, android.R.layout.simple_spinner_item);

// Specify the layout to use when the list of choices appears
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

// Apply the adapter to the spinner
        charnivel.setAdapter(adapter1);
        charclasse.setAdapter(adapter2);
        charmod.setAdapter(adapter3);

        Bundle bundle = getArguments();
        selectedClasse = bundle.getString("classe");
        selectedNivel = bundle.getString("nivel");
        selectedMod = bundle.getString("mod");
        selectedPos = bundle.getInt("pos");

        // classe must be present in the arguments. An empty string selects add mode.
        if(!selectedClasse.equals(""))
        {
            title.setText("Editar Classe");
            // Turns the raw arguments into spinner labels so getPosition can find them. Level "3"
            // becomes "3º Nível" and mod "2" becomes "+2", with "0" becoming "+0". These strings
            // must match entries in the resource arrays.
            selectedNivel = selectedNivel + "\u00ba N\u00edvel";
            // In edit mode, mod must parse as an integer, or parseInt throws
            // NumberFormatException.
            if(Integer.parseInt(selectedMod) >= 0){
                selectedMod = "+" + selectedMod;
            }
            charclasse.setSelection(adapter2.getPosition(selectedClasse));
            charnivel.setSelection(adapter1.getPosition(selectedNivel));
            charmod.setSelection(adapter3.getPosition(selectedMod));
        }
        else
        {
            // Fixed default position in mods_pick_array for a new class.
            charmod.setSelection(5);
        }


        builder.setView(rootview)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Built from the last values reported by onItemSelected for each spinner.
                        CharacterClass classe = new CharacterClass(seleclass, selenivel, selemod);
                        // Send the positive button event back to the host activity
                        listener.onDialogPositiveClick(ClassCreateDialog.this, classe,selectedPos);
                        requireDialog().cancel();
                    }
                })
                .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        requireDialog().cancel();
                    }
                });
        // Create the AlertDialog object and return it
        return builder.create();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Verify that the host activity implements the callback interface
        try {
            // Instantiate the ClassCreateDialogListener so we can send events to the host
            listener = (ClassCreateDialogListener) context;
        } catch (ClassCastException e) {
            // The context doesn't implement the interface, throw exception
            throw new ClassCastException(getActivity().toString()
                    + " must implement ClassCreateDialogListener");
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // One listener serves all three spinners, dispatched by view id.
        switch (parent.getId()) {
            case R.id.classe_spinner:
                seleclass = (String) parent.getItemAtPosition(pos);
                break;
            case R.id.nivel_spinner:
                // Level labels look like "3º Nível", and the text before "º" is parsed, giving 3.
                selenivel = Integer.parseInt(((String) parent.getItemAtPosition(pos)).split("\u00ba")[0]);
                break;
            case R.id.mod_spinner:
                // Mod entries must parse as integers. Integer.parseInt accepts a leading "+", so
                // "+2" gives 2.
                selemod = Integer.parseInt((String) parent.getItemAtPosition(pos));
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }


}

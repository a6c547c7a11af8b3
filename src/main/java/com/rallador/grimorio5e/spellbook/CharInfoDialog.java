/*
 * Builds a dialog that summarizes the character held in CharacterGlobal. It shows the header
 * image, name, race, level and proficiency, a CharInfoClassAdapter list of classes, and the
 * remaining spell slots per circle when any slot total is nonzero. The host activity plays two
 * roles: onCreateDialog casts it to SpellbookActivity to read night mode, and onAttach casts it to
 * CharInfoDialogListener. The "Editar" button calls that listener before closing the dialog. All
 * values are read once, when the dialog is created.
 */
package com.rallador.grimorio5e.spellbook;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallador.grimorio5e.R;
import com.rallador.grimorio5e.characters.CharacterGlobal;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CharInfoDialog extends DialogFragment {

    /**
     * The host implements this. The dialog calls it from its "Editar" button, not from "Fechar".
     */
    public interface CharInfoDialogListener {
        void onDialogPositiveClick();
    }

    private CharInfoDialogListener listener;
    private CharInfoClassAdapter adapter;

    private com.rallador.grimorio5e.data.Entity.Character character;
    private RecyclerView classlist;
    private TextView title, raca, nivel, profi, classlbl;
    private ImageView charImage;

    /**
     * Filled only for characters that can cast. Index i-1 holds the views for circle i, from 1 to
     * 9.
     */
    private List<TextView> circulos = new ArrayList<>(); //circulos de magia
    private List<TextView> spellslots = new ArrayList<>(); //contador de slots

    public static CharInfoDialog newInstance() { return new CharInfoDialog(); }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder;
        // Throws ClassCastException unless the host is a SpellbookActivity.
        boolean isNightMode = ((SpellbookActivity) requireActivity()).isNightModeEnabled();

        if (isNightMode){
            builder = new AlertDialog.Builder(getActivity(), R.style.DarkMyDialogTheme);
        }
        else{
            builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
        }

        View root = requireActivity().getLayoutInflater().inflate(R.layout.charinfo_popup, null);

        // Reads the current character once. Later changes to it are not reflected while this
        // dialog is open.
        character = CharacterGlobal.getInstance().getCharacter();

        adapter = new CharInfoClassAdapter(getContext());
        // The character's proficiency feeds every row's attack bonus and DC.
        adapter.setClasses(character.getCharclasses(),character.getProficiencia());
        classlist = root.findViewById(R.id.class_list);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        classlist.setLayoutManager(layoutManager);
        classlist.setAdapter(adapter);

        charImage = root.findViewById(R.id.charHeaderImage);
        title = root.findViewById(R.id.character_name);
        raca = root.findViewById(R.id.character_race);
        nivel = root.findViewById(R.id.character_level);
        profi = root.findViewById(R.id.character_prof);
        classlbl = root.findViewById(R.id.classes_lbl);

        // Header custom background assigning based on if character has an image or not
        ConstraintLayout headerBackground = root.findViewById(R.id.char_info_header);
        // A null or empty URI means there is no image, so the image view is removed and the header
        // background is cleared.
        if (character.getImageUri() != null && !character.getImageUri().equals("")){
            try {
                // If the file cannot be opened, the catch hides the image but keeps the layout's
                // own header background.
                Bitmap charImageBitmap = getBitmapFromUri(Uri.parse(character.getImageUri()));
                charImage.setImageBitmap(charImageBitmap);
                charImage.setVisibility(View.VISIBLE);
                headerBackground.setBackgroundResource(R.drawable.charinfo_bg_full_nameplate);
            } catch (IOException e) {
                e.printStackTrace();
                charImage.setVisibility(View.GONE);
            }
        }else{
            charImage.setVisibility(View.GONE);
            headerBackground.setBackground(null);
        }

        title.setText(character.getNome());
        raca.setText(character.getRaca());
        nivel.setText(character.getNivelString());
        // The proficiency bonus is always shown with a leading "+".
        profi.setText("+" + character.getProficiencia());

        //If they're more than 1 classes then modify its label
        if (character.getCharclasses().size() > 1){
            // The label becomes plural only when there are two or more classes. Otherwise the
            // layout's own text stays.
            classlbl.setText("Classes:");
        }

        //////////////////////////// Group that handles caster numbers

        //First we check if this character IS a conjurer
        boolean isconjurer = false;
        // Any nonzero total marks a caster. Totals {1:0, 2:0}, or an empty map, leave the slot
        // section exactly as the layout defines it.
        for (Integer value : character.getSlotstotais().values()) {
            if (value != 0){
                isconjurer = true;
                break;
            }
        }

        //If he's a caster, then make these appear
        if (isconjurer) {
            TextView circuloslbl = root.findViewById(R.id.circulos_lbl);
            circuloslbl.setVisibility(View.VISIBLE);

            TextView circuloslotslbl = root.findViewById(R.id.slotnumber_lbl);
            circuloslotslbl.setVisibility(View.VISIBLE);

            // The add order sets the index, so circle 1 must be added first.
            circulos.add(root.findViewById(R.id.spellslot_lbl1));
            circulos.add(root.findViewById(R.id.spellslot_lbl2));
            circulos.add(root.findViewById(R.id.spellslot_lbl3));
            circulos.add(root.findViewById(R.id.spellslot_lbl4));
            circulos.add(root.findViewById(R.id.spellslot_lbl5));
            circulos.add(root.findViewById(R.id.spellslot_lbl6));
            circulos.add(root.findViewById(R.id.spellslot_lbl7));
            circulos.add(root.findViewById(R.id.spellslot_lbl8));
            circulos.add(root.findViewById(R.id.spellslot_lbl9));

            spellslots.add(root.findViewById(R.id.spellslotnumber_lbl1));
            spellslots.add(root.findViewById(R.id.spellslotnumber_lbl2));
            spellslots.add(root.findViewById(R.id.spellslotnumber_lbl3));
            spellslots.add(root.findViewById(R.id.spellslotnumber_lbl4));
            spellslots.add(root.findViewById(R.id.spellslotnumber_lbl5));
            spellslots.add(root.findViewById(R.id.spellslotnumber_lbl6));
            spellslots.add(root.findViewById(R.id.spellslotnumber_lbl7));
            spellslots.add(root.findViewById(R.id.spellslotnumber_lbl8));
            spellslots.add(root.findViewById(R.id.spellslotnumber_lbl9));

            // Circles with a total of zero are hidden. For example, a total of 4 with 1 used shows
            // "3 / 4".
            for (int i=1; i<=9; i++){

                if (character.getSlotTotal(i) != 0){
                    circulos.get(i-1).setVisibility(View.VISIBLE);
                    int value = character.getSlotTotal(i) - character.getSlotUsado(i);
                    spellslots.get(i-1).setText(value + " / " + character.getSlotTotal(i));
                    spellslots.get(i-1).setVisibility(View.VISIBLE);
                }else{
                    circulos.get(i-1).setVisibility(View.GONE);
                    spellslots.get(i-1).setVisibility(View.GONE);
                }

            }
        }

        builder.setView(root)
                .setPositiveButton("Fechar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // "Fechar" only closes the dialog and never notifies the host.
                        requireDialog().cancel();
                    }
                })
                .setNeutralButton("Editar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // The listener was set in onAttach. The host is notified first, and then
                        // the dialog closes.
                        listener.onDialogPositiveClick();
                        requireDialog().cancel();
                    }
                });

        return builder.create();
    }

    /**
     * Opens the URI read-only through the content resolver, decodes the bitmap from the
     * descriptor, and closes the descriptor before returning the image.
     */
    private Bitmap getBitmapFromUri(Uri uri) throws IOException {
        ParcelFileDescriptor parcelFileDescriptor =
                requireContext().getContentResolver().openFileDescriptor(uri, "r");
        FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
        Bitmap image = BitmapFactory.decodeFileDescriptor(fileDescriptor);
        parcelFileDescriptor.close();
        return image;
    }

    /**
     * onAttach runs before onCreateDialog, so the listener is already in place when the "Editar"
     * button can first be pressed.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Verify that the host activity implements the callback interface
        try {
            // Instantiate the listener so we can send events to the host
            listener = (CharInfoDialogListener) context;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(getActivity().toString()
                    + " must implement CharInfoDialogListener");
        }
    }

}

/*
 * Builds a spell filter dialog whose controls start from values passed in the arguments Bundle
 * and, on Filtrar, hands the edited filter back to the host activity. newInstance packs the
 * current filter into arguments. onCreateDialog inflates the layout, then each inicializar method
 * attaches listeners before restoring saved values, so that restoring a control also writes its
 * state into the filter fields. While the dialog is open, listeners keep those fields in step with
 * the controls, and makeCompString turns the component slots into a pattern only when Filtrar is
 * pressed. Text filters use % wildcards, with "%%" meaning any, and yes/no/both choices travel as
 * boolean arrays.
 */
package com.rallador.grimorio5e.spells;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.rallador.grimorio5e.BaseActivity;
import com.rallador.grimorio5e.R;
import com.rallador.grimorio5e.databinding.FilterPopupBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * Also acts as the item-selected listener for all four spinners, telling them apart by the view id
 * of the parent.
 */
public class FilterDialog extends DialogFragment implements AdapterView.OnItemSelectedListener  {
    /**
     * Set in onAttach from the host context, so onFilter and clearFilters reach the activity that
     * shows the dialog.
     */
    private FilterDialogListener listener;
    private SpellViewModel spellViewModel;
    /**
     * Holds the checkbox labels of the selected schools; it is replaced by a copy of the argument
     * list when the dialog is built.
     */
    private List<String> filterSchool = new ArrayList<>();
    /**
     * Each holds a pattern in which % is a wildcard; "%%" stands for no restriction on that field.
     */
    private String filterTempo = "%%", filterDuracao = "%%",filterAlcance = "%%",filterFonte = "%%",filterComponentes = "%%";
    /**
     * Encoding shared with the listener: a length-1 array {true} means yes, {false} means no, and
     * a length-2 array {true, false} means both.
     */
    private boolean[] filterConcen,filterRitual,filterCusto;
    /**
     * Slots 0, 1 and 2 hold "V", "S" and "M", or "" when unticked; they start null, which
     * makeCompString treats as "".
     */
    private String[] compset = new String[3];
    private boolean isNightMode;

    /**
     * escolas is cast to ArrayList, so a caller passing another List type gets a
     * ClassCastException here. The boolean arrays use the yes/no/both encoding described on the
     * fields, and the same keys are read back in the inicializar methods.
     */
    public static FilterDialog newInstance(List<String> escolas, String tempo, String duracao, String alcance, String fonte, boolean[] concen, boolean[] ritual, String componentes, boolean[] matcusto){
        FilterDialog filterDialog = new FilterDialog();

        Bundle args = new Bundle();
        args.putStringArrayList("escolas", (ArrayList<String>) escolas);
        args.putString("tempo",tempo);
        args.putString("duracao",duracao);
        args.putString("alcance",alcance);
        args.putString("fonte",fonte);
        args.putBooleanArray("concentracao",concen);
        args.putBooleanArray("ritual",ritual);
        args.putString("componentes",componentes);
        args.putBooleanArray("matcusto",matcusto);


        filterDialog.setArguments(args);
        return filterDialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The host activity must be a BaseActivity, or this cast throws; the flag picks both the
        // dialog theme and the icon below.
        isNightMode = ((BaseActivity) requireActivity()).isNightModeEnabled();
        // Inflated with no parent because the AlertDialog supplies the container when setView
        // attaches it.
        FilterPopupBinding binding = DataBindingUtil.inflate(requireActivity().getLayoutInflater(),R.layout.filter_popup,null,false);
        binding.setDarkmode(isNightMode);
        View dialog = binding.getRoot();
        ImageView icon = dialog.findViewById(R.id.filterIcon2);


        AlertDialog.Builder builder;
        if(isNightMode){
            builder = new AlertDialog.Builder(requireActivity(),R.style.DarkMyDialogTheme);
            icon.setImageResource(R.drawable.ic_filter_button_dark);
        }
        else{
            builder = new AlertDialog.Builder(requireActivity(),R.style.MyDialogTheme);
            icon.setImageResource(R.drawable.ic_filter_button);
        }

        // Must be assigned before inicializarSpinners runs, since that method observes a LiveData
        // from this view model.
        spellViewModel = ViewModelProviders.of(this).get(SpellViewModel.class);
        builder.setView(dialog)
                .setPositiveButton("Filtrar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        //FILTRAR Consultas!
                        filterComponentes = makeCompString(compset);
                        listener.onFilter(filterSchool,filterTempo,filterDuracao,filterAlcance,filterFonte,filterConcen,filterRitual,filterComponentes,filterCusto);
                    }
                })
                .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // User cancelled the dialog, não faz nada
                    }
                })
                .setNeutralButton("Padrão", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Resets through the host and ignores whatever the user changed in the
                        // dialog.
                        listener.clearFilters();
                    }
                });

        // Each of these methods attaches its listeners and then restores values from the
        // arguments, so they need the inflated view and the arguments in place first.
        inicializarSpinners(dialog);
        inicializarRadioButtons(dialog);
        inicializarComponentes(dialog);
        inicializarEscolas(dialog);
        return builder.create();
    }


    /**
     * Manages two linked layers: compGroup chooses between filtering by components and accepting
     * any, and the checkboxes and the cost group refine the filter mode. Restoring runs after all
     * listeners are attached, so the listeners' side effects set compset and filterCusto.
     */
    private void inicializarComponentes(final View dialog){
        final TextView compcustolbl = dialog.findViewById(R.id.compcusto_lbl);
        final RadioGroup custogroup = dialog.findViewById(R.id.materialcusto_radiogroup);
        custogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Writes filterCusto in the shared encoding; the id -1 sent by clearCheck matches
                // no case and leaves it unchanged.
                switch (checkedId){
                    case R.id.custo_yes_radiobttn:
                        filterCusto = new boolean[1];
                        filterCusto[0] = true;
                        Log.d("MATERIAL: ","Com custo");
                        break;
                    case R.id.custo_no_radiobttn:
                        filterCusto = new boolean[1];
                        Log.d("MATERIAL: ","Sem custo");
                        break;
                    case R.id.custo_all_radiobttn:
                        filterCusto = new boolean[2];
                        filterCusto[0] = true;
                        Log.d("MATERIAL: ","Ambos");
                        break;
                }
            }
        });


        final CheckBox verbalcomp = dialog.findViewById(R.id.verbalcomp_chkbox);
        verbalcomp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    compset[0] = "V";
                }
                else{
                    compset[0] = "";
                }
            }
        });
        final CheckBox somaticomp = dialog.findViewById(R.id.somaticcomp_chkbox);
        somaticomp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    compset[1] = "S";
                }
                else{
                    compset[1] = "";
                }
            }
        });
        final CheckBox materialcomp = dialog.findViewById(R.id.materialcomp_chkbox);
        materialcomp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Ticking material shows the cost controls and defaults them to both. Unticking
                // hides them and resets the cost to both, so a hidden cost choice cannot narrow
                // the filter.
                if(isChecked){
                    compset[2] = "M";
                    custogroup.setVisibility(View.VISIBLE);
                    compcustolbl.setVisibility(View.VISIBLE);
                    custogroup.check(R.id.custo_all_radiobttn);
                }
                else{
                    compset[2] = "";
                    custogroup.setVisibility(View.GONE);
                    compcustolbl.setVisibility(View.GONE);
                    filterCusto = new boolean[2];
                    filterCusto[0] = true;
                }
            }
        });

        final RadioGroup compGroup = dialog.findViewById(R.id.comp_radiogroup);
        compGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.comp_filter_radiobttn:
                        verbalcomp.setEnabled(true);
                        somaticomp.setEnabled(true);
                        materialcomp.setEnabled(true);
                        // The boxes still ticked count again, as "any" emptied their slots.
                        compset[0] = verbalcomp.isChecked() ? "V" : "";
                        compset[1] = somaticomp.isChecked() ? "S" : "";
                        compset[2] = materialcomp.isChecked() ? "M" : "";
                        // The cost controls come back only if material is still ticked, and the
                        // cost shown there applies again.
                        if(materialcomp.isChecked()){
                            compcustolbl.setVisibility(View.VISIBLE);
                            custogroup.setVisibility(View.VISIBLE);
                            // RadioGroup.check does nothing when the id is already checked, so the
                            // group is cleared and rechecked to make its listener run again and
                            // rewrite filterCusto from the shown choice.
                            int shown = custogroup.getCheckedRadioButtonId();
                            custogroup.clearCheck();
                            custogroup.check(shown);
                        }

                        break;
                    case R.id.comp_any_radiobttn:
                        // Any mode empties every slot, so makeCompString returns "%%", and it
                        // resets the cost to both while disabling and hiding the detailed
                        // controls.
                        for(int i = 0; i < compset.length; i++){
                            compset[i] = "";
                        }
                        filterCusto = new boolean[2];
                        filterCusto[0] = true;
                        verbalcomp.setEnabled(false);
                        somaticomp.setEnabled(false);
                        materialcomp.setEnabled(false);
                        compcustolbl.setVisibility(View.GONE);
                        custogroup.setVisibility(View.GONE);
                        break;
                }
            }
        });

        //carregar valores
        filterComponentes= requireArguments().getString("componentes");
        // A saved pattern other than "%%" or "" switches to filter mode and reticks each box whose
        // letter it contains. For example, " V M %" ticks verbal and material, and ticking
        // material also shows the cost group.
        if(!filterComponentes.equals("%%") && !filterComponentes.equals("")){
            //se tem componentes filtrados
            compGroup.check(R.id.comp_filter_radiobttn);
            if(filterComponentes.contains("V")){
                verbalcomp.setChecked(true);
            }
            if(filterComponentes.contains("S")){
                somaticomp.setChecked(true);
            }
            if(filterComponentes.contains("M")){
                materialcomp.setChecked(true);
            }
        }
        else{
            compGroup.check(R.id.comp_any_radiobttn);
        }
        // Read after the mode and boxes are restored, because their listeners overwrite
        // filterCusto. This assignment puts back the saved value before the cost group is set from
        // it.
        filterCusto = getArguments().getBooleanArray("matcusto");

        // The cost group is restored only when material is ticked, since it is hidden otherwise.
        // Checking a cost button fires its listener, which rebuilds filterCusto to match.
        if(materialcomp.isChecked()){
            if(filterCusto.length>1){
                custogroup.check(R.id.custo_all_radiobttn);
            }
            else{
                for(boolean custo:filterCusto){
                    if(custo){
                        custogroup.check(R.id.custo_yes_radiobttn);
                    }
                    else{
                        custogroup.check(R.id.custo_no_radiobttn);
                    }
                }
            }
        }
    }



    /**
     * Joins the slots with spaces, appends % when M is present, and then collapses runs of spaces.
     * For example, {"V", null, "M"} gives " V  M " and then " V  M %", which collapses to " V M
     * %". All-empty slots give four spaces, which collapse to " " and return "%%".
     */
    private String makeCompString(String[] compset){
        StringBuilder str = new StringBuilder(" ");
        for(String s : compset){
            if(s == null) s = "";
            str.append(s).append(" ");
        }
        if(str.toString().contains("M")){
            str.append("%");
        }
        // Replacing one pair at a time can leave new pairs behind, so the loop repeats until no
        // double space remains.
        while(str.toString().contains("  ")){
            str = new StringBuilder(str.toString().replace("  ", " "));
        }
        if(str.toString().equals(" ")){
            Log.d("COMPONENTES: ","Quaisquer");
            return "%%";
        }
        Log.d("COMPONENTES: ",str.toString());
        return str.toString();
    }

    /**
     * Concentration and ritual follow the same pattern. The listener maps each button to the
     * boolean-array encoding, and the saved array then picks the button to check, which rewrites
     * the field through the listener.
     */
    private void inicializarRadioButtons(View dialog) {
        //concentração radio group
        RadioGroup concenGroup = dialog.findViewById(R.id.concen_radiogroup);
        concenGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.concen_yes_radiobttn:
                        filterConcen = new boolean[1];
                        filterConcen[0] = true;
                        Log.d("CONCENTRACAO: ","Sim");
                        break;
                    case R.id.concen_no_radiobttn:
                        filterConcen = new boolean[1];
                        Log.d("CONCENTRACAO: ","Não");
                        break;
                    case R.id.concen_all_radiobttn:
                        filterConcen = new boolean[2];
                        filterConcen[0] = true;
                        Log.d("CONCENTRACAO: ","Ambos");
                        break;
                }
            }
        });
        filterConcen = requireArguments().getBooleanArray("concentracao");
        // A length above 1 means both. Otherwise the single element picks yes or no; with several
        // elements the last one would win.
        if(filterConcen.length>1){
            concenGroup.check(R.id.concen_all_radiobttn);
        }
        else{
            for(boolean conc:filterConcen){
                if(conc){
                    concenGroup.check(R.id.concen_yes_radiobttn);
                }
                else{
                    concenGroup.check(R.id.concen_no_radiobttn);
                }
            }
        }
        RadioGroup ritualGroup = dialog.findViewById(R.id.ritual_radiogroup);
        ritualGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.ritual_yes_radiobttn:
                        filterRitual = new boolean[1];
                        filterRitual[0] = true;
                        Log.d("RITUAL: ","Sim");
                        break;
                    case R.id.ritual_no_radiobttn:
                        filterRitual = new boolean[1];
                        Log.d("RITUAL: ","Não");
                        break;
                    case R.id.ritual_all_radiobttn:
                        filterRitual = new boolean[2];
                        filterRitual[0] = true;
                        Log.d("RITUAL: ","Ambos");
                        break;
                }
            }
        });
        filterRitual = requireArguments().getBooleanArray("ritual");
        if(filterRitual.length>1){
            ritualGroup.check(R.id.ritual_all_radiobttn);
        }
        else{
            for(boolean ritual:filterRitual){
                if(ritual){
                    ritualGroup.check(R.id.ritual_yes_radiobttn);
                }
                else{
                    ritualGroup.check(R.id.ritual_no_radiobttn);
                }
            }
        }


    }

    /**
     * The checkbox text serves as the school key, so the saved list must hold the same strings as
     * the labels.
     */
    private void inicializarEscolas(final View dialog) {
        final List<CheckBox> checkboxes = new ArrayList<>();

        CheckBox abjuracao = dialog.findViewById(R.id.abjuracao_chkbox);
        checkboxes.add(abjuracao);
        CheckBox adivinhacao = dialog.findViewById(R.id.adivinhacao_chkbox);
        checkboxes.add(adivinhacao);
        CheckBox encantamento = dialog.findViewById(R.id.encantam_chkbox);
        checkboxes.add(encantamento);
        CheckBox evocacao = dialog.findViewById(R.id.evocacao_chkbox);
        checkboxes.add(evocacao);
        CheckBox ilusao = dialog.findViewById(R.id.ilusao_chkbox);
        checkboxes.add(ilusao);
        CheckBox invocacao = dialog.findViewById(R.id.invocacao_chkbox);
        checkboxes.add(invocacao);
        CheckBox necromancia = dialog.findViewById(R.id.necromancia_chkbox);
        checkboxes.add(necromancia);
        CheckBox transmutacao = dialog.findViewById(R.id.transmut_chkbox);
        checkboxes.add(transmutacao);

        // carrega valores guardados
        filterSchool = new ArrayList<>(requireArguments().getStringArrayList("escolas")); //a copy, so Cancelar leaves the caller's list
        // Unticks each box whose label is missing from the saved list before its listener is
        // attached, so loading leaves filterSchool unchanged. Boxes that are in the list keep the
        // state set by the layout.
        for (final CheckBox checkbox : checkboxes) {
            final String escola = checkbox.getText().toString();
            if (!filterSchool.contains(escola)) {
                checkbox.setChecked(false);
            }
            checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Adiciona ou remove a escola do filtro
                    if (isChecked) {
                        // The contains check keeps a label from being added twice when a box is
                        // set ticked again, for example by the select-all button.
                        if (!filterSchool.contains(escola)) {
                            filterSchool.add(escola);
                        }
                    } else {
                        filterSchool.remove(escola);
                    }
                    Log.d("ESCOLAS: ", filterSchool.toString());
                }
            });
        }
        Button selectall = dialog.findViewById(R.id.todaschkboxButton);
        selectall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setChecked fires each box's listener, so these buttons update filterSchool
                // through the same path as manual clicks.
                for (CheckBox checkbox : checkboxes) {
                    checkbox.setChecked(true);
                }
            }
        });

        Button selectnone = dialog.findViewById(R.id.nonechkboxButton);
        selectnone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (CheckBox checkbox : checkboxes) {
                    checkbox.setChecked(false);
                }
            }
        });

    }

    /**
     * Sets up the source spinner from LiveData and the time, duration and range spinners from
     * string arrays. It then restores each saved pattern to a spinner position by stripping the %
     * signs.
     */
    private void inicializarSpinners(final View dialog) {
        //Pega as fontes disponíveis
        final List<String> fontes_array = new ArrayList<>();

        // Observed with the fragment as lifecycle owner. Each emission rebuilds the list, resets
        // the adapter and restores the saved source.
        spellViewModel.getDistinctSourcesWithQuantity().observe(this, new Observer<List<String>>() {
            @Override
            public void onChanged(List<String> sourcelist) {
                fontes_array.clear();
                // "Qualquer" is kept at position 0 because onItemSelected maps it to "%%" and a
                // failed restore falls back to it.
                fontes_array.add("Qualquer");
                fontes_array.add("D&D Systems Reference Document");
                if(sourcelist.size() > 0) {
                    for (String source : sourcelist) {
                        // Each entry is split on ";", and only the part before the first ";"
                        // becomes the spinner label.
                        String[] ss = source.split(";");
                        // When an entry whose name contains the PHB title is present, the SRD
                        // entry added above is taken out of the list.
                        if (ss[0].contains("Livro do Jogador (PHB)"))
                            fontes_array.remove("D&D Systems Reference Document");
                        fontes_array.add(ss[0]);
                    }
                }
                Spinner spinner = dialog.findViewById(R.id.fonte_spinner);
                spinner.setOnItemSelectedListener(FilterDialog.this);

                ArrayAdapter<String> adapter = new ArrayAdapter<>(requireContext(),R.layout.spinner_custom,fontes_array);
                adapter.setDropDownViewResource(R.layout.spinner_custom);
                spinner.setAdapter(adapter);

                //carregar valor
                filterFonte = requireArguments().getString("fonte");
                // The saved source is stored without wildcards or wrapped in them, so the % signs
                // are stripped before searching the labels; a name that is not found falls back to
                // position 0.
                if(!filterFonte.equals("%%") && !filterFonte.equals("")){
                    String fonte = filterFonte.replaceAll("%","");
                    int index = fontes_array.indexOf(fonte);

                    if (index == -1) {
                        spinner.setSelection(0);
                    } else {
                        spinner.setSelection(index);
                    }
                }
            }
        });

        Spinner spinner1 = dialog.findViewById(R.id.tempo_spinner);
        Spinner spinner2 = dialog.findViewById(R.id.duracao_spinner);
        Spinner spinner3 = dialog.findViewById(R.id.alcance_spinner);
        spinner1.setOnItemSelectedListener(this);
        spinner2.setOnItemSelectedListener(this);
        spinner3.setOnItemSelectedListener(this);
        ArrayAdapter<String> adapter1 = new ArrayAdapter<>(requireContext(), R.layout.spinner_custom, getResources().getStringArray(R.array.conjtempo_array));
        ArrayAdapter<String> adapter2 = new ArrayAdapter<>(requireContext(), R.layout.spinner_custom, getResources().getStringArray(R.array.duracoes_array));
        ArrayAdapter<String> adapter3 = new ArrayAdapter<>(requireContext(), R.layout.spinner_custom, getResources().getStringArray(R.array.alcances_array));
        adapter1.setDropDownViewResource(R.layout.spinner_custom);
        adapter2.setDropDownViewResource(R.layout.spinner_custom);
        adapter3.setDropDownViewResource(R.layout.spinner_custom);
        spinner1.setAdapter(adapter1);
        spinner2.setAdapter(adapter2);
        spinner3.setAdapter(adapter3);

        //load values
        filterTempo = requireArguments().getString("tempo");
        // Positions are hard-coded to match the order of conjtempo_array. For example, a saved
        // "%reação%" strips to "reação" and selects position 5, and "%ação" strips to "ação" and
        // selects position 1.
        if (!filterTempo.equals("%%") && !filterTempo.equals("")) {
            String s = filterTempo.replaceAll("%", "");
            switch (s) {
                case "ação":
                    spinner1.setSelection(1);
                    break;
                case "ação bônus":
                    spinner1.setSelection(2);
                    break;
                case "hora":
                    spinner1.setSelection(3);
                    break;
                case "minuto":
                    spinner1.setSelection(4);
                    break;
                case "reação":
                    spinner1.setSelection(5);
                    break;
            }
        }

        filterDuracao = requireArguments().getString("duracao");
        // Named units use fixed positions in duracoes_array. Other values are found by label,
        // which works because onItemSelected wraps those labels in % without changing their case.
        if(!filterDuracao.equals("%%") && !filterDuracao.equals("")){
            String s = filterDuracao.replaceAll("%","");
            switch (s){
                case "dia":
                    spinner2.setSelection(2);
                    break;
                case "hora":
                    spinner2.setSelection(4);
                    break;
                case "minuto":
                    spinner2.setSelection(6);
                    break;
                case "rodada":
                    spinner2.setSelection(7);
                    break;
                default:
                    spinner2.setSelection(adapter2.getPosition(s));
                    break;
            }
        }

        filterAlcance = requireArguments().getString("alcance");
        if(!filterAlcance.equals("%%") && !filterAlcance.equals("")) {
            String alc = filterAlcance.replaceAll("%", "");
            // The "Alvo" pattern "%m [%]" strips to "m []", so that string restores position 1;
            // any other value is looked up by its label.
            if ("m []".equals(alc)) {
                spinner3.setSelection(1);
            } else {
                spinner3.setSelection(adapter3.getPosition(alc));
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        //FILTROS AQUI
        String filtro;
        switch (parent.getId()){
            case R.id.fonte_spinner:
                filtro = parent.getItemAtPosition(pos).toString();
                if(filtro.equals("Qualquer")){
                    filterFonte = "%%";
                }
                else{
                    // Stored as the bare label with no wildcards, which is also the form the
                    // restore code searches for after stripping %.
                    filterFonte = filtro;
                }
                break;
            case R.id.tempo_spinner:
                filtro = parent.getItemAtPosition(pos).toString();
                switch(filtro)
                {
                    case "Ação":
                        // Unlike the other entries, this pattern has no trailing %, so it requires
                        // the text to end in "ação".
                        filterTempo = "%" + "ação";
                        break;
                    case "Hora(s)":
                        filterTempo = "%" + "hora" + "%";
                        break;
                    case "Minuto(s)":
                        filterTempo = "%" + "minuto" + "%";
                        break;
                    case "Qualquer":
                        filterTempo = "%%";
                        break;
                    default:
                        // Other labels are lower-cased and wrapped, so a label such as "Reação"
                        // becomes "%reação%". The restore switch matches these lower-case strings.
                        filterTempo = "%" + filtro.toLowerCase() + "%";
                        break;
                }
                break;
            case R.id.duracao_spinner:
                filtro = parent.getItemAtPosition(pos).toString();
                switch (filtro) {
                    case "Rodada":
                        filterDuracao = "%rodada%";
                        break;
                    case "Hora(s)":
                        filterDuracao = "%hora%";
                        break;
                    case "Minuto(s)":
                        filterDuracao = "%minuto%";
                        break;
                    case "Dia(s)":
                        filterDuracao = "%dia%";
                        break;
                    case "Qualquer":
                        filterDuracao = "%%";
                        break;
                    default:
                        // Unlike the time spinner, these labels keep their case, so the restore
                        // lookup by label can find them.
                        filterDuracao = "%" + filtro +"%";
                        break;
                }
                break;
            case R.id.alcance_spinner:
                filtro = parent.getItemAtPosition(pos).toString();
                switch(filtro)
                {
                    case "Qualquer":
                        filterAlcance = "%%";
                        break;
                    case "Alvo":
                        // Matches values with "m [" followed later by "]", for example a distance
                        // followed by bracketed text.
                        filterAlcance = "%m [%]";
                        break;
                    default:
                        filterAlcance = "%" + filtro +"%";
                        break;
                }
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement FilterDialogListener; otherwise the cast failure is
        // rethrown with a message naming the activity.
        try{
            listener = (FilterDialogListener) context;
        }
        catch(ClassCastException e){
            throw new ClassCastException(getActivity().toString() + " must implement FilterDialogListener");
        }
    }

    /**
     * onFilter receives the patterns and boolean arrays in the same order and encoding that
     * newInstance accepts. clearFilters asks the host to restore its default filter.
     */
    public interface FilterDialogListener{
        void onFilter(List<String> escolas,String tempo,String duracao,String alcance,String fonte, boolean[] concen,boolean[] ritual,String componentes, boolean[] matcusto);

        void clearFilters();
    }
}

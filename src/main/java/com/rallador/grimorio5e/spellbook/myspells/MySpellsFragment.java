/*
 * Shows the current character's spell list, narrows it by search text, two spinners and a filter
 * dialog, and lets the user long-press spells to prepare, unprepare, cast or remove them.
 * onCreateView inflates the binding and adapter, and onActivityCreated wires the listeners, loads
 * the spells through setMyspells and restores saved filters and selection. Every filter change
 * writes a field and calls setUpSearch, which rebuilds the visible list from myspells and hands it
 * to the adapter. Selection runs through a support ActionMode whose end clears the selection and
 * the search box. Actions that change the character go out through the static listener.
 */
package com.rallador.grimorio5e.spellbook.myspells;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallador.grimorio5e.BaseFragment;
import com.rallador.grimorio5e.R;
import com.rallador.grimorio5e.characters.CharacterGlobal;
import com.rallador.grimorio5e.data.Entity.CharSpell;
import com.rallador.grimorio5e.data.Entity.Spell;
import com.rallador.grimorio5e.data.ListCharSpellConverter;
import com.rallador.grimorio5e.databinding.SpellListFragmentBinding;
import com.rallador.grimorio5e.spellbook.SpellbookActivity;
import com.rallador.grimorio5e.spells.FilterDialog;
import com.rallador.grimorio5e.spells.spellscreen.SpellActivity;
import com.leinardi.android.speeddial.SpeedDialActionItem;
import com.leinardi.android.speeddial.SpeedDialView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Acts as the item-selected listener for both spinners and tells them apart by view id in
 * onItemSelected.
 */
public class MySpellsFragment extends BaseFragment implements AdapterView.OnItemSelectedListener {

    //auxiliares
    private SpellListFragmentBinding binding;
    /**
     * Application context, taken in onActivityCreated and used to build the Intent that opens a
     * spell.
     */
    private Context appcontext;
    /**
     * Stays null until onActivityCreated, so setMyspells and setUpSearch check it before touching
     * the empty-list message.
     */
    private TextView noSpellText;
    /**
     * Read from the "preparedcaster" argument and decides whether the action buttons prepare and
     * unprepare spells or cast a single one.
     */
    private boolean isPreparing;

    //Adapters
    private MySpellsAdapter adapter;

    //filtros
    private String searchText = "";
    /**
     * Empty means any circle; otherwise it holds a level as text, for example "0" for cantrips.
     */
    private String filterCircle = "";
    /**
     * Empty means any class; otherwise it holds the spinner label, matched with contains against
     * each spell's classes.
     */
    private String filterClass = "";
    /**
     * These text filters use empty as "no filter"; setUpSearch turns filterAlcance and
     * filterComponentes into regular expressions rather than plain substrings.
     */
    private String filterTempo = "";
    private String filterDuracao = "";
    private String filterAlcance = "";
    private String filterFonte = "";
    private String filterComponentes = "";
    /**
     * setUpSearch and changeFilterIcon both treat a list of exactly 8 schools as "no school
     * filter".
     */
    private List<String> filterSchool = CharacterGlobal.getInstance().getDefaultSchools();
    /**
     * Each array lists the flag values a spell may have, e.g. {true} keeps only spells with the
     * flag set; a length of 2 counts as unfiltered in the shortcut and icon checks.
     */
    private boolean[] filterConcen = CharacterGlobal.getInstance().getDefaultBooleans();
    private boolean[] filterRitual = CharacterGlobal.getInstance().getDefaultBooleans();
    private boolean[] filterCusto = CharacterGlobal.getInstance().getDefaultBooleans();
    /**
     * Time of the last accepted filter-button click, used to ignore clicks that come less than
     * 1000 ms later.
     */
    private long mLastClickTime = 0;
    /**
     * Recomputed by changeFilterIcon and written to the saved state under "filtering".
     */
    private boolean filtering = false;

    //listas de magias
    private List<CharSpell> myspells = new ArrayList<>();
    /**
     * Replaced, not cleared, when the selection changes or ends, so code holding an old reference
     * keeps the old contents.
     */
    private List<CharSpell> selectedspells = new ArrayList<>();
    /**
     * The last result of setUpSearch; "select all" selects exactly these.
     */
    private List<CharSpell> visiblespells = new ArrayList<>();


    /**
     * The flag goes into the arguments rather than a field so it survives fragment recreation and
     * is read back in onCreateView.
     */
    public static MySpellsFragment newInstance(boolean preparedcaster) {
        MySpellsFragment f = new MySpellsFragment();
        Bundle args = new Bundle();
        args.putBoolean("preparedcaster", preparedcaster);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Closes the speed-dial menu without animation each time the fragment returns to the
        // foreground.
        binding.auxFab.close(false);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent and not attached; the fragment framework attaches the returned
        // root view itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.spell_list_fragment, null,false);
        View v = binding.getRoot();

        //alimentando a recycler view
        adapter = new MySpellsAdapter(v.getContext());
        adapter.setHasStableIds(true);
        binding.fragmentSpelllist.setLayoutManager(new LinearLayoutManager(v.getContext()));

        // requireArguments throws if the fragment was not built through newInstance;
        // inflateButtons depends on this value being set first.
        isPreparing = requireArguments().getBoolean("preparedcaster");

        return v;
    }

    /**
     * Action buttons that are only made visible while selection mode is active.
     */
    private TextView cancelButton, removeButton, multiButton, unprepareButton;
    private ImageView moreFiltersButton;
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        appcontext = requireActivity().getApplicationContext();

        noSpellText = binding.noSpellText;

        // A tap on a spell opens SpellActivity with that spell as the "spell" extra.
        adapter.setOnSpellClickListener(new SpellClickListener() {
            @Override
            public void onItemClick(Spell spell) {
                Intent intent = new Intent(appcontext, SpellActivity.class);
                intent.putExtra("spell",spell);
                startActivity(intent);
            }
        });

        // The adapter reports the selected spells as a map; only its values become the selection,
        // and turning selection off ends the action mode.
        adapter.setSelectModeListener(new SelectModeListener() {
            @Override
            public void onSelection(Map<Integer,CharSpell> selectedSpells) {
                startSelectionMode(selectedSpells.values());
            }

            @Override
            public void onDeactivateSelections() {
                actionMode.finish();
            }
        });

        binding.fragmentSpelllist.setAdapter(adapter);

        // Must run after isPreparing is set and before anything can start selection mode, since
        // startSelectionMode uses these button fields.
        inflateButtons();

        //Inicializando os spinners
        inicializarSpinners(requireView());

        //Inicializando os filter buttons
        moreFiltersButton = requireView().findViewById(R.id.filterButton);
        moreFiltersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: a click 400 ms after the last accepted one returns early, and
                // mLastClickTime is not moved, so the next click is measured from the accepted
                // one.
                if(SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // The dialog receives the current filter values, and the chosen values come back
                // through onFilter.
                FilterDialog.newInstance(filterSchool, filterTempo, filterDuracao, filterAlcance, filterFonte, filterConcen, filterRitual, filterComponentes, filterCusto).show(requireFragmentManager(), "filterdialog");
            }
        });
        changeFilterIcon();

        //Inicializando o speeddial
        binding.auxFab.setMainFabClosedDrawable(requireActivity().getDrawable(R.drawable.char_icon_spellbook_opcoes));
        binding.auxFab.setMainFabOpenedDrawable(requireActivity().getDrawable(R.drawable.fab_icon_close));
        initializeSpeedDial();

        // Keys here mirror those written in onSaveInstanceState; the icon is refreshed again
        // because the restored values may differ from the defaults.
        if (savedInstanceState != null) {
            searchText = savedInstanceState.getString("searchtext");
            filterCircle = savedInstanceState.getString("circulo");
            filterClass = savedInstanceState.getString("classe");
            filterSchool = savedInstanceState.getStringArrayList("escolas");
            filterTempo = savedInstanceState.getString("tempo");
            filterDuracao = savedInstanceState.getString("duracao");
            filterAlcance = savedInstanceState.getString("alcance");
            filterFonte = savedInstanceState.getString("fonte");
            filterConcen = savedInstanceState.getBooleanArray("concentracao");
            filterRitual = savedInstanceState.getBooleanArray("ritual");
            filterComponentes = savedInstanceState.getString("componentes");
            filterCusto = savedInstanceState.getBooleanArray("matcusto");
            changeFilterIcon();
        }

        binding.spellUpFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolls back to the top and hides the button until the user scrolls up again.
                binding.fragmentSpelllist.smoothScrollToPosition(0);
                binding.spellUpFab.hide();
            }
        });

        // Scrolling down (dy > 0) hides the up button, scrolling up (dy < 0) shows it, and it is
        // also hidden while one of the first three rows is fully visible.
        binding.fragmentSpelllist.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if(((LinearLayoutManager)recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition() < 3){
                    binding.spellUpFab.hide();
                }
                if(dy > 0 && binding.spellUpFab.getVisibility() == View.VISIBLE){
                    binding.spellUpFab.hide();
                }
                else if(dy < 0 && binding.spellUpFab.getVisibility() != View.VISIBLE){
                    binding.spellUpFab.show();
                }
            }
        });

        // Runs after noSpellText is assigned so the first filter pass happens here, and before the
        // selection restore and the prepared-spell scan, which both read myspells.
        setMyspells();
        ((SpellbookActivity)requireActivity()).getSupportActionBar().setElevation(0);

        if (savedInstanceState != null) {
            // The selection is stored as one string by ListCharSpellConverter; startSelectionMode
            // rebuilds selectedspells, which is then pushed to the adapter so the rows show as
            // selected.
            List<CharSpell> list = ListCharSpellConverter.fromStringToList((String)savedInstanceState.getSerializable("selected"));
            if(list.size()>0) {
                startSelectionMode(list);
                adapter.setSelectedSpells(selectedspells);
            }
        }

        // Gathers the already prepared spells from the full list so the adapter can mark them.
        List<CharSpell> preparedspells = new ArrayList<>();
        for(CharSpell s : myspells){
            if(s.isPrepared()){
                preparedspells.add(s);
            }
        }
        adapter.setPreparedSpells(preparedspells);

    }

    /**
     * Preparing casters get prepare and unprepare buttons; other casters get the same button
     * relabelled "Conjurar" to cast one spell. Remove and cancel behave the same in both modes.
     */
    private void inflateButtons() {

        multiButton = binding.spellbookButton4;
        if(isPreparing){
            multiButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // indexOf finds the entry in myspells by equals, and the updated spell is
                    // written back at that index.
                    for(CharSpell s : selectedspells){
                        s.setPrepared(true);
                        myspells.set(myspells.indexOf(s), s);
                    }
                    // The listener and the adapter must get the selection before
                    // actionMode.finish, because onDestroyActionMode swaps selectedspells for a
                    // new empty list.
                    listener.preparespells(selectedspells);
                    adapter.setPreparedSpells(selectedspells);
                    actionMode.finish();
                    setUpSearch();
                }
            });

            unprepareButton = binding.spellbookButton3;
            unprepareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for(CharSpell s : selectedspells){
                        // truques continuam sempre preparados
                        if(s.getNivel() != 0){
                            s.setPrepared(false);
                        }
                        myspells.set(myspells.indexOf(s), s);
                    }
                    listener.preparespells(selectedspells);
                    adapter.setPreparedSpells(selectedspells);
                    actionMode.finish();
                    setUpSearch();
                }
            });

        }
        else {
            multiButton.setText("Conjurar");
            multiButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A spell is cast only when exactly one is selected; with zero or several, the
                    // action mode just ends.
                    CharSpell conjured = null;
                    if (selectedspells.size() == 1) {
                        conjured = selectedspells.get(0);
                    }
                    if (conjured != null) {
                        listener.castspell(conjured);
                    }
                    actionMode.finish();
                }
            });
        }

        removeButton = binding.spellbookButton2;
        removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is handed to the listener as it stands; the action mode is ended
                // afterwards for the same reason as in the prepare button.
                listener.removespells(selectedspells);
                actionMode.finish();
            }
        });

        cancelButton = binding.spellbookButton1;
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionMode.finish();
            }
        });
    }

    /**
     * Both spinners report to this fragment, and onItemSelected compares the chosen text against
     * the labels in these string arrays.
     */
    private void inicializarSpinners(View view) {
        Spinner spinner1 = view.findViewById(R.id.circulo_spinner);
        Spinner spinner2 = view.findViewById(R.id.class_spinner);

        spinner1.setOnItemSelectedListener(this);
        spinner2.setOnItemSelectedListener(this);

        ArrayAdapter<CharSequence> adapter1 = new ArrayAdapter<>(requireContext(), R.layout.spinner_custom, getResources().getStringArray(R.array.circulos_array));
        ArrayAdapter<CharSequence> adapter2 = new ArrayAdapter<>(requireContext(), R.layout.spinner_custom, getResources().getStringArray(R.array.classes_filter_array));

        adapter1.setDropDownViewResource(R.layout.spinner_custom);
        adapter2.setDropDownViewResource(R.layout.spinner_custom);

        spinner1.setAdapter(adapter1);
        spinner2.setAdapter(adapter2);
    }

    /**
     * Three speed-dial actions are added at positions 0 to 2, coloured with the accent colour that
     * matches the night-mode setting.
     */
    private void initializeSpeedDial() {
        binding.auxFab.addActionItem(new SpeedDialActionItem.Builder(R.id.fab_spellhistory, R.drawable.char_icon_spellslot_popupmenu)
                .setFabBackgroundColor(isNightModeEnabled()? getResources().getColor(R.color.colorAccentNight) : getResources().getColor(R.color.colorAccent))
                .setLabel(R.string.fab_myspells_action3)
                .create(),0);
        binding.auxFab.addActionItem(new SpeedDialActionItem.Builder(R.id.fab_specialspells, R.drawable.char_icon_specialspells_popupmenu)
                .setFabBackgroundColor(isNightModeEnabled()? getResources().getColor(R.color.colorAccentNight) : getResources().getColor(R.color.colorAccent))
                .setLabel(R.string.fab_myspells_action4)
                .create(),1);
        binding.auxFab.addActionItem(new SpeedDialActionItem.Builder(R.id.fab_clearfilters, R.drawable.ic_filterclear_fab)
                .setFabBackgroundColor(isNightModeEnabled()? getResources().getColor(R.color.colorAccentNight) : getResources().getColor(R.color.colorAccent))
                .setLabel(R.string.fab_clearfiltersaction)
                .create(),2);
        // Returning true does not close the speed dial, so the clear-filters action closes it
        // explicitly.
        binding.auxFab.setOnActionSelectedListener(new SpeedDialView.OnActionSelectedListener() {
            @Override
            public boolean onActionSelected(SpeedDialActionItem speedDialActionItem) {
                switch (speedDialActionItem.getId()) {
                    case R.id.fab_spellhistory:
                        listener.showhistory();
                        break;
                    case R.id.fab_specialspells:
                        listener.specialspells();
                        break;
                    case R.id.fab_clearfilters:
                        clearFilters();
                        binding.auxFab.close(true);
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
    }

    //BUSCAS E SELEÇÕES

    public void refreshMySpells(){
        // Finishing the action mode also refreshes the list, because onDestroyActionMode clears
        // the search box, which runs searchByName and then setUpSearch; otherwise the filter is
        // re-run directly.
        if(actionMode != null) {
            actionMode.finish();
        }
        else {
            setUpSearch();
        }
    }

    @Override
    public void searchByName (String query) {
        // Any non-empty query becomes the search text, and an empty one removes the name filter.
        if(query.length()>0)
            searchText = query;
        else
            searchText = "";
        setUpSearch();
    }

    /**
     * Filters myspells with every active filter and shows the result, switching to the empty-list
     * message when nothing matches.
     */
    private void setUpSearch() {
        List<CharSpell> current = new ArrayList<>();

        // With no filter active, the full list itself is used, not a copy, so visiblespells then
        // refers to myspells.
        if (searchText.equals("") && filterCircle.equals("")
                && filterClass.equals("") && filterSchool.size() == 8 && filterTempo.equals("")
                && filterDuracao.equals("") && filterAlcance.equals("") && filterFonte.equals("")
                && filterConcen.length == 2 && filterRitual.length == 2 && filterComponentes.equals("")) {
            current = myspells;
        }
        else{

            // Range filter as a pattern: empty becomes ".+" (any non-empty range), "m []" becomes
            // a value of the form "… m [… ]", a value containing "Pessoal" also accepts any
            // trailing text, and any other value must equal the whole range.
            String alc = filterAlcance;
            if(alc.equals("")){
                alc = ".+";
            }else if(alc.equals("m []")){
                alc = ".+m \\[.+]";
            }else if(alc.contains("Pessoal")){
                alc += ".*";
            }

            // The arrays become lists so contains can test a spell's flag; e.g. {true, false}
            // passes both values, while {false} passes only spells without the flag.
            List<Boolean> con = new ArrayList<>();
            for (boolean c : filterConcen) {
                con.add(c);
            }
            List<Boolean> rit = new ArrayList<>();
            for (boolean r : filterRitual) {
                rit.add(r);
            }
            List<Boolean> custo = new ArrayList<>();
            for (boolean c : filterCusto) {
                custo.add(c);
            }
            // Components filter as a pattern: empty becomes ".+"; a value containing "M" also
            // accepts any trailing text, so "V, S, M" matches "V, S, M (x)"; any other value, such
            // as "V, S", must match the whole components text.
            String comp = filterComponentes;
            if (!comp.equals("")) {
                if (comp.contains("M")) {
                    comp = comp + ".+";
                }
            }
            else{
                comp = ".+";
            }

            // An empty search text or empty text filter passes every spell, because
            // containsIgnoreCase and contains both accept "". The circle filter compares the level
            // as text, so "0" matches level 0. Range and components go through matches(),
            // which needs the whole value to fit the pattern.
            for (CharSpell s : myspells) {
                // The name search is tried against both getNome and getOriginal, so a match in
                // either one keeps the spell.
                if ((StringUtils.containsIgnoreCase(s.getNome(), searchText) || StringUtils.containsIgnoreCase(s.getOriginal(), searchText))
                        && s.getClasses().contains(filterClass) && String.valueOf(s.getNivel()).contains(filterCircle)
                        && filterSchool.contains(s.getEscola()) && s.getTempo().contains(filterTempo)
                        && s.getDuracao().contains(filterDuracao) && s.getAlcance().matches(alc) && s.getFonte().contains(filterFonte)
                        && con.contains(s.isConcentracao()) && rit.contains(s.isRitual()) && s.getComponentes().matches(comp)
                        && custo.contains(s.isMateriaispagos())) {
                    current.add(s);
                }
            }
        }
        // The message tells apart a character with no spells at all from a filter that matched
        // nothing, and the up button is hidden because there is nothing to scroll.
        if(current.isEmpty()){
            if(noSpellText != null){
                noSpellText.setVisibility(View.VISIBLE);
                if(myspells.isEmpty()){
                    noSpellText.setText("Você não possui nenhuma magia. Adicione algumas ao lado.");
                }
                else {
                    noSpellText.setText(R.string.noSpellResultText);
                }
            }
            binding.spellUpFab.hide();
        }
        else{
            if(noSpellText !=null)
                noSpellText.setVisibility(View.GONE);
        }
        // The result is also kept in visiblespells so that "select all" selects what is on screen.
        adapter.setSpells(current);
        visiblespells = current;
    }

    private void clearsearch(SearchView s) {
        // setQuery fires the query listener, which runs searchByName("") and refilters; the view
        // is then collapsed back to its icon.
        s.setQuery("",false);
        s.setIconified(true);
    }

    @Override
    public void onFilter(List<String> escolas, String tempo, String duracao, String alcance, String fonte, boolean[] concen, boolean[] rit, String comp, boolean[] matcust) {
        // Every "%" is removed from the text values, so "%abc%" is stored as "abc"; the school
        // list and boolean arrays are kept as given.
        filterSchool = escolas;
        filterTempo = tempo.replaceAll("%", "");
        filterDuracao = duracao.replaceAll("%", "");
        filterAlcance = alcance.replaceAll("%", "");
        filterFonte = fonte.replaceAll("%", "");
        filterConcen = concen;
        filterRitual = rit;
        filterComponentes = comp.replaceAll("%", "");
        filterCusto = matcust;
        setUpSearch();
        changeFilterIcon();
    }

    @Override
    public void clearFilters() {
        // Moving the spinners back to position 0 fires onItemSelected when the position changes,
        // and that is what resets filterCircle and filterClass; the search text is left as it is.
        binding.circuloSpinner.setSelection(0);
        binding.classSpinner.setSelection(0);
        filterSchool = CharacterGlobal.getInstance().getDefaultSchools();
        filterTempo = "";
        filterDuracao = "";
        filterAlcance = "";
        filterFonte = "";
        filterConcen = CharacterGlobal.getInstance().getDefaultBooleans();
        filterRitual = CharacterGlobal.getInstance().getDefaultBooleans();
        filterComponentes = "";
        filterCusto = CharacterGlobal.getInstance().getDefaultBooleans();
        setUpSearch();
        changeFilterIcon();
    }

    private void changeFilterIcon() {
        // Any filter differing from its default marks the state as filtering; the search text is
        // not counted. Example: deselecting one school leaves 7 entries, so the activated icon is
        // shown.
        filtering = !filterCircle.equals("") || !filterClass.equals("") || filterSchool.size() != 8 || !filterTempo.equals("") || !filterDuracao.equals("") || !filterAlcance.equals("") || !filterFonte.equals("") || filterConcen.length < 2 || filterRitual.length < 2 || !filterComponentes.equals("");
        if(isNightModeEnabled()){
            if(filtering){
                moreFiltersButton.setImageResource(R.drawable.ic_filter_button_dark_activated);
                moreFiltersButton.setBackgroundResource(R.drawable.main_border_bg_rounded_dark);
            }
            else{
                moreFiltersButton.setImageResource(R.drawable.ic_filter_button_dark);
                moreFiltersButton.setBackgroundResource(R.drawable.main_border_rounded_dark);
            }
        }
        else {
            if (filtering) {
                moreFiltersButton.setImageResource(R.drawable.ic_filter_button_activated);
                moreFiltersButton.setBackgroundResource(R.drawable.main_border_bg_rounded);
            }
            else {
                moreFiltersButton.setImageResource(R.drawable.ic_filter_button);
                moreFiltersButton.setBackgroundResource(R.drawable.main_border_rounded);
            }
        }
    }

    /**
     * Static, so one listener is shared by every instance; it must be set before the buttons, the
     * speed dial or the end of the action mode call it.
     */
    private static SpellbookActivity.mySpellsListener listener;

    public void setMySpellsListener(SpellbookActivity.mySpellsListener mylistener) {
        listener = mylistener;
    }

    /**
     * Implemented in onActivityCreated and passed to the adapter to handle taps on a row.
     */
    public interface SpellClickListener {
        void onItemClick(Spell spell);
    }

    public void setMyspells() {
        // Reloads the list from the current character; the filter runs only once noSpellText
        // exists, so an earlier call just stores the list.
        myspells = CharacterGlobal.getInstance().getCharacter().getMyspells();
        if(noSpellText != null)
            setUpSearch();
    }

    //Funcionalidades dos Spinners
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Circle spinner: "Círculos" means any circle, "Truque" selects level 0, and any other
        // label uses its first character, so a label starting with "3" keeps level 3 spells. Class
        // spinner: "Classes" clears the filter; any other label is used as is.
        switch(adapterView.getId()) {
            case R.id.circulo_spinner:
                String selected = (String) adapterView.getItemAtPosition(i);
                switch (selected) {
                    case "Círculos":
                        filterCircle = "";
                        break;
                    case "Truque":
                        filterCircle = "0";
                        break;
                    default:
                        filterCircle = selected.substring(0, 1);
                        break;
                }
                break;
            case R.id.class_spinner:
                selected = (String) adapterView.getItemAtPosition(i);
                if ("Classes".equals(selected)) {
                    filterClass = "";
                }
                else{
                    filterClass = selected;
                }
                break;
        }
        setUpSearch();
        changeFilterIcon();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) { }

    //Long press
    private ActionMode actionMode = null;

    /**
     * Implemented in onActivityCreated and given to the adapter, which calls it when the selection
     * changes or is turned off.
     */
    public interface SelectModeListener {
        void onSelection(Map<Integer,CharSpell> selected);
        void onDeactivateSelections();
    }

    /**
     * The first call starts the action mode and shows the action buttons; every call replaces
     * selectedspells with a copy of the given spells and shows the count as the title.
     */
    private void startSelectionMode(Collection selected) {

        if (actionMode == null) {
            actionMode = ((SpellbookActivity)requireActivity()).startSupportActionMode(actionModeCallback);
            multiButton.setVisibility(View.VISIBLE);
            if(isPreparing){
                unprepareButton.setVisibility(View.VISIBLE);
            }
            cancelButton.setVisibility(View.VISIBLE);
            removeButton.setVisibility(View.VISIBLE);
        }
        selectedspells = new ArrayList<>(selected);
        actionMode.setTitle(selectedspells.size()+"");

        // In cast mode the cast button shows only for one selected spell above level 0; e.g. one
        // cantrip or two spells of any level hide it.
        if(!isPreparing) {
            if (selectedspells.size() == 1) {
                if (selectedspells.get(0).getNivel() != 0) {
                    multiButton.setVisibility(View.VISIBLE);
                } else multiButton.setVisibility(View.GONE);
            } else if (multiButton != null) {
                multiButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Puts a search field in the action bar during selection, so the list can still be searched
     * while spells are selected.
     */
    private ActionMode.Callback actionModeCallback = new ActionMode.Callback() {
        SearchView actionsearch;

        @Override
        public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
            MenuInflater menuInflater = actionMode.getMenuInflater();
            menuInflater.inflate(R.menu.spellbook_actionmenu, menu);
            MenuItem searchitem = menu.findItem(R.id.busca);
            actionsearch = (SearchView)searchitem.getActionView();
            // Lets the search field take the whole width of the action bar.
            actionsearch.setMaxWidth(Integer.MAX_VALUE);
            if(!isNightModeEnabled()) {
                // In day mode the hint colour is set on the field's inner text view.
                SearchView.SearchAutoComplete autoComplete = actionsearch.findViewById(R.id.search_src_text);
                autoComplete.setHintTextColor(ContextCompat.getColor(requireActivity(), R.color.colorPrimaryDark));
            }
            actionsearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) { searchByName(query); return true; }
                @Override
                public boolean onQueryTextChange(String newText) { searchByName(newText); return true; }
            });

            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
            // Returning false tells the action mode that the menu needed no update.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
            switch (menuItem.getItemId()){
                case R.id.selectall:
                    // The selection now refers to the same list as visiblespells, not a copy; the
                    // cast button is hidden because cast mode only offers casting a single spell.
                    selectedspells = visiblespells;
                    adapter.setSelectedSpells(visiblespells);
                    MySpellsFragment.this.actionMode.setTitle(""+visiblespells.size());
                    if(!isPreparing) {
                        multiButton.setVisibility(View.GONE);
                    }
            }
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode actionMode) {
            // actionMode is reset to null so the next startSelectionMode starts a fresh mode, and
            // the selection is replaced by an empty list, not cleared in place.
            MySpellsFragment.this.actionMode = null;
            selectedspells = new ArrayList<>();
            adapter.setSelectedSpells(null);
            // Clearing the search field re-runs the filter through the query listener, and the
            // activity is asked to clear its own search as well.
            clearsearch(actionsearch);
            listener.clearsearch();
            multiButton.setVisibility(View.GONE);
            if(isPreparing) {
                unprepareButton.setVisibility(View.GONE);
            }
            cancelButton.setVisibility(View.GONE);
            removeButton.setVisibility(View.GONE);
        }
    };


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The selection is saved as one string by ListCharSpellConverter and read back in
        // onActivityCreated.
        outState.putSerializable("selected", ListCharSpellConverter.fromListToString(selectedspells));
        outState.putString("searchtext", searchText);
        outState.putString("circulo", filterCircle);
        outState.putString("classe", filterClass);
        // The cast requires filterSchool to be an ArrayList at runtime; lists restored by
        // getStringArrayList are.
        outState.putStringArrayList("escolas", (ArrayList<String>) filterSchool);
        outState.putString("tempo", filterTempo);
        outState.putString("duracao", filterDuracao);
        outState.putString("alcance", filterAlcance);
        outState.putString("fonte", filterFonte);
        outState.putBooleanArray("concentracao", filterConcen);
        outState.putBooleanArray("ritual", filterRitual);
        outState.putString("componentes", filterComponentes);
        outState.putBooleanArray("matcusto", filterCusto);
        outState.putBoolean("filtering", filtering);
        super.onSaveInstanceState(outState);
    }
}

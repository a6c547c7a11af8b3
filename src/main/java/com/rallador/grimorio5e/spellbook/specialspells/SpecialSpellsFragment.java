/*
 * Shows the current character's spells in a filterable list and lets the user mark or unmark
 * selected spells as special. setMyspells loads the list from CharacterGlobal, and it must run
 * before onActivityCreated, which walks myspells without a null check. Every filter change (search
 * text, the two spinners, the filter dialog through onFilter, clearFilters) updates the filter
 * fields and calls setUpSearch, which rebuilds the visible list and hands it to the adapter.
 * Selection starts when the adapter calls back through SelectModeListener; startSelectionMode
 * opens an ActionMode and shows the action buttons, and ending that mode resets the selection.
 * Filters and selection are saved in onSaveInstanceState and restored in onActivityCreated.
 */
package com.rallador.grimorio5e.spellbook.specialspells;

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
import com.rallador.grimorio5e.data.ListCharSpellConverter;
import com.rallador.grimorio5e.databinding.SpellListFragmentBinding;
import com.rallador.grimorio5e.spells.FilterDialog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class SpecialSpellsFragment extends BaseFragment implements AdapterView.OnItemSelectedListener {
    /**
     * Static, so it is shared by every instance of this fragment; the button handlers and
     * onDestroyActionMode call it without a null check, so setMySpellsListener must have been
     * called first.
     */
    private static SpecialSpellActivity.specialSpellsListener listener;
    private SpellListFragmentBinding binding;
    private SpecialSpellsAdapter adapter;
    private ImageView moreFiltersButton;
    private TextView noSpellText;
    /**
     * Time of the last accepted tap on the filter button, in elapsedRealtime milliseconds, used to
     * ignore repeated taps.
     */
    private long mLastClickTime = 0;
    /**
     * Full spell list of the character; setUpSearch reads it and the special and unspecial buttons
     * write changed spells back into it.
     */
    private List<CharSpell> myspells;
    private String searchText = "";
    /**
     * Each string filter is tested with contains or a regex built from it; an empty string means
     * no restriction, since every string contains "".
     */
    private String filterCircle = "";
    private String filterClass = "";
    private String filterTempo = "";
    private String filterDuracao = "";
    private String filterAlcance = "";
    private String filterFonte = "";
    private String filterComponentes = "";
    /**
     * setUpSearch and changeFilterIcon treat a school list of exactly 8 entries as "all schools".
     */
    private List<String> filterSchool = CharacterGlobal.getInstance().getDefaultSchools();
    /**
     * A spell passes when its flag value appears among this array's entries; a length of 2 is
     * treated as no restriction.
     */
    private boolean[] filterConcen = CharacterGlobal.getInstance().getDefaultBooleans();
    private boolean[] filterRitual = CharacterGlobal.getInstance().getDefaultBooleans();
    private boolean[] filterCusto = CharacterGlobal.getInstance().getDefaultBooleans();
    private boolean filtering = false;
    //Listas Auxiliares
    private ActionMode actionMode = null;
    /**
     * Replaced rather than mutated on each selection change; empty when no action mode is open.
     */
    private List<CharSpell> selectedspells = new ArrayList<>();
    /**
     * The last list produced by setUpSearch, used by "select all".
     */
    private List<CharSpell> visiblespells = new ArrayList<>();
    //Booleanos
    private boolean seeprepared = false;
    private ActionMode.Callback actionModeCallback = new ActionMode.Callback() {
        // Kept in a field so onDestroyActionMode can clear and collapse the same SearchView.
        SearchView actionsearch;
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.spellbook_actionmenu, menu);
            actionsearch = (SearchView) menu.findItem(R.id.busca).getActionView();
            // Removes the SearchView's default width limit so the field can take the whole action
            // bar.
            actionsearch.setMaxWidth(Integer.MAX_VALUE);
            // In light mode the hint color is set explicitly to colorPrimaryDark.
            if (!isNightModeEnabled()) {
                SearchView.SearchAutoComplete searchViewText = actionsearch.findViewById(R.id.search_src_text);
                searchViewText.setHintTextColor(ContextCompat.getColor(requireActivity(), R.color.colorPrimaryDark));
            }
            actionsearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    searchByName(query);
                    return true;
                }
                @Override
                public boolean onQueryTextChange(String newText) {
                    searchByName(newText);
                    return true;
                }
            });
            return true; }
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            if (item.getItemId() == R.id.selectall) {
                // Shares the visiblespells object instead of copying it; when no filter is active
                // that object is myspells itself.
                selectedspells = visiblespells;
                adapter.setSelectedSpells(visiblespells);
                // The action mode title is just the number of selected spells.
                actionMode.setTitle(visiblespells.size()+"");
            }
            return true; }
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Resetting to null lets startSelectionMode open a new mode next time; the selection,
            // the search text here and in the activity, and the three buttons are all cleared.
            actionMode = null;
            selectedspells = new ArrayList<>();
            adapter.setSelectedSpells(null);
            clearsearch(actionsearch);
            listener.clearsearch();
            specialButton.setVisibility(View.GONE);
            unspecialButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
        }
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) { return false; } };
    private TextView specialButton;
    private TextView unspecialButton;
    private TextView cancelButton;

    public static SpecialSpellsFragment newInstance() { return new SpecialSpellsFragment(); }

    /**
     * Adapter-to-fragment callback: onSelection receives the current selection map, and
     * onDeactivateSelections asks for the action mode to end.
     */
    public interface SelectModeListener {
        void onSelection(Map<Integer, CharSpell> data);
        void onDeactivateSelections();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent; the fragment framework attaches the returned root view itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.spell_list_fragment, null, false);
        View layout = binding.getRoot();
        binding.setDarkmode(isNightModeEnabled());

        adapter = new SpecialSpellsAdapter(layout.getContext());
        // Stable ids let RecyclerView keep row identity across setSpells calls.
        adapter.setHasStableIds(true);
        adapter.setSpecialselectClicklListener(new SelectModeListener() {
            @Override
            public void onSelection(Map<Integer, CharSpell> selectedSpells) {
                // Only the map's values are used; startSelectionMode copies them into
                // selectedspells.
                startSelectionMode(selectedSpells.values());
            }

            @Override
            public void onDeactivateSelections() {
                // Requires an open action mode; finishing it runs onDestroyActionMode, which
                // clears the selection.
                actionMode.finish();
            }
        });
        binding.fragmentSpelllist.setLayoutManager(new LinearLayoutManager(layout.getContext()));
        binding.fragmentSpelllist.setAdapter(adapter);
        return layout; }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Assigned first because setUpSearch writes to it, and setMyspells checks it for null to
        // tell whether the views exist yet.
        noSpellText = binding.noSpellText;
        inflateButtons();
        // Both spinners report to onItemSelected, which calls setUpSearch and changeFilterIcon, so
        // myspells and noSpellText must be ready here.
        inicializarSpinners(requireView());
        moreFiltersButton = requireView().findViewById(R.id.filterButton);
        moreFiltersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Preventing multiple clicks, using threshold of 1 second
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                    // For example, a second tap 400 ms after an accepted one is dropped and does
                    // not reset the timer.
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                // The dialog starts from the current filter values; its result comes back through
                // onFilter.
                FilterDialog.newInstance(filterSchool, filterTempo, filterDuracao,
                        filterAlcance, filterFonte,
                        filterConcen, filterRitual, filterComponentes, filterCusto
                ).show(requireFragmentManager(), "filterdialog");
            }
        });
        // moreFiltersButton must be assigned before this, since changeFilterIcon changes its image
        // and background.
        changeFilterIcon();
        binding.auxFab.hide();

        //retrieve savedinstancestate
        if (savedInstanceState != null) {
            // Keys match those written in onSaveInstanceState; the restored values reach the list
            // only when setUpSearch runs below.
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
            public void onClick(View view) {
                // Scrolls to the first row and hides the button that started the scroll.
                binding.fragmentSpelllist.smoothScrollToPosition(0);
                binding.spellUpFab.hide(); }});

        binding.fragmentSpelllist.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // The up button is hidden near the top (first fully visible row below 3), hidden
                // while scrolling down, and shown while scrolling up.
                int firstVisiblePosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                if (firstVisiblePosition < 3) {
                    binding.spellUpFab.hide();
                }
                if (dy > 0 && binding.spellUpFab.getVisibility() == View.VISIBLE) {
                    binding.spellUpFab.hide();
                } else if (dy < 0 && binding.spellUpFab.getVisibility() != View.VISIBLE) {
                    binding.spellUpFab.show();
                }
            }});

        // Builds the list once with the current, possibly restored, filters.
        setUpSearch();
        ((SpecialSpellActivity) getActivity()).getSupportActionBar().setElevation(0);

        //Verificando se existem magias selecionadas prepara o selectMode;
        if (savedInstanceState != null) {
            // The selection was saved as a single string and is turned back into spells here.
            List<CharSpell> preselected = ListCharSpellConverter.fromStringToList((String) savedInstanceState.getSerializable("selected"));
            if (preselected.size() > 0) {
                startSelectionMode(preselected);
                // startSelectionMode has just replaced selectedspells with the restored spells, so
                // the adapter highlights them.
                adapter.setSelectedSpells(selectedspells);
            }
        }
        List<CharSpell> atuaispreparadas = new ArrayList<>();
        // Collects every spell flagged as prepared so the adapter can mark them.
        for (CharSpell c : myspells) {if (c.isPrepared()) atuaispreparadas.add(c);}
        adapter.setPreparedSpells(atuaispreparadas);
    }

    /**
     * Reuses three buttons from the shared layout for the special, unspecial and cancel actions;
     * they stay hidden until a selection starts.
     */
    private void inflateButtons() {
        specialButton = binding.spellbookButton4;
        specialButton.setText("Marcar como Especial");
        specialButton.setTextSize(14);
        specialButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (CharSpell c : selectedspells) {
                    c.setSpecial(true);
                    // Writes the spell back at the position indexOf finds, so each selected spell
                    // must be present in myspells under equals.
                    myspells.set(myspells.indexOf(c), c);
                }
                // The changed spells go to the activity listener, then the action mode ends, which
                // clears selectedspells, and setUpSearch redraws the list with the new flags.
                listener.preparespells(selectedspells);
                adapter.setPreparedSpells(selectedspells);
                actionMode.finish();
                setUpSearch();
            }
        });

        unspecialButton = binding.spellbookButton3;
        unspecialButton.setText("Desmarcar");
        unspecialButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (CharSpell c : selectedspells) {
                    // Same steps as the special button, but clears the special flag.
                    c.setSpecial(false);
                    myspells.set(myspells.indexOf(c), c);
                }
                listener.preparespells(selectedspells);
                adapter.setPreparedSpells(selectedspells);
                actionMode.finish();
                setUpSearch();

            }
        });

        cancelButton = binding.spellbookButton1;
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ending the action mode is enough; onDestroyActionMode undoes the selection.
                actionMode.finish();
            }
        });
    }

    /**
     * Fills both spinners from string arrays; the first entries are expected to be the labels that
     * onItemSelected maps to "no filter".
     */
    private void inicializarSpinners(View view) {
        Spinner circuloSpinner;

        // Spinners de filtro de círculo e de classe
        circuloSpinner = view.findViewById(R.id.circulo_spinner);
        Spinner spinnerclass = view.findViewById(R.id.class_spinner);
        circuloSpinner.setOnItemSelectedListener(this);
        spinnerclass.setOnItemSelectedListener(this);

        ArrayAdapter<String> circuloAdapter = new ArrayAdapter<>(requireContext(), R.layout.spinner_custom, getResources().getStringArray(R.array.circulos_array));
        ArrayAdapter<String> spinner_adapter_class = new ArrayAdapter<>(requireContext(), R.layout.spinner_custom, getResources().getStringArray(R.array.classes_filter_array));
        circuloAdapter.setDropDownViewResource(R.layout.spinner_custom);
        spinner_adapter_class.setDropDownViewResource(R.layout.spinner_custom);

        circuloSpinner.setAdapter(circuloAdapter);
        spinnerclass.setAdapter(spinner_adapter_class);
    }

    @Override
    public void searchByName(String name) {
        // Non-empty text is kept as given, and empty text resets the search; either way the list
        // is rebuilt.
        if(name.length()>0){
            searchText = name;
        }else{
            searchText = "";
        }
        setUpSearch();
    }

    private void setUpSearch() {
        List<CharSpell> filtered = new ArrayList<>();

        // Fast path: when every filter is at its default and seeprepared is off, the full list is
        // shown without testing each spell.
        if(searchText.equals("")
                && filterCircle.equals("") && filterClass.equals("") && filterSchool.size()==8 && filterTempo.equals("") && filterDuracao.equals("") && filterAlcance.equals("") && filterFonte.equals("")
                && filterConcen.length==2 && filterRitual.length==2 && filterComponentes.equals("") && !seeprepared){
            filtered = myspells;
        } else {
            //Regex para fazer o filter acontecer sem afetar os parâmetros vazios.
            String alcancefilter = filterAlcance;
            // Range is matched with String.matches, which must match the whole string; an empty
            // filter becomes ".+", which accepts any non-empty range.
            if (filterAlcance.equals("")) {
                alcancefilter = ".+";
            } else {
                if (filterAlcance.equals("m []")) {
                    // The special value "m []" is turned into a pattern for any text of the form
                    // "<something>m [<something>]".
                    alcancefilter = ".+m \\[.+]";
                } else {
                    if (filterAlcance.contains("Pessoal")) {
                        // A value containing "Pessoal" becomes a prefix pattern, so "Pessoal" also
                        // matches longer text that starts with it; any other value must match the
                        // whole range, and its characters are read as regex.
                        alcancefilter = alcancefilter + ".*"; }}}
            List<Boolean> concentrationfilter = new ArrayList<>();
            // The boolean arrays become lists so each spell's flag can be checked with contains.
            for (boolean b : filterConcen) concentrationfilter.add(b);
            List<Boolean> ritualfilter = new ArrayList<>();
            for (boolean b : filterRitual) ritualfilter.add(b);
            List<Boolean> materiaisfilter = new ArrayList<>();
            for (boolean b : filterCusto) materiaisfilter.add(b);

            String componentesfilter = ".+";
            if (!filterComponentes.equals("")) {
                if (filterComponentes.contains("M")) {
                    // With "M" in the filter, ".+" is appended so the components may go on after
                    // the filter text; without it the components must equal the filter exactly.
                    componentesfilter = filterComponentes + ".+";
                } else {
                    componentesfilter = filterComponentes; }}

            //Realiza o filter com data base no que foi recebido como filter
            for (CharSpell c : myspells) {
                // A spell must pass every test: name or original name containing the search text
                // ignoring case, class, level digit, school, time, duration, range regex, source,
                // concentration, ritual, components regex and paid-material flag.
                if ((StringUtils.containsIgnoreCase(c.getNome(), searchText) || StringUtils.containsIgnoreCase(c.getOriginal(), searchText))
                        && c.getClasses().contains(filterClass)
                        && String.valueOf(c.getNivel()).contains(filterCircle)
                        && filterSchool.contains(c.getEscola())
                        && c.getTempo().contains(filterTempo)
                        && c.getDuracao().contains(filterDuracao)
                        && c.getAlcance().matches(alcancefilter)
                        && c.getFonte().contains(filterFonte)
                        && concentrationfilter.contains(c.isConcentracao())
                        && ritualfilter.contains(c.isRitual())
                        && c.getComponentes().matches(componentesfilter)
                        && materiaisfilter.contains(c.isMateriaispagos())) {
                    if (seeprepared) {
                        // In prepared view a spell is kept if it is prepared, is a cantrip, or is
                        // special.
                        if (c.isPrepared() || c.getNivel() == 0 || c.isSpecial()) { filtered.add(c); }
                    } else { filtered.add(c); }}}}

        //Mostrando o texto de nenhuma magia encontrada.
        if (filtered.isEmpty()){
            noSpellText.setVisibility(View.VISIBLE);
            // Three empty-list messages: the character has no spells, nothing is prepared in
            // prepared view, or no spell matches the filters.
            if (myspells.isEmpty()){
                noSpellText.setText("Você não possui nenhuma magia. Adicione algumas ao lado.");
            } else{
                if (seeprepared){
                    noSpellText.setText("Não há nenhuma magia preparada. Prepare algumas!");
                } else noSpellText.setText(R.string.noSpellResultText); }
            binding.spellUpFab.hide();
        } else { noSpellText.setVisibility(View.GONE); }

        adapter.setSpells(filtered);
        // Stored so "select all" picks exactly the rows now shown.
        visiblespells = filtered;
    }

    private void clearsearch(SearchView v) {
        // Clears the text without submitting it and collapses the view to its icon.
        v.setQuery("", false);
        v.setIconified(true);
    }

    @Override
    public void onFilter(List<String> escolas, String tempo, String duracao, String alcance, String fonte, boolean[] concentracao, boolean[] ritual, String componentes, boolean[] matcusto) {
        // Every "%" is removed from the string filters so they work with contains and the regexes
        // in setUpSearch; the arrays and list are kept by reference.
        filterSchool = escolas;
        filterTempo = tempo.replaceAll("%","");
        filterDuracao = duracao.replaceAll("%","");
        filterAlcance = alcance.replaceAll("%","");
        filterFonte = fonte.replaceAll("%","");
        filterConcen = concentracao;
        filterRitual = ritual;
        filterComponentes = componentes.replaceAll("%","");
        filterCusto = matcusto;
        setUpSearch();
        changeFilterIcon();
    }

    @Override
    public void clearFilters() {
        // Circle and class are reset only through the spinners, whose selection change reaches
        // onItemSelected; the search text is left as it is.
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

    //Muda o tipo da borda / cor conforme a situação dos filtros
    private void changeFilterIcon(){
        // True when any dialog or spinner filter differs from its default; the search text,
        // seeprepared and the paid-material flags do not count.
        filtering = !filterCircle.equals("") || !filterClass.equals("") || filterSchool.size()!=8 ||!filterTempo.equals("") || !filterDuracao.equals("")
                || !filterAlcance.equals("") || !filterFonte.equals("") || filterConcen.length<2 || filterRitual.length<2 || !filterComponentes.equals("");
        // Four look combinations: dark or light theme, each with an active or inactive filter icon
        // and border.
        if (isNightModeEnabled()) {
            if (filtering){
                moreFiltersButton.setImageResource(R.drawable.ic_filter_button_dark_activated);
                moreFiltersButton.setBackgroundResource(R.drawable.main_border_bg_rounded_dark);
            } else{
                moreFiltersButton.setImageResource(R.drawable.ic_filter_button_dark);
                moreFiltersButton.setBackgroundResource(R.drawable.main_border_rounded_dark);}}
        else {
            if (filtering) {
                moreFiltersButton.setImageResource(R.drawable.ic_filter_button_activated);
                moreFiltersButton.setBackgroundResource(R.drawable.main_border_bg_rounded);
            } else {
                moreFiltersButton.setImageResource(R.drawable.ic_filter_button);
                moreFiltersButton.setBackgroundResource(R.drawable.main_border_rounded); }}}



    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        String spinnerstring;

        if (parent.getId() == R.id.circulo_spinner) {
            spinnerstring= (String) parent.getItemAtPosition(pos);
            // "Truque" maps to level "0", "Círculos" clears the filter, and any other label keeps
            // its first character, so a label starting with "3" filters on level "3".
            switch(spinnerstring){
                case "Truque": filterCircle = "0";
                    break;
                case "Círculos" : filterCircle = "";
                    break;
                default: filterCircle = spinnerstring.substring(0,1);}
        } else if (parent.getId() == R.id.class_spinner) {
            spinnerstring= (String) parent.getItemAtPosition(pos);
            // "Classes" clears the class filter; any other label is matched as text against the
            // spell's classes.
            if ("Classes".equals(spinnerstring)) filterClass = "";
            else filterClass = spinnerstring;
        }

        setUpSearch();
        changeFilterIcon();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) { }

    //Metodos referentes ao selectmode

    void setMySpellsListener(SpecialSpellActivity.specialSpellsListener clicklListener) { listener = clicklListener;}

    public void setMyspells() {
        myspells = CharacterGlobal.getInstance().getCharacter().getMyspells();
        // Before onActivityCreated noSpellText is null, so only the list is stored and the
        // filtering waits for the views.
        if (noSpellText != null)
            setUpSearch();
    }

    private void startSelectionMode(Collection selected) {
        // Only the first selection opens the action mode and shows the buttons; later calls only
        // update the selection and title.
        if (actionMode==null) {
            actionMode = ((SpecialSpellActivity) requireActivity()).startSupportActionMode(actionModeCallback);
            specialButton.setVisibility(View.VISIBLE);
            unspecialButton.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);}
        // A copy is taken, so later changes to the adapter's map do not change selectedspells.
        selectedspells = new ArrayList<>(selected);
        actionMode.setTitle(selectedspells.size()+"");
    }

    public void refreshMySpells() {
        // With an open action mode, finishing it resets the selection; otherwise the adapter is
        // only asked to redraw.
        if (actionMode!= null) actionMode.finish();
        else adapter.notifyDataSetChanged();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keys match the reads in onActivityCreated; the selection is stored as the string form
        // from ListCharSpellConverter.
        outState.putSerializable("selected", ListCharSpellConverter.fromListToString(selectedspells));
        outState.putString("searchtext", searchText);
        outState.putString("circulo", filterCircle);
        outState.putString("classe", filterClass);
        // The cast needs filterSchool to be an ArrayList at runtime.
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
        super.onSaveInstanceState(outState); } }

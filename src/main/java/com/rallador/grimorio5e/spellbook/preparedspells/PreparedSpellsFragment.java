/*
 * Shows the current character's prepared spells in a scrolling list and narrows it by a name
 * search, two spinners and a filter dialog, then lets the user select spells to unprepare or cast.
 * setPreparedspells loads the list from CharacterGlobal. setUpSearch applies every filter field
 * and passes the result to the adapter and to visiblespells. When the adapter reports a selection,
 * startSelectionMode opens an ActionMode. Its buttons act on selectedspells, report through the
 * static listener and then finish the mode, and onDestroyActionMode resets everything.
 * onCreateView must run before onActivityCreated and onResume, because both use the binding and
 * the adapter it creates.
 */
package com.rallador.grimorio5e.spellbook.preparedspells;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.Menu;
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
 * Implements OnItemSelectedListener so that both filter spinners deliver their choice to
 * onItemSelected, which tells them apart by view id.
 */
public class PreparedSpellsFragment extends BaseFragment implements AdapterView.OnItemSelectedListener  {

    /**
     * Time in elapsedRealtime milliseconds of the last accepted filter-button click, used to drop
     * further clicks that come within 1000 ms.
     */
    private long mLastClickTime = 0;
    private PreparedSpellsAdapter adapter;
    private Context appcontext;
    private SpellListFragmentBinding binding;
    private TextView noSpellText;
    /**
     * Filter strings where an empty value means no restriction; setUpSearch uses most of them as
     * substrings, and uses range and components to build regular expressions.
     */
    private String searchText = "", filterCircle = "", filterClass = "", filterTempo = "", filterDuracao = "", filterAlcance="", filterFonte="", filterComponentes = "";
    /**
     * Accepted spell schools; setUpSearch and changeFilterIcon treat a list of size 8 as no school
     * filter.
     */
    private List<String> filterSchool = CharacterGlobal.getInstance().getDefaultSchools();
    /**
     * Accepted values of each spell flag; setUpSearch keeps a spell only when its flag value
     * appears in the array, and treats length 2 as no filter.
     */
    private boolean[] filterConcen = CharacterGlobal.getInstance().getDefaultBooleans(), filterRitual = CharacterGlobal.getInstance().getDefaultBooleans(), filterCusto = CharacterGlobal.getInstance().getDefaultBooleans();
    private ImageView moreFiltersButton;
    /**
     * Recomputed by changeFilterIcon and written to the saved state; it does not include the name
     * search.
     */
    private boolean filtering = false;
    private TextView unprepareButton, cancelButton, castButton;
    /**
     * Static, so every instance of this fragment shares the last listener set through
     * setPreparedSpellsListener; it receives unprepare, cast, history, special-spell and
     * clear-search requests.
     */
    private static SpellbookActivity.preparedSpellsListener listener;
    /**
     * Null while no selection is active; startSelectionMode checks for null before starting a
     * mode, and onDestroyActionMode sets it back to null.
     */
    private ActionMode actionMode = null;
    /**
     * preparedspells is the source list taken from the character; selectedspells is replaced by a
     * new list on each selection change and reset when the action mode ends.
     */
    private List<CharSpell> preparedspells = new ArrayList<>(), selectedspells = new ArrayList<>();
    /**
     * Last list handed to the adapter, kept so that select-all picks only the spells that
     * currently pass the filters.
     */
    private List<CharSpell> visiblespells = new ArrayList<>();

    public static PreparedSpellsFragment newInstance() {
        return new PreparedSpellsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Collapses the speed dial without animation each time the fragment resumes, so it never
        // shows up already expanded.
        binding.auxFab.close(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // Inflated with no parent and not attached; the fragment framework attaches the returned
        // root itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.spell_list_fragment, null, false);
        View root = binding.getRoot();

        // The adapter is created here and given its listeners in onActivityCreated. With stable
        // ids enabled, RecyclerView relies on the adapter returning a fixed id for each item.
        adapter = new PreparedSpellsAdapter(root.getContext());
        adapter.setHasStableIds(true);
        binding.fragmentSpelllist.setLayoutManager(new LinearLayoutManager(root.getContext()));
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Application context used as the Intent source when a spell is opened.
        appcontext = requireActivity().getApplicationContext();

        noSpellText = binding.noSpellText;

        // Tapping a spell opens SpellActivity and passes the Spell object as the "spell" extra.
        adapter.setOnSpellClickListener(new SpellClickListener() {
            @Override
            public void onItemClick(Spell spell) {
                Intent intent = new Intent(appcontext, SpellActivity.class);
                intent.putExtra("spell", spell);
                startActivity(intent);
            }
        });

        // The adapter reports the whole selection map on each change, and its values go to
        // startSelectionMode. Deactivation finishes the current action mode, so a mode must
        // already be running when it is called.
        adapter.setSelectModeListener(new SelectModeListener() {
            @Override
            public void onSelection(Map<Integer, CharSpell> selectedSpells) {
                startSelectionMode(selectedSpells.values());
            }

            @Override
            public void onDeactivateSelections() {
                actionMode.finish();
            }
        });

        binding.fragmentSpelllist.setAdapter(adapter);

        // Must run before the selection is restored further down, because startSelectionMode shows
        // these buttons and reads their fields.
        inflateButtons();

        inicializarSpinners(requireView());

        // Must be assigned before changeFilterIcon is first called, because that method changes
        // this view's image and background.
        moreFiltersButton = requireView().findViewById(R.id.filterButton);

        moreFiltersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Debounce: a second click within 1000 ms of the last accepted one is ignored, so
                // the dialog is not opened twice.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // Passes the current filter values so the dialog opens already filled in; onFilter
                // takes the same values in the same order.
                FilterDialog.newInstance(filterSchool, filterTempo, filterDuracao, filterAlcance, filterFonte, filterConcen, filterRitual, filterComponentes, filterCusto).show(requireFragmentManager(), "filterdialog");

            }
        });

        changeFilterIcon();

        binding.auxFab.setMainFabClosedDrawable(requireActivity().getDrawable(R.drawable.char_icon_spellbook_opcoes));
        binding.auxFab.setMainFabOpenedDrawable(requireActivity().getDrawable(R.drawable.fab_icon_close));
        initializeSpeedDial();

        // Restores all filter fields saved in onSaveInstanceState under the same keys, then
        // redraws the filter icon to match them.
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

        // Scrolls smoothly back to the first row and hides the button straight away.
        binding.spellUpFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.fragmentSpelllist.smoothScrollToPosition(0);
                binding.spellUpFab.hide();
            }
        });

        binding.fragmentSpelllist.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Index of the first fully visible row; while it is 0, 1 or 2 the list is near the
                // top, so the button is hidden.
                int position = ((LinearLayoutManager)recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();

                if (position < 3) {
                    binding.spellUpFab.hide();
                }

                // Scrolling down (dy > 0) hides the button and scrolling up (dy < 0) shows it, and
                // each call is made only if the visibility needs to change.
                if (dy > 0 && binding.spellUpFab.getVisibility() == View.VISIBLE) {
                    binding.spellUpFab.hide();
                } else if (dy < 0 && binding.spellUpFab.getVisibility() != View.VISIBLE) {
                    binding.spellUpFab.show();
                }
            }
        });

        // Builds the first visible list from preparedspells using the filters restored above.
        setUpSearch();

        ((SpellbookActivity) requireActivity()).getSupportActionBar().setElevation(0);

        // The selection was saved as a string through ListCharSpellConverter. If it is not empty,
        // selection mode is restarted and the adapter marks the copy held in selectedspells.
        if (savedInstanceState != null) {
            String selectedstring = (String) savedInstanceState.getSerializable("selected");
            List<CharSpell> selectedList = ListCharSpellConverter.fromStringToList(selectedstring);
            if (selectedList.size() > 0) {
                startSelectionMode(selectedList);
                adapter.setSelectedSpells(selectedspells);
            }
        }

        List<CharSpell> preparedspells = new ArrayList<>();

        for (CharSpell spell : this.preparedspells) {
            if (spell.isPrepared()) {
                preparedspells.add(spell);
            }
        }

    }

    /**
     * Wires the three bottom buttons that are shown only while a selection is active.
     */
    private void inflateButtons() {
        unprepareButton = binding.spellbookButton3;
        unprepareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Level-0 spells keep their prepared flag and all others are unprepared. Each
                // spell is written back at its index in preparedspells, which requires it to be in
                // that list, since indexOf returns -1 otherwise and set would throw.
                for (CharSpell spell : selectedspells) {
                    if (spell.getNivel() != 0){
                        spell.setPrepared(false);
                    }
                    preparedspells.set(preparedspells.indexOf(spell), spell);
                }
                // The whole selection is reported, including level-0 spells whose flag did not
                // change. Finishing the mode then clears the selection and hides the buttons.
                listener.preparespells(selectedspells);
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

        castButton = binding.spellbookButton4;
        // The label is set in code here rather than taken from the layout.
        castButton.setText("Conjurar");
        castButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CharSpell spell = null;

                // Only a selection of exactly one spell is cast; with two or more selected nothing
                // is sent to the listener, but the mode still ends.
                if (selectedspells.size() == 1) {
                    spell = selectedspells.get(0);
                }

                if (spell != null) {
                    listener.castspell(spell);
                }

                actionMode.finish();
            }
        });
    }

    /**
     * Both spinners report to this fragment and use the same layout for their item and their
     * dropdown. Their entries come from string arrays, which onItemSelected maps to filter values.
     */
    private void inicializarSpinners(View root) {

        Spinner circuloFilter = root.findViewById(R.id.circulo_spinner);
        Spinner classFilter = root.findViewById(R.id.class_spinner);

        circuloFilter.setOnItemSelectedListener(this);

        classFilter.setOnItemSelectedListener(this);

        ArrayAdapter<CharSequence> adapterCirculo = new ArrayAdapter<>(requireContext(), R.layout.spinner_custom, getResources().getStringArray(R.array.circulos_array));
        ArrayAdapter<CharSequence> adapterClasse = new ArrayAdapter<>(requireContext(), R.layout.spinner_custom, getResources().getStringArray(R.array.classes_filter_array));

        adapterCirculo.setDropDownViewResource(R.layout.spinner_custom);
        adapterClasse.setDropDownViewResource(R.layout.spinner_custom);

        circuloFilter.setAdapter(adapterCirculo);
        classFilter.setAdapter(adapterClasse);

    }

    /**
     * Adds three speed-dial actions at positions 0, 1 and 2, each colored with the night or day
     * accent color.
     */
    private void initializeSpeedDial() {
        binding.auxFab.addActionItem(
                new SpeedDialActionItem.Builder(R.id.fab_spellhistory, R.drawable.char_icon_spellslot_popupmenu)
                        .setFabBackgroundColor(isNightModeEnabled() ? getResources().getColor(R.color.colorAccentNight) : getResources().getColor(R.color.colorAccent))
                        .setLabel(R.string.fab_myspells_action3)
                        .create(),
                0
        );

        binding.auxFab.addActionItem(
                new SpeedDialActionItem.Builder(R.id.fab_specialspells, R.drawable.char_icon_specialspells_popupmenu)
                        .setFabBackgroundColor(isNightModeEnabled() ? getResources().getColor(R.color.colorAccentNight) : getResources().getColor(R.color.colorAccent))
                        .setLabel(R.string.fab_myspells_action4)
                        .create(),
                1
        );

        binding.auxFab.addActionItem(
                new SpeedDialActionItem.Builder(R.id.fab_clearfilters, R.drawable.ic_filterclear_fab)
                        .setFabBackgroundColor(isNightModeEnabled() ? getResources().getColor(R.color.colorAccentNight) : getResources().getColor(R.color.colorAccent))
                        .setLabel(R.string.fab_clearfiltersaction)
                        .create(),
                2
        );

        // History and special spells are handed to the listener. Clearing filters resets them here
        // and then closes the dial with animation.
        binding.auxFab.setOnActionSelectedListener(new SpeedDialView.OnActionSelectedListener() {
            @Override
            public boolean onActionSelected(SpeedDialActionItem actionItem) {
                switch (actionItem.getId()) {
                    case R.id.fab_spellhistory:
                        listener.showhistory();
                        break;
                    case R.id.fab_clearfilters:
                        clearFilters();
                        binding.auxFab.close(true);
                        break;
                    case R.id.fab_specialspells:
                        listener.specialspells();
                }
                return true;
            }
        });
    }

    /**
     * Reloads the list from the character singleton. noSpellText is non-null only after
     * onActivityCreated, so before that the list is only stored, and it is shown when
     * onActivityCreated calls setUpSearch.
     */
    public void setPreparedspells() {
        preparedspells = CharacterGlobal.getInstance().getCharacter().getPreparedSpells();
        if (noSpellText != null) {
            setUpSearch();
        }
    }

    /**
     * With a selection active, finishing the mode runs onDestroyActionMode, which clears the
     * search. Without one, the list is filtered again directly.
     */
    public void refreshMySpells (){
        if (actionMode != null) {
            actionMode.finish();
        } else {
            setUpSearch();
        }
    }

    /**
     * text must not be null, since its length is read. Both branches store the text, an empty one
     * as "", and then filter again.
     */
    public void searchByName (String text) {
        if (text.length() > 0) {
            searchText = text;
        } else {
            searchText = "";
        }
        setUpSearch();
    }

    /**
     * Rebuilds the visible list from preparedspells using every filter field, then updates the
     * empty-state text and the adapter.
     */
    private void setUpSearch() {

        List<CharSpell> filteredList = new ArrayList<>();

        // A school list of size 8 and flag arrays of length 2 count as defaults; if every field is
        // at its default, the full prepared list is used without any checks.
        if (!searchText.equals("") || !filterCircle.equals("") || !filterClass.equals("") || filterSchool.size() != 8 || !filterTempo.equals("") || !filterDuracao.equals("") || !filterAlcance.equals("") || !filterFonte.equals("") || filterConcen.length != 2 || filterRitual.length != 2 || !filterComponentes.equals("")) {

            // Range regex: empty becomes ".+", meaning any non-empty range. "m []" becomes text,
            // then "m [", text and "]". A value containing "Pessoal" matches as a prefix with
            // anything after it. Any other value must match the whole range text, and its
            // characters are read as regex syntax.
            String alcance = filterAlcance.equals("") ? ".+" : filterAlcance.equals("m []") ? ".+m \\[.+]" : filterAlcance.contains("Pessoal") ? filterAlcance+".*" : filterAlcance;
            // The flag arrays are boxed into lists so that contains can test each spell's flag
            // value.
            List<Boolean> concentracao = new ArrayList<>();
            for (boolean b : filterConcen) {
                concentracao.add(b);
            }
            List<Boolean> ritual = new ArrayList<>();
            for (boolean b : filterRitual) {
                ritual.add(b);
            }
            List<Boolean> materiaiscusto = new ArrayList<>();
            for (boolean b : filterCusto){
                materiaiscusto.add(b);
            }
            // Components regex: empty matches any non-empty text, and a value containing "M" may
            // be followed by more text. Any other value must match exactly, so "V, S" matches only
            // a spell whose components are exactly "V, S".
            String componentes = filterComponentes.equals("") ? ".+" : filterComponentes.contains("M") ? filterComponentes+".+" : filterComponentes;

            for (CharSpell spell : preparedspells) {
                // Circle, tempo and duration are substring checks, so an empty filter passes every
                // spell. Circle "0" matches level 0, and "3" matches any level whose digits
                // contain 3. Range and components are full regex matches. Concentration,
                // ritual and material cost pass when the spell's flag is among the accepted
                // values.
                if ((StringUtils.containsIgnoreCase(spell.getNome(), searchText) || StringUtils.containsIgnoreCase(spell.getOriginal(), searchText)) && spell.getClasses().contains(filterClass) && String.valueOf(spell.getNivel()).contains(filterCircle) && filterSchool.contains(spell.getEscola()) && spell.getTempo().contains(filterTempo) && spell.getDuracao().contains(filterDuracao) && spell.getAlcance().matches(alcance) && spell.getFonte().contains(filterFonte) && concentracao.contains(spell.isConcentracao()) && ritual.contains(spell.isRitual()) && spell.getComponentes().matches(componentes)  && materiaiscusto.contains(spell.isMateriaispagos())) {
                    // Even when every filter matches, only spells that are prepared or special are
                    // kept.
                    if (spell.isPrepared() || spell.isSpecial()) {
                        filteredList.add(spell);
                    }
                }
            }
        } else {
            // The unfiltered branch uses preparedspells itself, not a copy, so the adapter,
            // visiblespells and a later select-all all refer to that same list.
            filteredList = preparedspells;
        }

        // An empty result shows one of two texts: a prompt to prepare spells when none are
        // prepared, or the no-results text when the filters exclude everything. The scroll-up
        // button is hidden in both cases.
        if (filteredList.isEmpty()) {
            if (noSpellText != null) {
                noSpellText.setVisibility(View.VISIBLE);
                if (preparedspells.isEmpty()) {
                    noSpellText.setText("Não há nenhuma magia preparada. Prepare algumas!");
                } else {
                    noSpellText.setText(R.string.noSpellResultText);
                }
            }
            binding.spellUpFab.hide();
        } else {
            if (noSpellText != null){
                noSpellText.setVisibility(View.GONE);
            }
        }

        // visiblespells is updated together with the adapter so that select-all matches what is on
        // screen.
        adapter.setSpells(filteredList);
        visiblespells = filteredList;
    }

    /**
     * Runs the selection action mode, which adds a search field and select-all to the bar.
     */
    private ActionMode.Callback actionModeCallback = new ActionMode.Callback() {

        // Search field created in onCreateActionMode and emptied and collapsed when the mode is
        // destroyed.
        SearchView actionsearch;

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {

            mode.getMenuInflater().inflate(R.menu.spellbook_actionmenu, menu);

            MenuItem searchitem = menu.findItem(R.id.busca);

            actionsearch = (SearchView) searchitem.getActionView();
            // Lets the search field stretch across the whole action bar.
            actionsearch.setMaxWidth(Integer.MAX_VALUE);

            // In day mode only, the hint text color is changed to the dark primary color.
            if (!isNightModeEnabled()) {
                SearchView.SearchAutoComplete searchAutoComplete = actionsearch.findViewById(R.id.search_src_text);
                searchAutoComplete.setHintTextColor(ContextCompat.getColor(requireActivity(), R.color.colorPrimaryDark));
            }

            // Filters by name on every keystroke as well as on submit.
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

            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false reports that the menu needed no update.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

            switch (item.getItemId()) {

                // The selection becomes the visible list itself, and the title shows its size. The
                // cast button is hidden because casting works only with a single spell.
                case R.id.selectall:
                    selectedspells = visiblespells;
                    adapter.setSelectedSpells(visiblespells);
                    actionMode.setTitle(""+visiblespells.size());
                    castButton.setVisibility(View.GONE);
                    break;

            }

            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Resets the mode and the selection, clears both the local search field and the
            // listener's search, and hides all three buttons.
            actionMode = null;
            selectedspells = new ArrayList<>();
            adapter.setSelectedSpells(null);
            clearsearch(actionsearch);
            listener.clearsearch();
            castButton.setVisibility(View.GONE);
            unprepareButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
        }
    };

    /**
     * Empties the query without submitting it, then collapses the field to its icon.
     */
    private void clearsearch (SearchView s) {
        s.setQuery("", false);
        s.setIconified(true);
    }

    /**
     * Stores the dialog's values with every "%" removed from the string fields; the arrays and the
     * list are kept as given. It then filters again and updates the icon.
     */
    public void onFilter(List<String> escolas, String tempo, String duracao, String alcance, String fonte, boolean[] concen, boolean[] ritual, String componentes, boolean[] matcusto) {
        filterSchool = escolas;
        filterTempo = tempo.replaceAll("%", "");
        filterDuracao = duracao.replaceAll("%", "");
        filterAlcance = alcance.replaceAll("%", "");
        filterFonte = fonte.replaceAll("%", "");
        filterConcen = concen;
        filterRitual = ritual;
        filterComponentes = componentes.replaceAll("%", "");
        filterCusto = matcusto;

        setUpSearch();
        changeFilterIcon();
    }

    /**
     * Resets both spinners to their first entry and every dialog filter to its default. The name
     * search is left as it is.
     */
    public void clearFilters() {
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

    /**
     * The icon counts as active when any filter other than the name search differs from its
     * default. The four images cover every pair of night or day mode with active or inactive
     * state.
     */
    private void changeFilterIcon() {
        filtering = !filterCircle.equals("") || !filterClass.equals("") || filterSchool.size() != 8 || !filterTempo.equals("") || !filterDuracao.equals("") || !filterAlcance.equals("") || !filterFonte.equals("") || filterConcen.length < 2 || filterRitual.length < 2 || !filterComponentes.equals("");
        if (isNightModeEnabled()) {
            if (filtering) {
                moreFiltersButton.setImageResource(R.drawable.ic_filter_button_dark_activated);
                moreFiltersButton.setBackgroundResource(R.drawable.main_border_bg_rounded_dark);

            } else {
                moreFiltersButton.setImageResource(R.drawable.ic_filter_button_dark);
                moreFiltersButton.setBackgroundResource(R.drawable.main_border_rounded_dark);
            }
        } else {
            if (filtering) {
                moreFiltersButton.setImageResource(R.drawable.ic_filter_button_activated);
                moreFiltersButton.setBackgroundResource(R.drawable.main_border_bg_rounded);

            } else {
                moreFiltersButton.setImageResource(R.drawable.ic_filter_button);
                moreFiltersButton.setBackgroundResource(R.drawable.main_border_rounded);
            }
        }
    }

    /**
     * Writes the static field, so the listener applies to every instance of this fragment.
     */
    public void setPreparedSpellsListener(SpellbookActivity.preparedSpellsListener listener) {
        PreparedSpellsFragment.listener = listener;
    }

    /**
     * Called by the adapter when a spell row is tapped outside selection mode.
     */
    public interface SpellClickListener {
        void onItemClick(Spell spell);
    }

    /**
     * Called by the adapter with the current selection, keyed by Integer, and when the selection
     * should be cleared.
     */
    public interface SelectModeListener {
        void onSelection(Map<Integer, CharSpell> selectedSpells);
        void onDeactivateSelections();
    }

    /**
     * Circle spinner: "Círculos" clears the filter and "Truque" becomes "0". Any other entry keeps
     * only its first character, so an entry starting with "5" filters on "5". Class spinner:
     * "Classes" clears the filter, and any other entry is used as it is.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // An item was selected. You can retrieve the selected item using
        // parent.getItemAtPosition(pos)
        switch (parent.getId()) {
            case R.id.circulo_spinner:
                String circulo = (String) parent.getItemAtPosition(pos);
                switch (circulo) {
                    case "Círculos":
                        filterCircle = "";
                        break;
                    case "Truque":
                        filterCircle = "0";
                        break;
                    default:
                        filterCircle = circulo.substring(0, 1);
                }
                break;
            case R.id.class_spinner:
                String classe = (String) parent.getItemAtPosition(pos);
                filterClass = ("Classes".equals(classe)) ? "" : classe;
                break;
        }

        setUpSearch();
        changeFilterIcon();
    }

    /**
     * Starts the action mode and shows the unprepare and cancel buttons only if no mode is
     * running. On every call it copies the selection and shows its size as the title. The cast
     * button appears only when exactly one spell of a level other than 0 is selected; a single
     * level-0 spell leaves it as it was.
     */
    private void startSelectionMode(Collection selected) {
        if (actionMode == null) {
            actionMode = ((SpellbookActivity) requireActivity()).startSupportActionMode(actionModeCallback);
            unprepareButton.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
        }
        selectedspells = new ArrayList<>(selected);
        actionMode.setTitle(""+selectedspells.size());
        if (selectedspells.size() == 1) {
            if (selectedspells.get(0).getNivel() != 0) {
                castButton.setVisibility(View.VISIBLE);
            }
        } else {
            castButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * The selection is stored as a converter string, and each filter field is stored under the key
     * that onActivityCreated reads. filterSchool must be an ArrayList at runtime for the cast to
     * succeed.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("selected", ListCharSpellConverter.fromListToString(selectedspells));
        outState.putString("searchtext", searchText);
        outState.putString("circulo", filterCircle);
        outState.putString("classe", filterClass);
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

    @Override
    public void onPause() {
        super.onPause();
    }

}

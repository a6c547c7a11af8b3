/*
 * Shows the searchable list of every spell, lets the user filter it and pick spells to hand to the
 * host activity's listener. The current search text, the two spinner filters and the filter-dialog
 * filters are combined in setUpSearch into one query on SpellViewModel, whose observed results are
 * wrapped as CharSpell rows and given to AllSpellsAdapter. Every path that changes a filter
 * (typing, spinners, onFilter, clearFilters) reruns setUpSearch and then changeFilterIcon.
 * Selecting rows in the adapter starts a support ActionMode whose callback owns the select-all and
 * search actions, and ending it clears the selection. onSaveInstanceState stores all filters and
 * the selection, and onActivityCreated restores them before the first query runs.
 */
package com.rallador.grimorio5e.spellbook.allspells;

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

import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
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
import com.rallador.grimorio5e.spells.SpellViewModel;
import com.rallador.grimorio5e.spells.spellscreen.SpellActivity;
import com.leinardi.android.speeddial.SpeedDialActionItem;
import com.leinardi.android.speeddial.SpeedDialView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Also the spinner listener for both the circle and class spinners, so onItemSelected tells them
 * apart by view id.
 */
public class AllSpellsFragment extends BaseFragment implements AdapterView.OnItemSelectedListener {

    /**
     * Elapsed-realtime timestamp of the last accepted filter-button click, used to ignore repeat
     * clicks within one second.
     */
    private long mLastClickTime = 0;
    private SpellViewModel mSpellViewModel;
    private LiveData<List<Spell>> searchResults; //the current query, whose observer setUpSearch replaces
    /**
     * Static, so the value set through setAllSpellsListener is shared by every instance of this
     * fragment; the add, history, special-spells and clear-search actions all go through it.
     */
    private static SpellbookActivity.allSpellsListener listener;
    private AllSpellsAdapter adapter;
    /**
     * Application context taken in onActivityCreated and used to build the Intent that opens a
     * spell's screen.
     */
    private Context appcontext;
    /**
     * The add and cancel buttons are bound in inflateButtons and are only visible while an
     * ActionMode is active.
     */
    private TextView addButton;
    private ImageView moreFiltersButton;
    private TextView cancelButton;
    private SpellListFragmentBinding binding;


    // Query variables
    private String searchText = "%%";
    /**
     * String filters hold "%%" when unset; searchByName and the class spinner wrap real values in
     * "%" on both sides, and changeFilterIcon compares against "%%" to decide whether any filter
     * is active.
     */
    private String filterCircle = "%%";
    private String filterClass = "%%";
    private String filterTempo = "%%";
    private String filterDuracao = "%%";
    private String filterAlcance = "%%";
    private String filterFonte = "%%";
    private String filterComponentes = "%%";
    /**
     * School and boolean filters start from CharacterGlobal defaults; changeFilterIcon treats a
     * school list whose size is not 8, or a boolean array shorter than 2, as an active filter.
     */
    private List<String> filterSchool = CharacterGlobal.getInstance().getDefaultSchools();
    private boolean[] filterConcen = CharacterGlobal.getInstance().getDefaultBooleans();
    private boolean[] filterRitual =  CharacterGlobal.getInstance().getDefaultBooleans();
    private boolean[] filterCusto = CharacterGlobal.getInstance().getDefaultBooleans();


    /**
     * Result of the last changeFilterIcon check; it is written to the saved state but the restore
     * path recomputes it instead of reading it back.
     */
    private boolean filtering = false;
    /**
     * Null whenever selection mode is off; startSelectionMode relies on this to start the mode
     * only once.
     */
    private ActionMode actionMode = null;
    /**
     * Spells currently chosen in selection mode; replaced, not mutated, by startSelectionMode,
     * select-all and onDestroyActionMode.
     */
    private List<CharSpell> selectedspells = new ArrayList<>();
    /**
     * The rows from the latest query result, kept so select-all can pick exactly what is on
     * screen.
     */
    private List<CharSpell> visiblespells = new ArrayList<>();

    public static AllSpellsFragment newInstance() {
        return new AllSpellsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent and without attaching; the fragment machinery adds the returned
        // root view itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.spell_list_fragment, null, false);
        View view = binding.getRoot();
        binding.setDarkmode(isNightModeEnabled());

        adapter = new AllSpellsAdapter(view.getContext());
        // Stable ids let the RecyclerView keep row identity across the setSpells calls made on
        // every query result.
        adapter.setHasStableIds(true);
        // Scoped to this fragment, so the ViewModel survives configuration changes together with
        // it.
        mSpellViewModel = ViewModelProviders.of(this).get(SpellViewModel.class);

        binding.fragmentSpelllist.setLayoutManager(new LinearLayoutManager(view.getContext()));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Closes the speed dial without animation so it is never shown open when the fragment
        // comes back.
        binding.auxFab.close(false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        appcontext = requireActivity().getApplicationContext();
        // Tapping a spell opens SpellActivity with the Spell passed as the "spell" extra.
        adapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(Spell spell) {
                Intent intent = new Intent(appcontext, SpellActivity.class);
                intent.putExtra("spell", spell);
                startActivity(intent);
            }
        });
        adapter.setSelectModeListener(new SelectModeListener() {
            @Override
            public void onSelection(Map<Integer, CharSpell> selectedSpells) {
                // The adapter hands over its whole selection map; only its values are used and
                // they become the new selectedspells.
                startSelectionMode(selectedSpells.values());
            }
            @Override
            public void onDeactivateSelections() {
                actionMode.finish();
            }
        });

        binding.fragmentSpelllist.setAdapter(adapter);

        // Must run before any restore below, because startSelectionMode changes the visibility of
        // the buttons bound here.
        inflateButtons();


        // Spinner setup
        inicializarSpinners(requireView());

        // Assigned before the first changeFilterIcon call, which sets this view's image and
        // background.
        moreFiltersButton = requireView().findViewById(R.id.filterButton);
        moreFiltersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Debounce: with the last accepted click at 5000 ms, a click at 5600 ms gives 600
                // < 1000 and is ignored, while one at 6100 ms opens the dialog.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                // The dialog receives the current filter values so it opens prefilled; its choices
                // come back through onFilter.
                FilterDialog.newInstance(filterSchool, filterTempo, filterDuracao, filterAlcance, filterFonte, filterConcen, filterRitual, filterComponentes, filterCusto)
                        .show(requireFragmentManager(), "filterdialog");
            }
        });

        changeFilterIcon();

        // Speed dial
        binding.auxFab.setMainFabClosedDrawable(requireActivity().getDrawable(R.drawable.char_icon_spellbook_opcoes));
        binding.auxFab.setMainFabOpenedDrawable(requireActivity().getDrawable(R.drawable.fab_icon_close));
        initializeSpeedDial();

        // Recoger o estado pós orientation changer caso haja
        if (savedInstanceState != null) {
            // Restores every filter saved in onSaveInstanceState under the same keys, before
            // setUpSearch runs, so the first query already uses them.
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
            // Refreshes the icon, since the restored filters may differ from the defaults used by
            // the earlier call.
            changeFilterIcon();
        }

        // UpFab action
        binding.spellUpFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolls back to the first row and hides the button right away instead of waiting
                // for the scroll listener.
                binding.fragmentSpelllist.smoothScrollToPosition(0);
                binding.spellUpFab.hide();
            }
        });

        binding.fragmentSpelllist.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Near the top (first fully visible row index 0, 1 or 2) the up button is hidden
                // whatever the scroll direction.
                if(((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition() < 3) {
                    binding.spellUpFab.hide();
                }
                // A positive dy (moving further down the list) hides the button and a negative dy
                // (moving back up) shows it, each only if it is not already in that state.
                if(dy > 0 && binding.spellUpFab.getVisibility() == View.VISIBLE) {
                    binding.spellUpFab.hide();
                } else if (dy < 0 && binding.spellUpFab.getVisibility() != View.VISIBLE){
                    binding.spellUpFab.show();
                }
            }
        });

        // First query; it runs after the saved filters are restored above.
        setUpSearch();

        ((SpellbookActivity) requireActivity()).getSupportActionBar().setElevation(0);

        // The selection is restored after setUpSearch so the adapter is already attached when
        // selection mode and highlighted rows come back.
        if (savedInstanceState != null){
            // The selection is saved as one string and turned back into a CharSpell list here; an
            // empty list leaves selection mode off.
            List<CharSpell> list = ListCharSpellConverter.fromStringToList((String) savedInstanceState.getSerializable("selected"));
            if(list.size() > 0) {
                startSelectionMode(list);
                adapter.setSelectedSpells(selectedspells);
            }
        }

    }

    private void inflateButtons() {
        cancelButton = binding.spellbookButton1;
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling ends the ActionMode, and onDestroyActionMode clears the selection and
                // hides both buttons.
                actionMode.finish();
            }
        });
        addButton = binding.spellbookButton3;
        addButton.setText("Adicionar ao Grimório");
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the selection to the host listener first, then ends selection mode, which
                // replaces selectedspells with a new empty list.
                listener.addspells(selectedspells);
                actionMode.finish();
            }
        });
    }

    // Função de inflar Spinners
    private void inicializarSpinners(View v) {
        Spinner circuloSpinner = v.findViewById(R.id.circulo_spinner);
        Spinner classesSpinner = v.findViewById(R.id.class_spinner);
        // Both spinners report to this fragment; Android calls onItemSelected for the first
        // selection set on each spinner as well, so each one also updates the query at startup.
        circuloSpinner.setOnItemSelectedListener(this);
        classesSpinner.setOnItemSelectedListener(this);
        final ArrayAdapter<String> circulosAdapter = new ArrayAdapter<String>(requireContext(), R.layout.spinner_custom, getResources().getStringArray(R.array.circulos_array));
        final ArrayAdapter<String> classesAdapter = new ArrayAdapter<String>(requireContext(), R.layout.spinner_custom, getResources().getStringArray(R.array.classes_filter_array));
        circulosAdapter.setDropDownViewResource(R.layout.spinner_custom);
        classesAdapter.setDropDownViewResource(R.layout.spinner_custom);
        circuloSpinner.setAdapter(circulosAdapter);
        classesSpinner.setAdapter(classesAdapter);
        // With exactly one character class, the class spinner is preset to that class's entry,
        // which narrows the list through onItemSelected.
        if (CharacterGlobal.getInstance().getCharacter().getCharclasses().size() == 1){
            classesSpinner.setSelection(classesAdapter.getPosition(CharacterGlobal.getInstance().getCharacter().getCharclasses().get(0).getClasse()));
        }
    }

    // Inflar o SpeedDial
    private void initializeSpeedDial() {
        // Three speed-dial actions are added at positions 0, 1 and 2, all tinted with the accent
        // color of the current day/night mode.
        binding.auxFab.addActionItem(
                new SpeedDialActionItem.Builder(R.id.fab_spellhistory, R.drawable.char_icon_spellslot_popupmenu)
                        .setFabBackgroundColor(isNightModeEnabled() ? getResources().getColor(R.color.colorAccentNight) : getResources().getColor(R.color.colorAccent))
                        .setLabel(R.string.fab_myspells_action3)
                        .create(), 0);
        binding.auxFab.addActionItem(
                new SpeedDialActionItem.Builder(R.id.fab_specialspells, R.drawable.char_icon_specialspells_popupmenu)
                        .setFabBackgroundColor(isNightModeEnabled() ? getResources().getColor(R.color.colorAccentNight) : getResources().getColor(R.color.colorAccent))
                        .setLabel(R.string.fab_myspells_action4)
                        .create(), 1);
        binding.auxFab.addActionItem(
                new SpeedDialActionItem.Builder(R.id.fab_clearfilters, R.drawable.ic_filterclear_fab)
                        .setFabBackgroundColor(isNightModeEnabled() ? getResources().getColor(R.color.colorAccentNight) : getResources().getColor(R.color.colorAccent))
                        .setLabel(R.string.fab_clearfiltersaction)
                        .create(), 2);
        binding.auxFab.setOnActionSelectedListener(new SpeedDialView.OnActionSelectedListener() {
            @Override
            public boolean onActionSelected(SpeedDialActionItem actionItem) {
                // History and special spells are handled by the host listener; only clear-filters
                // is handled here and closes the dial with animation.
                switch (actionItem.getId()){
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
                }
                // Returning true marks every action as handled.
                return true;
            }
        });
    }

    @Override
    public void searchByName(String text) {
        // Non-empty text becomes "%text%", for example "fogo" gives "%fogo%"; empty text goes back
        // to "%%", the unfiltered value.
        if(text.length() > 0) {
            searchText = "%" + text + "%";
        } else {
            searchText = "%%";
        }
        setUpSearch();
    }

    /**
     * Replaces the current query with one built from all filters; observers on the old LiveData
     * are removed first so results of an earlier query can no longer overwrite the list.
     */
    private void setUpSearch() {
        if (searchResults != null) {
            searchResults.removeObservers(getViewLifecycleOwner());
        }
        // Every filter field is read here, so callers must update the fields before calling this.
        searchResults = mSpellViewModel
                .getmSearchResults(searchText, filterClass, filterCircle, filterSchool, filterTempo, filterDuracao, filterAlcance, filterFonte, filterConcen, filterRitual, filterComponentes, filterCusto);
        // Tied to the view lifecycle, so updates stop when the fragment's view is destroyed.
        searchResults.observe(getViewLifecycleOwner(), new Observer<List<Spell>>() {
                    @Override
                    public void onChanged(final List<Spell> results) {
                        // Each Spell is wrapped in a new CharSpell with both flags false before
                        // being handed to the adapter.
                        List<CharSpell> list = new ArrayList<>();
                        for (Spell spell : results) {
                            CharSpell charspell = new CharSpell(spell, false, false);
                            list.add(charspell);}
                        adapter.setSpells(list);
                        // Kept as the list select-all uses; a later result replaces it with a new
                        // list rather than changing this one.
                        visiblespells = list;
                        // An empty result shows the no-spells text and hides the up button, since
                        // there is nothing to scroll.
                        if (list.isEmpty()) {
                            binding.noSpellText.setVisibility(View.VISIBLE);
                            binding.spellUpFab.hide();
                        } else {
                            binding.noSpellText.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Empties the ActionMode search field without submitting it and collapses it back to its icon.
     */
    private void clearsearch(SearchView s) {
        s.setQuery("", false);
        s.setIconified(true);
    }

    @Override
    public void onFilter(List<String> escolas, String tempo, String duracao, String alcance, String fonte, boolean[] concentracao, boolean[] ritual, String componentes, boolean[] matcusto) {
        // Called with the FilterDialog's choices; the spinner-based circle and class filters are
        // not touched here.
        filterSchool = escolas;
        filterTempo = tempo;
        filterDuracao = duracao;
        filterAlcance = alcance;
        filterFonte = fonte;
        filterConcen = concentracao;
        filterRitual = ritual;
        filterComponentes = componentes;
        filterCusto = matcusto;
        setUpSearch();
        changeFilterIcon();
    }

    @Override
    public void clearFilters() {
        // The spinners are reset by selection so that onItemSelected, which runs when a spinner's
        // selection changes, resets filterCircle and filterClass and reruns the query.
        binding.circuloSpinner.setSelection(0);
        binding.classSpinner.setSelection(0);
        // The remaining filters go back to the same defaults the fields start with.
        filterSchool = CharacterGlobal.getInstance().getDefaultSchools();
        filterTempo = "%%";
        filterDuracao = "%%";
        filterAlcance = "%%";
        filterFonte = "%%";
        filterConcen = CharacterGlobal.getInstance().getDefaultBooleans();
        filterRitual = CharacterGlobal.getInstance().getDefaultBooleans();
        filterComponentes = "%%";
        filterCusto = CharacterGlobal.getInstance().getDefaultBooleans();
        setUpSearch();
        changeFilterIcon();
    }

    private void changeFilterIcon() {
        // Any one differing filter turns the icon on; for example a circle of "3" alone makes
        // filtering true even if every other field is at its default.
        filtering = !filterCircle.equals("%%") || !filterClass.equals("%%")||  filterSchool.size() != 8 || !filterTempo.equals("%%") || !filterDuracao.equals("%%") || !filterAlcance.equals("%%") || !filterFonte.equals("%%") || filterConcen.length < 2 || filterRitual.length < 2 || !filterComponentes.equals("%%");
        // Four icon/background pairs: active or inactive, each in a day and a night variant.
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
     * Writes the static field, so the listener set on one instance is the one every instance uses.
     */
    public void setAllSpellsListener(SpellbookActivity.allSpellsListener listener){
        AllSpellsFragment.listener = listener;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        switch (parent.getId()){
            case R.id.circulo_spinner:
                String circulospinnertext = (String) parent.getItemAtPosition(pos);
                // "Truque" maps to circle "0", the placeholder "Círculos" clears the filter, and
                // any other item uses its first character, so an item starting with "3" gives "3".
                switch(circulospinnertext) {
                    case "Truque":
                        filterCircle = "0";
                        break;
                    case "Círculos":
                        filterCircle = "%%";
                        break;
                    default:
                        filterCircle = circulospinnertext.substring(0, 1);
                        break;
                }
                break;
            case R.id.class_spinner:
                String classespinnertext = (String) parent.getItemAtPosition(pos);
                // The placeholder "Classes" clears the filter; any other item X becomes "%X%".
                if("Classes".equals(classespinnertext)) {
                    filterClass = "%%";
                } else {
                    filterClass = "%" + classespinnertext + "%";
                }
                break;
        }
        // Runs for both spinners, so every spinner change reruns the query and refreshes the
        // filter icon.
        setUpSearch();
        changeFilterIcon();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Implemented in onActivityCreated and called by the adapter when a row is tapped outside
     * selection mode.
     */
    public interface ItemClickListener {
        void onItemClick(Spell spell);
    }

    /**
     * Drives selection mode: builds the action menu and its search box, handles select-all, and
     * resets selection state when the mode ends.
     */
    private ActionMode.Callback actionModeCallback = new ActionMode.Callback() {

        // Kept so onDestroyActionMode can clear the same search view this callback created.
        SearchView actionsearch;

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.spellbook_actionmenu, menu);

            actionsearch = (SearchView) menu.findItem(R.id.busca).getActionView();
            // Lets the expanded search field take the full width of the action bar.
            actionsearch.setMaxWidth(Integer.MAX_VALUE);
            // In day mode the hint text is recolored through the SearchView's internal text field.
            if (!isNightModeEnabled()) {
                SearchView.SearchAutoComplete searchAutoComplete = actionsearch.findViewById(R.id.search_src_text);
                searchAutoComplete.setHintTextColor(ContextCompat.getColor(requireActivity(), R.color.colorPrimaryDark));
            }

            // Both submit and each keystroke rerun the query, so the list filters while the user
            // types.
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
            // False means the menu is not changed when the mode is invalidated.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            if (item.getItemId() == R.id.selectall) {
                // Assigns the visible list itself, so selectedspells and visiblespells share one
                // list until the next result replaces visiblespells; the title shows the count,
                // such as "12".
                selectedspells = visiblespells;
                adapter.setSelectedSpells(visiblespells);
                actionMode.setTitle("" + visiblespells.size());
            }
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Cleared first so a later selection starts a new ActionMode in startSelectionMode.
            actionMode = null;
            selectedspells = new ArrayList<>();
            // Null tells the adapter there is no selection anymore.
            adapter.setSelectedSpells(null);
            clearsearch(actionsearch);
            // The host listener is told as well, after the local search view is cleared.
            listener.clearsearch();
            cancelButton.setVisibility(View.GONE);
            addButton.setVisibility(View.GONE);
        }
    };

    /**
     * Called both from the adapter's selection callback and from state restore; it starts the
     * ActionMode only if none is active, and always copies the given items and shows their count
     * as the title.
     */
    private void startSelectionMode(Collection selected) {
        if (actionMode == null) {
            actionMode = ((SpellbookActivity) requireActivity()).startSupportActionMode(actionModeCallback);
            cancelButton.setVisibility(View.VISIBLE);
            addButton.setVisibility(View.VISIBLE);
        }
        selectedspells = new ArrayList<>(selected);
        actionMode.setTitle(selectedspells.size() + "");
    }

    // Salvar o estado do fragment
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The selection is stored as a single string built by ListCharSpellConverter, and
        // onActivityCreated reads it back under the same key.
        outState.putSerializable("selected", ListCharSpellConverter.fromListToString(selectedspells));
        outState.putString("searchtext", searchText);
        outState.putString("circulo", filterCircle);
        outState.putString("classe", filterClass);
        // The cast needs filterSchool to be an ArrayList at runtime.
        outState.putStringArrayList("escolas", (ArrayList<String>) filterSchool);
        outState.putString("tempo",filterTempo);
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

    /**
     * Implemented in onActivityCreated: onSelection reports the adapter's current selection map,
     * and onDeactivateSelections ends the ActionMode.
     */
    public interface SelectModeListener {
        void onSelection(Map<Integer, CharSpell> selectedSpells);
        void onDeactivateSelections();
    }
}

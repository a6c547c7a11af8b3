/*
 * Shows the spell database as a searchable, filterable list and opens a spell's detail screen when
 * a row is tapped. All filters live in this fragment's fields: the toolbar search text, the circle
 * and class spinners, and the dialog values that arrive through onFilter. Each change runs
 * setUpSearch, which swaps the observed SpellViewModel query and passes its rows to
 * SpellListAdapter, and changeFilterIcon, which restyles the filter button. The filters are saved
 * to the instance Bundle and read back in onActivityCreated before the first search runs.
 */
package com.rallador.grimorio5e.spells;

import android.content.DialogInterface;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallador.grimorio5e.BaseActivity;
import com.rallador.grimorio5e.BaseFragment;
import com.rallador.grimorio5e.MainActivity;
import com.rallador.grimorio5e.R;
import com.rallador.grimorio5e.about.AboutActivity;
import com.rallador.grimorio5e.characters.CharacterGlobal;
import com.rallador.grimorio5e.data.Entity.Spell;
import com.rallador.grimorio5e.databinding.SpellListFragmentBinding;
import com.rallador.grimorio5e.importer.ImporterActivity;
import com.rallador.grimorio5e.spells.spellscreen.SpellActivity;
import com.leinardi.android.speeddial.SpeedDialActionItem;
import com.leinardi.android.speeddial.SpeedDialView;

import java.util.ArrayList;
import java.util.List;

public class SpellListFragment extends BaseFragment implements AdapterView.OnItemSelectedListener {

    /**
     * Debounce for the filter button: a tap within 1000 ms of the last accepted one is ignored.
     * For example, a tap at 5000 ms is accepted, one at 5600 ms is dropped, and one at 6100 ms is
     * accepted again.
     */
    private long mLastClickTime = 0; //timestamp of last click on filter. Used to prevent duplicate taps

    private SpellViewModel mSpellViewModel;
    /**
     * Only the latest query is observed; setUpSearch removes the observers of the previous
     * LiveData before replacing it, so stale queries cannot overwrite the adapter.
     */
    private LiveData<List<Spell>> searchResults; //the current query, whose observer setUpSearch replaces
    private SearchView search;
    //Strings for search
    private String searchText = "%%";
    /**
     * "%%" marks a filter as unset throughout this class; changeFilterIcon compares each string
     * field against it to decide whether any filter is active.
     */
    private String filterCircle = "%%";
    private String filterClass = "%%";

    //search dialog
    private List<String> filterSchool = CharacterGlobal.getInstance().getDefaultSchools();
    private String filterTempo = "%%";
    private String filterDuracao = "%%";
    private String filterAlcance = "%%";
    private String filterFonte = "%%";
    /**
     * The boolean-array filters start from CharacterGlobal's defaults; changeFilterIcon treats an
     * array shorter than two entries as an active filter.
     */
    private boolean[] filterConcen = CharacterGlobal.getInstance().getDefaultBooleans();
    private boolean[] filterRitual = CharacterGlobal.getInstance().getDefaultBooleans();
    private String filterComponentes = "%%";
    private boolean[] filterCusto = CharacterGlobal.getInstance().getDefaultBooleans();

    //Adapter / viewbinding object
    private SpellListAdapter adapter;
    private SpellListFragmentBinding binding;

    /**
     * Result of the last changeFilterIcon call; it is also written to the saved Bundle.
     */
    private boolean filtering = false;

    //filter button
    private ImageView moreFiltersButton;

    public static SpellListFragment newInstance() {
        return new SpellListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with no parent and attachToRoot false, so the returned root view is attached by
        // the fragment machinery.
        binding = DataBindingUtil.inflate(inflater, R.layout.spell_list_fragment,
                null, false);
        View view = binding.getRoot();
        binding.setDarkmode(isNightModeEnabled());

        //create adapter
        adapter = new SpellListAdapter(view.getContext());
        // Stable ids require SpellListAdapter.getItemId to return the same id for the same spell
        // across updates.
        adapter.setHasStableIds(true);

        // Scoped to this fragment, so the same SpellViewModel survives configuration changes while
        // the fragment lives.
        mSpellViewModel = ViewModelProviders.of(this).get(SpellViewModel.class);

        //Set up the RecyclerView
        binding.fragmentSpelllist.setLayoutManager(new LinearLayoutManager(view.getContext()));

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();

        //close the speeddial on pause (may be open before switching between fragments)
        binding.auxFab.close(false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //Making an "onItemClickListener" for items in this recyclerview
        adapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(Spell clickedItem) { //using an interface
                Intent intent = new Intent(requireActivity(), SpellActivity.class);
                intent.putExtra("spell", clickedItem);
                startActivity(intent);
            }
        });

        //Set up the adapter with the recyclerview.
        binding.fragmentSpelllist.setAdapter(adapter);

        inicializarSpinners(requireView());

        moreFiltersButton = requireView().findViewById(R.id.filterButton);
        // Opens FilterDialog preloaded with the current dialog filters; the dialog's choices come
        // back through onFilter.
        moreFiltersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) { //expensive action, apply the delay
                    return;
                }else {
                    mLastClickTime = SystemClock.elapsedRealtime();
                }

                FilterDialog filterDialog = FilterDialog.newInstance(filterSchool, filterTempo, filterDuracao,
                        filterAlcance, filterFonte, filterConcen, filterRitual, filterComponentes, filterCusto);
                filterDialog.show(requireFragmentManager(), "filterdialog");
            }
        });
        // Called here with the default fields, then again after a restore, because the icon
        // depends on the final filter values.
        changeFilterIcon();

        //speed dial FAB
        binding.auxFab.setMainFabClosedDrawable(requireActivity().getDrawable(R.drawable.char_icon_spellbook_opcoes));
        binding.auxFab.setMainFabOpenedDrawable(requireActivity().getDrawable(R.drawable.fab_icon_close));
        initializeSpeedDial();

        // Restoring happens before setUpSearch at the end of this method, so the first query
        // already uses the saved filters. filterSchool is read back as an ArrayList, the same type
        // onSaveInstanceState writes.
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
                binding.fragmentSpelllist.smoothScrollToPosition(0);
                // Hidden right away because the list is heading to the top, where onScrolled would
                // hide it anyway.
                binding.spellUpFab.hide();
            }
        });
        binding.fragmentSpelllist.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                //hiding FAB for the first few spells (same as when you first enter the list)
                LinearLayoutManager layoutManager =
                        (LinearLayoutManager)recyclerView.getLayoutManager();
                int firstVisiblePos = layoutManager.findFirstCompletelyVisibleItemPosition();
                if (firstVisiblePos < 3) {
                    binding.spellUpFab.hide();
                }

                if (dy > 0 && binding.spellUpFab.getVisibility() == View.VISIBLE) {
                    //scrolling down
                    binding.spellUpFab.hide();
                } else if (dy < 0 && binding.spellUpFab.getVisibility() != View.VISIBLE) {
                    //scrolling up
                    binding.spellUpFab.show();
                }

            }
        });

        // Runs last so the adapter, spinners and restored filters are all in place before results
        // arrive.
        setUpSearch();
    }

    private void inicializarSpinners(View view) {
        // The fragment itself handles both spinners; onItemSelected tells them apart by view id.
        binding.circuloSpinner.setOnItemSelectedListener(this);
        binding.classSpinner.setOnItemSelectedListener(this);

        ArrayAdapter<CharSequence> circleSpinnerAdapter =
                new ArrayAdapter<>(requireContext(), R.layout.spinner_custom,
                        getResources().getStringArray(R.array.circulos_array));

        ArrayAdapter<CharSequence> classSpinnerAdapter =
                new ArrayAdapter<>(requireContext(), R.layout.spinner_custom,
                        getResources().getStringArray(R.array.classes_filter_array));

        circleSpinnerAdapter.setDropDownViewResource(R.layout.spinner_custom);
        classSpinnerAdapter.setDropDownViewResource(R.layout.spinner_custom);
        binding.circuloSpinner.setAdapter(circleSpinnerAdapter);
        binding.classSpinner.setAdapter(classSpinnerAdapter);

    }

    /**
     * Initialize or re-initialize the SpeedDial items.
     * This method is called at onActivityCreated and again everytime
     * the user toggles the app between light/dark theme
     */
    private void initializeSpeedDial() {
        // Slot 0 holds the import action and slot 1 the clear-filters action; both take the accent
        // color of the current theme, which is why this is rerun after a theme toggle.
        binding.auxFab.addActionItem(
                new SpeedDialActionItem.Builder(R.id.fab_importspells,
                        R.drawable.main_icon_addspells_button)
                        .setFabBackgroundColor(isNightModeEnabled() ?
                                getResources().getColor(R.color.colorAccentNight) :
                                getResources().getColor(R.color.colorAccent))
                        .setLabel(R.string.fab_spellist_action1)
                        .create(),
                0);

        binding.auxFab.addActionItem(
                new SpeedDialActionItem.Builder(R.id.fab_clearfilters,
                        R.drawable.ic_filterclear_fab)
                        .setFabBackgroundColor(isNightModeEnabled() ?
                                getResources().getColor(R.color.colorAccentNight) :
                                getResources().getColor(R.color.colorAccent))
                        .setLabel(R.string.fab_clearfiltersaction)
                        .create(),
                1);

        binding.auxFab.setOnActionSelectedListener(
                new SpeedDialView.OnActionSelectedListener() {
                    @Override
                    public boolean onActionSelected(SpeedDialActionItem actionItem) {

                        // Returning true for every id reports the action as handled.
                        switch (actionItem.getId()) {
                            case R.id.fab_importspells:
                                Intent intent = new Intent(getActivity(), ImporterActivity.class);
                                startActivity(intent);
                                break;

                            case R.id.fab_clearfilters:
                                //Clear all spinners and filter variables
                                clearFilters();
                                binding.auxFab.close(true);
                                break;

                            default:
                                break;
                        }

                        return true;
                    }
                }
        );
    }


    @Override
    public void searchByName(String name) {
        // The name is wrapped in "%" on both sides, e.g. "bola" becomes "%bola%"; an empty name
        // goes back to the unset marker "%%".
        if (name.length() > 0) {
            searchText = "%" + name + "%";
        } else {
            searchText = "%%";
        }

        setUpSearch();
    }

    /**
     * Must run while the fragment's view exists, since observers are bound to
     * getViewLifecycleOwner and removed when the view is destroyed.
     */
    private void setUpSearch() {
        if (searchResults != null) {
            searchResults.removeObservers(getViewLifecycleOwner());
        }
        // Argument order follows the view model's signature: name, class, then circle as the level
        // argument, followed by the dialog filters.
        searchResults = mSpellViewModel.getmSearchResults(
                //search by name
                searchText,
                filterClass, filterCircle, filterSchool, filterTempo,
                filterDuracao, filterAlcance, filterFonte,
                filterConcen, filterRitual, filterComponentes,
                filterCusto
        );
        searchResults.observe(getViewLifecycleOwner(), new Observer<List<Spell>>() {
            @Override
            public void onChanged(@Nullable final List<Spell> spells) {

                //show no results text
                if (spells.isEmpty()) {
                    binding.noSpellText.setVisibility(View.VISIBLE);
                    binding.spellUpFab.hide();
                } else {
                    binding.noSpellText.setVisibility(View.GONE);
                }

                // Update the cached copies of the spells
                adapter.setSpells(spells);
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // Cleared first so the menu is not inflated twice when the activity also adds items.
        menu.clear();
        inflater.inflate(R.menu.main_menu, menu);

        MenuItem searchItem = menu.findItem(R.id.busca);
        search = (SearchView) searchItem.getActionView();
        // Lets the expanded search field use the whole toolbar width.
        search.setMaxWidth(Integer.MAX_VALUE);

        if (isNightModeEnabled()) {
            menu.findItem(R.id.darkmode).setIcon(R.drawable.main_icon_menu_dark_off);
            menu.findItem(R.id.darkmode).setTitle("Tema Claro");
            menu.findItem(R.id.help).setIcon(R.drawable.ic_help_dark);
        } else {
            SearchView.SearchAutoComplete autoComplete =
                    search.findViewById(R.id.search_src_text);
            autoComplete.setHintTextColor(
                    ContextCompat.getColor(requireActivity(), R.color.colorPrimaryDark));
        }

        //persist searchText if coming from doing a search
        if (!searchText.equals("%%")) {
            search.setQuery(searchText.replace("%", ""), false);
            // Expands the search field to show the text, then drops focus so the keyboard stays
            // closed.
            search.setIconified(false);
            search.clearFocus();
        }

        // Both typing and submitting search at once, so the list narrows with each keystroke.
        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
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

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Premium users no longer see the purchase entry.
        if (isPremium()) {
            menu.findItem(R.id.premium).setEnabled(false).setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.darkmode:
                // The theme toggle is for premium users only; others get the billing dialog
                // instead.
                if (isPremium()) {
                    ((BaseActivity) requireActivity()).setNightModeEnabled(
                            !isNightModeEnabled());
                    // Rebuilds the speed-dial items so their colors match the new theme.
                    initializeSpeedDial(); //change fab colors
                } else {
                    ((MainActivity) requireActivity()).showBillingDialog();
                }
                break;

            case R.id.help:
                AlertDialog.Builder dialogBuilder;
                if (isNightModeEnabled()) {
                    dialogBuilder =
                            new AlertDialog.Builder(requireActivity(), R.style.DarkMyDialogTheme);
                } else {
                    dialogBuilder =
                            new AlertDialog.Builder(requireActivity(), R.style.MyDialogTheme);
                }

                // The Ok button's listener is empty; pressing it just dismisses the dialog.
                dialogBuilder.setMessage(R.string.spelllist_main_help_text)
                        .setTitle(R.string.spelllist_main_help_title)
                        .setPositiveButton("Ok",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                dialogBuilder.create().show();
                break;

            case R.id.about:
                Intent about = new Intent(requireActivity(), AboutActivity.class);
                startActivity(about);
                break;

            case R.id.premium:
                ((MainActivity)requireActivity()).showBillingDialog();
                break;

            default:
                break;
        }

        // Every item, handled or not, is also passed to the superclass.
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onFilter(List<String> escolas, String tempo, String duracao,
                         String alcance, String fonte, boolean[] concentracao,
                         boolean[] ritual, String componentes, boolean[] matcusto) {

        // Only the dialog's nine filters are replaced; the circle and class spinner filters are
        // left as they are. The arrays and list are stored as given, not copied.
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

    /**
     * Clear all search filters.
     */
    @Override
    public void clearFilters() {
        // Circle and class are not assigned here; they are reset by onItemSelected when resetting
        // the spinners changes their selection.
        binding.circuloSpinner.setSelection(0);
        binding.classSpinner.setSelection(0);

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
        // Any field off its default marks the list as filtered: a circle or class, a school list
        // whose size is not eight, a time, duration, range, source or component filter, or a
        // concentration or ritual array shorter than two.
        filtering = !filterCircle.equals("%%") || !filterClass.equals("%%")
                || filterSchool.size() != 8
                || !filterTempo.equals("%%") || !filterDuracao.equals("%%")
                || !filterAlcance.equals("%%") || !filterFonte.equals("%%")
                || filterConcen.length < 2 || filterRitual.length < 2
                || !filterComponentes.equals("%%");

        // Four styles cover the two themes crossed with filtered or unfiltered.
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

    //Scrolls the list back to the top through the up fab
    public void clickOnNavigation() {
        // Reuses the up button's click handler, which scrolls to the top and hides the button.
        binding.spellUpFab.callOnClick();
    }

    @Override
    public String getFragmentType() {
        // Tag by which the host tells this fragment's type apart.
        return "spells";
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) { }

    @Override
    public void onItemSelected(AdapterView<?> spinner, View view, int pos, long id) {

        switch (spinner.getId()) {
            case R.id.circulo_spinner:
                // The spinner label is turned into the circle value: the "Círculos" header clears
                // the filter, "Truque" maps to "0", and other labels keep their first character,
                // so a label beginning "3" gives "3".
                String circulo = (String) spinner.getItemAtPosition(pos);

                if ("C\u00edrculos".equals(circulo)) {
                    filterCircle = "%%";

                } else if ("Truque".equals(circulo)) {
                    filterCircle = "0";

                } else {
                    filterCircle = circulo.substring(0, 1);
                }
                break;

            case R.id.class_spinner:
                String classe = (String) spinner.getItemAtPosition(pos);

                // The "Classes" header clears the filter; other labels are wrapped in "%", so
                // "Mago" becomes "%Mago%".
                if ("Classes".equals(classe)) {
                    filterClass = "%%";

                } else {
                    filterClass = "%" + classe + "%";
                }
                break;

            default:
                break;
        }

        setUpSearch();
        changeFilterIcon();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("searchtext", searchText);
        outState.putString("circulo", filterCircle);
        outState.putString("classe", filterClass);
        // The cast requires filterSchool to be an ArrayList; any other List type would throw
        // ClassCastException here.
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

    /**
     * Implemented in onActivityCreated and handed to SpellListAdapter to report taps on rows.
     */
    public interface ItemClickListener {
        void onItemClick(Spell clickedItem);
    }

}

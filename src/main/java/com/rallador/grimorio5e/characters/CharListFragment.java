/*
 * Shows the saved characters in a list fed by LiveData from CharListViewModel, and gates opening,
 * editing, creating, importing, exporting and the dark theme behind isPremium. The layout and
 * adapter are made in onCreateView, but the click listener, layout manager, observer and
 * speed-dial button are wired only in onActivityCreated. Later callbacks such as onPause rely on
 * that wiring having run. A chosen character reaches other screens by being stored in the
 * CharacterGlobal singleton before their activity starts. Exporting writes the character as JSON
 * to a file, shares it through a FileProvider URI, and deletes the file once the share screen
 * returns.
 */
package com.rallador.grimorio5e.characters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.FileProvider;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallador.grimorio5e.BaseActivity;
import com.rallador.grimorio5e.BaseFragment;
import com.rallador.grimorio5e.MainActivity;
import com.rallador.grimorio5e.R;
import com.rallador.grimorio5e.about.AboutActivity;
import com.rallador.grimorio5e.characters.charcreator.CharCreatorActivity;
import com.rallador.grimorio5e.data.Entity.CharSpell;
import com.rallador.grimorio5e.data.Entity.Character;
import com.rallador.grimorio5e.data.Entity.CharacterClass;
import com.rallador.grimorio5e.spellbook.SpellbookActivity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.leinardi.android.speeddial.SpeedDialActionItem;
import com.leinardi.android.speeddial.SpeedDialView;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

public class CharListFragment extends BaseFragment {

    private TextView noCharText;
    /**
     * Without premium, only rows at positions 0 and 1 may be opened, and a new character may be
     * created only while fewer than two exist. For example, with two saved, the create action
     * shows the billing dialog.
     */
    private final int MAX_FREE_CHARS = 2;
    /**
     * Request code that links onActivityResult back to the export share, where it triggers
     * deletion of exportjson.
     */
    private final int EXPORT_CODE = 21;

    private CharListViewModel mCharViewModel;
    /**
     * Last exported file, kept so onActivityResult can delete it. Null until an export is
     * attempted.
     */
    private File exportjson = null;
    /**
     * Size of the most recent list from the observer, read by the create action's free-tier check.
     * It is 0 before the first emission.
     */
    private int characterCount;
    private CharListAdapter adapter;
    private SpeedDialView addcharFab;
    private RecyclerView recyclerView;

    public static CharListFragment newInstance() {
        return new CharListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.char_list_fragment, container, false);
        recyclerView = rootView.findViewById(R.id.fragment_charlist);
        // The adapter is built here with the view's context, but it receives its listener and is
        // attached to the RecyclerView only in onActivityCreated.
        adapter = new CharListAdapter(rootView.getContext());
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Collapses the speed dial without animation. addcharFab is assigned in onActivityCreated,
        // which must have run before this point.
        addcharFab.close(false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        adapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(Character character, int position) {
                // Row position decides access. For example, position 2 without premium opens the
                // billing dialog, while positions 0 and 1 open the spellbook.
                if (!isPremium() && position >= MAX_FREE_CHARS) {
                    ((MainActivity) requireActivity()).showBillingDialog();
                } else {
                    // SpellbookActivity gets the character through the shared singleton, not
                    // through the Intent, so the character must be set before startActivity.
                    CharacterGlobal.getInstance().setCharacter(character);
                    Intent go = new Intent(getActivity(), SpellbookActivity.class);
                    startActivity(go);
                }
            }

            @Override
            public void onOptionsClick(final Character character, View v, final int position) {
                PopupMenu menu = new PopupMenu(requireActivity(), v);
                // The popup menu resource is chosen to match the current theme.
                if (isNightModeEnabled()) {
                    menu.getMenuInflater().inflate(R.menu.charlist_popup_menu_dark, menu.getMenu());
                } else {
                    menu.getMenuInflater().inflate(R.menu.charlist_popup_menu, menu.getMenu());
                }

                // One listener serves both dialog buttons. Only the positive button acts, and any
                // other value of which is ignored.
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                //Yes button clicked
                                mCharViewModel.delete(character.getId());
                                // After the database delete is requested, the image is removed by
                                // using the URI's path as a file path. File.delete returns false
                                // instead of throwing when nothing is deleted, and that result is
                                // ignored.
                                if (character.getImageUri() != null && !character.getImageUri().equals("")) {
                                    Uri toDelete = Uri.parse(character.getImageUri());
                                    File fileToDelete = new File(toDelete.getPath());
                                    fileToDelete.delete();
                                }
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                //No button clicked
                                break;
                        }
                    }
                };

                menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.deletechar:
                                AlertDialog.Builder builder;

                                if (((MainActivity) requireActivity()).isNightModeEnabled()) {
                                    builder = new AlertDialog.Builder(requireActivity(), R.style.DarkMyDialogTheme);
                                } else {
                                    builder = new AlertDialog.Builder(requireActivity(), R.style.MyDialogTheme);
                                }
                                builder.setMessage("Deseja mesmo deletar o personagem " + character.getNome() + "?")
                                        .setPositiveButton("Sim", dialogClickListener)
                                        .setNegativeButton("Não", dialogClickListener).show();
                                break;
                            case R.id.editchar:
                                // Editing is stricter than opening: without premium, only position
                                // 0 may be edited. For example, position 1 can be opened but not
                                // edited.
                                if (!isPremium() && position > 0) {
                                    ((MainActivity) requireActivity()).showBillingDialog();
                                } else {
                                    CharacterGlobal.getInstance().setCharacter(character);
                                    Intent go = new Intent(getActivity(), CharCreatorActivity.class);
                                    startActivity(go);
                                }
                                break;
                            case R.id.sharechar:
                                if (isPremium()) {
                                    exportCharacter(character);
                                } else {
                                    ((MainActivity) requireActivity()).showBillingDialog();
                                }
                                break;
                        }
                        // Returns true for every item, marking the click as handled even for ids
                        // not matched above.
                        return true;
                    }
                });
                // A MenuPopupHelper over the same menu is used so that setForceShowIcon can
                // display the item icons. This helper is what shows the popup; menu.show is not
                // called.
                MenuPopupHelper menuHelper = new MenuPopupHelper(requireContext(), (MenuBuilder) menu.getMenu(), v);
                menuHelper.setForceShowIcon(true);
                menuHelper.show();
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireView().getContext()));

        noCharText = requireView().findViewById(R.id.noCharText);

        // ViewModelProviders.of(this) scopes the view model to this fragment. Observing with
        // getViewLifecycleOwner ties updates to the current view, so a recreated view does not
        // stack extra observers.
        mCharViewModel = ViewModelProviders.of(this).get(CharListViewModel.class);
        mCharViewModel.getmAllCharacters().observe(getViewLifecycleOwner(), new Observer<List<Character>>() {
            @Override
            public void onChanged(List<Character> characters) {
                // Each emission refreshes the count used by the create gate and toggles the
                // empty-list message before passing the list to the adapter.
                characterCount = characters.size();
                if (characterCount == 0) {
                    noCharText.setVisibility(View.VISIBLE);
                } else {
                    noCharText.setVisibility(View.GONE);
                }
                adapter.setCharacters(characters);
            }
        });

        //set up floating button
        addcharFab = requireView().findViewById(R.id.char_add_fab);
        initializeSpeedDial();
    }

    private void initializeSpeedDial() {
        // Existing actions are cleared first because this method runs again after a theme toggle.
        // Without the clear, both actions would be appended a second time.
        addcharFab.clearActionItems();
        // Action colours follow the current theme. The trailing index places import at 0 and
        // create at 1 in the dial.
        addcharFab.addActionItem(new SpeedDialActionItem.Builder(R.id.fab_importchar, R.drawable.charlist_icon_fab_import)
                .setFabBackgroundColor(isNightModeEnabled() ? getResources().getColor(R.color.colorAccentNight) : getResources().getColor(R.color.colorAccent))
                .setLabel(R.string.fab_charlist_action1)
                .create(), 0);

        addcharFab.addActionItem(new SpeedDialActionItem.Builder(R.id.fab_createchar, R.drawable.charlist_icon_fab_new)
                .setFabBackgroundColor(isNightModeEnabled() ? getResources().getColor(R.color.colorAccentNight) : getResources().getColor(R.color.colorAccent))
                .setLabel(R.string.fab_charlist_action2)
                .create(), 1);

        addcharFab.setOnActionSelectedListener(new SpeedDialView.OnActionSelectedListener() {
            @Override
            public boolean onActionSelected(SpeedDialActionItem actionItem) {
                switch (actionItem.getId()) {
                    case R.id.fab_importchar:
                        if (isPremium()) {
                            ((MainActivity) requireActivity()).importCharacter();
                        } else {
                            ((MainActivity) requireActivity()).showBillingDialog();
                        }
                        break;
                    case R.id.fab_createchar:
                        // Uses characterCount from the observer. For example, a free user with 2
                        // characters gets the billing dialog, while one with 1 character may
                        // create another.
                        if (!isPremium() && characterCount >= MAX_FREE_CHARS) {
                            ((MainActivity) requireActivity()).showBillingDialog();
                        } else {
                            // Clears the singleton and writes null under "character", which
                            // SharedPreferences treats as removing the key. This way the creator
                            // finds no character in either place.
                            CharacterGlobal.getInstance().setCharacter(null);
                            SharedPreferences settings = requireActivity().getSharedPreferences(requireActivity().getApplicationInfo().name, Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = settings.edit();
                            editor.putString("character", null);
                            editor.apply();
                            Intent go = new Intent(getActivity(), CharCreatorActivity.class);
                            startActivity(go);
                        }
                        break;
                }
                return true;
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears items already in the menu before inflating this screen's menu. In night mode it
        // then swaps the darkmode and help icons and the darkmode title.
        menu.clear();
        inflater.inflate(R.menu.main_menu_nosearch, menu);
        if (isNightModeEnabled()) {
            menu.findItem(R.id.darkmode).setIcon(R.drawable.main_icon_menu_dark_off);
            menu.findItem(R.id.darkmode).setTitle("Tema Claro");
            menu.findItem(R.id.help).setIcon(R.drawable.ic_help_dark);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Premium users can no longer see or use the premium item.
        if (isPremium()) {
            menu.findItem(R.id.premium).setEnabled(false).setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.darkmode:
                if (isPremium()) {
                    ((BaseActivity) requireActivity()).setNightModeEnabled(!isNightModeEnabled());
                    // The speed dial is rebuilt so its action colours match the new theme.
                    initializeSpeedDial();
                } else {
                    ((MainActivity) requireActivity()).showBillingDialog();
                }
                break;
            case R.id.about:
                Intent goabout = new Intent(requireActivity(), AboutActivity.class);
                startActivity(goabout);
                break;
            case R.id.help:
                AlertDialog.Builder builder;
                if (isNightModeEnabled()) {
                    builder = new AlertDialog.Builder(requireActivity(), R.style.DarkMyDialogTheme);
                } else {
                    builder = new AlertDialog.Builder(requireActivity(), R.style.MyDialogTheme);
                }
                builder.setMessage(R.string.charlist_main_help_text)
                        .setTitle(R.string.charlist_main_help_title)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                AlertDialog dialog = builder.create();
                dialog.show();
                break;
            case R.id.premium:
                ((MainActivity) requireActivity()).showBillingDialog();
                break;
        }
        // call superclass to handle any unmatched cases
        return super.onOptionsItemSelected(item);
    }

    //region export character
    private void exportCharacter(Character character) {
        JsonObject charjson = new JsonObject();
        Gson converter = new GsonBuilder().create();

        try {
            // If the package lookup fails, the "versaoapp" key is left out and the export carries
            // on.
            charjson.addProperty("versaoapp", requireActivity().getApplicationContext().getPackageManager()
                    .getPackageInfo(requireActivity().getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        charjson.addProperty("nome", character.getNome());
        charjson.addProperty("raca", character.getRaca());
        charjson.addProperty("proficiencia", character.getProficiencia());
        charjson.addProperty("preparedcaster", character.getPreparedCaster());

        JsonArray classes = new JsonArray();
        // Each class becomes an object with its name, level and ability. The spent-spell array
        // below records the level each spell was cast at instead of the prepared and special
        // flags.
        for (CharacterClass c : character.getCharclasses()) {
            JsonObject classejson = new JsonObject();
            classejson.addProperty("classe-nome", c.getClasse());
            classejson.addProperty("classe-nivel", c.getNivel());
            classejson.addProperty("classe-atributo", c.getHabilidade());
            classes.add(classejson);
        }
        charjson.add("classes", classes);

        JsonArray magias = new JsonArray();
        for (CharSpell s : character.getMyspells()) {
            JsonObject spelljson = new JsonObject();
            spelljson.addProperty("magia-nome", s.getNome());
            spelljson.addProperty("magia-id", s.getId());
            spelljson.addProperty("magia-preparada", s.isPrepared());
            spelljson.addProperty("magia-especial", s.isSpecial());
            magias.add(spelljson);
        }
        charjson.add("magias", magias);

        JsonArray usadas = new JsonArray();
        for (CharSpell s : character.getSpellspent()) {
            JsonObject spellspentjson = new JsonObject();
            spellspentjson.addProperty("magia-nome", s.getNome());
            spellspentjson.addProperty("magia-id", s.getId());
            spellspentjson.addProperty("magia-circulo-conjurada", s.getCirculoconjurado());
            usadas.add(spellspentjson);
        }
        charjson.add("magias-conjuradas", usadas);

        // Slot maps are turned into JSON text by Gson and stored as string properties, so they
        // appear as escaped JSON inside a string. For example, a map {1=4} becomes the string
        // "{\"1\":4}".
        String slotstotais = converter.toJson(character.getSlotstotais());
        String slotsusados = converter.toJson(character.getSlotsusados());

        charjson.addProperty("espacos-totais", slotstotais);
        charjson.addProperty("espacos-usados", slotsusados);

        try {
            // The file is named after the character in the app's external files directory, so a
            // second export of the same name overwrites the first. Try-with-resources closes the
            // writer even when write throws.
            exportjson = new File(requireActivity().getExternalFilesDir(null), character.getNome() + ".json");
            try (BufferedWriter bw = new BufferedWriter(new FileWriter(exportjson))) {
                bw.write(charjson.toString());
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A file that could not be written is not shared.
            ((MainActivity) requireActivity()).Snacker("Não foi possível exportar o personagem.");
            return;
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("application/json");
        // The authority string must match a FileProvider configured for the app, or getUriForFile
        // throws IllegalArgumentException. The read grant lets the receiving app open the file.
        Uri uri = FileProvider.getUriForFile(requireActivity(), "com.rallador.grimorio5e.fileprovider", exportjson);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.putExtra(Intent.EXTRA_TEXT, "Importe o arquivo anexado para o Grimório 5E utilizando a opção \"Importar Personagem\" no menu superior da tela de Lista de Personagens.\n\n* O personagem é exportado sem imagem.");
        // The share starts only when some activity can handle ACTION_SEND. startActivityForResult
        // makes onActivityResult fire with EXPORT_CODE when that activity returns.
        if (intent.resolveActivity(requireActivity().getPackageManager()) != null) {
            startActivityForResult(intent, EXPORT_CODE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Deletes the temporary export once the share screen returns, whatever the result code.
        // A screen recreated meanwhile no longer knows the file, and leaves it.
        if (requestCode == EXPORT_CODE && exportjson != null) {
            exportjson.delete();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    //endregion

    @Override
    public String getFragmentType() {
        return "chars";
    }

    /**
     * Callback the adapter invokes for row taps and for the options button. position is the row
     * position captured at bind time, and v is the options view that the popup anchors to.
     */
    public interface ItemClickListener {
        void onItemClick(Character character, int position);

        void onOptionsClick(Character character, View v, int position);
    }
}

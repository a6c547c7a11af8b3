/*
 * Screen for creating or editing a character: its name, race, an optional cropped portrait, a
 * prepared-caster flag and a list of classes with levels. Every add, edit or delete of a class
 * recomputes the total level and proficiency bonus in changeNivelandProf, then the spell slot
 * table in atualizaSlots, and then refreshes the adapter. atualizaSlots hands the shared slot
 * progression to atualizarFullMultiCasters and adds warlock slots on top. The character being
 * edited comes from the CharacterGlobal holder or, failing that, from the JSON that onStop writes
 * to shared preferences. Saving validates the fields, copies any new image into the app's Pictures
 * directory, then inserts or updates through CharListViewModel and finishes with RESULT_OK.
 */
package com.rallador.grimorio5e.characters.charcreator;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.text.LineBreaker;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallador.grimorio5e.BaseActivity;
import com.rallador.grimorio5e.R;
import com.rallador.grimorio5e.characters.CharListViewModel;
import com.rallador.grimorio5e.characters.CharacterGlobal;
import com.rallador.grimorio5e.data.Entity.Character;
import com.rallador.grimorio5e.data.Entity.CharacterClass;
import com.rallador.grimorio5e.data.ListClasseConverter;
import com.rallador.grimorio5e.databinding.ActivityCharCreatorBinding;
import com.rallador.grimorio5e.importer.ImportUtil;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.theartofdev.edmodo.cropper.CropImage;

import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class CharCreatorActivity extends BaseActivity implements ClassCreateDialog.ClassCreateDialogListener{

    /**
     * Image URI currently in play: the stored one when editing, then the picked file, then the
     * crop result, and after saving the file: URI of the copied image.
     */
    Uri uri = null;
    /**
     * Set only after a crop succeeds and decodes; renameImageAndSave copies and stores the image
     * only while this is true.
     */
    boolean newimage = false;
    TextView chooseImg;
    EditText nomebox, racabox;
    ImageView charImg;
    CheckBox preparedCheckbox;
    TextView niveltotal, profbonus, classlbl;
    Button addclasse;
    RecyclerView recyclerView;
    CharClassAdapter adapter;
    /**
     * Working list of classes; each change to it is followed by changeNivelandProf and
     * atualizaSlots before the adapter is given the list again.
     */
    List<CharacterClass> charclasses = new ArrayList<>();
    /**
     * Sum of all class levels; it can go above 20, and then saving is refused.
     */
    int nivel = 0;
    /**
     * Derived from nivel in bands of four levels; it is 0 when nivel is 0 or above 20.
     */
    int proficiencia = 0;
    /**
     * Slot counts keyed by spell level 1 to 9; atualizaSlots rebuilds it from scratch on each
     * call.
     */
    Map<Integer,Integer> slotstotais = new HashMap<>();
    /**
     * Spent slots per spell level; it is filled only when an existing character is edited, and it
     * stays empty for a new one.
     */
    Map<Integer,Integer> slotsusados = new HashMap<>();
    /**
     * Character under edit, or null for a new one until the save creates it.
     */
    Character character;
    CharListViewModel charListViewModel;
    ImportUtil importimg;
    /**
     * Mirrors the checkbox through its listener so that saving doesn't need to read the view.
     */
    boolean preparedCaster;
    String nome;
    String raca;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate so that it applies when the layout is
        // inflated.
        if (isNightModeEnabled()) {
            setTheme(R.style.DarkBGAppTheme);
        }

        super.onCreate(savedInstanceState);

        ActivityCharCreatorBinding activityCharCreatorBinding = DataBindingUtil.setContentView(this, R.layout.activity_char_creator);
        activityCharCreatorBinding.setDarkmode(isNightModeEnabled());

        // requireNonNull makes a theme without an action bar fail here, instead of later when the
        // title is set.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        charListViewModel = ViewModelProviders.of(this).get(CharListViewModel.class);

        chooseImg = findViewById(R.id.chooseImg_lbl);
        charImg = findViewById(R.id.charimgpreview);
        chooseImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //abre
                importimg = new ImportUtil(CharCreatorActivity.this, 77, "image/*");
                importimg.start();
            }
        });

        nomebox = findViewById(R.id.charname);
        racabox = findViewById(R.id.charrace);
        preparedCheckbox = findViewById(R.id.preparedcaster_chkbox);
        preparedCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                preparedCaster = isChecked;
            }
        });

        niveltotal = findViewById(R.id.nivel_total);
        profbonus = findViewById(R.id.bonus_prof);
        classlbl = findViewById(R.id.charclasse_lbl);
        addclasse = findViewById(R.id.add_class_button);

        addclasse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position -1 tells onDialogPositiveClick that the result is a new class, and the
                // empty strings open the dialog with blank fields.
                DialogFragment dialog = ClassCreateDialog.newInstance("","","", -1);
                dialog.show(getSupportFragmentManager(), "classe-create");
            }
        });

        recyclerView = findViewById(R.id.lista_classes);
        adapter = new CharClassAdapter(this);
        adapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(CharacterClass classe, int pos) {
                // Passing the row position lets the dialog hand it back, so onDialogPositiveClick
                // replaces that entry instead of adding one.
                DialogFragment dialog = ClassCreateDialog.newInstance(classe.getClasse(), String.valueOf(classe.getNivel()), String.valueOf(classe.getHabilidade()), pos);
                dialog.show(getSupportFragmentManager(), "classe-edit");
            }

            @Override
            public void onItemDelete(CharacterClass classe) {
                // List.remove(Object) drops the first element equal to this one; level, bonus and
                // slots are then recomputed from what is left.
                charclasses.remove(classe);

                changeNivelandProf();
                atualizaSlots(charclasses);

                adapter.setClasses(charclasses, proficiencia);

                // The heading is hidden when no class is left and shown again by
                // onDialogPositiveClick when one is added.
                if (charclasses.size() == 0) {
                    classlbl.setVisibility(View.GONE);
                }
            }
        });
        LinearLayoutManager lm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(lm);

        //Verifica se tem algum personagem sendo editado
        character = CharacterGlobal.getInstance().getCharacter();
        //Se nao encontrou
        if (character == null) {
            Gson gson = new Gson();
            JsonParser parser = new JsonParser();

            // If CharacterGlobal is empty, fall back to the copy that onStop wrote under
            // "character" (the JSON null when onStop had no character), then put it back into the holder.
            SharedPreferences prefs = getSharedPreferences(getApplicationInfo().name, MODE_PRIVATE);
            String CharacterJSON = prefs.getString("character", null);
            if (CharacterJSON != null) {
                JsonElement obj = parser.parse(CharacterJSON);
                // When onStop stored the JSON null, Gson returns null here, so character stays
                // null and the screen acts as a new character.
                character = gson.fromJson(obj, Character.class);
                CharacterGlobal.getInstance().setCharacter(character);
            }
        }

        //se a activity foi recriada, recupera as classes salvas
        Objects.requireNonNull(getSupportActionBar()).setTitle("Novo personagem");
        // After recreation only the class list is restored from the bundle string that
        // onSaveInstanceState wrote; the text fields and checkbox keep their state through the
        // views themselves.
        if (savedInstanceState != null) {
            charclasses = ListClasseConverter.stringToClassList((String) savedInstanceState.getSerializable("list"));
            changeNivelandProf();
            adapter.setClasses(charclasses, proficiencia);
        }
        //se algum personagem sendo editado
        else if (character != null) {
            Objects.requireNonNull(getSupportActionBar()).setTitle("Editar personagem");

            // A null or empty stored URI means no portrait; when the decode fails the default
            // preview stays.
            if (character.getImageUri() != null && !character.getImageUri().equals("")) {
                //coloca no imageview
                try {
                    uri = Uri.parse(character.getImageUri());
                    Bitmap bitmap = getBitmapFromUri(uri);
                    charImg.setImageBitmap(bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            nomebox.setText(character.getNome());
            racabox.setText(character.getRaca());

            // The listener fires only when the checked state changes, but an unchecked box already
            // matches the field's default of false.
            preparedCheckbox.setChecked(character.getPreparedCaster());

            // A copy, so classes changed and not saved stay off the character.
            charclasses = new ArrayList<>(character.getCharclasses());
            changeNivelandProf();
            adapter.setClasses(charclasses, proficiencia);
        }

        // Must run after character has been settled above, because it chooses between stored and
        // zeroed slots by whether character is null.
        inicializarSpellSlots();
        // A new character's classes restored after recreation give their slots again.
        if (savedInstanceState != null && character == null) atualizaSlots(charclasses);

        recyclerView.setAdapter(adapter);

        TextView warnspellslot = findViewById(R.id.spellslot_char_warn);
        // Inter-word justification exists only from API 26, so older devices keep the default
        // alignment.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) warnspellslot.setJustificationMode(LineBreaker.JUSTIFICATION_MODE_INTER_WORD);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.charcreator_menu, menu);

        // The save icon is swapped for a dark variant to match the dark theme chosen in onCreate.
        if (isNightModeEnabled()) {
            menu.findItem(R.id.save).setIcon(R.drawable.charcreator_icon_menu_save_dark);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NotNull MenuItem item) {
        if (item.getItemId() == R.id.save) {
            // The regex strips trailing whitespace only, so a name of only spaces becomes empty
            // and fails the check below, while leading spaces are kept.
            nome = nomebox.getText().toString().replaceAll("\\s+$", "");
            raca = racabox.getText().toString().replaceAll("\\s+$", "");

            //nao pode deixar nome em branco
            if (nome.equals("")) {
                Snacker("O personagem precisa de um nome!");
            }
            //nem raça
            else if (raca.equals("")) {
                Snacker("O personagem precisa de uma raça!");
            }
            //nem nenhuma classe
            else if (charclasses.isEmpty()) {
                Snacker("O personagem precisa de pelo menos uma classe!");
            }
            //ou que somadas tenham nivel maior que 20
            else if (nivel > 20){
                Snacker("A soma do nível das classes é maior do que 20. Um personagem não pode ter nível superior a 20!");
            }
            else {
                //se for criar um novo personagem
                if (character == null) {
                    // The constructor receives the slot totals but not the spent slots, which are
                    // empty for a new character anyway.
                    character = new Character(nome, raca, proficiencia, preparedCaster, charclasses, slotstotais);
                    // Runs after the character exists because it reads the character's name for
                    // the file name and writes the image URI onto it before the insert.
                    renameImageAndSave();
                    charListViewModel.insert(character);
                    // Clearing the holder makes the next visit to this screen start blank.
                    CharacterGlobal.getInstance().setCharacter(null);
                }
                //se for editar
                else {
                    character.setNome(nome);
                    character.setRaca(raca);
                    character.setProficiencia(proficiencia);
                    character.setPreparedCaster(preparedCaster);
                    character.setCharclasses(charclasses);
                    character.setSlotstotais(slotstotais);
                    character.setSlotsusados(slotsusados);

                    // The image is handled before the update so that getImageUri passes the new
                    // file's URI rather than the old one.
                    renameImageAndSave();
                    charListViewModel.update(character.getId(), nome, raca, proficiencia, character.getImageUri(), preparedCaster, charclasses, slotstotais, slotsusados);

                    // The holder keeps the edited object so that later reads of it see the saved
                    // values.
                    CharacterGlobal.getInstance().setCharacter(character);
                }

                setResult(RESULT_OK, new Intent());
                finish();
            }
        }

        // The save item also falls through to super; up navigation is handled separately by
        // onSupportNavigateUp.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the positive button closes the activity; the negative one just dismisses
                // the dialog.
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        finish();
                        break;
                }
            }
        };

        AlertDialog.Builder builder = isNightModeEnabled() ? new AlertDialog.Builder(CharCreatorActivity.this, R.style.DarkMyDialogTheme) : new AlertDialog.Builder(CharCreatorActivity.this, R.style.MyDialogTheme);
        builder.setMessage("Sair sem salvar alterações?").setPositiveButton("Sim", dialogClickListener)
                .setNegativeButton("Não", dialogClickListener).show();

        // Returning true consumes the up action, so leaving goes only through the confirmation
        // dialog.
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle saveInstanceState) {
        // The list is stored as a single string through ListClasseConverter, and onCreate reads it
        // back with the reverse conversion.
        saveInstanceState.putSerializable("list", ListClasseConverter.classListToString(charclasses));
        super.onSaveInstanceState(saveInstanceState);
    }

    @Override
    public void onDialogPositiveClick(DialogFragment dialog, CharacterClass classe, int pos) {
        //Criando um nova classe
        if (pos == -1) {
            // A name that is already present is rejected with a message and the list is left
            // unchanged, though the recomputation below still runs.
            if (classeNaoExiste(classe)) {
                charclasses.add(classe);
                classlbl.setVisibility(View.VISIBLE);
            }
        }
        //editando uma existente
        else {
            //se for a mesma classe, mas tiver mudado apenas o nivel
            if (charclasses.get(pos).getClasse().equals(classe.getClasse())) {
                // Replacing an entry that keeps the same name skips the duplicate check, which
                // would otherwise find that same entry and refuse the level change.
                charclasses.set(pos, classe);
            }
            //se for uma classe diferente, verifica se já existe
            else if (classeNaoExiste(classe)){
                // A renamed entry is accepted only when no entry, this one included, already has
                // the new name; this one no longer does.
                charclasses.set(pos, classe);
            }
        }

        changeNivelandProf();
        atualizaSlots(charclasses);

        adapter.setClasses(charclasses, proficiencia);
    }

    private void changeNivelandProf() {
        // Example: classes at levels 3 and 4 give nivel 7, the label "7º Nível" and a proficiency
        // bonus of 3.
        nivel = 0;
        for (CharacterClass cc : charclasses) {
            nivel += cc.getNivel();
        }

        //verifica se nivel total é permitido (menor que 21)
        //se for nao mostra qual é, só "inválido!"
        if (nivel > 20) {
            // Above 20 the label shows "Inválido!" and the band chain below falls through to 0, so
            // the bonus reads "+0".
            niveltotal.setText("Inválido!");
        }
        //atualiza o label normalmente
        else {
            niveltotal.setText(nivel + "º Nível");
        }

        //atualiza o bonus de proficiencia baseado no nível total
        if (nivel >= 1 && nivel <= 4) {
            proficiencia = 2;
        } else if (nivel >= 5 && nivel <= 8)
            proficiencia = 3;
        else if (nivel >= 9 && nivel <= 12)
            proficiencia = 4;
        else if (nivel >= 13 && nivel <= 16)
            proficiencia = 5;
        else if (nivel >= 17 && nivel <= 20)
            proficiencia = 6;
        else
            proficiencia = 0;

        profbonus.setText("+" + proficiencia);
    }

    /**
     * Duplicates are matched by exact, case-sensitive class name; the method returns true when the
     * name is free and shows a message when it is taken.
     */
    private boolean classeNaoExiste(CharacterClass classe) {
        boolean existe = false;
        for (CharacterClass charclasse : charclasses) {
            if (charclasse.getClasse().equals(classe.getClasse())) {
                existe = true;
                break;
            }
        }

        if (existe) {
            Snacker("A classe " + classe.getClasse() + " já foi adicionada.");
            return false;
        }

        return true;
    }

    private void inicializarSpellSlots() {
        //se na editagem, da um gethashmap do banco de dados
        if (character != null) {
            // The stored maps are expected to hold every key from 1 to 9; a missing key unboxes
            // null into int and throws a NullPointerException.
            Map<Integer,Integer> bancoslotstotais = character.getSlotstotais();
            Map<Integer,Integer> bancoslotsusados = character.getSlotsusados();
            for (int i = 1; i <= 9; i++) {
                int totaltemp = bancoslotstotais.get(i);
                int usadotemp = bancoslotsusados.get(i);

                slotstotais.put(i, totaltemp);
                slotsusados.put(i, usadotemp);
            }
        }

        //se for criar novo, inicializa tudo em 0
        else {
            // A new character only gets zeroed totals; slotsusados is left empty because nothing
            // has been spent.
            for (int i = 1; i <= 9; i++) {
                slotstotais.put(i, 0);
            }
        }
    }

    public void atualizaSlots(List<CharacterClass> pickedclasses) {
        // Class names are matched exactly as written, accents included; a class in no list and not
        // named "Bruxo" adds no slots.
        ArrayList<String> fullcasters = new ArrayList<>(Arrays.asList("Bardo", "Clérigo", "Druida", "Feiticeiro", "Mago"));
        ArrayList<String> halfcasters = new ArrayList<>(Arrays.asList("Paladino", "Guardião", "Artífice"));
        ArrayList<String> thirdcasters = new ArrayList<>(Arrays.asList("Guerreiro", "Ladino"));
        CharacterClass warlock = null;

        //todos os slots começam em 0
        for (int i = 1; i <= 9; i++) {
            // Resetting every level first is required, because the helpers below only write the
            // levels they give slots to.
            slotstotais.put(i, 0);
        }

        //se só tem uma classe
        if (pickedclasses.size() == 1){
            // A single class follows its own table; two or more are combined into one caster level
            // further down.
            String classe = pickedclasses.get(0).getClasse();
            int classlvl = pickedclasses.get(0).getNivel();

            // se for full caster (bard, cleric, druid, sorc, wizard)
            if (fullcasters.contains(classe)) {
                atualizarFullMultiCasters(classlvl);
            }
            // se for half caster (paladin, ranger, artificer)
            else if (halfcasters.contains(classe)) {
                // At level 1 only Artífice gets two first-level slots; other half casters get
                // their first slots at level 2.
                if (classlvl == 1 || classlvl == 2) {
                    //se artificer
                    if (classlvl == 1 && classe.equals("Artífice")) {
                        slotstotais.put(1,2);
                    } else if (classlvl == 2)
                        slotstotais.put(1, 2);
                }
                else if (classlvl == 3 || classlvl == 4) {
                    slotstotais.put(1, 3);
                }
                else
                    slotstotais.put(1, 4);

                // Example: a Paladino at level 9 ends with 4 first-level, 3 second-level and 2
                // third-level slots, and no fourth or fifth.
                switch (classlvl) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        break;
                    case 5:
                    case 6:
                        slotstotais.put(2, 2);
                        break;
                    default:
                        slotstotais.put(2, 3);
                }

                switch (classlvl) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                        break;
                    case 9:
                    case 10:
                        slotstotais.put(3, 2);
                        break;
                    default:
                        slotstotais.put(3, 3);
                }

                switch (classlvl) {
                    case 13:
                    case 14:
                        slotstotais.put(4, 1);
                        break;
                    case 15:
                    case 16:
                        slotstotais.put(4, 2);
                        break;
                    case 17:
                    case 18:
                    case 19:
                    case 20:
                        slotstotais.put(4, 3);
                        break;
                }

                switch (classlvl) {
                    case 17:
                    case 18:
                        slotstotais.put(5, 1);
                        break;
                    case 19:
                    case 20:
                        slotstotais.put(5, 2);
                        break;
                }

            }
            //se for third caster (fighter, rogue)
            else if (thirdcasters.contains(classe)) {
                // Example: a Guerreiro at level 7 gets 4 first-level slots and 2 second-level
                // slots; levels 1 and 2 give none.
                switch (classlvl) {
                    case 1:
                    case 2:
                        break;
                    case 3:
                        slotstotais.put(1, 2);
                        break;
                    case 4:
                    case 5:
                    case 6:
                        slotstotais.put(1, 3);
                        break;
                    default:
                        slotstotais.put(1, 4);
                }

                switch (classlvl) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                        break;
                    case 7:
                    case 8:
                    case 9:
                        slotstotais.put(2, 2);
                        break;
                    default:
                        slotstotais.put(2, 3);
                }

                switch (classlvl) {
                    case 13:
                    case 14:
                    case 15:
                        slotstotais.put(3, 2);
                        break;
                    case 16:
                    case 17:
                    case 18:
                    case 19:
                    case 20:
                        slotstotais.put(3, 3);
                        break;
                }

                // A fourth-level slot appears only at levels 19 and 20.
                if (classlvl == 19 || classlvl == 20)
                    slotstotais.put(4, 1);
            }
            //se for warlock
            else if (classe.equals("Bruxo")) {
                // A lone warlock gets no slots from the tables above; its slots are added in the
                // warlock block further down.
                warlock = pickedclasses.get(0);
            }
        }else if (pickedclasses.size() > 1) {
            // Combined caster level: full casters count their whole level, half casters half and
            // third casters a third. Example: Mago 3, Paladino 5 and Ladino 7 give 3 + 2 + 2 = 7.
            int multiclasslvl = 0;
            //calcula nivel de multiclasse
            for (CharacterClass cc:pickedclasses) {
                //se for bruxo, esquecemos e vemos no final
                if (cc.getClasse().equals("Bruxo")) {
                    // Duplicate class names are rejected when added, so at most one Bruxo can be
                    // found and kept here.
                    warlock = cc;
                    continue;
                }
                String classe = cc.getClasse();
                int classlvl = cc.getNivel();

                if (fullcasters.contains(classe)) {
                    multiclasslvl += classlvl;
                } else if (halfcasters.contains(classe)) {
                    //se Artificer
                    if (classe.equals("Artífice")) {
                        // Artífice rounds up while the other half casters round down: at level 3
                        // an Artífice adds 2 and a Paladino adds 1.
                        multiclasslvl += (int)Math.ceil((float)classlvl / 2);
                    } else
                        multiclasslvl += (int)Math.floor((float)classlvl / 2);
                } else if (thirdcasters.contains(classe)) {
                    multiclasslvl += (int)Math.floor((float)classlvl / 3);
                }
            }

            // An empty list matches neither branch, so every total stays 0.
            atualizarFullMultiCasters(multiclasslvl);
        }

        //se tiver algum warlock/bruxo
        if (warlock != null) {
            // Warlock slots are added on top of whatever the other classes already gave at spell
            // levels 1 to 5. Example: Mago 5 plus Bruxo 3 turns 3 second-level slots into 5.
            int warlocklvl = warlock.getNivel();

            int[] slotswarlock = new int[5];

            //inicializa warlock slots com os mesmos da linha de multiclasse (geral)
            //queremos manter os valores de um multiclasse para somar eles depois
            for (int i = 0; i < 5; i++) {
                // The reset loop above guarantees keys 1 to 5 exist, so the unboxing here cannot
                // meet a null.
                slotswarlock[i] = slotstotais.get(i+1);
            }

            //calcula e atribui valor para bruxos
            if (warlocklvl == 1) {
                slotswarlock[0] += 1;
            }
            else if (warlocklvl == 2) {
                slotswarlock[0] += 2;
            }
            else if (warlocklvl >= 3 && warlocklvl <=4) {
                slotswarlock[1] += 2;
            }
            else if (warlocklvl >= 5 && warlocklvl <=6) {
                slotswarlock[2] += 2;
            }
            else if (warlocklvl >= 7 && warlocklvl <=8) {
                slotswarlock[3] += 2;
            }
            else if (warlocklvl >= 9 && warlocklvl <=10) {
                slotswarlock[4] += 2;
            }
            else if (warlocklvl >= 11 && warlocklvl <=16) {
                slotswarlock[4] += 3;
            }
            else if (warlocklvl > 16) {
                slotswarlock[4] += 4;
            }

            //passa todos de values pros verdadeiros de volta
            for (int i = 0; i < 5; i++) {
                slotstotais.put(i+1, slotswarlock[i]);
            }
        }

        //poe tudo oq foi gasto como 0 se caso o totais tiver < que o totais anterior(que é armazenado em characters antes da edicao)
        if (character != null) nullSpentSlots();
    }

    /**
     * Writes only the levels that get slots, so the caller must zero the map first; 0 leaves
     * everything untouched. Example: 17 gives 4, 3, 3, 3, 2, 1, 1, 1, 1 for spell levels 1 to 9.
     */
    public void atualizarFullMultiCasters(int classlevel) {
        //full caster multidclass rules
        if (classlevel == 0) {

        }
        else if (classlevel == 1) {
            // First-level slots: 2 at level 1, 3 at level 2 and 4 from level 3 on.
            slotstotais.put(1, 2);
        } else if (classlevel == 2) {
            slotstotais.put(1, 3);
        }
        else
            slotstotais.put(1, 4);

        if (classlevel == 0 || classlevel == 1 || classlevel == 2) {

        } else if (classlevel == 3) {
            slotstotais.put(2, 2);
        } else
            slotstotais.put(2, 3);

        if (classlevel == 0 || classlevel == 1 || classlevel == 2 || classlevel == 3 || classlevel == 4) {

        } else if (classlevel == 5) {
            slotstotais.put(3, 2);
        } else
            slotstotais.put(3, 3);

        switch (classlevel) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                break;
            case 7:
                slotstotais.put(4, 1);
                break;
            case 8:
                slotstotais.put(4, 2);
                break;
            default:
                slotstotais.put(4, 3);
        }

        switch (classlevel) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                break;
            case 9:
                // Fifth-level slots: 1 at level 9, 3 at levels 18 to 20 and otherwise 2, which
                // includes values above 20.
                slotstotais.put(5, 1);
                break;
            default:
                switch (classlevel) {
                    case 18:
                    case 19:
                    case 20:
                        slotstotais.put(5, 3);
                        break;
                    default:
                        slotstotais.put(5, 2);
                }
        }

        // Sixth to ninth levels are listed case by case only up to 20, so a combined level above
        // 20 leaves them at zero.
        switch (classlevel) {
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
                slotstotais.put(6, 1);
                break;
            case 19:
            case 20:
                slotstotais.put(6, 2);
        }

        switch (classlevel) {
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
                slotstotais.put(7, 1);
                break;
            case 20:
                slotstotais.put(7, 2);
        }

        switch (classlevel) {
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
                slotstotais.put(8, 1);
        }

        switch (classlevel) {
            case 17:
            case 18:
            case 19:
            case 20:
                slotstotais.put(9, 1);
        }
    }

    /**
     * Run only while editing, after the totals have been rebuilt. A spell level whose total shrank
     * below the stored total has its spent count reset; any other level keeps its stored count.
     * Example: a stored total of 3 with 2 spent that drops to 2 is reset to 0 spent.
     */
    public void nullSpentSlots() {
        Map<Integer,Integer> totaisbanco = character.getSlotstotais();
        Map<Integer,Integer> usadosbanco = character.getSlotsusados();

        for (int i = 1; i <= 9; i++) {
            if (slotstotais.get(i) < totaisbanco.get(i))
                slotsusados.put(i, 0);
            else
                slotsusados.put(i, usadosbanco.get(i));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NotNull String[] permissions, @NotNull int[] grantResults) {
        switch (requestCode) {
            case 77:
                // On a grant the search resumes through importimg, which the click listener
                // created before asking; a denial is only logged.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.e("value", "Permission Granted, Now you can use local drive .");
                    importimg.performFileSearch();
                } else {
                    Log.e("value", "Permission Denied, You cannot use local drive .");
                }
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        //se esta escolhendo uma imagem
        if (requestCode == 77 && resultCode == Activity.RESULT_OK) {
            // A picked image goes straight to the crop screen with the frame locked at a 2:1 ratio
            // and starting at the full image.
            if (resultData != null) {
                uri = resultData.getData();
                Log.i("onActivityResult", "Uri: " + uri.toString());

                //abre a tela de corte com proporcao fixa 2:1
                CropImage.activity(uri)
                        .setAspectRatio(2, 1)
                    .setFixAspectRatio(true)
                        .setActivityMenuIconColor(ContextCompat.getColor(this, isNightModeEnabled() ? R.color.colorAccentNight : R.color.colorAccent))
                        .setInitialCropWindowPaddingRatio(0f)
                        .start(this);
            }
        }
        //se ta cortando uma imagem
        else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE){
            CropImage.ActivityResult result = CropImage.getActivityResult(resultData);
            // Only a successful decode marks the image as new, so a crop whose file can't be read
            // is never copied on save.
            if (resultCode == Activity.RESULT_OK) {
                uri = result.getUri();
                try {
                    Bitmap bitmap = getBitmapFromUri(uri);
                    charImg.setImageBitmap(bitmap);

                    newimage = true;
                } catch (IOException e) {
                    e.printStackTrace();
                    Snacker("Arquivo incompatível");
                }
            }
            else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                // A crop error leaves the preview and newimage as they were and only shows the
                // message.
                Exception error = result.getError();
                error.printStackTrace();
                Snacker("Arquivo incompatível");
            }
        }

        super.onActivityResult(requestCode, resultCode, resultData);
    }

    private Bitmap getBitmapFromUri(Uri uri) throws IOException {
        // openFileDescriptor throws FileNotFoundException, an IOException, when the URI can't be
        // opened, and callers catch it.
        ParcelFileDescriptor parcelFileDescriptor = getContentResolver().openFileDescriptor(uri, "r");
        FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
        // decodeFileDescriptor returns null for data it can't decode, and the preview is then
        // cleared rather than an exception thrown.
        Bitmap image = BitmapFactory.decodeFileDescriptor(fileDescriptor);

        parcelFileDescriptor.close();
        return image;
    }

    public void renameImageAndSave() {
        //save a uri on the database
        //delete the previous image file
        //change the name to a specific name
        //save it on pictures directory

        //if it's a new image
        if (newimage) {
            // The timestamp keeps file names distinct between saves. Example: a name of "Elf
            // Archer" becomes elf_archer_ followed by the timestamp and ".jpg"; only spaces are
            // replaced.
            @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy-HH:mm:ss");
            String currentDateandTime = sdf.format(new Date());
            String filename = character.getNome().toLowerCase().replace(" ", "_") + "_" + currentDateandTime + ".jpg";

            //ele deleta se tiver um preview anterior e entao rename a nova imagem
            //along with the uri
            if (character.getImageUri() != null && !character.getImageUri().equals("")) {
                // The old image is deleted by the path of its stored URI, which this method always
                // writes as a file: URI.
                Uri previousuri = Uri.parse(character.getImageUri());
                File previousimage = new File(previousuri.getPath());
                previousimage.delete();
            }

            // Copies the cropped image into a fixed cache file, then moves it into the app's
            // external Pictures directory under the new name. The fixed temp name means each save
            // reuses the same temp file.
            // When the copy fails nothing is moved and the stored image URI is left as it was.
            File temp = getImagePathFromInputStreamUri(uri);
            if (temp == null) return;
            // The destination is the app-specific Pictures directory on external storage, so no
            // shared-storage permission is involved in the move.
            File destination = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), filename);
            temp.renameTo(destination);
            uri = Uri.fromFile(destination);

            // The stored string is what onCreate decodes for the preview and what the next new
            // image deletes by path.
            character.setImageUri(uri.toString());
        }
    }

    public File getImagePathFromInputStreamUri(Uri uri) {
        InputStream inputStream = null;
        File file = null;
        String authority = uri.getAuthority();
        // A URI without an authority is not copied, and the method returns null, which makes
        // renameImageAndSave stop.
        if (authority != null) {
            try {
                inputStream = getContentResolver().openInputStream(uri);

                //create temp file in call
                file = createTemporalFileFrom(inputStream);
            } catch (IOException e) {
                //falhou a copia, devolve o que tiver
            } finally {
                try {
                    if (inputStream != null) inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return file;
    }

    private File createTemporalFileFrom(InputStream inputStream) throws IOException {
            // Copies the stream in 8 KB chunks into the temp file; FileOutputStream truncates
            // whatever an earlier save left there. A null stream gives null.
            if (inputStream != null) {
                int read;
                byte[] buffers = new byte[8192];
                File file = createTemporalFile();
                OutputStream  outputStream = new FileOutputStream(file);

                try {
                    while ((read = inputStream.read(buffers)) != -1) {
                        outputStream.write(buffers, 0, read);
                    }
                    outputStream.flush();
                } finally {
                    try {
                        // The output is closed in finally so the file handle is released even when
                        // a read or write fails midway.
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                return file;
            }
            return null;
    }

    private File createTemporalFile() {
        // Lives in the external cache directory, which the system may clear, so it is only meant
        // to hold the image until the move.
        return new File(getExternalCacheDir(), "grim5temp.jpg");
    }

    /**
     * Callbacks that CharClassAdapter uses for row taps and deletions; the position passed to
     * onItemClick becomes the dialog's pos.
     */
    public interface ItemClickListener {
        void onItemClick(CharacterClass classe, int pos);
        void onItemDelete(CharacterClass classe);
    }

    @Override
    protected void onStop() {
        super.onStop();
        SharedPreferences prefs = getSharedPreferences(getApplicationInfo().name, MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        Gson gson = new Gson();
        // Gson writes the JSON null when character is null, and onCreate's fallback then loads
        // nothing.
        String CharacterJSON = gson.toJson(character);

        // Written on every stop so that a later onCreate can restore the character when the
        // CharacterGlobal holder is empty.
        editor.putString("character", CharacterJSON);
        editor.apply();
    }
}

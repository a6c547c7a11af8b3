/*
 * Lists the spell collections stored in the database and lets the user import a new one from a
 * file or delete one. onCreate sets up two view models, the import button and the list adapter,
 * and checkImportedCollections keeps the list in step with the database through LiveData.
 * Importing goes through ImportUtil with request code 45. The same code is matched in
 * onRequestPermissionsResult and onActivityResult, which passes the chosen Uri to
 * ImportSpellsAsync. Deleting removes the collection's spells, then re-syncs the spells saved on
 * every character.
 */
package com.rallador.grimorio5e.importer;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallador.grimorio5e.BaseActivity;
import com.rallador.grimorio5e.R;
import com.rallador.grimorio5e.characters.CharListViewModel;
import com.rallador.grimorio5e.spells.SpellViewModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ImporterActivity extends BaseActivity {

    /**
     * Created only when the import button is pressed; onRequestPermissionsResult reuses it to
     * continue the file search, so that callback depends on a press having happened first.
     */
    private ImportUtil importspell;
    ImportedCollectionsAdapter adapter;
    RecyclerView recyclerView;

    /**
     * The observer in checkImportedCollections clears and refills this list, then gives it to the
     * adapter after every change.
     */
    private List<ImportedCollection> collections = new ArrayList<>();

    private SpellViewModel mSpellViewModel;
    private CharListViewModel charListViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate and setContentView so the inflated views
        // use it.
        if(isNightModeEnabled())
            setTheme(R.style.DarkBGAppTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_importer);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Importar Magias");

        TextView hyperlink = findViewById(R.id.linkArquivos);
        hyperlink.setMovementMethod(LinkMovementMethod.getInstance());

        // Both view models are scoped to this activity and are shared with the async tasks started
        // below.
        mSpellViewModel = ViewModelProviders.of(this).get(SpellViewModel.class);
        charListViewModel = ViewModelProviders.of(this).get(CharListViewModel.class);

        checkImportedCollections();

        Button button = findViewById(R.id.button);

        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Request code 45 links this import to the checks in onRequestPermissionsResult
                // and onActivityResult, so a change here must be made there too.
                importspell = new ImportUtil(ImporterActivity.this, 45, "application/*");
                importspell.start();

            }
        });
        recyclerView = findViewById(R.id.lista_importacoes);

        adapter = new ImportedCollectionsAdapter(this);
        adapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemDelete(final String collectionName) {
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which){
                            case DialogInterface.BUTTON_POSITIVE:
                                // This one collection is not only removed. Its spells are deleted
                                // and ImportSpellsAsync is started with no Uri and the flag true,
                                // in place of the list and character refresh done for other
                                // collections.
                                if(!collectionName.equals("Livro do Jogador (PHB)")) {
                                    mSpellViewModel.deleteFromSource(collectionName);
                                    checkImportedCollections();
                                    // Characters may still hold spells from the deleted
                                    // collection, so their saved copies are checked against what
                                    // is left in the database.
                                    new UpdateCharSpellsAsync(mSpellViewModel, charListViewModel).execute();
                                }
                                else{
                                    mSpellViewModel.deleteFromSource(collectionName);
                                    new ImportSpellsAsync(null, mSpellViewModel, charListViewModel, ImporterActivity.this).execute(true);
                                }
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                break;
                        }
                    }
                };

                AlertDialog.Builder builder;
                if(isNightModeEnabled())
                    builder = new AlertDialog.Builder(ImporterActivity.this, R.style.DarkMyDialogTheme);
                else
                    builder = new AlertDialog.Builder(ImporterActivity.this, R.style.MyDialogTheme);
                builder.setMessage("Deseja mesmo excluir essa coleção de magias? As magias dessa coleção presentes no grimórios de quaisquer personagens serão removidas.").setPositiveButton("Sim", dialogClickListener)
                        .setNegativeButton("Não", dialogClickListener).show();
            }
        });
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Each call registers one more observer on the LiveData from getDistinctSourcesWithQuantity,
     * tied to this activity's lifecycle.
     */
    public void checkImportedCollections(){

        final TextView title = findViewById(R.id.imported_spells_title);

        mSpellViewModel.getDistinctSourcesWithQuantity().observe(this, new Observer<List<String>>() {
            @Override
            public void onChanged(List<String> sourcelist) {
                if(!sourcelist.isEmpty()) {
                    collections.clear();
                    for (String s : sourcelist) {
                        // Each entry holds the source name and its spell count, separated by a
                        // semicolon, so "Xanathar;12" becomes a collection named Xanathar with
                        // size 12. A count that is not a number makes parseInt throw
                        // NumberFormatException.
                        String[] aux = s.split(";");
                        collections.add(new ImportedCollection(aux[0], Integer.parseInt(aux[1])));
                    }
                    if(collections != null && collections.size() > 0) {
                        title.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                }
                else{
                    title.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                }

                adapter.setCollections(collections);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        if (requestCode == 45) {
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                Log.e("value", "Permission Granted, Now you can use local drive .");
                // Continues the import once access is granted; a denial is only logged.
                importspell.performFileSearch();
            } else {
                Log.e("value", "Permission Denied, You cannot use local drive .");
            }
            return;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent resultData) {

        if (requestCode == 45 && resultCode == Activity.RESULT_OK) {
            Uri uri = null;

            if (resultData != null) {
                uri = resultData.getData();

                Log.i("onActivityResult", "Uri: " + uri.toString());

                // Passes the picked file's Uri with the flag false, the opposite of the call made
                // from the delete dialog.
                new ImportSpellsAsync(uri, mSpellViewModel, charListViewModel, this).execute(false);
            }
        }
        super.onActivityResult(requestCode, resultCode, resultData);
    }

    /**
     * Implemented in onCreate and given to the adapter, so a delete request from a row comes back
     * here with the collection's name.
     */
    public interface ItemClickListener {
        void onItemDelete(String collectionName);
    }

    /**
     * One row of the list: a source name and how many spells it holds, parsed from the
     * "name;count" strings.
     */
    public static class ImportedCollection implements Serializable {
        private String nome;
        private int size;

        public ImportedCollection(String nome, int size) {
            this.nome = nome;
            this.size = size;
        }

        public String getNome() {
            return nome;
        }

        public void setNome(String nome) {
            this.nome = nome;
        }

        public int getSize() {
            return size;
        }

        public void setSize(int size) {
            this.size = size;
        }
    }
}

/*
 * Re-syncs the spells stored on each character with the spell table, off the main thread. For
 * every character, each saved CharSpell is looked up by id. If the id is found, all of the spell's
 * current fields are copied onto the CharSpell; if not, the spell is marked for removal. The
 * character's list is then ordered by level and by name and saved through
 * CharListViewModel.setMySpells.
 */
package com.rallador.grimorio5e.importer;

import android.os.AsyncTask;

import com.rallador.grimorio5e.characters.CharListViewModel;
import com.rallador.grimorio5e.data.Entity.CharSpell;
import com.rallador.grimorio5e.data.Entity.Character;
import com.rallador.grimorio5e.data.Entity.Spell;
import com.rallador.grimorio5e.spells.SpellViewModel;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class UpdateCharSpellsAsync extends AsyncTask<Void, Void, Void> {

    private SpellViewModel mSpellViewModel;
    private CharListViewModel mCharViewModel;

    UpdateCharSpellsAsync(SpellViewModel spellViewModel, CharListViewModel charViewModel) {
        mSpellViewModel = spellViewModel;
        mCharViewModel = charViewModel;
    }

    @Override
    protected Void doInBackground(final Void... params) {
        // This runs on the background thread, so it uses the direct query rather than LiveData; a
        // null result skips all the work.
        List<Character> characters = mCharViewModel.getAllCharactersDirect();
        if(characters!=null){

            for (Character ch : characters){
                List<CharSpell> myspells = ch.getMyspells();
                List<Integer> spellstoremove = new ArrayList<>();
                // Missing ids are only collected here and removed after the loop, so the list is
                // not changed while it is being iterated.
                for (CharSpell cspell : myspells){
                    Spell completeSpell = mSpellViewModel.getSpellFromId(cspell.getId());
                    if(completeSpell != null){
                        cspell.setNome(completeSpell.getNome());
                        cspell.setOriginal(completeSpell.getOriginal());
                        cspell.setNivel(completeSpell.getNivel());
                        cspell.setEscola(completeSpell.getEscola());
                        cspell.setTempo(completeSpell.getTempo());
                        cspell.setAlcance(completeSpell.getAlcance());
                        cspell.setComponentes(completeSpell.getComponentes());
                        cspell.setMateriaispagos(completeSpell.isMateriaispagos());
                        cspell.setDuracao(completeSpell.getDuracao());
                        cspell.setConcentracao(completeSpell.isConcentracao());
                        cspell.setRitual(completeSpell.isRitual());
                        cspell.setClasses(completeSpell.getClasses());
                        cspell.setSubclasses(completeSpell.getSubclasses());
                        cspell.setDescricao(completeSpell.getDescricao());
                        cspell.setUpcast(completeSpell.getUpcast());
                        cspell.setFonte(completeSpell.getFonte());
                        cspell.setPagina(completeSpell.getPagina());
                    }
                    else {
                        spellstoremove.add(cspell.getId());
                    }

                }

                if(spellstoremove.size() > 0){
                    for (Integer id : spellstoremove){
                        ch.removeSpellById(id);
                    }
                }

                Collections.sort(myspells, new Comparator<CharSpell>() {
                    @Override
                    public int compare(CharSpell s1, CharSpell s2) {
                        Collator collator = Collator.getInstance();
                        // Primary strength ignores case and accents, so "Ácido" and "acido"
                        // compare as equal.
                        collator.setStrength(Collator.PRIMARY);
                        return collator.compare(s1.getNome(), s2.getNome());
                    }
                });

                // Collections.sort is stable, so this second pass orders by level and keeps names
                // alphabetical within each level. For example, Escudo(1), Luz(0), Alarme(1)
                // becomes Alarme, Escudo, Luz after the first pass and Luz, Alarme, Escudo after
                // this one.
                Collections.sort(myspells, new Comparator<CharSpell>() {
                    @Override
                    public int compare(CharSpell s1, CharSpell s2) {
                        return s1.getNivel() - s2.getNivel();
                    }
                });

                // Saves the refreshed and sorted spells under the character's id.
                mCharViewModel.setMySpells(ch.getId(), ch.getMyspells());

            }
        }

        return null;
    }

}

/*
 * Turns a character's spell list into RecyclerView rows showing name, original name, school,
 * level, range, casting time, component and concentration/ritual icons, and a special or prepared
 * tag. Rows are expected in level order: the first row of each level shows a level header and, for
 * levels above 0, the character's remaining slots read from CharacterGlobal. Each row's checkbox
 * toggles its spell in a selection map keyed by spell id, and binding switches a select mode on
 * while that map is non-empty and reports its end to the SelectModeListener. Row taps go to a
 * static click listener after a one-second debounce.
 */
package com.rallador.grimorio5e.spellbook.myspells;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rallador.grimorio5e.R;
import com.rallador.grimorio5e.characters.CharacterGlobal;
import com.rallador.grimorio5e.data.Entity.CharSpell;

import it.emperor.animatedcheckbox.AnimatedCheckBox;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MySpellsAdapter extends RecyclerView.Adapter<MySpellsAdapter.SpellViewHolder> {

    /**
     * Static, so the listener set last through any instance of this adapter is the one every
     * instance calls.
     */
    private static MySpellsFragment.SpellClickListener spellClickListener;

    private final LayoutInflater mInflater;
    private List<CharSpell> mySpells; // Cached copy of mySpells
    /**
     * Selected spells keyed by getId(); one entry per id, so a checkbox tap is a plain toggle.
     */
    private Map<Integer, CharSpell> selectedSpells = new HashMap<>();
    private MySpellsFragment.SelectModeListener selectModeListener;
    /**
     * True while the last bind saw a non-empty selection; it lets onDeactivateSelections fire only
     * once when the selection becomes empty.
     */
    private boolean selectMode = false;

    /**
     * Held by the adapter, not the row, so a tap on any row blocks taps on every row for the next
     * second.
     */
    private long mLastClickTime = 0;


    class SpellViewHolder extends RecyclerView.ViewHolder {
        final TextView spellHeader, slotHeader, spellIName, spellIOriginal, spellISchool, spellLevel, spellConce, spellRitual, spellRange, spellVerbal, spellSomatic, spellMaterial,
                spellTime, spellPrepared;
        final ImageView spellGold;
        final AnimatedCheckBox selechkbox;

        /**
         * Reassigned on each bind; the tap handler reads it at click time, so it reports the spell
         * the recycled view currently shows.
         */
        CharSpell spell;

        SpellViewHolder(View itemView) {
            super(itemView);
            spellHeader = itemView.findViewById(R.id.levelHeader);
            slotHeader = itemView.findViewById(R.id.spentHeader);
            spellIName = itemView.findViewById(R.id.spellName);
            spellIOriginal = itemView.findViewById(R.id.spellOriginal);
            spellISchool = itemView.findViewById(R.id.spellSchool);
            spellLevel = itemView.findViewById(R.id.spellLevel);
            spellConce = itemView.findViewById(R.id.spellConce);
            spellRitual = itemView.findViewById(R.id.spellRitual);
            spellRange = itemView.findViewById(R.id.spellRange);
            spellVerbal = itemView.findViewById(R.id.spellVerbal);
            spellSomatic = itemView.findViewById(R.id.spellSomatic);
            spellMaterial = itemView.findViewById(R.id.spellMaterial);
            spellGold = itemView.findViewById(R.id.spellGold);
            spellTime = itemView.findViewById(R.id.spellTime);
            spellPrepared = itemView.findViewById(R.id.spellPrepared);
            selechkbox = itemView.findViewById(R.id.selecheckbox);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Preventing multiple clicks, using threshold of 1 second
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();

                    if (spellClickListener != null) spellClickListener.onItemClick(spell);
                }
            });
        }

        /**
         * Sets the checkbox and the row's activated state together so both reflect whether the
         * spell is selected.
         */
        void bind(boolean checked) {
            selechkbox.setChecked(checked, false);
            itemView.setActivated(checked);
        }
    }

    public MySpellsAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public MySpellsAdapter.SpellViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                            int viewType) {
        View itemView = mInflater.inflate(R.layout.item_lista_char_myspell, parent, false);
        return new SpellViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final SpellViewHolder holder, final int position) {
        // With a null or empty list getItemCount is 0, so this guard is normally not the path that
        // stops a bind.
        if (mySpells != null && mySpells.size() != 0) {
            holder.spell = mySpells.get(position);
            final int spellid = holder.spell.getId();

            // Select mode follows the selection size at bind time: it turns on once any spell is
            // selected, and after a checkbox tap empties the map the next bind fires
            // onDeactivateSelections once and clears the flag. selectModeListener must be set
            // before that happens.
            if(selectedSpells.size() > 0){
                if(!selectMode) selectMode = true;
                holder.bind(selectedSpells.containsKey(spellid));
            } else {
                if(selectMode){
                    selectModeListener.onDeactivateSelections();
                    selectMode = false;
                }
                holder.bind(selectedSpells.containsKey(spellid));
            }

            // Special wins over prepared; every branch sets visibility because the view may be
            // recycled from a row that showed a tag.
            if(holder.spell.isSpecial()){
                holder.spellPrepared.setText(" E "); // Especial
                holder.spellPrepared.setBackgroundResource(R.drawable.spellbook_specialtag_border_bg_rounded);
                holder.spellPrepared.setVisibility(View.VISIBLE);
            }else if(holder.spell.isPrepared()){
                holder.spellPrepared.setText(" P ");
                holder.spellPrepared.setBackgroundResource(R.drawable.spellbook_preparedtag_border_bg_rounded);
                holder.spellPrepared.setVisibility(View.VISIBLE);
            } else {
                holder.spellPrepared.setVisibility(View.GONE);
            }


            holder.spellHeader.setText(holder.spell.getNivelStr());
            holder.spellIName.setText(holder.spell.getNome()); holder.spellIName.setContentDescription("Nome: " + holder.spell.getNome() + ". ");
            holder.spellIOriginal.setText("(" + holder.spell.getOriginal() + ")"); holder.spellIOriginal.setContentDescription("Nome em Inglês: " + holder.spell.getOriginal() + ". ");
            holder.spellISchool.setText(" " + holder.spell.getEscola() + " "); holder.spellISchool.setContentDescription("Escola: " + holder.spell.getEscola() + ". ");
            setConcRitualIcons(holder.spell.isConcentracao(), holder.spell.isRitual(),holder);
            holder.spellLevel.setText(holder.spell.getNivelStr()); holder.spellLevel.setContentDescription("Círculo: " + holder.spell.getNivelStr() + ". ");
            holder.spellRange.setText(holder.spell.getAlcanceCortado()); holder.spellRange.setContentDescription("Alcance: " + holder.spell.getAlcanceCortado() + ". ");
            holder.spellTime.setText(" " + holder.spell.getTempoReacao() + " "); holder.spellTime.setContentDescription("Tempo de Conjuração:  " + holder.spell.getTempoReacao() + " . ");
            setComponentIcons(holder.spell.getComponentesCompleto(),holder);

            // Replaced on each bind so a recycled checkbox toggles the spell it now shows. The
            // full rebind runs before onSelection, so every row and the select mode check see the
            // new selection; the listener receives the live map, not a copy.
            holder.selechkbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(selectedSpells.containsKey(spellid)) selectedSpells.remove(spellid);
                    else selectedSpells.put(spellid, holder.spell);

                    notifyDataSetChanged();
                    selectModeListener.onSelection(selectedSpells);
                }
            });

            holder.spellHeader.setOnClickListener(null);
            holder.spellHeader.setEnabled(false);

            int spellLevel = holder.spell.getNivel();
            // A header shows only where the level differs from the previous row, which relies on
            // the list being sorted by level. Example: levels 0,0,1,1,2 give headers at positions
            // 0, 2 and 4.
            if (position > 0 && mySpells.get(position - 1).getNivel() == spellLevel) {
                holder.spellHeader.setVisibility(View.GONE);
                holder.slotHeader.setVisibility(View.GONE);
            } else {
                holder.spellHeader.setVisibility(View.VISIBLE);
                // Level 0 gets no slot line. Otherwise, 3 total and 1 used reads "Espaços
                // Disponíveis 2/3", and 0 total shows the "Nenhum" text.
                if(spellLevel > 0) {
                    com.rallador.grimorio5e.data.Entity.Character character = CharacterGlobal.getInstance().getCharacter();
                    int slotTot = character.getSlotTotal(spellLevel);
                    int slotUsd = character.getSlotUsado(spellLevel);
                    if (slotTot > 0)
                        holder.slotHeader.setText("Espaços Disponíveis " + (slotTot - slotUsd) + "/" + slotTot);
                    else holder.slotHeader.setText("Espaços de Magia: Nenhum");
                    holder.slotHeader.setVisibility(View.VISIBLE);
                } else holder.slotHeader.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hides all four icons first because holders are recycled, then shows each one whose letter
     * appears anywhere in the string; e.g. "V, S" shows verbal and somatic only. Matching is a
     * case-sensitive substring test over the whole text.
     */
    private void setComponentIcons(String componentes, SpellViewHolder holder){
        holder.spellVerbal.setVisibility(View.GONE);
        holder.spellSomatic.setVisibility(View.GONE);
        holder.spellMaterial.setVisibility(View.GONE);
        holder.spellGold.setVisibility(View.GONE);
        if(componentes.contains("V")) holder.spellVerbal.setVisibility(View.VISIBLE);
        if(componentes.contains("S")) holder.spellSomatic.setVisibility(View.VISIBLE);
        if(componentes.contains("M")) holder.spellMaterial.setVisibility(View.VISIBLE);
        if(componentes.contains("G")) holder.spellGold.setVisibility(View.VISIBLE);
    }

    /**
     * Same reset-then-show pattern as the component icons, so a recycled row never keeps an icon
     * from its previous spell.
     */
    private void setConcRitualIcons(boolean concentracao, boolean ritual, SpellViewHolder holder){
        holder.spellConce.setVisibility(View.GONE);
        holder.spellRitual.setVisibility(View.GONE);
        if(ritual) holder.spellRitual.setVisibility(View.VISIBLE);
        if(concentracao) holder.spellConce.setVisibility(View.VISIBLE);
    }

    void setOnSpellClickListener(MySpellsFragment.SpellClickListener listener){
        spellClickListener = listener;
    }

    void setSelectModeListener(MySpellsFragment.SelectModeListener listener){
        selectModeListener = listener;
    }

    /**
     * Keeps the passed list itself, not a copy. thread.run() executes the runnable on the calling
     * thread, so the refresh is posted through a Handler on that thread's looper and runs after
     * the current message finishes.
     */
    public void setSpells(List<CharSpell> spells){
        mySpells = spells;

        final Handler handler = new Handler();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                    }
                });
            }
        });
        thread.run();
    }


    /**
     * null empties the selection and clears the select mode flag directly, so the next bind does
     * not fire onDeactivateSelections; a list builds a fresh map by id, where a repeated id keeps
     * the last spell. The refresh is posted as in setSpells.
     */
    void setSelectedSpells(List<CharSpell> list) {
        if(list == null){
            selectedSpells = new HashMap<>();
            selectMode = false;
        } else {
            Map<Integer, CharSpell> novaLista = new HashMap<>();
            for(CharSpell sp : list){
                novaLista.put(sp.getId(), sp);
            }
            this.selectedSpells = novaLista;
        }

        final Handler handler = new Handler();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                    }
                });
            }
        });
        thread.run();
    }

    /**
     * Swaps each cached entry, located with indexOf, for the given spell so its tag changes on the
     * next bind; no notify call is made here. Returns early when no list has been set.
     */
    void setPreparedSpells(List<CharSpell> list){
        if(mySpells == null) return;
        for(CharSpell sp : list){
            mySpells.set(mySpells.indexOf(sp), sp);
        }
    }

    @Override
    public int getItemCount() {
        // Zero until setSpells has supplied a list.
        if (mySpells != null)
            return mySpells.size();
        else return 0;
    }

    @Override
    public long getItemId(int position) {
        // The row id is the spell's id.
        return mySpells.get(position).getId();
    }
}

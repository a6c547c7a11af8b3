/*
 * Shows a character's prepared-spell list as RecyclerView rows with name, original name, school,
 * level, range, casting time, component and concentration/ritual icons, and a special or prepared
 * tag. The list is expected sorted by level: only the first row of each level shows the level
 * header, and for levels above 0 it also shows the character's free slots from CharacterGlobal. A
 * checkbox per row adds or removes the spell in a map keyed by id, and binds keep a select mode
 * flag in step with that map, telling the SelectModeListener when the selection ends. Row taps
 * reach a static click listener, with taps under a second apart ignored.
 */
package com.rallador.grimorio5e.spellbook.preparedspells;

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

public class PreparedSpellsAdapter extends RecyclerView.Adapter<PreparedSpellsAdapter.SpellViewHolder> {

    /**
     * Static, so all instances of this adapter share whichever listener was assigned most
     * recently.
     */
    private static PreparedSpellsFragment.SpellClickListener spellClickListener;

    private final LayoutInflater mInflater;
    private List<CharSpell> mySpells; // Cached copy of mySpells
    /**
     * Spell ids map to the selected spells; holding one entry per id makes each checkbox tap a
     * toggle.
     */
    private Map<Integer, CharSpell> selectedSpells = new HashMap<>();
    private PreparedSpellsFragment.SelectModeListener selectModeListener;
    /**
     * Remembers whether the previous bind saw any selection, so the end of select mode is reported
     * only once.
     */
    private boolean selectMode = false;

    /**
     * Adapter-wide timestamp: one accepted tap on any row suppresses taps on all rows for a
     * second.
     */
    private long mLastClickTime = 0;


    class SpellViewHolder extends RecyclerView.ViewHolder {
        final TextView spellHeader, slotHeader, spellIName, spellIOriginal, spellISchool, spellLevel, spellConce, spellRitual, spellRange, spellVerbal, spellSomatic, spellMaterial,
                spellTime, spellPrepared;
        final ImageView spellGold;
        final AnimatedCheckBox selechkbox;

        /**
         * Updated on every bind and read when the row is tapped, so the reported spell matches
         * what the recycled view displays.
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
         * Keeps checkbox state and the row's activated state aligned with the selection.
         */
        void bind(boolean checked) {
            selechkbox.setChecked(checked, false);
            itemView.setActivated(checked);
        }
    }

    PreparedSpellsAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public PreparedSpellsAdapter.SpellViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                            int viewType) {
        View itemView = mInflater.inflate(R.layout.item_lista_char_myspell, parent, false);
        return new SpellViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final SpellViewHolder holder, final int position) {
        // getItemCount already returns 0 for a null or empty list, so binds normally arrive only
        // with data present.
        if (mySpells != null && mySpells.size() != 0) {
            holder.spell = mySpells.get(position);
            final int spellid = holder.spell.getId();

            // Any selected spell turns select mode on; once a checkbox tap leaves the map empty,
            // the next bind calls onDeactivateSelections a single time and resets the flag. A
            // SelectModeListener is required by then.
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

            // The special tag takes priority over the prepared tag; each branch sets visibility so
            // a reused view loses a tag it no longer needs.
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

            // Bound anew each time so the reused checkbox acts on the spell now shown. Every row
            // is rebound before onSelection runs, and the callback gets the adapter's own map
            // rather than a copy.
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
            // Level headers mark the start of each run of equal levels and assume a level-sorted
            // list. Example: levels 1,1,1,3 put headers at positions 0 and 3 only.
            if (position > 0 && mySpells.get(position - 1).getNivel() == spellLevel) {
                holder.spellHeader.setVisibility(View.GONE);
                holder.slotHeader.setVisibility(View.GONE);
            } else {
                holder.spellHeader.setVisibility(View.VISIBLE);
                // Cantrip level 0 hides the slot line. With 4 slots and 4 used it reads "Espaços
                // Disponíveis 0/4"; with no slots it shows the "Nenhum" text.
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
     * Clears all four icons before showing those whose letter occurs in the text, since holders
     * are reused; "V, M" shows verbal and material. Any uppercase occurrence counts, anywhere in
     * the string.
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
     * Resets both flags' icons before applying the current spell's values, so nothing carries over
     * from a previous row.
     */
    private void setConcRitualIcons(boolean concentracao, boolean ritual, SpellViewHolder holder){
        holder.spellConce.setVisibility(View.GONE);
        holder.spellRitual.setVisibility(View.GONE);
        if(ritual) holder.spellRitual.setVisibility(View.VISIBLE);
        if(concentracao) holder.spellConce.setVisibility(View.VISIBLE);
    }

    void setOnSpellClickListener(PreparedSpellsFragment.SpellClickListener listener){
        spellClickListener = listener;
    }

    void setSelectModeListener(PreparedSpellsFragment.SelectModeListener listener){
        selectModeListener = listener;
    }

    /**
     * Stores the caller's list directly. Because thread.run() runs on the calling thread, the
     * Handler bound to that thread's looper queues notifyDataSetChanged to run after the current
     * message.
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
     * A null argument wipes the selection and the flag without triggering onDeactivateSelections
     * on the next bind; otherwise a new id-keyed map replaces the old one, keeping the last spell
     * for duplicate ids. The refresh is queued as in setSpells.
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

    @Override
    public int getItemCount() {
        // Returns 0 before any list is set.
        if (mySpells != null)
            return mySpells.size();
        else return 0;
    }

    @Override
    public long getItemId(int position) {
        // Each row's id is its spell id.
        return mySpells.get(position).getId();
    }
}

/*
 * Feeds a RecyclerView with CharSpell rows grouped under level headers, and tracks a
 * multi-selection keyed by spell id. setSpells and setSelectedSpells replace the data and queue a
 * full refresh. onBindViewHolder then fills each row, draws its checkbox from the selected map and
 * keeps selectMode in step, telling the SelectModeListener once the selection empties. Checkbox
 * taps edit the map, rebind every row and report the whole map through onSelection, so that
 * listener must be set before any checkbox is tapped; row taps go to the ItemClickListener after a
 * one-second debounce.
 */
package com.rallador.grimorio5e.spellbook.allspells;

import android.annotation.SuppressLint;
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
import com.rallador.grimorio5e.data.Entity.CharSpell;

import it.emperor.animatedcheckbox.AnimatedCheckBox;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Este adaptador provê para o recyclerView as magias do charSpellbook
public class AllSpellsAdapter extends RecyclerView.Adapter<AllSpellsAdapter.SpellViewHolder> {
    private final LayoutInflater mInflater;
    private List<CharSpell> allSpells;  // Lista das magias a serem mostradas
    /**
     * Keyed by spell id, so a duplicate id keeps only the last CharSpell given; any entry switches
     * selectMode on at the next bind.
     */
    private Map<Integer, CharSpell> selectedSpells = new HashMap<>();
    /**
     * Held by this adapter alone, so a destroyed fragment is not kept alive through it.
     */
    private AllSpellsFragment.ItemClickListener itemClickListener;
    private AllSpellsFragment.SelectModeListener selectModeListener;
    /**
     * Derived from selectedSpells during binding; it remembers that selection mode was on so
     * onDeactivateSelections fires once when the map empties instead of on every bind.
     */
    private boolean selectMode = false;
    private long mLastClickTime = 0;

    public AllSpellsAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public SpellViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets the parent supply layout params while RecyclerView
        // attaches the view itself.
        View itemView = mInflater.inflate(R.layout.item_lista_char_allspell, parent, false);
        return new SpellViewHolder(itemView);
    }

    @SuppressLint({"NonConstantResourceId", "SetTextI18n"})
    @Override
    public void onBindViewHolder(@NonNull final SpellViewHolder holder, final int position) {
        // Se a lista estiver vazia, não faz nada.
        if (allSpells == null || allSpells.size() == 0)
            return;

        // Seta informações específicas.
        holder.spell = allSpells.get(position);
        // Captured as final so the checkbox listener below toggles the id of this bind; each
        // rebind installs a fresh listener for the row's current spell.
        final int spellid = holder.spell.getId();

        // Both branches bind the same way; they differ only in updating selectMode, so the
        // deactivate callback runs on the first bind after the map becomes empty.
        if (selectedSpells.size() > 0) {
            if (!selectMode) {
                selectMode = true;
            }
            holder.bind(selectedSpells.containsKey(spellid));
        } else {
            if (selectMode) {
                selectModeListener.onDeactivateSelections();
                selectMode = false;
            }
            holder.bind(selectedSpells.containsKey(spellid));
        }

        // The header repeats the level string of the spell that opens its group.
        holder.spellHeader.setText(holder.spell.getNivelStr());

        holder.spellIName.setText(holder.spell.getNome());
        holder.spellIName.setContentDescription("Nome: " + holder.spell.getNome() + ". ");

        holder.spellIOriginal.setText("(" + holder.spell.getOriginal() + ")");
        holder.spellIOriginal.setContentDescription("Nome em Inglês: " + holder.spell.getOriginal() + ". ");

        holder.spellISchool.setText(" " + holder.spell.getEscola() + " ");
        holder.spellISchool.setContentDescription("Escola: " + holder.spell.getEscola() + ". ");

        // Recycled rows keep old visibility, so both icon helpers first hide everything and then
        // show only what this spell needs.
        setConcRitualIcons(holder.spell.isConcentracao(),
                holder.spell.isRitual(), holder);
        holder.spellLevel.setText(holder.spell.getNivelStr());
        holder.spellLevel.setContentDescription("Círculo: " + holder.spell.getNivelStr() + ". ");
        holder.spellRange.setText(holder.spell.getAlcanceCortado());
        holder.spellRange.setContentDescription("Alcance: " + holder.spell.getAlcanceCortado() + ". ");
        holder.spellTime.setText(" " + holder.spell.getTempoReacao() + " ");
        holder.spellTime.setContentDescription("Tempo de Conjuração:  " + holder.spell.getTempoReacao() + " . ");
        setComponentIcons(holder.spell.getComponentesCompleto(), holder);

        // Toggles membership: the first tap on id 7 adds it, the second removes it.
        holder.selechkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedSpells.containsKey(spellid)) {
                    selectedSpells.remove(spellid);
                } else {
                    selectedSpells.put(spellid, holder.spell);
                }
                // A full refresh rebinds every row, so all checkboxes and selectMode follow the
                // new map; removing the last id makes the next bind see size 0 and call
                // onDeactivateSelections.
                notifyDataSetChanged();
                selectModeListener.onSelection(selectedSpells);
            }
        });

        // Deixa a header dormente.
        holder.spellHeader.setOnClickListener(null);
        // Cleared and disabled because the view is reused; the header takes no clicks of its own.
        holder.spellHeader.setEnabled(false);

        // Verifica se precisa mostrar a header
        if (position > 0 && allSpells.get(position - 1).getNivel() == holder.spell.getNivel()) {
            // Shown at position 0 or when the previous spell's nivel differs: levels [0, 0, 1]
            // give headers at positions 0 and 2, so grouping holds only when the list arrives
            // ordered by nivel.
            holder.spellHeader.setVisibility(View.GONE);
        } else {
            holder.spellHeader.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each letter is tested anywhere in the string, so "V, S, M" shows the verbal, somatic and
     * material icons and leaves the gold icon hidden.
     */
    private void setComponentIcons(String valor, SpellViewHolder holder) {    // Define os ícones dos componentes
        // Invisível os componentes
        holder.spellVerbal.setVisibility(View.GONE);
        holder.spellSomatic.setVisibility(View.GONE);
        holder.spellMaterial.setVisibility(View.GONE);
        holder.spellGold.setVisibility(View.GONE);

        // Muda a visilibidade conforme o componente
        if (valor.contains("V"))
            holder.spellVerbal.setVisibility(View.VISIBLE);
        if (valor.contains("S"))
            holder.spellSomatic.setVisibility(View.VISIBLE);
        if (valor.contains("M"))
            holder.spellMaterial.setVisibility(View.VISIBLE);
        if (valor.contains("G"))
            holder.spellGold.setVisibility(View.VISIBLE);
    }

    /**
     * Concentration and ritual are independent, so a spell can show both icons, one or neither.
     */
    private void setConcRitualIcons(boolean conce, boolean ritual,
                                    SpellViewHolder holder) {
        // Invisible os icones
        holder.spellConce.setVisibility(View.GONE);
        holder.spellRitual.setVisibility(View.GONE);

        // Muda a visibilidade conforme concentracao e ritual
        if (ritual)
            holder.spellRitual.setVisibility(View.VISIBLE);
        if (conce)
            holder.spellConce.setVisibility(View.VISIBLE);
    }

    public void setOnItemClickListener(AllSpellsFragment.ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setSelectModeListener(AllSpellsFragment.SelectModeListener selectModeListener) {
        this.selectModeListener = selectModeListener;
    }

    /**
     * Keeps the caller's list reference; onBindViewHolder and getItemCount read it directly.
     */
    public void setSpells(List<CharSpell> spells) {
        allSpells = spells;

        final Handler handler = new Handler();
        Thread thread = new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                notifyDataSetChanged();
                            }
                        });
                    }
                }
        );
        // run() executes the Runnable on the calling thread, which only posts notifyDataSetChanged
        // to the Handler's looper, so the refresh happens after the current message finishes.
        thread.run();
    }

    /**
     * Rebuilds the map by id from the list; null clears the selection.
     */
    public void setSelectedSpells(List<CharSpell> selectedSpells) {
        if (selectedSpells != null) {
            Map<Integer, CharSpell> map = new HashMap<>();
            for (CharSpell spell : selectedSpells) {
                map.put(spell.getId(), spell);
            }
            this.selectedSpells = map;
        } else {
            this.selectedSpells = new HashMap<>();
            // Turning selectMode off here means the next bind sees it already off and does not
            // call onDeactivateSelections for a cleared selection.
            selectMode = false;
        }

        final Handler handler = new Handler();
        Thread thread = new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                notifyDataSetChanged();
                            }
                        });
                    }
                }
        );
        // Same posting pattern as in setSpells: the refresh is queued on the Handler's looper
        // rather than run immediately.
        thread.run();
    }


    // Conta quantos itens para criar
    @Override
    public int getItemCount() {
        // A null list counts as zero rows, which also keeps onBindViewHolder from being called
        // before setSpells.
        if (allSpells != null)
            return allSpells.size();
        else return 0;
    }


    // IDs conforme o charSpell id
    @Override
    public long getItemId(int position) {
        // Uses the spell id as the row id, the same key used in selectedSpells.
        return allSpells.get(position).getId();
    }

    class SpellViewHolder extends RecyclerView.ViewHolder {
        final TextView spellIName, spellIOriginal, spellISchool,
                spellLevel, spellRange, spellVerbal, spellSomatic,
                spellMaterial, spellHeader, spellConce, spellRitual, spellTime;
        final ImageView spellGold;
        final AnimatedCheckBox selechkbox;
        /**
         * Reassigned on every bind; the row click reads it at click time, so it always opens the
         * spell currently shown.
         */
        CharSpell spell;

        SpellViewHolder(View itemView) {
            super(itemView);
            spellHeader = itemView.findViewById(R.id.levelHeader);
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
            selechkbox = itemView.findViewById(R.id.selecheckbox);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignora dois cliques muito rápidos
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                        // mLastClickTime belongs to the adapter, so the one-second window spans
                        // all rows: taps at 5000 ms and 5600 ms leave the second ignored, and a
                        // tap at 6100 ms (1100 ms later) goes through.
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();

                    // Abre a charSpell correspondente
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(spell);
                    }
                }
            });
        }

        /**
         * Sets the checkbox and the row's activated state together, so activated-state styling in
         * the layout follows the selection.
         */
        void bind(boolean isActivated) {
            selechkbox.setChecked(isActivated, false);
            itemView.setActivated(isActivated);
        }
    }
}

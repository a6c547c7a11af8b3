/*
 * Shows a character's spells as list rows, each with a selection checkbox, and puts a level header
 * above a row only where the level differs from the row before. The selection is a map keyed by
 * spell id. Ticking a checkbox toggles that spell's entry, redraws every row and passes the map to
 * the SelectModeListener. While rows are bound, selectMode follows whether the map is empty, so
 * the listener hears once when the last selection is removed. setSpecialselectClicklListener must
 * be called before any checkbox is clicked or a selection is cleared by clicking, since the
 * listener is called directly.
 */
package com.rallador.grimorio5e.spellbook.specialspells;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rallador.grimorio5e.R;
import com.rallador.grimorio5e.data.Entity.CharSpell;

import it.emperor.animatedcheckbox.AnimatedCheckBox;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpecialSpellsAdapter extends RecyclerView.Adapter<SpecialSpellsAdapter.SpellViewHolder> {
    private final LayoutInflater mInflater;
    private List<CharSpell> mySpells;
    /**
     * A row shows as checked when its spell id is a key here, so two spells with the same id share
     * one checkbox state.
     */
    private Map<Integer, CharSpell> selectedSpells = new HashMap<>();
    private SpecialSpellsFragment.SelectModeListener specialselectClicklListener;
    /**
     * Set true by the first bind that sees a selection; going back to false is what fires
     * onDeactivateSelections, so the callback comes once per emptying rather than once per row.
     */
    private boolean selectMode = false;

    public SpecialSpellsAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }


    class SpellViewHolder extends RecyclerView.ViewHolder {
        final TextView spellHeader;
        final TextView slotHeader;
        final TextView spellIName;
        final TextView spellIOriginal;
        final TextView spellISchool;
        final TextView spellLevel;
        final TextView spellConce;
        final TextView spellRitual;
        final TextView spellRange;
        final TextView spellVerbal;
        final TextView spellSomatic;
        final TextView spellMaterial;
        final ImageView spellGold;
        final TextView spellTime;
        final TextView spellPrepared;
        final AnimatedCheckBox selechkbox;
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

        }


        /**
         * The spell argument is not used; only the checkbox (animated) and the view's activated
         * state follow the flag.
         */
        void bind(CharSpell spell, final boolean isActivated) {
            selechkbox.setChecked(isActivated, true);
            itemView.setActivated(isActivated);
        }


    }

    @Override
    public SpecialSpellsAdapter.SpellViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = mInflater.inflate(R.layout.item_lista_char_myspell, parent, false);
        return new SpecialSpellsAdapter.SpellViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final SpecialSpellsAdapter.SpellViewHolder holder, final int position) {
        // With no list nothing is drawn; getItemCount returns 0 for a null list anyway.
        if (mySpells == null || mySpells.size() == 0) {
        } else {
            holder.spell = mySpells.get(position);
            final int spellid = holder.spell.getId();
            // The selectMode change happens during binding, so it is noticed on the rebind that
            // notifyDataSetChanged triggers after a click, not in the click itself.
            if (selectedSpells.size() > 0) {
                if (!selectMode) selectMode = true;
                holder.bind(holder.spell, selectedSpells.containsKey(spellid));
            } else {
                if (selectMode) {
                    specialselectClicklListener.onDeactivateSelections();
                    selectMode = false;
                }
                holder.bind(holder.spell, selectedSpells.containsKey(spellid));
            }
            if (holder.spell.isSpecial()) {
                holder.spellPrepared.setText(" E ");
                holder.spellPrepared.setBackgroundResource(R.drawable.spellbook_specialtag_border_bg_rounded);
                holder.spellPrepared.setVisibility(View.VISIBLE);
            } else holder.spellPrepared.setVisibility(View.GONE);
            holder.spellHeader.setText(holder.spell.getNivelStr());
            holder.spellIName.setText(holder.spell.getNome());
            holder.spellIName.setContentDescription("Nome: " + holder.spell.getNome() + ". ");
            holder.spellIOriginal.setText("(" + holder.spell.getOriginal() + ")");
            holder.spellIOriginal.setContentDescription("Nome em Inglês: " + holder.spell.getOriginal() + ". ");
            holder.spellISchool.setText(" " + holder.spell.getEscola() + " ");
            holder.spellISchool.setContentDescription("Escola: " + holder.spell.getEscola() + ". ");
            holder.spellLevel.setText(holder.spell.getNivelStr());
            holder.spellLevel.setContentDescription("Círculo: " + holder.spell.getNivelStr() + ". ");
            holder.spellRange.setVisibility(View.GONE);
            holder.spellTime.setVisibility(View.GONE);
            // A new listener is set on each bind so it captures this row's current spell id and
            // holder, since holders are reused for other positions. The listener receives the live
            // map, so later toggles change what it was given.
            holder.selechkbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedSpells.containsKey(spellid)) {
                        selectedSpells.remove(spellid);
                    } else selectedSpells.put(spellid, holder.spell);
                    notifyDataSetChanged();
                    specialselectClicklListener.onSelection(selectedSpells);
                }
            });
            // The header only labels the level group and is made unclickable in case a reused view
            // had a handler.
            holder.spellHeader.setOnClickListener(null);
            holder.spellHeader.setEnabled(false);
            int level = holder.spell.getNivel();
            // Headers appear only where the level changes, e.g. levels 0,1,1,2 give headers at
            // positions 0, 1 and 3. This gives one header per level only if the list is sorted by
            // level. slotHeader is hidden here but never made visible again.
            if (position > 0) {
                if (mySpells.get(position - 1).getNivel() == level) {
                    holder.spellHeader.setVisibility(View.GONE);
                    holder.slotHeader.setVisibility(View.GONE);
                } else {
                    holder.spellHeader.setVisibility(View.VISIBLE);
                }
            } else {
                holder.spellHeader.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setSpecialselectClicklListener(SpecialSpellsFragment.SelectModeListener selectModeListener) {
        this.specialselectClicklListener = selectModeListener;
    }

    public void setSpells(List<CharSpell> spells) {
        mySpells = spells;
        // The Handler is bound to the calling thread's Looper, and Thread.run() (not start) runs
        // the body on that same thread, so the effect is a notifyDataSetChanged queued to run
        // after the current message.
        final Handler handler = new Handler();
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                    }
                });
            }
        }).run();

    }

    public void setSelectedSpells(List<CharSpell> spells) {
        // A null list clears the selection and resets selectMode directly, so
        // onDeactivateSelections is not called for this reset.
        if (spells == null) {
            selectedSpells = new HashMap<>();
            selectMode = false;
        } else {
            // A fresh map replaces the old one, so maps handed earlier to the listener are no
            // longer updated; a repeated id keeps the last spell given.
            Map<Integer, CharSpell> selectedspells = new HashMap<>();
            for (CharSpell spell : spells) {
                selectedspells.put(spell.getId(), spell);
            }
            selectedSpells = selectedspells;
        }
        final Handler handler = new Handler();
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                    }
                });
            }
        }).run();
    }

    /**
     * Each spell replaces the equal element found by indexOf; one not in the list gives index -1
     * and set throws. No refresh is triggered, so rows change on the next bind.
     */
    public void setPreparedSpells(List<CharSpell> spells) {
        if (mySpells != null) {
            for (CharSpell spell : spells) {
                mySpells.set(mySpells.indexOf(spell), spell);
            }
        }
    }

    // getItemCount() is called many times, and when it is first called,
    // mySpells has not been updated (means initially, it's null, and we can't return null).
    @Override
    public int getItemCount() {
        if (mySpells != null)
            return mySpells.size();
        else return 0;
    }

    @Override
    public long getItemId(int position) {
        // The row id is the spell id, the same key used in the selection map.
        return mySpells.get(position).getId();
    }
}

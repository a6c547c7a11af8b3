/*
 * Renders one row per entry in the used-slots map, where position p stands for circle p+1. Each
 * row shows remaining/total slots, gain and spend buttons, and a nested SpellsCastAdapter. The
 * nested list holds spells cast at that circle plus rituals of that spell level. Every control
 * calls SpellSlotsActivity's SlotsClickListener and then redraws the whole list. The three setters
 * must be called before anything shows, and mSpellsSpent is also mutated here when a nested entry
 * is removed.
 */
package com.rallador.grimorio5e.spellbook.spellslots;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.TooltipCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallador.grimorio5e.R;
import com.rallador.grimorio5e.characters.CharacterGlobal;
import com.rallador.grimorio5e.data.Entity.CharSpell;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class SpellSlotsAdapter extends RecyclerView.Adapter<SpellSlotsAdapter.SpellSlotViewHolder> {
    private final LayoutInflater mInflater;
    private final Context context;
    private final boolean isNightMode;
    /**
     * Sorted by cast circle when set. Entries are removed from it here and the trimmed list is
     * handed to the activity.
     */
    private List<CharSpell> mSpellsSpent;
    private Map<Integer, Integer> slotstotais;
    private Map<Integer, Integer> slotsusados;
    private SpellSlotsActivity.SlotsClickListener listener;

    SpellSlotsAdapter(Context context, boolean isNightMode) {
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        this.isNightMode = isNightMode;
    }

    @NonNull
    @Override
    public SpellSlotViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View mItemView = mInflater.inflate(R.layout.item_lista_spellslots, parent, false);
        return new SpellSlotsAdapter.SpellSlotViewHolder(mItemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final SpellSlotViewHolder holder, final int position) {
        if (slotsusados != null && slotsusados.size() != 0) {
            // Positions start at 0 while circles start at 1, so position 0 shows the 1st circle.
            final int slotlevel = position + 1;
            // A missing total is treated as 0. A missing used count is not defaulted, so the
            // subtraction below needs each circle key present in slotsusados.
            holder.total = slotstotais.get(slotlevel);
            holder.usado = slotsusados.get(slotlevel);
            if (holder.total == null) {
                holder.total = 0;
            }
            // The remaining count: total 4 with 1 used shows "3 / 4".
            final int atual = holder.total - holder.usado;

            holder.slottype.setText("Espaços de " + (slotlevel) + "º Círculo");
            // With no slots the gain and spend buttons are hidden, leaving only the header, which
            // edits the total, clickable.
            if (holder.total == 0) {
                holder.slotcount.setText("Nenhum");
                holder.slotgain.setVisibility(View.GONE);
                holder.slotspend.setVisibility(View.GONE);
            } else {
                holder.slotcount.setText(atual + " / " + holder.total);
                if (isNightMode) {
                    holder.slotgain.setImageResource(R.drawable.ic_spellslot_gain_dark);
                    holder.slotspend.setImageResource(R.drawable.ic_spellslot_spend_dark);
                } else {
                    holder.slotgain.setImageResource(R.drawable.ic_spellslot_gain);
                    holder.slotspend.setImageResource(R.drawable.ic_spellslot_spend);
                }
                holder.slotgain.setVisibility(View.VISIBLE);
                holder.slotspend.setVisibility(View.VISIBLE);
                TooltipCompat.setTooltipText(holder.slotgain, "Recuperar Espaço");
                TooltipCompat.setTooltipText(holder.slotspend, "Gastar Espaço");
            }
            TooltipCompat.setTooltipText(holder.slotheader, "Editar Total");

            // A fresh nested adapter is built on every bind, so it is always filtered from the
            // current mSpellsSpent.
            SpellsCastAdapter adapter = new SpellsCastAdapter(context);
            adapter.setOnSpellCastListener(new SpellsCastListener() {
                @Override
                public void onRemoveSpell(CharSpell removedSpell) {
                    // The history can hold the same spell twice, and equals compares ids only:
                    // the tapped entry is removed by identity.
                    for (int i = mSpellsSpent.size() - 1; i >= 0; i--) if (mSpellsSpent.get(i) == removedSpell) mSpellsSpent.remove(i);
                    // Ritual entries are reported with the ritual marker as the circle; other
                    // entries report this row's circle, so the activity calls uncastSpell for
                    // them.
                    if (removedSpell.getCirculoconjurado() == CharacterGlobal.RITUAL)
                        listener.onUncastSpell(removedSpell.getCirculoconjurado(), mSpellsSpent);
                    else
                        listener.onUncastSpell(slotlevel, mSpellsSpent);
                    // Rebinds every row so each nested list is refiltered from the updated
                    // mSpellsSpent.
                    notifyDataSetChanged();
                }
            });

            // A row lists spells cast at its circle plus rituals whose own level equals it. For
            // example, a level-3 ritual shows under the 3rd circle even though its cast circle
            // holds the ritual marker.
            List<CharSpell> filteredspellspent = new ArrayList<>();
            for (CharSpell spell : mSpellsSpent) {
                if (spell.getCirculoconjurado() == slotlevel) {
                    filteredspellspent.add(spell);
                    continue;
                }
                if (spell.getCirculoconjurado() == CharacterGlobal.RITUAL && spell.getNivel() == slotlevel) {
                    filteredspellspent.add(spell);
                }
            }
            adapter.setmSpellsSpent(filteredspellspent);

            LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
            holder.spellsspent.setLayoutManager(layoutManager);
            holder.spellsspent.setAdapter(adapter);


            // Passes the total bound at this moment, so the dialog preselects it.
            holder.slotheader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.showSlotChangerDialog(slotlevel, holder.total);
                }
            });

            holder.slotgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Gain lowers the used count, floored at 0; spend raises it, capped at the
                    // total, so 2 of 2 used stays at 2. The holder's copy changes first and its
                    // absolute value is then sent to the activity.
                    holder.usado--;
                    if (holder.usado < 0) {
                        holder.usado = 0;
                    }
                    listener.changeSlots(slotlevel, holder.usado);
                    notifyDataSetChanged();
                }
            });

            holder.slotspend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.usado++;
                    if (holder.usado > holder.total) {
                        holder.usado = holder.total;
                    }
                    listener.changeSlots(slotlevel, holder.usado);
                    notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // One row per key in the used map; a null map gives an empty list.
        if (slotsusados != null) {
            return slotsusados.size();
        } else return 0;
    }

    void setmSpellsSpent(List<CharSpell> mSpells) {
        // Sorts the caller's list in place, ascending by cast circle, and keeps that same list
        // object.
        Collections.sort(mSpells, new Comparator<CharSpell>() {
            @Override
            public int compare(CharSpell o1, CharSpell o2) {
                return o1.getCirculoconjurado() - o2.getCirculoconjurado();
            }
        });
        mSpellsSpent = mSpells;
    }

    void setSlotstotais(Map<Integer, Integer> slotstotais) {
        this.slotstotais = slotstotais;
    }

    void setSlotsusados(Map<Integer, Integer> slotsusados) {
        this.slotsusados = slotsusados;
    }

    void setOnSlotClickListener(SpellSlotsActivity.SlotsClickListener listener) {
        this.listener = listener;
    }

    /**
     * Implemented per row in onBindViewHolder. It receives the exact entry the nested list just
     * removed.
     */
    public interface SpellsCastListener {
        void onRemoveSpell(CharSpell removedSpell);
    }

    static class SpellSlotViewHolder extends RecyclerView.ViewHolder {
        private final ConstraintLayout slotheader;
        private final TextView slottype;
        private final TextView slotcount;
        private final ImageView slotgain;
        private final ImageView slotspend;
        private final RecyclerView spellsspent;
        /**
         * Boxed so a missing total can be detected. usado is changed by the gain and spend
         * handlers between binds.
         */
        private Integer total;
        private Integer usado;

        SpellSlotViewHolder(View itemView) {
            super(itemView);
            slotheader = itemView.findViewById(R.id.spellslot_header);
            slottype = itemView.findViewById(R.id.spellslot_type);
            slotcount = itemView.findViewById(R.id.spellslot_count);
            slotgain = itemView.findViewById(R.id.button_spellslot_gain);
            slotspend = itemView.findViewById(R.id.button_spellslot_spend);
            spellsspent = itemView.findViewById(R.id.spellspent_container);
        }
    }
}

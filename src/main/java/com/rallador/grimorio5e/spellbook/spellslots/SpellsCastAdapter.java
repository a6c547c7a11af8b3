/*
 * Lists the spells spent within one slot row. Each entry shows its name, its own level, a ritual
 * tag when cast as a ritual, and a button that gives the spell back. SpellSlotsAdapter creates one
 * adapter per row and hands it a filtered list and a SpellsCastListener. A tap removes the entry
 * from this list and passes the removed object to that listener, which removes the same object
 * from the full spent list.
 */
package com.rallador.grimorio5e.spellbook.spellslots;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.TooltipCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.rallador.grimorio5e.R;
import com.rallador.grimorio5e.characters.CharacterGlobal;
import com.rallador.grimorio5e.data.Entity.CharSpell;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SpellsCastAdapter extends RecyclerView.Adapter<SpellsCastAdapter.SpellSpentViewHolder> {
    private final LayoutInflater mInflater;
    /**
     * The filtered list built by the parent row. Removing from it here does not touch the parent's
     * full list; the listener does that.
     */
    private List<CharSpell> mSpellsSpent;
    private SpellSlotsAdapter.SpellsCastListener listener;

    SpellsCastAdapter(Context context) {
        this.mInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public SpellSpentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View mItemView = mInflater.inflate(R.layout.item_lista_spellspent, parent, false);
        return new SpellsCastAdapter.SpellSpentViewHolder(mItemView);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull SpellSpentViewHolder holder, final int position) {
        if (mSpellsSpent != null && mSpellsSpent.size() != 0) {
            holder.spent = mSpellsSpent.get(position);
            // A ritual entry is one whose cast circle holds the ritual marker instead of a slot
            // level.
            if (holder.spent.getCirculoconjurado() == CharacterGlobal.RITUAL) {
                holder.ritualtag.setVisibility(View.VISIBLE);
            } else {
                holder.ritualtag.setVisibility(View.GONE);
            }
            holder.spellName.setText(holder.spent.getNome());
            // Shows the spell's own level, not the circle it was cast at, so a level-1 spell cast
            // in a 3rd-circle slot reads 1º.
            holder.spelllevel.setText("Magia de " + holder.spent.getNivel() + "º Círculo");
            TooltipCompat.setTooltipText(holder.deleteButton, "Recuperar Espaço");
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The row's place now, not at bind; none while the list is being laid out again.
                    int current = holder.getAdapterPosition();
                    if (current == RecyclerView.NO_POSITION) return;
                    // Hands on the exact object removed, so the parent can find and remove it by
                    // identity.
                    listener.onRemoveSpell(mSpellsSpent.remove(current));
                    // The parent redraws every row as well, which replaces this adapter on rebind.
                    notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        if (mSpellsSpent != null) {
            return mSpellsSpent.size();
        } else return 0;
    }

    void setmSpellsSpent(List<CharSpell> mSpells) {
        // The same in-place ascending sort by cast circle that the parent adapter uses.
        Collections.sort(mSpells, new Comparator<CharSpell>() {
            @Override
            public int compare(CharSpell o1, CharSpell o2) {
                return o1.getCirculoconjurado() - o2.getCirculoconjurado();
            }
        });
        mSpellsSpent = mSpells;
    }

    void setOnSpellCastListener(SpellSlotsAdapter.SpellsCastListener listener) {
        this.listener = listener;
    }

    static class SpellSpentViewHolder extends RecyclerView.ViewHolder {
        /**
         * The entry most recently bound to this holder.
         */
        private CharSpell spent;
        private final TextView spelllevel;
        private final TextView spellName;
        private final ImageView deleteButton;
        private final TextView ritualtag;

        SpellSpentViewHolder(View itemView) {
            super(itemView);
            spelllevel = itemView.findViewById(R.id.spelloriginallevel);
            spellName = itemView.findViewById(R.id.magiaConjurada);
            deleteButton = itemView.findViewById(R.id.uncastSpell);
            ritualtag = itemView.findViewById(R.id.ritual_tag);
        }
    }
}

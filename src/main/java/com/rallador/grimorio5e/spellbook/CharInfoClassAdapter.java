/*
 * Lists a character's classes, one row per class, showing name, level, spell attack bonus and
 * spell save DC. Both numbers come from one proficiency bonus shared by every row plus that
 * class's ability value. setClasses stores the list and the bonus and redraws every row. Until it
 * is called the adapter reports zero items, so nothing is bound.
 */
package com.rallador.grimorio5e.spellbook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rallador.grimorio5e.R;
import com.rallador.grimorio5e.data.Entity.CharacterClass;

import java.util.List;

public class CharInfoClassAdapter extends RecyclerView.Adapter<CharInfoClassAdapter.CharClassViewHolder> {

    /**
     * Looks up each row's views once, so binding only sets their text and visibility.
     */
    static class CharClassViewHolder extends RecyclerView.ViewHolder {
        private final TextView classeName;
        private final TextView classeNivel;
        private final TextView spellattack;
        private final TextView spelldc;
        private final View classdivider;
        /**
         * Holds the class currently bound to this row. It is replaced on every bind.
         */
        private CharacterClass characterClass;

        CharClassViewHolder(View itemView) {
            super(itemView);
            classeName = itemView.findViewById(R.id.nome_classe);
            classeNivel = itemView.findViewById(R.id.class_level);
            spellattack = itemView.findViewById(R.id.spellattack_value);
            spelldc = itemView.findViewById(R.id.spelldc_value);
            classdivider = itemView.findViewById(R.id.charinfo_class_divider);
        }
    }

    private final LayoutInflater mInflater;
    private List<CharacterClass> mCharClasses;
    /**
     * One proficiency bonus shared by every row. It is set together with the list in setClasses.
     */
    private int proficiencia;

    public CharInfoClassAdapter(Context context) { mInflater = LayoutInflater.from(context);}

    @Override
    public CharClassViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = mInflater.inflate(R.layout.item_lista_classe_info, parent, false);
        return new CharClassViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(CharClassViewHolder holder, int position) {
        if (mCharClasses != null && mCharClasses.size()!=0) {
            holder.characterClass = mCharClasses.get(position);
            holder.classeName.setText(holder.characterClass.getClasse());
            holder.classeNivel.setText((holder.characterClass.getNivel()) + "º Nível");

            // The attack bonus is proficiency plus the class's ability value. With proficiency 3
            // and ability 2 it is 5, shown as "+5" with DC 13. With proficiency 2 and ability -5
            // it is -3, shown as "-3" with DC 5.
            int spellattack = proficiencia + holder.characterClass.getHabilidade();
            String bonusstring;

            // Zero counts as non-negative and is shown as "+0".
            if (spellattack >= 0){
                bonusstring = "+" + spellattack;
            }else{
                bonusstring = "-" + (-spellattack);
            }

            holder.spellattack.setText(bonusstring);
            // The save DC is always 8 more than the computed attack bonus.
            holder.spelldc.setText(String.valueOf(8 + spellattack));

            // The divider separates rows, so only the row at the last position hides it.
            if (position == mCharClasses.size()-1){
                holder.classdivider.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Stores both values, then notifyDataSetChanged redraws every row so each one picks up the new
     * bonus.
     */
    void setClasses(List<CharacterClass> classes, int proficiencia){
        this.proficiencia = proficiencia;
        mCharClasses = classes;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Before setClasses is called the list is null, so the adapter reports no rows.
        if (mCharClasses != null) {
            return mCharClasses.size();
        }
        else {
            return 0;
        }
    }
}

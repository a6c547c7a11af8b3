/*
 * Fills a RecyclerView with one row per character class, showing its name, its level, and a spell
 * attack bonus and save DC computed from the class's modifier plus one shared proficiency value.
 * setClasses supplies the list and the proficiency together and redraws every row. Taps on a row
 * or on its delete icon go to the listener set through setOnItemClickListener, if one is set.
 */
package com.rallador.grimorio5e.characters.charcreator;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rallador.grimorio5e.R;
import com.rallador.grimorio5e.data.Entity.CharacterClass;

import java.util.List;

public class CharClassAdapter extends RecyclerView.Adapter<CharClassAdapter.CharClassViewHolder> {

    private final LayoutInflater mInflater;
    private List<CharacterClass> mCharClasses; // Cached copy of classes
    /**
     * Held by this adapter alone, so a closed screen is not kept alive through it.
     */
    private CharCreatorActivity.ItemClickListener itemClickListener;
    private int proficiencia;

    /**
     * The inflater comes from the given context, so inflated rows use that context's theme.
     */
    CharClassAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public CharClassAdapter.CharClassViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
        // only so the layout's size parameters are applied.
        View itemView = mInflater.inflate(R.layout.item_lista_classe_creator, parent, false);
        return new CharClassAdapter.CharClassViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final CharClassViewHolder holder, int position) {
        if (mCharClasses != null) {
            if(mCharClasses.size() != 0) {
                holder.characterClass = mCharClasses.get(position);

                holder.classeName.setText(holder.characterClass.getClasse());
                holder.classeNivel.setText(holder.characterClass.getNivel()+"\u00ba N\u00edvel");
                // The modifier and proficiency are summed once and feed both figures. Modifier 3
                // with proficiency 2 gives attack "+5" and DC 13; modifier -4 with proficiency 2
                // gives "-2" and DC 6.
                int habilidade = holder.characterClass.getHabilidade()+proficiencia;
                String habil;
                // Zero counts as non-negative and shows as "+0"; negative values already carry
                // their minus sign from String.valueOf.
                if(habilidade >= 0)
                {
                    habil = "+"+habilidade;
                }
                else
                {
                    habil = String.valueOf(habilidade);
                }
                holder.spellattack.setText(habil);
                holder.spelldc.setText(String.valueOf(8+habilidade));

                // mandar click action pra activity
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is looked up when the tap happens rather than captured at
                        // bind time, so it follows the list as it stands then. indexOf gives the
                        // first element equal to the bound class, or -1 if there is none.
                        int position = mCharClasses.indexOf(holder.characterClass);
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(holder.characterClass, position);
                        }
                    }
                });

                holder.deleteClasse.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(itemClickListener!= null){
                            itemClickListener.onItemDelete(holder.characterClass);
                        }
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        if (mCharClasses != null) {
            // Until setClasses is first called there is no list, and the adapter shows no rows.
            return mCharClasses.size();
        }
        return 0;
    }
    void setOnItemClickListener(CharCreatorActivity.ItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }
    /**
     * The given list itself is kept, not copied, so rows show whatever it holds at bind time. The
     * new proficiency reaches every row because notifyDataSetChanged rebinds them all.
     */
    void setClasses(final List<CharacterClass> classes, final int prof) {
        this.proficiencia = prof;
        mCharClasses = classes;
        notifyDataSetChanged();
    }

    static class CharClassViewHolder extends RecyclerView.ViewHolder{
        private final TextView classeName;
        private final TextView classeNivel;
        private final TextView spellattack;
        private final TextView spelldc;
        private final ImageView deleteClasse;
        /**
         * This is reassigned on every bind, and the click listeners read it when tapped, so a
         * recycled holder reports the class it currently shows.
         */
        private CharacterClass characterClass;

        CharClassViewHolder(View itemView) {
            super(itemView);
            classeName = itemView.findViewById(R.id.nome_classe);
            classeNivel = itemView.findViewById(R.id.class_level);
            spellattack = itemView.findViewById(R.id.spellattack_valor);
            spelldc = itemView.findViewById(R.id.spelldc_valor);
            deleteClasse = itemView.findViewById(R.id.delete_classe);
        }


    }
}

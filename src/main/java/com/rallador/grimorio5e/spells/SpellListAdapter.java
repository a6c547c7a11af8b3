package com.rallador.grimorio5e.spells;

import android.content.Context;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rallador.grimorio5e.R;
import com.rallador.grimorio5e.data.Entity.Spell;

import java.util.ArrayList;
import java.util.List;

/**
 * Essa classe modela e cunstrói o RecyclerView da lista de itens. Ela recebe os
 * dados dos feitiços e configura os elementos visuais.
 * */
public class SpellListAdapter extends RecyclerView.Adapter<SpellListAdapter.SpellViewHolder> {

    private final LayoutInflater mInflater;
    private List<Spell> mSpells;
    /**
     * Static, so the listener set last on any adapter instance serves every instance, and it
     * outlives this adapter.
     */
    private static SpellListFragment.ItemClickListener itemClickListener;
    private List<Spell> selectedSpells = new ArrayList<>();
    private boolean selectMode = false;
    private long mLastClickTime = 0;


    public SpellListAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    // Infla o layout do item, cria e retorna a ViewHolder.
    @NonNull
    @Override
    public SpellViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        final View view = mInflater.inflate(R.layout.item_lista_spell, parent, false);
        return new SpellViewHolder(view);
    }

    // Associa aos elementos visuais as informações armazenadas em cada feitiço
    // e exibe o header no primeiro feitiço de cada nível
    @Override
    public void onBindViewHolder(@NonNull final SpellViewHolder holder, final int position) {
        // Sem dados na lista, não preenche nada.
        if (mSpells == null || mSpells.size() == 0) {
            // Rows bound while there is no data are left as they are.
            return;
        }

        holder.spell = mSpells.get(position);

        holder.spellHeader.setText(holder.spell.getNivelStr());
        holder.spellIName.setText(holder.spell.getNome());
        // The content descriptions give screen readers a labelled version of each field.
        holder.spellIName.setContentDescription("Nome: " + holder.spell.getNome() + ". ");
        holder.spellIOriginal.setText("(" + holder.spell.getOriginal() + ")");
        holder.spellIOriginal.setContentDescription("Nome em Inglês: " + holder.spell.getOriginal() + ". ");
        holder.spellISchool.setText(" " + holder.spell.getEscola() + " ");
        holder.spellISchool.setContentDescription("Escola: " + holder.spell.getEscola() + ". ");

        // Chama o método que seta o ícone da escola com base em seu valor.
        setSpellIcon(holder.spell.getEscola(), holder);

        setConcRitualIcons(holder.spell.isConcentracao(),
                holder.spell.isRitual(), holder);
        holder.spellLevel.setText(holder.spell.getNivelStr());
        holder.spellLevel.setContentDescription("Círculo: " + holder.spell.getNivelStr() + ". ");
        holder.spellRange.setText(holder.spell.getAlcanceCortado());
        holder.spellRange.setContentDescription("Alcance: " + holder.spell.getAlcanceCortado() + ". ");
        holder.spellTime.setText(" " + holder.spell.getTempoReacao() + " ");
        holder.spellTime.setContentDescription("Tempo de Conjuração:  " + holder.spell.getTempoReacao() + " . ");

        setComponentIcons(holder.spell.getComponentesCompleto(), holder);

        // Repassa o feitiço clicado ao listener registrado.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Usado para evitar multiplos cliques consecultivos
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                if (itemClickListener != null) {
                    // This reads holder.spell at click time, so a recycled holder reports the
                    // spell it currently shows.
                    itemClickListener.onItemClick(holder.spell);
                }
            }
        });

        // A disabled view that is clickable still takes the touch without acting on it, so a tap
        // on the header does not reach the row's click listener.
        holder.spellHeader.setOnClickListener(null);
        holder.spellHeader.setEnabled(false);

        // Exibe o header no primeiro feitiço encontrado daquele nível.
        if (position > 0 && mSpells.get(position - 1).getNivel() == holder.spell.getNivel()) {
            holder.spellHeader.setVisibility(View.GONE);
        } else {
            holder.spellHeader.setVisibility(View.VISIBLE);
        }
    }

    // Configura o ícone da declarada escola do feitiço.
    private void setSpellIcon(String escola, SpellViewHolder holder) {
        switch (escola) {
            case "Abjuração":
                holder.spellIcon.setImageResource(R.drawable.main_icon_spell_school_abjuracao);
                break;
            case "Adivinhação":
                holder.spellIcon.setImageResource(R.drawable.main_icon_spell_school_adivinhacao);
                break;
            case "Invocação":
                holder.spellIcon.setImageResource(R.drawable.main_icon_spell_school_invocacao);
                break;
            case "Encantamento":
                holder.spellIcon.setImageResource(R.drawable.main_icon_spell_school_encantamento);
                break;
            case "Evocação":
                holder.spellIcon.setImageResource(R.drawable.main_icon_spell_school_evocacao);
                break;
            case "Ilusão":
                holder.spellIcon.setImageResource(R.drawable.main_icon_spell_school_ilusao);
                break;
            case "Necromancia":
                holder.spellIcon.setImageResource(R.drawable.main_icon_spell_school_necromancia);
                break;
            case "Transmutação":
                holder.spellIcon.setImageResource(R.drawable.main_icon_spell_school_transmutacao);
                break;
        }
    }

    // Verifica quais componentes (V, S, M ou G) aparecem no sigla na string
    // e torna visível o ícone referente a eles
    private void setComponentIcons(String str, SpellViewHolder holder) {
        // Inicia todos os componetes invisíveis.
        holder.spellVerbal.setVisibility(View.GONE);
        holder.spellSomatic.setVisibility(View.GONE);
        holder.spellMaterial.setVisibility(View.GONE);
        holder.spellGold.setVisibility(View.GONE);

        // Torna visível apenas os componentes presentes na string.
        if (str.contains("V")) {
            holder.spellVerbal.setVisibility(View.VISIBLE);
        }
        if (str.contains("S")) {
            holder.spellSomatic.setVisibility(View.VISIBLE);
        }
        if (str.contains("M")) {
            holder.spellMaterial.setVisibility(View.VISIBLE);
        }
        if (str.contains("G")) {
            holder.spellGold.setVisibility(View.VISIBLE);
        }
    }

    // Exibe (ou não) o ícone referente a caracteristica "conce" e "ritual"
    private void setConcRitualIcons(boolean conce, boolean ritual, SpellViewHolder holder) {
        // Inicia todos os componetes invisíveis.
        holder.spellConce.setVisibility(View.GONE);
        holder.spellRitual.setVisibility(View.GONE);

        // Torna visível apenas os componentes presentes.
        if (ritual) {
            holder.spellRitual.setVisibility(View.VISIBLE);
        }
        if (conce) {
            holder.spellConce.setVisibility(View.VISIBLE);
        }
    } 

    /**
     * This replaces the listener for all adapter instances, and passing null turns off click
     * delivery.
     */
    public void setOnItemClickListener(SpellListFragment.ItemClickListener listener) {
        SpellListAdapter.itemClickListener = listener;
    }


    // Substitui os dados da lista e atualiza a exibição.
    public void setSpells(List<Spell> spells) {
        mSpells = spells;
        // Every row is rebound because no finer change information is given.
        notifyDataSetChanged();
    }

    // Recupera a quantidade de dados da lista.
    @Override
    public int getItemCount() {
        if (mSpells != null) {
            return mSpells.size();
        } else {
            return 0;
        }
    }

    @Override
    public long getItemId(int position) {
        // The stable id comes from the spell's own id.
        return mSpells.get(position).getId();
    }

    /**
     * Classe interna. Configura os campos a serem preenchidos em cada item da lista.
     */
    class SpellViewHolder extends RecyclerView.ViewHolder {

        Spell spell;

        final TextView spellHeader;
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
        final ImageView spellIcon;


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
            spellIcon = itemView.findViewById(R.id.spellIcon);
        }
    }
}

package com.rallador.grimorio5e.rules;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rallador.grimorio5e.BaseFragment;
import com.rallador.grimorio5e.R;
import com.rallador.grimorio5e.rules.condicoes.ConditionsActivity;
import com.rallador.grimorio5e.rules.conjuracao.ConjuracaoActivity;

/**
 * Rules tab of MainActivity: one entry for the conditions and one for the spellcasting rules.
 */
public class RulesFragment extends BaseFragment {

    public static RulesFragment newInstance() {
        return new RulesFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.rules_fragment, container, false);
        root.findViewById(R.id.rules_condicoes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(requireActivity(), ConditionsActivity.class));
            }
        });
        root.findViewById(R.id.rules_conjuracao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(requireActivity(), ConjuracaoActivity.class));
            }
        });
        return root;
    }

    /**
     * Any value other than "spells" and "chars" makes MainActivity restore the rules tab.
     */
    @Override
    public String getFragmentType() {
        return "rules";
    }
}

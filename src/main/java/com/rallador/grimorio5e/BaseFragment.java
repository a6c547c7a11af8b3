package com.rallador.grimorio5e;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.List;

/**
 * Base de todos os Fragments, pois possui alguns métodos úteis para ser utilizado
 * em todas as classes Fragment
 */
public class BaseFragment extends Fragment {

    /**
     * Cria uma nova instância de BaseFragment; os parâmetros são ignorados.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment BaseFragment.
     */
    public static BaseFragment newInstance(String param1, String param2) {
        BaseFragment fragment = new BaseFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Returns an empty TextView. requireActivity() throws if the fragment is not attached.
        return new TextView(requireActivity());
    }

    //Métodos vazios que serão sobrescritos nas Fragments que as herdarem
    public void onFilter(List<String> escolas, String tempo, String duracao, String alcance, String fonte,
                         boolean[] concentracao, boolean[] ritual, String componentes, boolean[] matcusto){
    }

    public void clearFilters(){
    }

    public void searchByName(String query){}

    /**
     * MainActivity saves this string on rotation and restores by matching "spells" or "chars". Any
     * other value restores the rules tab.
     */
    public String getFragmentType(){
        return "base";
    }

    /**
     * Define o titulo da activity que hospeda a Fragment
     * @param title Novo titulo
     */
    protected void setTitle(String title){
        ((BaseActivity)requireActivity()).getSupportActionBar().setTitle(title);
    }

    /**
     * Verifica se o modo noturno foi liberado
     * @return Modo noturno liberado
     */
    protected boolean isNightModeEnabled(){
        return EasySharedPreferences.getBoolean(requireContext(), EasySharedPreferences.NIGHT_MODE);
    }

    /**
     * Verifica se o usuário possui o grimório Grimorio Ilimitado
     * @return Usuário premium
     */
    public boolean isPremium(){
        // Throws ClassCastException if the host activity is not a BaseActivity.
        return ((BaseActivity) requireActivity()).getPremium();
    }

}

package com.rallador.grimorio5e;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;

/**
 * Base de todas as Activitys, pois possui alguns métodos úteis para ser utilizado
 * em todas as classes Activity
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Anchors the Snackbar on the first child of the content view and colors it by theme. Text
     * over 45 characters gets the long duration and wraps to up to five lines.
     */
    public void Snacker(String text){ //Método para inicializar Snackbars com formatação personalizada (Cores específicas por tema)
        Snackbar snackbar;
        TextView textView;
        Snackbar.SnackbarLayout layout;

        if (text.length() > 45){
            snackbar = Snackbar.make(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), text, Snackbar.LENGTH_LONG);
            layout = (Snackbar.SnackbarLayout) snackbar.getView();
            textView = layout.findViewById(R.id.snackbar_text);
            textView.setMaxLines(5); // mostrar mais linhas
        } else {
            snackbar = Snackbar.make(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), text, Snackbar.LENGTH_SHORT);
            layout = (Snackbar.SnackbarLayout) snackbar.getView();
            textView = layout.findViewById(R.id.snackbar_text);
        }

        // Both branches use white text. Only the background accent depends on night mode.
        if (isNightModeEnabled()){
            layout.setBackgroundColor(getResources().getColor(R.color.colorAccentNight));
            textView.setTextColor(getResources().getColor(R.color.colorWhite));
        } else {
            layout.setBackgroundColor(getResources().getColor(R.color.colorAccent));
            textView.setTextColor(getResources().getColor(R.color.colorWhite));
        }

        snackbar.show();
    }

    /**
     * Verifica se o modo noturno foi liberado
     * @return Modo noturno liberado
     */
    public boolean isNightModeEnabled(){
        return EasySharedPreferences.getBoolean(this, EasySharedPreferences.NIGHT_MODE);
    }

    /**
     * Verifica se o usuário possui o grimório Grimorio Ilimitado
     * @return Usuário premium
     */
    public boolean getPremium(){
        return EasySharedPreferences.getPremium(this);
    }
    /**
     * Define a preferência de tema noturno para o valor especificado e da update no tema
     * do aplicativo
     * @param night Modo noturno
     */
    public void setNightModeEnabled(boolean night){
        // The preference is stored before recreate(), so the new instance reads the updated value
        // when it picks its theme.
        EasySharedPreferences.setBooleanToKey(BaseActivity.this, EasySharedPreferences.NIGHT_MODE, night);
        invalidateOptionsMenu();
        recreate();
    }

    /**
     * Oferece suporte para que todas as Activitys tenham o botão up e provejam a funçaõ
     * de end activity
     * @return TRUE
     */
    @Override
    public boolean onSupportNavigateUp() {
        // Up only finishes this activity, returning to whatever activity lies below it.
        finish();
        return true;
    }

}

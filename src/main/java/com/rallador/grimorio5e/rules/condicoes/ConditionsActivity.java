/*
 * Shows the conditions reference in a scroll view with a back arrow and a floating button that
 * returns to the top. A scroll listener shows the button once the view is more than 100 pixels
 * down and hides it otherwise.
 */
package com.rallador.grimorio5e.rules.condicoes;

import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;


import com.rallador.grimorio5e.BaseActivity;
import com.rallador.grimorio5e.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.Objects;

public class ConditionsActivity extends BaseActivity {

    ScrollView scroll;
    FloatingActionButton fab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if(isNightModeEnabled())
            setTheme(R.style.DarkBGAppTheme);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conditions);

        scroll = findViewById(R.id.conditionsContainer);

        // requireNonNull throws if the theme supplies no action bar; the two calls after it use
        // the same bar.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Condições");
        getSupportActionBar().setSubtitle("D&D SRD, p. 358 / Livro do Jogador, p. 290");

        fab = findViewById(R.id.con_up_fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scroll.smoothScrollTo(0, 0);
                // The button is hidden at once rather than waiting for the scroll listener to
                // reach 100 or less.
                fab.hide();
            }
        });

        scroll.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if(scroll.getScrollY() > 100){
                    fab.show();
                }
                else {
                    fab.hide();
                }
            }
        });
    }
}

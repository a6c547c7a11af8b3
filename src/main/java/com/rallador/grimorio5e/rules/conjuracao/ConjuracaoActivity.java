/*
 * Reads the rules HTML from the app assets and, in night mode, swaps fixed color literals in the
 * markup before showing it in a CustomWebView. A floating button appears once the page is scrolled
 * more than 100 down and hides otherwise. Tapping it disables scrolling, jumps to the top and
 * hides itself. The next touch on the page turns scrolling back on, so the click handler and the
 * touch listener work as a pair.
 */
package com.rallador.grimorio5e.rules.conjuracao;

import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;


import com.rallador.grimorio5e.BaseActivity;
import com.rallador.grimorio5e.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Objects;

public class ConjuracaoActivity extends BaseActivity {

    private static final String TAG = "ConjuracaoActivity";
    CustomWebView regrasviewer;
    String html;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The dark theme has to be applied before super.onCreate and setContentView, because views
        // inflated afterwards keep the theme that was active at that point.
        if (isNightModeEnabled()) {
            setTheme(R.style.DarkAppTheme);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conjuracao);

        regrasviewer = findViewById(R.id.regras_conj);
        final FloatingActionButton fab = findViewById(R.id.web_up_fab);

        // requireNonNull throws at once if there is no action bar, which lets the next two calls
        // use getSupportActionBar without their own checks.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Conjurando Magias");
        getSupportActionBar().setSubtitle("D&D SRD, p. 100 / Livro do Jogador, p. 201");

        //region Carregamento da página
        // Read the rules HTML from the assets into memory
        try {
            InputStream is = getAssets().open("www/rules.html");
            // The buffer's length comes from available(), and a single read call fills it.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            // The text is decoded as UTF-8, the same encoding later given to loadDataWithBaseURL.
            html = new String(buffer, StandardCharsets.UTF_8);

            // Switch out colors if they are in dark mode
            if (isNightModeEnabled()){
                // String.replace swaps every literal occurrence in the whole document, not only
                // those inside style rules.
                html = html.replace("#fffde7", "#212121");
                html = html.replace("#000", "#FFF");
                html = html.replace("#7f0000", "#0097a7");
                html = html.replace("white;", "black;");
                Log.d(TAG, "Darkmode criado substituindo strings no HTML.");
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        regrasviewer.setOnScrollChangedCallback(new CustomWebView.OnScrollChangedCallback() {
            @Override
            public void onScroll(int l, int t, int oldl, int oldt) {
                // t is the new vertical scroll offset. At t = 150 the button is shown, and at t =
                // 40 or t = 100 it is hidden.
                if(t > 100 ){
                    fab.show();
                }else{
                    fab.hide();
                }
                Log.d(TAG, "We Scrolled etc...");
            }
        });
        regrasviewer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // This re-enables the scrolling that the button's click disabled. Returning false
                // leaves the touch unconsumed, so the WebView still scrolls or follows links.
                if(regrasviewer.isScrollDisabled()) {
                    regrasviewer.setScrollEnabled(true);
                }
                return false;
            }
        });
        regrasviewer.getSettings().setJavaScriptEnabled(true);
        regrasviewer.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        Log.d(TAG, "Página carregada.");
        //endregion

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Scrolling is turned off before the jump and stays off until the touch listener
                // turns it on again.
                regrasviewer.setScrollEnabled(false);
                regrasviewer.scrollTo(0,0);
                fab.hide();
            }
        });
    }
}

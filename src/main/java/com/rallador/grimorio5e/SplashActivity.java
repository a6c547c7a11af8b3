/*
 * Shows a random tip on the splash screen, starts App Center analytics and crash reporting, and
 * after 2000 ms opens MainActivity and finishes itself. Non-premium users draw from a larger pool
 * that has two extra tips.
 */
package com.rallador.grimorio5e;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.microsoft.appcenter.AppCenter;
import com.microsoft.appcenter.analytics.Analytics;
import com.microsoft.appcenter.crashes.Crashes;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Tela de Splash que direciona para a MainActivity
 */
public class SplashActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        //Start App Center Services
        AppCenter.start(getApplication(), "<APP_CENTER_SECRET>",
                        Analytics.class, Crashes.class);

        final Intent tomain = new Intent(SplashActivity.this, MainActivity.class);

        TextView splash_hint = findViewById(R.id.splash_hint);
        List<String> hints = new ArrayList<>();
        hints.add(getString(R.string.dica_1));
        hints.add(getString(R.string.dica_2));
        hints.add(getString(R.string.dica_4));
        hints.add(getString(R.string.dica_5));
        hints.add(getString(R.string.dica_6));

        //Joga essas dicas apenas para usuários comuns
        if (!EasySharedPreferences.getPremium(SplashActivity.this)){
            hints.add(getString(R.string.dica_3_prem));
            hints.add(getString(R.string.dica_7_prem));
        }

        // nextInt(size) gives 0 to size-1; for example, seven tips give an index from 0 to 6, each
        // with equal chance.
        splash_hint.setText(hints.get(new Random().nextInt(hints.size())));

        // The delay keeps the tip on screen for about two seconds; finish() keeps the splash off
        // the back stack, and the custom transition applies to this switch.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {

                startActivity(tomain);
                finish();
                overridePendingTransition(R.anim.nav_default_enter_anim, R.anim.fadeout);
            }
        }, 2000);

    }
}

/*
 * Shows a notice screen in the night or day theme and closes it when the OK button is pressed.
 */
package com.rallador.grimorio5e.newversion;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.rallador.grimorio5e.BaseActivity;
import com.rallador.grimorio5e.R;

public class NewVersionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate to apply to the inflated layout.
        if(isNightModeEnabled())
            setTheme(R.style.DarkSpellActvTheme);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_newversion);

        Button beginBt = findViewById(R.id.okbutton);
        beginBt.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                finish();
            }
        });

    }

}

/*
 * Offers two buttons, each starting its own document screen through an explicit Intent; the
 * activity keeps no state and expects no result back.
 */
package com.prinevex.solicitudciudadanamxv002;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * General information: opens the civil protection directory and the list of shelters.
 */
public class InformacionGeneralActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_informacion_general);
        // A new Intent is built on each tap, so repeated taps start another instance each time.
        findViewById(R.id.bttDirectorio).setOnClickListener(
                v -> startActivity(new Intent(this, DirectoriosActivity.class)));
        findViewById(R.id.bttRefugios).setOnClickListener(
                v -> startActivity(new Intent(this, RefugiosActivity.class)));
    }
}

/*
 * Inflates the about layout and writes "Versión " plus the build's VERSION_NAME into txtVersion.
 */
package com.prinevex.solicitudciudadanamxv002;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * About screen: the app's name, version and purpose.
 */
public class AcercaDeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, or txtVersion is not found by the next line.
        setContentView(R.layout.activity_acerca_de);
        ((TextView) findViewById(R.id.txtVersion)).setText("Versión " + BuildConfig.VERSION_NAME);
    }
}

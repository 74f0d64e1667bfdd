/*
 * Displays a single photo full size: the URL arrives in the urlFoto intent extra, and Picasso
 * loads it into the image view, falling back to the launcher foreground drawable if loading fails.
 */
package com.prinevex.solicitudciudadanamxv002;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

public class MostrarImagenActivity extends AppCompatActivity {

    private ImageView imvFotoTamanoNormal;
    private String urlFotoTamanoNormal = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mostrar_imagen);

        imvFotoTamanoNormal = findViewById(R.id.imvFotoTamanoNormal);

        urlFotoTamanoNormal = getIntent().getStringExtra("urlFoto");

        cargarImagenDeInternetUrlConPicasso();
    }

    private void cargarImagenDeInternetUrlConPicasso(){

        Picasso.get().load(urlFotoTamanoNormal).error(R.drawable.ic_launcher_foreground).into(imvFotoTamanoNormal);
    }
}

/*
 * Shows the civil protection directory as a PDF. The activity binds a PDFView and a progress bar
 * from its layout and builds the document address through Config.url. It then hands both views to
 * a RecibirPDFStream task, which downloads the file in the background.
 */
package com.prinevex.solicitudciudadanamxv002;

import android.os.Bundle;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.github.barteksc.pdfviewer.PDFView;
import com.prinevex.solicitudciudadanamxv002.webclient.Config;

public class DirectoriosActivity extends AppCompatActivity {

    private PDFView pdfView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_directorios);

        pdfView = findViewById(R.id.pdf_viewer);
        progressBar = findViewById(R.id.progressBar);
        String pdfUrl = Config.url("https://reportes-civiles.example/atencionCiudadana/principal/atencionReporte/documentos/directorios/Directorio Proteccion Civil Ver 2022.pdf");

        // From here the task owns the progress bar and hides it once the download ends, whether or
        // not it succeeded.
        RecibirPDFStream recibirPDFStream = new RecibirPDFStream(pdfView, progressBar);
        recibirPDFStream.execute(pdfUrl);
    }
}

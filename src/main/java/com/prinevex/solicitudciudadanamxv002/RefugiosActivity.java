/*
 * Shows the shelters document as a PDF. The activity binds a PDFView and a progress bar from its
 * layout and builds the address through Config.url. It then passes both views to a
 * RecibirPDFStream task that fetches and displays the file.
 */
package com.prinevex.solicitudciudadanamxv002;

import android.os.Bundle;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.github.barteksc.pdfviewer.PDFView;
import com.prinevex.solicitudciudadanamxv002.webclient.Config;

public class RefugiosActivity extends AppCompatActivity {
    private PDFView pdfView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_refugios);

        pdfView = findViewById(R.id.pdf_viewer);
        progressBar = findViewById(R.id.progressBar);
        String pdfUrl = Config.url("https://reportes-civiles.example/atencionCiudadana/principal/atencionReporte/documentos/refugios/Ejemplo refugios PC Ver.pdf");

        // The task hides the progress bar when it finishes, on both success and error.
        RecibirPDFStream recibirPDFStream = new RecibirPDFStream(pdfView, progressBar);
        recibirPDFStream.execute(pdfUrl);
    }
}

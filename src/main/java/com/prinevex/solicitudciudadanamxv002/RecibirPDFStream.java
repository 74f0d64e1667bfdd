/*
 * Downloads a PDF in the background and shows it in a PDFView. doInBackground opens an HTTP
 * connection to the URL it is given and returns a buffered stream only for a 200 response.
 * onPostExecute runs on the main thread and either loads that stream into the viewer or toasts a
 * connection error.
 */
package com.prinevex.solicitudciudadanamxv002;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.github.barteksc.pdfviewer.PDFView;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class RecibirPDFStream extends AsyncTask<String, Void, InputStream> {
    PDFView pdfView;
    ProgressBar progressBar;

    public RecibirPDFStream(PDFView pdfView, ProgressBar progressBar) {
        this.pdfView = pdfView;
        this.progressBar = progressBar;
    }

    @Override
    protected InputStream doInBackground(String... strings) {
        // Stays null when the response code is not 200, and the connection is released. An
        // IOException also yields null; onPostExecute then tells the user.
        InputStream inputStream = null;
        try {
            // Only the first argument passed to execute is used.
            URL url = new URL(strings[0]);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            if (urlConnection.getResponseCode() == 200) {
                // getResponseCode sends the request and waits for the reply, which is why this
                // runs off the main thread.
                inputStream = new BufferedInputStream(urlConnection.getInputStream());
            } else {
                urlConnection.disconnect();
            }
        } catch (IOException e) {
            return null;
        }
        return inputStream;
    }

    @Override
    protected void onPostExecute(InputStream result) {
        if (result == null) {
            Toast.makeText(pdfView.getContext(), R.string.msjErrorConexionServer, Toast.LENGTH_SHORT).show();
        } else {
            pdfView.fromStream(result).load();
        }
        // The progress bar is hidden whatever the outcome.
        progressBar.setVisibility(View.GONE);
    }
}

/*
 * Checks that the directory and shelter screens each fetch their PDF from the server and hide
 * progressBar when done. It also checks that MostrarImagenActivity shows a stored report's photo,
 * and shows the launcher foreground icon instead when an address cannot be loaded.
 */
package com.prinevex.solicitudciudadanamxv002;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.prinevex.solicitudciudadanamxv002.webclient.Config;
import com.squareup.picasso.PicassoProvider;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import servidor.ServidorMunicipal;

/** The information documents and the full-size photo, loaded from the replacement. */
@RunWith(RobolectricTestRunner.class)
public class DocumentosTest {

    @Test
    public void cadaDocumentoSeDescargaYPasaAlVisor() {
        ServidorMunicipal servidor = Pruebas.preparar();
        Object[][] documentos = {{DirectoriosActivity.class, "directorios/Directorio Proteccion Civil Ver 2022.pdf"},
                {RefugiosActivity.class, "refugios/Ejemplo refugios PC Ver.pdf"}};
        for (Object[] documento : documentos) {
            Activity pantalla = Robolectric.buildActivity(((Class<?>) documento[0]).asSubclass(Activity.class)).setup().get();
            View progreso = pantalla.findViewById(R.id.progressBar);
            // The wait ends with the bar GONE; the served paths must then include this document's
            // path.
            Pruebas.esperar(() -> progreso.getVisibility() == View.GONE);
            assertTrue(servidor.servidos().contains(documento[1]));
        }
    }

    @Test
    public void laFotoSeMuestraYUnaDireccionQueFallaMuestraElIcono() {
        Pruebas.usuario(RuntimeEnvironment.getApplication(), "foto@correo.mx");
        String id = Pruebas.reporte("foto@correo.mx", "Árbol caído");
        String url = "";
        for (Map<String, String> reporte : Pruebas.preparar().reportes()) {
            // The report whose idReporte equals id supplies url; other reports leave it unchanged.
            url = reporte.get("idReporte").equals(id) ? reporte.get("url") : url;
        }
        // Picasso sets up its singleton from this content provider, so the provider must exist
        // before any photo screen is built.
        Robolectric.setupContentProvider(PicassoProvider.class);
        String base = Config.url("https://www.portal-ciudadano.example/servicioCiudadano/principal/reportaBaches/");
        assertNotEquals(R.drawable.ic_launcher_foreground, mostrar(base + url));
        assertEquals(R.drawable.ic_launcher_foreground, mostrar(base + "fotos/no-existe.jpg"));
    }

    /** Shows the photo at that address; gives the resource the drawable came from, 0 for none. */
    private static int mostrar(String urlFoto) {
        // The address reaches the activity through the urlFoto extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MostrarImagenActivity.class).putExtra("urlFoto", urlFoto);
        ImageView imagen = Robolectric.buildActivity(MostrarImagenActivity.class, intent).setup().get()
                .findViewById(R.id.imvFotoTamanoNormal);
        // Either the photo or the fallback icon ends the wait.
        Pruebas.esperar(() -> imagen.getDrawable() != null);
        // A downloaded, decoded image is not made from a resource and gives 0, so only the
        // fallback icon returns ic_launcher_foreground.
        return shadowOf(imagen.getDrawable()).getCreatedFromResId();
    }
}

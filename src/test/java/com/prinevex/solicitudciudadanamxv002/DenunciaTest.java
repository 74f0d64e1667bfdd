/*
 * With a stored user, opens the complaint screen from MainActivity's button and submits it twice.
 * Without the description, the tap shows three toasts, the last asking for it, and nothing reaches
 * the server. With the description, the server stores the name, date and description, and all
 * three fields are emptied.
 */
package com.prinevex.solicitudciudadanamxv002;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import servidor.ServidorMunicipal;

/** A complaint, from MainActivity's Denuncia button. */
@RunWith(RobolectricTestRunner.class)
public class DenunciaTest {

    @Test
    public void unaDenunciaCompletaSeGuardaYLaIncompletaPideSusDatos() {
        ServidorMunicipal servidor = Pruebas.preparar();
        Pruebas.usuario(RuntimeEnvironment.getApplication(), "denuncia@correo.mx");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Pruebas.categoriasListas(main);
        main.findViewById(R.id.bttMenuDenuncia).performClick();
        assertTrue(Pruebas.pantalla(main) instanceof Fragment_Denuncia);
        TextView nombre = main.findViewById(R.id.editDenunciante);
        TextView fecha = main.findViewById(R.id.editfechaD);
        TextView hecho = main.findViewById(R.id.editDenuncia);
        // Counting from the size before makes the new complaint the one at index antes, whatever
        // the server already held.
        int antes = servidor.denuncias().size();

        nombre.setText("Juan Torres");
        fecha.setText("2026-12-10");
        ShadowToast.reset();
        main.findViewById(R.id.btnDenuncia).performClick();
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals("Ingresa la descipción del hecho", ShadowToast.getTextOfLatestToast());
        // A second of looper time would let a request that was sent arrive, so the unchanged count
        // shows that none went out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(antes, servidor.denuncias().size());

        hecho.setText("Pidió dinero por atender el trámite");
        main.findViewById(R.id.btnDenuncia).performClick();
        // The description emptying marks the end of the save, so the stored record is read only
        // after that.
        Pruebas.esperar(() -> hecho.getText().length() == 0);
        Map<String, String> denuncia = servidor.denuncias().get(antes);
        assertEquals("Juan Torres", denuncia.get("nombre"));
        assertEquals("2026-12-10", denuncia.get("fecha"));
        assertEquals("Pidió dinero por atender el trámite", denuncia.get("descripcion"));
        assertTrue(nombre.getText().length() == 0 && fecha.getText().length() == 0);
    }
}

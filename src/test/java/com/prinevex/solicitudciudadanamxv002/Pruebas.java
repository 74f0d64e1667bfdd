package com.prinevex.solicitudciudadanamxv002;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.io.IOException;
import java.nio.file.Path;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import servidor.ServidorMunicipal;

/** What the tests share: the web service's replacement, waiting for answers, a stored user. */
final class Pruebas {
    private static ServidorMunicipal servidor;

    private Pruebas() {
    }

    /**
     * One replacement for the whole run: webclient.Config reads the setting once, when the app's
     * classes load.
     */
    static synchronized ServidorMunicipal servidor() {
        if (servidor == null) {
            try {
                servidor = new ServidorMunicipal(Path.of("stubs"));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("servidor", servidor.direccion());
        }
        return servidor;
    }

    /** Runs the main looper, where Volley and Picasso deliver, until the condition holds. */
    static void esperar(BooleanSupplier condicion) {
        long fin = System.currentTimeMillis() + 15000;
        while (!condicion.getAsBoolean()) {
            assertTrue("waited 15 s in vain", System.currentTimeMillis() < fin);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    static Fragment pantalla(FragmentActivity actividad) {
        shadowOf(Looper.getMainLooper()).idle();
        return actividad.getSupportFragmentManager().findFragmentById(R.id.fragmentContainerMain);
    }

    /** An account in the replacement and its row in the app's usuario table, as a log-in leaves. */
    static void usuario(Context context, String correo) {
        Map<String, String> datos = new HashMap<>();
        datos.put("nombre", "Ana");
        datos.put("apePat", "López");
        datos.put("apeMat", "Ruiz");
        datos.put("email", correo);
        datos.put("password", "secreta");
        datos.put("telefono", "5512345678");
        datos.put("calle", "Juárez");
        datos.put("col", "Centro");
        datos.put("numExt", "10");
        datos.put("numInt", "2");
        datos.put("cp", "6000");
        servidor().responder("servidor/confirmaEmail.php", datos);
        new AdminSQLiteOpenHelper(context).agregarCursos("1", "Ana", "López", "Ruiz", correo, "secreta",
                "5512345678", "Juárez", "Centro", 10, 2, 6000);
    }
}

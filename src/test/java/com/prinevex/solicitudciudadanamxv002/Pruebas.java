package com.prinevex.solicitudciudadanamxv002;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import servidor.ServidorMunicipal;

/** What the tests share: the web service's replacement, waiting for answers, a stored user. */
final class Pruebas {
    private static ServidorMunicipal servidor;

    private Pruebas() {
    }

    /**
     * One replacement for the whole run: webclient.Config reads the setting once, when the app's
     * classes load. The device gets the ANDROID_ID that a phone has.
     */
    static synchronized ServidorMunicipal preparar() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "9774d56d682e549c");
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

    /** A private field of the app's code, for what it shows nowhere (an answer that arrived). */
    static Object campo(Object objeto, String nombre) {
        try {
            java.lang.reflect.Field campo = objeto.getClass().getDeclaredField(nombre);
            campo.setAccessible(true);
            return campo.get(objeto);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** When ReportarFragment shows, lets its categories arrive before the test goes on. */
    static void categoriasListas(FragmentActivity actividad) {
        if (pantalla(actividad) instanceof ReportarFragment) {
            Spinner temas = pantalla(actividad).getView().findViewById(R.id.spnTema);
            esperar(() -> temas.getAdapter() != null);
        }
    }

    static Fragment pantalla(FragmentActivity actividad) {
        shadowOf(Looper.getMainLooper()).idle();
        return actividad.getSupportFragmentManager().findFragmentById(R.id.fragmentContainerMain);
    }

    /** A JPEG as a camera makes it, in one colour. */
    static byte[] jpeg(int color) {
        Bitmap foto = Bitmap.createBitmap(16, 12, Bitmap.Config.ARGB_8888);
        foto.eraseColor(color);
        ByteArrayOutputStream salida = new ByteArrayOutputStream();
        foto.compress(Bitmap.CompressFormat.JPEG, 90, salida);
        return salida.toByteArray();
    }

    /** A report of that account, filed straight with the replacement; gives its id. */
    static String reporte(String correo, String descripcion) {
        Map<String, String> datos = new HashMap<>();
        datos.put("descripcion", descripcion);
        datos.put("ubicacion", "Av. Juárez 10, Centro, 06000 Ciudad de México, CDMX, México");
        datos.put("categoria", "1");
        datos.put("fechaFoto", "2026-12-01 10:00:00");
        datos.put("idCiudadano", preparar().cuenta(correo).get("idCiudadano"));
        datos.put("imagen", Base64.getEncoder().encodeToString(jpeg(Color.RED)));
        assertEquals("registra", preparar().responder("usuario/registroBaches.php", datos));
        List<Map<String, String>> reportes = preparar().reportes();
        return reportes.get(reportes.size() - 1).get("idReporte");
    }

    /** Lays the list out and gives the item view at that position. */
    static View tarjeta(RecyclerView lista, int posicion) {
        lista.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        lista.layout(0, 0, 480, 1600);
        return lista.findViewHolderForAdapterPosition(posicion).itemView;
    }

    /** Each test account has a phone number of its own, so that a log-in by phone finds it. */
    static String telefono(String correo) {
        return String.format("55%08d", Math.floorMod(correo.hashCode(), 100000000));
    }

    /** How many of the web service's answers so far began with that text. */
    static int respuestas(String inicio) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("REPORTES")) {
            n += item.msg.startsWith("RESPONSE: " + inicio) ? 1 : 0;
        }
        return n;
    }

    /** An account in the replacement and its row in the app's usuario table, as a log-in leaves. */
    static void usuario(Context context, String correo) {
        Map<String, String> datos = new HashMap<>();
        datos.put("nombre", "Ana");
        datos.put("apePat", "López");
        datos.put("apeMat", "Ruiz");
        datos.put("email", correo);
        datos.put("password", "secreta");
        datos.put("telefono", telefono(correo));
        datos.put("calle", "Juárez");
        datos.put("col", "Centro");
        datos.put("numExt", "10");
        datos.put("numInt", "2");
        datos.put("cp", "6000");
        preparar().responder("servidor/confirmaEmail.php", datos);
        new AdminSQLiteOpenHelper(context).agregarUsuario("1", "Ana", "López", "Ruiz", correo, "",
                telefono(correo), "Juárez", "Centro", 10, 2, 6000);
    }
}

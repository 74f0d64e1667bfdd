package com.prinevex.solicitudciudadanamxv002;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import servidor.ServidorMunicipal;

/** Categories, filing a report, my reports and the attended ones, from MainActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ReportesTest.GeocoderDePrueba.class)
public class ReportesTest {
    /** The device's Geocoder: names every location fix with one address line. */
    @Implements(Geocoder.class)
    public static class GeocoderDePrueba {
        static String linea;

        @Implementation
        protected List<Address> getFromLocation(double latitud, double longitud, int maximo) {
            Address direccion = new Address(Locale.getDefault());
            direccion.setAddressLine(0, linea);
            return List.of(direccion);
        }
    }

    private ServidorMunicipal servidor;
    private MainActivity main;

    @Before
    public void abrir() {
        servidor = Pruebas.preparar();
    }

    private View vista(int id) {
        return Pruebas.pantalla(main).getView().findViewById(id);
    }

    private TextView texto(int id) {
        return (TextView) vista(id);
    }

    /** MainActivity's first screen, once its categories and the citizen's id have arrived. */
    private Spinner reportar(String correo) {
        Pruebas.usuario(RuntimeEnvironment.getApplication(), correo);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Pruebas.categoriasListas(main);
        ReportarFragment reportar = (ReportarFragment) Pruebas.pantalla(main);
        Pruebas.esperar(() -> !Pruebas.campo(reportar, "idCiudadanoSv").equals(""));
        return (Spinner) vista(R.id.spnTema);
    }

    @Test
    public void lasCategoriasSeDescarganUnaVezYLuegoSeLeenDeSQLite() {
        Spinner temas = reportar("categorias@correo.mx");
        assertEquals(5, temas.getAdapter().getCount());
        assertEquals("Seleciona una opcion: ", temas.getAdapter().getItem(0).toString());
        assertEquals("Bache", temas.getAdapter().getItem(1).toString());
        SQLiteDatabase bd = new AdminSQLiteOpenHelper(main).getWritableDatabase();
        Cursor version = bd.rawQuery("SELECT version FROM cambiosSpinner", null);
        assertTrue(version.moveToFirst());
        assertEquals(2, version.getInt(0));
        bd.execSQL("UPDATE categorias SET categoria = ? WHERE idCategoria = 1", new Object[]{"Bache guardado"});

        main.findViewById(R.id.bttMenuReportar).performClick();
        Spinner otra = (Spinner) vista(R.id.spnTema);
        Pruebas.esperar(() -> otra.getAdapter() != null);
        assertEquals(5, otra.getAdapter().getCount());
        assertEquals("Bache guardado", otra.getAdapter().getItem(1).toString());
    }

    /** The camera's small bitmap for request 100, and a location fix that the Geocoder names. */
    private void fotoYUbicacion(String linea) {
        vista(R.id.bttFoto).performClick();
        Intent camara = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camara.getAction());
        shadowOf(main).receiveResult(camara, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(16, 12, Bitmap.Config.ARGB_8888)));
        GeocoderDePrueba.linea = linea;
        Location fijo = new Location(LocationManager.GPS_PROVIDER);
        fijo.setLatitude(19.4326);
        fijo.setLongitude(-99.1332);
        fijo.setTime(System.currentTimeMillis());
        shadowOf(main.getSystemService(LocationManager.class)).simulateLocation(fijo);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(linea, texto(R.id.txtUbicacion).getText().toString());
    }

    /** Files a report of category 1 through the screen; gives what the replacement stored. */
    private Map<String, String> presentar(String correo, String linea) {
        Spinner temas = reportar(correo);
        temas.setSelection(1);
        fotoYUbicacion(linea);
        texto(R.id.edtDescripcion).setText("Bache profundo frente a la escuela");
        vista(R.id.bttRegistrar).performClick();
        Pruebas.esperar(() -> texto(R.id.edtDescripcion).getText().length() == 0);
        List<Map<String, String>> reportes = servidor.reportes();
        return reportes.get(reportes.size() - 1);
    }

    @Test
    public void presentarUnReporteLoGuardaConSuFotoYLimpiaElFormulario() throws Exception {
        Map<String, String> reporte = presentar("presenta@correo.mx",
                "Av. Juárez 10, Centro, 06000 Ciudad de México, CDMX, México");
        assertEquals(servidor.cuenta("presenta@correo.mx").get("idCiudadano"), reporte.get("idCiudadano"));
        assertEquals("Bache profundo frente a la escuela", reporte.get("descripcion"));
        assertEquals("1", reporte.get("categoria"));
        assertEquals("Centro", reporte.get("col"));
        assertEquals("CDMX", reporte.get("alca"));
        assertEquals("06000", reporte.get("cp"));
        assertEquals("Ciudad de México", reporte.get("edo"));
        byte[] foto = servidor.foto(reporte.get("url"));
        assertEquals(16, BitmapFactory.decodeByteArray(foto, 0, foto.length).getWidth());
        assertEquals("", texto(R.id.txtUbicacion).getText().toString());
        assertEquals(View.VISIBLE, vista(R.id.bttFoto).getVisibility());
        assertEquals(View.GONE, vista(R.id.bttRegistrar).getVisibility());
    }

    @Test
    public void conElCodigoPostalEnLaTerceraParteLaAlcaldiaEsLaSegunda() {
        Map<String, String> reporte = presentar("direccion@correo.mx",
                "Calle Madero 20, Centro, Cuauhtémoc, 06000 Ciudad de México, México");
        assertEquals("Centro", reporte.get("col"));
        assertEquals("Cuauhtémoc", reporte.get("alca"));
        assertEquals("06000", reporte.get("cp"));
        assertEquals("Ciudad de México", reporte.get("edo"));
    }

    @Test
    public void cadaRevisionRechazaElReporteSinEnviarlo() {
        Spinner temas = reportar("revisa@correo.mx");
        int antes = servidor.reportes().size();
        String[][] casos = {
                {"0", "Av. Juárez 10, Centro, 06000 Ciudad de México, CDMX, México", "Bache", "Debes de seleccionar una opción"},
                {"1", "GPS Activado", "Bache", "No se encuentra la ubicación"},
                {"1", "Av. Juárez 10, Centro, 06000 Ciudad de México, CDMX, México", "", "Ingresa una pequeña descripción"}};
        for (String[] caso : casos) {
            ShadowToast.reset();
            temas.setSelection(Integer.parseInt(caso[0]));
            shadowOf(Looper.getMainLooper()).idle();
            texto(R.id.txtUbicacion).setText(caso[1]);
            texto(R.id.edtDescripcion).setText(caso[2]);
            vista(R.id.bttRegistrar).performClick();
            assertEquals(1, ShadowToast.shownToastCount());
            assertEquals(caso[3], ShadowToast.getTextOfLatestToast());
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(antes, servidor.reportes().size());
    }

    /** Opens a list from MainActivity's button; once the answer came, gives its one card. */
    private View unicaTarjeta(int boton, int listaId) {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Pruebas.categoriasListas(main);
        main.findViewById(boton).performClick();
        RecyclerView lista = (RecyclerView) vista(listaId);
        Pruebas.esperar(() -> lista.getAdapter() != null);
        assertEquals(1, lista.getAdapter().getItemCount());
        return Pruebas.tarjeta(lista, 0);
    }

    @Test
    public void misReportesMuestranElReporteYSuFoto() {
        Pruebas.usuario(RuntimeEnvironment.getApplication(), "mios@correo.mx");
        String id = Pruebas.reporte("mios@correo.mx", "Luminaria apagada");
        View tarjeta = unicaTarjeta(R.id.bttMenuReportados, R.id.recyclerReportados);
        assertEquals(id, ((TextView) tarjeta.findViewById(R.id.txtIdReporte)).getText().toString());
        assertEquals("Luminaria apagada", ((TextView) tarjeta.findViewById(R.id.txtDescripcion)).getText().toString());
        assertEquals("Bache", ((TextView) tarjeta.findViewById(R.id.txtCategoria)).getText().toString());
        assertEquals("Pendiente", ((TextView) tarjeta.findViewById(R.id.txtEstatus)).getText().toString());
        ImageView foto = tarjeta.findViewById(R.id.imvFoto);
        Pruebas.esperar(() -> foto.getDrawable() != null);
    }

    @Test
    public void losAtendidosMuestranLaFotoDeAntesYLaDeDespues() {
        Pruebas.usuario(RuntimeEnvironment.getApplication(), "atendido@correo.mx");
        String id = Pruebas.reporte("atendido@correo.mx", "Fuga en la esquina");
        servidor.atenderReporte(id, Pruebas.jpeg(0xFF2E7D32));
        View tarjeta = unicaTarjeta(R.id.bttMenuAtendidos, R.id.idRecyclerAtendidos);
        assertEquals("Atendido", ((TextView) tarjeta.findViewById(R.id.txtEstatusA)).getText().toString());
        ImageView antes = tarjeta.findViewById(R.id.imvFotoA);
        ImageView despues = tarjeta.findViewById(R.id.imvFotoAA);
        Pruebas.esperar(() -> antes.getDrawable() != null && despues.getDrawable() != null);
    }
}

package com.prinevex.solicitudciudadanamxv002;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.Arrays;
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
import org.robolectric.android.controller.ActivityController;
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

        // The server's version is stored but no category is: the placeholder stands alone.
        bd.execSQL("DELETE FROM categorias");
        main.findViewById(R.id.bttMenuReportar).performClick();
        Spinner vacia = (Spinner) vista(R.id.spnTema);
        Pruebas.esperar(() -> vacia.getAdapter() != null);
        assertEquals(1, vacia.getAdapter().getCount());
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
        return enviar(linea);
    }

    /** Takes the photo, the fix at that address line and a description, then sends the report. */
    private Map<String, String> enviar(String linea) {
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

        // Leaving the screen stops its location updates.
        main.findViewById(R.id.bttMenuDenuncia).performClick();
        Pruebas.pantalla(main);
        assertTrue(shadowOf(main.getSystemService(LocationManager.class)).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void conElCodigoPostalEnLaTerceraParteLaAlcaldiaEsLaSegunda() {
        Map<String, String> reporte = presentar("direccion@correo.mx",
                "Calle Madero 20, Centro, Cuauhtémoc, 06000 Ciudad de México, México");
        assertEquals("Centro", reporte.get("col"));
        assertEquals("Cuauhtémoc", reporte.get("alca"));
        assertEquals("06000", reporte.get("cp"));
        assertEquals("Ciudad de México", reporte.get("edo"));

        // Three parts, a postal code with no state after it: what the line lacks goes empty.
        reporte = enviar("Carretera 15, Empalme, 85330");
        assertEquals("Empalme", reporte.get("col"));
        assertEquals("", reporte.get("alca"));
        assertEquals("85330", reporte.get("cp"));
        assertEquals("", reporte.get("edo"));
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

        // Before the categories arrive no category is chosen yet.
        ReportarFragment otra = new ReportarFragment();
        main.getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainerMain, otra).commitNow();
        otra.getView().findViewById(R.id.bttRegistrar).performClick();
        assertTrue(ShadowToast.showedToast("Debes de seleccionar una opción"));
        Pruebas.categoriasListas(main);
    }

    /**
     * Opens a list from MainActivity's button and turns the device, so the framework builds the
     * screen again from its class; once the answer came, gives its one card.
     */
    private View unicaTarjeta(int boton, int listaId) {
        ActivityController<MainActivity> control = Robolectric.buildActivity(MainActivity.class).setup();
        main = control.get();
        Pruebas.categoriasListas(main);
        main.findViewById(boton).performClick();
        Pruebas.pantalla(main);
        main = control.recreate().get();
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

        // Every request and every card share the app's one queue: opening the list again starts
        // no Volley threads.
        long hilos = hilosDeVolley();
        unicaTarjeta(R.id.bttMenuReportados, R.id.recyclerReportados);
        assertEquals(hilos, hilosDeVolley());
    }

    private static long hilosDeVolley() {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(h -> h.getClass().getSimpleName().equals("NetworkDispatcher")).count();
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

    /** Both lists' cards, bound again to a report without photo, show no photo of the first. */
    @Test
    public void unaTarjetaRecicladaNoMuestraLaFotoDeOtroReporte() {
        Pruebas.usuario(RuntimeEnvironment.getApplication(), "recicla@correo.mx");
        String id = Pruebas.reporte("recicla@correo.mx", "Coladera abierta");
        servidor.atenderReporte(id, Pruebas.jpeg(0xFF2E7D32));
        Map<String, String> guardado = servidor.reportes().get(Integer.parseInt(id) - 1);
        String base = servidor.direccion() + ServidorMunicipal.API;
        String baseA = servidor.direccion() + ServidorMunicipal.ATENCION;
        FrameLayout padre = new FrameLayout(RuntimeEnvironment.getApplication());

        ReportesAdapter reportes = new ReportesAdapter(List.of(reporte(base + guardado.get("url"), null), reporte(base, null)),
                RuntimeEnvironment.getApplication());
        ReportesAdapter.HolderReportes tarjeta = reportes.onCreateViewHolder(padre, 0);
        reciclar(reportes, tarjeta, tarjeta.imvFoto);

        AtendiosAdapter atendidos = new AtendiosAdapter(List.of(reporte(baseA + guardado.get("url"), baseA + guardado.get("urlAtendido")),
                reporte(baseA, baseA)), RuntimeEnvironment.getApplication());
        AtendiosAdapter.ViewHolderAtendidos tarjetaA = atendidos.onCreateViewHolder(padre, 0);
        reciclar(atendidos, tarjetaA, tarjetaA.imvFoto, tarjetaA.imvFotoAtendida);
    }

    private static ModeloListaReportes reporte(String url, String urlAtendido) {
        ModeloListaReportes reporte = new ModeloListaReportes();
        reporte.setUrl(url);
        reporte.setUrlImgAtendido(urlAtendido);
        return reporte;
    }

    /** Binds the card to the report with photos, then to the one without, as scrolling does. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static void reciclar(RecyclerView.Adapter adaptador, RecyclerView.ViewHolder tarjeta, ImageView... fotos) {
        adaptador.onBindViewHolder(tarjeta, 0);
        Pruebas.esperar(() -> Arrays.stream(fotos).allMatch(foto -> foto.getDrawable() != null));
        adaptador.onBindViewHolder(tarjeta, 1);
        for (ImageView foto : fotos) {
            assertNull(foto.getDrawable());
        }
        // Bound again before the first report's photos arrive: they arrive late, and are dropped.
        adaptador.onBindViewHolder(tarjeta, 0);
        adaptador.onBindViewHolder(tarjeta, 1);
        long fin = System.currentTimeMillis() + 1500;
        Pruebas.esperar(() -> System.currentTimeMillis() > fin);
        for (ImageView foto : fotos) {
            assertNull(foto.getDrawable());
        }
    }
}

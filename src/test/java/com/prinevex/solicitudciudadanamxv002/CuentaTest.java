/*
 * Runs account flows through MainActivity under Robolectric, against the ServidorMunicipal that
 * Pruebas.preparar returns before each test. The flows are registering, rejected input, a taken
 * email or phone, logging in by phone, a wrong password, updating data, emptying the usuario
 * table, the licence refusal at start and the unconfirmed-email marker. Helpers read views of the
 * fragment now in the container and query the local usuario table directly. Asynchronous answers
 * are awaited through Pruebas.esperar on a condition rather than a fixed delay.
 */
package com.prinevex.solicitudciudadanamxv002;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import servidor.ServidorMunicipal;

/** Register, log in, update one's data, the licence check at the start, the account marker. */
@RunWith(RobolectricTestRunner.class)
public class CuentaTest {
    private ServidorMunicipal servidor;
    private MainActivity main;

    @Before
    public void abrir() {
        servidor = Pruebas.preparar();
    }

    private void iniciar() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Pruebas.categoriasListas(main);
    }

    private View vista(int id) {
        // Searches only the fragment now in the container, so a field of a screen that was
        // replaced is not found.
        return Pruebas.pantalla(main).getView().findViewById(id);
    }

    private TextView campo(int id) {
        return (TextView) vista(id);
    }

    /**
     * Fills every registration field and taps Guardar, leaving the interior number empty. The
     * postal code is typed as 06700 and the server ends up with 6700, as registrarseLlevaAReportar
     * asserts.
     */
    private void llenar(String correo, String telefono) {
        campo(R.id.edtNombre).setText("Luis");
        campo(R.id.edtApePat).setText("Pérez");
        campo(R.id.edtApeMat).setText("Gómez");
        campo(R.id.edtCorrEle).setText(correo);
        campo(R.id.edtPassRegis).setText("clave1");
        campo(R.id.edtTel).setText(telefono);
        campo(R.id.edtCalle).setText("Hidalgo");
        campo(R.id.edtCol).setText("Roma");
        campo(R.id.edtNumExt).setText("5");
        campo(R.id.edtNumInt).setText("");
        campo(R.id.edtCp).setText("06700");
        campo(R.id.bttGuardar).performClick();
    }

    /** An account that the replacement holds and this device has not logged in to. */
    private static void cuentaSinSesion(String correo) {
        // The DELETE empties the local usuario table after Pruebas.usuario has run, so the server
        // account keeps its email and phone while the device starts logged out.
        Pruebas.usuario(RuntimeEnvironment.getApplication(), correo);
        new AdminSQLiteOpenHelper(RuntimeEnvironment.getApplication()).getWritableDatabase().execSQL("DELETE FROM usuario");
    }

    /** The password that the device keeps of the stored user. */
    private String claveLocal() {
        // Reads the first row only and fails the test when the table is empty.
        Cursor c = new AdminSQLiteOpenHelper(main).getReadableDatabase().rawQuery("SELECT contraseña FROM usuario", null);
        assertTrue(c.moveToFirst());
        return c.getString(0);
    }

    private boolean hayUsuario() {
        Cursor c = new AdminSQLiteOpenHelper(main).getReadableDatabase().rawQuery("SELECT * FROM usuario", null);
        return c.moveToFirst();
    }

    /**
     * A valid registration leads to Reportar; the server keeps the phone as typed, and the device
     * stores an empty password rather than the typed one.
     */
    @Test
    public void registrarseLlevaAReportar() {
        iniciar();
        llenar("luis@correo.mx", "5587654321");
        Pruebas.esperar(() -> Pruebas.pantalla(main) instanceof ReportarFragment);
        assertEquals("5587654321", servidor.cuenta("luis@correo.mx").get("telefono"));
        assertEquals("6700", servidor.cuenta("luis@correo.mx").get("cp"));
        assertEquals("", claveLocal());
    }

    @Test
    public void unCorreoMaloOUnTelefonoDeNueveDigitosNoSeEnvian() {
        iniciar();
        llenar("luis-correo.mx", "5587654321");
        assertEquals("Email no válido", campo(R.id.edtCorrEle).getError().toString());
        llenar("nueve@correo.mx", "558765432");
        assertEquals("El número de télefono debe de contar con 10 digitos", campo(R.id.edtTel).getError().toString());
        // A second of looper time lets any request that went out arrive, so the null checks below
        // would catch it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(servidor.cuenta("luis-correo.mx"));
        assertNull(servidor.cuenta("nueve@correo.mx"));
        assertFalse(hayUsuario());
    }

    /**
     * Tries a taken email and then a taken phone. Each time the local row is written before the
     * server answers and removed once the server refuses, with a different toast for each case.
     * The existing account keeps its phone.
     */
    @Test
    public void unCorreoYaRegistradoBorraElUsuarioLocal() {
        cuentaSinSesion("repetido@correo.mx");
        iniciar();
        llenar("repetido@correo.mx", "5587654321");
        // Checked before the wait, so the later absence proves the refusal removed a row that was
        // there.
        assertTrue(hayUsuario());
        Pruebas.esperar(() -> !hayUsuario());
        assertEquals("El correo ya está registrado", ShadowToast.getTextOfLatestToast());
        assertEquals(Pruebas.telefono("repetido@correo.mx"), servidor.cuenta("repetido@correo.mx").get("telefono"));

        llenar("otro@correo.mx", Pruebas.telefono("repetido@correo.mx"));
        assertTrue(hayUsuario());
        Pruebas.esperar(() -> !hayUsuario());
        assertEquals("Error al registrar", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Cancel on the registration form reveals the login panel, where the email or phone and the
     * password are typed.
     */
    private void iniciarSesion(String correoTel, String clave) {
        iniciar();
        campo(R.id.bttCancelar).performClick();
        assertEquals(View.VISIBLE, vista(R.id.scrIniciarSecion).getVisibility());
        campo(R.id.edtTelCorreo).setText(correoTel);
        campo(R.id.edtPassIni).setText(clave);
        campo(R.id.btnIniSesion).performClick();
    }

    /**
     * Logging in by phone stores the account's email locally, again with an empty password.
     */
    @Test
    public void iniciarSesionPorTelefonoGuardaElUsuario() {
        cuentaSinSesion("sesion@correo.mx");
        iniciarSesion(Pruebas.telefono("sesion@correo.mx"), "secreta");
        Pruebas.esperar(() -> Pruebas.pantalla(main) instanceof ReportarFragment);
        Cursor c = new AdminSQLiteOpenHelper(main).getReadableDatabase().rawQuery("SELECT correo FROM usuario", null);
        assertTrue(c.moveToFirst());
        assertEquals("sesion@correo.mx", c.getString(0));
        assertEquals("", claveLocal());
    }

    @Test
    public void unaClaveEquivocadaMuestraElMensajeDelServidor() {
        cuentaSinSesion("clave@correo.mx");
        iniciarSesion("clave@correo.mx", "otra");
        // The toast text comes from the server's answer; afterwards no user row exists and the
        // registration form stays in place.
        Pruebas.esperar(() -> ShadowToast.showedToast("Correo, teléfono o contraseña incorrectos"));
        assertFalse(hayUsuario());
        assertTrue(Pruebas.pantalla(main) instanceof RegistrarDatosFragment);
    }

    /**
     * With a stored user the form opens on its data panel. After a new phone is saved, the server
     * still holds the old password and maternal surname, so only the edited field changes.
     */
    @Test
    public void actualizarLosDatosLosGuardaEnElServidor() {
        Pruebas.usuario(RuntimeEnvironment.getApplication(), "datos@correo.mx");
        iniciar();
        main.getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragmentContainerMain, new RegistrarDatosFragment()).commit();
        RegistrarDatosFragment datos = (RegistrarDatosFragment) Pruebas.pantalla(main);
        assertEquals(View.VISIBLE, vista(R.id.scrDatosG).getVisibility());
        assertEquals("datos@correo.mx", campo(R.id.txtCorrEleG).getText().toString());
        // The edit panel is opened only once the fragment's private idUsuarioNube, read through
        // Pruebas.campo, is no longer empty, since it is filled asynchronously.
        Pruebas.esperar(() -> !Pruebas.campo(datos, "idUsuarioNube").equals(""));
        campo(R.id.bttActualizarG).performClick();
        assertEquals(View.VISIBLE, vista(R.id.scrDatosA).getVisibility());
        campo(R.id.edtTelA).setText("5599990000");
        campo(R.id.bttGuardarA).performClick();
        Pruebas.esperar(() -> Pruebas.pantalla(main) instanceof ReportarFragment);
        assertTrue(ShadowToast.showedToast("Datos Actualizados"));
        assertEquals("5599990000", servidor.cuenta("datos@correo.mx").get("telefono"));
        assertEquals("secreta", servidor.cuenta("datos@correo.mx").get("password"));
        assertEquals("Ruiz", servidor.cuenta("datos@correo.mx").get("apeMat"));
    }

    /**
     * The user is stored again between the two checks, so the second one cannot pass merely
     * because cerrarSesion already emptied the table.
     */
    @Test
    public void cerrarSesionYUnaVersionNuevaDeLaBaseVacianLaTablaUsuario() {
        AdminSQLiteOpenHelper helper = new AdminSQLiteOpenHelper(RuntimeEnvironment.getApplication());
        Pruebas.usuario(RuntimeEnvironment.getApplication(), "tabla@correo.mx");
        SQLiteDatabase bd = helper.getWritableDatabase();
        helper.cerrarSesion(bd);
        assertFalse(bd.rawQuery("SELECT * FROM usuario", null).moveToFirst());
        Pruebas.usuario(RuntimeEnvironment.getApplication(), "tabla@correo.mx");
        bd = helper.getWritableDatabase();
        // Calling onUpgrade directly, from VERSION_BD to VERSION_BD + 1, exercises it without
        // changing the database's stored version.
        helper.onUpgrade(bd, AdminSQLiteOpenHelper.VERSION_BD, AdminSQLiteOpenHelper.VERSION_BD + 1);
        assertFalse(bd.rawQuery("SELECT * FROM usuario", null).moveToFirst());
    }

    /**
     * With a stored user, the start screen finishes with the inactive-app toast and starts no next
     * screen.
     */
    @Test
    public void conUsuarioLaLicenciaSeNiegaAlIniciar() {
        Pruebas.usuario(RuntimeEnvironment.getApplication(), "licencia@correo.mx");
        LoginProyectosActivity inicio = Robolectric.buildActivity(LoginProyectosActivity.class).setup().get();
        Pruebas.esperar(inicio::isFinishing);
        assertEquals("Aplicación Inactiva", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(inicio).getNextStartedActivity());
    }

    @Test
    public void laMarcaDeCuentaSigueLaConfirmacionDelCorreo() {
        Pruebas.usuario(RuntimeEnvironment.getApplication(), "marca@correo.mx");
        iniciar();
        // Pairs of button and marker id; the Denuncia screen also carries the
        // validacionCuentaReportar id.
        int[][] pantallas = {{R.id.bttMenuReportar, R.id.validacionCuentaReportar},
                {R.id.bttMenuReportados, R.id.validacionCuentaReportados},
                {R.id.bttMenuAtendidos, R.id.validacionCuentaAtendidos},
                {R.id.bttMenuDenuncia, R.id.validacionCuentaReportar}};
        for (int[] p : pantallas) {
            // Cleared so that the toast read below belongs to this screen.
            ShadowToast.reset();
            main.findViewById(p[0]).performClick();
            Pruebas.categoriasListas(main);
            Pruebas.esperar(() -> vista(p[1]).getVisibility() == View.VISIBLE);
            assertEquals("Correo no validado, favor de revisar su bandeja de correo y validarlo",
                    ShadowToast.getTextOfLatestToast());
        }
        servidor.confirmarCorreo("marca@correo.mx");
        for (int[] p : pantallas) {
            // The marker may already be GONE before any answer arrives, so the wait is on the
            // count of server answers with statususer 1 rising; only after that is GONE
            // meaningful.
            int antes = Pruebas.respuestas("{\"statususer\":1");
            main.findViewById(p[0]).performClick();
            Pruebas.categoriasListas(main);
            Pruebas.esperar(() -> Pruebas.respuestas("{\"statususer\":1") > antes);
            assertEquals(View.GONE, vista(p[1]).getVisibility());
        }
    }
}

/*
 * Builds MainActivity after Pruebas.preparar and checks where each control leads. It covers the
 * five bottom buttons with a stored user, the registration fallback without one, and the four menu
 * options by position. It also covers a ReportarFragment dropped before its categories arrive, a
 * RegistrarTerminos whose request gets no answer, and the two buttons of
 * InformacionGeneralActivity.
 */
package com.prinevex.solicitudciudadanamxv002;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** MainActivity's buttons, the menu's options and the information screen. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity main;

    @Before
    public void abrir() {
        Pruebas.preparar();
    }

    private void iniciar() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Pruebas.categoriasListas(main);
    }

    private Class<?> pulsar(int boton) {
        main.findViewById(boton).performClick();
        // Reads the container straight after the click, with no wait.
        return Pruebas.pantalla(main).getClass();
    }

    /**
     * With a stored user no button falls back to registration, and the last tap returns to
     * Reportar.
     */
    @Test
    public void cadaBotonMuestraSuPantalla() {
        Pruebas.usuario(RuntimeEnvironment.getApplication(), "botones@correo.mx");
        iniciar();
        assertEquals(ReportarFragment.class, Pruebas.pantalla(main).getClass());
        assertEquals(ReportadosFragment.class, pulsar(R.id.bttMenuReportados));
        assertEquals(AtendidosFragment.class, pulsar(R.id.bttMenuAtendidos));
        assertEquals(Fragment_Denuncia.class, pulsar(R.id.bttMenuDenuncia));
        assertEquals(MenuFragment.class, pulsar(R.id.bttMenuOpciones));
        assertEquals(ReportarFragment.class, pulsar(R.id.bttMenuReportar));
    }

    /**
     * MainActivity swaps in Denuncia and Reportar without its user check, yet the test expects the
     * registration form and the toast for them too.
     */
    @Test
    public void sinUsuarioCadaPantallaPideElRegistro() {
        iniciar();
        assertEquals(RegistrarDatosFragment.class, Pruebas.pantalla(main).getClass());
        String debeRegistrarse = main.getString(R.string.msjDebeDeRegistrarse);
        for (int boton : new int[]{R.id.bttMenuReportados, R.id.bttMenuAtendidos, R.id.bttMenuDenuncia, R.id.bttMenuReportar}) {
            ShadowToast.reset();
            assertEquals(RegistrarDatosFragment.class, pulsar(boton));
            assertEquals(debeRegistrarse, ShadowToast.getTextOfLatestToast());
        }
    }

    /**
     * Positions follow the menu's order: 0 about, 1 general information, 2 the user's data, 3
     * closing the session, as elMenuAbreSusCuatroOpciones expects.
     */
    private void opcion(int posicion) {
        assertEquals(MenuFragment.class, pulsar(R.id.bttMenuOpciones));
        Pruebas.tarjeta(main.findViewById(R.id.rcvOpciones), posicion).performClick();
    }

    @Test
    public void elMenuAbreSusCuatroOpciones() {
        Pruebas.usuario(RuntimeEnvironment.getApplication(), "menu@correo.mx");
        iniciar();
        opcion(0);
        // getNextStartedActivity removes the intent it returns, so each read pairs with the option
        // just tapped.
        assertEquals(AcercaDeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        opcion(1);
        assertEquals(InformacionGeneralActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        opcion(2);
        assertEquals(RegistrarDatosFragment.class, Pruebas.pantalla(main).getClass());
        // Closing the session also empties the usuario table and toasts that the session is
        // closed.
        opcion(3);
        assertEquals(RegistrarDatosFragment.class, Pruebas.pantalla(main).getClass());
        Cursor usuarios = new AdminSQLiteOpenHelper(main).getReadableDatabase().rawQuery("SELECT * FROM usuario", null);
        assertFalse(usuarios.moveToFirst());
        assertEquals("Sesión cerrada", ShadowToast.getTextOfLatestToast());
    }

    /** Reportar left at once: its categories, arriving after that, still fill its spinner. */
    @Test
    public void lasCategoriasQueLleganTrasSalirDeReportarNoCierranLaApp() {
        Pruebas.usuario(RuntimeEnvironment.getApplication(), "pronto@correo.mx");
        iniciar();
        ReportarFragment reportar = new ReportarFragment();
        // commitNow runs each replace at once, so Reportar is already replaced when its categories
        // answer; the wait still passes once the spinner has an adapter.
        main.getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainerMain, reportar).commitNow();
        main.getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainerMain, new MenuFragment()).commitNow();
        Pruebas.esperar(() -> reportar.spnTema.getAdapter() != null);
    }

    /** RegistrarTerminos, from another version: its endpoint is not served, and it says so. */
    @Test
    public void terminosSinRespuestaCierraSuDialogoYLoDice() {
        Pruebas.usuario(RuntimeEnvironment.getApplication(), "terminos@correo.mx");
        iniciar();
        RegistrarTerminos terminos = new RegistrarTerminos();
        main.getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainerMain, terminos).commitNow();
        // The dialog must close when the request fails, and the connection-error string must be
        // the latest toast.
        Pruebas.esperar(() -> !terminos.dialog.isShowing());
        assertEquals(main.getString(R.string.msjErrorConexionServer), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void informacionAbreAmbosDocumentos() {
        // No user is stored here, because the information screen reads nothing from the database.
        InformacionGeneralActivity informacion = Robolectric.buildActivity(InformacionGeneralActivity.class).setup().get();
        informacion.findViewById(R.id.bttDirectorio).performClick();
        // Read after each click, since the read removes the intent from the queue; this pairs each
        // intent with its button.
        Intent directorio = shadowOf(informacion).getNextStartedActivity();
        informacion.findViewById(R.id.bttRefugios).performClick();
        Intent refugios = shadowOf(informacion).getNextStartedActivity();
        assertEquals(DirectoriosActivity.class.getName(), directorio.getComponent().getClassName());
        assertEquals(RefugiosActivity.class.getName(), refugios.getComponent().getClassName());
    }
}

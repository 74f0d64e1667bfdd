/*
 * With no stored user, resolves the package's launcher intent and builds each activity from the
 * intent its predecessor started. Between steps it moves the main looper four seconds so that each
 * countdown fires. The chain must pass through LoginProyectosActivity and DemoActivity and settle
 * on MainActivity showing RegistrarDatosFragment.
 */
package com.prinevex.solicitudciudadanamxv002;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start, as the README runs it: the launcher activity through its launcher intent, both splash
 * countdowns, then the screen that is reached.
 */
@RunWith(RobolectricTestRunner.class)
public class ArranqueTest {

    @Test
    public void sinUsuarioLlegaAMainActivityPorDemoActivity() throws Exception {
        Pruebas.preparar();
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity actividad = iniciar(intent);
        assertEquals(LoginProyectosActivity.class, actividad.getClass());

        actividad = iniciar(siguiente(actividad));
        assertEquals(DemoActivity.class, actividad.getClass());

        actividad = iniciar(siguiente(actividad));
        Fragment pantalla = Pruebas.pantalla((FragmentActivity) actividad);
        System.out.println("Actividad: " + actividad.getClass().getSimpleName()
                + ", pantalla: " + pantalla.getClass().getSimpleName());
        assertEquals(MainActivity.class, actividad.getClass());
        assertEquals(RegistrarDatosFragment.class, pantalla.getClass());
    }

    private static Activity iniciar(Intent intent) throws ClassNotFoundException {
        // The class comes from the intent's component name, so the test follows whatever target
        // the intent names; asSubclass throws ClassCastException if that class is not an Activity.
        Class<? extends Activity> clase = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() drives create, start, resume and visible, so timers posted in onCreate are
        // already queued when this returns.
        return Robolectric.buildActivity(clase, intent).setup().get();
    }

    /** Lets the countdown run out; the activity starts the next one and finishes. */
    private static Intent siguiente(Activity actividad) {
        // Four seconds must cover each countdown; a longer one leaves the activity unfinished, and
        // the next assert fails.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(actividad.isFinishing());
        // Null when nothing was started, which makes the following iniciar fail on getComponent.
        return shadowOf(actividad).getNextStartedActivity();
    }
}

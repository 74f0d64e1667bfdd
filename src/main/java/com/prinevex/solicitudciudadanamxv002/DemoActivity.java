/*
 * Splash screen that decides whether the app may open. With no stored user email, it runs a
 * three-second progress animation and then opens MainActivity. With an email, it asks the server
 * for the account's licence date. It closes with an "inactive" toast when today is on or after
 * that date, and otherwise runs the same animation. If the request errors or times out, the screen
 * neither animates nor closes.
 */
package com.prinevex.solicitudciudadanamxv002;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.prinevex.solicitudciudadanamxv002.webclient.RequestListener;
import com.prinevex.solicitudciudadanamxv002.webclient.RequestManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DemoActivity extends AppCompatActivity {

    /**
     * The animation length; milisegundos and max_progreso are derived from it.
     */
    public static final int segundos = 3;
    public static final int milisegundos = segundos * 1000;
    private ProgressBar progreso;

    /**
     * Today is formatted and then parsed again with the same pattern, which drops the time of day
     * before the comparison.
     */
    private final SimpleDateFormat sdfWatchTime = new SimpleDateFormat("yyyy-MM-dd");
    private String strFecha;
    private SimpleDateFormat formatoDelTexto = new SimpleDateFormat("yyyy-MM-dd");
    private Date date1 = null;
    private Date fechaExp = null;
    /**
     * Overwritten by the server's fechaLicencia before any comparison.
     */
    private String fechaExpe = "2023-02-15";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo);

        progreso = findViewById(R.id.progreso);
        // With segundos = 3 the maximum is 2, the largest value establecer_progreso returns during
        // ticks.
        progreso.setMax(max_progreso());

        //ejecuta el metodo que comprueba en SQLite si el usuario esta registrado
        existeRegistroCidadano();

    }



    //METODO PARA HACER LA VALIDACIÓN DEL REGISTRO Y SI EXISTE TRAE EL CORREO DEL USUARIO REGISTRADO.
    private void existeRegistroCidadano() {
        // The database is closed in both branches; only the first row's email is used.
        AdminSQLiteOpenHelper admin = new AdminSQLiteOpenHelper(this);
        SQLiteDatabase BD = admin.getWritableDatabase();
        Cursor consulta = BD.rawQuery("SELECT correo FROM usuario", null);
        //Nos aseguramos de que existe al menos un registro

        if (consulta.moveToFirst()) {
            String correo = consulta.getString(0);
            Log.d("ANDRES lOGIN", "CONSULTA DE BD MOVIL = " + correo);
            fechaLicencia(correo);
            BD.close();

        }else {
            empezaranimacion();
            BD.close();
        }

    }

    private void fechaLicencia(String email) {
        HashMap<String, String> params = new HashMap<>();
        params.put("correo", email);

        new RequestManager(this, Request.Method.POST, params, null, "servidor/vigenciaCuenta.php", new RequestListener() {
            @Override
            public void onResponse(String response) {
                Log.d("ANDRES", "aqui llego success");
                JSONObject respuesta = null;
                try {
                    respuesta = new JSONObject(response);
                    // getString throws if fechaLicencia is missing; the catch only logs, so the
                    // screen neither proceeds nor closes.
                    fechaExpe = respuesta.getString("fechaLicencia");

                    // Obtener fecha de hoy y comparar fechas para validar si el usuario entra a la app la fech de hoy no debe de ser mayo o igual a  la fecha de expiración si es asi no puede entrar a la app.
                    strFecha = sdfWatchTime.format(new Date());
                    //parsea la fecha
                    try {
                        fechaExp = formatoDelTexto.parse(fechaExpe);
                        date1 = formatoDelTexto.parse(strFecha);
                    } catch (ParseException ex) {
                        ex.printStackTrace();
                    }

                    // Because both dates carry only year, month and day, an expiry equal to today
                    // gives 0 and closes the app, while an expiry one day later gives a negative
                    // value and the animation runs.
                    int compa = date1.compareTo(fechaExp);
                    Log.e("Vistaaaaaaaaa     ", date1 + "    " + fechaExp);

                    // A fechaLicencia of "0000-00-00" means no expiry: the comparison result is
                    // ignored and the animation always runs.
                    if (!fechaExpe.equals("0000-00-00")) {
                        if (compa > 0 || compa == 0) {
                            Toast.makeText(getApplicationContext(), "Aplicación Inactiva", Toast.LENGTH_LONG).show();
                            // finish closes the splash without starting MainActivity.
                            finish();
                        } else {
                            empezaranimacion();
                        }
                    } else {
                        empezaranimacion();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }

            @Override
            public void onError() {
            }

            @Override
            public void onTimeOut() {

            }
        });

    }

    public void empezaranimacion() {

        // Ticks every second for milisegundos. onFinish opens MainActivity and finishes the
        // splash, so Back does not return to it.
        new CountDownTimer(milisegundos, 1000) {
            @Override
            public void onTick(long milisUntilFinished) {
                progreso.setProgress(establecer_progreso(milisUntilFinished));
            }

            @Override
            public void onFinish() {
                Intent nuevoForm = new Intent(DemoActivity.this, MainActivity.class);
                startActivity(nuevoForm);
                finish();
            }
        }.start();

    }

    public int establecer_progreso(long miliseconds) {
        // Turns the time left into whole seconds elapsed. Example: with 3000 ms in total and 1990
        // left, (3000 - 1990) / 1000 = 1.
        return (int) ((milisegundos - miliseconds) / 1000);
    }

    public int max_progreso() {
        // One below segundos, because the last tick comes about a second before the end and yields
        // 2, so the bar never shows 3.
        return segundos - 1;
    }
}

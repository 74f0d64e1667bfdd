/*
 * Acts as a startup screen that decides whether the app may continue. onCreate sizes the progress
 * bar, then looks for a saved user e-mail in the local usuario table. With no e-mail it goes
 * straight to the countdown; with one it first asks the server for that account's license date. An
 * expired license shows a toast and closes the activity. Otherwise a three-second countdown fills
 * the bar, then opens DemoActivity and finishes this screen.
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

import com.prinevex.solicitudciudadanamxv002.webclient.RequestListener;
import com.prinevex.solicitudciudadanamxv002.webclient.RequestManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginProyectosActivity extends AppCompatActivity {

    private ProgressBar progreso;
    /**
     * Length of the startup countdown; milisegundos is the same span in the unit CountDownTimer
     * expects, and the bar's maximum is segundos-1.
     */
    public final static int segundos=3;
    public final static int milisegundos = segundos*1000;

    /**
     * Both formats keep only the day, so today's date and the server date are compared without any
     * time-of-day part.
     */
    private final SimpleDateFormat sdfWatchTime = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat formatoDelTexto = new SimpleDateFormat("yyyy-MM-dd");
    private Date date1 = null;
    private Date fechaExp = null;
    private String fechaExpe = "2029-12-31";
    private String strFecha;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_proyectos);
        progreso = findViewById(R.id.progreso);
        progreso.setMax(max_progreso());

        existeRegistroCidadano();
    }

    private void existeRegistroCidadano(){
        AdminSQLiteOpenHelper adminSQLiteOpenHelper = new AdminSQLiteOpenHelper(this);
        SQLiteDatabase BD = adminSQLiteOpenHelper.getWritableDatabase();
        Cursor consulta = BD.rawQuery("SELECT correo FROM usuario", null);
        // Only the first row's correo is used; any further rows are ignored.
        if(consulta.moveToFirst()){  // Existe registro
            String correo = consulta.getString(0);
            Log.d("CARLOS lOGIN", "CONSULTA DE BD MOVIL = "+correo);
            fechaLicencia(correo);
            BD.close();

        }else{ // No existe registro
            empezaranimacion();
            BD.close();
        }
    }

    //Aquí se compararán fechas
    private void fechaLicencia(String correo){
        HashMap<String, String> params = new HashMap<>();
        params.put("correo",correo);

        // Posts the e-mail as field correo; the response is read as JSON holding a fechaLicencia
        // string in yyyy-MM-dd form.
        new RequestManager(this, 1, params, null, "servidor/vigenciaCuenta.php", new RequestListener() {
            @Override
            public void onResponse(String response) {
                Log.d("CARLOS","aqui llego success");
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    fechaExpe = jsonObject.getString("fechaLicencia");
                    // Today is formatted and then parsed again so date1 is midnight of the current
                    // day, the same way fechaExp is parsed.
                    strFecha = sdfWatchTime.format(new Date());

                    try {
                        fechaExp = formatoDelTexto.parse(fechaExpe);
                        date1 = formatoDelTexto.parse(strFecha);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    int compa = date1.compareTo(fechaExp);
                    Log.e("Vistaaaaaaaaa     ",String.valueOf(date1)+"    "+String.valueOf(fechaExp));
                    // compareTo returns zero or more when today is the expiry day or later, so the
                    // license counts as expired on its last listed day. The literal 0000-00-00
                    // from the server skips this check and lets the app continue.
                    if(!fechaExpe.equals("0000-00-00") && (compa > 0 || compa == 0)){
                        //Inactiva
                        Toast.makeText(getApplicationContext(), "Aplicación Inactiva", Toast.LENGTH_LONG).show();
                        finish();
                    }else {
                        //Aplicación activa aún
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

    public void empezaranimacion(){
        // Ticks every second for milisegundos; onFinish replaces this activity with DemoActivity.
        CountDownTimer countDownTimer = new CountDownTimer(milisegundos,1000) {
            @Override
            public void onTick(long milisUntilFinished) {
                progreso.setProgress(establecer_progreso(milisUntilFinished));
            }

            @Override
            public void onFinish() {
                Intent nuevoForm = new Intent(LoginProyectosActivity.this, DemoActivity.class);
                startActivity(nuevoForm);
                finish();
            }
        };
        countDownTimer.start();

    }

    /**
     * Converts time left into whole elapsed seconds. For example, 2000 ms left gives
     * (3000-2000)/1000 = 1, and 1000 ms left gives 2, the bar's maximum.
     */
    public int establecer_progreso(long miliseconds){
        return (int) ( (milisegundos - miliseconds) /1000 );
    }

    public int max_progreso(){
        return segundos-1;
    }

}

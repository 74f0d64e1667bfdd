/*
 * Swaps one screen at a time into fragmentContainerMain from five buttons. The reported and
 * attended lists first look in the local SQLite database for the usuario row with idUsuario '1'.
 * When that row is missing, a toast and the registration form show instead. Every swap is a
 * replace with no back stack entry.
 */
package com.prinevex.solicitudciudadanamxv002;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

/**
 * Holds the screens in fragmentContainerMain, ReportarFragment first, with one button for each
 * top-level screen.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // On recreation the FragmentManager restores the shown fragment itself, so adding Reportar
        // again here would discard it.
        if (savedInstanceState == null) {
            mostrar(new ReportarFragment());
        }
        findViewById(R.id.bttMenuReportar).setOnClickListener(v -> mostrar(new ReportarFragment()));
        findViewById(R.id.bttMenuReportados).setOnClickListener(v -> mostrarConUsuario(new ReportadosFragment(this)));
        findViewById(R.id.bttMenuAtendidos).setOnClickListener(v -> mostrarConUsuario(new AtendidosFragment(this)));
        findViewById(R.id.bttMenuDenuncia).setOnClickListener(v -> mostrar(new Fragment_Denuncia()));
        findViewById(R.id.bttMenuOpciones).setOnClickListener(v -> mostrar(new MenuFragment()));
    }

    /**
     * The report lists read the stored user's row. Without one, the registration form shows
     * instead, as ReportarFragment does.
     */
    private void mostrarConUsuario(Fragment fragment) {
        SQLiteDatabase BD = new AdminSQLiteOpenHelper(this).getReadableDatabase();
        // Only the row keyed '1' counts; a user stored under another id reads as absent.
        Cursor consulta = BD.rawQuery("SELECT idUsuario FROM usuario WHERE idUsuario='1'", null);
        boolean existe = consulta.moveToFirst();
        consulta.close();
        BD.close();
        if (existe) {
            mostrar(fragment);
        } else {
            Toast.makeText(this, R.string.msjDebeDeRegistrarse, Toast.LENGTH_SHORT).show();
            mostrar(new RegistrarDatosFragment());
        }
    }

    /**
     * commit() schedules the replace on the main thread rather than running it now, and throws if
     * called after the activity has saved its state.
     */
    private void mostrar(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragmentContainerMain, fragment)
                .commit();
    }
}

/*
 * Shows data kept in the local terminos table. On view creation it binds txtNombre and reads the
 * table's first row. When a row exists, column 0 is sent as correoElectronico to
 * usuario/consultarTerminos.php and column 1 is written into txtNombre. With no row nothing is
 * shown and no request is made. When the reply parses, its idTerminos value is stored in
 * idUsuarioNube; errors and timeouts are ignored.
 */
package com.prinevex.solicitudciudadanamxv002;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.prinevex.solicitudciudadanamxv002.webclient.RequestListener;
import com.prinevex.solicitudciudadanamxv002.webclient.RequestManager;
import com.loopj.android.http.AsyncHttpClient;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TerminosFragment extends Fragment {
    private View root;
    private Button btnIniSec;
    private EditText edtNombre, edtApePat, edtApeMat, edtCorreo, edtPassRegis, edtTel, edtCalle, edtCol, edtCp, edtNumExt, edtNumInt, edtPassIni, edtCorreoTel;
    private TextView edtCpA, edtColA, edtCalleA, edtNumExtA, edtNumIntA, edtCorreoA, edtTelA;
    private String nombreSQL, apePatSQL, apeMatSQL, correoSQL, contraseñaSQL, telefonoSQL, calleSQL, colSQL, numExtSQL, numIntSQL, coSQL, idUsuarioSQL, passIni;
    private String idUsuario = "", idUsuarioNube = "", nombre = "", apePat = "", apeMat = "", correo = "", passRegis = "", tel = "", calle = "", col = "";
    int ext = 0, inte = 0, cp = 0;
    private TextView txtUsuario, txtCrearCuenta, txtResultado, txtNombre, txtApePat, txtApeMat, txtCorreo, txtTelefono, txtCalle, txtCol, txtCp, txtNumExt, txtNumInt, txtIdUsuario,
            txtNombreA, txtApePatA;
    private AsyncHttpClient cliente;
    private LinearLayout lnrBotonesR, lnrBotonesA;
    private ScrollView scrIniSesion, scrDatos, scrDatosG, scrDatosA;
    private Button bttGuardar, bttCancelar, bttActualizar, bttGuardarA, bttCancelarA, bttActualizarA, bttCancelarAc;
    private ProgressDialog progressDialog;
    RequestQueue requestQueue;
    private String idAndroid;
    AdminSQLiteOpenHelper adminSQLiteOpenHelper;
    private AdminSQLiteOpenHelper conn;
    private SQLiteDatabase BD;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        Log.e("TERMINOS", "entre a Terminos");
        // Affects the whole app, not only this fragment.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        root = inflater.inflate(R.layout.fragment_terminos, container, false);

        // Must run before llenarConRegistros, which writes into the txtNombre view bound here.
        cargarDatos();
        progressDialog = new ProgressDialog(getContext());
        adminSQLiteOpenHelper = new AdminSQLiteOpenHelper(getContext());
        conn = new AdminSQLiteOpenHelper(getContext());
        BD = conn.getWritableDatabase();

        final Cursor consulta = BD.rawQuery("SELECT * FROM terminos", null);
        if(consulta.moveToFirst()){
            Log.e("TERMINOS", "hay datos en la base de datos");
            idUsuarioSQL = consulta.getString(0);
            nombreSQL = consulta.getString(1);
            // The reply is handled later in the listener and only sets idUsuarioNube; it does not
            // update the view.
            consultarUsuarioNube();
            llenarConRegistros();
            // Both values are copied out of the cursor before it and the database are closed.
            // Both branches close them.
            consulta.close();
            BD.close();
        } else{
            Log.e("TERMINOS", "no hay datos en la base de datos");
            consulta.close();
            BD.close();
        }

        return root;
    }

    private void consultarUsuarioNube() {
        HashMap<String,String> datos = new HashMap<>();
        // The first column of terminos is sent under the key correoElectronico.
        datos.put("correoElectronico", idUsuarioSQL);

        new RequestManager(getContext(), Request.Method.POST, datos, null, "usuario/consultarTerminos.php", new RequestListener() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject respuesta = new JSONObject(response);
                    // If the reply is not JSON or lacks idTerminos, idUsuarioNube keeps its
                    // initial empty string.
                    idUsuarioNube = respuesta.getString("idTerminos");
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

    private void llenarConRegistros(){
        txtNombre.setText(nombreSQL);

    }

    /**
     * Creates the AsyncHttpClient held in cliente and binds txtNombreG as txtNombre. It reads from
     * root, so it must run after the layout is inflated.
     */
    private void cargarDatos() {
        cliente = new AsyncHttpClient();
        txtNombre = root.findViewById(R.id.txtNombreG);


    }


}

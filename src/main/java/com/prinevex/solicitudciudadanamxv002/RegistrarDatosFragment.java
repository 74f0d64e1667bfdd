/*
 * Runs the account screen: it signs a user in, registers a new one, or shows and edits the single
 * user row kept in the local SQLite table usuario. onCreateView binds the views and reads that row
 * into the fields ending in SQL. When a row exists, it switches from the form to the read-only
 * table and asks the server for the user's cloud id. Registration and update both copy form values
 * into the shared fields nombre through cp, write the local row first and then post those fields
 * through guardarDatos. respuestaRegistro and descartarRegistro then keep or delete the local row
 * according to the server's reply, and a successful outcome replaces this fragment with
 * ReportarFragment.
 */
package com.prinevex.solicitudciudadanamxv002;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.prinevex.solicitudciudadanamxv002.webclient.RequestListener;
import com.prinevex.solicitudciudadanamxv002.webclient.RequestManager;
import com.loopj.android.http.AsyncHttpClient;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistrarDatosFragment extends Fragment {
    //varibales
    private View root;
    /**
     * idUsuario is set to "1" only by validarDatos, and descartarRegistro deletes local rows only
     * while it holds that value. idUsuarioNube is filled by consultarUsuarioNube and sent as
     * idCiudadano by guardarDatos; until that reply arrives it keeps its initial value.
     */
    private String idUsuario = "", idUsuarioNube = "";

    //Para registros en BD
    AdminSQLiteOpenHelper adminSQLiteOpenHelper;
    /**
     * One dialog serves every save: validarDatos shows it, and each guardarDatos outcome dismisses
     * it, including the update path where it was never shown.
     */
    private ProgressDialog progressDialog;
    RequestQueue requestQueue;

    //controles de la vista
    private EditText edtNombre, edtApePat, edtApeMat, edtCorreo, edtTel, edtPassRegis, edtCalle, edtCol, edtCp, edtNumExt, edtNumInt;
    private Button bttCancelar, bttGuardar;
    private TextView txtUsuario, txtResultado;

    //Para la tabla principal
    private TextView txtIdUsuario, txtNombre, txtApePat, txtApeMat, txtCorreo, txtTelefono, txtCalle, txtCol,
            txtNumExt, txtNumInt, txtCp;
    private Button bttActualizar;
    private ScrollView scrDatosG, scrDatosA;
    private LinearLayout lnrBotonesR, lnrBotonesA;

    //Para la tabla de actulizacion
    private Button bttActualizarA, bttCancelarA;
    private TextView txtNombreA, txtApePatA, edtCorreoA, edtTelA, edtCalleA, edtColA, edtNumExtA,
            edtNumIntA, edtCpA;
    private Button bttCancelarAc, bttGuardarA;

    //Para iniciar sesión
    private ScrollView scrIniSesion, scrDatos;
    private Button btnIniSec;
    private TextView txtCrearCuenta;
    private EditText edtCorreoTel, edtPassIni;
    private String passIni;
    private AsyncHttpClient cliente;

    //Variables de datos
    private String idAndroid;

    //variables para los datos locales
    private String nombre = "", apePat = "", apeMat = "", correo = "", passRegis = "", tel = "",
            calle = "", col = "";
    /**
     * ext, inte and cp are written by validarDatos or validarDatosActualizar and read by
     * guardarDatos, so they carry the last successfully parsed values across calls; a parse
     * failure leaves the older value in place.
     */
    int ext = 0, inte = 0, cp = 0;

    //Variables para los datos en SQL
    private String idUsuarioSQL, nombreSQL, apePatSQL, apeMatSQL, correoSQL, contraseñaSQL, telefonoSQL,
            calleSQL, colSQL, numExtSQL, numIntSQL, coSQL;

    /**
     * Order matters here: cargarDatos needs root inflated, and both the visibility changes and the
     * listeners below need the views it binds.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("REGISTRAR", "entre a registrar");
        // setDefaultNightMode is process-wide in AppCompat, so opening this screen forces light
        // mode for every activity of the app, not only this fragment.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        root = inflater.inflate(R.layout.fragment_registrar_datos, container, false);
        cargarDatos();

        progressDialog = new ProgressDialog(getContext());
        //Consultamos la BD local; si hay un usuario guardado se muestran sus datos
        adminSQLiteOpenHelper = new AdminSQLiteOpenHelper(getContext());
        SQLiteDatabase BD = adminSQLiteOpenHelper.getWritableDatabase();
        Cursor consulta = BD.rawQuery("SELECT * FROM usuario", null);
        // Only the first row is read; with an empty table moveToFirst returns false and the views
        // keep the visibility set by the layout.
        if (consulta.moveToFirst()) {
            Log.e("REGISTRAR", "hay datos en la base de datos");
            scrDatos.setVisibility(View.GONE);
            scrDatosG.setVisibility(View.VISIBLE);
            // Columns are read by position, so this mapping depends on the usuario column order: 0
            // id, 1 name, 2 paternal surname, 3 maternal surname, 4 email, 5 password, 6 phone, 7
            // street, 8 colonia, 9 exterior number, 10 interior number, 11 postal code.
            idUsuarioSQL = consulta.getString(0);
            nombreSQL = consulta.getString(1);
            apePatSQL = consulta.getString(2);
            apeMatSQL = consulta.getString(3);
            correoSQL = consulta.getString(4);
            contraseñaSQL = consulta.getString(5);
            telefonoSQL = consulta.getString(6);
            calleSQL = consulta.getString(7);
            colSQL = consulta.getString(8);
            numExtSQL = consulta.getString(9);
            numIntSQL = consulta.getString(10);
            coSQL = consulta.getString(11);
            // The lookup is asynchronous and needs correoSQL set just above; its reply lands in
            // idUsuarioNube later, which guardarDatos sends when the user saves an update.
            consultarUsuarioNube();
            llenarConRegistros();

            // Both branches close the cursor and database; everything needed later has already
            // been copied into the SQL fields.
            consulta.close();
            BD.close();

        } else {
            Log.e("REGISTRAR", "no hay datos en la base de datos");
            consulta.close();
            BD.close();
        }

        // Switches from the sign-in view to the empty registration form.
        txtCrearCuenta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scrIniSesion.setVisibility(View.GONE);
                scrDatos.setVisibility(View.VISIBLE);
            }
        });

        btnIniSec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                iniciarSesion();
            }
        });

        // Validation runs first; guardarDatos is reached only when every check passes.
        bttGuardar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    validarDatos();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });

        // Cancelling clears the inputs before returning to sign-in, so a later visit to the form
        // starts empty.
        bttCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                limpiarCampos();
                scrIniSesion.setVisibility(View.VISIBLE);
                scrDatos.setVisibility(View.GONE);
            }
        });

        // Swaps the read-only table and its buttons for the edit table and its buttons, then
        // preloads the edit fields from the values read at start.
        bttActualizar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                scrDatosG.setVisibility(View.GONE);
                lnrBotonesR.setVisibility(View.GONE);//Botones de la vista regular
                scrDatosA.setVisibility(View.VISIBLE);
                lnrBotonesA.setVisibility(View.VISIBLE); //Botones de la vista actualizada
                llenarDatosActualizar();
            }
        });

        // This is the view with id bttCancelarG. It redisplays the read-only table from the SQL
        // fields, which an update does not change, so it shows the values loaded when the fragment
        // was created.
        bttCancelarA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrDatos.setVisibility(View.GONE);
                scrDatosG.setVisibility(View.VISIBLE);
                llenarConRegistros();
            }
        });

        // This button and bttGuardarA run the same validation and save.
        bttActualizarA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    validarDatosActualizar();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });

        // Restores the read-only layout: edit table and its buttons hidden, regular table and
        // buttons shown.
        bttCancelarAc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrDatos.setVisibility(View.GONE);
                scrDatosA.setVisibility(View.GONE);
                scrDatosG.setVisibility(View.VISIBLE);
                lnrBotonesR.setVisibility(View.VISIBLE);
                lnrBotonesA.setVisibility(View.GONE);
                llenarConRegistros();
            }
        });

        bttGuardarA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    validarDatosActualizar();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });

        return root;
    }

    /**
     * Whatever is typed in edtCorreoTel is sent as correotel, email or phone alike; neither input
     * is checked before the request.
     */
    private void iniciarSesion() {
        String correo, contraseña;
        correo = edtCorreoTel.getText().toString();
        contraseña = edtPassIni.getText().toString();

        //Param<nombre del parametro, valor>
        HashMap<String, String> _params = new HashMap<>();
        _params.put("correotel", correo);
        _params.put("password", contraseña);
        Log.d("IDANDROID", "id android antes de iniciar sesión" + idAndroid);
        _params.put("idAndroid", idAndroid);

        new RequestManager(getContext(), Request.Method.POST, _params,
                null, "servidor/iniciarSesion.php",
                new RequestListener() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            String mensaje;
                            int codigo;
                            mensaje = object.getString("mensaje");
                            codigo = object.getInt("codigo");
                            Toast.makeText(getContext(), mensaje, Toast.LENGTH_LONG).show();

                            // Only codigo 1 stores the user; any other code only shows the
                            // server's message. Every key read below is required: a missing one
                            // throws JSONException, which skips both the local insert and the
                            // navigation. Example: {"mensaje":"...","codigo":0} shows the toast
                            // and stays on sign-in.
                            if (codigo == 1) {
                                int numInt, numExt,  codigoPostal;
                                String nombre, apePat, apeMat, correo, password, telefono, calle, colonia;
                                numInt = object.getInt("numInt");
                                numExt= object.getInt("numExt");
                                codigoPostal=  object.getInt("cp");
                                nombre = object.getString("nombre");
                                apePat = object.getString("apePat");
                                apeMat = object.getString("apeMat");
                                correo = object.getString("correo");
                                password = object.getString("password");
                                telefono = object.getString("telefono");
                                calle = object.getString("calle");
                                colonia = object.getString("colonia");

                                // The password stays on the server: the device keeps no copy of it.
                                adminSQLiteOpenHelper.agregarUsuario("1", nombre,
                                        apePat, apeMat, correo, "", telefono, calle, colonia, numExt,
                                        numInt, codigoPostal);
                                // The row is stored with id "1", as validarDatos does, so the next
                                // onCreateView finds it and opens the read-only table.
                                fragmentoReportar();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError() {
                        Toast.makeText(getContext(),
                                getString(R.string.msjErrorConexionServer), Toast.LENGTH_SHORT).show();
                    }

                    // A timeout shows nothing and leaves the sign-in form as it was.
                    @Override
                    public void onTimeOut() {

                    }
                });
    }

    /**
     * Looks up the user's server id by the stored email; the result only updates idUsuarioNube and
     * is never shown.
     */
    private void consultarUsuarioNube() {
        HashMap<String, String> param = new HashMap<>();
        param.put("correoElectronico", correoSQL);
        new RequestManager(getContext(), Request.Method.POST, param, null,
                "usuario/consultarUsuario.php",
                new RequestListener() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A reply that is not JSON or lacks idCiudadano leaves idUsuarioNube
                            // unchanged; errors and timeouts below are ignored the same way.
                            idUsuarioNube = jsonObject.getString("idCiudadano");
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

    /**
     * Checks run in order and stop at the first failure, marking only that field. Only email and
     * phone are checked; street, colonia and numbers may be blank.
     */
    private void validarDatosActualizar() throws UnsupportedEncodingException {
        if (edtCorreoA.getText().toString().equals("")) {
            edtCorreoA.setError("Dato Obligatorio");
        } else if (!validarEmail(edtCorreoA.getText().toString())) {
            edtCorreoA.setError("Correo no válido");
        } else if (edtTelA.getText().toString().equals("")) {
            edtTelA.setError("Dato Obligatorio");
        } else if (edtTelA.getText().toString().length() != 10) {
            // Only the length is tested, so any text of exactly 10 characters passes.
            edtTelA.setError("El numero de télefono debe de contar con 10 digitos");
        } else {
            // Name and paternal surname come from text views that llenarDatosActualizar filled
            // from the stored row, and the maternal surname comes straight from apeMatSQL, so
            // guardarDatos still sends all three.
            nombre = txtNombreA.getText().toString();
            apePat = txtApePatA.getText().toString();
            apeMat = apeMatSQL;
            correo = edtCorreoA.getText().toString();
            tel = edtTelA.getText().toString();
            calle = edtCalleA.getText().toString();
            col = edtColA.getText().toString();
            try {
                // A blank field reads as 0, so a blank interior number still lets the postal code be read.
                ext = Integer.parseInt("0" + edtNumExtA.getText().toString());
                inte = Integer.parseInt("0" + edtNumIntA.getText().toString());
                cp = Integer.parseInt("0" + edtCpA.getText().toString());
            } catch (Exception e) {
                // A failed parse, such as "5x" or a number too large for an int, skips the
                // remaining parses. Those fields and the failing one keep their previous values.
                // Example: exterior "10" and interior "5x" give ext 10, while inte and cp keep
                // what they held.
                System.out.println("not a number" + e);
            }
            // The local row is changed before the server answers. On failure descartarRegistro
            // deletes nothing unless validarDatos ran earlier, so the local edit normally stays.
            adminSQLiteOpenHelper.editarUsuario(idUsuarioSQL, nombre, apePat, correo, tel, calle, col, ext, inte, cp);
            guardarDatos();
        }

    }

    /**
     * Copies the snapshot taken in onCreateView into the edit view; txtUsuario shows the local id.
     */
    private void llenarDatosActualizar() {
        txtUsuario.setText(idUsuarioSQL);
        txtNombreA.setText(nombreSQL);
        txtApePatA.setText(apePatSQL);
        edtCorreoA.setText(correoSQL);
        edtTelA.setText(telefonoSQL);
        edtCalleA.setText(calleSQL);
        edtColA.setText(colSQL);
        edtNumExtA.setText(numExtSQL);
        edtNumIntA.setText(numIntSQL);
        edtCpA.setText(coSQL);
    }

    /**
     * Shows the same snapshot in the read-only table; both fill methods read only the SQL fields,
     * never the database.
     */
    private void llenarConRegistros() {
        txtIdUsuario.setText(idUsuarioSQL);
        txtNombre.setText(nombreSQL);
        txtApePat.setText(apePatSQL);
        txtApeMat.setText(apeMatSQL);
        txtCorreo.setText(correoSQL);
        txtTelefono.setText(telefonoSQL);
        txtCalle.setText(calleSQL);
        txtCol.setText(colSQL);
        txtNumExt.setText(numExtSQL);
        txtNumInt.setText(numIntSQL);
        txtCp.setText(coSQL);
    }

    /**
     * Registration and update use the same endpoint and keys. They differ only in the idCiudadano
     * value and in whether a password is included.
     */
    private void guardarDatos() {

        HashMap<String, String> _paramsGuardar = new HashMap<>();
        // For a new registration consultarUsuarioNube never ran, because it runs only when a local
        // row existed at start, so idCiudadano goes out with the field's initial value.
        _paramsGuardar.put("idCiudadano", idUsuarioNube);
        _paramsGuardar.put("nombre", nombre);
        _paramsGuardar.put("apePat", apePat);
        _paramsGuardar.put("apeMat", apeMat);
        _paramsGuardar.put("email", correo);
        // The update form has no password field: the server keeps the password it has.
        if (!passRegis.equals("")) {
            _paramsGuardar.put("password", passRegis);
        }
        _paramsGuardar.put("telefono", tel);
        _paramsGuardar.put("calle", calle);
        _paramsGuardar.put("col", col);
        // Numbers go out as decimal text: a blank exterior number parsed to 0 is sent as "0", not
        // as an empty value.
        _paramsGuardar.put("numInt", String.valueOf(inte));
        _paramsGuardar.put("numExt", String.valueOf(ext));
        _paramsGuardar.put("cp", String.valueOf(cp));
        _paramsGuardar.put("idAndroid",idAndroid);

        new RequestManager(getContext(), Request.Method.POST, _paramsGuardar, null,
                "servidor/confirmaEmail.php",
                new RequestListener() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("TOMAS", "AQUI LLEGO SUCCESS");
                        respuestaRegistro(response);
                    }

                    @Override
                    public void onError() {
                        // Both failure callbacks undo the same way: close the dialog, drop a fresh
                        // registration's row, then show their own message.
                        progressDialog.dismiss();
                        descartarRegistro();
                        Toast.makeText(getContext(), "No se pudo establecer conexión con el servidor",
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onTimeOut() {
                        progressDialog.dismiss();
                        descartarRegistro();
                        Toast.makeText(getContext(), "Se ha alcanzado el tiempo maximo de espera en respuesta del servidor, Intente de nuevo",
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * success and validar are read first and must both be present, even when only one is used.
     * Without either, the catch below runs and only the dialog is closed, leaving any local row as
     * it is.
     */
    private void respuestaRegistro(String respuesta) {
        try {
            JSONObject ja = new JSONObject(respuesta);
            Boolean success = ja.getBoolean("success");
            int validar = ja.getInt("validar");
            // Dismissed before branching, so every parsed reply closes the dialog whatever branch
            // follows.
            progressDialog.dismiss();
            if (success) {
                String mensaje;
                int codigo;

                mensaje = ja.getString("mensaje");
                codigo = ja.getInt("id");
                Toast.makeText(getContext(), mensaje, Toast.LENGTH_LONG).show();

                // id 1 opens ReportarFragment and, unlike fragmentoReportar, records the
                // transaction on the back stack. Any other id with success true deletes every
                // local user row. Example: {"success":true,"validar":0,"mensaje":"...","id":2}
                // shows the message and empties the table.
                if (codigo == 1) {
                    Fragment fragment = new ReportarFragment();
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragmentContainerMain, fragment);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }else {
                    SQLiteDatabase db = adminSQLiteOpenHelper.getWritableDatabase();
                    db.execSQL("DELETE FROM 'usuario'");
                    db.close();
                }
            } else {
                // With success false, validar 1 counts as a completed update and opens the report
                // screen. Any other value undoes a fresh registration and reports an error.
                if (validar==1){
                    Toast.makeText(getContext(), "Datos Actualizados", Toast.LENGTH_SHORT).show();
                    fragmentoReportar();
                }else{
                    descartarRegistro();
                    Toast.makeText(getContext(), "Error al registrar", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e1) {
            // Reached on malformed JSON or a missing key. It also catches runtime exceptions from
            // the navigation code above, since Exception is caught.
            progressDialog.dismiss();
            e1.printStackTrace();
        }
    }

    /**
     * validarDatos stores the user's row before the server answers. When the server does not
     * take that registration, the row goes again, so the next start does not count the user as
     * registered. An update (idUsuario stays "") keeps the row.
     */
    private void descartarRegistro() {
        if (idUsuario.equals("1")) {
            // The delete has no WHERE clause, so it removes every row of usuario, not only the one
            // with id "1".
            SQLiteDatabase db = adminSQLiteOpenHelper.getWritableDatabase();
            db.execSQL("DELETE FROM 'usuario'");
            db.close();
        }
    }

    /**
     * No back-stack entry is recorded for this replace, unlike the one in respuestaRegistro.
     */
    private void fragmentoReportar() {
        Fragment fragment = new ReportarFragment();
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragmentContainerMain, fragment);
        fragmentTransaction.commit();
    }

    private boolean validarEmail(String email) {
        // Patrón para validar el email
        Pattern pattern = Patterns.EMAIL_ADDRESS;
        return pattern.matcher(email).matches();
    }

    private void cargarDatos() {
        // ANDROID_ID is read once here and sent as idAndroid by both sign-in and save.
        idAndroid = Settings.Secure.getString(getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);

        //Cargamos la pagina por defecto con el formulario
        scrDatos = root.findViewById(R.id.scrDatos);
        txtUsuario = root.findViewById(R.id.txtUsuario);
        edtNombre = root.findViewById(R.id.edtNombre);
        edtApePat = root.findViewById(R.id.edtApePat);
        edtApeMat = root.findViewById(R.id.edtApeMat);
        edtCorreo = root.findViewById(R.id.edtCorrEle);
        edtPassRegis = root.findViewById(R.id.edtPassRegis);
        edtTel = root.findViewById(R.id.edtTel);
        edtCalle = root.findViewById(R.id.edtCalle);
        edtCol = root.findViewById(R.id.edtCol);
        edtNumExt = root.findViewById(R.id.edtNumExt);
        edtNumInt = root.findViewById(R.id.edtNumInt);
        edtCp = root.findViewById(R.id.edtCp);
        txtResultado = root.findViewById(R.id.txtRegistro);
        bttCancelar = root.findViewById(R.id.bttCancelar);
        bttGuardar = root.findViewById(R.id.bttGuardar);
        cliente = new AsyncHttpClient();

        //Tabla con datos locales de la aplicación
        txtIdUsuario = root.findViewById(R.id.txtIdUsuarioG);
        txtNombre = root.findViewById(R.id.txtNombreG);
        txtApePat = root.findViewById(R.id.txtApePatG);
        txtApeMat = root.findViewById(R.id.txtApeMatG);
        txtCorreo = root.findViewById(R.id.txtCorrEleG);
        txtTelefono = root.findViewById(R.id.txtTelG);
        txtCalle = root.findViewById(R.id.txtCalleG);
        txtCol = root.findViewById(R.id.txtColG);
        txtNumExt = root.findViewById(R.id.txtNumExtG);
        txtNumInt = root.findViewById(R.id.txtNumIntG);
        txtCp = root.findViewById(R.id.txtCpG);
        bttActualizar = root.findViewById(R.id.bttActualizarG);
        scrDatosG = root.findViewById(R.id.scrDatosG);
        lnrBotonesR = root.findViewById(R.id.lnrBotonesR);
        lnrBotonesA = root.findViewById(R.id.lnrBotonesA);

        //Tabla de actualizar datos
        bttActualizarA = root.findViewById(R.id.bttActualizarA);
        // The ids cross over: bttCancelarA is the view bttCancelarG, and bttCancelarAc below is
        // the view bttCancelarA.
        bttCancelarA = root.findViewById(R.id.bttCancelarG);
        scrDatosA = root.findViewById(R.id.scrDatosA);
        txtNombreA = root.findViewById(R.id.txtNombreA);
        txtApePatA = root.findViewById(R.id.txtApePatA);
        edtCorreoA = root.findViewById(R.id.edtCorrEleA);
        edtTelA = root.findViewById(R.id.edtTelA);
        edtCalleA = root.findViewById(R.id.edtCalleA);
        edtColA = root.findViewById(R.id.edtColA);
        edtNumExtA = root.findViewById(R.id.edtNumExtA);
        edtNumIntA = root.findViewById(R.id.edtNumIntA);
        edtCpA = root.findViewById(R.id.edtCpA);
        bttCancelarAc = root.findViewById(R.id.bttCancelarA);
        bttGuardarA = root.findViewById(R.id.bttGuardarA);

        //Acceso
        scrIniSesion = root.findViewById(R.id.scrIniciarSecion);
        btnIniSec = root.findViewById(R.id.btnIniSesion);
        txtCrearCuenta = root.findViewById(R.id.txtCrearCuenta);
        edtCorreoTel = root.findViewById(R.id.edtTelCorreo);
        edtPassIni = root.findViewById(R.id.edtPassIni);
    }

    /**
     * Clears only the registration form; the edit and sign-in fields are untouched.
     */
    private void limpiarCampos() {
        edtNombre.setText("");
        edtApePat.setText("");
        edtApeMat.setText("");
        edtCorreo.setText("");
        edtTel.setText("");
        edtPassRegis.setText("");
        edtCalle.setText("");
        edtCol.setText("");
        edtNumExt.setText("");
        edtNumInt.setText("");
        edtCp.setText("");
    }

    /**
     * All fields are read and parsed before any check, so the shared fields change even when a
     * later check fails. Checks run in order and only the first failing field is marked. Maternal
     * surname, street, colonia and the numbers are optional.
     */
    private void validarDatos() throws UnsupportedEncodingException {
        nombre = edtNombre.getText().toString();
        apePat = edtApePat.getText().toString();
        apeMat = edtApeMat.getText().toString();
        correo = edtCorreo.getText().toString();
        tel = edtTel.getText().toString();
        passRegis = edtPassRegis.getText().toString();
        calle = edtCalle.getText().toString();
        col = edtCol.getText().toString();
        try {
            // A blank field reads as 0, so a blank interior number still lets the postal code be read.
            ext = Integer.parseInt("0" + edtNumExt.getText().toString());
            inte = Integer.parseInt("0" + edtNumInt.getText().toString());
            cp = Integer.parseInt("0" + edtCp.getText().toString());
        } catch (Exception e) {
            // A failed parse skips the remaining parses, so the failing field and those after it
            // keep their earlier values.
            System.out.println("not a number" + e);
        }

        if (nombre.equals("")) {
            edtNombre.setError("Dato Obligatorio");
        } else if (apePat.equals("")) {
            edtApePat.setError("Dato Obligatorio");
        } else if (correo.equals("")) {
            edtCorreo.setError("Dato Obligatorio");
        } else if (!validarEmail(correo)) {
            edtCorreo.setError("Email no válido");
        } else if (passRegis.equals("")) {
            edtPassRegis.setError("Dato Obligatorio");
        } else if (tel.equals("")) {
            edtTel.setError("Dato Obligatorio");
        } else if (tel.length() != 10) {
            edtTel.setError("El número de télefono debe de contar con 10 digitos");
        } else {
            // setCanceledOnTouchOutside lets a tap outside close the dialog; the request keeps
            // running and its callback calls dismiss again.
            progressDialog.setTitle("Guardando...");
            progressDialog.setMessage("Espere mientras se registran sus datos...");
            progressDialog.setCanceledOnTouchOutside(true);
            progressDialog.show();

            // Marks a new registration so descartarRegistro can remove the row if the server
            // refuses it. The local row gets an empty password, and passRegis travels only in the
            // request.
            idUsuario = "1";
            adminSQLiteOpenHelper.agregarUsuario(idUsuario, nombre,
                    apePat, apeMat, correo, "", tel,
                    calle, col, ext, inte,
                    cp);

            // guardarDatos reads the shared fields set above, so it must run after them.
            guardarDatos();
        }
    }
}

/*
 * Lets a registered user file a complaint against a public servant, using a form with the
 * servant's name, a date and a description. On creation the fragment binds its views and asks the
 * server whether the stored e-mail is validated, which shows or hides a warning icon. It also
 * reads the local usuario row, and with no row it toasts and swaps in RegistrarDatosFragment. On
 * click it checks the three fields and the same cursor again, posts the form to
 * usuario/denuncia.php, and clears the form when the server answers registra.
 */
package com.prinevex.solicitudciudadanamxv002;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Request;
import com.prinevex.solicitudciudadanamxv002.webclient.RequestListener;
import com.prinevex.solicitudciudadanamxv002.webclient.RequestManager;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_Denuncia extends Fragment {
    private EditText editDenunciante, editfechaD, editDenuncia;
    private boolean contadorVerificacion;
    private String descripcionn = "";
    private ProgressDialog progreso;
    private ProgressDialog progressDialog;
    private Button btnDenuncia;
    private String latitud;
    private String longitud;
    private String idUsuarioSQL, nombreSQL, calleSQL, colSQL, numExtSQL, numIntSQL, coSQL, apePatSQL, apeMatSQL, telefonoSQL;
    AdminSQLiteOpenHelper adminSQLiteOpenHelper;
    private Context context;
    private ImageView imgValidarReportar;

    View view;

    private int dia,mes,año;
    Calendar C = Calendar.getInstance();

    private String direccion = "";

    private String idCiudadanoSv = "";
    private String nombreSv = "";
    private String correoSQL = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment__denuncia, container, false);
        Log.e("DENUNCIA", "entre a DENUNCIA");


        // Must run first: it sets context, which existeCorreo and the toast below use, and binds
        // the widgets that the listener and the server callbacks touch.
        CargarControles();

        existeCorreo();

        adminSQLiteOpenHelper = new AdminSQLiteOpenHelper(getContext());
        SQLiteDatabase BD = adminSQLiteOpenHelper.getWritableDatabase();
        // The cursor stays open for the click listener, which checks it again. Columns are read by
        // position, so indexes 0 to 10 fill idUsuarioSQL through coSQL in the table's own column
        // order.
        final Cursor consulta = BD.rawQuery("SELECT * FROM usuario", null);

        // Only the first row is read; any further rows are ignored.
        if (consulta.moveToFirst()) {
            idUsuarioSQL = consulta.getString(0);
            nombreSQL = consulta.getString(1);
            apePatSQL = consulta.getString(2);
            apeMatSQL = consulta.getString(3);
            correoSQL = consulta.getString(4);
            telefonoSQL = consulta.getString(5);
            calleSQL = consulta.getString(6);
            colSQL = consulta.getString(7);
            numExtSQL = consulta.getString(8);
            numIntSQL = consulta.getString(9);
            coSQL = consulta.getString(10);
        } else {

            if (progressDialog != null) {
                progressDialog.hide();
            }
            Toast.makeText(context, R.string.msjDebeDeRegistrarse, Toast.LENGTH_SHORT).show();

            // No back stack entry is added here, so Back does not return to this form; the click
            // path below does add one.
            RegistrarDatosFragment fragment = new RegistrarDatosFragment();
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.fragmentContainerMain, fragment);
            fragmentTransaction.commit();
        }

        btnDenuncia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Reset on each click so a previous successful check cannot carry over.
                contadorVerificacion = false;

                // A field counts as filled when its text is non-empty, so a single space passes.
                // When any field is empty all three prompts run in turn, and the description
                // field, focused last, ends up holding focus and the keyboard request.
                if (!editDenunciante.getText().toString().equals("") && !editfechaD.getText().toString().equals("") && !editDenuncia.getText().toString().equals("")) {
                    contadorVerificacion = true;
                }else {

                    contadorVerificacion = false;
                    servidor();

                    fecha();

                    hecho();
                }

                 // Rechecks the cursor from onCreateView, so it reflects the table as it was when
                 // the view was created. Without a row nothing is sent, and the registration
                 // screen replaces this one with a back stack entry.
                 if (consulta.moveToFirst()) {

                    // The description is stored in descripcionn for cargarWebService, which reads
                    // the other two fields straight from the views.
                    descripcionn = editDenuncia.getText().toString();

                    if (contadorVerificacion) {
                        cargarWebService();
                    }
                } else {
                    RegistrarDatosFragment fragment = new RegistrarDatosFragment();
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragmentContainerMain, fragment);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
            }
        });

        return view;
    }

    /**
     * Binds the form's widgets and hides the validation icon until validacionCuenta decides to
     * show it.
     */
    private void CargarControles() {
        editDenunciante = view.findViewById(R.id.editDenunciante);
        editfechaD = view.findViewById(R.id.editfechaD);
        editDenuncia = view.findViewById(R.id.editDenuncia);
        btnDenuncia = view.findViewById(R.id.btnDenuncia);
        imgValidarReportar = view.findViewById(R.id.validacionCuentaReportar);
        imgValidarReportar.setVisibility(View.GONE);
        // The server's answers use this context: it stays set after the user leaves the screen.
        context = getContext();
    }

    /**
     * Reads the first stored e-mail and starts the account check with it. With no usuario row no
     * request is made and the icon stays hidden.
     */
    public void existeCorreo() {
        // Usa tu clase AdminSQLiteOpenHelper para trabajar con la base de datos
        AdminSQLiteOpenHelper admin = new AdminSQLiteOpenHelper(context);
        SQLiteDatabase bd = admin.getReadableDatabase();

        // Consulta con la instruccion SQL
        Cursor consulta = bd.rawQuery("SELECT correo FROM usuario", null);

        if (consulta.moveToFirst()) {
            String correo = consulta.getString(0);
            validacionCuenta(correo);
        }
        consulta.close();
        bd.close();
    }

    /**
     * Prompts for the servant's name: it toasts, focuses the field and asks the input method to
     * show the keyboard. fecha and hecho do the same for the date and description fields.
     */
    public void servidor() {

        Toast.makeText(getContext(), "Ingresa el nombre del servidor público", Toast.LENGTH_SHORT).show();
        editDenunciante.requestFocus();
        InputMethodManager imm = (InputMethodManager)
                getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editDenunciante, InputMethodManager.SHOW_IMPLICIT);

    }

    public void fecha() {
        Toast.makeText(getContext(), "Ingresa la fecha del hecho", Toast.LENGTH_SHORT).show();
        editfechaD.requestFocus();
        InputMethodManager imm = (InputMethodManager)
                getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editfechaD, InputMethodManager.SHOW_IMPLICIT);
    }

    public void hecho() {
        Toast.makeText(getContext(), "Ingresa la descipción del hecho", Toast.LENGTH_SHORT).show();
        editDenuncia.requestFocus();
        InputMethodManager imm = (InputMethodManager)
                getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editDenuncia, InputMethodManager.SHOW_IMPLICIT);
    }


    /**
     * Posts the form as descripcion, nombre and fecha to usuario/denuncia.php while a Cargando...
     * dialog is shown.
     */
    private void cargarWebService() {

        String hecho = descripcionn;
        String nombres = editDenunciante.getText().toString();

        String fechas = editfechaD.getText().toString();

        Log.e("DENUNCIA ", "Denuncia para: " + nombres);
        Log.e("DENUNCIA ", "Fecha: " + fechas);
        Log.e("DENUNCIA ", "Hecho: " + hecho);



        HashMap<String, String> datos = new HashMap<>();
        datos.put("descripcion", hecho);
        datos.put("nombre", nombres);
        datos.put("fecha", fechas);

        progreso = new ProgressDialog(getContext());
        progreso.setMessage("Cargando...");
        progreso.show();


        new RequestManager(context, Request.Method.POST, datos, null, "usuario/denuncia.php",  new RequestListener(){

            @Override
            public void onResponse(String response) {
                progreso.hide();

                // Success is the reply registra, ignoring case and surrounding whitespace, so "
                // Registra\n" also counts, and the form is then emptied for a new complaint. Any
                // other reply only hides the dialog.
                if (response.trim().equalsIgnoreCase("registra")){
                    editDenunciante.setText("");
                    editfechaD.setText("");
                    editDenuncia.setText("");
                    btnDenuncia.setVisibility(View.VISIBLE);
                    Toast.makeText(context, "Se ha registrado con exito", Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onError() {
                // On a connection error the form keeps its contents, so the user can send it
                // again.
                Toast.makeText(context, "No se ha podido conectar con el servidor", Toast.LENGTH_SHORT).show();
                progreso.hide();
            }

            @Override
            public void onTimeOut() {

            }
        });

    }

    /**
     * Posts the e-mail to servidor/vigenciaCuenta.php and reads the integer fields statususer and
     * status from the JSON reply.
     */
    private void validacionCuenta(String correo) {
        Log.d("Evaristo ", "correo  para el status : " + correo);

        HashMap<String, String> datos = new HashMap<>();
        datos.put("correo", correo);

        new RequestManager(context, Request.Method.POST, datos, null, "servidor/vigenciaCuenta.php", new RequestListener() {
            @Override
            public void onResponse(String response) {
                Log.d("Evaristo ", "Aqui llego success");
                int statusUser = 0;
                int status = 0;
                try {
                    JSONObject json_respuesta = new JSONObject(response);
                    statusUser = json_respuesta.getInt("statususer");
                    status = json_respuesta.getInt("status");

                    // statususer 0 shows the icon and any other value hides it; the toast asking
                    // to validate the e-mail appears only when status is also 0. For example,
                    // {statususer:0, status:1} shows the icon without a toast. A reply that is not
                    // JSON or lacks either key throws before the icon is touched, so the icon
                    // keeps its state.
                    if (statusUser == 0) {
                        if (status == 0) {
                            Toast.makeText(context, "Correo no validado, favor de revisar su bandeja de correo y validarlo", Toast.LENGTH_LONG).show();
                        }
                        imgValidarReportar.setVisibility(View.VISIBLE);
                    } else {
                        imgValidarReportar.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError() {
                Toast.makeText(context, getString(R.string.msjErrorConexionServer), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onTimeOut() {

            }


        });
    }

}

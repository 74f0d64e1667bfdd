/*
 * Lists the reports of the user stored on the device and flags an account whose email is not yet
 * validated. onCreateView inflates the layout, hides the validation image, then calls cargar and
 * existeCorreo in that order. cargar reads the surname, email and phone from the local usuario
 * table through consultaSql, posts them to the reports endpoint and turns the "usuario" array of
 * the reply into ModeloListaReportes items for a ReportesAdapter. existeCorreo reads a stored
 * email and validacionCuenta asks the server whether the account is valid, showing the image when
 * it is not. Both requests answer asynchronously, so their replies can arrive in either order.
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
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.prinevex.solicitudciudadanamxv002.webclient.Config;
import com.prinevex.solicitudciudadanamxv002.webclient.RequestListener;
import com.prinevex.solicitudciudadanamxv002.webclient.RequestManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportadosFragment extends Fragment {
    RecyclerView rv;
    ArrayList<ModeloListaReportes> atributosList;

    ProgressDialog progreso;
    View view;
    ImageView imgValidarReportados;
    Context context;

    AdminSQLiteOpenHelper conn;
    private String apePatSql, emailSql, telefonoSql;

    /**
     * onCreateView overwrites context with getContext(), so the value passed here is used only
     * until the view is created.
     */
    public ReportadosFragment(Context context) {
        this.context = context;
    }

    /** The framework recreates the fragment through this one, after a rotation for example. */
    public ReportadosFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The host's context, also when the framework recreated this fragment.
        context = getContext();
        view = inflater.inflate(R.layout.fragment_reportados, container, false);
        imgValidarReportados = view.findViewById(R.id.validacionCuentaReportados);
        // Stays hidden unless validacionCuenta's reply carries statususer 0.
        imgValidarReportados.setVisibility(View.GONE);
        /*Inicializar el ArrayList para almacenar los datos (objetos) que luego se mostrarán en el Adaptador*/
        atributosList = new ArrayList<>();
        rv = view.findViewById(R.id.recyclerReportados);
        rv.setLayoutManager(new LinearLayoutManager(context));

        // Para mejorar la performance, podemos indicarle al adaptador que no modificará el tamaño de las Vistas hijas
        rv.setHasFixedSize(true);

        // Limpiar el ArrayList antes de agregar nuevos items
        atributosList.clear();
        // cargar runs its SQLite read synchronously before the request is queued, so the
        // parameters are filled before anything is sent.
        cargar();
        existeCorreo();

        return view;
    }

    private void cargar() {
        // Shown until one of the three callbacks below hides it; every branch, including the JSON
        // error path, calls hide.
        progreso = new ProgressDialog(context);
        progreso.setMessage("Cargando Información");
        progreso.show();

        //aqui va consulta sqlite
        consultaSql();
        // The three values come from the fields consultaSql has just set; "atendidos" is always
        // sent as "0".
        HashMap<String, String> _params = new HashMap<>();
        _params.put("apePat", apePatSql);
        _params.put("correo", emailSql);
        _params.put("telefono", telefonoSql);
        _params.put("atendidos", "0");
        // The RequestManager constructor queues the request at once, so no reference is kept;
        // exactly one of the three listener methods is expected per reply.
        new RequestManager(context, Request.Method.POST, _params, null, Config.ENDPOINT_CONSULTAR_POR_USUARIO, new RequestListener() {


            @Override
            public void onResponse(String response) {
                Log.i("REPORTES", "AQUI LLEGO SUCCESS");
                try {
                    //Creamos un objeto JSONObject para poder acceder a los atributos (campos) del objeto.
                    JSONObject jsonObject = new JSONObject(response);
                    //Almacenamos en un JSONArray todos los items que se encuentren en la posición "usuario" del JSONObject.
                    JSONArray jsonArray = jsonObject.getJSONArray("usuario");

                    /*Procedemos a extraer todos los datos del JSONArray*/
                    for (int i = 0; i < jsonArray.length(); i++) {
                        ModeloListaReportes objetoReportes = new ModeloListaReportes();
                        JSONObject jsonObjetoReportes = jsonArray.getJSONObject(i);
                        // optString yields an empty string for a missing key, so idReporte,
                        // descripcion, ubicacion and fechaReporte may be absent without failing.
                        objetoReportes.setIdReporte(jsonObjetoReportes.optString("idReporte"));
                        objetoReportes.setDescripcion(jsonObjetoReportes.optString("descripcion"));
                        // getString throws on a missing "url", which ends the loop and sends
                        // control to the catch block with no adapter set.
                        String urlImg = jsonObjetoReportes.getString("url");
                        // Example: "foto 1.jpg" becomes the base path plus "foto 1.jpg", then
                        // "foto%201.jpg" after the replace below. An empty url leaves exactly the
                        // base path, which ReportesAdapter compares against and skips loading.
                        urlImg = Config.url("https://www.portal-ciudadano.example/servicioCiudadano/principal/reportaBaches/") + urlImg;
                        urlImg = urlImg.replace(" ","%20");
                        objetoReportes.setUrl(urlImg);
                        objetoReportes.setUbicacion(jsonObjetoReportes.optString("ubicacion"));
                        objetoReportes.setFechaReporte(jsonObjetoReportes.optString("fechaReporte"));
                        // Unlike the optString fields, estatus and cate are required; a missing
                        // key throws and aborts the whole list.
                        objetoReportes.setEstatus(jsonObjetoReportes.getString("estatus"));
                        objetoReportes.setCategoria(jsonObjetoReportes.getString("cate"));

                        /*Agregar cada objeto "ModeloListaReportes" al ArrayList*/
                        atributosList.add(objetoReportes);
                    }
                    /*Instanciar el Adaptador con el ArrayList como parámetro.*/
                    progreso.hide();
                    // The adapter keeps this same list object, so later changes to atributosList
                    // show up only after the adapter is notified.
                    ReportesAdapter adapter = new ReportesAdapter(atributosList, context);
                    /*Asignarle el Adaptador creado al RecyclerView*/
                    rv.setAdapter(adapter);
                } catch (JSONException err) {
                    // Reached for a non-JSON body, a missing "usuario" array or a missing required
                    // field; items added before the failure stay in atributosList but are never
                    // shown.
                    Log.d("Error", err.toString());
                    progreso.hide();
                    Toast.makeText(context, "Error en al cargar la información", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError() {
                Log.i("REPORTES", "AQUI LLEGO ERROR");
                // Reached for any Volley error other than a timeout; the list stays empty.
                progreso.hide();
                Toast.makeText(context, R.string.msjErrorConexionServer, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onTimeOut() {
                Log.i("REPORTES", "AQUI LLEGO TIME OUT");
                progreso.hide();
                Toast.makeText(context, R.string.msjErrorConexionServer, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Expects a row with idUsuario 1 whose apePat, correo and telefono are non-null, since each
     * value is trimmed; the results land in the fields that cargar reads right after.
     */
    public void consultaSql() {

        conn = new AdminSQLiteOpenHelper(context);
        SQLiteDatabase db = conn.getWritableDatabase();
        String campos = "apePat, correo, telefono";
        String idUsuario = "1";
        Cursor cursor = db.rawQuery("SELECT " + campos + " FROM usuario WHERE idUsuario='" + idUsuario + "'", null);
        cursor.moveToFirst();
        apePatSql = cursor.getString(0).trim();
        emailSql = cursor.getString(1).trim();
        telefonoSql = cursor.getString(2).trim();
        cursor.close();


    }

    /**
     * No WHERE clause: only the first row the query returns is used. With an empty table no
     * request is sent and the validation image stays hidden.
     */
    public void existeCorreo() {
        AdminSQLiteOpenHelper adminSQLiteOpenHelper = new AdminSQLiteOpenHelper(context);
        SQLiteDatabase BD = adminSQLiteOpenHelper.getReadableDatabase();
        String dat = "correo";
        Cursor consulta = BD.rawQuery("SELECT " + dat + " FROM usuario", null);

        if (consulta.moveToFirst()) {

            String correo = consulta.getString(0);
            validacionCuenta(correo);

        }
        consulta.close();
        BD.close();
    }

    /**
     * Sends the email to the account-validity endpoint and sets the validation image from the
     * reply.
     */
    private void validacionCuenta(String correo) {

        Log.d("REPORTES ", "correo  para el status : " + correo);
        HashMap<String, String> params = new HashMap<>();
        params.put("correo", correo);

        new RequestManager(context, Request.Method.POST, params, null, Config.ENDPOINT_VALIDAR_CUENTA, new RequestListener() {
            @Override
            public void onResponse(String response) {

                Log.d("REPORTES ", "Aqui llego success");
                //response es el json que retorna el servidor
                try {
                    JSONObject respuesta = new JSONObject(response);
                    // Both keys are read with getInt, so a reply missing either one throws and
                    // leaves the image as it was.
                    int statusUser = respuesta.getInt("statususer");
                    int status = respuesta.getInt("status");
                    // Example: statususer 0 and status 0 shows the toast and the image; statususer
                    // 0 and status 1 shows only the image; any other statususer hides it.
                    if (statusUser == 0) {
                        if (status == 0) {
                            Toast.makeText(context, "Correo no validado, favor de revisar su bandeja de correo y validarlo", Toast.LENGTH_LONG).show();
                        }
                        imgValidarReportados.setVisibility(View.VISIBLE);

                    } else {
                        imgValidarReportados.setVisibility(View.GONE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError() {
                Toast.makeText(context, getString(R.string.msjErrorConexionServer), Toast.LENGTH_SHORT).show();
            }

            // A timeout changes nothing, so the image keeps its current visibility.
            @Override
            public void onTimeOut() {

            }
        });

    }

}

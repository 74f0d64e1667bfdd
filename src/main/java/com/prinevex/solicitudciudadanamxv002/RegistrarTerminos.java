/*
 * Shows a list of records returned by the server for the stored user. On view creation it forces
 * light mode, sets up a vertical RecyclerView and calls cargarWebService. That method shows a
 * progress dialog, loads surname, e-mail and phone from the local usuario row whose idUsuario is
 * 1, and posts them with atendidos=1 to usuario/consultarTerminos.php. Each object in the reply's
 * usuario array becomes a ModeloListaReportes in atributosList, which goes to an AtendiosAdapter
 * once the whole array has parsed.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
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

public class RegistrarTerminos extends Fragment {
    private ArrayList<ModeloListaReportes> atributosList;
    private View root;
    private ImageView imgValidarAtendidos;
    ProgressDialog dialog;
    Context context;
    private RecyclerView rv;
    private EditText edtNombre;
    private AdminSQLiteOpenHelper conn;
    private String emailSql, telefonoSql, apePatSql;



    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        Log.e("REGISTRAR", "entre a registrar");

        // This setting applies to the whole app, not just this fragment, and can recreate
        // activities that are already running.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        root = inflater.inflate(R.layout.fragment_terminos, container, false);
        // The request, its toasts and the list's adapter use the host's context.
        context = getContext();
        atributosList = new ArrayList<>();
        rv = root.findViewById(R.id.idRecyclerAtendidos);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.setHasFixedSize(true);
        atributosList.clear();
        cargarWebService();
        return root;
    }



    private void cargarWebService() {


        dialog = new ProgressDialog(getContext());
        dialog.setMessage("Consultando Terminos y condiciones");
        dialog.show();


        // Must run before the map is filled, because it sets apePatSql, emailSql and telefonoSql.
        consultaSql();
        HashMap<String, String> datos = new HashMap<>();
        datos.put("apePat", apePatSql);
        datos.put("correo", emailSql);
        datos.put("telefono", telefonoSql);
        datos.put("atendidos", "1");
        new RequestManager(context, Request.Method.POST, datos, null, "usuario/consultarTerminos.php", new RequestListener() {
            @Override
            public void onResponse(String response) {
                Log.d("FERMIN", "Aqui llego respuesta succes" + response);
                try {
                    JSONObject respuestaJSON = new JSONObject(response);
                    // A reply that is not JSON or has no usuario array goes to the catch, which
                    // toasts, hides the dialog and sets no adapter.
                    JSONArray jsonArray = respuestaJSON.getJSONArray("usuario");
                    for (int i = 0; i < jsonArray.length(); i++) {

                        ModeloListaReportes modeloListaReportes = new ModeloListaReportes();
                        JSONObject jsonReporte = jsonArray.getJSONObject(i);
                        // optString returns an empty string for a missing key, so idReporte,
                        // descripcion, urlAtendido, ubicacion and fechaReporte may be absent. url,
                        // estatus and cate use getString, and a missing one jumps to the catch;
                        // items already parsed stay in atributosList, but no adapter is set.
                        modeloListaReportes.setIdReporte(jsonReporte.optString("idReporte"));
                        modeloListaReportes.setDescripcion(jsonReporte.optString("descripcion"));
                        String imageUrl = Config.url("https://www.reportes-civiles.example/atencionCiudadana/principal/reportaBaches/")+jsonReporte.getString("url");
                        // Spaces anywhere in the joined address become %20; for example, a url of
                        // fotos/mi bache.jpg ends in fotos/mi%20bache.jpg. No other characters are
                        // changed.
                        imageUrl = imageUrl.replace(" ", "%20");
                        modeloListaReportes.setUrl(imageUrl);
                        String urlAtendido = jsonReporte.optString("urlAtendido");
                        Log.e("url", urlAtendido);
                        // When urlAtendido is missing it is empty, and the result is the base
                        // address alone.
                        String imgUrlAtendido = Config.url("https://www.reportes-civiles.example/atencionCiudadana/principal/reportaBaches/")+urlAtendido;
                        imgUrlAtendido = imgUrlAtendido.replace(" ", "%20");
                        modeloListaReportes.setUrlImgAtendido(imgUrlAtendido);
                        modeloListaReportes.setUbicacion(jsonReporte.optString("ubicacion"));
                        modeloListaReportes.setFechaReporte(jsonReporte.optString("fechaReporte"));
                        modeloListaReportes.setEstatus(jsonReporte.getString("estatus"));
                        modeloListaReportes.setCategoria(jsonReporte.getString("cate"));

                        atributosList.add(modeloListaReportes);

                    }
                    dialog.hide();
                    // The adapter is built only after the loop, so the whole list appears at once.
                    AtendiosAdapter adapter = new AtendiosAdapter(atributosList, context);
                    rv.setAdapter(adapter);
                } catch (JSONException e) {
                    Toast.makeText(context, "Error en al cargar la información", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                    dialog.hide();
                }


            }

            @Override
            public void onError() {
                Log.e("FERMIN", "Aqui llego Error");
                dialog.hide();
                Toast.makeText(context, R.string.msjErrorConexionServer, Toast.LENGTH_SHORT).show();
            }

            // A timeout is handled like an error: the dialog is hidden and the same connection
            // message is shown.
            @Override
            public void onTimeOut() {
                dialog.hide();
                Toast.makeText(context, R.string.msjErrorConexionServer, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Reads the row whose idUsuario is '1'. That row must exist with non-null values, because the
     * first row is read without a check and each column is trimmed. The method opens and closes
     * its own database handle.
     */
    public void consultaSql() {
        conn = new AdminSQLiteOpenHelper(getContext());
        SQLiteDatabase bd = conn.getWritableDatabase();
        final Cursor consulta = bd.rawQuery("SELECT apePat, correo, telefono FROM usuario WHERE idUsuario='1'", null);
        consulta.moveToFirst();

        apePatSql = consulta.getString(0).trim();
        emailSql = consulta.getString(1).trim();
        telefonoSql = consulta.getString(2).trim();
        consulta.close();
        bd.close();
    }



}

/*
 * Shows the citizen's attended reports in a list. When its view is built, it reads the stored
 * email and asks the server whether the account is validated, which shows or hides a warning icon.
 * It then reads the surname, email and phone from the local user row and posts them with
 * atendidos=1 to fetch the reports. Each JSON entry becomes a ModeloListaReportes with full image
 * urls, and only after the whole array is parsed is the list handed to AtendiosAdapter. The two
 * requests run independently of each other.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

public class AtendidosFragment extends Fragment{

    private RecyclerView rv;
    /**
     * Filled in the response callback; the adapter is given this same list.
     */
    private ArrayList<ModeloListaReportes> atributosList;
    Context context;
    private AdminSQLiteOpenHelper conn;
    /**
     * These three fields are set by consultaSql just before cargarWebService builds the request
     * parameters.
     */
    private String apePatSql;
    private String emailSql;
    private String telefonoSql;
    private ImageView imgValidarAtendidos;
    ProgressDialog dialog;

    /**
     * The stored context is replaced by getContext() in onCreateView.
     */
    public AtendidosFragment(Context context) {
        this.context=context;
    }

    /** The framework recreates the fragment through this one, after a rotation for example. */
    public AtendidosFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The host's context, also when the framework recreated this fragment.
        context = getContext();
        View view=inflater.inflate(R.layout.fragment_atendidos,container,false);

        imgValidarAtendidos=view.findViewById(R.id.validacionCuentaAtendidos);
        // Stays hidden unless validacionCuenta learns that the account is not validated.
        imgValidarAtendidos.setVisibility(View.GONE);
        //EJECUTA METODO PARA VALIDAR CORREO DE USUARIOS
        existeCorreo();

        atributosList=new ArrayList<>();
        rv = view.findViewById(R.id.idRecyclerAtendidos);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.setHasFixedSize(true);
        atributosList.clear();
        cargarWebService();

        return view;

    }

    /**
     * The dialog is shown before consultaSql, so it also covers the local read. consultaSql must
     * finish before the map is built, because the fields it sets become the request values.
     */
    private void cargarWebService() {
        dialog=new ProgressDialog(getContext());
        dialog.setMessage("Consultando Reportes Atendidos");
        dialog.show();
        consultaSql();

        HashMap<String,String> params =new HashMap<>();
        params.put("apePat", apePatSql);
        params.put("correo", emailSql);
        params.put("telefono", telefonoSql);
        params.put("atendidos","1");

        // Each of the three callbacks hides the dialog.
        new RequestManager(context,Request.Method.POST,params,null,"servidor/consultarReportesPorUsuario.php", new RequestListener() {
            @Override
            public void onResponse(String response) {
                Log.d("ANDRES" , "Aqui llego respuesta succes" + response);
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    // Reports are expected under the key "usuario". A missing key or a malformed
                    // body jumps to the catch, which shows a toast and sets no adapter.
                    JSONArray jsonArray=jsonObject.getJSONArray("usuario");
                    String urlImg;
                    String urlImgAtendido;
                    for(int i=0; i<jsonArray.length();i++)
                    {
                        ModeloListaReportes listaReportes=new ModeloListaReportes();
                        JSONObject objeto=jsonArray.getJSONObject(i);
                        listaReportes.setIdReporte(objeto.optString("idReporte"));
                        listaReportes.setDescripcion(objeto.optString("descripcion"));
                        // getString is used here, so an entry without "url" aborts the whole
                        // parse, unlike the optString fields, which default to empty text.
                        urlImg=objeto.getString("url");
                        //LINEA DE IMAGEN DE PRODUCCION
                        urlImg = Config.url("https://www.servidor-reportes.example/atencionCiudadana/principal/reportaBaches/") + urlImg;
                        urlImg=urlImg.replace(" ","%20");
                        listaReportes.setUrl(urlImg);

                        // optString gives "" when there is no attended photo, so the stored url is
                        // then just the base url, which the adapter treats as having no image.
                        urlImgAtendido=objeto.optString("urlAtendido");
                        Log.e("url",urlImgAtendido);
                        //Linea de  Imagenes en produccion
                        urlImgAtendido=Config.url("https://www.servidor-reportes.example/atencionCiudadana/principal/reportaBaches/")+urlImgAtendido;
                        urlImgAtendido.replace(" ","%20");
                        listaReportes.setUrlImgAtendido(urlImgAtendido);

                        listaReportes.setUbicacion(objeto.optString("ubicacion"));
                        listaReportes.setFechaReporte(objeto.optString("fechaReporte"));
                        // estatus and cate are required; if either is missing, the parse aborts as
                        // it does for url.
                        listaReportes.setEstatus(objeto.getString("estatus"));
                        listaReportes.setCategoria(objeto.getString("cate"));

                        atributosList.add(listaReportes);
                    }
                    dialog.hide();
                    // The adapter is created only once the loop ends, so all reports appear
                    // together.
                    AtendiosAdapter atendiosAdapter=new AtendiosAdapter(atributosList,context);
                    rv.setAdapter(atendiosAdapter);
                } catch (JSONException e) {
                    Toast.makeText(context,"Error en al cargar la información", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                    dialog.hide();
                }
            }
            @Override
            public void onError() {
                Log.e("ANDRES","Aqui llego Error");
                dialog.hide();
                Toast.makeText(context, R.string.msjErrorConexionServer, Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onTimeOut() {
                dialog.hide();
                Toast.makeText(context, R.string.msjErrorConexionServer, Toast.LENGTH_SHORT).show();
            }
        });
    }
    //METODO PARA CONSULTAR SQLITE DATOS QUE SE ENVIAN EN LA PETICION
    public void consultaSql() {
        // Reads the row whose idUsuario is the text '1'. That row must exist when this runs,
        // because the values are taken from the first result row without a fallback. They are
        // trimmed before being sent.
        conn = new AdminSQLiteOpenHelper(getContext()); //Abre SQlite
        SQLiteDatabase bd = conn.getWritableDatabase(); //Referencia a la base de datos para poder consultar
        Cursor cursor = bd.rawQuery("SELECT apePat, correo, telefono FROM usuario WHERE idUsuario='1'", null); //Query a hacer
        cursor.moveToFirst(); //coloca el cursor en el primer elemento de la consulta

        apePatSql = cursor.getString(0).trim();
        emailSql = cursor.getString(1).trim();
        telefonoSql = cursor.getString(2).trim();
        cursor.close();
        bd.close();

    }
    //METODO PARA VALIDAR CORREO DEL USUARIO REGISTRADO
    public void existeCorreo(){
                // Only the first user row's email is used, and the server is asked only if a row
                // exists; with an empty table the icon stays hidden.
                AdminSQLiteOpenHelper admin = new AdminSQLiteOpenHelper(context);
                SQLiteDatabase BD = admin.getReadableDatabase();
                Cursor consulta = BD.rawQuery("SELECT correo FROM usuario", null);
                    if (consulta.moveToFirst()) {
                        String correo = consulta.getString(0);
                        validacionCuenta(correo);
                    }
                    consulta.close();
                    BD.close();
    }
    //METODO QUE CONSUME WEB SERVICE PARA VALIDAR EL CORREO
    private void validacionCuenta(String correo){
        // A statususer of 0 shows the icon, and a status of 0 also adds a toast asking the user to
        // validate the email. Any other statususer hides the icon. A reply that cannot be parsed
        // leaves the icon as it was, and a timeout does nothing.
        Log.d("ANDRES ", "correo  para el status : " + correo);
        HashMap<String,String> params =new HashMap<>();
        params.put("correo", correo);

        new RequestManager(context,Request.Method.POST,params,null,"servidor/vigenciaCuenta.php", new RequestListener() {
            @Override
            public void onResponse(String response) {
                Log.d("ANDRES ", "Aqui llego success");
                JSONObject respuesta;
                try{
                    respuesta = new JSONObject(response);
                    int statusUser = respuesta.getInt("statususer");
                    int status = respuesta.getInt("status");

                    // Example: statususer 0 with status 1 shows the icon without the toast.
                    if (statusUser == 0){
                        if (status == 0){
                            Toast.makeText(context, "Correo no validado, favor de revisar su bandeja de correo y validarlo", Toast.LENGTH_LONG).show();
                        }
                        imgValidarAtendidos.setVisibility(View.VISIBLE);

                    }else{
                        imgValidarAtendidos.setVisibility(View.GONE);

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

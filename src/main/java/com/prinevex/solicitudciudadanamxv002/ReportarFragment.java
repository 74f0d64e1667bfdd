package com.prinevex.solicitudciudadanamxv002;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.prinevex.solicitudciudadanamxv002.webclient.RequestListener;
import com.prinevex.solicitudciudadanamxv002.webclient.RequestManager;
import com.loopj.android.http.AsyncHttpClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for filing a report: category, description, camera photo and the geocoded address. The
 * address text is split into colonia, alcaldía, postal code and state before it is sent.
 */
public class ReportarFragment extends Fragment {

    View view;
    private EditText edtDescripcion;
    private Button bttFoto;
    private Button bttRegistrar;
    private TextView txtUbicacion;
    private ImageView imgFoto;
    private TextView txtFechaFoto;
    private String tema, direccion = "", idCategoria;
    private String nombreSQL, apePatSQL, apeMatSQL, telefonoSQL,calleSQL, colSQL, numExtSQL, numIntSQL, coSQL, idUsuarioSQL;
    private Bitmap bitmap;
    private String [] datosUbi;
    private String aux;
    private String latitud;
    private String longitud;
    private boolean contadorVerificacion;
    private Context context;
    Spinner spnTema;
    private ModeloCategorias cate = null;
    RequestQueue requestQueue;

    private String idCiudadanoSv = "";
    private String nombreSv = "";
    private String correoSQL = "";
    private String descripcionn = "";

    private String cp = "";
    private String alca = "";
    private String col = "";
    private String edo = "";

    private ProgressDialog progressDialog;
    private AsyncHttpClient cliente;

    ArrayList<ModeloCategorias> lista;

    private ImageView imgValidarReportar;
    private ProgressDialog progreso;
    private StringRequest stringRequest;

    private int cambiosSqlite, cambiosNube;
    private Localizacion Local;
    AdminSQLiteOpenHelper adminSQLiteOpenHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Keep CargarControles first: it creates progressDialog, context, lista and the widget
        // fields that every later call here uses.
        view= inflater.inflate(R.layout.fragment_reportar,container,false);
        Log.e("REPORTAR","entre a REPORTAR");
        CargarControles();
        SolicitarPermisos();

        existeCorreo();
        locationStart();

        adminSQLiteOpenHelper = new AdminSQLiteOpenHelper(getContext());
        SQLiteDatabase db = adminSQLiteOpenHelper.getWritableDatabase();
        // The cursor stays open because the Registrar listener calls moveToFirst on it again to
        // check that a user row still exists.
        final Cursor consulta = db.rawQuery("SELECT * FROM usuario", null);//seleccionamos el usuario
        if (consulta.moveToFirst()){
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
        }else{
            // No local user row, so the screen is swapped for the registration fragment. This path
            // is not added to the back stack.
            progressDialog.hide();
            Toast.makeText(context, R.string.msjDebeDeRegistrarse, Toast.LENGTH_SHORT).show();
            Fragment fragment = new RegistrarDatosFragment();
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.fragmentContainerMain, fragment);
            fragmentTransaction.commit();
        }

        bttFoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    TomarFoto();
                    // The timestamp is taken when the camera is launched, not when the photo comes
                    // back.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String hora = sdf.format(Calendar.getInstance().getTime());
                    txtFechaFoto.setText(hora);
                    bttFoto.setVisibility(View.INVISIBLE);
                    bttRegistrar.setVisibility(View.VISIBLE);
                }catch (Exception e){
                    cargarDialogoRecomendacion();
                }
            }
        });
        bttRegistrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the category check can set the flag to true. The later checks only clear
                // it, so the category check must stay first.
                contadorVerificacion=false;
                // 999 is the id of the placeholder entry that cargarSpinnerSqlite puts first.
                // idCategoria stays null until the categories have loaded and one is selected.
                if(idCategoria == null || Integer.parseInt(idCategoria)==999){
                    Toast.makeText(context, "Debes de seleccionar una opción", Toast.LENGTH_SHORT).show();
                    contadorVerificacion=false;
                }else{
                    contadorVerificacion=true;
                }
                // Rejects an empty field and the provider placeholders: "GPS Desactivado" has 15
                // characters and "GPS Activado" has 12. A geocoded address line is expected to be
                // longer.
                if(txtUbicacion.getText().toString().length()<16){
                    Toast.makeText(context,"No se encuentra la ubicación",Toast.LENGTH_SHORT).show();
                    contadorVerificacion=false;
                    SolicitarPermisos();
                }

                if(edtDescripcion.getText().toString().equals("")){
                    contadorVerificacion=false;
                    pedirDescripcion();
                }
                // The report is sent only when a user row exists and every check above passed.
                if(consulta.moveToFirst()){
                    descripcionn = edtDescripcion.getText().toString();
                    if(contadorVerificacion){
                        cargarWebService();
                    }
                }else{
                    Fragment fragment = new RegistrarDatosFragment();
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragmentContainerMain, fragment);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
            }
        });
        consultarDatos();
        return view;
    }//onCreateView

    private void llenarSpiner() {
        progressDialog.setMessage("consultando categorias...");
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.show();


        new RequestManager(context, Request.Method.POST, null,
                null, "servidor/consultarCategorias.php", new RequestListener() {
            @Override
            public void onResponse(String response) {
                progressDialog.hide();
                Log.d("Carlos", "AQUI LLEGO SUCCESS SPINNER: ");
                llenarSpinnerSqlite(response);
            }

            @Override
            public void onError() {
                progressDialog.hide();
                Toast.makeText(context, "No existe conexión con el servidor", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onTimeOut() {

            }
        });
    }

    /**
     * Stores each server category in the local table, then rebuilds the spinner from that table,
     * not from the response.
     */
    private void llenarSpinnerSqlite(String respuesta) {
        AdminSQLiteOpenHelper conn = new AdminSQLiteOpenHelper(context);
        SQLiteDatabase db = conn.getWritableDatabase();
        try {
            JSONArray jsonArray = new JSONArray(respuesta);
            for(int i = 0; i<jsonArray.length();i++){
                int id = jsonArray.getJSONObject(i).getInt("idCategoria");
                String cat = jsonArray.getJSONObject(i).getString("categoria");
                String insertar = "INSERT INTO categorias(idCategoria, categoria) VALUES(?, ?)";
                db.execSQL(insertar, new Object[]{id, cat});
            }
            // The server's version is recorded only now that its categories are stored, so a
            // failed download is tried again on the next load.
            db.execSQL("UPDATE cambiosSpinner SET version ="+cambiosNube+" WHERE version = "+cambiosSqlite+";");

            cargarSpinnerSqlite();
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * The placeholder with id 999 is added first, so spinner position 0 always maps to it. Real
     * categories follow in table order.
     */
    private void cargarSpinnerSqlite() {

        AdminSQLiteOpenHelper conn = new AdminSQLiteOpenHelper(context);
        SQLiteDatabase db = conn.getWritableDatabase();
        ModeloCategorias categoria = new ModeloCategorias();
        categoria.setIdCategoria(999);
        categoria.setCategoria("Seleciona una opcion: ");
        lista.add(categoria);

        Cursor c = db.rawQuery("SELECT * FROM categorias",null);
        if(c!= null){
            // An empty table leaves the placeholder alone in the spinner.
            if (c.moveToFirst()) {
                do{
                    categoria = new ModeloCategorias();
                    categoria.setIdCategoria(c.getInt(c.getColumnIndexOrThrow("idCategoria")));
                    categoria.setCategoria(c.getString(c.getColumnIndexOrThrow("categoria")));
                    lista.add(categoria);
                }while(c.moveToNext());
            }
            c.close();
            db.close();

            ArrayAdapter<ModeloCategorias> adapter = new ArrayAdapter<ModeloCategorias>(context, R.layout.spinner_style, lista);

            spnTema.setAdapter(adapter);
            spnTema.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Position indexes lista directly, which is the same list and order the
                    // adapter shows.
                    ModeloCategorias p = lista.get(position);
                    idCategoria = String.valueOf(p.getIdCategoria());
                    Log.e("IDCATEGORIASQLITE", "ESTE ES EL ID :" + idCategoria);
                    tema = p.getCategoria();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }

    }

    /**
     * Fetches the server-side citizen id for the local email. If the call or parsing fails,
     * idCiudadanoSv stays "" and is sent as-is.
     */
    private void consultarDatos(){
        HashMap<String, String> param = new HashMap<>();
        param.put("correoElectronico",correoSQL);
        new RequestManager(context, Request.Method.POST, param,
                null, "usuario/consultarUsuario.php", new RequestListener() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject objRes = new JSONObject(response);
                    idCiudadanoSv = objRes.getString("idCiudadano");
                    nombreSv = objRes.getString("nombre");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.e("Id Ciudadano", idCiudadanoSv+"\n Nombre"+nombreSv);
            }

            @Override
            public void onError() {

            }

            @Override
            public void onTimeOut() {

            }
        });
    }

    public void pedirDescripcion() {

        Toast.makeText(getContext(), "Ingresa una pequeña descripción", Toast.LENGTH_SHORT).show();

        edtDescripcion.requestFocus();

        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        imm.showSoftInput(edtDescripcion,InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Splits the geocoded line on commas, e.g. "A, B, C, 12345 D, E": B is the colonia; C has no
     * digit, so alca = "C" and aux = "12345 D", giving cp "12345" and edo "D". A part that the
     * line lacks is sent empty.
     */
    private void cargarWebService() {
        //Datos
        String descripcion = descripcionn;
        String ubicacion = txtUbicacion.getText().toString();
        //Aqui hacer el parceo
         // Parts that the line lacks read as empty.
         datosUbi = (ubicacion + ",,,").split(",", -1);
        col = (datosUbi[1]).trim();

        // The postal-code part is the one containing a digit. It sits in part 2 or part 3, and the
        // other of the two is taken as the alcaldía.
        if (datosUbi[2].trim().matches(".*\\d.*")) {
            Log.i("CADENA", "Contiene un numero");
            aux =  datosUbi[2].trim();
            alca = datosUbi[3].trim();
        } else {
            Log.i("CADENA", " datosUbi[2] No contiene un numero");
            alca = datosUbi[2].trim();
            aux =  datosUbi[3].trim();
        }
        // Los primeros 5 caracteres son el codigo postal, el resto es el estado
        cp = aux.substring(0, Math.min(5, aux.length())).trim();
        // Index 6 skips the five-digit code and the space after it; a shorter part has no state.
        edo = aux.substring(Math.min(6, aux.length())).trim();

        Log.e("LOCALIZACION ", "colonia: "+col);
        Log.e("LOCALIZACION ", "alcaldia: "+alca);
        Log.e("LOCALIZACION ", "Cp: "+cp);
        Log.e("LOCALIZACION ", "edo: "+edo);

        Log.e("LOCALIZACION", "esta es la localizacion: "+direccion);

        String fechaFoto = txtFechaFoto.getText().toString();
        // bitmap must be set by a camera result before this point; the Registrar button is only
        // shown after the camera is launched.
        String imagen = convertirImgString(bitmap);
        HashMap<String, String> parametros = new HashMap<>();
        parametros.put("descripcion",descripcion);
        parametros.put("ubicacion",ubicacion);
        parametros.put("categoria",idCategoria);
        parametros.put("fechaFoto",fechaFoto);
        parametros.put("idCiudadano",idCiudadanoSv);
        parametros.put("imagen",imagen);

        parametros.put("col",col);
        parametros.put("alca",alca);
        parametros.put("cp", cp);
        parametros.put("edo",edo);


        progreso = new ProgressDialog(getContext());
        progreso.setMessage("Cargando...");
        progreso.show();

        new RequestManager(context, Request.Method.POST, parametros,
                null, "usuario/registroBaches.php", new RequestListener() {
            @Override
            public void onResponse(String response) {
                progreso.hide();
                // Only a trimmed, case-insensitive "registra" counts as success. Any other body
                // leaves the form filled in.
                if (response.trim().equalsIgnoreCase("registra")){
                    edtDescripcion.setText("");
                    txtUbicacion.setText("");
                    txtFechaFoto.setText("");
                    imgFoto.setImageResource(0);
                    bttRegistrar.setVisibility(View.GONE);
                    bttFoto.setVisibility(View.VISIBLE);
                    Toast.makeText(context, "Se ha registrado con exito", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError() {
                Toast.makeText(context, "No se ha podido conectar con el servidor", Toast.LENGTH_SHORT).show();
                progreso.hide();
            }

            @Override
            public void onTimeOut() {
                Toast.makeText(context, "No se ha podido conectar con el servidor", Toast.LENGTH_SHORT).show();
                progreso.hide();
            }
        });
    }

    private String convertirImgString(Bitmap bitmap) {

        ByteArrayOutputStream array = new ByteArrayOutputStream();
        // Quality 100 keeps the JPEG at its largest size. Base64.DEFAULT adds line breaks to the
        // encoded text.
        bitmap.compress(Bitmap.CompressFormat.JPEG,100, array);
        byte[] imagenByte = array.toByteArray();
        return Base64.encodeToString(imagenByte, Base64.DEFAULT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 is the request code used by TomarFoto.
        if(requestCode == 100){
            // ACTION_IMAGE_CAPTURE without EXTRA_OUTPUT returns only a small bitmap in the "data"
            // extra.
            if (data!=null){
                Bundle extras = data.getExtras();
                bitmap = (Bitmap)extras.get("data");
                imgFoto.setImageBitmap(bitmap);
            }
            // If no data came back, bitmap keeps any earlier photo, so this check only fires when
            // no photo was ever taken.
            if(bitmap==null){
                bttFoto.setVisibility(View.VISIBLE);
                bttRegistrar.setVisibility(View.GONE);
                Toast.makeText(getContext(), "No se selecciono ninguna imagen", Toast.LENGTH_SHORT).show();
            }
        }else{
            // Any other request code sends the user back through the permission check.
            SolicitarPermisos();
        }
    }

    private void TomarFoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, 100);

    }

    private void SolicitarPermisos() {
        int permisoCamara= ActivityCompat.checkSelfPermission(getContext(),Manifest.permission.CAMERA);
        int permisoLocalizacion = ActivityCompat.checkSelfPermission(getContext(),Manifest.permission.ACCESS_FINE_LOCATION);
        int permisoLocalizacionAproximada = ActivityCompat.checkSelfPermission(getContext(),Manifest.permission.ACCESS_COARSE_LOCATION);

        // All three permissions are requested together, and the recommendation dialog is shown
        // whenever any of them is missing.
        if(permisoCamara!= PackageManager.PERMISSION_GRANTED || permisoLocalizacion!= PackageManager.PERMISSION_GRANTED || permisoLocalizacionAproximada!=PackageManager.PERMISSION_GRANTED ){
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},100);
            }
                cargarDialogoRecomendacion();
        }
    }

    private void cargarDialogoRecomendacion() {

        AlertDialog.Builder dialogo= new AlertDialog.Builder(getContext());
        dialogo.setTitle("Mensaje Importante");
        dialogo.setMessage("Debe aceptar los permisos para el correcto funcionamiento de la App");

        dialogo.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // This array lists fine location first; onRequestPermissionsResult checks the
                // location permissions themselves, whatever their order.
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION},100);
            }
        });
        dialogo.show();
    }

    private void CargarControles() {

        progressDialog = new ProgressDialog(getContext());

        imgValidarReportar = view.findViewById(R.id.validacionCuentaReportar);
        imgValidarReportar.setVisibility(View.GONE);
        imgFoto = view.findViewById(R.id.imgFoto);
        edtDescripcion = view.findViewById(R.id.edtDescripcion);
        txtUbicacion = view.findViewById(R.id.txtUbicacion);
        bttFoto = view.findViewById(R.id.bttFoto);
        bttRegistrar = view.findViewById(R.id.bttRegistrar);
        spnTema = view.findViewById(R.id.spnTema);
        txtFechaFoto = view.findViewById(R.id.txtFechaFoto);

        // The server's answers use this context: it stays set after the user leaves the screen.
        context = getContext();
        cliente = new AsyncHttpClient();
        lista = new ArrayList<ModeloCategorias>();

    }

    private void locationStart(){
        LocationManager mlocManager = (LocationManager)getActivity().getSystemService(Context.LOCATION_SERVICE);
        // One listener per fragment: asking again for the same listener replaces its request.
        if (Local == null) {
            Local = new Localizacion();
        }
        Local.setReportarFragment(this);

        final boolean gpsEnabled = mlocManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // Opens the location settings screen but does not wait for the user; the code below
        // continues at once.
        if(!gpsEnabled){
            Intent settingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(settingsIntent);

        }
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Request code 1000 is sent through the activity. onRequestPermissionsResult here only
            // acts on code 100.
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1000);
            return;
        }
        // A time and distance of 0 mean updates as often as each provider delivers them. Both
        // providers feed the same listener, so the latest fix from either one wins.
        mlocManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, Local);
        mlocManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, Local);
    }

    /** The location updates stop with the view; onCreateView asks for them again. */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (Local != null) {
            ((LocationManager) requireActivity().getSystemService(Context.LOCATION_SERVICE)).removeUpdates(Local);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        if (requestCode == 100)
        {
            // The updates start again when a location permission was granted, whatever the
            // camera's answer.
            if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
            {
                locationStart();
                return;
            }
        }
    }

    public void setLocation(Location loc) {
        //Obtener la direccion de la calle a partir de la latitud y la longitud
        if (loc.getLatitude() != 0.0 && loc.getLongitude() != 0.0) {
            try {
                Geocoder geocoder = new Geocoder(context, Locale.getDefault());
                // Only the first match is requested. Its first address line is the text that
                // cargarWebService later parses.
                List<Address> list = geocoder.getFromLocation(loc.getLatitude(), loc.getLongitude(), 1);
                if (!list.isEmpty()) {
                    Address DirCalle = list.get(0);
                    direccion = DirCalle.getAddressLine(0);
                    txtUbicacion.setText(direccion);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /* Aqui empieza la Clase Localizacion */
    public class Localizacion implements LocationListener {
        ReportarFragment reportarFragment;
        public ReportarFragment getReportarFragment() {
            return reportarFragment;
        }
        public void setReportarFragment(ReportarFragment reportarFragment) {
            this.reportarFragment = reportarFragment;
        }
        @Override
        public void onLocationChanged(Location loc) {
            // Este metodo se ejecuta cada vez que el GPS recibe nuevas coordenadas
            // debido a la deteccion de un cambio de ubicacion
            latitud = String.valueOf(loc.getLatitude());
            longitud = String.valueOf(loc.getLongitude());
            // Forwards every fix to the fragment, which reverse-geocodes it and overwrites
            // txtUbicacion.
            this.reportarFragment.setLocation(loc);
        }
        @Override
        public void onProviderDisabled(String provider) {
            // Este metodo se ejecuta cuando el GPS es desactivado
            txtUbicacion.setText("GPS Desactivado");
        }
        @Override
        public void onProviderEnabled(String provider) {
            // Este metodo se ejecuta cuando el GPS es activado
            txtUbicacion.setText("GPS Activado");
        }
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            switch (status) {
                case LocationProvider.AVAILABLE:
                    Log.d("debug", "LocationProvider.AVAILABLE");
                    break;
                case LocationProvider.OUT_OF_SERVICE:
                    Log.d("debug", "LocationProvider.OUT_OF_SERVICE");
                    break;
                case LocationProvider.TEMPORARILY_UNAVAILABLE:
                    Log.d("debug", "LocationProvider.TEMPORARILY_UNAVAILABLE");
                    break;
            }
        }
    }
    /* Aqui termina la Clase Localizacion */

    public void existeCorreo() {
        AdminSQLiteOpenHelper admin = new AdminSQLiteOpenHelper(context);
        SQLiteDatabase BD = admin.getReadableDatabase();
        Cursor consulta = BD.rawQuery("SELECT correo FROM usuario", null);
        if (consulta.moveToFirst()) {

            String correo = consulta.getString(0);
            // Spinner sync and account validation only run when a stored email exists. Without
            // one, the spinner is never filled.
            verificarCambiosEnSpinner();
            validacionCuenta(correo);
        }
        consulta.close();
        BD.close();//Cerrar

    }

    /**
     * Compares the server's category version with the stored one. If they match, categories load
     * from SQLite; if not, the table is cleared and downloaded again.
     */
    private void verificarCambiosEnSpinner() {

        new RequestManager(getContext(), Request.Method.POST, null, null,
                "servidor/verificarCambiosSpinner.php", new RequestListener() {
            @Override
            public void onResponse(String response) {

                // The loop runs at most twice. When a version row exists, control becomes 2 and
                // the loop ends. When the table is empty, a row is inserted, control becomes 1 and
                // the query runs again.
                int control = 0;
                do{
                    // The response body must be a plain integer, or parseInt throws.
                    cambiosNube = Integer.parseInt(response);
                    AdminSQLiteOpenHelper conn = new AdminSQLiteOpenHelper(context);
                    SQLiteDatabase db = conn.getWritableDatabase();
                    Cursor c = db.rawQuery("SELECT version FROM cambiosSpinner", null);
                    if (c != null) {
                        c.moveToFirst();
                        if (c.getCount() > 0) {
                            control = 2;
                            do {
                                // With several rows, the last row's version is the one compared.
                                cambiosSqlite = c.getInt(c.getColumnIndexOrThrow("version"));

                            } while (c.moveToNext());


                            if(cambiosSqlite==cambiosNube){
                                cargarSpinnerSqlite();
                                Log.e("CAMBIOS TRUE", "TRUE");
                            }else{
                                db.execSQL("DELETE FROM categorias");
                                // llenarSpinnerSqlite records the new version once the download
                                // is stored.
                                Log.e("CAMBIOS ELSE", "ELSE");
                                llenarSpiner();

                            }

                        } else {
                            // Sin version guardada: se inserta la inicial y se vuelve a consultar
                            db.execSQL("INSERT INTO cambiosSpinner VALUES(1,1)");
                            control++;
                        }
                    }
                    c.close();
                    db.close();

                }while (control<=1);

            }

            @Override
            public void onError() {

            }

            @Override
            public void onTimeOut() {

            }
        });
    }

    private void validacionCuenta(final String correo) {

        Log.d("CARLOS ", "correo  para el status : "+ correo );
        HashMap<String, String> params = new HashMap<>();
        params.put("correo", correo);

        new RequestManager(context, Request.Method.POST, params, null,
                "servidor/vigenciaCuenta.php", new RequestListener() {
            @Override
            public void onResponse(String response) {

                Log.d("CARLOS ", "Aqui llego success");
                try {
                    JSONObject respuesta = new JSONObject(response);
                    int statusUser = respuesta.getInt("statususer");
                    int status = respuesta.getInt("status");


                    // statususer 0 shows the validation icon. status 0 adds a toast asking the
                    // user to confirm the email.
                    if (statusUser==0){
                        if(status==0){ //no validado
                            Toast.makeText(context, "Correo no validado, favor de revisar su bandeja de correo y validarlo",
                                    Toast.LENGTH_LONG).show();
                        }

                        imgValidarReportar.setVisibility(View.VISIBLE);
                    }else{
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

/*
 * Shows the settings menu as a vertical RecyclerView and routes each tap by the tapped item's
 * label. onCreateView fills the list, reads the local usuario table once to set the sesion flag,
 * then attaches the adapter and click listener, so sesion is known before any tap is handled.
 * Logging out deletes every stored user row. Both logout and personal data then swap
 * RegistrarDatosFragment into the host activity's fragmentContainerMain, while the other entries
 * start separate activities.
 */
package com.prinevex.solicitudciudadanamxv002;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class MenuFragment extends Fragment {

    private AdminSQLiteOpenHelper conn;
    private SQLiteDatabase DB;
    private Intent intent;
    private String opcion;
    /**
     * True when usuario held at least one row at the time the view was created; it is not
     * recomputed after a logout.
     */
    private boolean sesion;

    private RecyclerView recyclerView;
    /**
     * Backs the adapter; tap positions index into it, so its order must match what the adapter
     * displays.
     */
    private ArrayList<ModeloMenu> listaMenu;

    public MenuFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_menu, container, false);

        intent = null;

        listaMenu = new ArrayList<>();
        recyclerView = view.findViewById(R.id.rcvOpciones);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Must run before the adapter is built, since the adapter receives this list.
        llenarListaMenu();
        verificarSesionActiva();
        MenuAdapter adapter = new MenuAdapter(listaMenu);
        recyclerView.setAdapter(adapter);
        adapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Maps the tapped row view back to its adapter position and reads that entry's
                // name; the comparisons below must use exactly the same strings as
                // llenarListaMenu, accents included.
                opcion = listaMenu.get(recyclerView.getChildAdapterPosition(view)).getNombre();

                if(opcion.equals("Acerca")){
                    acercaDe();
                }else if(opcion.equals("Información")){
                    informacion();
                }else if(opcion.equals("Términos y Condiciones")){
                    // Sin acción
                }else if(opcion.equals("Datos Personales")){
                    datosPersonales();
                }else if(opcion.equals("Cerrar Sesión")){
                    cerrarSesion();
                }
            }
        });

        return view;
    }

    private void verificarSesionActiva(){
        conn = new AdminSQLiteOpenHelper(getContext());
        DB = conn.getWritableDatabase();
        Cursor consulta = DB.rawQuery("SELECT * FROM usuario", null);
        // Any row at all counts as a session; column contents are not checked.
        if(consulta.moveToFirst()){
            //Ya habia iniciado su sesion
            sesion = true;
            consulta.close();
            DB.close();
        }else{
            //No ha iniciado sesion aun
            sesion = false;
            consulta.close();
            DB.close();
        }
    }

    private void cerrarSesion(){
        if(sesion){
            conn = new AdminSQLiteOpenHelper(getContext());
            DB = conn.getWritableDatabase();
            // Removes all stored users, so the next check in this fragment or at app startup will
            // find no registered e-mail.
            DB.execSQL("DELETE FROM 'usuario'");
            DB.close();
            Toast.makeText(getContext(),"Sesión cerrada",Toast.LENGTH_SHORT).show();
        }else{
            Toast.makeText(getContext(),"No has iniciado sesión",Toast.LENGTH_SHORT).show();
        }

        // Runs whether or not a session existed, sending the user to the registration screen.
        Fragment fragment = new RegistrarDatosFragment();
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragmentContainerMain, fragment);
        fragmentTransaction.commit();
    }

    private void acercaDe(){
        intent = new Intent(getContext(), AcercaDeActivity.class);
        startActivity(intent);
    }

    private void informacion(){
        Intent intent = new Intent(getContext(), InformacionGeneralActivity.class);
        startActivity(intent);
    }

    private void datosPersonales(){
        // The toast is only a notice; the registration fragment is opened in both cases.
        if(!sesion){
            Toast.makeText(getContext(), getString(R.string.msjDebeDeRegistrarse),Toast.LENGTH_SHORT).show();
        }
        Fragment fragment = new RegistrarDatosFragment();
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragmentContainerMain, fragment);
        fragmentTransaction.commit();
    }

    private void llenarListaMenu(){

        // Order here is the on-screen order; labels double as the keys checked in the click
        // listener.
        listaMenu.add(new ModeloMenu("Acerca", R.drawable.acera));
        listaMenu.add(new ModeloMenu("Información", R.drawable.informacion));
        listaMenu.add(new ModeloMenu("Datos Personales", R.drawable.ic_baseline_person_24));
        listaMenu.add(new ModeloMenu("Cerrar Sesión", R.drawable.ic_baseline_close_24));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

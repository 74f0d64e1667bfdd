/*
 * Opens the local SQLite database "solicitudes" and manages its schema: a user table for the
 * citizen's profile, a category table, and a one-row cambiosSpinner table whose version starts at
 * 1. Other classes read the user row directly and write it through agregarUsuario or
 * editarUsuario. cerrarSesion and onUpgrade both reset only the user table, so categories and the
 * version row keep their data.
 */
package com.prinevex.solicitudciudadanamxv002;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AdminSQLiteOpenHelper extends SQLiteOpenHelper {

    private static final String NOMBRE_BD = "solicitudes";
    /**
     * Passed to the superclass; raising it makes the framework call onUpgrade on databases created
     * with a lower number.
     */
    public static final int VERSION_BD = 1;



    /**
     * Column order must match the twelve positional values agregarUsuario binds.
     */
    public static final String TablaUsuarios="CREATE TABLE usuario(idUsuario text PRIMARY KEY, nombre text not null, apePat text not null,apeMat text not null, correo text not null, contraseña text not null, telefono text not null, calle text, colonia text, numExt int, numInt int, cp int)";

    public static final String TablaCategorias="CREATE TABLE categorias(idCategoria Integer PRIMARY KEY, categoria text not null)";


    public static final String TablaControlCambios="CREATE TABLE cambiosSpinner(id Integer PRIMARY KEY, version Integer not null)";
    /**
     * Seeds the single row (id 1, version 1); it runs only at creation, so an upgrade never
     * inserts it again.
     */
    public static final String InsertControlCambios="INSERT INTO cambiosSpinner VALUES(1,1)";





    public AdminSQLiteOpenHelper(Context context) {
        super(context, NOMBRE_BD, null, VERSION_BD);
    }

    @Override
    public void onCreate(SQLiteDatabase BD) {
        // Runs once, when the database file does not exist yet; the insert must come after
        // cambiosSpinner is created.
        BD.execSQL(TablaUsuarios);
        BD.execSQL(TablaCategorias);
        BD.execSQL(TablaControlCambios);
        BD.execSQL(InsertControlCambios);

    }

    @Override
    public void onUpgrade(SQLiteDatabase BD, int oldVersion, int newVersion) {
        // Drops and recreates only usuario, whatever the old and new version numbers are, so the
        // stored profile is lost and the other tables are kept.
        BD.execSQL("DROP TABLE IF EXISTS usuario");

        BD.execSQL(TablaUsuarios);

    }

    /**
     * Drops the user's table and creates it again empty, so the next user's row has a table.
     */
    public void cerrarSesion(SQLiteDatabase BD){

        BD.execSQL("DROP TABLE IF EXISTS usuario");
        BD.execSQL(TablaUsuarios);
    }

    /**
     * Values are bound by position, so the arguments must follow the table's column order.
     * String.valueOf turns a null argument into the text "null". A second row with the same
     * idUsuario breaks the primary key, and execSQL throws.
     */
    public void agregarUsuario(String idUsuario, String nombre, String apePat, String apeMat, String correo, String contraseña, String telefono, String calle, String colonia, int numExt, int numInt, int cp) {
        SQLiteDatabase BD = getWritableDatabase();
        if(BD != null){
            BD.execSQL("INSERT INTO usuario VALUES(?,?,?,?,?,?,?,?,?,?,?,?)",
                    new Object[]{String.valueOf(idUsuario), String.valueOf(nombre), String.valueOf(apePat), String.valueOf(apeMat), String.valueOf(correo), String.valueOf(contraseña), String.valueOf(telefono), String.valueOf(calle), String.valueOf(colonia), numExt, numInt, cp});
            BD.close();
        }
    }

    /**
     * Only the row whose idUsuario matches is changed; apeMat and contraseña keep their values. If
     * no row matches, nothing changes. The last array element binds the WHERE placeholder.
     */
    public void editarUsuario(String idUsuario, String nombre, String apePat,  String correo,  String telefono, String calle, String colonia, int numExt, int numInt, int cp) {
        SQLiteDatabase BD = getWritableDatabase();
        if(BD != null){
            BD.execSQL("UPDATE usuario SET " +
                    "nombre=?," +
                    "apePat=?," +
                    "correo=?," +
                    "telefono=?," +
                    "calle=?," +
                    "colonia=?," +
                    "numExt=?," +
                    "numInt=?," +
                    "cp=? WHERE idUsuario =?",
                    new Object[]{String.valueOf(nombre), String.valueOf(apePat), String.valueOf(correo), String.valueOf(telefono), String.valueOf(calle), String.valueOf(colonia), numExt, numInt, cp, String.valueOf(idUsuario)});
            BD.close();
        }
    }
}

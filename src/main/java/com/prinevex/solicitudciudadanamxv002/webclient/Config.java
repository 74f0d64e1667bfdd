package com.prinevex.solicitudciudadanamxv002.webclient;

import com.android.volley.Request;

public class Config {
    //Request
    public static final String MAIN_REQUEST_URL = "https://www.portal-ciudadano.example/servicioCiudadano/principal/reportaBaches/";

    //Request methods
    public static final int METHOD_GET = Request.Method.GET;
    public static final int METHOD_POST = Request.Method.POST;

    //Volley config
    public static final int timeOutRequest = 10000;
    /**
     * With no retries, a timeout reaches onTimeOut after one attempt. The multiplier of 0 adds no
     * backoff.
     */
    public static final int repeatRequest = 0;
    public static final int multiplierRequest = 0;
    //Endpoints
    public static final String ENDPOINT_CONSULTAR_USER = "usuario/consultarUsuario.php";
    public static final String ENDPOINT_CONSULTAR_POR_USUARIO = "servidor/consultarReportesPorUsuario.php";
    public static final String ENDPOINT_CAMBIOS_SPINNER = "servidor/verificarCambiosSpinner.php";
    public static final String ENDPOINT_REGISTRAR_REPORT = "usuario/registroBaches.php";
    public static final String ENDPOINT_SPINNER = "servidor/consultarCategorias.php";
    public static final String ENDPOINT_INICIAR_SESION = "servidor/iniciarSesion.php";
    public static final String ENDPOINT_VALIDAR_CUENTA = "servidor/vigenciaCuenta.php";
    public static final String ENDPOINT_CONFIRMAR_EMAIL = "servidor/confirmaEmail.php";
}

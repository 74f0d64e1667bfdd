package com.prinevex.solicitudciudadanamxv002.webclient;

import com.android.volley.Request;

public class Config {
    //Request
    public static final String MAIN_REQUEST_URL = url("https://www.portal-ciudadano.example/servicioCiudadano/principal/reportaBaches/");

    /**
     * The system property "servidor" (for example http://127.0.0.1:8080) points every server
     * address at that host; the address keeps its path. Without it the address stays as given.
     */
    public static String url(String direccion) {
        String servidor = System.getProperty("servidor");
        return servidor == null ? direccion : direccion.replaceFirst("^https?://[^/]+", servidor);
    }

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

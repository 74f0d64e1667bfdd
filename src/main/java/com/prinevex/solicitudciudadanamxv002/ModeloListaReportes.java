/*
 * Mutable holder of eight text fields for one report, each filled by a setter and read back by its
 * getter with no checks or conversion. The id and the date stay strings as received, so any
 * sorting or comparing of them follows text order.
 */
package com.prinevex.solicitudciudadanamxv002;

/**
 * One report of the citizen's lists, as the server returns it; the urls are the photos' full
 * addresses.
 */
public class ModeloListaReportes {
    /**
     * Each field is null until its setter runs; urlImgAtendido is a second photo address, kept
     * apart from url.
     */
    private String idReporte, descripcion, url, urlImgAtendido, ubicacion, fechaReporte, estatus, categoria;

    public String getIdReporte() {
        return idReporte;
    }

    public void setIdReporte(String idReporte) {
        this.idReporte = idReporte;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrlImgAtendido() {
        return urlImgAtendido;
    }

    public void setUrlImgAtendido(String urlImgAtendido) {
        this.urlImgAtendido = urlImgAtendido;
    }

    public String getUbicacion() {
        return ubicacion;
    }

    public void setUbicacion(String ubicacion) {
        this.ubicacion = ubicacion;
    }

    public String getFechaReporte() {
        return fechaReporte;
    }

    public void setFechaReporte(String fechaReporte) {
        this.fechaReporte = fechaReporte;
    }

    /**
     * estatus is free text; no value is checked here.
     */
    public String getEstatus() {
        return estatus;
    }

    public void setEstatus(String estatus) {
        this.estatus = estatus;
    }

    public String getCategoria() {
        return categoria;
    }

    public void setCategoria(String categoria) {
        this.categoria = categoria;
    }
}

/*
 * Holds a category's numeric id and name, both set after construction; toString gives only the
 * name, so it is null until setCategoria runs and two categories with equal names look identical
 * in the spinner.
 */
package com.prinevex.solicitudciudadanamxv002;

/**
 * A report category. The spinner's ArrayAdapter shows toString(), the category's name.
 */
public class ModeloCategorias {
    private int idCategoria;
    private String categoria;

    public int getIdCategoria() {
        return idCategoria;
    }

    public void setIdCategoria(int idCategoria) {
        this.idCategoria = idCategoria;
    }

    public String getCategoria() {
        return categoria;
    }

    public void setCategoria(String categoria) {
        this.categoria = categoria;
    }

    @Override
    public String toString() {
        return categoria;
    }
}

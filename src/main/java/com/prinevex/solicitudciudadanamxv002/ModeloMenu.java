package com.prinevex.solicitudciudadanamxv002;

/**
 * One option of MenuFragment: the name it is shown and dispatched by, and its icon.
 */
public class ModeloMenu {
    private final String nombre;
    private final int icon;

    public ModeloMenu(String nombre, int icon) {
        this.nombre = nombre;
        this.icon = icon;
    }

    public String getNombre() {
        return nombre;
    }

    public int getIcon() {
        return icon;
    }
}

/*
 * Binds a list of ModeloMenu to item_menu rows that show a name and an icon. The adapter is the
 * click listener of every row it creates and forwards the tapped view to one outside listener. The
 * receiver must therefore turn the view back into a position itself. Taps made before
 * setOnClickListener, or after it is given null, are ignored.
 */
package com.prinevex.solicitudciudadanamxv002;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Shows the menu options. A tap hands the tapped item view to the listener, which finds its
 * position through the RecyclerView.
 */
public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.HolderMenu> implements View.OnClickListener {
    /**
     * Kept by reference, not copied; changes to the list need a notify call before the rows
     * update.
     */
    private final List<ModeloMenu> listaMenu;
    private View.OnClickListener listener;

    public MenuAdapter(List<ModeloMenu> listaMenu) {
        this.listaMenu = listaMenu;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.onClick(view);
        }
    }

    @NonNull
    @Override
    public HolderMenu onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_menu, parent, false);
        // Set once per created row rather than per bind, since a recycled row keeps its listener.
        view.setOnClickListener(this);
        return new HolderMenu(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HolderMenu holder, int posicion) {
        holder.txtOpcion.setText(listaMenu.get(posicion).getNombre());
        holder.imgOpcion.setImageResource(listaMenu.get(posicion).getIcon());
    }

    @Override
    public int getItemCount() {
        return listaMenu.size();
    }

    static class HolderMenu extends RecyclerView.ViewHolder {
        TextView txtOpcion;
        ImageView imgOpcion;

        HolderMenu(View itemView) {
            super(itemView);
            txtOpcion = itemView.findViewById(R.id.txtOpcion);
            imgOpcion = itemView.findViewById(R.id.imgOpcion);
        }
    }
}

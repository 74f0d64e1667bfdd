/*
 * Binds each ModeloListaReportes to a card that shows its text fields and up to two photos, the
 * reported one and the attended one. Each photo is fetched with its own ImageRequest on the shared
 * Volley queue. The view's tag records which url the view is waiting for, so a late reply for a
 * recycled card is dropped. A url equal to the bare base url means the report has no file, and it
 * is not fetched.
 */
package com.prinevex.solicitudciudadanamxv002;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.prinevex.solicitudciudadanamxv002.webclient.Config;

import java.util.List;

public class AtendiosAdapter extends RecyclerView.Adapter<AtendiosAdapter.ViewHolderAtendidos> {

    List<ModeloListaReportes> atributosList;
    Context context;
    /**
     * Each bind overwrites these, so they hold only the urls of the item bound most recently.
     */
    String urlI;
    String urlIA;

    public AtendiosAdapter(List<ModeloListaReportes> atributosList, Context context) {
        this.atributosList = atributosList;
        this.context=context;
    }
    @NonNull
    @Override
    public ViewHolderAtendidos onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_reportesatendidos,null,false);
        return new AtendiosAdapter.ViewHolderAtendidos(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderAtendidos holder, int posicion) {
        holder.txtIdReporte.setText(atributosList.get(posicion).getIdReporte());
        holder.txtEstatus.setText(atributosList.get(posicion).getEstatus());
        holder.txtDescripcion.setText(atributosList.get(posicion).getDescripcion());
        holder.txtUbicacion.setText(atributosList.get(posicion).getUbicacion());
        holder.txtCategoria.setText(atributosList.get(posicion).getCategoria());
        holder.txtFechaReporte.setText(atributosList.get(posicion).getFechaReporte());
        urlI=atributosList.get(posicion).getUrl();
        urlIA=atributosList.get(posicion).getUrlImgAtendido();
        // A recycled card drops the earlier report's photos, and takes only the photos of these urls.
        holder.imvFoto.setImageDrawable(null);
        // The tag must be set before the request is queued, because cargarImagen compares the
        // replying url with it.
        holder.imvFoto.setTag(urlI);
        holder.imvFotoAtendida.setImageDrawable(null);
        holder.imvFotoAtendida.setTag(urlIA);

        // The fragment builds each url as base plus relative path, so a bare base means the path
        // was empty; skipping it leaves the cleared view blank.
        if (!urlI.equals(Config.url("https://www.servidor-reportes.example/atencionCiudadana/principal/reportaBaches/"))) {
            cargarImagen(0,urlI,holder);
        }
        if (!urlIA.equals(Config.url("https://www.servidor-reportes.example/atencionCiudadana/principal/reportaBaches/"))) {
            cargarImagen(1,urlIA,holder);
        }
    }

    /**
     * imageView picks the target: 0 is the reported photo and any other value the attended one.
     * The tag check uses the unencoded urlImagen, which matches what onBindViewHolder stored. If
     * the card is bound to another report before the reply arrives, its tag has changed and the
     * bitmap is discarded.
     */
    private void cargarImagen(int imageView, String urlImagen, ViewHolderAtendidos holder) {
        String url=urlImagen.replace(" ","%20");
        ImageRequest imagenRequest= new ImageRequest(url, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                if (imageView == 0) {
                    if (urlImagen.equals(holder.imvFoto.getTag())) {
                        holder.imvFoto.setImageBitmap(response);
                    }
                }else if (urlImagen.equals(holder.imvFotoAtendida.getTag())) {
                    holder.imvFotoAtendida.setImageBitmap(response);
                }
            }
        }, 0, 0, ImageView.ScaleType.CENTER, null, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Each failed image shows its own toast, so several failures in the list show
                // several toasts.
                Toast.makeText(context, "Error al cargar la imagen", Toast.LENGTH_SHORT).show();
            }
        });
        VolleySingleton.getIntanciaVolley(context).addToRequestQueue(imagenRequest);
    }

    @Override
    public int getItemCount() {
        return atributosList.size();
    }

    /**
     * Looks up the card's views once, so each bind only sets values.
     */
    public class ViewHolderAtendidos extends RecyclerView.ViewHolder {
        ImageView imvFoto;
        TextView txtIdReporte;
        TextView txtDescripcion;
        TextView txtUbicacion;
        TextView txtFechaReporte;
        TextView txtEstatus;
        TextView txtCategoria;
        ImageView imvFotoAtendida;
        public ViewHolderAtendidos(@NonNull View itemView) {
            super(itemView);
            imvFoto=itemView.findViewById(R.id.imvFotoA);
            txtIdReporte=itemView.findViewById(R.id.txtIdReporteA);
            txtDescripcion=itemView.findViewById(R.id.txtDescripcionA);
            txtUbicacion=itemView.findViewById(R.id.txtUbicacionA);
            txtFechaReporte=itemView.findViewById(R.id.txtFechaReporteA);
            txtEstatus=itemView.findViewById(R.id.txtEstatusA);
            txtCategoria=itemView.findViewById(R.id.txtCategoriaA);
            imvFotoAtendida=itemView.findViewById(R.id.imvFotoAA);
        }
    }
}

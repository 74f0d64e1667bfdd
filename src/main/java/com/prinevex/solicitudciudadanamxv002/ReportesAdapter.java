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

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.prinevex.solicitudciudadanamxv002.webclient.Config;

import java.util.List;

/**
 * Binds each ModeloListaReportes to a cardview_reportes item and loads its photo over the network.
 */
public class ReportesAdapter extends RecyclerView.Adapter<ReportesAdapter.HolderReportes>{
    List<ModeloListaReportes> atributosList;

    private Context context;
    String urlI;
    RequestQueue request;
    private static final String ip = "https://www.baches-api.example/reportaBaches/";



    public ReportesAdapter(List<ModeloListaReportes> atributosList, Context context) {
        this.atributosList = atributosList;
        this.context = context;
    }

    @NonNull
    @Override
    public HolderReportes onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        request = VolleySingleton.getIntanciaVolley(context).getRequestQueue();

        // Acá seleccionamos el Layout para cada item.
        // Debe ser único para todos los ítems.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_reportes, parent,false);
        //Ponerle a cada Vista Inflada los parámetros específicos del ViewGroup, con la altura y el ancho que queremos que tenga
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Replaces the inflated params so every card fills the list's width and wraps its own
        // height.
        v.setLayoutParams(lp);
        return new HolderReportes(v);
    }

    @Override
    public void onBindViewHolder(@NonNull HolderReportes holder, int posicion) {
        // Acá se le asignan los datos del ArrayList al ítem de la Lista;
        // En este caso, el ArrayList se llama atributosList.
        // Como cada ModeloListaReportes tiene id, estatus, descripción, ubicación, categoría, fecha y url de imagen,
        // entonces nos ubicamos en el ítem, por su posición y luego accedemos a cada uno de sus atributos

        holder.txtIdReporte.setText(atributosList.get(posicion).getIdReporte());
        holder.txtEstatus.setText(atributosList.get(posicion).getEstatus());
        holder.txtDescripcion.setText(atributosList.get(posicion).getDescripcion());
        holder.txtUbicacion.setText(atributosList.get(posicion).getUbicacion());
        holder.txtCategoria.setText(atributosList.get(posicion).getCategoria());
        holder.txtFechaReporte.setText(atributosList.get(posicion).getFechaReporte());
        // urlI holds only the url of the item being bound; each bind overwrites it.
        urlI = atributosList.get(posicion).getUrl();
        // A recycled row drops the earlier report's photo, and takes only the photo of this url.
        holder.imvFoto.setImageDrawable(null);
        holder.imvFoto.setTag(urlI);

        // Solo se carga la imagen si el reporte trae un archivo además de la ruta base
        if(!urlI.equals(Config.url("https://www.portal-ciudadano.example/servicioCiudadano/principal/reportaBaches/"))){
            cargarImagen(urlI,holder);

        }

    }

    private void cargarImagen(String urlImagen, final HolderReportes holder) {

        String urlReplace;
        // Urls built in ReportadosFragment already have their spaces encoded. This only changes
        // urls passed in without that step.
        urlReplace = urlImagen.replace(" ","%20");
        // A maxWidth and maxHeight of 0 make Volley decode the image at its full size.
        ImageRequest imagenRequest = new ImageRequest(urlReplace, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                if (urlImagen.equals(holder.imvFoto.getTag())) {
                    holder.imvFoto.setImageBitmap(response);
                }
            }
        }, 0, 0, ImageView.ScaleType.CENTER, null, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context, "Error al cargar la imagen", Toast.LENGTH_SHORT).show();
            }
        });

        // Image requests go through the shared VolleySingleton queue.
        VolleySingleton.getIntanciaVolley(context).addToRequestQueue(imagenRequest);
    }

    /* Método para buscar el tamaño de la lista*/
    @Override
    public int getItemCount() {
        // This is the size of the list given to the constructor, so an empty list shows no items.
        return atributosList.size();
    }

    /* ViewHolder para los reportes*/
    static class HolderReportes extends RecyclerView.ViewHolder {
        // Declarar todos los Widgets que se quieren mostrar
        TextView txtIdReporte, txtEstatus, txtDescripcion, txtUbicacion, txtCategoria, txtFechaReporte;
        ImageView imvFoto;


        /**
         * Every widget is looked up once per holder, so onBindViewHolder only sets values.
         */
        public HolderReportes(View itemView) {
            super(itemView);
            imvFoto = itemView.findViewById(R.id.imvFoto);
            txtIdReporte = itemView.findViewById(R.id.txtIdReporte);
            txtDescripcion = itemView.findViewById(R.id.txtDescripcion);
            txtUbicacion = itemView.findViewById(R.id.txtUbicacion);
            txtFechaReporte = itemView.findViewById(R.id.txtFechaReporte);
            txtEstatus = itemView.findViewById(R.id.txtEstatus);
            txtCategoria = itemView.findViewById(R.id.txtCategoria);
        }
    }
}

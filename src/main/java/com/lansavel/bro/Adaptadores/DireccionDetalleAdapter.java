/*
 * Shows a list of Address records as rows with hours, address, phone and zone, and turns two icons
 * on each row into actions. The constructor keeps the context and list. onCreateViewHolder
 * inflates a row and builds its holder, whose constructor wires both click listeners once, and
 * onBindViewHolder then fills the text for each position. The listeners look up the item by the
 * holder's current layout position at click time, so they follow whichever Address the recycled
 * holder shows. The context is cast to Activity for the permission request, so it must be an
 * Activity.
 */
package com.lansavel.bro.Adaptadores;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansavel.bro.MapsActivity;
import com.lansavel.bro.Modelos.Address;
import com.lansavel.bro.R;

import java.util.List;

public class DireccionDetalleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Address> dataSet;
    /**
     * Request code sent with the location permission request; the hosting Activity's permission
     * result callback gets it back.
     */
    private static final int MY_PERMISSIONS_ACCESS_FINE_LOCATION = 0;
    private Context mContext;

    public DireccionDetalleAdapter(Context context, List<Address> list)  {
        this.mContext = context;
        this.dataSet = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_direcciones, parent, false);
        return new RestaurantHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RestaurantHolder viewHolder=  (RestaurantHolder)holder;
        if(dataSet.get(position)!= null){
            viewHolder.tvHorario.setText(dataSet.get(position).horarios);
            viewHolder.tvDireccion.setText(dataSet.get(position).direccion);
            // A second number is shown only when it is neither null nor empty. For example,
            // primary 555 and secondary 777 give the text 555 - 777, while an empty secondary
            // leaves just 555.
            if(dataSet.get(position).telefonoSecundario != null && !dataSet.get(position).telefonoSecundario.equals("")){
                viewHolder.tvTelefono.setText( dataSet.get(position).telefonoPrincipal + " - " + dataSet.get(position).telefonoSecundario);
            }else {
                viewHolder.tvTelefono.setText(dataSet.get(position).telefonoPrincipal);
            }
            viewHolder.tvZona.setText(dataSet.get(position).zona);

            // Tours head the row with their description, other rows with the hours, so a recycled
            // holder never keeps the header of another kind of row.
            if (dataSet.get(position).isTour) {
                viewHolder.textViewHeaderHours.setText(R.string.tourDescription);
            } else {
                viewHolder.textViewHeaderHours.setText(R.string.hours);
            }

        }
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }
    @SuppressWarnings("ResourceType")
    public class RestaurantHolder extends RecyclerView.ViewHolder {
        TextView tvTelefono, tvHorario, tvDireccion, tvZona;
        ImageView imgLocalizacion, imgTelefono;
        TextView textViewHeaderHours;
        public RestaurantHolder(View itemView) {
            super(itemView);
            textViewHeaderHours = (TextView) itemView.findViewById(R.id.tvHeaderHours);
            tvHorario = (TextView)itemView.findViewById(R.id.tvHorario);
            tvTelefono = (TextView)itemView.findViewById(R.id.tvTelefono);
            tvDireccion = (TextView)itemView.findViewById(R.id.tvDireccion);
            tvZona = (TextView)itemView.findViewById(R.id.tvZona);
            imgTelefono= (ImageView)itemView.findViewById(R.id.imgTelefono);
            imgLocalizacion= (ImageView)itemView.findViewById(R.id.imgLocalizacion);
            imgLocalizacion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without fine location permission, a tap only asks for it and opens no map;
                    // the user has to tap again once it is granted.
                    if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED) {
                        String permissions[] = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
                        ActivityCompat.requestPermissions((Activity) mContext,permissions, MY_PERMISSIONS_ACCESS_FINE_LOCATION);
                    }else {
                        // Coordinates, place name, address and zone go to MapsActivity as extras
                        // under these exact key names.
                        Bundle args = new Bundle();
                        args.putDouble("Latitud", dataSet.get(getLayoutPosition()).latitud);
                        args.putDouble("Longitud",dataSet.get(getLayoutPosition()).longitud);
                        args.putString("Title",dataSet.get(getLayoutPosition()).placeName);
                        args.putString("Descripcion", dataSet.get(getLayoutPosition()).direccion);
                        args.putString("Zona", dataSet.get(getLayoutPosition()).zona);
                        Intent maps = new Intent(mContext, MapsActivity.class);
                        maps.putExtras(args);
                        mContext.startActivity(maps);
                    }
                }
            });

            imgTelefono.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_DIAL only opens the dialer with the trimmed primary number filled in,
                    // so no call permission is needed. A null primary number makes the tap do
                    // nothing, and FLAG_ACTIVITY_NEW_TASK lets the start work from a context that
                    // is not an Activity.
                    if(dataSet.get(getLayoutPosition()).telefonoPrincipal != null){
                        String url = "tel:" + dataSet.get(getLayoutPosition()).telefonoPrincipal.trim() ;
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse(url));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                }
            });
        }
    }
}

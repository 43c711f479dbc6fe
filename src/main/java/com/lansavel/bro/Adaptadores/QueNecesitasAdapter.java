/*
 * Lists Tour records in a RecyclerView with one fixed-height row per record; tapping a row starts
 * DetalleQueNecesitasActivity with that record's ID under the Constantes.objectId key. Holders
 * look up their views, size their container and attach the click handler once, and
 * onBindViewHolder refills them with the name, type and two Parse images as rows scroll into view.
 * Binding, counting and clicking all read dataSet, which setFilter replaces with a copy before
 * asking for a full redraw.
 */
package com.lansavel.bro.Adaptadores;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lansavel.bro.DetalleQueNecesitasActivity;
import com.lansavel.bro.Modelos.Constantes;
import com.lansavel.bro.Modelos.Tour;
import com.lansavel.bro.R;
import com.parse.ParseImageView;

import java.util.ArrayList;

public class QueNecesitasAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context mContext;
    /**
     * Until setFilter is called this is the same list object the caller passed in, not a copy.
     */
    ArrayList<Tour> dataSet;
    int HeightItem;

    public QueNecesitasAdapter(Context context, ArrayList<Tour> data, int _HeightItem){
        this.mContext = context;
        this.dataSet = data;
        this.HeightItem = _HeightItem;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_que_necesitas, parent, false);

        return new QueNecesitasHolder(view);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        QueNecesitasHolder viewHolder = (QueNecesitasHolder) holder;

        if(dataSet.get(position) != null){
            viewHolder.imgFondo.setParseFile(dataSet.get(position).BackgroundImagen);
            // Setting the file only records it; the image is fetched and shown by this
            // asynchronous load.
            viewHolder.imgFondo.loadInBackground();
            viewHolder.tvNombre.setText(dataSet.get(position).Name);
            viewHolder.tvTipo.setText(dataSet.get(position).Type);

            viewHolder.imgLogo.setParseFile(dataSet.get(position).Logo);
            viewHolder.imgLogo.loadInBackground();
        }
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    public void setFilter(ArrayList<Tour> newList){
        // Building a new list leaves the caller's newList free to change; for example, 8 tours
        // filtered to 2 gives a count of 2.
        dataSet = new ArrayList<>();
        dataSet.addAll(newList);
        // Redraws every row, since the old and new lists are not compared position by position.
        notifyDataSetChanged();
    }

    /**
     * Inner class so it can reach the adapter's dataSet, HeightItem and mContext.
     */
    public class QueNecesitasHolder extends RecyclerView.ViewHolder{
        ParseImageView imgFondo, imgLogo;
        TextView tvNombre, tvTipo;
        FrameLayout container;

        public QueNecesitasHolder(View itemView) {
            super(itemView);
            imgFondo = (ParseImageView)itemView.findViewById(R.id.imgFondo);
            imgLogo = (ParseImageView)itemView.findViewById(R.id.imgLogo);
            tvNombre = (TextView)itemView.findViewById(R.id.tvNombre);
            tvTipo = (TextView)itemView.findViewById(R.id.tvTipo);
            container = (FrameLayout)itemView.findViewById(R.id.frmLayoutContainer);

            // HeightItem, in pixels, replaces the container height from the layout file; the width
            // fills the row.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, HeightItem);
            container.setLayoutParams(params);

            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The position is read when the tap happens, not when the row was bound. It is
                    // NO_POSITION from setFilter until the next layout, and an empty row has no ID to
                    // open; either tap does nothing.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION || dataSet.get(position) == null) {
                        return;
                    }
                    Bundle extras = new Bundle();
                    extras.putString(Constantes.objectId,dataSet.get(position).ID);

                    Intent intent = new Intent(mContext, DetalleQueNecesitasActivity.class);
                    intent.putExtras(extras);
                    mContext.startActivity(intent);
                }
            });

        }
    }
}

/*
 * Shows Foto records as fixed-height rows, each an image loaded from a Parse file with an optional
 * caption. Every holder applies the height given to the constructor to its root FrameLayout, so
 * all rows share that height. onBindViewHolder then sets the file, starts its background load, and
 * shows or hides the caption.
 */
package com.lansavel.bro.Adaptadores;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lansavel.bro.Modelos.Foto;
import com.lansavel.bro.R;
import com.parse.ParseImageView;

import java.util.ArrayList;

@SuppressWarnings({"ResourceType","unused"})
public class FotoDetalleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<Foto> dataSet;
    private Context mContext;
    private int HeightFoto;
    public  FotoDetalleAdapter(Context context, ArrayList<Foto> list, int Height){
        this.mContext = context;
        this.dataSet = list;
        HeightFoto = Height;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_foto, parent, false);
        return new FotoHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FotoHolder viewHolder=  (FotoHolder)holder;
        if(dataSet.get(position)!= null){
            viewHolder.imgFoto.setParseFile(dataSet.get(position).imagen);
            // setParseFile only points the view at the file; loadInBackground starts fetching and
            // showing it.
            viewHolder.imgFoto.loadInBackground();
            // Both branches set visibility because holders are recycled. Without the GONE branch,
            // a row with no caption would keep the previous item's visible caption.
            if(dataSet.get(position).descripcion != null){
                viewHolder.tvDescripcionFoto.setVisibility(View.VISIBLE);
                viewHolder.tvDescripcionFoto.setText(dataSet.get(position).descripcion);
            }else {
                viewHolder.tvDescripcionFoto.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }
    public class FotoHolder extends RecyclerView.ViewHolder {
        ParseImageView imgFoto;
        TextView tvDescripcionFoto;
        FrameLayout container;

        public FotoHolder(View itemView) {
            super(itemView);
            imgFoto = (ParseImageView)itemView.findViewById(R.id.imgFoto);
            tvDescripcionFoto = (TextView)itemView.findViewById(R.id.tvDescripcionFoto);
            container = (FrameLayout)itemView;
            // MATCH_PARENT width and the constructor's height in pixels replace the layout's own
            // params for the root.
            FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,  HeightFoto);
            container.setLayoutParams(lParams);
        }
    }
}

/*
 * Lists service offers as cards with an icon and a description, and asks for an email when an icon
 * is tapped. onCreateViewHolder inflates each card and the holder constructor attaches the icon
 * listener once. onBindViewHolder sets the icon from a drawable resource id and fills the
 * description text. The listener picks a subject and body by the card's layout position and passes
 * them, with the adapter's context, to ComonFunctions.EnviarCorreo.
 */
package com.lansavel.bro.Adaptadores;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansavel.bro.ComonFunctions;
import com.lansavel.bro.Modelos.Empresarial;
import com.lansavel.bro.R;

import java.util.ArrayList;

public class EmpresarialAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context mContext;
    ArrayList<Empresarial> dataSet;
    public EmpresarialAdapter(Context mContext, ArrayList<Empresarial> dataSet) {
        this.mContext = mContext;
        this.dataSet = dataSet;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view  =  LayoutInflater.from(mContext).inflate(R.layout.item_empresarial,parent,false);
        return new EmpresarialHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EmpresarialHolder viewHolder = (EmpresarialHolder)holder;
        if(dataSet.get(position) != null ){
            // Imagen holds a drawable resource id, so the icon is set at once with no loading
            // step.
            viewHolder.imgIcono.setImageResource(dataSet.get(position).Imagen);
            viewHolder.tvDescripcion.setText(dataSet.get(position).descripion);
        }
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    public class EmpresarialHolder extends RecyclerView.ViewHolder {
        ImageView imgIcono;
        TextView tvDescripcion;
        CardView container;

        public EmpresarialHolder(View itemView) {
            super(itemView);
            imgIcono = (ImageView)itemView.findViewById(R.id.imgIcono);
            tvDescripcion =(TextView) itemView.findViewById(R.id.tvDescripcion);
            // The inflated root is the card itself, so the cast requires item_empresarial to have
            // a CardView at its root.
            container = (CardView)itemView;
            imgIcono.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String titulo="";
                    String cuerpo= "";
                    // The email text is tied to list order, not to the item's data: positions 0 to
                    // 3 each pick their own subject and body resources, so reordering the list
                    // changes which email each card asks for.
                    switch (getLayoutPosition()){

                        case 0:
                            titulo = mContext.getResources().getString(R.string.subject_email_red_social);
                            cuerpo = mContext.getResources().getString(R.string.body_email_red_social);
                            break;
                        case 1:
                            titulo = mContext.getResources().getString(R.string.subject_email_foto);
                            cuerpo = mContext.getResources().getString(R.string.body_email_foto);
                            break;
                        case 2:
                            titulo = mContext.getResources().getString(R.string.subject_email_consultoria);
                            cuerpo = mContext.getResources().getString(R.string.body_email_consultoria);
                            break;
                        case 3:
                            titulo = mContext.getResources().getString(R.string.subject_email_diseno);
                            cuerpo = mContext.getResources().getString(R.string.body_email_diseno);
                            break;
                    }
                        // Any position past 3 leaves both strings empty, and EnviarCorreo is still
                        // called with an empty subject and body.
                        ComonFunctions.EnviarCorreo(mContext, titulo, cuerpo);
                }
            });
        }
    }
}

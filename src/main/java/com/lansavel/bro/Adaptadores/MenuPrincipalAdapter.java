/*
 * Builds the main menu from a list of MenuPrincipal entries with two row kinds: image cards that
 * open the app's sections, and a Spotify row that opens a playlist. getItemViewType picks the kind
 * from the entry's IsSpotify flag, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills only the image cards. Card height comes from the constructor and is
 * applied in each MenuHolder. Which section a card opens depends on its layout position, not on
 * its data.
 */
package com.lansavel.bro.Adaptadores;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansavel.bro.Modelos.Constantes;
import com.lansavel.bro.Modelos.MenuPrincipal;
import com.lansavel.bro.QueComemosActivity;
import com.lansavel.bro.QueHacemosActivity;
import com.lansavel.bro.QueNecesitasActivity;
import com.lansavel.bro.QueTomamosActivity;
import com.lansavel.bro.R;
import com.parse.ParseImageView;

import java.util.List;

@SuppressWarnings({"ResourceType","unused"})
public class MenuPrincipalAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context mContext;
    List<MenuPrincipal> dataSet;
    int HeightItem;

    public MenuPrincipalAdapter(Context mContext, List<MenuPrincipal> dataSet, int Height) {
        this.mContext = mContext;
        this.dataSet = dataSet;
        this.HeightItem= Height;
    }

    @Override
    public int getItemViewType(final int position) {
        // Type 1 marks a Spotify row and 0 any other; onCreateViewHolder and onBindViewHolder
        // compare against these same two values.
        if(dataSet.get(position).IsSpotify){
            return 1;
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_menu_principal, parent, false);
            return new MenuHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_menu_principal_spotify, parent, false);
            return new SpotifyHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(dataSet.get(position) != null ){
            // Spotify rows get nothing bound here; their holder only sets a click listener.
            if(getItemViewType(position) == 0 ){
                MenuHolder viewHolder = (MenuHolder)holder;
                viewHolder.imgMenu.setParseFile(dataSet.get(position).Imagen);
                // loadInBackground starts fetching the Parse file set just before, and the text
                // fields are filled without waiting for it.
                viewHolder.imgMenu.loadInBackground();
                viewHolder.tvTitulo.setText(dataSet.get(position).Titulo);
                viewHolder.tvDescripcion.setText(dataSet.get(position).Descripcion);
                // The server title is shown first, then replaced by a string resource when it
                // matches one of four known Spanish titles, so those titles follow the device
                // language; any other title stays as received. For example, ¿Dónde tomamos?
                // becomes the title_where_to_drink string.
                switch (dataSet.get(position).Titulo){
                    case  "¿Dónde comemos?":
                        viewHolder.tvTitulo.setText(R.string.title_where_to_eat);
                        break;
                    case  "¿Qué necesitas?":
                        viewHolder.tvTitulo.setText(R.string.title_what_to_you_nead);
                        break;
                    case "Hagamos negocios":
                        viewHolder.tvTitulo.setText(R.string.title_what_to_do);
                        break;
                    case  "¿Dónde tomamos?":
                        viewHolder.tvTitulo.setText(R.string.title_where_to_drink);
                        break;
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    public class MenuHolder extends RecyclerView.ViewHolder {
        ParseImageView imgMenu;
        TextView tvTitulo, tvDescripcion;
        FrameLayout container;

        public MenuHolder(View itemView) {
            super(itemView);
            imgMenu = (ParseImageView)itemView.findViewById(R.id.imgMenu);
            tvTitulo = (TextView)itemView.findViewById(R.id.tvTitulo);
            tvDescripcion = (TextView)itemView.findViewById(R.id.tvDescripcion);
            container = (FrameLayout)itemView;
            // Every card gets MATCH_PARENT width and the height passed to the adapter, replacing
            // the params from the layout.
            FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,  HeightItem);
            container.setLayoutParams(lParams);
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Positions 0 to 3 open fixed sections in list order, and a tap on a card at
                    // any later position does nothing. Only position 0 passes data: the entry's
                    // types list under Constantes.food_types.
                    if(getLayoutPosition() == 0){
                        Bundle args = new Bundle();
                        args.putStringArrayList(Constantes.food_types,dataSet.get(getLayoutPosition()).types);
                        Intent queComemos = new Intent(mContext, QueComemosActivity.class);
                        queComemos.putExtras(args);
                        mContext.startActivity(queComemos);
                    }else if (getLayoutPosition() == 1){
                        Intent queTomamos = new Intent(mContext, QueTomamosActivity.class);
                        mContext.startActivity(queTomamos);
                    }else if (getLayoutPosition() == 2){
                        Intent queHacemos = new Intent(mContext, QueHacemosActivity.class);
                        mContext.startActivity(queHacemos);
                    }else if (getLayoutPosition() == 3){
                        Intent queNecesitas = new Intent(mContext, QueNecesitasActivity.class);
                        mContext.startActivity(queNecesitas);
                    }
                }
            });
        }
    }

    public class SpotifyHolder extends RecyclerView.ViewHolder {
        LinearLayout containter;
        public SpotifyHolder(View itemView) {
            super(itemView);
            containter = (LinearLayout)itemView;
            containter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The playlist address is fixed, so every Spotify row opens the same one
                    // whatever its entry holds.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://open.spotify.com/user/example_user/playlist/example_playlist"));
                    // FLAG_ACTIVITY_NEW_TASK allows starting the view from a context that is not
                    // an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            });
        }
    }
}

package com.lansavel.bro;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.parse.ParseImageView;

/**
 * Shows the menu image of a business, passed as the ParseFile extra "MenuRestaurant".
 */
public class MenuDelDiaActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_del_dia);
        ParseImageView imgMenu = (ParseImageView) findViewById(R.id.imgMenuDelDia);
        // The ParseFile arrives as a parcelable extra. The image loads in the background after the
        // layout is set.
        imgMenu.setParseFile(getIntent().getParcelableExtra("MenuRestaurant"));
        imgMenu.loadInBackground();
    }
}

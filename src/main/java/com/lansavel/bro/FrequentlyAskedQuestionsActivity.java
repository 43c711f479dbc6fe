/*
 * Shows a list of FAQs, passed in the intent as a serializable list under "FAQs", in a vertical
 * RecyclerView with divider lines. A toolbar serves as the action bar, with an up arrow that acts
 * as back and no title. When no extras arrive, the adapter gets the empty list the field starts
 * with.
 */
package com.lansavel.bro;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.lansavel.bro.Adaptadores.FrequentlyAskedQuestionsAdapter;
import com.lansavel.bro.Modelos.FAQs;

import java.util.ArrayList;
import java.util.List;

public class FrequentlyAskedQuestionsActivity extends AppCompatActivity {

    /**
     * Kept so the adapter is given this activity as its context.
     */
    Activity activity = this;

    Toolbar toolbarFAQs;

    RecyclerView recyclerViewFAQs;
    LinearLayoutManager linearLayoutManager;
    FrequentlyAskedQuestionsAdapter adapter;

    /**
     * Starts empty, so the adapter has a list even when the intent carries no extras.
     */
    List<FAQs> FAQs = new ArrayList<FAQs>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frequently_asked_questions);

        //Obteneos los argumentos que paso el intent.
        Bundle args = getIntent().getExtras();
        if (args != null) {
            // The serializable extra is cast without a check; if the extras exist without the
            // "FAQs" key, getSerializable returns null and that null replaces the empty list.
            FAQs = (List<FAQs>) args.getSerializable("FAQs");
        }

        //Traemos los datos para mostrar en la vista.
        toolbarFAQs = (Toolbar) findViewById(R.id.toolbar_faqs);
        recyclerViewFAQs = (RecyclerView) findViewById(R.id.recycler_faqs);

        // Must run before the getSupportActionBar calls below, which act on the action bar set
        // here.
        setSupportActionBar(toolbarFAQs);

        toolbarFAQs.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        linearLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        recyclerViewFAQs.setLayoutManager(linearLayoutManager);
        recyclerViewFAQs.addItemDecoration(new DividerItemDecoration(FrequentlyAskedQuestionsActivity.this, DividerItemDecoration.VERTICAL));

        adapter = new FrequentlyAskedQuestionsAdapter(activity,FAQs);

        recyclerViewFAQs.setAdapter(adapter);

    }
}

/*
 * Shows a fixed vertical list of four service entries. Each entry has a string resource as its
 * text and the same email icon, and is shown through an EmpresarialAdapter. The list is filled
 * completely in onCreate before the adapter is created.
 */
package com.lansavel.bro;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.lansavel.bro.Adaptadores.EmpresarialAdapter;
import com.lansavel.bro.Modelos.Empresarial;

import java.util.ArrayList;

public class EmpresarialActivity extends AppCompatActivity {

    private ArrayList<Empresarial> lstEmpresarial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empresarial);

        lstEmpresarial = new ArrayList<>();

        RecyclerView lstView = (RecyclerView)findViewById(R.id.recyclerEmpresa);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false);

        // The variable is reused, but a new instance is created before each add, so the four
        // entries stay distinct objects.
        Empresarial empresarial = new Empresarial();
        empresarial.descripion = getResources().getString(R.string.redes_sociales);
        empresarial.Imagen =  R.drawable.ic_email;
        lstEmpresarial.add(empresarial);

        empresarial = new Empresarial();
        empresarial.descripion = getResources().getString(R.string.sesion_fotografica);
        empresarial.Imagen =  R.drawable.ic_email;
        lstEmpresarial.add(empresarial);

        empresarial = new Empresarial();
        empresarial.descripion = getResources().getString(R.string.consultoria_marketing);
        empresarial.Imagen =  R.drawable.ic_email;
        lstEmpresarial.add(empresarial);

        empresarial = new Empresarial();
        empresarial.descripion = getResources().getString(R.string.diseno_grafico);
        empresarial.Imagen =  R.drawable.ic_email;
        lstEmpresarial.add(empresarial);

        EmpresarialAdapter adapter = new EmpresarialAdapter(this,lstEmpresarial);

        // setHasFixedSize tells the RecyclerView that its own size does not change with the
        // adapter contents.
        lstView.setHasFixedSize(true);
        lstView.setLayoutManager(linearLayoutManager);
        lstView.setAdapter(adapter);



    }
}

package com.lansavel.bro;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.widget.Toast;

/**
 * Helpers shared by the screens: list row height, progress bar, error message, screen width,
 * Facebook link, connectivity and the business e-mail.
 */
public class ComonFunctions {

    /**
     * Holds at most one dialog. ShowProgressBar replaces it and HideProgressBar clears it.
     */
    private static ProgressDialog progressDialog;

    //Alto de cada fila de las listas: un tercio de la pantalla.
    public static int HeightItemsInRecyclerView(Context context) {
        // Integer division drops the remainder. For example, a 1920 px tall screen gives rows of
        // 640 px.
        return context.getResources().getDisplayMetrics().heightPixels / 3;
    }

    public static void ShowProgressBar(Context context) {
        // Dismisses any dialog still showing, so two loads in a row leave one dialog. The first
        // HideProgressBar call after this closes whichever dialog is current.
        HideProgressBar();
        progressDialog = new ProgressDialog(context);
        // Not cancelable, so the dialog stays until HideProgressBar runs.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void HideProgressBar() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    //Un Toast, ya que tambien se llama con el contexto de la aplicacion.
    public static void MostarMensajeError(Context context, String mensaje) {
        Toast.makeText(context, mensaje, Toast.LENGTH_LONG).show();
    }

    public static Integer ObtenerPantallaWidthPx(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    //La app de Facebook abre la pagina si esta instalada; si no, el navegador.
    public static String getFacebookPageURL(Context context, String pageId) {
        String url = "https://www.facebook.com/" + pageId;
        try {
            // Only the presence of the package is checked. NameNotFoundException means the app is
            // not installed.
            context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            return "fb://facewebmodal/f?href=" + url;
        } catch (PackageManager.NameNotFoundException e) {
            return url;
        }
    }

    public static boolean isConnect(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network, info is null and this counts as offline.
        return info != null && info.isConnected();
    }

    public static void EnviarCorreo(Context context, String asunto, String cuerpo) {
        // ACTION_SENDTO with a mailto: URI keeps the chooser to e-mail apps.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{context.getString(R.string.email_empresarial)});
        intent.putExtra(Intent.EXTRA_SUBJECT, asunto);
        intent.putExtra(Intent.EXTRA_TEXT, cuerpo);
        // NEW_TASK lets callers pass a context that is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}

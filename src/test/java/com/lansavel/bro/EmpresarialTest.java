/*
 * Launches the business screen, checks that its list holds four rows, and for each row checks the
 * label, the mail icon's drawable and the e-mail intent that clicking the icon starts. A table of
 * string resource ids ties each row position to its label, subject and body. If the adapter's rows
 * are reordered or a row is added, the test fails at that index.
 */
package com.lansavel.bro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The four business services, each icon composing an e-mail with that row's request. */
@RunWith(RobolectricTestRunner.class)
public class EmpresarialTest extends Screens {

    @Test
    public void eachServiceIconMailsItsOwnRequest() {
        Context app = RuntimeEnvironment.getApplication();
        EmpresarialActivity screen = Robolectric.buildActivity(EmpresarialActivity.class,
                new Intent(app, EmpresarialActivity.class)).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerEmpresa);
        assertEquals(4, list.getAdapter().getItemCount());

        // Each inner array is {label, subject, body}, and row i of the list must match rows[i] in
        // that order.
        int[][] rows = {
                {R.string.redes_sociales, R.string.subject_email_red_social, R.string.body_email_red_social},
                {R.string.sesion_fotografica, R.string.subject_email_foto, R.string.body_email_foto},
                {R.string.consultoria_marketing, R.string.subject_email_consultoria, R.string.body_email_consultoria},
                {R.string.diseno_grafico, R.string.subject_email_diseno, R.string.body_email_diseno}};
        for (int i = 0; i < 4; i++) {
            View row = row(list, i);
            assertEquals(app.getString(rows[i][0]), ((TextView) row.findViewById(R.id.tvDescripcion)).getText().toString());
            ImageView icon = row.findViewById(R.id.imgIcono);
            assertEquals(R.drawable.ic_email, shadowOf(icon.getDrawable()).getCreatedFromResId());

            icon.performClick();
            // Each call hands back the next intent the activity started, so reading it right after
            // each click keeps every row's check apart from the rows before it.
            Intent mail = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_SENDTO, mail.getAction());
            // Every row must use SENDTO with a bare mailto: URI and the same single recipient in
            // EXTRA_EMAIL; only the subject and body differ from row to row.
            assertEquals("mailto:", mail.getDataString());
            assertArrayEquals(new String[]{"negocios@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
            assertEquals(app.getString(rows[i][1]), mail.getStringExtra(Intent.EXTRA_SUBJECT));
            assertEquals(app.getString(rows[i][2]), mail.getStringExtra(Intent.EXTRA_TEXT));
        }
    }
}

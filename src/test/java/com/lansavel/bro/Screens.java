package com.lansavel.bro;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.parse.Parse;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import org.junit.After;

import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

/**
 * Shared by the screen tests: waiting on the backend's callbacks, laying out lists, finding the
 * seeded rows, screenshots, and a fresh Parse for every test.
 */
abstract class Screens {

    /** Lets the next test's Application initialize Parse on its own context. */
    @After
    public void destroyParse() throws Exception {
        // Parse keeps static state across tests, so it is torn down after each one; reflection
        // with setAccessible reaches destroy whatever its access.
        Method destroy = Parse.class.getDeclaredMethod("destroy");
        destroy.setAccessible(true);
        destroy.invoke(null);
    }

    /** Points Parse at a closed port of this machine, as if the backend were stopped. */
    void backendDown(Context app) throws Exception {
        // The Parse set up by the Application is cleared first, so this configuration is the one
        // in use.
        destroyParse();
        // maxRetries(0) makes each request fail on its first refused connection instead of
        // retrying.
        Parse.initialize(new Parse.Configuration.Builder(app).applicationId("bro")
                .server("http://127.0.0.1:9/parse/").enableLocalDataStore().maxRetries(0).build());
    }

    /** Runs the main looper until the condition holds, for at most 30 seconds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            // Parse callbacks land on the main looper, which Robolectric runs only when idled, so
            // the condition is checked after idling.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The deadline is checked after the condition, so the condition gets a last chance to
            // pass.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // The sleep gives the background network threads time to finish before the next idle.
            Thread.sleep(25);
        }
    }

    /** Lays the view out at 1080x1920. */
    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** The row at a position of a list, scrolled into view and laid out. */
    static View row(RecyclerView list, int position) {
        // The scroll takes effect only on the next layout; without it,
        // findViewHolderForAdapterPosition gives null.
        list.scrollToPosition(position);
        layout(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** objectId of the seeded row of a class with this name, read from the server. */
    static String idOf(String className, String name) throws Exception {
        // getFirst throws a ParseException when no row has this name.
        return ParseQuery.getQuery(className).whereEqualTo("name", name).getFirst().getObjectId();
    }

    static ParseObject seeded(String className, String name) throws Exception {
        return ParseQuery.getQuery(className).whereEqualTo("name", name).getFirst();
    }

    /** Saves what the view draws as a PNG file. */
    static void screenshot(View view, String file) throws Exception {
        layout(view);
        // layout runs first so the size is 1080x1920; at 4 bytes a pixel the bitmap takes
        // 8,294,400 bytes.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

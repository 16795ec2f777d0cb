package com.fenvenia.pitchlab;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import backend.Backend;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app here, as its host does: the backend replacement on loopback, then MainActivity
 * under Robolectric until its screen has its data. Saves the screen to target/pitchlab.png and
 * prints its visible texts. Run with: mvn -q test -Dtest=AppStart (add -Dpush='{"name":…}' to
 * open it from a pushed startup).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Backend.start();
        Backend.twitterSettings();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        String push = System.getProperty("push");
        if (push != null) {
            intent.putExtra("fromPush", true).putExtra("data", push);
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        View screen = activity.getWindow().getDecorView();
        // The main looper runs until the screen is loaded, then a little longer for its images.
        long end = System.currentTimeMillis() + 20000;
        long loaded = 0;
        while (System.currentTimeMillis() < end && (loaded == 0 || System.currentTimeMillis() < loaded + 2000)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (loaded == 0 && (push != null || screen.findViewById(R.id.scrollview).isShown())) {
                loaded = System.currentTimeMillis();
            }
            Thread.sleep(20);
        }
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        FileOutputStream out = new FileOutputStream("target/pitchlab.png");
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        printTexts(screen);
    }

    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

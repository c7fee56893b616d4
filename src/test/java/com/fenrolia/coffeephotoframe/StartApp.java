/*
 * Renders the launcher screen from a plain main method: JUnitCore runs the nested Screen test,
 * which draws the window into a PNG. The process exits with 0 only when that test passed, so a
 * script can use the exit code.
 */
package com.fenrolia.coffeephotoframe;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app: launches the manifest's launcher activity under Robolectric and writes a PNG of
 * what its screen shows, printing the file's path.
 */
public class StartApp {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Screen.class);
        // Each failure's stack trace goes to stderr before the exit.
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Screen extends AppDriver {
        @Test
        public void drawStartScreen() throws Exception {
            Activity activity = AppDriver.launch();
            View screen = activity.getWindow().getDecorView();
            // createBitmap rejects a zero width or height, so this needs the decor view to have
            // been laid out by launch().
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            // The path is relative to the working directory. FileOutputStream does not create
            // folders, so target must already exist.
            File png = new File("target/start-screen.png").getAbsoluteFile();
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("The start screen is drawn in " + png);
        }
    }
}

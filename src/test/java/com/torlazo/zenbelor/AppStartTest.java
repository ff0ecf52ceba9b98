/*
 * Boots the app under Robolectric with the stub server, checks that the application and its
 * database session exist, then opens LoginActivity, waits for its sign-in container, draws the
 * decor view into a bitmap saved as PNG, prints every visible text and asserts the offline button
 * shows.
 */
package com.torlazo.zenbelor;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torlazo.zenbelor.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import unnamed.DatabaseHolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start: MainApplication and the launcher activity, with the stub server running. Saves
 * the first screen as target/launcher.png and prints its texts (the README's start command).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest {

    @Test
    public void appStartsOnTheSignInScreen() throws Exception {
        // Started first so the app's calls during activity setup find it listening; the returned
        // server itself is not needed here.
        TestServer.get();
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MainApplication);
        assertNotNull(DatabaseHolder.getDaoSession());

        // Granted before setup so any check of this permission while the activity starts passes.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Runs the main looper, at most 10 seconds, until the container is visible; drawing
        // earlier would capture an unfinished screen.
        TestServer.idleUntil(() -> activity.findViewById(R.id.ll_sso_container).getVisibility() == View.VISIBLE);

        View root = activity.getWindow().getDecorView();
        // Sized from the laid-out decor view, whose width and height follow from the 360 by 640 dp
        // xhdpi qualifiers in @Config.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/launcher.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("Launcher screen " + png + ": " + texts);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.b_continue_offline).getVisibility());
    }

    private static void collectTexts(View view, List<String> texts) {
        // INVISIBLE and GONE views are skipped with their whole subtrees, so only texts the screen
        // shows are listed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        // Depth-first in child order, so texts appear in the order of the view hierarchy.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}

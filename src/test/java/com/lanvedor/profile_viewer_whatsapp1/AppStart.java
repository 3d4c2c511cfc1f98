package com.lanvedor.profile_viewer_whatsapp1;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start under Robolectric (README: the start command; its name keeps it out of the
 * normal test run): sample contacts in the contacts stand-in, the launcher activity with the
 * permission allowed, then the home screen's three tabs printed and drawn to target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Harness.contacts(0);
        String[] names = {"Ana Lima", "Ben Okafor", "Chen Wei", "Dara Nolan", "Eva Smit", "Farid Haddad",
                "Greta Berg", "Hugo Silva", "Ines Costa", "Jon Park", "Kira Ivanova", "Luca Rossi",
                "Maya Patel", "Nils Dahl", "Omar Aziz", "Pia Lund", "Quinn Hale", "Rosa Diaz"};
        for (int i = 0; i < names.length; i++) {
            // Every sixth contact belongs to another account, which the app does not read.
            Harness.addContact(names[i], "+1555010" + i, null, i % 6 == 5 ? "com.other" : "com.lanvedor");
        }
        Harness.splash(true);
        TabHomeActivity home = Harness.home(Harness.started(intent -> intent.getComponent() != null));

        RecyclerView.Adapter[] lists = {home.visitedFragment.adapter, home.visitorsFragment.adapter,
                home.admiresFragment.adapter};
        for (int tab = 0; tab < lists.length; tab++) {
            System.out.println("== " + home.tabLayout.getTabAt(tab).getText());
            for (String row : Harness.rows(lists[tab])) {
                System.out.println("   " + row);
            }
        }

        View root = home.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        File png = new File("target/home.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Home screen drawn to " + png.getAbsolutePath());
    }
}

/*
 * Waits until the application, which starts the SDK itself, has a channel id. It then builds the
 * launcher activity, drains the services that the activity's start queued, and prints the
 * registration, the view tree, the menu items and the app's tagged log lines. Last, it draws the
 * window's decor view into a bitmap and writes it as a PNG file.
 */
package com.norlelia.silverpopapp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ibm.mce.sdk.SdkHost;
import com.ibm.mce.sdk.api.registration.RegistrationDetails;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app in its host, Robolectric, as a device does: the application of the manifest
 * (IndusApplication) with the push SDK's server stand-in on loopback, then the launcher activity.
 * It prints what the screen shows and saves a screenshot to target/app-start.png.
 * Run: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Rule
    public SdkHost host = new SdkHost();

    /**
     * Depth-first, with two more spaces per level; Button extends TextView, so button labels are
     * printed too.
     */
    private static void print(View view, String indent) {
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }

    @Test
    public void start() throws Exception {
        // The test does not start the SDK; the manifest's application already did, so it only
        // waits.
        host.await("registration", () -> host.details().getChannelId() != null);
        Intent launcher = host.app.getPackageManager().getLaunchIntentForPackage(host.app.getPackageName());
        // Uses the package's launch intent so the activity starts as the launcher would start it.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        host.runServices();

        RegistrationDetails details = host.details();
        System.out.println("== " + host.app.getClass().getName() + " started, SDK server stand-in at " + host.server.baseUrl());
        System.out.println("registered: user " + details.getUserId() + ", channel " + details.getChannelId()
                + ", push token " + details.getPushToken());
        System.out.println("== " + activity.getClass().getName() + " \"" + activity.getTitle() + "\"");
        View content = activity.findViewById(android.R.id.content);
        print(content, "");
        Menu menu = new RoboMenu(activity);
        // The activity inflates its menu into RoboMenu, which holds the items for printing.
        activity.onCreateOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            System.out.println("menu item: " + menu.getItem(i).getTitle());
        }
        System.out.println("== app log");
        // Only lines logged under the "SilverPopApp" tag are printed.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SilverPopApp")) {
            System.out.println(item.msg);
        }

        View screen = activity.getWindow().getDecorView();
        // Uses the decor view's size after setup; a zero width or height would make createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target folder must exist there.
        try (OutputStream out = new FileOutputStream("target/app-start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/app-start.png (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }
}

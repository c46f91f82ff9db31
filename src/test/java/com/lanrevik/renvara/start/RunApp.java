package com.lanrevik.renvara.start;

import android.app.Application;
import android.content.Intent;

import com.lanrevik.renvara.activity_main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command (README): mvn -B -o test -Dtest=RunApp [-Drunapp.loggedIn=true]. Starts the
 * stand-in server, boots the Application the manifest names, runs the launcher activity and follows
 * the start chain; prints the screen it reaches and writes target/screenshots/runapp.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RunApp {

    @Test
    public void run() throws Exception {
        StartChain.startServer();
        Application app = RuntimeEnvironment.getApplication();
        boolean loggedIn = Boolean.getBoolean("runapp.loggedIn");
        if (loggedIn) {
            StartChain.signIn(app);
        }
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        StartChain chain = new StartChain().run(launch);
        StringBuilder path = new StringBuilder();
        for (android.app.Activity a : chain.started) {
            path.append(path.length() == 0 ? "" : " -> ").append(a.getClass().getSimpleName());
        }
        String screen = chain.current.getClass().getName();
        if (chain.current instanceof MainActivity) {
            screen += " (tab " + MainActivity.tabHost.getCurrentTabTag() + ")";
        }
        File png = chain.screenshot("runapp" + (loggedIn ? "-loggedin" : ""));
        System.out.println("Start chain: " + path);
        System.out.println("Screen reached: " + screen);
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}

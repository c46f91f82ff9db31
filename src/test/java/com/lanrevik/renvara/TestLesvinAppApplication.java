package com.lanrevik.renvara;

import server.StubServer;

/**
 * The Application the tests run (Robolectric takes Test + the manifest's Application from the test classes): the
 * stand-in server is up before the app builds its HTTP clients in onCreate, as a device's network is there before the
 * app starts, so that the clients it keeps for the process trust the stand-in's certificates.
 */
public class TestLesvinAppApplication extends LesvinAppApplication {
    @Override
    public void onCreate() {
        StubServer.start();
        super.onCreate();
    }
}

package com.wellavan.imperialsc;

import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start command's main class (tools/start.sh): Robolectric needs its runner, so this runs StartTest
 * through JUnitCore, which launches MainActivity against the stub server and leaves a PNG of the screen reached.
 */
public class StartApp {
    public static void main(String[] args) {
        Result result = new JUnitCore().run(Request.method(StartTest.class, "start"));
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}

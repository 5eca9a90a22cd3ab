package com.beltevio.daecredit;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

import stub.backend.ApiStubServer;

/**
 * The README's start command: starts the backend stand-in, then lets Robolectric host the app
 * (App and MainActivity through the manifest) and prints what the main screen shows.
 */
public class Start {
    public static void main(String[] args) throws Exception {
        ApiStubServer server = new ApiStubServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        server.start();
        System.setProperty("api.base.url", server.getBaseUrl() + "antifraud2/");
        Result result = new JUnitCore().run(MainScreen.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}

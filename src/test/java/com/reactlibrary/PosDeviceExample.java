/*
 * Makes the calls to the module that JavaScript would make, on Robolectric, and prints what comes
 * back. It asks for printer status through a promise, prints a ticket from the sample bookings,
 * and reads a card swipe from a file. The module test reuses startModule, resource and cardFile,
 * so changes to these helpers affect both classes.
 */
package com.reactlibrary;

import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.nio.file.Paths;
import java.util.Arrays;

/**
 * Does the bridge's part of JavaScript's calls, which cannot run here, and prints what comes back:
 * mvn test -Dtest=PosDeviceExample
 */
@RunWith(RobolectricTestRunner.class)
public class PosDeviceExample {

  static final String TICKET = "{\"Contact no\": \"0211 000 222\", \"Reprint ticket\": \"0\"}";

  @Test
  public void run() throws Exception {
    RNReactNativePosDeviceModule module = startModule();
    module.printerStatus(
        new PromiseImpl(args -> System.out.println("printerStatus: " + args[0]), null));
    // PrintThread takes the ticket settings and the bookings as JSON text. With the Printer stub,
    // the ticket appears on stdout.
    module.PrintThread(TICKET, resource("bookings.json"));
    // The BankCard stub reads the swipe from the file this property names, so the property must be
    // set before magTest runs.
    System.setProperty("wangpos.card", cardFile());
    module.magTest(
        (Object... tracks) -> System.out.println("magTest tracks: " + Arrays.toString(tracks)),
        (Object... error) -> System.out.println("magTest error: " + error[0]));
  }

  /** The module as React Native takes it from its package, called as soon as it is made. */
  static RNReactNativePosDeviceModule startModule() {
    return (RNReactNativePosDeviceModule) new RNReactNativePosDevicePackage().createNativeModules(
        new ReactApplicationContext(RuntimeEnvironment.getApplication())).get(0);
  }

  /**
   * getResourceAsStream gives null for a missing resource, so a wrong name fails here with a
   * NullPointerException.
   */
  static String resource(String name) throws Exception {
    try (InputStream in = PosDeviceExample.class.getResourceAsStream("/" + name)) {
      return new String(in.readAllBytes(), "UTF-8");
    }
  }

  /** The sample card, three magnetic tracks. */
  static String cardFile() throws Exception {
    // Returns a file system path rather than a stream, because the card is read through that path
    // with Files.
    return Paths.get(PosDeviceExample.class.getResource("/card.txt").toURI()).toString();
  }
}

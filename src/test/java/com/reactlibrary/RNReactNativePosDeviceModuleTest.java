/*
 * Checks the module through the helpers in PosDeviceExample. The WangPOS stubs print to stdout and
 * take the swipe from a file. The tests check that the package yields one named module, that
 * printerStatus resolves with 0, that PrintThread prints one ticket per booking, and that magTest
 * hands back the card's lines as tracks.
 */
package com.reactlibrary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RNReactNativePosDeviceModuleTest {

  @Test
  public void packageHandsReactNativeTheOneModule() {
    List<NativeModule> modules = new RNReactNativePosDevicePackage().createNativeModules(
        new ReactApplicationContext(RuntimeEnvironment.getApplication()));
    assertEquals(1, modules.size());
    assertEquals("RNReactNativePosDevice", modules.get(0).getName());
  }

  @Test
  public void printerStatusResolvesWithTheStatusCode() throws Exception {
    List<Object> resolved = new ArrayList<>();
    PosDeviceExample.startModule().printerStatus(
        new PromiseImpl(args -> resolved.add(args[0]), null));
    // List.of(0) holds an Integer, so the status must arrive as the Integer 0 that
    // getPrinterStatus writes.
    assertEquals(List.of(0), resolved);
  }

  @Test
  public void printThreadPrintsATicketPerBookingAndMarksReprints() throws Exception {
    String printed = print("{\"Contact no\": \"0211 000 222\", \"Reprint ticket\": \"1\"}");
    for (String line : new String[] {"Ticket no:\tZB1001", "Passenger Name:\tMary Banda",
        "Lusaka@08:00\t--->\tKitwe@13:30", "TOTAL\t:\tZMW\t250", "Ticket no:\tZB1002",
        "Passenger Name:\tPeter Mwale", "Ndola@06:15\t--->\tLivingstone@17:45",
        "TOTAL\t:\tZMW\t480"}) {
      // Each expected line is wrapped in newlines, so it must be printed as a whole line and not
      // as part of one.
      assertTrue(line, printed.contains("\n" + line + "\n"));
    }
    // The number of pieces minus one counts the image markers. This holds only while text follows
    // the last marker, because split drops trailing empty strings. Two bookings should give two
    // images.
    assertEquals(2, printed.split("\\[image 200x100]").length - 1);
    // With Reprint ticket set to "1", each of the two tickets carries one Re-print line.
    assertEquals(2, printed.split("\nRe-print\n").length - 1);

    // TICKET has Reprint ticket set to "0", so the test expects no Re-print line.
    assertFalse(print(PosDeviceExample.TICKET).contains("Re-print"));
    // Without a Contact no key, the test expects no ticket to be printed.
    assertFalse(print("{\"Reprint ticket\": \"1\"}").contains("Ticket no:"));
  }

  @Test
  public void magTestGivesExactlyTheSwipedTracks() throws Exception {
    RNReactNativePosDeviceModule module = PosDeviceExample.startModule();
    List<Object[]> swiped = new ArrayList<>();
    Callback answer = (Object... args) -> swiped.add(args);
    System.setProperty("wangpos.card", PosDeviceExample.cardFile());
    // One callback serves for both success and error, so each answer lands in swiped in call
    // order.
    module.magTest(answer, answer);
    // With no card the read fails, and errorCallback gets its one message.
    System.setProperty("wangpos.card", PosDeviceExample.cardFile() + ".missing");
    module.magTest(answer, answer);
    // The first answer must hold the card file's lines, one argument per track. split drops a
    // trailing empty string, so a final newline in card.txt adds no element.
    assertArrayEquals(PosDeviceExample.resource("card.txt").split("\n"), swiped.get(0));
    // The second answer comes from the missing file, and the test expects a single argument, the
    // error message.
    assertEquals(1, swiped.get(1).length);
  }

  /**
   * Captures stdout while PrintThread runs and returns everything the Printer stub wrote.
   */
  private static String print(String data) throws Exception {
    RNReactNativePosDeviceModule module = PosDeviceExample.startModule();
    PrintStream out = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    // Autoflush pushes each println into the buffer before toString reads it.
    System.setOut(new PrintStream(printed, true));
    try {
      module.PrintThread(data, PosDeviceExample.resource("bookings.json"));
    } finally {
      // Restoring System.out in finally keeps later tests printing to the console, even when
      // PrintThread throws.
      System.setOut(out);
    }
    return printed.toString();
  }
}

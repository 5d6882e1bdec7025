/*
 * A React Native native module that gives JavaScript access to a POS terminal's printer and card
 * reader through the device SDK's Printer, Core and BankCard objects. The constructor builds these
 * objects once, and every bridge method then uses those same instances. printerStatus resolves a
 * promise with the printer's status code. PrintThread starts a print job, and printTickets prints
 * one ticket per entry of a JSON array, then finishes the job. magTest reads a magnetic card and
 * passes its three track strings to JavaScript callbacks.
 */
package com.reactlibrary;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.RemoteException;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;

import wangpos.sdk4.libbasebinder.BankCard;
import wangpos.sdk4.libbasebinder.Core;
import wangpos.sdk4.libbasebinder.Printer;

public class RNReactNativePosDeviceModule extends ReactContextBaseJavaModule {

  private  Printer mPrinter;
  private final ReactApplicationContext reactContext;

  private System mSystem;
  private Handler mHandler;
  private Core mCore;

  private String  mText = "";

  private static final int UPDATE_TEXT = 0;

  private BankCard mBankCard;
  private static final int MAG = 3;

  private Context						mContext = null;
  private boolean						mPICCFlag = false;			// 非接触IC检测FLAG
  private boolean						mICCFlag = false;			// 接触IC检测FLAG
  private boolean 					mMagFlag = false;
  private boolean						mReadNonContactFlag=false;
  private boolean						mCanRead = true;

  private boolean bloop = false;
  private boolean bthreadrunning = false;


  /**
   * The device objects are built on whichever thread creates the module, because the thread body
   * is run directly.
   */
  public RNReactNativePosDeviceModule(ReactApplicationContext reactContext) {
    super(reactContext);
    this.reactContext = reactContext;
    mContext = reactContext;
      // run() makes mPrinter, mCore and mBankCard before the constructor returns, so no device
      // method meets a null field.
      new Thread() {
        public void run() {
          /* 创建Printer对象 */
          mPrinter = new Printer(getReactApplicationContext());
          /* 创建Core对象 */
          mCore = new Core(getReactApplicationContext());
          /* 创建BankCard对象 */
          mBankCard = new BankCard(getReactApplicationContext());
        }
      }.run();
  }



  @Override
  public String getName() {
    // JavaScript finds this module under this name in NativeModules.
    return "RNReactNativePosDevice";
  }

  @ReactMethod
  public void printerStatus(Promise promise) {

    // A one-element array serves as the out parameter that getPrinterStatus fills.
    int status[] = new int[1];
    try {
      // ret is only logged, and the promise resolves with status[0] whatever ret is.
      int ret = mPrinter.getPrinterStatus(status);

      System.out.println("resultofposdevice"+ret);
      System.out.println("Printer Machine Status"+status[0]);
      promise.resolve(status[0]);
    } catch (RemoteException e) {
      e.printStackTrace();
      // Only a RemoteException from the binder call rejects the promise.
      promise.reject(e);
    }
  }

  /**
   * printInit comes before the print calls, and printTickets ends the job with printFinish.
   */
  @ReactMethod
  public void PrintThread(String data,String details) {
    // The method returns void, so JavaScript gets no result, and any exception here is only
    // printed.
    try {
      mPrinter.printInit();
      printTickets(this.reactContext,data,details);
    } catch(Exception e) {
      e.printStackTrace();
    }
  }
  /**
   * data must be an object with "Contact no" and "Reprint ticket" keys, and details must be an
   * array whose items each hold a "value" object. A missing key throws a JSONException, which is
   * caught at the end, so the remaining tickets and printFinish are skipped.
   */
  private void printTickets(ReactApplicationContext context,String data,String details) {
    try {
      JSONObject rs=new JSONObject(data);
      JSONArray response=new JSONArray(details);
      String contactNo=rs.getString("Contact no");
      String rePrint=rs.getString("Reprint ticket");
      System.out.println("rePrint Ticket"+rePrint);
      System.out.println("type o fValue"+rePrint.getClass().getName());
      System.out.println("response"+response);
      int length=response.length();
      System.out.println("length"+length);
      // Each array element prints one ticket. An empty array prints nothing but still reaches
      // printFinish.
      for (int i=0;i<length;i++){


        // The logo is decoded again from the "new.png" asset for each ticket and recycled after
        // printing, so every ticket starts with it.
        AssetManager mngr = context.getAssets();
        InputStream inputStream = mngr.open("new.png");
        Bitmap logo = BitmapFactory.decodeStream(inputStream);
        inputStream.close();

        mPrinter.printImageBase(logo, 200,100, Printer.Align.CENTER,0);


        logo.recycle();
        JSONObject values=response.getJSONObject(i);
        System.out.println("values:"+"\t"+values);
         JSONObject value=values.getJSONObject("value");
        String tradingAs=value.getString("trading_as");
        String operatorMob=value.getString("operator_mob");
        mPrinter.printString(" Operator Contact: ", 23, Printer.Align.CENTER, true, false);
        mPrinter.printString(tradingAs+"	-	"+operatorMob,23, Printer.Align.CENTER, true, false);
        mPrinter.printString("********************************", 30, Printer.Align.CENTER,false, false);
        // The reprint marker prints only when the "Reprint ticket" value is exactly the string
        // "1".
        if (rePrint.equals("1")){
          System.out.println("rePrint"+rePrint);
          mPrinter.printString("Re-print", 23, Printer.Align.RIGHT,true, false);
        }

        String ticketNumber=value.getString("booking_id");
        String journeyDate=value.getString("booking_date");
        String seatNo=value.getString("seat_no");
        mPrinter.printString("Ticket no:"+"	"+ticketNumber, 23, Printer.Align.LEFT, true, false);
        String boardingAt=value.getString("board_point");
        String droppingAt=value.getString("drop_point");
        String busName=value.getString("bus_name");
        String busReg=value.getString("bus_reg_no");
        String statusType=value.getString("status");
        String paymentStatus=value.getString("payment_status");
        String totalPrice=value.getString("total_price");
        JSONArray customerDetail=value.getJSONArray("customer_details");
        // Only the first customer's name and times are printed, and an empty customer_details
        // array throws.
        JSONObject customer=customerDetail.getJSONObject(0);
        String name=customer.getString("customer_name");
        String boardTime=customer.getString("pickup_time");
        String dropTime=customer.getString("drop_time");
        mPrinter.printString("Date:"+"	"+journeyDate+"			Seat no:"+"	"+seatNo,20, Printer.Align.LEFT, false, false);
        mPrinter.printString("Passenger Name:" +"	"+name,20, Printer.Align.LEFT, false, false);
        mPrinter.printString(boardingAt +"@"+boardTime+"	--->	"+droppingAt+"@"+dropTime,20, Printer.Align.LEFT, false, false);
        mPrinter.printString("Bus name:"+"	"+busName+"						Bus Reg:"+"	"+busReg,20, Printer.Align.LEFT, false, false);
        mPrinter.printString("Status:"+"	"+statusType+"			"+"Payment:	"+paymentStatus,20, Printer.Align.LEFT, false, false);

        // totalPrice is printed as received, after the ZMW label.
        mPrinter.printString("TOTAL" +"	:"+"	"+"ZMW"+"	"+totalPrice,30, Printer.Align.CENTER, false, false);
        mPrinter.printString("www.busticket.example",20, Printer.Align.CENTER, false, false);
        mPrinter.printString("Customer Care	:	" +contactNo, 20, Printer.Align.CENTER, false, false);
        mPrinter.printString("********************************", 30, Printer.Align.CENTER,false, false);
        // Three blank lines follow each ticket to space it from the next one.
        mPrinter.printString("  ", 30, Printer.Align.CENTER,false, false);
        mPrinter.printString("  ", 30, Printer.Align.CENTER,false, false);
        mPrinter.printString("  ", 30, Printer.Align.CENTER,false, false);
      }

      mPrinter.printFinish();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  @ReactMethod
  public void magTest(Callback successCallback,Callback errorCallback) {
    // The buffer size matches the 1024 passed to readCard as the maximum response length.
    byte[] respdata = new byte[1024];
    int[] resplen = new int[1];
    try{

      // ret receives the read's result code, and resplen[0] receives how many bytes were written
      // into respdata.
      int ret = mBankCard.readCard(
              (byte) 0x00, 1024, 60, respdata, resplen, "app1");

      // raw card data is not logged, only its length
      System.out.println("CardReader, magTest, resplen = " + resplen[0]);
      byte[] dataOutStr1 = new byte[1024];
      int[] lenStr1 = new int[1];
      byte[] dataOutStr2 = new byte[1024];
      int[] lenStr2 = new int[1];
      byte[] dataOutStr3 = new byte[1024];
      int[] lenStr3 = new int[1];
      // Only the first resplen[0] bytes of respdata are parsed, and each track's bytes and length
      // go into the matching buffer pair.
      int parseRet = mBankCard.parseMagnetic(respdata, resplen[0],
              dataOutStr1, lenStr1, dataOutStr2, lenStr2,
              dataOutStr3, lenStr3);

      System.out.println(" " + parseRet);
      // Each string is built from its buffer's first lenStr bytes.
      String sout1 = new String(dataOutStr1, 0, lenStr1[0]);
      System.out.println(" " + lenStr1[0]);
      String sout2 = new String(dataOutStr2, 0, lenStr2[0]);
      System.out.println(" " + lenStr2[0]);
      String sout3 = new String(dataOutStr3, 0, lenStr3[0]);
      System.out.println(" " + lenStr3[0]);
      // The three track strings go to JavaScript, and a failed read or parse goes to errorCallback.
      if (ret != 0 || parseRet != 0) {
        // Both codes are reported, so a read code of 0 with a parse code of -1 gives "Card read
        // failed: 0 -1".
        errorCallback.invoke("Card read failed: " + ret + " " + parseRet);
        return;
      }
      successCallback.invoke(sout1,sout2,sout3);

    }catch(RemoteException e){
      e.printStackTrace();
      // A binder failure sends only the exception's message to errorCallback.
      errorCallback.invoke(e.getMessage());
    }

  }

}

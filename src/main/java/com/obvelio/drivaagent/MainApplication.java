/*
 * Starts the React Native app with the bundled JavaScript. The host registers the core React
 * package and the POS device package, which lets scripts reach the terminal module. onCreate loads
 * the native libraries through SoLoader.
 */
package com.obvelio.drivaagent;

import android.app.Application;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.soloader.SoLoader;
import com.reactlibrary.RNReactNativePosDevicePackage;

import java.util.Arrays;
import java.util.List;

public class MainApplication extends Application implements ReactApplication {

  private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
    @Override
    public boolean getUseDeveloperSupport() {
      // The terminal runs the bundled JavaScript.
      return false;
    }

    @Override
    protected List<ReactPackage> getPackages() {
      return Arrays.<ReactPackage>asList(
          new MainReactPackage(),
          new RNReactNativePosDevicePackage()
      );
    }
  };

  @Override
  public ReactNativeHost getReactNativeHost() {
    return mReactNativeHost;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // SoLoader has to be initialized before React Native loads its native code. The false argument
    // turns off native exopackage loading.
    SoLoader.init(this, false);
  }
}

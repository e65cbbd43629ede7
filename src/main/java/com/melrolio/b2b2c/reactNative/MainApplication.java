package com.melrolio.b2b2c.reactNative;

import android.app.Application;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactPackage;

import java.util.Arrays;
import java.util.List;

/**
 * The application: lists the native packages React Native loads.
 */
public class MainApplication extends Application implements ReactApplication {

    /**
     * Only RJavaPackage is listed. The tests find the location module through this list by its
     * name.
     */
    @Override
    public List<ReactPackage> getPackages() {
        return Arrays.<ReactPackage>asList(new RJavaPackage());
    }
}

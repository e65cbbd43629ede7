/*
 * Hands React Native one native module, an RJavaModule bound to the context it is given;
 * MainApplication returns this package from getPackages.
 */
package com.melrolio.b2b2c.reactNative;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers RJavaModule ("LocationMoudle") with React Native.
 */
public class RJavaPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        // A fresh module per call, tied to this context.
        modules.add(new RJavaModule(reactContext));
        return modules;
    }
}

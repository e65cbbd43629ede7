/*
 * Stand-in for React Native's ReactApplication: the application lists its native packages.
 */
package com.facebook.react;

import java.util.List;

public interface ReactApplication {

    /**
     * React Native's interface asks for a ReactNativeHost, which lists the packages; this stub
     * asks for the packages directly.
     */
    List<ReactPackage> getPackages();
}

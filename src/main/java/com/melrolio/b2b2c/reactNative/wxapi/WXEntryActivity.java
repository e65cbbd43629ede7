/*
 * Receives WeChat login callbacks, hands the launching intent to WeChatModule, then finishes at
 * once without showing anything.
 */
package com.melrolio.b2b2c.reactNative.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.theweflex.react.WeChatModule;

/**
 * 微信登录回调
 */
public class WXEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WeChatModule.handleIntent(getIntent());
        finish();
    }
}

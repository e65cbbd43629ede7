/*
 * Receives WeChat payment callbacks, passes the launching intent to WeChatModule, then finishes
 * immediately without showing any screen.
 */
package com.melrolio.b2b2c.reactNative.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.theweflex.react.WeChatModule;

/**
 * 微信支付回调
 */
public class WXPayEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WeChatModule.handleIntent(getIntent());
        finish();
    }
}

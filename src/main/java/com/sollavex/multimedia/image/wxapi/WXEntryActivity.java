/*
 * Empty subclass that inherits all behaviour from the imported WXCallbackActivity.
 */
package com.sollavex.multimedia.image.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}

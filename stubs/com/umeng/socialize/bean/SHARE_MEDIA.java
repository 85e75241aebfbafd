/* Stand-in for the Umeng share SDK (com.umeng.socialize), a share service that can't be had here: see ShareAction. */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN_CIRCLE, WEIXIN, QQ, SINA, QZONE
}

/* Stand-in for the GDT ad SDK's settings (see com.qq.e.comm.managers.GDTAdSdk): nothing to set. */
package com.qq.e.comm.managers.setting;

public class GlobalSetting {
    public static void setChannel(int channel) {
    }

    public static void setAgreePrivacyStrategy(boolean agree) {
    }
}

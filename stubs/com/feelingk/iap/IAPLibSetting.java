// Stand-in for the SKT store library's settings (outside this project).
package com.feelingk.iap;

public class IAPLibSetting {
    public String AppID;
    public String BP_IP;
    public int BP_Port;
    public IAPLib.OnClientListener ClientListener;
}

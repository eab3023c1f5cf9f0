/*
 * Stand-in for the Hyphenate IM SDK (com.hyphenate.chat): the client's settings, kept as given.
 */
package com.hyphenate.chat;

/**
 * Unlike Hyphenate's EMOptions, which offers getters such as getAppKey, nothing here reads these
 * settings back.
 */
public class EMOptions {

    private boolean sortMessageByServerTime = true;
    private boolean autoLogin = true;
    private String appKey;
    private String imServer;
    private int imPort;
    private String restServer;
    private boolean useHttps;

    public void setSortMessageByServerTime(boolean sortMessageByServerTime) {
        this.sortMessageByServerTime = sortMessageByServerTime;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setIMServer(String imServer) {
        this.imServer = imServer;
    }

    public void setImPort(int imPort) {
        this.imPort = imPort;
    }

    public void setRestServer(String restServer) {
        this.restServer = restServer;
    }

    public void setUseHttps(boolean useHttps) {
        this.useHttps = useHttps;
    }
}

/*
 * A plain bean that fastjson fills from config.json and writes back through its getters and
 * setters; ConfigManager keeps the current instance.
 */
package com.peldelia.emp.client.manager.config;

/**
 * The client's settings (config.json): the entry app, the server base url, debug mode and push state.
 */
public class ClientConfig {
    private String entryAppId;
    /**
     * The app server's base url. Channel appends request paths to it as it is, while
     * ResourceManager trims one trailing slash before adding a path.
     */
    private String appUrl;
    /**
     * ConfigManager.init copies this into GlobalManager.isDebugMode, which decides whether Log
     * writes debug and info lines.
     */
    private boolean debugMode;
    private String notifyToken;
    private String seqId;
    private String messageServerAddress;
    private String messageServerPort;

    public String getEntryAppId() { return entryAppId; }
    public void setEntryAppId(String entryAppId) { this.entryAppId = entryAppId; }
    public String getAppUrl() { return appUrl; }
    public void setAppUrl(String appUrl) { this.appUrl = appUrl; }
    public boolean isDebugMode() { return debugMode; }
    public void setDebugMode(boolean debugMode) { this.debugMode = debugMode; }
    public String getNotifyToken() { return notifyToken; }
    public void setNotifyToken(String notifyToken) { this.notifyToken = notifyToken; }
    public String getSeqId() { return seqId; }
    public void setSeqId(String seqId) { this.seqId = seqId; }
    public String getMessageServerAddress() { return messageServerAddress; }
    public void setMessageServerAddress(String messageServerAddress) { this.messageServerAddress = messageServerAddress; }
    public String getMessageServerPort() { return messageServerPort; }
    public void setMessageServerPort(String messageServerPort) { this.messageServerPort = messageServerPort; }
}

/*
 * One row of the message config table: for a push type, the app and page a message opens and
 * notifyType, which decides whether a notification shows ("0" never, "2" not while that page is
 * on top, "3" only in the background, any other value always).
 */
package com.peldelia.emp.client.core.component.db;

public class MsgConfig {

    private String appId;
    private String url;
    private String notifyType;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getNotifyType() {
        return notifyType;
    }

    public void setNotifyType(String notifyType) {
        this.notifyType = notifyType;
    }
}

/*
 * One stored message pulled from the app server: msgId is the server's seqId, tokenId the token
 * it was fetched for.
 */
package com.peldelia.emp.client.core.component.db;

public class MsgInfo {

    /**
     * Compared together with tokenId in DBAdapter.checkExist to tell whether the message is
     * already stored.
     */
    private String msgId;
    /**
     * Holds the push type, which is the primary key of msg_config, where the app and page this
     * message opens are looked up.
     */
    private String type;
    private String alertMsg;
    private String msg;
    /**
     * Stored in the message table's TEXT column as given; it is never parsed.
     */
    private String rcvTime;
    private String tokenId;

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAlertMsg() {
        return alertMsg;
    }

    public void setAlertMsg(String alertMsg) {
        this.alertMsg = alertMsg;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getRcvTime() {
        return rcvTime;
    }

    public void setRcvTime(String rcvTime) {
        this.rcvTime = rcvTime;
    }

    public String getTokenId() {
        return tokenId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }
}

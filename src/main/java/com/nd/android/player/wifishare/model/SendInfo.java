/*
 * Holds one sender's user name, host name, address string and the IPMComEvent tied to them, filled
 * either all at once by the four-argument constructor or field by field through the setters;
 * nothing is validated or copied.
 */
package com.nd.android.player.wifishare.model;

import com.nd.android.player.wifishare.ipmsg.IPMComEvent;

/**
 * 发送信息
 */
public class SendInfo {
    private String username;
    private String hostname;
    private String addr;
    private IPMComEvent event;
    
    /**
     * Leaves every field null until the setters are called.
     */
    public SendInfo(){
        
    }
    
    public SendInfo(String username, String hostname, String addr, IPMComEvent event){
        this.username = username;
        this.hostname = hostname;
        this.addr = addr;
        this.event = event;
    }
    
    public void setUsername(String username) {
        this.username = username;
    }
    public String getUsername() {
        return username;
    }
    public void setHostname(String hostname) {
        this.hostname = hostname;
    }
    public String getHostname() {
        return hostname;
    }
    public void setAddr(String addr) {
        this.addr = addr;
    }
    public String getAddr() {
        return addr;
    }
    public void setEvent(IPMComEvent event) {
        this.event = event;
    }
    public IPMComEvent getEvent() {
        return event;
    }
}

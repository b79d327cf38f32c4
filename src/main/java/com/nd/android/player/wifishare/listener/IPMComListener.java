package com.nd.android.player.wifishare.listener;

import com.nd.android.player.wifishare.ipmsg.IPMComEvent;

import java.util.EventListener;

/**
 * Listen for messages and notifications from the IpMsg
 */
public interface IPMComListener extends EventListener {

   /**
    * Receive the last message or notification from the IpMsg.
    * 
    * @param event
    *            the last event or notification.
    */
   void receive(IPMComEvent event);

}

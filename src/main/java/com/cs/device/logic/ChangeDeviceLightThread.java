/*
 * Blinks a device panel's light until sleep throws: alternately lightOff, then changeLightColor,
 * with random 0-499 ms pauses.
 */
package com.cs.device.logic;

import com.cs.device.dialog.DevicePanel;

public class ChangeDeviceLightThread extends Thread{

    public ChangeDeviceLightThread(DevicePanel dp) {
	super();
	myDevicePanel = dp;
    }
    
    public void run() { 
	while(true) {
	    order++;
	    // order cycles 1, then 2 reset to 0, so passes alternate off, colour.
	    if(order > 1) {
		order = 0;
		myDevicePanel.changeLightColor();
	    }else {
		myDevicePanel.lightOff();
	    }
	    try {
		int sleepTime = (int)(500*Math.random());
		sleep(sleepTime);
	    } catch (Exception e) {
		break;
	    }
	 } 
    }
    
    int order = 0;
    private DevicePanel	myDevicePanel;
}

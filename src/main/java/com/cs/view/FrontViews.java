/*
 * Declares what a front view offers to the rest of the program: redraw, printing, configuration,
 * starting real-time display and choosing a time period. It also gives access to the view options,
 * the selected and available channels, the database, the shared common values, and both the online
 * and the selected protocol header.
 */
package com.cs.view;

import com.cs.channel.dialog.ViewChannel;
import com.cs.common.logic.CommonValue;
import com.cs.database.CSMDF;
import com.cs.database.NProtocolHeader;
import com.cs.option.logic.ViewOptions;

import java.util.List;

public interface FrontViews {
    public void refreshView(boolean x);
    public ViewOptions getViewOptions();
    public boolean isGraphicView();    //is Graphic View or Time Chart View
    public List<ViewChannel> getSelectedChannels();
    public List<ViewChannel> getAvailableChannels();
    public CSMDF getDB();
    public void print();
    public void viewConfig();
    public void getProtocolHeader();
    public boolean startRealTimeDisplay(boolean x);
    public boolean selectTimePeriod();
    public void setViewOptions(ViewOptions x);
    public CommonValue getTheCommonValue();
	public boolean isOnlineRecordingView();
	public NProtocolHeader getOnlineProtocolHeader();
	
	public NProtocolHeader getSelectPHeader();
	public void setSelectPHeader(NProtocolHeader x);
	
}

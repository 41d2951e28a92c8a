package com.cs.sensor;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of the online view: its number (from 1) and the IDs of the sensors shown on it.
 */
public class PageSensorPanel implements Serializable {
    private static final long serialVersionUID = 1L;

    private int pageNum;
    private ArrayList sensorID = new ArrayList();

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public ArrayList getSensorID() {
        return sensorID;
    }

    public void setSensorID(ArrayList sensorID) {
        this.sensorID = sensorID;
    }
}

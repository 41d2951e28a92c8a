package com.cs.sensor;

import com.cs.common.logic.CommonValue;
import com.cs.device.Sensor;

/**
 * The sensor panel under its former name; SensorPanel holds the display.
 */
public class EXSensorPanel extends SensorPanel
{
  public EXSensorPanel(CommonValue commValue, int index, Sensor mySensor)
  {
    super(commValue, index, mySensor);
  }
}

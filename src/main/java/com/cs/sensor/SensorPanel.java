/*
 * Shows one sensor as a tile: a name row above one value and unit row per channel that is enabled
 * for display, on background images, placed in a grid by its index. The constructor first picks
 * the displayed channel numbers from the sensor (setDisplayParameter), then builds the labels and
 * sizes them by that count (myInitComponents), which ends with a first setDisplays. setDisplays
 * reads each channel's value from the CommonValue's available channels, formats it, checks its
 * alarms through one AlarmBlankingThread per row, and sets the blinking of the name through a
 * ChangeChannelBackgroundColorThread. setAllSensorChannelOffLine pauses both kinds of thread,
 * clears the alarm flags and shows the off-line text.
 */
package com.cs.sensor;

import com.cs.alarm.logic.AlarmBlankingThread;
import com.cs.alarm.logic.AlarmCommon;
import com.cs.channel.logic.ChangeChannelBackgroundColorThread;
import com.cs.common.logic.CommonValue;
import com.cs.common.logic.GUIConst;
import com.cs.device.Channel;
import com.cs.device.Sensor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

public class SensorPanel extends JPanel
{
  /**
   * Refilled on each setDisplays from displayChannelNoList; entry i belongs to label row i.
   */
  private ArrayList<Channel> displayChannels = new ArrayList();
  /**
   * Channel numbers count from 1; channel n is element n-1 of the available channels.
   */
  private ArrayList<Integer> displayChannelNoList = new ArrayList();
  private Color channelValueForeground = new Color(51, 255, 204);

  private JLabel[] jLabelValue;

  private JLabel[] jLabelUnit;
  private int channelSize;
  private CommonValue commonValue;
  private String SensorId;
  private int channelOrdIndex;
  private ArrayList<Integer> alarmChannelLableIndex = new ArrayList();
  private JLabel jLabelSensorName;
  private Sensor sensor;
  private final String INVALID_VALUE_STRING = "---.-";
  private static int CHANNEL_MAX_IN_A_SENSOR = 4;
  /**
   * Height of one channel row in pixels; the tile size and grid placement are multiples of it.
   */
  private static int ON_CHANNEL_DISPYAL_HEIGH = 0x14;
  static Logger logger = Logger.getLogger(SensorPanel.class.getName());
  JPanel jPanel1;
  JPanel jPanelMain;

  private final AlarmCommon alarmCommon = new AlarmCommon();
  private AlarmBlankingThread[] alarmBlankingThreads;
  private ChangeChannelBackgroundColorThread backgroundColorThread;

  public SensorPanel(CommonValue commValue, int index, Sensor mySensor)
  {
    this.commonValue = commValue;
    this.channelOrdIndex = index;
    this.sensor = mySensor;
    // Must run before myInitComponents, which sizes the label and thread arrays by the channel
    // count set here.
    setDisplayParameter(mySensor);
    myInitComponents();
  }

  /**
   * owner is the main window that places and moves the panel; the panel needs nothing from it.
   */
  public SensorPanel(CommonValue commValue, int index, Sensor mySensor, JFrame owner)
  {
    // The owner is not used; this just delegates.
    this(commValue, index, mySensor);
  }

  private void setDisplayParameter(Sensor mySensor)
  {
    logger.debug("Begin: setDisplayParameter,arg=Sensor");

    ArrayList tmpChannelNoList = new ArrayList();
    ArrayList tmpDispalyChannelNoList = new ArrayList();
    ArrayList tmpChannelList = this.commonValue.getAvailableChannels();
    this.SensorId = mySensor.getSensorID();
    tmpChannelNoList = mySensor.getChannelNoInGUIList();
    int intTmpChannelListLen = tmpChannelNoList.size();
    for (int i = 0; i < intTmpChannelListLen; i++) {
      // Keeps only the channels whose display is enabled, in the sensor's GUI order; a channel
      // number past the available list throws IndexOutOfBoundsException.
      if (((Channel)tmpChannelList.get(((Integer)tmpChannelNoList.get(i)).intValue() - 1)).isEnalbeDisplay())
      {
        tmpDispalyChannelNoList.add(tmpChannelNoList.get(i));
      }
    }
    this.displayChannelNoList = tmpDispalyChannelNoList;
    // Hands the filtered list back to the sensor, so the sensor knows which of its channels are
    // shown.
    mySensor.setDisplayChannelNoInGUIList(this.displayChannelNoList);
    setChannelSize(tmpDispalyChannelNoList.size());

    logger.debug("End: setDisplayParameter,arg=Sensor");
  }

  public void myInitComponents()
  {
    logger.debug("Begin: InitComponents");

    initComponents();

    this.jPanel1 = new JPanel()
    {
      {
        setOpaque(false);
      }

      public void paint(Graphics g) {
        // The image is loaded again on every paint and drawn before super.paint, so the child
        // labels are painted over it; the panel is not opaque, so super.paint does not fill over
        // the image.
        Image image = new ImageIcon(getClass().getResource("/com/cs/gui/img/sensorBg.jpg")).getImage();
        g.drawImage(image, 0, 0, getWidth(), getHeight(), null);

        super.paint(g);
      }
    };

    this.jPanelMain = new JPanel()
    {
      {
        setOpaque(false);
      }

      public void paint(Graphics g) {
        Image image = new ImageIcon(getClass().getResource(
          "/com/cs/gui/img/channelBg.jpg")).getImage();
        g.drawImage(image, 0, 0, getWidth(), getHeight(), null);

        super.paint(g);
      }
    };

    // One extra row for the name: 3 channels give (3+1)*20 = 80 pixels.
    int myIntSensorH = (getChannelSize() + 1) * ON_CHANNEL_DISPYAL_HEIGH;
    int channelSpan = 5;
    int sensorUnitWidth = 150;
    // Tiles fill columns of 5, each 150 wide, with a row step of 5*20 = 100; index 7 gives x =
    // 7/5*150 = 150 and y = 7%5*100 = 200.
    setBounds(this.channelOrdIndex / channelSpan * sensorUnitWidth, this.channelOrdIndex % channelSpan * (channelSpan * ON_CHANNEL_DISPYAL_HEIGH),
      sensorUnitWidth, myIntSensorH);

    add(this.jPanel1);
    this.jPanel1.setBounds(0, 0, getWidth(), getHeight());

    this.jLabelSensorName = new JLabel();
    this.jLabelSensorName.setFont(new Font("Arial_Narrow", 1, 12));
    this.jLabelSensorName.setForeground(new Color(
      0,
      0,
      0));
    // Centred (0 is SwingConstants.CENTER).
    this.jLabelSensorName.setHorizontalAlignment(0);
    // Named already while the sensor is still checking or offline.
    this.jLabelSensorName.setText(this.sensor.getSensorName());
    this.jPanel1.add(this.jLabelSensorName);

    this.jLabelSensorName.setBounds(0, 0, getWidth(), 18);

    this.jPanel1.add(this.jPanelMain);

    // Below the 18-pixel name row, with 5 pixels of margin on each side and one 20-pixel row per
    // channel.
    this.jPanelMain.setBounds(5, 17, getWidth() - 10, getChannelSize() * ON_CHANNEL_DISPYAL_HEIGH);

    this.jPanel1.setLayout(new BorderLayout());

    this.jLabelValue = new JLabel[getChannelSize()];
    this.jLabelUnit = new JLabel[getChannelSize()];
    this.alarmBlankingThreads = new AlarmBlankingThread[getChannelSize()];

    this.channelValueForeground = new Color(51, 255, 204);
    for (int i = 0; i < getChannelSize(); ++i)
    {
      this.jLabelValue[i] = new JLabel();
      this.jLabelValue[i].setFont(new Font("Arial_Narrow", 1, 14));
      this.jLabelValue[i].setForeground(this.channelValueForeground);
      this.jLabelValue[i].setHorizontalAlignment(0);
      // Placeholder; the setDisplays call at the end of this method replaces the text of every
      // row.
      this.jLabelValue[i].setText("123456789.12");
      this.jLabelValue[i].setDebugGraphicsOptions(-1);
      this.jPanelMain.add(this.jLabelValue[i]);
      this.jLabelValue[i].setBounds(0, 19 * i, 100, 19);

      this.jLabelUnit[i] = new JLabel();
      this.jLabelUnit[i].setFont(new Font("Arial", 1, 12));
      this.jLabelUnit[i].setForeground(this.channelValueForeground);
      this.jLabelUnit[i].setHorizontalAlignment(2);
      this.jPanelMain.add(this.jLabelUnit[i]);
      this.jLabelUnit[i].setBounds(100, 19 * i, 50, 19);

      // Created per row but not started here; checkAlarm starts it the first time it is left
      // unpaused.
      this.alarmBlankingThreads[i] = new AlarmBlankingThread(this.jLabelValue[i], this.jLabelUnit[i]);
      this.alarmBlankingThreads[i].setDaemon(true);
    }
    this.backgroundColorThread = new ChangeChannelBackgroundColorThread(this);
    // Paused and not started until setBlinking finds an alarm.
    this.backgroundColorThread.setPaused(true);
    this.backgroundColorThread.setDaemon(true);

    this.jPanelMain.setLayout(new BorderLayout());

    logger.debug("Before display sensor.");
    setDisplays();
    logger.debug("After display sensor.");

    logger.debug("End: InitComponents");
  }

  /**
   * -1 at start and after going off-line; each call while the sensor is checking adds one, and a
   * later call with a known status sets a positive count back to 0.
   */
  private int checkingCount = -1;

  public boolean setDisplays() {
    // Status -1 means the sensor is still being checked: the first row shows the checking text,
    // and no values are read.
    if (getSensor().getStatus() == -1) {
      this.checkingCount += 1;
      setAllChannelText(ResourceBundle.getBundle("com/cs/Main/eng").getString("Checking"));
      this.commonValue.setSensorChecking(true);
      return true;
    }

    if (this.checkingCount > 0) this.checkingCount = 0;

    double theValue;
    this.commonValue.setSensorChecking(false);
    ArrayList<Channel> tmpChannels = new ArrayList<>();
    // Cleared and rebuilt from the current available channels, so a changed channel object is
    // picked up on the next call.
    getDisplayChannels().clear();
    tmpChannels = this.commonValue.getAvailableChannels();

    for (int i = 0; i < getChannelSize(); ++i) {
      int intMyChannelNo = getDisplayChannelNoList().get(i).intValue();
      getDisplayChannels().add(
        tmpChannels.get(intMyChannelNo - 1));
    }

    // No displayed channels: the name and labels stay as they are and false is returned.
    if (getDisplayChannels().size() == 0)
    {
      return false;
    }

    this.jLabelSensorName.setText(this.sensor.getSensorName());
    this.jLabelSensorName.setFont(new Font("Arial_Narrow", 1, 16));

    Channel myChannel = null;
    try {
      String valueString;
      for (int i = 0; i < getChannelSize(); ++i)
      {
        // Set before the read so that the value can never be stale if getMeasurementValue throws.
        theValue = -9999.0D;
        myChannel = getDisplayChannels().get(i);
        theValue = myChannel.getMeasurementValue();

        // These sentinel values mean there is no valid measurement to show
        if (isInvalidValue(theValue)) {
          if (!this.jLabelValue[i].getText().equals(this.INVALID_VALUE_STRING))
            this.jLabelValue[i].setText(this.INVALID_VALUE_STRING);
        } else {
          // Right-aligned in 10 characters with the channel's resolution as decimals: resolution 2
          // and 3.14159 give "      3.14"; a longer string keeps only its last ten characters.
          valueString = String.format("%10." + myChannel.getResolution() + "f", new Object[] { Double.valueOf(theValue) });
          if (valueString.length() > 10)
          {
            valueString = valueString.substring(valueString.length() - 10);
          }

          if (myChannel.getMeasurementValueStatus() == 1)
          {
            // Status 1 replaces the first character, usually a padding space, with a '»' mark: "
            // 3.14" becomes "»     3.14".
            valueString = '»' + valueString.substring(1);
          }
          jLabelValue[i].setText(valueString);
        }
        // Form feeds and '>' are removed from the unit; a null unit leaves the label's old text.
        String theUnit = filterChar(myChannel.getMeasurementUnit());

        if (theUnit != null) {
          jLabelUnit[i].setText(theUnit);
        }
        checkAlarm(i, myChannel, theValue);
      }
      setBlinking();

      return true;
    } catch (Exception e) {
      System.out.println("setDisplays: " + e.getMessage());
    }
    return false;
  }

  private String filterChar(String str) {
    if (str == null) {
      return null;
    }
    str = str.replaceAll("\f", "");
    str = str.replaceAll(">", "");
    return str;
  }

  public void setAllSensorChannelOffLine()
  {
    // Pauses every row's blinking and the name's blinking before resetting colours, so that no
    // thread recolours the labels afterwards.
    for (AlarmBlankingThread t : this.alarmBlankingThreads) {
      t.setPaused(true);
    }
    this.backgroundColorThread.setPaused(true);
    blinkingOff();
    for (int i = 0; i < getChannelSize(); ++i) {
      this.jLabelValue[i].setForeground(this.channelValueForeground);
      this.jLabelUnit[i].setForeground(this.channelValueForeground);
      if (i == 0) {
        // Only the first row shows the off-line text; the other rows are blanked.
        this.jLabelValue[i].setText("         " + ResourceBundle.getBundle("com/cs/Main/eng").getString("Off_Line"));
        this.jLabelUnit[i].setText("");
      }
      else {
        this.jLabelValue[i].setText("");
        this.jLabelUnit[i].setText("");
      }
    }
    for (int i = 0; i < getDisplayChannels().size(); i++) {
      // Clears the alarming flags of alarms 0 and 1 of the channels from the last setDisplays.
      if (getDisplayChannels().get(i).getAlarm(0) != null) getDisplayChannels().get(i).getAlarm(0).setAlarming(false);
      if (getDisplayChannels().get(i).getAlarm(1) != null) getDisplayChannels().get(i).getAlarm(1).setAlarming(false);
    }
    this.checkingCount = -1;
  }

  private static boolean isInvalidValue(double value) {
    // These four sentinel values mean no valid measurement.
    return value == -9999.0D || value == -8888.0D || value == -8887.0D || value == -8886.0D;
  }

  /**
   * Checks the alarms of an alarm-enabled channel with a valid value; its value and unit blink
   * while an enabled alarm is active (steady red when dismissed). Invalid values are not checked
   * and do not blink.
   */
  private void checkAlarm(int i, Channel myChannel, double theValue) {
    AlarmBlankingThread t = this.alarmBlankingThreads[i];
    if (myChannel.isEnalbeAlarm() && !isInvalidValue(theValue)) {
      this.alarmCommon.check(myChannel, theValue, t, this.sensor.getSensorName());
    } else {
      t.setPaused(true);
    }
    // A Thread can be started only once, so it is started only while still NEW; after that only
    // its paused flag changes.
    if (!t.isPaused() && t.getState() == Thread.State.NEW) {
      t.start();
    }
  }

  /**
   * The sensor name blinks while any checked channel alarms, and stays on when every active
   * alarm is dismissed.
   */
  private void setBlinking() {
    // "1" beats any other type; otherwise the last non-"0" type of a checked channel wins: types
    // "2","1","2" give "1", and "2","3" give "3". "0" pauses the name blinking, "2" sets it to
    // dismissed.
    String type = "0";
    for (int i = 0; i < getChannelSize(); ++i) {
      Channel ch = getDisplayChannels().get(i);
      if (ch.isEnalbeAlarm() && !isInvalidValue(ch.getMeasurementValue()) && !"0".equals(ch.getAlarmEventType())) {
        type = "1".equals(type) ? type : ch.getAlarmEventType();
      }
    }
    this.backgroundColorThread.setDismiss("2".equals(type));
    this.backgroundColorThread.setPaused("0".equals(type));
    if ("0".equals(type)) {
      // No active alarm: the name goes back to black.
      blinkingOff();
    } else if (this.backgroundColorThread.getState() == Thread.State.NEW) {
      this.backgroundColorThread.start();
    }
  }

  public void blinkingOn() {
    this.jLabelSensorName.setForeground(Color.RED);
  }

  public void blinkingOff() {
    this.jLabelSensorName.setForeground(Color.BLACK);
  }

  public void changeChannelBackgroundColor(int color)
  {
    if (color >= GUIConst.LIGHT_COLOR.length) {
      return;
    }
  }

  private void initComponents()
  {
    addMouseListener(
      new MouseAdapter() {
        public void mouseClicked(MouseEvent evt) {
          SensorPanel.this.formMouseClicked(evt);
        }
      });
    addFocusListener(new FocusAdapter()
    {
      public void focusGained(FocusEvent evt) {
        SensorPanel.this.formFocusGained(evt);
      }

      public void focusLost(FocusEvent evt) {
        SensorPanel.this.formFocusLost(evt);
      }
    });
    GroupLayout layout = new GroupLayout(this);
    setLayout(layout);
    layout.setHorizontalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGap(0, 420, 32767));

    layout.setVerticalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGap(0, 300, 32767));
  }

  private void formFocusGained(FocusEvent evt)
  {
    // Marks this tile's sensor as the selected one in the shared GUIConst field.
    GUIConst.selectedSensorID = getSensorId();
    System.out.println("SensorPanel/formFocusGained selectedSensorID=" + GUIConst.selectedSensorID);
  }

  private void formFocusLost(FocusEvent evt) {
  }

  private void formMouseClicked(MouseEvent evt) {
    // A click requests focus, which leads to formFocusGained when focus is granted.
    requestFocusInWindow();
  }

  public String getSensorId() {
    return this.SensorId;
  }

  public void setSensorId(String SensorId) {
    this.SensorId = SensorId;
  }

  public ArrayList<Integer> getDisplayChannelNoList() {
    return this.displayChannelNoList;
  }

  public void setDisplayChannelNoList(ArrayList<Integer> displayChannelNoList) {
    this.displayChannelNoList = displayChannelNoList;
  }

  public ArrayList<Integer> getAlarmChannelLableIndex() {
    return this.alarmChannelLableIndex;
  }

  public void setAlarmChannelLableIndex(ArrayList<Integer> alarmChannelLableIndex) {
    this.alarmChannelLableIndex = alarmChannelLableIndex;
  }

  public Sensor getSensor() {
    return this.sensor;
  }

  public void setSensor(Sensor sensor) {
    this.sensor = sensor;
  }

  /**
   * Moves and resizes the tile in its parent and then repaints it.
   */
  public void setSensorPanelBounds(int x, int y, int w, int h) {
    setBounds(x, y, w, h);
    repaint();
  }

  public int getChannelSize() {
    return this.channelSize;
  }

  public void setChannelSize(int channelSize) {
    this.channelSize = channelSize;
  }

  /**
   * Writes the text to the first row and blanks the others, with the default value colour on all.
   */
  public void setAllChannelText(String content) {
    for (int i = 0; i < getChannelSize(); ++i) {
      this.jLabelValue[i].setForeground(this.channelValueForeground);
      this.jLabelUnit[i].setForeground(this.channelValueForeground);
      if (i == 0) {
        this.jLabelValue[i].setText(content);
        this.jLabelUnit[i].setText("");
      }
      else {
        this.jLabelValue[i].setText("");
        this.jLabelUnit[i].setText("");
      }
    }
  }

  public ArrayList<Channel> getDisplayChannels() {
    return this.displayChannels;
  }

  public void setDisplayChannels(ArrayList<Channel> displayChannels) {
    this.displayChannels = displayChannels;
  }
}

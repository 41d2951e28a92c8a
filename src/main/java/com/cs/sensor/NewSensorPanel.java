/*
 * Builds an empty sensor display: a 110 by 300 panel with a yellow title strip holding a
 * placeholder label at the top and a blank panel filling the rest.
 */
package com.cs.sensor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class NewSensorPanel extends JPanel
{
  private JPanel jPanel1;
  private JLabel sensorNameL;
  private JPanel titlePanel;

  public NewSensorPanel()
  {
    // This must run first, since it creates titlePanel; colouring it earlier would throw a
    // NullPointerException.
    initComponents();
    this.titlePanel.setBackground(new Color(255, 254, 0));
  }

  private void initComponents() {
    this.titlePanel = new JPanel();
    this.sensorNameL = new JLabel();
    this.jPanel1 = new JPanel();

    setPreferredSize(new Dimension(110, 300));
    setLayout(new BorderLayout());

    this.sensorNameL.setText("jLabel1");
    this.titlePanel.add(this.sensorNameL);

    // These strings match the BorderLayout.NORTH and BorderLayout.CENTER constants.
    add(this.titlePanel, "North");
    add(this.jPanel1, "Center");
  }
}

/*
 * Builds a Swing panel with four margin text fields and their labels inside a titled sub-panel,
 * both laid out with GroupLayout. The constructor runs initComponents once. That method creates
 * every component, sets its font, text and border, then lays out the inner panel and finally this
 * panel around it. The text fields and the inner panel are public, so other code reads and writes
 * the margin values directly. This class never puts text in the fields and never parses or checks
 * it.
 */
package com.cs.print.logic;

import java.awt.Font;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.border.TitledBorder;

public class LandsMarginsPanel extends JPanel {
	/**
	 * Exposed directly; each field starts empty and its text is never read or checked in this
	 * class.
	 */
	public JTextField bottomTextField;
	public JTextField topTextField;
	public JTextField rightTextField;
	public JTextField leftTextField;
	/**
	 * Inner panel that carries the titled border and holds every label and field; the outer layout
	 * only positions it.
	 */
	public JPanel marginsPanel;
	private JLabel topLabel;
	private JLabel bottomLabel;
	private JLabel rightLabel;
	private JLabel leftLabel;

	public LandsMarginsPanel() {
		initComponents();
	}

	private void initComponents() {
		marginsPanel = new JPanel();
		leftLabel = new JLabel();
		topLabel = new JLabel();
		leftTextField = new JTextField();
		topTextField = new JTextField();
		bottomLabel = new JLabel();
		bottomTextField = new JTextField();
		rightLabel = new JLabel();
		rightTextField = new JTextField();
		// A null base border lets TitledBorder fall back to the look and feel's default border;
		// the title comes from the "Margins_(inches)" key of the eng bundle, in plain 12 pt
		// Dialog.
		marginsPanel.setBorder(BorderFactory
				.createTitledBorder(
						null,
						ResourceBundle.getBundle("com/cs/Main/eng").getString(
								"Margins_(inches)"),
						TitledBorder.DEFAULT_JUSTIFICATION,
						TitledBorder.DEFAULT_POSITION, new Font(
								"Dialog", 0, 12)));
		// Style 0 is Font.PLAIN. Text keys by label: leftLabel gets "Top:", topLabel "Right:",
		// bottomLabel "Left:" and rightLabel "Bottom:". The layouts below place each label by
		// variable, so the text shown beside each field follows from both.
		leftLabel.setFont(new Font("Dialog", 0, 12));
		leftLabel.setText(ResourceBundle.getBundle("com/cs/Main/eng")
				.getString("Top:"));
		topLabel.setFont(new Font("Dialog", 0, 12));
		topLabel.setText(ResourceBundle.getBundle("com/cs/Main/eng")
				.getString("Right:"));
		leftTextField.setBorder(BorderFactory.createEtchedBorder());
		topTextField.setBorder(BorderFactory.createEtchedBorder());
		bottomLabel.setFont(new Font("Dialog", 0, 12));
		bottomLabel.setText(ResourceBundle.getBundle("com/cs/Main/eng")
				.getString("Left:"));
		bottomTextField.setBorder(BorderFactory.createEtchedBorder());
		rightLabel.setFont(new Font("Dialog", 0, 12));
		rightLabel.setText(ResourceBundle.getBundle("com/cs/Main/eng")
				.getString("Bottom:"));
		rightTextField.setBorder(BorderFactory.createEtchedBorder());
		// Horizontally there are four columns after a container gap: leftLabel/bottomLabel,
		// leftTextField/bottomTextField, topLabel/rightLabel, then topTextField/rightTextField.
		GroupLayout marginsPanelLayout = new GroupLayout(marginsPanel);
		marginsPanel.setLayout(marginsPanelLayout);
		// The second column is a non-resizable group, so it keeps its preferred width, set by
		// bottomTextField's preferred 39 px. A fixed 15 px gap follows it. The stretchable gap
		// before the last column absorbs spare width, pushing the two fixed 38 px fields to the
		// right, 30 px from the edge.
		marginsPanelLayout
				.setHorizontalGroup(marginsPanelLayout
						.createParallelGroup(Alignment.LEADING)
						.addGroup(
								marginsPanelLayout
										.createSequentialGroup()
										.addContainerGap()
										.addGroup(
												marginsPanelLayout
														.createParallelGroup(
																Alignment.LEADING)
														.addComponent(leftLabel)
														.addComponent(
																bottomLabel))
										.addPreferredGap(
												ComponentPlacement.RELATED)
										.addGroup(
												marginsPanelLayout
														.createParallelGroup(
																Alignment.LEADING,
																false)
														.addComponent(
																leftTextField)
														.addComponent(
																bottomTextField,
																GroupLayout.DEFAULT_SIZE,
																39,
																Short.MAX_VALUE))
										.addGap(15, 15, 15)
										.addGroup(
												marginsPanelLayout
														.createParallelGroup(
																Alignment.LEADING)
														.addComponent(topLabel)
														.addComponent(
																rightLabel))
										.addPreferredGap(
												ComponentPlacement.RELATED,
												GroupLayout.DEFAULT_SIZE,
												Short.MAX_VALUE)
										.addGroup(
												marginsPanelLayout
														.createParallelGroup(
																Alignment.LEADING)
														.addComponent(
																topTextField,
																Alignment.TRAILING,
																GroupLayout.PREFERRED_SIZE,
																38,
																GroupLayout.PREFERRED_SIZE)
														.addComponent(
																rightTextField,
																Alignment.TRAILING,
																GroupLayout.PREFERRED_SIZE,
																38,
																GroupLayout.PREFERRED_SIZE))
										.addGap(30, 30, 30)));
		// Vertically, bottomLabel and bottomTextField form the top row and leftLabel and
		// leftTextField the lower row, each sharing a baseline. On the right, topLabel and
		// topTextField start at the top, and rightTextField with rightLabel sit below. So "Left:"
		// appears beside bottomTextField, "Right:" beside topTextField, "Top:" beside
		// leftTextField and "Bottom:" beside rightTextField. Stretchable gaps between the rows
		// take any extra height, while topLabel is followed by a fixed 24 px gap instead.
		marginsPanelLayout
				.setVerticalGroup(marginsPanelLayout
						.createParallelGroup(Alignment.LEADING)
						.addGroup(
								marginsPanelLayout
										.createSequentialGroup()
										.addContainerGap()
										.addGroup(
												marginsPanelLayout
														.createParallelGroup(
																Alignment.LEADING)
														.addGroup(
																marginsPanelLayout
																		.createSequentialGroup()
																		.addGroup(
																				marginsPanelLayout
																						.createParallelGroup(
																								Alignment.BASELINE)
																						.addComponent(
																								bottomLabel)
																						.addComponent(
																								bottomTextField,
																								GroupLayout.PREFERRED_SIZE,
																								GroupLayout.DEFAULT_SIZE,
																								GroupLayout.PREFERRED_SIZE))
																		.addPreferredGap(
																				ComponentPlacement.RELATED,
																				GroupLayout.DEFAULT_SIZE,
																				Short.MAX_VALUE)
																		.addGroup(
																				marginsPanelLayout
																						.createParallelGroup(
																								Alignment.BASELINE)
																						.addComponent(
																								leftLabel)
																						.addComponent(
																								leftTextField,
																								GroupLayout.PREFERRED_SIZE,
																								GroupLayout.DEFAULT_SIZE,
																								GroupLayout.PREFERRED_SIZE)))
														.addGroup(
																marginsPanelLayout
																		.createSequentialGroup()
																		.addComponent(
																				topLabel)
																		.addGap(24,
																				24,
																				24))
														.addGroup(
																marginsPanelLayout
																		.createSequentialGroup()
																		.addComponent(
																				topTextField,
																				GroupLayout.PREFERRED_SIZE,
																				GroupLayout.DEFAULT_SIZE,
																				GroupLayout.PREFERRED_SIZE)
																		.addPreferredGap(
																				ComponentPlacement.RELATED,
																				GroupLayout.DEFAULT_SIZE,
																				Short.MAX_VALUE)
																		.addGroup(
																				marginsPanelLayout
																						.createParallelGroup(
																								Alignment.BASELINE)
																						.addComponent(
																								rightTextField,
																								GroupLayout.PREFERRED_SIZE,
																								GroupLayout.DEFAULT_SIZE,
																								GroupLayout.PREFERRED_SIZE)
																						.addComponent(
																								rightLabel)))).addContainerGap()));
		// The outer layout pins marginsPanel to the top-left at a fixed 213 px width and its
		// preferred height. Trailing container gaps take the rest of this panel's space: preferred
		// 213 px horizontally and 204 px vertically, each growable without limit.
		GroupLayout layout = new GroupLayout(this);
		setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(Alignment.LEADING)
				.addGroup(
						layout.createSequentialGroup()
								.addComponent(marginsPanel,
										GroupLayout.PREFERRED_SIZE, 213,
										GroupLayout.PREFERRED_SIZE)
								.addContainerGap(213, Short.MAX_VALUE)));
		layout.setVerticalGroup(layout.createParallelGroup(Alignment.LEADING)
				.addGroup(
						layout.createSequentialGroup()
								.addComponent(marginsPanel,
										GroupLayout.PREFERRED_SIZE,
										GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE)
								.addContainerGap(204, Short.MAX_VALUE)));
	}

}

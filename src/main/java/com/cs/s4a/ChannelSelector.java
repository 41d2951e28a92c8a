/*
 * Shows view channels as a scrollable list where each plain click toggles one row, and keeps that
 * selection in step with a shared CommonValue. A custom selection model refuses a new row when its
 * unit would exceed four enabled units or when ten channels are already selected. The mouse
 * listener then rebuilds the selected-channel list from the selected rows and fires
 * changeSelectedEvent. In the other direction, propertyChange reloads the rows from the available
 * channels and reselects the ones in the selected list. Both directions read row i as element i of
 * getAvailableViewChannels.
 */
package com.cs.s4a;

import com.cs.channel.dialog.ViewChannel;
import com.cs.common.logic.CommonValue;
import com.cs.option.logic.ViewOptions;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.ScrollPane;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;

/**
 * Implements PropertyChangeListener so that a viewChanelSelected event can make it reload its rows
 * and selection.
 */
public class ChannelSelector extends javax.swing.JPanel implements PropertyChangeListener {

    /**
     * Null until the one-argument constructor sets it; while null, clicks can remove rows but
     * cannot add them, and the mouse listener does nothing.
     */
    private CommonValue theCommonValue = null;
    private final DefaultListModel listModel;
    private final JList list;

    /**
     * Fills the list with five fixed entries, the last four sharing one name, and selects rows 2
     * and 3; these stay until a propertyChange reloads the model.
     */
    public ChannelSelector() {
        initComponents();

        ViewChannel vc1 = new ViewChannel();
        vc1.fullChannelName = "11233";
        ViewChannel vc2 = new ViewChannel();
        vc2.fullChannelName = "66533";
        ViewChannel vc3 = new ViewChannel();
        vc3.fullChannelName = "66533";
        ViewChannel vc4 = new ViewChannel();
        vc4.fullChannelName = "66533";
        ViewChannel vc5 = new ViewChannel();
        vc5.fullChannelName = "66533";

        listModel = new DefaultListModel();
        listModel.addElement(vc1);
        listModel.addElement(vc2);
        listModel.addElement(vc3);
        listModel.addElement(vc4);
        listModel.addElement(vc5);

        list = new JList(listModel);
        // Swing's list UI calls setSelectionInterval for a plain click, and this override never
        // calls super.setSelectionInterval, which would clear the other rows; each click therefore
        // removes the row if selected or adds it beside the current selection.
        list.setSelectionModel(new DefaultListSelectionModel() {

            @Override
            public void setSelectionInterval(int index0, int index1) {
                if (super.isSelectedIndex(index0)) {
                    super.removeSelectionInterval(index0, index1);
                } else {
                    if (theCommonValue != null) {
                        ViewOptions vo = theCommonValue.getViewOptions();
                        ArrayList<ViewChannel> avcs = theCommonValue.getAvailableViewChannels();
                        int ssize = theCommonValue.getSelectedViewChannels().size();
                        // index0 is used directly as an index into the available channels, so the
                        // list rows must be in that list's order.
                        ViewChannel vc = avcs.get(index0);
                        String unit = vc.unit;
                        boolean isexist = false;
                        for (String tmp : vo.yUnits) {
                            if (tmp.equals(unit)) {
                                isexist = true;
                            }
                        }
                        // Counts the false entries of yDisableds, that is the unit slots currently
                        // enabled.
                        int unitUsed = 0;
                        for (boolean tmp : vo.yDisableds) {
                            if (tmp == false) {
                                unitUsed++;
                            }
                        }
                        // Evaluates as (!isexist && unitUsed == 4) || ssize == 10. Example: with
                        // four slots enabled, a channel whose unit is not in yUnits is refused and
                        // one whose unit is listed is accepted; with ten channels selected, any
                        // new row is refused.
                        if (!isexist && (unitUsed == 4) || ssize == 10) {
                            JOptionPane.showMessageDialog(null, "Max 4 units or 10 channels can be selected.", "Warning", JOptionPane.WARNING_MESSAGE);
                            System.out.println("Max unit selected");
                            return;
                        }
                        super.addSelectionInterval(index0, index1);
                    }
                }
            }
        });
        // One click runs this logic twice, once from mouseReleased and again from mouseClicked, so
        // the selected list is rebuilt and changeSelectedEvent fired twice; the second run sees
        // the same selection.
        MouseListener ml = new MouseAdapter() {

            @Override
            public void mouseReleased(MouseEvent evt) {
                mouseClicked(evt);
            }

            @Override
            public void mouseClicked(MouseEvent evt) {
                if (SwingUtilities.isLeftMouseButton(evt)) {
                    if (theCommonValue == null) {
                        return;
                    }
                    // By the time the button is released or the click arrives, the selection model
                    // has already toggled the row. The selected list is rebuilt in available-channel
                    // order, not in click order.
                    int[] indexs = list.getSelectedIndices();
                    ArrayList<ViewChannel> avcs = theCommonValue.getAvailableViewChannels();
                    ArrayList<ViewChannel> newSelectedVC = new ArrayList<ViewChannel>();
                    int index = 0;
                    // Example: selected indices {3, 1} produce [avcs[1], avcs[3]]; an index past
                    // the end of avcs matches nothing.
                    for (ViewChannel vc : avcs) {
                        for (int tmp : indexs) {
                            if (index == tmp) {
                                newSelectedVC.add(vc);
                                break;
                            }
                        }
                        index++;
                    }
                    theCommonValue.setSelectedViewChannels(newSelectedVC);
                    theCommonValue.changeSelectedEvent();
                }
            }
        };
        list.addMouseListener(ml);
        list.setCellRenderer(new VCRenderer());
        ScrollPane scrollPane = new ScrollPane();
        scrollPane.add(list);
        this.add(scrollPane, BorderLayout.CENTER);

        // JList.setSelectedIndices clears the selection and then calls addSelectionInterval for
        // each index, so it bypasses the unit and count check; an index beyond the model size is
        // skipped.
        list.setSelectedIndices(new int[]{2, 3});
    }

    /**
     * this() runs first, so the initial selection of rows 2 and 3 happens while theCommonValue is
     * still null.
     */
    public ChannelSelector(CommonValue theCommonValue) {
        this();
        this.theCommonValue = theCommonValue;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Only the viewChanelSelected property is handled. theCommonValue is used without a null
        // check, so it must be set before such an event arrives.
        if (evt.getPropertyName().compareTo("viewChanelSelected") == 0) {
            ArrayList<ViewChannel> avcs = theCommonValue.getAvailableViewChannels();
            ArrayList<ViewChannel> svcs = theCommonValue.getSelectedViewChannels();
            listModel.clear();
            int index = 0;
            // Sized to the selected list. Every selected channel is expected to be found in the
            // available list through equals; any slot left unfilled stays 0 and selects row 0.
            int[] indexs = new int[svcs.size()];
            int sindex = 0;
            for (ViewChannel vc : avcs) {
                if (svcs.contains(vc)) {
                    indexs[sindex++] = index;
                }
                listModel.addElement(vc);
                index++;
            }
            // Like the constructor's call, this goes through addSelectionInterval and is not
            // limited to four units or ten channels.
            list.setSelectedIndices(indexs);
        }
    }

    private void initComponents() {
        setLayout(new BorderLayout());
    }

    /**
     * One JLabel is reused for every cell, so each call must set every property again, including
     * the icon for both states.
     */
    class VCRenderer extends JLabel implements ListCellRenderer<ViewChannel> {

        public VCRenderer() {
            setOpaque(true);
        }

        @Override
        public Component getListCellRendererComponent(JList<? extends ViewChannel> list, ViewChannel vc, int index, boolean isSelected, boolean cellHasFocus) {
            // Each row is 100 by 30 pixels and white, with the channel name as text and tooltip;
            // the selected or unselected icon is loaded from the classpath on every paint.
            setPreferredSize(new Dimension(100, 30));
            setBackground(Color.white);
            setText(vc.fullChannelName);
            setToolTipText(vc.fullChannelName);
            if (isSelected) {
                ImageIcon imageIcon = new ImageIcon(getClass().getResource("/com/cs/gui/img/my_selected.png"));
                setIcon(imageIcon);
            } else {
                ImageIcon imageIcon = new ImageIcon(getClass().getResource("/com/cs/gui/img/my_unselected.png"));
                setIcon(imageIcon);
            }
            return this;
        }
    }
}

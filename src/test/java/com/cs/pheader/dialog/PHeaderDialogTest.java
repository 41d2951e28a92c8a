/*
 * Builds a graphic view over a temporary database holding two records plus a non-record file, and
 * opens PHeaderDialog on it. One test deletes a record that is open in the view and checks that
 * its files, the open header and its table row go. The other loads a record and checks the view's
 * channels and the property events sent through CommonValue.
 */
package com.cs.pheader.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cs.base.BaseFixture;
import com.cs.common.logic.CommonValue;
import com.cs.common.logic.Texts;
import com.cs.database.CSMDF;
import com.cs.database.NProtocolHeader;
import com.cs.option.logic.Options;
import com.cs.view.graphic.GraphicView;
import com.cs.view.graphic.GraphicViewTest;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JTable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PHeaderDialogTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final CSMDF db = new CSMDF();
    private final CommonValue cv = new CommonValue();
    private GraphicView view;
    private PHeaderDialog dialog;
    private NProtocolHeader a;
    private NProtocolHeader b;

    @Before
    public void setUp() throws Exception {
        view = BaseFixture.graphicView(cv, db, tmp.newFolder("db"));
        // The count argument, 8 for b, is what column 5 of b's row shows. notes.txt is not a
        // record file and must not become a row.
        a = GraphicViewTest.createRecord(db, "a", 5);
        b = GraphicViewTest.createRecord(db, "b", 8);
        new File(db.getDatabaseDirectory() + "notes.txt").createNewFile();
        dialog = new PHeaderDialog(new Options(false), cv, view, false);
    }

    @After
    public void tearDown() {
        dialog.dispose();
    }

    private JTable table() {
        return BaseFixture.find(dialog.getContentPane(), JTable.class, null);
    }

    /**
     * Index of the row whose column 1 holds fileName, or -1 if no row does.
     */
    private int row(String fileName) {
        JTable t = table();
        for (int i = 0; i < t.getRowCount(); i++) {
            if (fileName.equals(t.getValueAt(i, 1))) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void listsTheRecordFilesAndDeletesOneWithItsViewSettings() {
        assertEquals(2, table().getRowCount());
        assertEquals(8, table().getValueAt(row("b.csd"), 5));
        view.openRecordFiles(Collections.singletonList(a));
        cv.setTexts(new Texts(), true);
        // Checked before the delete so that its removal afterwards is actually observed.
        assertTrue(new File(db.getDatabaseDirectory() + "a.us").exists());

        // Takes table row indices, not headers.
        dialog.deleteRecordFiles(new int[]{row("a.csd")});

        assertFalse(new File(db.getDatabaseDirectory() + "a.csd").exists());
        assertFalse(new File(db.getDatabaseDirectory() + "a.us").exists());
        // The deleted record was open, so its header must also leave the open list.
        assertTrue(cv.getPHeaders().isEmpty());
        assertEquals(1, table().getRowCount());
        assertEquals(0, row("b.csd"));
    }

    @Test
    public void loadFileOpensItInTheGraphicViewAndTellsTheViews() {
        final List<String> events = new ArrayList<String>();
        cv.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                events.add(evt.getPropertyName() + "=" + evt.getNewValue());
            }
        });
        // Events are captured as name=value strings, for example the file name chosen and the
        // front view index 1.
        dialog.loadFile(b);
        assertEquals(1, cv.getPHeaders().size());
        assertEquals(b.Pref, cv.getPHeaders().get(0).Pref);
        assertEquals(2, view.getSelectedChannels().size());
        assertTrue(events.contains("chosefileinfilelist=b.csd"));
        assertTrue(events.contains("viewUIFront=1"));
    }
}

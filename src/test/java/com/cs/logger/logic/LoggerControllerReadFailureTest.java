package com.cs.logger.logic;

import static org.junit.Assert.*;

import com.cs.common.logic.CommonValue;
import com.cs.database.CSMDF;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Calendar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A failed read must end with a failure event: only an event takes the read window out of
 * "in progress", so that closing it clears the global read-in-progress flag.
 */
public class LoggerControllerReadFailureTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void appendingToAMissingRecordFileFiresItsFailure() {
        CSMDF db = new CSMDF();
        db.setDatabaseDirectory(tmp.getRoot().getPath());
        final ArrayList<String> events = new ArrayList<String>();
        LoggerController controller = new LoggerController(new LoggerInformation(), new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                events.add(e.getPropertyName());
            }
        }, null, db);

        assertFalse(controller.readLoggerAppendToOldCSDFile(12345L, Calendar.getInstance(), Calendar.getInstance(),
                new CommonValue()));
        assertEquals(LoggerController.READING_CREATE_FILE_FAIL, events.get(events.size() - 1));
    }
}

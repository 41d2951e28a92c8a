/*
 * Gathers the application's shared GUI constants, window geometry, limits, mutable global flags
 * and timestamp-formatting helpers in one static holder. Many message strings are looked up in the
 * "com/cs/Main/eng" resource bundle while the class is being initialised, so a missing bundle or
 * key makes that initialisation fail. Loading the class also creates the single shared
 * WaitingDialog instance. The formatting helpers build their text with String.format time
 * conversions and return a bundle-supplied fallback text when formatting throws.
 */
package com.cs.common.logic;

import com.cs.common.dialog.WaitingDialog;

import java.awt.Color;
import java.sql.Timestamp;
import java.util.ResourceBundle;

//GUI section
public final class GUIConst {
    public static final String IMAGE_PATH = "/com/cs/gui/img/";

    /**
     * Pattern that shows the abbreviated weekday name followed by day.month.four-digit year.
     */
    public static String[] DATE_FORMAT_STRING = new String[]
            { "EEE dd.MM.yyyy" };

    /**
     * Builds two-digit month, two-digit day and four-digit year separated by dots; the timestamp
     * is passed three times because each %t specifier consumes its own argument.
     */
    public static String DEFAULT_DATE_FORMAT( Timestamp time ) {
        try {
            String date = String.format( "%tm.%td.%tY", time, time, time );
            if ( date != null ) {
                return date;
            } else {
                return ResourceBundle.getBundle( "com/cs/Main/eng" ).getString( "Failed" );
            }
        } catch ( Exception e ) {
            return ResourceBundle.getBundle( "com/cs/Main/eng" ).getString( "Failed" );
        }
    }

    /**
     * Builds a 24-hour time as two-digit hour, minute and second separated by colons, with the
     * same "Failed" fallback as the date formatter.
     */
    public static String DEFAULT_TIME_FORMAT( Timestamp time ) {
        try {
            String gTime = String.format( "%tH:%tM:%tS", time, time, time );

            if ( gTime != null ) {
                return gTime;
            } else {
                return ResourceBundle.getBundle( "com/cs/Main/eng" ).getString( "Failed" );
            }
        } catch ( Exception e ) {
            return ResourceBundle.getBundle( "com/cs/Main/eng" ).getString( "Failed" );
        }
    }

    /**
     * Each half falls back on its own, so a single bad timestamp can yield the "Failed" text on
     * both sides of the space.
     */
    public static String DEFAULT_DATE_AND_TIME_FORMAT( Timestamp time ) {
        String fullTime = GUIConst.DEFAULT_DATE_FORMAT( time ) + " " + GUIConst.DEFAULT_TIME_FORMAT( time );
        return fullTime;
    }

    /**
     * The bundle text becomes part of the format string, so any percent sign in it would be read
     * as a specifier. The date is day.month.year here, unlike the month.day.year of
     * DEFAULT_DATE_FORMAT, and any failure returns the "Invalid_Name" text.
     */
    public static String DEDAULT_PHEADER_DESCRIPTION_FORMAT( Timestamp time ) {
        try {
            return String.format( ResourceBundle.getBundle( "com/cs/Main/eng" ).getString( "Records_starting_from" ) + " %td.%tm.%tY %tH:%tM:%tS", time, time, time,
                    time, time, time );
        } catch ( Exception e ) {
            return ResourceBundle.getBundle( "com/cs/Main/eng" ).getString( "Invalid_Name" );
        }
    }

    /**
     * The channel count fills %d and the timestamp fills the six time specifiers; for example, 8
     * channels give "CS2390 8CH " followed by day.month.year and hour:minute:second.
     */
    public static String DEDAULT_CS2390_PHEADER_DESCRIPTION_FORMAT( int channelCount, Timestamp time ) {
        try {
            return String.format( "CS2390 %dCH %td.%tm.%tY %tH:%tM:%tS", channelCount, time, time, time, time, time, time );
        } catch ( Exception e ) {
            return ResourceBundle.getBundle( "com/cs/Main/eng" ).getString( "Invalid_Name" );
        }
    }

    /**
     * The dialog is constructed when this class is first loaded, but its animation thread is not
     * started here.
     */
    public static final WaitingDialog WaitingDlg = new WaitingDialog();
    public static final String TUTORIAL_EXEC_FILE = "tutorial\\cssoft_tutorial.exe";
    public static final String HELP_MAIN_FILE = "com/cs/help/CSSoft Help-en/main_en.hs";
    public static final int PAUSE_BEFORE_REAl_TIME_DISPLAY = 3000;
    //the maximum records allowed to display in the table viewer of graphics viewer
    public static final int MAX_RECORD_LINES_SHOWN_IN_TABLE_VIEW = 50;

    public static final int MAX_CHANNLES_ALLOWED = 256;

    public static final short GET_MEASUREMENT_VALUE_INTERVAL = 1;
    public static final short RECORD_MEASUREMENT_VALUE_INTERVAL = 10;
    public static final int MAX_DEVICES = 20;

    //time interval to discover a new device (not added in the configuration file)
    public static final int AUTO_DISCOVER_DEVICE_INTERVAL = 5 * 3600;

    public static short MINIMUM_SAMPLE_RATE = 1;
    public static final short MAXIMUM_SAMPLE_RATE = 3600;
    public static final int THRESHOLD_NUM_OF_DEVICE_CONNECTED_AT_SAMPLE_RATE = 5; // warn if trying to connect more than # of device under the defined sample rate
    public static final int MINIMUM_ZOOM_RECORD_NUMBER = 20; // do not allow the user to zoom too small

    // main window appearance properties
    public static final int START_X = 50;
    public static final int START_Y = 50;
    public static final int START_WIDTH = 800;
    public static final int START_HEIGHT = 600;

    /**
     * Number of device panels placed in each row of the main window.
     */
    public static final int DEVICE_PANEL_PER_ROW = 3;

    // configuration panel appearance properties
    public static final int CONFIG_START_X = 100;
    public static final int CONFIG_START_Y = 100;
    public static final int CONFIG_START_WIDTH = 800;
    public static final int CONFIG_START_HEIGHT = 600;

    public static final int GUI_BOTTOM_HIGHT = 20; // the hight of the bottom dialog mainly for display information, etc.
    public static final int GUI_START_HGAP = 80;
    public static final int GUI_START_VGAP = 50;
    public static final int DEVICE_PANEL_GAP = 80;

    public static final float PANEL_SIZE_RATIO = 1.0F;

    /**
     * These indices select entries from LIGHT_COLOR below: 0 gives "green", 1 gives "grey" and 2
     * gives "red".
     */
    public static final int COLOR_GREEN = 0;
    public static final int COLOR_GREY = 1;
    public static final int COLOR_RED = 2;

    public static final String[] LIGHT_COLOR = new String[]
            { "green", "grey", "red" };

    // the size of the device panel
    public static final int DEVICE_PANEL_WIDTH = 202;
    public static final int DEVICE_PANEL_HEIGHT = 100;

    public static final int FLOWLAYOUT_HGAP = 30;

    public static final int NON_LICENSED_RECORD_ALLOWED = 10000;

    public static String selectedDeviceUUID; // if it is null, it means all selected

    /**
     * A mutable global flag that any class can read or set; it carries no synchronisation.
     */
    public static boolean configChanged = false;

    // time taken to check if the stuff (header info) is popup
    public static final int HEADER_INFORMATION_DIALOG_POPUP_DELAY = 800;

    // tree view leaf display
    public static final int ONLINE_VIEW = 0;
    /**
     * These view codes share a single numbering with ONLINE_VIEW above (0, 1, 2).
     */
    public static final int TABLE_VIEW = 1;
    public static final int GRAPHIC_VIEW = 2;

    public static final int MOUSE_BUTTON_ONE = 1; // for mouse

    // configuration file name
    public static final String CONFIG_FILE_NAME = "exconfig.cs";

    public static final int MAX_RESOLUTION = 4;
    public static final int MAX_DIGIT_OF_ONLINE_VALUE = 10;

    // To refactory later
    public static final Color BACKGROUND_COLOR = new Color( 169, 219, 152 );
    public static final Color NORTH_PANEL_COLOR = Color.lightGray;

    /**
     * The bundle key is the whole message sentence, so changing the key here requires the same
     * change in the bundle or class initialisation fails.
     */
    public static final String LOAD_CONFIG_FILE_CONFIRMATION = ResourceBundle.getBundle( "com/cs/Main/eng" ).getString(
            "Load_previous_config_information?_(_Note:_all_the_configuration_and_device_information_changes_that_hasn't_been_saved_will_be_lost._)" );
    public static final String CONFIRM_MESSAGE_TITLE = ResourceBundle.getBundle( "com/cs/Main/eng" ).getString( "Please_Confirm" );
    public static final String SAVE_ON_CLOSE_CONFIRMATION = ResourceBundle.getBundle( "com/cs/Main/eng" ).getString(
            "Save_configuration_and_device_information_before_closing?" );

    // communication related
    public static final String COMMUNICATION_ERROR_INFORMATION = ResourceBundle.getBundle( "com/cs/Main/eng" ).getString( "Possible_reason_could_be:" )
            + ResourceBundle.getBundle( "com/cs/Main/eng" ).getString( "<br><br>Device_is_not_powered_on;" )
            + ResourceBundle.getBundle( "com/cs/Main/eng" ).getString( "<br>No_sensor_is_connected_to_the_device;" )
            + ResourceBundle.getBundle( "com/cs/Main/eng" ).getString( "<br>Other_transaction_is_ongoing_(e.g._reading_logged_data)." )
            + ResourceBundle.getBundle( "com/cs/Main/eng" ).getString( "<br><br>Please_check_and_try_again.<br><br>" );

    public static final String SHOWING_ONLINE_HEADER = ResourceBundle.getBundle( "com/cs/Main/eng" ).getString( "Getting_Online_Value._Please_wait_..." );
    public static final String OFFLINE = ResourceBundle.getBundle( "com/cs/Main/eng" ).getString( "Offline" );

    // general
    public static final String REFRESHING_CHANNEL_INFO = ResourceBundle.getBundle( "com/cs/Main/eng" ).getString( "Getting_device_information_..._" );

    // device server related
    public static final String DS300_COMMUNICATION_FAIL_MESSAGE = ResourceBundle.getBundle( "com/cs/Main/eng" ).getString(
            "Fail_to_connect_to_device._Please_make_sure_device_is_connected_properly_to_PC_and_try_again." );

    public static final String DS300_TCPIP_COMMUNICATION_FAIL_MESSAGE_FIRST = ResourceBundle.getBundle( "com/cs/Main/eng" ).getString(
            "Fail_to_connect_to_device_,_ip_address_is_" );

    public static final String DS300_TCPIP_COMMUNICATION_FAIL_MESSAGE_SECOND = ResourceBundle.getBundle( "com/cs/Main/eng" ).getString(
            "Please_make_sure_device_is_connected_properly_to_Ethernet_and_try_again_." );

    public static final String DS300_NO_LOGGER_FUNCTION = ResourceBundle.getBundle( "com/cs/Main/eng" ).getString(
            "The_device_has_not_logger_function_." );

    public static final String LOADING_DATA_MESSAGE = "Loading ... ";

    /**
     * A mutable global switch that any class can read or set.
     */
    public static boolean DoingTest = false;

    /**
     * Copied from CustomizedSettings when this class is initialised.
     */
    public static final String VERSION = com.cs.customized.CustomizedSettings.VERSION;

    public static final int Y_AXIS_NUMBER = 4;
    public static final int MAX_COLOR_NUMBER = 256;
    /**
     * A single underscore is used as the separator between the device and sensor parts of a
     * combined identifier.
     */
    public static final String DEVICE_SENSOR_ID_SPIT_CHAR = "_";
    public static String selectedSensorID = null; // means all selected
    public static final int MAX_CHANNEL_ALLOW = 10;

    /**
     * Unlike most limits here, these two are mutable statics and can be changed at run time.
     */
    public static int ONLINE_MAX_MEASUREVALUELINE_COUNT_IN_GUI = 7200;
    public static int ONLINE_MEASUREVALUELINE_IN_GUI_DEFOULT_TIME = 1800;
    /**
     * One hour in milliseconds: 60 * 60 * 1000 = 3600000.
     */
    public static final long ONE_HOUR_MILLS = 3600000;

    public static final String NEW_FIRMWARE_START_VERSION = "2.30";

    public static final String USER_SETTING_INFO_FILE_SUF = ".us";

    // replaces every decimal comma with a decimal point
    public static final String VerifyString( String org ) {
        // Copies the input one character at a time, turning each comma into a point: "3,14"
        // becomes "3.14", an empty input returns "", and a null input throws NullPointerException
        // at org.length().
        String result = "";
        char c;
        for ( int i = 0; i < org.length(); i++ ) {
            c = org.charAt( i );
            if ( c == ',' ) {
                c = '.';
            }

            result = result + c;
        }

        return result;
    }
}

/*
 * Holds application-wide branding and settings as static fields: icons loaded from files in the
 * working directory when the class initialises, colours, links and a version string.
 * readCustomizedInformation fills the software and company names from the first two lines of
 * info.cus, and getVersionNum turns VERSION into a number.
 */
package com.cs.customized;

import java.awt.Color;
import java.awt.Image;
import java.io.BufferedReader;
import java.io.FileReader;

import javax.swing.ImageIcon;

public class CustomizedSettings {
    //customized information read from file
    private static final String CUSTOMIZED_FILE_NAME = "info.cus";
    //the logo image of the app
    private static final String CUSTOMIZED_LOGO_FILE_NAME = "logo.png";
    //the welcome image
    private static final String CUSTOMIZED_STARTUP_FILE_NAME = "welcome.jpg";
    //the about logo
    private static final String CUSTOMIZED_ABOUT_FILE_NAME = "about.jpg";

    public static boolean readCustomizedInformation() {
        try {
            BufferedReader input = new BufferedReader(new FileReader(CUSTOMIZED_FILE_NAME));
            try {
                // Each value is the text after the line's first '='; with no '=' indexOf gives -1,
                // so the whole line is kept. A missing line makes readLine return null, and trim
                // then throws.
                String line = input.readLine().trim();
                EXPORTEXCEL_SOFTWARENAME = line.substring(line.indexOf("=") + 1);

                line = input.readLine().trim();
                COMPANY_NAME = line.substring(line.indexOf("=") + 1);
            }catch(Exception ee){
                ee.printStackTrace();
                return true;
            } finally {
                input.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public static String[] BUS_TYPE_STRING;
    public static int getVersionNum(){
        int num = -1;
        // Joins the single digits on each side of the first dot: for " 1.5.44" the dot is at index
        // 2, giving '1' and '5', so the result is 15.
        int index = VERSION.indexOf(".");
        char bit1 = VERSION.charAt(index -1);
        char bit2 = VERSION.charAt(index+ 1);
        num = Integer.valueOf("" + bit1 + bit2);
        return num;
    }

    /**
     * Relative file names resolve against the working directory and are loaded when the class is
     * first used.
     */
    public static Image DIALOG_ICON_IMAGE = new ImageIcon(CUSTOMIZED_LOGO_FILE_NAME).getImage();
    public static ImageIcon STARTUP_ICON = new ImageIcon(CUSTOMIZED_STARTUP_FILE_NAME);
    public static ImageIcon ABOUT_ICON = new ImageIcon(CUSTOMIZED_ABOUT_FILE_NAME);

    public static Color BACKGROUND_COLOR = new Color(238, 238, 238);
    public static Color STARTPROGRESSBAR_COLOR = new Color(51, 204, 153);

    public static String REGISTRATION_SENDEMAILTO = null;

    public static boolean DISPLAY_ONLINE_REGISTRATION = true;
    public static boolean DISPLAY_HELP = true;

    public static String PRINT_LOGO_FILE_NAME = "";
    public static String VERSION = " 1.5.44";

    public static String CUS_REGISTRATION_URL = "www.vendor.example/registration";
    public static String CUS_DEACTIVATION_URL = "www.vendor.example/deactivation";

    public static String EXPORTEXCEL_SOFTWARENAME = null;
    public static String COMPANY_NAME = null;

    public static String COPY_RIGHT_STRING = null;
}

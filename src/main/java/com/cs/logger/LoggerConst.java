package com.cs.logger;

import java.awt.Font;
import java.util.ResourceBundle;

public class LoggerConst {
	public static final int NUM_OF_RECORD_LINES_READ_EVERY_TIME = 500000;
	/**
	 * The three READ_LOGGER_*_PERCENTAGE fractions add up to exactly 1.0 (0.05 + 0.15 + 0.8), so
	 * changing one changes what is left for the others.
	 */
	public static final float READ_LOGGER_STATUS_TIME_PERCENTAGE = 0.05f;
	public static final float READ_LOGGER_COMBINE_FILES_TIME_PERCENTAGE = 0.15f;
	public static final float READ_LOGGER_READ_DEVICE_TIME_PERCENTAGE = 0.8f;
	public static final int READ_LOGGER_DEVICE_PREPARE_TIME = 10;
	public static final int MIN_LOGGER_READ_TIME = 60;
	public static final short DEFAULT_PHEADER_INDEX = 1;
	public static final long DEFAULT_PHEADER_REFERENCE = -1;
	

	public static final Font DIALOG_FONT = new Font("Dialog", Font.PLAIN, 12);
	public static final Font DIALOG_INPUT_FONT = new Font("DialogInput", Font.PLAIN, 12);
	public static final Font DIALOG_TITLE_FONT = new Font("DialogInput", Font.BOLD, 14);

	public static final int MAX_SAMLE_RATE = 3600;
	public static final int MIN_SAMLE_RATE = 1;

	/**
	 * The user is not supposed to set time less than this
	 */
	public static final int MIN_DELAY_FOR_TIME_START = 600;
	/**
	 * The program will set the delay as this value if it sees the device does not support auto delay.
	 */
	public static final int DEFAULT_DELAY_FOR_TIME_START = 90;
	/**
	 * Program will not set delay if it done when the device get ready to start. 
	 */
	public static final int MINIMUM_DELAY_FOR_PROGRAM_TRIGGERED_TIME_START = 30;
	/**
	 * The time for some of the device that does not support time start need to delay. 
	 */
	public static final int DEFAULT_DELAY_TIME_FOR_TIME_START_FOR_SINGLE_DEVICE = 1000;

	/**
	 * These strings load during class initialization. A missing bundle or key throws
	 * MissingResourceException there, so the first use of LoggerConst throws
	 * ExceptionInInitializerError and later uses throw NoClassDefFoundError.
	 */
	public static final String WARNING_MESSAGE_PLEASE_TRY_AGAIN = ResourceBundle.getBundle("com/cs/Main/eng").getString("Please_check_device_status_and_try_again");
	public static final String WARNING_MESSAGE_LOGGER_LOCKED_BY_OTHER_PC = ResourceBundle.getBundle("com/cs/Main/eng").getString("logger_locked_by_another_pc");
	public static final String WARNING_MESSAGE_FAIL_TO_START = ResourceBundle.getBundle("com/cs/Main/eng").getString("Start_logger_failed");
}

/*
 * A reading is invalid when it lies within 1e-8 of either the error sentinel or the over-range
 * sentinel.
 */
package com.cs.s4a.util;

public class ValueCheckUtil {
	public static double ERROR_VALUE = -9999.0;
	public static double OVERANGE_VALUE = -8888.0;
	
	public static boolean isSTValidFloatValue(double value){
		if(Math.abs( value - ERROR_VALUE) <0.00000001){
			return false;
		}
		if(Math.abs( value - OVERANGE_VALUE) <0.00000001){
			return false;
		}
		return true;
	}
}

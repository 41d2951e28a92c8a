/* Stand-in for the device communication library and the devices: unit table and byte helpers of the library. */
package com.cs.cscomm;

import java.nio.charset.StandardCharsets;

public class CommConst {

    /** unit texts by the unit codes the devices report */
    public static final String[] UNIT_STRING = new String[150];

    static {
        String[] units = {
            "", "°C", "°F", "K", "%RH", "°Ctd", "°Ftd", "g/m³", "g/kg", "mg/m³",
            "m/s", "ft/min", "km/h", "mph", "m³/h", "m³/min", "l/min", "l/s", "cfm", "Nm³/h",
            "Nm³/min", "Nl/min", "Nl/s", "kg/s", "m³", "l", "cf", "Nm³", "Nl", "ppm",
            "V", "mA", "A", "Hz", "%", "Pa", "MPa", "kPa", "hPa", "PSI",
            "bar", "mbar", "mmHg", "inHg", "°Ftd", "W", "kg/min", "kg"};
        java.util.Arrays.fill(UNIT_STRING, "");
        System.arraycopy(units, 0, UNIT_STRING, 0, units.length);
        UNIT_STRING[52] = "kg/h";
        UNIT_STRING[83] = "m³/s";
        UNIT_STRING[102] = "W";
        UNIT_STRING[105] = "Wh";
        UNIT_STRING[121] = "MW";
        UNIT_STRING[122] = "MWh";
        UNIT_STRING[133] = "kW";
        UNIT_STRING[134] = "BTU/h";
        UNIT_STRING[135] = "kBTU/h";
        UNIT_STRING[136] = "MBTU/h";
        UNIT_STRING[137] = "TR";
        UNIT_STRING[138] = "kWh";
        UNIT_STRING[139] = "BTU";
        UNIT_STRING[140] = "kBTU";
        UNIT_STRING[141] = "MBTU";
        UNIT_STRING[142] = "GJ";
        UNIT_STRING[143] = "gal/min";
        UNIT_STRING[144] = "gal/h";
        UNIT_STRING[145] = "gal/s";
        UNIT_STRING[146] = "gal";
        UNIT_STRING[147] = "kgal";
        UNIT_STRING[148] = "Mgal";
        UNIT_STRING[149] = "kg/m³";
    }

    /** the code of a unit text, 0 when the text is not in the table */
    public static int getUnitIndex(String unit) {
        if (unit == null || unit.isEmpty()) {
            return 0;
        }
        for (int i = 1; i < UNIT_STRING.length; i++) {
            if (UNIT_STRING[i].equals(unit)) {
                return i;
            }
        }
        return 0;
    }

    /** two bytes, high byte first */
    public static short byteArrayToShort(byte[] b) {
        return (short) (((b[0] & 0xFF) << 8) | (b[1] & 0xFF));
    }

    static byte[] shortToByteArray(short s) {
        return new byte[]{(byte) (s >> 8), (byte) s};
    }

    public static String byteArrayToString(byte[] b) {
        return b == null ? null : byteArrayToStringStopAt0(b).trim();
    }

    public static String byteArrayToStringStopAt0(byte[] b) {
        if (b == null) {
            return null;
        }
        int n = 0;
        while (n < b.length && b[n] != 0) {
            n++;
        }
        return new String(b, 0, n, StandardCharsets.UTF_8);
    }

    static byte[] stringToByteArray(String s) {
        byte[] t = s.getBytes(StandardCharsets.UTF_8);
        return java.util.Arrays.copyOf(t, t.length + 1);
    }

    public static int byteToInt(byte b) {
        return b & 0xFF;
    }
}

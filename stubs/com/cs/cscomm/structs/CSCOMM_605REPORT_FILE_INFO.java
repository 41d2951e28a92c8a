/* Stand-in for the device communication library and the devices: descriptor of a 605 report file a simulated device serves. */
package com.cs.cscomm.structs;

public class CSCOMM_605REPORT_FILE_INFO {
    public byte[] File_Name;
    public int File_Size;
    /** last change, epoch seconds */
    public int File_Date;
}

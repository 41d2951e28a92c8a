/* Stand-in for the device communication library and the devices: descriptor of a screenshot a simulated device serves. */
package com.cs.cscomm.structs;

public class CSCOMM_IMG_FILE_INFO {
    public byte[] File_Name;
    public int File_Size;
}

package com.cs.s4a.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cs.cscomm.CSComm;
import com.cs.cscomm310.CSEthernet310;
import com.cs.device.Device;
import com.cs.servicelink.ServiceLinkAgent;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;

/**
 * Connect and disconnect of a simulated device through the Service Link agent stand-in, which the
 * Ethernet comm then reaches at the host the agent gave.
 */
public class ServerLinkPostUtilTest {

	private static final String SN = "10010006"; // listed with this pass code in the simulated devices
	private static final String PASSCODE = "601-7311";

	@Test
	public void connectsDetectsAndDisconnects() throws Exception {
		ServiceLinkAgent agent = new ServiceLinkAgent(new File(System.getProperty("cs.sim.devices", "stubs/simdevices.txt")));
		try {
			ServerLinkPostUtil.sLinkHost = null;
			assertTrue(ServerLinkPostUtil.connect2LinkServer("one_time_secret", SN, PASSCODE));

			CSComm ethernet = new CSEthernet310();
			ethernet.changePort(ServerLinkPostUtil.sLinkPort);
			ArrayList<String> found = new ArrayList<String>();
			for (Device d : ethernet.detectDeviceByInputIdAddress(ServerLinkPostUtil.sLinkHost)) {
				found.add(d.getUUID());
			}
			assertTrue(found.toString(), found.contains(SN));

			assertTrue(ServerLinkPostUtil.disConnect2LinkServer("one_time_secret", SN, PASSCODE));
			assertFalse(ServerLinkPostUtil.disConnect2LinkServer("one_time_secret", SN, PASSCODE)); // no longer connected
		} finally {
			agent.stop();
		}
	}
}

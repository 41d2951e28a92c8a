/*
 * Runs batch scripts from a servicelink folder under the working directory as child processes and
 * logs each line they write to standard error. Every execServiceLink call bumps a shared launch
 * counter. A loop whose launch is no longer the newest stops at its next check and clears the on
 * flag, while a listener line in the output sets it. exeCmd runs any command line and prints its
 * standard output once the process closes it.
 */
package com.cs.s4a.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.log4j.Logger;

public class ServerLinkCMDUtil {
	
	static Logger logger = Logger.getLogger(ServerLinkCMDUtil.class.getName());
	
	public static void main(String[] args) {
		execServiceLink();
	}
	public static void shutdownServiceLink(){
		logger.info("Start shutdown serviceLink =======");
	    BufferedReader bufferedReader = null;
		try {
			Process proc=new ProcessBuilder("\"servicelink\\shutdownvagent.bat\"").start(); 
			bufferedReader = new BufferedReader(new InputStreamReader(proc.getErrorStream()));
			String line = null;
			while ((line = bufferedReader.readLine()) != null) {
				logger.debug(line);
			}
			
		} catch (Exception ex) {
			logger.error(ex.getMessage());
			ex.printStackTrace();
		} finally{
			if (bufferedReader!=null){
				try{
					bufferedReader.close();
				}catch(Exception ex){
					logger.error(ex.getMessage());
				}
			}
		}
	}
	/**
	 * Set true when a reader sees the listener line and false when its loop is superseded by a
	 * newer launch; it starts true before any launch.
	 */
	public static boolean isServiceLinkTurnsON = true;
	public static boolean isServiceLinkShowUp = true;
	/**
	 * Number of launches so far; volatile so running loops see increments made by other threads.
	 */
	private static volatile int runningCount =0;
	
	public static void execServiceLink(){
		logger.info("Start serviceLink =======");
	    BufferedReader bufferedReader = null;
	    
		try {
			Process proc=new ProcessBuilder("\"servicelink\\runvagent.bat\"").start();
			int localRunningCount;
			synchronized (ServerLinkCMDUtil.class) {
				// The first call gets 1 and the second gets 2; from then on the first loop sees 1
				// < 2 and exits.
				localRunningCount = ++runningCount;
			}
			String line = null;
			bufferedReader = new BufferedReader(new InputStreamReader(proc.getErrorStream()));
			// a newer start of the service link makes this reader stop
			while ((localRunningCount< runningCount)||(line = bufferedReader.readLine()) != null) {
				if (localRunningCount<runningCount){
					logger.debug("service link exit.");
					isServiceLinkTurnsON = false;
					break;
				}else{
					logger.debug(line);
					// indexOf must be above 0, so a line that starts with the phrase does not
					// count.
					if (line.indexOf("gRPC listener on port")>0){
						isServiceLinkTurnsON = true;
					}
				}
			}
			
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally{
			if (bufferedReader!=null){
				try{
					bufferedReader.close();
				}catch(Exception ex){
				}				
			}
		}
	}
	
	public static void exeCmd(String commandStr) {
        BufferedReader br = null;
        try {
            // Runtime.exec splits the string on whitespace with no shell, so pipes and quotes are
            // not interpreted.
            Process p = Runtime.getRuntime().exec(commandStr);
            br = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String line = null;
            StringBuilder sb = new StringBuilder();
            while ((line = br.readLine()) != null) {
                sb.append(line + "\n");
            }
            System.out.println(sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    } 
	
}

/*
 * Talks to a local HTTP service on port 9999 to connect or disconnect a device, posting a token,
 * device id and passcode as JSON. connect2LinkServer stores the host and port from a successful
 * reply in public static fields for other code, and shows the server's error text in a dialog when
 * a connect fails. tryDisconnect2LinkServer looks up the last-used device and its stored value
 * through ServiceLinkDBUtil, then calls disConnect2LinkServer. Each call builds its own HTTP
 * client and closes it before returning.
 */
package com.cs.s4a.util;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;

import javax.swing.JOptionPane;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;

public class ServerLinkPostUtil {
	
	static Logger logger = Logger.getLogger(ServerLinkPostUtil.class.getName());
	public static void main(String[] args) {
		
	}
	/**
	 * These are defaults that stay in use until a successful connect overwrites both with the host
	 * and port the service reports.
	 */
	public static String sLinkHost ="127.0.0.1";
	public static int sLinkPort =502;
	public static void tryDisconnect2LinkServer(){
		Map<String, String> savedSLinkDevices= ServiceLinkDBUtil.load();
		String lastedOne =  ServiceLinkDBUtil.loadLastedOne();
		// load must return a map; if there is no last device, or the map does not contain it,
		// nothing is sent.
		if ((lastedOne!=null)&&(savedSLinkDevices.containsKey(lastedOne))){
			String value = savedSLinkDevices.get(lastedOne);
			
			// The value stored in the map for the device is sent as its passcode.
			disConnect2LinkServer("one_time_secret",lastedOne, value);
		}
	}
	public static boolean disConnect2LinkServer(String secret, String deviceSN, String passcode) {
		String postUrl = "http://127.0.0.1:9999/v1/disconnect";
		Gson gson = new Gson();
		CloseableHttpClient httpClient = HttpClients.createDefault();
		HttpPost post = new HttpPost(postUrl);
		MiniPojo pojo = new MiniPojo("one_time_secret",deviceSN,passcode);
				
		CloseableHttpResponse response = null;
		try {
			StringEntity postingString = new StringEntity(gson.toJson(pojo), "UTF-8");// gson.tojson() converts your pojo to json
			post.setEntity(postingString);
			post.setHeader("accept", "application/json");
			post.setHeader("User-Agent", "Java client");
			post.setHeader("Content-Type", "application/json;charset=UTF-8");
			response = httpClient.execute(post);
			// Only status 200 is success; any other code, including other 2xx codes, goes to the
			// else branch.
			if (response.getStatusLine().getStatusCode() == 200) {
				  String responseStr = EntityUtils.toString(response.getEntity());
				  SLinkResponse sLinkResponse = gson.fromJson(responseStr, SLinkResponse.class);
			      // Success here means any status other than "connect", so "disconnect" or a
			      // missing status returns true, while an empty body parses to null and returns
			      // false. Malformed JSON throws JsonSyntaxException, which is not caught here and
			      // leaves the method after the finally block runs.
			      if ((sLinkResponse!=null)&&(!"connect".equals(sLinkResponse.getConnectStatus()))){
			    	  System.out.println(":::::::: repsonse = " + responseStr); 
			    	  System.out.println(":::::: repose statu=" + sLinkResponse.getConnectStatus());
			    	  System.out.println(":::::: repose port=" +  sLinkResponse.getListenPort());
			    	  System.out.println(":::::: repose host=" +  sLinkResponse.getListenHost());
			    	  return true;
			      }
			      
				  return false;
			} else {
				  // The body is read only so it can be logged; the result is false whatever it
				  // says.
				  String responseStr = EntityUtils.toString(response.getEntity());
				  logger.info(responseStr);
				  //The response is not successful.
				  return false;
			}
		} catch (UnsupportedEncodingException ex) {
			logger.error(ex.getMessage());
			return false;
		} catch (IOException ex) {
			logger.error(ex.getMessage());
			return false;
		} finally {
			// The response and the client are closed in separate try blocks, so a failure closing
			// the response still lets the client close.
			try {
				if (response != null) {
					response.close();
				}
			} catch (IOException ex) {
				logger.error(ex.getMessage());
			}
			try {
				httpClient.close();
			} catch (IOException ex) {
				logger.error(ex.getMessage());
			}
		}
	}
	
	public static boolean connect2LinkServer(String secret, String deviceSN, String passcode) {
		String postUrl = "http://127.0.0.1:9999/v1/connect";
		Gson gson = new Gson();
		CloseableHttpClient httpClient = HttpClients.createDefault();
		HttpPost post = new HttpPost(postUrl);
		MiniPojo pojo = new MiniPojo(secret,deviceSN,passcode);
		CloseableHttpResponse response = null;
		try {
			StringEntity postingString = new StringEntity(gson.toJson(pojo), "UTF-8");// gson.tojson() converts your pojo to json
			post.setEntity(postingString);
			post.setHeader("accept", "application/json");
			post.setHeader("User-Agent", "Java client");
			post.setHeader("Content-Type", "application/json;charset=UTF-8");
			response = httpClient.execute(post);
			if (response.getStatusLine().getStatusCode() == 200) {
				  String responseStr = EntityUtils.toString(response.getEntity());
				  SLinkResponse sLinkResponse = gson.fromJson(responseStr, SLinkResponse.class);
			      // Unlike disconnect, only the exact status "connect" counts as success.
			      if ((sLinkResponse!=null)&&("connect".equals(sLinkResponse.getConnectStatus()))){
			    	  System.out.println(":::::::: repsonse = " + responseStr); 
			    	  System.out.println(":::::: repose statu=" + sLinkResponse.getConnectStatus());
			    	  System.out.println(":::::: repose port=" +  sLinkResponse.getListenPort());
			    	  System.out.println(":::::: repose host=" +  sLinkResponse.getListenHost());
			    	  // These shared fields are overwritten; if the reply omits listenPort, the
			    	  // int stays 0 and 0 is stored.
			    	  sLinkHost = sLinkResponse.getListenHost();
			    	  sLinkPort = sLinkResponse.getListenPort();
			    	  return true;
			      }
			      
				  return false;
			} else {
				  String responseStr = EntityUtils.toString(response.getEntity());
				  SLinkErrorResponse sLinkErrorResponse = null;
				  try {
					  // This parse is best effort: a body that is not JSON logs the syntax error
					  // and leaves the raw text as the message.
					  sLinkErrorResponse = gson.fromJson(responseStr, SLinkErrorResponse.class);
				  } catch (JsonSyntaxException ex) {
					  logger.error(ex.getMessage());
				  }
				  System.out.println(":::::::: repsonse = " + responseStr); 
				  String finalResult = responseStr;
				  // For example, a body of {"code":3,"message":"wrong passcode"} shows "wrong
				  // passcode", while plain text or JSON without a message shows the whole body.
				  if ((sLinkErrorResponse!=null)&&(sLinkErrorResponse.message!=null)){
					  finalResult=sLinkErrorResponse.message;
				  }
				  // With a null parent the dialog is centred on the screen, and the call blocks
				  // the calling thread until the user closes it.
				  JOptionPane.showMessageDialog(null, finalResult);
				  
				  //The response is not successful.
				  return false;
			}
		} catch (UnsupportedEncodingException ex) {
			logger.error(ex.getMessage());
			return false;
		} catch (IOException ex) {
			logger.error(ex.getMessage());
			return false;
		} finally {
			try {
				if (response != null) {
					response.close();
				}
			} catch (IOException ex) {
				logger.error(ex.getMessage());
			}
			try {
				httpClient.close();
			} catch (IOException ex) {
				logger.error(ex.getMessage());
			}
		}
	}
	/**
	 * This is the request body; Gson writes its private fields by name, so the JSON keys are
	 * token, deviceID and passCode.
	 */
	private static class MiniPojo{
		public MiniPojo(String token, String deviceID, String passcode){
			this.token = token;
			this.deviceID = deviceID;
			this.passCode = passcode;
		}
		
		
		public String getToken() {
			return token;
		}
		public void setToken(String token) {
			this.token = token;
		}
		public String getDeviceID() {
			return deviceID;
		}
		public void setDeviceID(String deviceID) {
			this.deviceID = deviceID;
		}
		public String getPassCode() {
			return passCode;
		}
		public void setPassCode(String passcode) {
			this.passCode = passcode;
		}


		private String token;
		private String deviceID;
		private String passCode;
	}
	
	/**
	 * This is the reply to connect and disconnect; Gson fills the fields from keys with the same
	 * names and leaves absent ones null or 0.
	 */
	private static class SLinkResponse{
		public String getConnectID() {
			return connectID;
		}
		public void setConnectID(String connectID) {
			this.connectID = connectID;
		}
		public String getConnectStatus() {
			return connectStatus;
		}
		public void setConnectStatus(String connectStatus) {
			this.connectStatus = connectStatus;
		}
		public String getListenHost() {
			return listenHost;
		}
		public void setListenHost(String listenHost) {
			this.listenHost = listenHost;
		}
		public int getListenPort() {
			return listenPort;
		}
		public void setListenPort(int listenPort) {
			this.listenPort = listenPort;
		}
		private String connectID;
		private String connectStatus;
		private String listenHost;
		private int listenPort;
	}

	/**
	 * This is the error body for a failed connect; only message is read, to choose the dialog
	 * text.
	 */
	private static class SLinkErrorResponse{
		public int getCode() {
			return code;
		}
		public void setCode(int code) {
			this.code = code;
		}
		public String getMessage() {
			return message;
		}
		public void setMessage(String message) {
			this.message = message;
		}
		private int code;
		private String message;
	}
}

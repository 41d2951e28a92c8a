/* Stand-in for the Service Link agent (servicelink\runvagent.bat, a separate program these machines
 * lack): its local HTTP interface on 127.0.0.1:9999, POST /v1/connect and /v1/disconnect with the JSON
 * body {"token","deviceID","passCode"}. It connects only a serial number that the simulated devices
 * file (-Dcs.sim.devices, default stubs/simdevices.txt) lists with that "passcode", and answers with
 * that device's address as listen host and the Modbus port 502, where the Ethernet comm then detects
 * it. Loopback only. Start: java -cp <classes and libraries> com.cs.servicelink.ServiceLinkAgent [file] */
package com.cs.servicelink;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class ServiceLinkAgent {

    private static final Logger logger = Logger.getLogger(ServiceLinkAgent.class.getName());
    public static final int PORT = 9999;
    private static final int DEVICE_PORT = 502;

    /** serial number -> {pass code, ip} of the devices reachable through the agent */
    private final Map<String, String[]> devices = new HashMap<String, String[]>();
    /** serial number -> connect ID of the open connections */
    private final Map<String, String> connections = new HashMap<String, String>();
    private int connectCount;
    private final HttpServer server;
    private final Gson gson = new Gson();

    public ServiceLinkAgent(File description) throws IOException {
        read(description);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.createContext("/v1/connect", new Handler(true));
        server.createContext("/v1/disconnect", new Handler(false));
        server.start();
        logger.info("Service Link agent on " + server.getAddress() + ", devices: " + devices.keySet());
    }

    public void stop() {
        server.stop(0);
    }

    private void read(File description) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(description), StandardCharsets.UTF_8));
        try {
            Map<String, String> block = new HashMap<String, String>();
            for (String line = in.readLine(); ; line = in.readLine()) {
                String l = line == null ? "[device]" : line.replaceAll("#.*", "").trim();
                if (l.equals("[device]")) {
                    if (block.get("uuid") != null && block.get("passcode") != null) {
                        devices.put(block.get("uuid"), new String[] { block.get("passcode"), block.get("ip") });
                    }
                    block.clear();
                } else if (l.contains("=")) {
                    block.put(l.substring(0, l.indexOf('=')).trim(), l.substring(l.indexOf('=') + 1).trim());
                }
                if (line == null) {
                    break;
                }
            }
        } finally {
            in.close();
        }
    }

    /** the answer: status code and JSON body */
    private synchronized Object[] answer(boolean connect, Map<?, ?> request) {
        Object sn = request == null ? null : request.get("deviceID");
        String[] device = devices.get(sn);
        if (device == null) {
            return error(404, "Device " + sn + " is not reachable through Service Link.");
        }
        if (!device[0].equals(request.get("passCode"))) {
            return error(401, "Wrong pass code for device " + sn + ".");
        }
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        if (connect) {
            if (!connections.containsKey(sn)) {
                connections.put((String) sn, "sl-" + (++connectCount));
            }
            reply.put("connectID", connections.get(sn));
            reply.put("connectStatus", "connect");
            reply.put("listenHost", device[1]);
            reply.put("listenPort", DEVICE_PORT);
        } else {
            if (!connections.containsKey(sn)) {
                return error(409, "Device " + sn + " is not connected.");
            }
            reply.put("connectID", connections.remove(sn));
            reply.put("connectStatus", "disconnect");
        }
        return new Object[] { 200, reply };
    }

    private static Object[] error(int code, String message) {
        Map<String, Object> e = new LinkedHashMap<String, Object>();
        e.put("code", code);
        e.put("message", message);
        return new Object[] { code, e };
    }

    private class Handler implements HttpHandler {
        private final boolean connect;

        Handler(boolean connect) {
            this.connect = connect;
        }

        public void handle(HttpExchange ex) throws IOException {
            Object[] a;
            if (!"POST".equals(ex.getRequestMethod())) {
                a = error(405, "POST only");
            } else {
                try {
                    a = answer(connect, gson.fromJson(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8), Map.class));
                } catch (RuntimeException e) {
                    a = error(400, "Bad request: " + e.getMessage());
                }
            }
            byte[] body = gson.toJson(a[1]).getBytes(StandardCharsets.UTF_8);
            logger.info(ex.getRequestURI() + " -> " + a[0]);
            ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
            ex.sendResponseHeaders((Integer) a[0], body.length);
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    public static void main(String[] args) throws IOException {
        new ServiceLinkAgent(new File(args.length > 0 ? args[0] : System.getProperty("cs.sim.devices", "stubs/simdevices.txt")));
    }
}

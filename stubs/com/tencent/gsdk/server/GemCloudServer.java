package com.tencent.gsdk.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tencent.gsdk.Codec;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the GSDK cloud (it cannot be had), on this machine's loopback. It keeps the
 * configs it is given per cmdid and app id and answers "GET|POST /?cmdid=N&appid=X" with the
 * stored one, Codec-encoded: cmdid 3 the init config (GET), 1 the game config (POST), 4 the
 * quality suggestion (POST). POST bodies are Codec-decoded and kept in {@link #requests}. An app
 * id with no config gets 404. It also runs the ping and probe targets: a TCP listener that
 * accepts and closes, and a UDP echo; a stored JSON config without targets is answered with
 * them ("tcp"/"udp" for cmdid 3, "sip"/"sport" for cmdid 1).
 * Point the SDK at it with the setting gsdk.cloud.url = {@link #baseUrl()}.
 */
public class GemCloudServer implements AutoCloseable {
    public final Map<String, String> configs = new ConcurrentHashMap<>();
    /** Decoded POST bodies, oldest first: {cmdid, appid, body}. */
    public final List<String[]> requests = new ArrayList<>();
    public final String host = InetAddress.getLoopbackAddress().getHostAddress();
    private final HttpServer http;
    private final ServerSocket tcp;
    private final DatagramSocket udp;

    public GemCloudServer() throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(loopback, 0), 8);
        http.createContext("/", this::handle);
        http.start();
        tcp = new ServerSocket(0, 50, loopback);
        udp = new DatagramSocket(0, loopback);
        startDaemon(() -> {
            while (!tcp.isClosed()) {
                try {
                    tcp.accept().close();
                } catch (IOException ignored) {
                }
            }
        });
        startDaemon(() -> {
            byte[] buf = new byte[512];
            while (!udp.isClosed()) {
                try {
                    DatagramPacket p = new DatagramPacket(buf, buf.length);
                    udp.receive(p);
                    udp.send(new DatagramPacket(p.getData(), p.getLength(), p.getSocketAddress()));
                } catch (IOException ignored) {
                }
            }
        });
    }

    private static void startDaemon(Runnable r) {
        Thread t = new Thread(r, "gem-cloud");
        t.setDaemon(true);
        t.start();
    }

    public String baseUrl() {
        return "http://" + host + ":" + http.getAddress().getPort();
    }

    public int tcpPort() {
        return tcp.getLocalPort();
    }

    public int udpPort() {
        return udp.getLocalPort();
    }

    /** Keeps the reply of a cmdid for an app id (any text; JSON for a working config). */
    public void put(int cmdid, String appId, String body) {
        configs.put(cmdid + "/" + appId, body);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String cmdid = "", appId = "";
            String query = ex.getRequestURI().getRawQuery();
            for (String pair : (query == null ? "" : query).split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2 && kv[0].equals("cmdid")) cmdid = kv[1];
                if (kv.length == 2 && kv[0].equals("appid")) appId = kv[1];
            }
            if ("POST".equals(ex.getRequestMethod())) {
                String body = Codec.decode(read(ex.getRequestBody()));
                synchronized (requests) {
                    requests.add(new String[] {cmdid, appId, body});
                }
            }
            String reply = configs.get(cmdid + "/" + appId);
            if (reply == null) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            byte[] out = Codec.encode(withTargets(cmdid, reply)).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } catch (Exception e) {
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private String withTargets(String cmdid, String reply) {
        try {
            JSONObject json = new JSONObject(reply);
            if ("3".equals(cmdid)) {
                if (!json.has("tcp")) json.put("tcp", host + ":" + tcpPort());
                if (!json.has("udp")) json.put("udp", host + ":" + udpPort());
            } else if ("1".equals(cmdid)) {
                if (!json.has("sip")) json.put("sip", host);
                if (!json.has("sport")) json.put("sport", tcpPort());
            }
            return json.toString();
        } catch (Exception notJson) {
            return reply;
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int n;
        while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
        return out.toString("UTF-8");
    }

    @Override
    public void close() {
        http.stop(0);
        udp.close();
        try {
            tcp.close();
        } catch (IOException ignored) {
        }
    }
}

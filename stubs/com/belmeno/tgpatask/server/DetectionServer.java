package com.belmeno.tgpatask.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the network detection server that the tgpatask jobs talk to (it cannot be had), on
 * loopback: HTTPS with a self-signed certificate made by keytool at start (SAN 127.0.0.1 and
 * localhost; a client must trust {@link #certificate}), and a UDP echo for UdpDetect.
 * Paths: POST /enq/custompipe (echoes the request), POST /enq/getfiletoken (issues a one-time upload
 * token and an upload path on the host that was called), PUT of that path (checks the token, keeps
 * the body in {@link #uploads}), GET /qos/token (issues a security token), POST /enq/startQos,
 * /enq/queryQos, /enq/stopQos (QoS instances in {@link #qosInstances}: instance id -> "success"
 * while active, "stopped" after).
 */
public class DetectionServer {
    private static final char[] PASS = "detection".toCharArray();

    public final int httpsPort;
    public final int udpPort;
    public final X509Certificate certificate;
    public final Map<String, String> qosInstances = new ConcurrentHashMap<>();
    public final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private final Map<String, String> uploadTokens = new ConcurrentHashMap<>();
    private final Set<String> securityTokens = ConcurrentHashMap.newKeySet();
    private final HttpsServer https;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final DatagramSocket udp;

    public DetectionServer() throws Exception {
        Path store = Files.createTempDirectory("detection-server").resolve("server.p12");
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "server", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=localhost", "-ext", "SAN=ip:127.0.0.1,dns:localhost",
                "-validity", "2", "-storetype", "PKCS12", "-keystore", store.toString(),
                "-storepass", new String(PASS), "-keypass", new String(PASS)).redirectErrorStream(true).start();
        String keytoolOutput = new String(keytool.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed: " + keytoolOutput);
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12", "SUN");
        try (InputStream in = new FileInputStream(store.toFile())) {
            keyStore.load(in, PASS);
        }
        certificate = (X509Certificate) keyStore.getCertificate("server");
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(keyStore, PASS);
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(kmf.getKeyManagers(), null, null);

        https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", this::handle);
        https.setExecutor(executor);
        https.start();
        httpsPort = https.getAddress().getPort();

        udp = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        udpPort = udp.getLocalPort();
        executor.execute(this::echo);
    }

    public void stop() {
        https.stop(0);
        udp.close();
        executor.shutdownNow();
    }

    private void echo() {
        byte[] buffer = new byte[65535];
        while (!udp.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                udp.receive(packet);
                udp.send(new DatagramPacket(packet.getData(), packet.getLength(), packet.getSocketAddress()));
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = exchange.getRequestBody().readAllBytes();
        int status = 200;
        String answer = "";
        try {
            if ("PUT".equals(exchange.getRequestMethod())) {
                String token = uploadTokens.get(path);
                if (token != null && token.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                    uploadTokens.remove(path);
                    uploads.put(path, body);
                } else {
                    status = 403;
                }
            } else if (path.equals("/qos/token")) {
                String token = UUID.randomUUID().toString();
                securityTokens.add(token);
                answer = new JSONObject().put("result", token).toString();
            } else if (path.startsWith("/enq/")) {
                JSONObject request = new JSONObject(new String(body, StandardCharsets.UTF_8));
                JSONObject data = new JSONObject();
                int code = enq(path.substring(5), request, data, exchange.getRequestHeaders().getFirst("Host"));
                answer = new JSONObject().put("code", code).put("errmsg", code == 0 ? "" : "refused")
                        .put("data", data).toString();
            } else {
                status = 404;
            }
        } catch (JSONException e) {
            status = 400;
            answer = e.toString();
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        if (out.length > 0) {
            exchange.getResponseBody().write(out);
        }
        exchange.close();
    }

    /** Fills data for one /enq/ call and returns its code: 0 done, 1 refused, 2 unknown path. */
    private int enq(String name, JSONObject request, JSONObject data, String host) throws JSONException {
        switch (name) {
            case "custompipe":
                data.put("cmdId", request.getJSONObject("param").getString("cmdId"));
                data.put("request", request);
                return 0;
            case "getfiletoken": {
                JSONObject param = request.getJSONObject("param");
                if (param.optLong("filesize") <= 0 || param.optString("md5").length() != 32) {
                    return 1;
                }
                String token = UUID.randomUUID().toString();
                String uploadPath = "/cos/" + UUID.randomUUID() + ".zip";
                uploadTokens.put(uploadPath, token);
                data.put("authCodes", token);
                data.put("cosHost", host + uploadPath);
                return 0;
            }
            case "startQos": {
                String qosType = request.optString("qosType");
                if (qosType.isEmpty()
                        || (!qosType.equals("cmcc4G") && !securityTokens.contains(request.optString("securityToken")))) {
                    return 1;
                }
                int duration = 600;
                try {
                    duration = Integer.parseInt(request.getJSONArray("duration").getString(0));
                } catch (Exception e) {
                    // no duration asked: the default
                }
                JSONArray ips = request.getJSONArray("ip");
                JSONObject instances = new JSONObject();
                for (int i = 0; i < ips.length(); i++) {
                    String instanceId = UUID.randomUUID().toString();
                    qosInstances.put(instanceId, "success");
                    instances.put(ips.getString(i), instanceId);
                }
                data.put("uuid", UUID.randomUUID().toString()).put("tag", qosType)
                        .put("qosDuration", duration).put("monitorDuration", duration).put("monitorFreq", 1000)
                        .put("isOpenPingMonitor", true).put("referIp", ips).put("qosIpInstanceIdMap", instances);
                return 0;
            }
            case "queryQos":
            case "stopQos": {
                JSONArray ids = request.getJSONArray("instanceId");
                int code = 0;
                for (int i = 0; i < ids.length(); i++) {
                    String id = ids.getString(i);
                    String state = qosInstances.get(id);
                    if (state == null) {
                        code = 1;
                    } else if (name.equals("stopQos")) {
                        qosInstances.put(id, "stopped");
                    }
                    data.put(id, state == null ? "notfound" : state);
                }
                return code;
            }
            default:
                return 2;
        }
    }
}

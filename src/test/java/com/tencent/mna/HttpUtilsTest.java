/*
 * Serves one 404 answer from a loopback socket and checks that HttpUtils.httpGet returns an empty
 * array and closes its side of the connection. The client runs on its own thread so that the test
 * thread can act as the server.
 */
package com.tencent.mna;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {
    @Test
    public void aNon200AnswerGivesNothingAndClosesTheConnection() throws Exception {
        // Port 0 picks a free port, and a backlog of 1 is enough for the single client.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Thread client = new Thread(() -> assertEquals(0,
                    HttpUtils.httpGet("http://127.0.0.1:" + server.getLocalPort() + "/cfg", 2000).length));
            client.start();
            try (Socket socket = server.accept()) {
                // Caps both reads below at three seconds, and a timeout throws, which fails the
                // test.
                socket.setSoTimeout(3000);
                byte[] request = new byte[4096];
                // One read takes in the request; its contents are not checked.
                socket.getInputStream().read(request);
                OutputStream out = socket.getOutputStream();
                out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 9\r\n\r\nnot found".getBytes(StandardCharsets.US_ASCII));
                out.flush();
                // The client closing its side ends this read; a kept socket times it out.
                assertEquals(-1, socket.getInputStream().read());
            }
            // Waits for httpGet to return before the server socket is closed.
            client.join();
        }
    }
}

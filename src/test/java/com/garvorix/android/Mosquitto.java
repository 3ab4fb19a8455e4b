/*
 * Launches a mosquitto broker process for tests and waits until its port accepts TCP connections.
 * The broker gets a temporary config with one anonymous listener on 127.0.0.1. start() chooses the
 * port, builds the broker and then publishes its URL in the garvorix.mqtt.url system property.
 * close() ends the process and deletes the config file.
 */
package com.garvorix.android;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Test helper: Debian's mosquitto broker on a free loopback port, with garvorix.mqtt.url pointing
 * at it; close() stops it.
 */
public final class Mosquitto implements AutoCloseable {

    public final String url;
    private final Process process;
    private final Path config;

    private Mosquitto(int port) throws IOException, InterruptedException {
        url = "tcp://127.0.0.1:" + port;
        config = Files.createTempFile("mosquitto", ".conf");
        Files.writeString(config, "listener " + port + " 127.0.0.1\nallow_anonymous true\n");
        // Output is merged into one stream and discarded, so the test never has to drain a pipe
        // from the broker.
        process = new ProcessBuilder("/usr/sbin/mosquitto", "-c", config.toString())
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        // Tries up to 101 connects (i from 0 to 100), each with a 200 ms timeout and 50 ms of
        // sleep between them. It gives up early once the process has exited, and then cleans up
        // before throwing.
        for (int i = 0; ; i++) {
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 200);
                return;
            } catch (IOException notYet) {
                if (i == 100 || !process.isAlive()) {
                    close();
                    throw new IOException("mosquitto did not start on port " + port, notYet);
                }
                Thread.sleep(50);
            }
        }
    }

    public static Mosquitto start() throws IOException, InterruptedException {
        int port;
        // Port 0 makes the OS pick a free loopback port. The socket is closed before mosquitto
        // binds the same number.
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = free.getLocalPort();
        }
        Mosquitto broker = new Mosquitto(port);
        // Only reached after the constructor returns, so the property is set only for a broker
        // that answered on its port.
        System.setProperty("garvorix.mqtt.url", broker.url);
        return broker;
    }

    @Override
    public void close() throws IOException {
        process.destroy();
        Files.deleteIfExists(config);
    }
}

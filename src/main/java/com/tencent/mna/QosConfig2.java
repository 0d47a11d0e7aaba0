/*
 * Holds process-wide QoS settings and the latest session's addresses, port and timing in static
 * fields, which other code reads and writes directly or through the accessors. Most fields are
 * volatile, so a write on one thread is seen by readers on others. The exceptions are version,
 * url, deviceId, signature, finished, model, netType, sdkVersion, carrier and useTcp.
 */
package com.tencent.mna;

import java.util.List;
import java.util.Vector;

public class QosConfig2
{
	public static volatile String publicAddress = "0.0.0.0";
	public static volatile int errorCode = 0;
	public static int version;
	public static String url;

	public static volatile int retryCount = 3;

	public static String deviceId = "";
	public static String signature = "";
	public static volatile boolean debug = false;
	public static volatile boolean enabled = true;

	public static boolean finished = false;

	public static volatile boolean running = false;

	public static int getNetType() {
		return netType;
	}

	public static volatile String publicIp = "";
	public static volatile String serverIp = "";
	public static String model = "";
	private static volatile List<String> hosts = new Vector<>();
	private static volatile String serverAddress = "0.0.0.0";
	private static volatile String localAddress = "0.0.0.0";
	public static volatile String localIp = "";
	public static int netType = 0;
	public static volatile long lastTime = 0;
	public static String sdkVersion = "";
	public static String carrier = "";

	public static boolean useTcp = true;

	public static volatile int state = -1;
	public static volatile long lastDuration = 0;

	public static String getServerAddress() {
		return serverAddress;
	}

	public static List<String> getHosts() {
		return hosts;
	}

	/**
	 * Clears only when lastTime is nonzero, so a reset made before any time is recorded changes
	 * nothing. It restores the addresses, IPs, port, duration and errorCode, and leaves hosts,
	 * netType, retryCount, the flags and the identity fields as they were. Any exception is
	 * swallowed.
	 */
	public static void reset() {
		try {
			if (lastTime != 0) {
				lastTime = 0;
				localAddress = "0.0.0.0";
				serverIp = "";
				localIp = "";
				lastDuration = 0;
				serverAddress = "0.0.0.0";
				port = 0;
				publicAddress = "0.0.0.0";
				errorCode = 0;
			}
		} catch (Exception e) {}
	}

	private static volatile int port = 0;

	public static String getLocalAddress() {
		return localAddress;
	}

	public static int getPort() {
		return port;
	}

	/**
	 * Stores the caller's list itself, so later changes the caller makes to it show through
	 * getHosts.
	 */
	public static void setHosts(final List<String> hosts) {
		QosConfig2.hosts = hosts;
	}

	public static void setLocalAddress(final String localIp) {
		localAddress = localIp;
	}

	public static void setServerAddress(final String serverIp) {
		serverAddress = serverIp;
	}

	public static void setPort(final int port) {
		QosConfig2.port = port;
	}

	public static void setNetType(final int netType) {
		QosConfig2.netType = netType;
	}
}

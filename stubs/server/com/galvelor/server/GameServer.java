/*
 * Stand-in for the game's server, which can't be had: an HTTP server on this machine's loopback
 * that serves what HttpLogic asks for. /switch gives the switch digits (0 AppFlood, 1 the daily
 * ad, 2 the gift box, 3 Tapjoy), /gift the gift list as {"apps":[{"id":"12"},...]}, /ad.png the
 * daily ad image and /gift.html the gift page. Run by the launcher and the tests, never by the app.
 */
package com.galvelor.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;

public class GameServer {
	public String switches;
	public int gifts;
	private HttpServer server;

	public GameServer(String switches, int gifts) {
		this.switches = switches;
		this.gifts = gifts;
	}

	/** Starts on a free port and returns the address to hand the app as roomescape.server. */
	public String start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/switch", e -> send(e, "text/plain", switches.getBytes()));
		server.createContext("/gift", e -> send(e, "application/json", giftList().getBytes()));
		server.createContext("/ad.png", e -> send(e, "image/png", adImage()));
		server.createContext("/gift.html", e -> send(e, "text/html",
				("<html><body>" + gifts + " games</body></html>").getBytes()));
		server.start();
		return "http://localhost:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	String giftList() {
		StringBuilder s = new StringBuilder("{\"apps\":[");
		for (int i = 0; i < gifts; i++) {
			s.append(i > 0 ? "," : "").append("{\"id\":\"").append(12 + i).append("\"}");
		}
		return s.append("]}").toString();
	}

	static byte[] adImage() throws IOException {
		BufferedImage img = new BufferedImage(320, 200, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = img.getGraphics();
		g.setColor(new Color(40, 120, 200));
		g.fillRect(0, 0, 320, 200);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	static void send(HttpExchange e, String type, byte[] body) throws IOException {
		e.getResponseHeaders().add("Content-Type", type);
		e.sendResponseHeaders(200, body.length);
		try (OutputStream out = e.getResponseBody()) {
			out.write(body);
		}
	}
}

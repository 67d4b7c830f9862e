/*
 * Stand-in for the subscription server that Puyo.fetchSubscription posts to: an HTTP server on
 * 127.0.0.1, reached as the emulator JVM's HTTP proxy (-Dhttp.proxyHost=127.0.0.1
 * -Dhttp.proxyPort=PORT). It answers the request with one byte, 'N': not subscribed.
 * Run: java stubs/subscription/SubscriptionServer.java PORT
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

public class SubscriptionServer {

	static byte answer = 'N';
	static int requests = 0;

	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/nwm/nmgz/web/monthlysub.jsp", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				InputStream body = exchange.getRequestBody();
				while (body.read() != -1);
				++requests;
				System.out.println("subscription request: " + exchange.getRequestMethod() + " " + exchange.getRequestURI());
				exchange.sendResponseHeaders(200, 1);
				OutputStream out = exchange.getResponseBody();
				out.write(answer);
				out.close();
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]));
		System.out.println("subscription stand-in on 127.0.0.1:" + args[0]);
	}
}

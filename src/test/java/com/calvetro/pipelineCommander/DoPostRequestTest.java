package com.calvetro.pipelineCommander;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.calvetro.utils.PreferenceManager;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class DoPostRequestTest {

	private HttpServer server;

	@AfterEach
	void stop() {
		server.stop(0);
		PreferenceManager.getInstance().remove("ssh_host");
	}

	@Test
	void batchLookupPostsEveryParameter() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/gpro/GPRO_API_V5/public/index.php/go/get_by_descriptions", exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			byte[] reply = (exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Content-Type")
					+ " " + body).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, reply.length);
			exchange.getResponseBody().write(reply);
			exchange.close();
		});
		server.start();
		PreferenceManager.getInstance().put("ssh_host", "127.0.0.1:" + server.getAddress().getPort());

		String reply = GproApiRequest.getGoByDescription(Arrays.asList("kinase", "a & b"));

		assertEquals("POST application/x-www-form-urlencoded; charset=UTF-8 descriptions%5B%5D=kinase&descriptions%5B%5D=a+%26+b", reply);
	}
}

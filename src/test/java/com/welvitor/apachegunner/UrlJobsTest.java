package com.welvitor.apachegunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class UrlJobsTest {
	/**
	 * Byte i holds i mod 256 (byte 300 is 44), so a shifted or truncated copy fails the array
	 * check.
	 */
	private static final byte[] BIG = new byte[10000];
	private final List<String> calls = ShadowActivityPlay.calls;
	private HttpServer server;
	private String base;
	private volatile String request;
	private DGRenderer renderer;
	private File fname;

	/** The app's http URLs go through Android's own HTTP client, as on a device. */
	@BeforeClass
	public static void useAndroidHttp() {
		// The factory can be set only once per JVM, and a second call throws an Error, hence
		// @BeforeClass; null leaves other protocols to their default handlers.
		URL.setURLStreamHandlerFactory(protocol -> protocol.equals("http") ? new com.android.okhttp.HttpHandler() : null);
	}

	@Before
	public void start() throws Exception {
		for (int i = 0; i < BIG.length; i++)
			BIG[i] = (byte) i;
		// Port 0 takes a free port, which base reads back.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// A pool, so that /slow's sleep does not hold up other requests.
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			// Records the method and body; a request with no body is "GET ".
			request = exchange.getRequestMethod() + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			byte[] body = path.equals("/big") ? BIG : path.equals("/word") ? "abc\n".getBytes() : "42\nmore\n".getBytes();
			if (path.equals("/slow"))
				sleep();
			// /missing still sends a body, but with status 404.
			exchange.sendResponseHeaders(path.equals("/missing") ? 404 : 200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();

		ActivityPlay activity = GameHost.launch().get();
		renderer = GameHost.renderer(activity);
		fname = new File(activity.getFilesDir(), "reply.bin");
		// The answers then hold only the calls of each request.
		calls.clear();
	}

	/**
	 * Takes 1.5 s, longer than the 0.5 s timeout in the test.
	 */
	private static void sleep() {
		try {
			Thread.sleep(1500);
		} catch (InterruptedException e) {
		}
	}

	@After
	public void stop() {
		server.stop(0);
	}

	/** Waits for the engine's answer, takes it out of the calls and returns it with the calls before it. */
	private List<String> answer() throws Exception {
		// Calls made before the answer, such as a save, are kept in order.
		GameHost.waitFor(() -> calls.stream().anyMatch(c -> c.startsWith("BackFromJava")));
		List<String> got = List.copyOf(calls);
		calls.clear();
		return got;
	}

	@Test
	public void startUrlSendsTheFirstLineAsANumber() throws Exception {
		renderer.StartURL(base + "/number", 2);
		// Only the first line counts: "42"; "more" is ignored.
		assertEquals(List.of("BackFromJava(42)"), answer());
		assertEquals("GET ", request);

		renderer.StartURL(base + "/word", 2);
		// A first line that is not a number fails with -404, as an HTTP 404 or a timeout does.
		assertEquals(List.of("BackFromJava(-404)"), answer());
		renderer.StartURL(base + "/missing", 2);
		assertEquals(List.of("BackFromJava(-404)"), answer());
		// The timeout is in seconds: half of one does not wait for a reply that takes one and a half.
		renderer.StartURL(base + "/slow", 0.5f);
		assertEquals(List.of("BackFromJava(-404)"), answer());
	}

	@Test
	public void startUrlToTextFileSavesTheFirstLine() throws Exception {
		renderer.StartURLToTextFile(base + "/number", null, 2, "save.pht");
		assertEquals(List.of("AndroidSavePhtFile(save.pht, 42)", "BackFromJava(0)"), answer());
		assertEquals("GET ", request);

		// Non-null post data turns the GET into a POST with that body.
		renderer.StartURLToTextFile(base + "/number", "score=7", 2, "save.pht");
		assertEquals(List.of("AndroidSavePhtFile(save.pht, 42)", "BackFromJava(0)"), answer());
		assertEquals("POST score=7", request);

		renderer.StartURLToTextFile(base + "/missing", null, 2, "save.pht");
		// On failure the save call is not made.
		assertEquals(List.of("BackFromJava(-404)"), answer());
	}

	@Test
	public void downloadFileSavesTheWholeBody() throws Exception {
		renderer.DownloadFileFromURL(base + "/big", 2, fname.getPath());
		assertEquals(List.of("BackFromJava(0)"), answer());
		assertArrayEquals(BIG, Files.readAllBytes(fname.toPath()));
		assertEquals("GET ", request);

		assertTrue(fname.delete());
		// With the server stopped, the connection fails; the answer is -404 and no partial file is
		// left.
		server.stop(0);
		renderer.DownloadFileFromURL(base + "/big", 2, fname.getPath());
		assertEquals(List.of("BackFromJava(-404)"), answer());
		assertFalse(fname.exists());
	}

	@Test
	public void downloadGameUIMapHandsTheFileToTheEngine() throws Exception {
		renderer.DownloadGameUIMapFromURL(base + "/big", 2, fname.getPath(), 3, 1);
		// The map goes to the engine before the 0 report.
		assertEquals(List.of("AndroidSetGameUIMapFromFile(" + fname.getPath() + ", 3, 1)", "BackFromJava(0)"), answer());
		assertArrayEquals(BIG, Files.readAllBytes(fname.toPath()));
		assertEquals("GET ", request);
	}
}

/*
 * Starts a one-client ServerSocket on a free local port and accepts on a background future that
 * reads one line and answers 回复. It then calls SocketUtil.getStrFromSocket and checks that the
 * line sent was "123" and that the reply was logged at DEBUG under its tag.
 */
package cn.aldetra.base.connect;

import android.util.Log;

import com.wellabex.carmarkets.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

/** Job 25: SocketUtil sends its line to the server and logs the reply. */
public class SocketUtilTest extends AppTest {

	@Test
	public void sendsItsLineAndLogsTheReply() throws Exception {
		// Port 0 picks a free port, and a backlog of 1 suffices for the single client, bound to
		// loopback only.
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		CompletableFuture<String> received = CompletableFuture.supplyAsync(() -> {
			try (Socket socket = server.accept()) {
				String line = new BufferedReader(new InputStreamReader(socket.getInputStream())).readLine();
				new PrintWriter(socket.getOutputStream(), true).println("回复");
				return line;
			} catch (Exception e) {
				// A server-side error is returned as text, so the assert below shows it in its
				// failure message.
				return e.toString();
			}
		});
		SocketUtil.getStrFromSocket("127.0.0.1", server.getLocalPort());
		// Waits at most 10 seconds for the server side. The line must be exactly "123".
		assertEquals("123", received.get(10, TimeUnit.SECONDS));
		server.close();
		// The reply is expected as the first log entry under this tag.
		ShadowLog.LogItem reply = ShadowLog.getLogsForTag("socket..............").get(0);
		assertEquals(Log.DEBUG, reply.type);
		assertEquals("回复", reply.msg);
	}
}

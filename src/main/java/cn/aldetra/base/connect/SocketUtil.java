/*
 * Opens a TCP socket to the given host and port, sends one fixed line, reads one reply line and
 * logs it. I/O errors are printed, not thrown, and the socket is closed in finally whether or not
 * the exchange succeeded.
 */
package cn.aldetra.base.connect;

import cn.aldetra.base.util.LogUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.UnknownHostException;

public class SocketUtil {

	public final static void getStrFromSocket(String url,int port) {
		Socket socket = null;
		try {
			socket = new Socket(url, port);
			BufferedReader br = new BufferedReader(new InputStreamReader(
					socket.getInputStream())); // 接收服务器端的信息
			PrintWriter pw = new PrintWriter(new BufferedWriter(
					new OutputStreamWriter(socket.getOutputStream())), true); // 自动flush
			// Auto-flush makes println send the line at once, before readLine starts waiting.
			pw.println("123");

			// readLine blocks until the server sends a newline or closes the stream, and returns
			// null on end of stream.
			String replyFromServer = br.readLine();
			LogUtil.d("socket..............", replyFromServer);

		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException e) {

				}
			}
		}
	}
}

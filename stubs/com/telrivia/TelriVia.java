package com.telrivia;

import com.galvotix.socket.SocketHandler;
import com.galvotix.socket.SocketListener;
import com.galvotix.socket.TelriViaHandler;

import java.io.IOException;
import java.net.Socket;
import java.net.URI;

/**
 * Stand-in for the TelriVia client socket library (com.telrivia.TelriVia), which is not available.
 * It has only what MultiplayerServer uses: it connects by itself, on its own thread, to the host and
 * port of the URI and hands the connection on to the project's own TelriViaHandler (one UTF-8 line
 * per message). A failed connect and a closed connection both call onDisconnected.
 */
public abstract class TelriVia {
	/** Milliseconds without any line received (the other side pings every 3 s) before the connection is dropped. */
	private static final int READ_TIMEOUT = 15000;
	private TelriViaHandler handler;
	private boolean ended = false;

	public TelriVia(final URI uri) {
		new Thread("TelriVia " + uri) {
			@Override
			public void run() {
				try {
					Socket socket = new Socket(uri.getHost(), uri.getPort());
					synchronized (TelriVia.this) {
						if (ended) {
							socket.close();
							return;
						}
						handler = new TelriViaHandler(socket, listener, READ_TIMEOUT, uri.toString());
					}
					handler.start();
				} catch (IOException e) {
					onDisconnected();
				}
			}
		}.start();
	}

	private final SocketListener listener = new SocketListener() {
		public void onConnected(SocketHandler socket) {
			TelriVia.this.onConnected();
		}
		public void onMessage(SocketHandler socket, Object obj) {
			TelriVia.this.onMessage(obj);
		}
		public void onClosed(SocketHandler socket) {
			TelriVia.this.onDisconnected();
		}
	};

	public abstract void onConnected();

	public abstract void onMessage(Object message);

	public abstract void onDisconnected();

	/** Queues a message; before the connection is made it is dropped. */
	public synchronized void send(Object message) {
		if (handler != null) {
			handler.send(message);
		}
	}

	/** Closes the connection; onDisconnected follows once it is closed. */
	public synchronized void end2() {
		ended = true;
		if (handler != null) {
			handler.close();
		}
	}
}

package de.fh.networking;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;

/**
 * One connected agent: its socket and the object streams kept for the whole connection.
 */
public class ClientProxy {
	private final Socket socket;
	private final ObjectOutputStream outputStream;
	private final ObjectInputStream inputStream;

	public ClientProxy(Socket socket) throws IOException {
		this.socket = socket;
		// The output stream goes first so its header reaches the agent, which waits for it.
		this.outputStream = new ObjectOutputStream(socket.getOutputStream());
		this.outputStream.flush();
		this.inputStream = new ObjectInputStream(socket.getInputStream());
	}

	public ObjectOutputStream getOutputStream() {
		return outputStream;
	}

	public ObjectInputStream getInputStream() {
		return inputStream;
	}

	public void closeConnection() {
		try {
			socket.close();
		} catch (IOException e) {
			// already closed
		}
	}

	@Override
	public String toString() {
		return socket.getRemoteSocketAddress().toString();
	}
}

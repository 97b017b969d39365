package de.fh.networking;

import de.fh.agent.AgentConfig;
import de.fh.game.IGame;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.NotSerializableException;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class Server {
	public enum ServerSignal{
		PAUSE, WAIT, PREPARING_GAME, STARTING_GAME, RESTARTING_GAME
	}
	
	private static Server instance;
	
	private final HashSet<ClientProxy> clients = new HashSet<>();
	private final ClientConnector clientConnector;
	private final ServerConfig config;
	
	private Server() {
		this.config = new ServerConfig();
		try {
			config.loadFromXML("server.cfg");
		} catch (FileNotFoundException e1) {
			try {
				new File("server.cfg").createNewFile();
				config.storeToXML("server.cfg");
			} catch (IOException e) {
				// writing default server config failed...
			}
		} catch (IOException e1) {
			// load failed...
		}
		
		this.clientConnector = new ClientConnector();
	}
	
	public void startClientConnector(IGame game) {
		this.clientConnector.start(game);
	}
	public void stopClientConnector() {
		this.clientConnector.stop();
	}
	
	/**
	 * use this method to send object to a client
	 * @param object object to share
	 * @param client to which client
	 * @throws ClientDisconnectedException if client disconnected during transmission
	 */
	public void send(Object object, ClientProxy client) throws ClientDisconnectedException {
		try {
			client.getOutputStream().writeObject(object);
			client.getOutputStream().flush();
		} catch (InvalidClassException e) {
			e.printStackTrace();
		} catch (NotSerializableException e) {
			e.printStackTrace();
		} catch (IOException e) {
			disconnectClient(client);
			throw new ClientDisconnectedException();
		}
	}
	
	/**
	 * use this method to send object to all client
	 * @param object object to share
	 */
	public void sendToAll(Object object) {
		Iterator<ClientProxy> iterator = this.clients.iterator();
		while (iterator.hasNext()) {
			ClientProxy c = iterator.next();
			try {
				
				c.getOutputStream().writeObject(object);
				c.getOutputStream().flush();
			} catch (InvalidClassException e) {
				e.printStackTrace();
			} catch (NotSerializableException e) {
				e.printStackTrace();
			} catch (IOException e) {
				c.closeConnection();
				iterator.remove();
			}
		}
	}
	
	/**
	 * use this method to read an object from a client
	 * @param client from this client to read
	 * @return object
	 * @throws ClientDisconnectedException if client disconnected during transmission, or sent
	 *         nothing readable
	 */
	public Object read(ClientProxy client) throws ClientDisconnectedException {
		try {
			return client.getInputStream().readObject();
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (OptionalDataException e) {
			e.printStackTrace();
		} catch (InvalidClassException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			this.disconnectClient(client);
			throw new ClientDisconnectedException();
		}
		// Nothing usable was read, and the stream can't be trusted further: the client is dropped.
		this.disconnectClient(client);
		throw new ClientDisconnectedException();
	}
	
	/**
	 * call this method to notify server about a disconnected client
	 * @param client disconnected client
	 */
	public void disconnectClient(ClientProxy client) {
		client.closeConnection();
		this.clients.remove(client);
	}
	
	/**
	 * use this method to shutdown all connections in a "clean" manner 
	 */
	public void closeConnections() {
		for(ClientProxy client : this.clients) {
			client.closeConnection();
		}
		this.clients.clear();
	}
	
	/**
	 * @return all connected clients
	 */
	public Set<ClientProxy> getClients(){
		return this.clients;
	}
	
	/**
	 * @return a server config where changes affects the server's behavior
	 */
	public ServerConfig getConfig(){
		return this.config;
	}
	
	/**
	 * @return the server instance
	 */
	public static Server getInstance() {
		if(instance == null) {
			instance = new Server();
		}
		return instance;
	}
	
	private class ClientConnector{
		private Thread thread;
		private int portCount;
		
		public void start(IGame game) {
			if(this.thread == null || !this.thread.isAlive()) {
				System.out.println("Started ClientConnector - Waiting for clients");
				this.thread = new Thread(()->{
					run(game);
				});
				this.thread.setDaemon(true);
				this.thread.start();
			}
		}
		
		public void stop() {
			if(this.thread == null) {
				return;
			}
			this.thread.interrupt();
			try {
				this.thread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		private void run(IGame game) {
			try {
				while(!this.thread.isInterrupted()) {
					if(! (clients.size() < config.getMaxNrOfPlayers()) ) {
						Thread.sleep(100);
					} else {
						ClientProxy newClient = waitForClient("127.0.0.1", config.getPort());
						if(newClient != null)
							try {
								AgentConfig agentConfig = (AgentConfig) read(newClient);
								if(game.registerClient(newClient, agentConfig)) {
									System.out.println("New Client: "+ newClient + " name: "+agentConfig.getName());
									clients.add(newClient);
								}
							} catch (ClientDisconnectedException e1) {
								e1.printStackTrace();
							}
					}
					// probe every client; drop the ones whose connection is gone
					Iterator<ClientProxy> iterator = clients.iterator();
					while (iterator.hasNext()) {
						ClientProxy client = iterator.next();
						try {
							client.getOutputStream().writeObject(ServerSignal.PREPARING_GAME);
							client.getOutputStream().flush();
						} catch (IOException e) {
							client.closeConnection();
							iterator.remove();
							
							game.getPlayers().removeIf(p->client.equals(p.getClient()));
						}
					}
				}
			} catch (InterruptedException e) {
				
			}
		}
		private ClientProxy waitForClient(String address, int port) {
			ServerSocket server = null;
			try {
				server = new ServerSocket();
				server.setSoTimeout(200);
				server.bind(new InetSocketAddress(address, port+portCount));
				Socket newClient = server.accept();
				return new ClientProxy(newClient);
			} catch (SocketTimeoutException e) {
				return null;
			} catch (SocketException e) {
				return null;
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			} finally {
				try {
					server.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}

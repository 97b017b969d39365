/*
 * Stand-in: a remote agent of the kind users write themselves, for trying the server. It is outside
 * code; nothing in src/main depends on it. It plays Pacman (through de.fh.MyAgent), Pacman VS or
 * Wumpus (through de.fh.MyHunterAgent) over the server's protocol, game after game, until the
 * server closes the connection.
 *
 * Usage: java -cp target/classes RemoteAgent pacman|vs|wumpus NAME PORT
 */
import de.fh.MyAgent;
import de.fh.MyHunterAgent;
import de.fh.agent.AgentConfig;
import de.fh.networking.Server;
import de.fh.pacman.Pacman;
import de.fh.pacman.PacmanPercept;
import de.fh.pacman.PacmanStartInfo;
import de.fh.pacman.enums.PacmanActionEffect;
import de.fh.pacmanVS.VSPacman;
import de.fh.pacmanVS.VSPacmanPercept;
import de.fh.pacmanVS.enums.VSPacmanAction;
import de.fh.pacmanVS.enums.VSPacmanTileType;
import de.fh.util.Vector2;
import de.fh.wumpus.Hunter;
import de.fh.wumpus.HunterPercept;
import de.fh.wumpus.WumpusStartInfo;
import de.fh.wumpus.enums.HunterActionEffect;

import java.io.EOFException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class RemoteAgent {
	private static final Random random = new Random();

	public static void main(String[] args) throws Exception {
		if (args.length != 3 || !List.of("pacman", "vs", "wumpus").contains(args[0])) {
			System.err.println("Usage: RemoteAgent pacman|vs|wumpus NAME PORT");
			System.exit(1);
		}
		String game = args[0], name = args[1];
		Class<?> entity = game.equals("pacman") ? Pacman.class : game.equals("vs") ? VSPacman.class : Hunter.class;
		MyAgent pacman = new MyAgent(name);
		MyHunterAgent hunter = new MyHunterAgent(name);

		Socket socket;
		ObjectOutputStream out;
		ObjectInputStream in;
		// A connection the server's connector closes between two accepts, before its greeting, is tried again.
		while (true) {
			socket = connect(Integer.parseInt(args[2]));
			try {
				out = new ObjectOutputStream(socket.getOutputStream());
				out.writeObject(new AgentConfig(name, entity));
				out.flush();
				in = new ObjectInputStream(socket.getInputStream());
				break;
			} catch (IOException e) {
				socket.close();
			}
		}
		System.out.println(name + " connected");
		try (Socket open = socket) {
			Object lastEffect = null;
			while (true) {
				Object o = in.readObject();
				Object action = null;
				if (o instanceof Server.ServerSignal) {
					continue;
				} else if (o instanceof PacmanStartInfo) {
					pacman.setStartInfo((PacmanStartInfo) o);
					lastEffect = null;
				} else if (o instanceof WumpusStartInfo) {
					hunter.setStartInfo((WumpusStartInfo) o);
					lastEffect = null;
				} else if (o instanceof PacmanPercept) {
					pacman.updateState((PacmanPercept) o, (PacmanActionEffect) lastEffect);
					action = pacman.action();
				} else if (o instanceof HunterPercept) {
					hunter.updateState((HunterPercept) o, (HunterActionEffect) lastEffect);
					action = hunter.action();
				} else if (o instanceof VSPacmanPercept) {
					action = vsAction((VSPacmanPercept) o);
				} else {
					lastEffect = o;
					if (o.toString().equals("GAME_OVER"))
						System.out.println(name + ": game over");
				}
				if (action != null) {
					out.writeObject(action);
					out.flush();
				}
			}
		} catch (EOFException | java.net.SocketException e) {
			System.out.println(name + ": the server closed the connection");
		}
	}

	/** Retries while the server's connector is between two accepts. */
	private static Socket connect(int port) throws InterruptedException {
		while (true) {
			try {
				return new Socket("127.0.0.1", port);
			} catch (IOException e) {
				Thread.sleep(100);
			}
		}
	}

	/** A random neighbouring tile that is neither a wall nor a teammate. */
	private static VSPacmanAction vsAction(VSPacmanPercept percept) {
		VSPacmanTileType[][] level = percept.getTotalLevel();
		Vector2 pos = percept.getPosition();
		VSPacmanAction[] moves = { VSPacmanAction.GO_NORTH, VSPacmanAction.GO_EAST, VSPacmanAction.GO_SOUTH, VSPacmanAction.GO_WEST };
		int[][] offsets = { { 0, -1 }, { 1, 0 }, { 0, 1 }, { -1, 0 } };
		List<VSPacmanAction> free = new ArrayList<>();
		for (int i = 0; i < moves.length; i++) {
			Vector2 next = new Vector2(pos.getX() + offsets[i][0], pos.getY() + offsets[i][1]);
			if (level[next.getX()][next.getY()] != VSPacmanTileType.WALL && !percept.getTeammates().contains(next))
				free.add(moves[i]);
		}
		return free.isEmpty() ? VSPacmanAction.WAIT : free.get(random.nextInt(free.size()));
	}
}

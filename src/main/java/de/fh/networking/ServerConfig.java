/*
 * Registers default settings for the server and reads them back as typed values. Port and player
 * limit are stored as strings and parsed on each get.
 */
package de.fh.networking;

import de.fh.util.Config;

public class ServerConfig extends Config {
	public ServerConfig() {
		setDefault("maxNrOfPlayers", Integer.toString(6));
		setDefault("port", Integer.toString(5000));
		setDefault("runWithLocalAgent", Boolean.toString(false));
		setDefault("localAgentClass", "de.fh.MyAgent");
		setDefault("allowEvents", Boolean.toString(true));
		// restoreDefault runs after all five setDefault calls, so it sees every registered
		// default.
		restoreDefault();
	}
	
	public int getPort() {
		// Integer.valueOf throws NumberFormatException if the stored port text is not an integer;
		// the result is unboxed to int.
		return Integer.valueOf(get("port"));
	}
	public void setPort(int port) {
		set("port", Integer.valueOf(port));
	}
	
	public int getMaxNrOfPlayers() {
		return Integer.valueOf(get("maxNrOfPlayers"));
	}
	public void setMaxNrOfPlayers(int maxNrOfPlayers) {
		set("maxNrOfPlayers", Integer.valueOf(maxNrOfPlayers));
	}
	
	public boolean isRunWithLocalAgent() {
		// Boolean.valueOf yields true only for "true" in any letter case, so any other stored text
		// reads as false.
		return Boolean.valueOf(get("runWithLocalAgent"));
	}
	public void setRunWithLocalAgent(boolean runWithLocalAgent) {
		set("runWithLocalAgent", Boolean.valueOf(runWithLocalAgent));
	}
	
	public String getLocalAgentClass() {
		return get("localAgentClass");
	}
	public void setLocalAgentClass(String localAgentClass) {
		set("localAgentClass", localAgentClass);
	}
	
	public boolean isAllowEvents() {
		return Boolean.valueOf(get("allowEvents"));
	}
	
	public void setAllowEvents(boolean allowEvents) {
		set("allowEvents", Boolean.valueOf(allowEvents));
	}
}

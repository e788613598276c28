// Stand-in for the connection to the game server: prints and keeps what the player sends.
package net.minecraft.client.multiplayer;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

public class ClientPacketListener {
    private final PrintStream out;
    public final List<String> sent = new ArrayList<>();

    public ClientPacketListener(PrintStream out) {
        this.out = out;
    }

    public void sendChat(String text) {
        send("[chat] " + text);
    }

    public void sendCommand(String command) {
        send("[command] " + command);
    }

    private void send(String line) {
        sent.add(line);
        out.println(line);
    }
}

// Stand-in for Minecraft's server-side player; what it receives in chat is printed.
package net.minecraft.server.level;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public ServerPlayer(String name, EntityType<?> type) {
        super(name, type);
    }

    public void sendSystemMessage(Component message) {
        System.out.println("[" + this + "] " + message.getString());
    }
}

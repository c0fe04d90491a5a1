// Stand-in for Minecraft's player.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

/**
 * Concrete here; Minecraft's Player is abstract.
 */
public class Player extends LivingEntity {
    public Player(String name, EntityType<?> type) {
        super(name, type);
    }
}

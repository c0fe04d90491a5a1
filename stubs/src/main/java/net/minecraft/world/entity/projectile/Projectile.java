// Stand-in for Minecraft's projectile and the entity that shot it.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public class Projectile extends Entity {
    private final Entity owner;

    public Projectile(String name, EntityType<?> type, Entity owner) {
        super(name, type);
        this.owner = owner;
    }

    public Entity getOwner() {
        return owner;
    }
}

// Stand-in for Minecraft's living entity; a blocking one holds up a shield against every hit.
package net.minecraft.world.entity;

import net.minecraft.world.damagesource.DamageSource;

public class LivingEntity extends Entity {
    public boolean blocking;

    public LivingEntity(String name, EntityType<?> type) {
        super(name, type);
    }

    public boolean isDamageSourceBlocked(DamageSource source) {
        return blocking;
    }
}

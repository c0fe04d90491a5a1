// Stand-in for Minecraft's registry keys.
package net.minecraft.core.registries;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;

public class Registries {
    public static final ResourceKey<EntityType<?>> ENTITY_TYPE = new ResourceKey<>(ResourceLocation.fromNamespaceAndPath("minecraft", "entity_type"));
}

// Stand-in for Minecraft's entity type registry; a type is registered on first use.
package net.minecraft.core.registries;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;

public class BuiltInRegistries {
    public static final EntityTypes ENTITY_TYPE = new EntityTypes();

    public static class EntityTypes {
        private final Map<ResourceLocation, EntityType<?>> types = new HashMap<>();

        public EntityType<?> get(ResourceLocation id) {
            // Unknown ids get a new type here; Minecraft's lookup adds no entries.
            return types.computeIfAbsent(id, key -> new EntityType<>(key, new HashSet<>()));
        }

        public ResourceLocation getKey(EntityType<?> type) {
            return type.id();
        }
    }
}

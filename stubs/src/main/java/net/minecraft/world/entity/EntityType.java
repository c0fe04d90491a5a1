// Stand-in for Minecraft's entity type: its registry id and the entity-type tags it is in.
package net.minecraft.world.entity;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public record EntityType<T>(ResourceLocation id, Set<TagKey<EntityType<?>>> tags) {
    public boolean is(TagKey<EntityType<?>> tag) {
        return tags.contains(tag);
    }
}

// Stand-in for Minecraft's entity: a named entity of a type, with scoreboard tags, in the server level.
package net.minecraft.world.entity;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.world.level.Level;

public class Entity {
    private static final Level SERVER_LEVEL = new Level();
    private final String name;
    private final EntityType<?> type;
    private final Set<String> tags = new LinkedHashSet<>();

    public Entity(String name, EntityType<?> type) {
        this.name = name;
        this.type = type;
    }

    public EntityType<?> getType() {
        return type;
    }

    public Set<String> getTags() {
        return tags;
    }

    public Level level() {
        return SERVER_LEVEL;
    }

    @Override
    public String toString() {
        return name;
    }
}

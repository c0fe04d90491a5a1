/*
 * Decides whether a hit falls under one stun section by checking include and exclude lists against
 * the attacker, the direct entity and the damage source. matches is the entry point. It checks
 * excludes first on both entities, then the projectile's own type, then the attacker or the
 * source. The scope flags decide whether a match on the attacker carries over to projectiles or
 * sub-entities. Entity checks use the registry id, resolved classes and tags, while source checks
 * use the message id, a reflectively read spell id and the damage type key; cacheClasses resolves
 * class names once per load.
 */
package com.zalnolio.epicfight_globalstun.config;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public class StunConfigRule {
    public List<String> entityIds = List.of();
    public List<String> classes = List.of();
    public List<String> tags = List.of();
    public List<String> msgIds = List.of();
    public List<String> damageTypes = List.of();
    public List<String> excludeEntityIds = List.of();
    public List<String> excludeClasses = List.of();
    public List<String> excludeTags = List.of();
    public List<String> excludeMsgIds = List.of();
    public List<String> excludeDamageTypes = List.of();
    /**
     * These defaults hold only until the first loadRule; they differ from the spec defaults, since
     * applyToProjectiles starts true here but false in every section.
     */
    public boolean applyToProjectiles = true;
    public boolean applyToSubEntities = false;
    public float impact = 2.0f;
    public float stunTime = 0.5f;

    /**
     * Each set is replaced as a whole, never mutated; volatile makes the new set visible to
     * threads that call matches afterwards.
     */
    private volatile Set<Class<?>> cachedClasses = new HashSet<>();
    private volatile Set<Class<?>> cachedExcludeClasses = new HashSet<>();

    /**
     * A name that fails to resolve is dropped silently, so a mistyped class entry never matches
     * anything. New sets replace the old ones, since a reload may run while hits iterate them.
     */
    public void cacheClasses() {
        Set<Class<?>> resolved = new HashSet<>();
        for (String className : classes) {
            try {
                resolved.add(Class.forName(className));
            } catch (ClassNotFoundException ignored) {}
        }
        cachedClasses = resolved;
        Set<Class<?>> resolvedExcludes = new HashSet<>();
        for (String className : excludeClasses) {
            try {
                resolvedExcludes.add(Class.forName(className));
            } catch (ClassNotFoundException ignored) {}
        }
        cachedExcludeClasses = resolvedExcludes;
    }

    public boolean matches(Entity attacker, DamageSource source, Entity direct, boolean isProjectile) {
        // A null attacker never matches, so message-id and damage-type rules cannot apply on their
        // own without one.
        if (attacker == null) return false;
        // Check excludes: source or direct entity matching exclude rule means skip
        if (matchesExclude(attacker, source) || (direct != null && matchesExclude(direct, source))) {
            return false;
        }

        // Anything other than the attacker that deals the damage, and that the caller did not flag
        // as a projectile, counts as a sub-entity.
        boolean isSubEntity = (direct != null && direct != attacker && !isProjectile);

        // Direct entity matching for projectiles (e.g., minecraft:wither_skull)
        if (isProjectile && direct != null && direct != attacker && matchesEntityDirectly(direct)) {
            return true;
        }

        // Source matching by attacker entity or damage source
        boolean attackerMatched = matchesEntityDirectly(attacker) || matchesDamageSourceDirectly(source);

        // Example: with entityIds [minecraft:skeleton] and applyToProjectiles false, an arrow hit
        // gives false, while the same skeleton in melee, with direct null or equal to the
        // attacker, gives true.
        if (attackerMatched) {
            if (isProjectile) {
                if (applyToProjectiles) return true;
                return false;
            } else if (isSubEntity) {
                if (applyToSubEntities) return true;
                return false;
            } else {
                // Direct attacker
                return true;
            }
        }
        
        return false;
    }

    /**
     * Matches when any of three checks agrees: the type's registry id string, an instance check
     * against a cached class (so subclasses count), or a tag entry.
     */
    private boolean matchesEntityDirectly(Entity entity) {
        ResourceLocation registryName = BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType());
        if (registryName != null && entityIds.contains(registryName.toString())) {
            return true;
        }

        for (Class<?> clazz : cachedClasses) {
            if (clazz.isInstance(entity)) return true;
        }

        // Entries with a colon are treated as entity type tags, such as minecraft:raiders; entries
        // without one are compared with the entity's own string tags, such as one added by the
        // /tag command.
        for (String tagStr : tags) {
            if (tagStr.contains(":")) {
                String[] parts = tagStr.split(":", 2);
                // An entry that is no valid id, such as one with uppercase letters, never matches.
                ResourceLocation tagId = parts.length == 2 ? ResourceLocation.tryBuild(parts[0], parts[1]) : null;
                if (tagId != null) {
                    TagKey<EntityType<?>> tagKey = TagKey.create(Registries.ENTITY_TYPE, tagId);
                    if (entity.getType().is(tagKey)) return true;
                }
            } else {
                if (entity.getTags().contains(tagStr)) return true;
            }
        }
        return false;
    }

    /**
     * The damageTypes list serves both spell ids and damage type ids, so one entry can name either
     * kind.
     */
    private boolean matchesDamageSourceDirectly(DamageSource source) {
        String msgId = source.getMsgId();
        if (msgId != null && msgIds.contains(msgId)) return true;

        String ironsSpellId = getIronsSpellId(source);
        if (ironsSpellId != null && damageTypes.contains(ironsSpellId)) return true;

        String damageType = getDamageTypeName(source);
        // Skipping the none fallback keeps a literal none entry from matching every source whose
        // type has no key.
        if (!"none".equals(damageType) && damageTypes.contains(damageType)) return true;
        return false;
    }

    /**
     * Applies the same checks as the two include methods, but against the exclude lists; the
     * source checks run once per entity passed in, so they repeat when both attacker and direct
     * are checked.
     */
    private boolean matchesExclude(Entity entity, DamageSource source) {
        // Source excludes
        String msgId = source.getMsgId();
        if (msgId != null && excludeMsgIds.contains(msgId)) return true;

        String ironsSpellId = getIronsSpellId(source);
        if (ironsSpellId != null && excludeDamageTypes.contains(ironsSpellId)) return true;

        String damageType = getDamageTypeName(source);
        if (!"none".equals(damageType) && excludeDamageTypes.contains(damageType)) return true;

        // Entity excludes
        ResourceLocation registryName = BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType());
        if (registryName != null && excludeEntityIds.contains(registryName.toString())) return true;

        for (Class<?> clazz : cachedExcludeClasses) {
            if (clazz.isInstance(entity)) return true;
        }

        for (String tagStr : excludeTags) {
            if (tagStr.contains(":")) {
                String[] parts = tagStr.split(":", 2);
                // An entry that is no valid id, such as one with uppercase letters, never matches.
                ResourceLocation tagId = parts.length == 2 ? ResourceLocation.tryBuild(parts[0], parts[1]) : null;
                if (tagId != null) {
                    TagKey<EntityType<?>> tagKey = TagKey.create(Registries.ENTITY_TYPE, tagId);
                    if (entity.getType().is(tagKey)) return true;
                }
            } else {
                if (entity.getTags().contains(tagStr)) return true;
            }
        }
        return false;
    }

    // Reads the spell id reflectively from damage sources that expose a spell() accessor
    private String getIronsSpellId(DamageSource source) {
        // Walks from the runtime class upward looking for a public no-argument spell(). If it
        // returns an object whose getSpellResource() is non-null, that value's string form is the
        // id. A null spell lets the walk continue, and any other failure, such as an exception
        // thrown by the invoked method, ends it with null.
        try {
            Class<?> clazz = source.getClass();
            while (clazz != null) {
                try {
                    Method method = clazz.getMethod("spell");
                    Object spellObj = method.invoke(source);
                    if (spellObj != null) {
                        Method getResourceMethod = spellObj.getClass().getMethod("getSpellResource");
                        Object resLoc = getResourceMethod.invoke(spellObj);
                        if (resLoc != null) {
                            return resLoc.toString();
                        }
                    }
                } catch (NoSuchMethodException ignored) {
                    // Continue to superclass
                }
                clazz = clazz.getSuperclass();
            }
        } catch (Exception ignored) {}
        return null;
    }

    private String getDamageTypeName(DamageSource source) {
        try {
            // Returns the registry key of the source's damage type, such as
            // minecraft:lightning_bolt; a holder with no key, or any exception, yields none.
            if (source.typeHolder() != null && source.typeHolder().unwrapKey().isPresent()) {
                return source.typeHolder().unwrapKey().get().location().toString();
            }
        } catch (Exception ignored) {}
        return "none";
    }
}

/*
 * Holds two static switches for damage debugging and, when asked, prints a breakdown of one damage
 * source into a player's chat. logDamageInfo does not read the switches itself, so the caller
 * decides whether a hit is logged. For each hit it resolves the attacker the same way as the stun
 * handler and fills any missing detail with "none". It then sends a fixed sequence of coloured
 * lines, adding a spell line only when reflection finds a spell on the source.
 */
package com.zalnolio.epicfight_globalstun.debug;

import net.minecraft.ChatFormatting;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;

public class DebugManager {
    /**
     * Static and not tied to any player, so once enabled every server player who takes damage from
     * an entity receives these logs.
     */
    private static boolean debugOnReceive = false;
    /**
     * Shared the same way: when on, every server player credited as attacker gets a log, including
     * through a projectile they own.
     */
    private static boolean debugOnDeal = false;

    public static void setDebugOnReceive(boolean enabled) {
        debugOnReceive = enabled;
    }

    public static boolean isReceiveEnabled() {
        return debugOnReceive;
    }

    public static void setDebugOnDeal(boolean enabled) {
        debugOnDeal = enabled;
    }

    public static boolean isDealEnabled() {
        return debugOnDeal;
    }

    /**
     * Returns silently for a null player, but source is dereferenced at once and must not be null.
     */
    public static void logDamageInfo(ServerPlayer player, DamageSource source) {
        if (player == null) return;

        net.minecraft.world.entity.Entity direct = source.getDirectEntity();
        net.minecraft.world.entity.Entity attacker = source.getEntity();
        // With no causing entity, the direct entity stands in as attacker, so the attacker lines
        // are never emptier than the direct lines.
        if (attacker == null) attacker = direct;

        // 獲取射彈真實發射者
        if (attacker instanceof net.minecraft.world.entity.projectile.Projectile proj) {
            // A projectile without an owner is reported as the attacker itself.
            if (proj.getOwner() != null) {
                attacker = proj.getOwner();
            }
        }

        String damageType = "none";
        // Any exception while resolving the registry key leaves the type as "none" instead of
        // aborting the log.
        try {
            if (source.typeHolder() != null && source.typeHolder().unwrapKey().isPresent()) {
                damageType = source.typeHolder().unwrapKey().get().location().toString();
            }
        } catch (Exception e) {
            // ignore
        }
        
        String msgId = source.getMsgId() != null ? source.getMsgId() : "none";
        
        // Null means no spell was found, and that null is what suppresses the green line below.
        String ironsSpellId = getIronsSpellId(source);

        String directId = "none";
        String directClass = "none";
        String directTags = "none";
        if (direct != null) {
            net.minecraft.resources.ResourceLocation rl = net.minecraft.core.registries.BuiltInRegistries.ENTITY_TYPE.getKey(direct.getType());
            directId = rl != null ? rl.toString() : "none";
            directClass = direct.getClass().getName();
            // Entity tags are joined with ", ", so two tags a and b print as "a, b".
            directTags = direct.getTags().isEmpty() ? "none" : String.join(", ", direct.getTags());
        }

        String attackerId = "none";
        String attackerClass = "none";
        String attackerTags = "none";
        if (attacker != null) {
            net.minecraft.resources.ResourceLocation rl = net.minecraft.core.registries.BuiltInRegistries.ENTITY_TYPE.getKey(attacker.getType());
            attackerId = rl != null ? rl.toString() : "none";
            attackerClass = attacker.getClass().getName();
            attackerTags = attacker.getTags().isEmpty() ? "none" : String.join(", ", attacker.getTags());
        }

        // Translation keys are sent with their arguments, so the wording comes from language files
        // while the values are inserted in order.
        player.sendSystemMessage(net.minecraft.network.chat.Component.translatable("debug.epicfight_globalstun.header").withStyle(ChatFormatting.GOLD));
        player.sendSystemMessage(net.minecraft.network.chat.Component.translatable("debug.epicfight_globalstun.damage_type", damageType).withStyle(ChatFormatting.YELLOW));
        if (ironsSpellId != null) {
             // This line alone is literal text and is not translated.
             player.sendSystemMessage(net.minecraft.network.chat.Component.literal("  - Iron's Spell ID: " + ironsSpellId).withStyle(ChatFormatting.GREEN));
        }
        player.sendSystemMessage(net.minecraft.network.chat.Component.translatable("debug.epicfight_globalstun.msg_id", msgId).withStyle(ChatFormatting.YELLOW));
        player.sendSystemMessage(net.minecraft.network.chat.Component.translatable("debug.epicfight_globalstun.direct", directId, directClass, directTags).withStyle(ChatFormatting.AQUA));
        player.sendSystemMessage(net.minecraft.network.chat.Component.translatable("debug.epicfight_globalstun.attacker", attackerId, attackerClass, attackerTags).withStyle(ChatFormatting.AQUA));
    }

    private static String getIronsSpellId(DamageSource source) {
        try {
            Class<?> clazz = source.getClass();
            // Walks up the class chain. A missing method only moves the search to the superclass,
            // while any other reflection failure ends the whole search with null.
            while (clazz != null) {
                try {
                    java.lang.reflect.Method method = clazz.getMethod("spell");
                    Object spellObj = method.invoke(source);
                    if (spellObj != null) {
                        java.lang.reflect.Method getResLoc = spellObj.getClass().getMethod("getSpellResource");
                        Object resLoc = getResLoc.invoke(spellObj);
                        // A null spell or null resource does not return early; the loop keeps
                        // trying the superclasses.
                        if (resLoc != null) return resLoc.toString();
                    }
                } catch (NoSuchMethodException ignored) {}
                clazz = clazz.getSuperclass();
            }
        } catch (Exception e) {
            // ignore
        }
        return null;
    }
}

/*
 * Declares the mod's config schema with NeoForge's ModConfigSpec. The schema has a general section
 * holding the global mode, plus four stun sections built from one template. Each stun section has
 * include lists, a nested excludes section, two boolean scope flags and two ranged numbers. The
 * static initializer fills the shared builder in order and builds SPEC last. onLoad then hands
 * every load and reload to GlobalStunConfigManager, which copies the values into runtime rule
 * objects.
 */
package com.zalnolio.epicfight_globalstun.config;

import java.util.List;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Registered on the mod bus. ModConfigEvent is the parent of the loading, reloading and unloading
 * events, so onLoad runs on the first load and on every file reload, and skips the unloading,
 * after which the spec holds no values.
 */
@EventBusSubscriber(modid = "epicfight_globalstun", bus = EventBusSubscriber.Bus.MOD)
public class Config {
    /**
     * Used only by the static initializer; every push must be matched by a pop before build, or
     * later sections would be nested under the wrong path.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    public enum GlobalMode {
        DEFAULT_APPLY,
        WHITELIST
    }

    /**
     * Defaults to WHITELIST; GlobalStunConfigManager copies it into its own globalMode field on
     * each load.
     */
    public static final ModConfigSpec.EnumValue<GlobalMode> GENERAL_MODE;

    /**
     * Handles for one stun section; each instance defines its keys under the section named by
     * name, so the four instances give four independent tables with identical keys.
     */
    public static class StunConfigValues {
        public final ModConfigSpec.ConfigValue<List<? extends String>> entityIds;
        public final ModConfigSpec.ConfigValue<List<? extends String>> classes;
        public final ModConfigSpec.ConfigValue<List<? extends String>> tags;
        public final ModConfigSpec.ConfigValue<List<? extends String>> msgIds;
        public final ModConfigSpec.ConfigValue<List<? extends String>> damageTypes;
        public final ModConfigSpec.ConfigValue<List<? extends String>> excludeEntityIds;
        public final ModConfigSpec.ConfigValue<List<? extends String>> excludeClasses;
        public final ModConfigSpec.ConfigValue<List<? extends String>> excludeTags;
        public final ModConfigSpec.ConfigValue<List<? extends String>> excludeMsgIds;
        public final ModConfigSpec.ConfigValue<List<? extends String>> excludeDamageTypes;
        public final ModConfigSpec.BooleanValue applyToProjectiles;
        public final ModConfigSpec.BooleanValue applyToSubEntities;
        public final ModConfigSpec.DoubleValue impact;
        public final ModConfigSpec.DoubleValue stunTime;

        public StunConfigValues(ModConfigSpec.Builder builder, String name, double defaultImpact, double defaultStunTime, boolean defaultApplyToProjectiles, boolean defaultApplyToSubEntities) {
            builder.push(name);
            // Each list may be empty, and its element validator admits only strings, which the
            // unchecked casts in GlobalStunConfigManager rely on.
            entityIds = builder.comment("List of entity IDs (e.g. minecraft:warden)")
                    .defineListAllowEmpty("entityIds", List.of(), o -> o instanceof String);
            classes = builder.comment("List of fully qualified class names")
                    .defineListAllowEmpty("classes", List.of(), o -> o instanceof String);
            tags = builder.comment("List of entity tags or Forge boss tags")
                    .defineListAllowEmpty("tags", List.of(), o -> o instanceof String);
            msgIds = builder.comment("List of damage message IDs")
                    .defineListAllowEmpty("msgIds", List.of(), o -> o instanceof String);
            damageTypes = builder.comment("List of damage types (e.g. minecraft:lightning_bolt)")
                    .defineListAllowEmpty("damageTypes", List.of(), o -> o instanceof String);
            
            // Nesting under excludes lets the exclude lists reuse the include key names, giving
            // paths such as long_stun.excludes.entityIds beside long_stun.entityIds without a
            // clash.
            builder.push("excludes");
            excludeEntityIds = builder.comment("Excluded entity IDs")
                    .defineListAllowEmpty("entityIds", List.of(), o -> o instanceof String);
            excludeClasses = builder.comment("Excluded fully qualified class names")
                    .defineListAllowEmpty("classes", List.of(), o -> o instanceof String);
            excludeTags = builder.comment("Excluded entity tags")
                    .defineListAllowEmpty("tags", List.of(), o -> o instanceof String);
            excludeMsgIds = builder.comment("Excluded damage message IDs")
                    .defineListAllowEmpty("msgIds", List.of(), o -> o instanceof String);
            excludeDamageTypes = builder.comment("Excluded damage types")
                    .defineListAllowEmpty("damageTypes", List.of(), o -> o instanceof String);
            builder.pop();

            applyToProjectiles = builder.comment("Apply stun to projectiles")
                    .define("applyToProjectiles", defaultApplyToProjectiles);
            applyToSubEntities = builder.comment("Apply stun to non-projectile sub-entities (e.g., cataclysm:flame_strike) owned by the attacker")
                    .define("applyToSubEntities", defaultApplyToSubEntities);

            // Both numbers are limited to the range 0.0 to 100.0 by the spec and are later
            // narrowed to float by the manager.
            impact = builder.comment("Impact value")
                    .defineInRange("impact", defaultImpact, 0.0, 100.0);
            stunTime = builder.comment("Stun time value")
                    .defineInRange("stunTime", defaultStunTime, 0.0, 100.0);
            // Closes the section opened by push(name); without it the next StunConfigValues would
            // be nested inside this one.
            builder.pop();
        }
    }

    static {
        BUILDER.push("general");
        GENERAL_MODE = BUILDER.comment("Global mode: DEFAULT_APPLY (Default short stun to all, override with rules) or WHITELIST (Vanilla by default, apply only to targets)")
                .defineEnum("mode", GlobalMode.WHITELIST);
        BUILDER.pop();

        // All four sections default both scope flags to false, so a match found through the
        // attacker or the damage source does not carry over to projectiles or sub-entities unless
        // a section enables it.
        LONG = new StunConfigValues(BUILDER, "long_stun", 3.0, 0.4, false, false);
        KNOCKDOWN = new StunConfigValues(BUILDER, "knockdown_stun", 5.0, 1.0, false, false);
        NEUTRALIZE = new StunConfigValues(BUILDER, "neutralize_stun", 4.0, 3.0, false, false);
        SHORT = new StunConfigValues(BUILDER, "short_stun", 1.5, 0.2, false, false);
        
        // SPEC captures everything defined above; a value defined on BUILDER after this line would
        // not belong to it.
        SPEC = BUILDER.build();
    }

    public static final StunConfigValues LONG;
    public static final StunConfigValues KNOCKDOWN;
    public static final StunConfigValues NEUTRALIZE;
    public static final StunConfigValues SHORT;

    public static final ModConfigSpec SPEC;

    @SubscribeEvent
    static void onLoad(final ModConfigEvent event) {
        if (event instanceof ModConfigEvent.Unloading) return;
        GlobalStunConfigManager.loadConfigValues();
    }
}

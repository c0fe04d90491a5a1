/*
 * Holds the runtime copy of the config: the global mode plus one mutable StunConfigRule per stun
 * section. loadConfigValues reads every spec value and writes it into the existing rule objects.
 * The getters therefore always hand back the same four instances, and callers see new values after
 * a reload without fetching again. Config.onLoad triggers each load.
 */
package com.zalnolio.epicfight_globalstun.config;

import java.util.List;

public class GlobalStunConfigManager {
    /**
     * Starts as WHITELIST, matching the spec default, until the first load overwrites it.
     */
    public static Config.GlobalMode globalMode = Config.GlobalMode.WHITELIST;

    private static final StunConfigRule LONG_RULE = new StunConfigRule();
    private static final StunConfigRule KNOCKDOWN_RULE = new StunConfigRule();
    private static final StunConfigRule NEUTRALIZE_RULE = new StunConfigRule();
    private static final StunConfigRule SHORT_RULE = new StunConfigRule();

    public static void loadConfigValues() {
        globalMode = Config.GENERAL_MODE.get();
        loadRule(Config.LONG, LONG_RULE);
        loadRule(Config.KNOCKDOWN, KNOCKDOWN_RULE);
        loadRule(Config.NEUTRALIZE, NEUTRALIZE_RULE);
        loadRule(Config.SHORT, SHORT_RULE);
    }

    private static void loadRule(Config.StunConfigValues configValues, StunConfigRule rule) {
        // The unchecked cast narrows List<? extends String> to List<String>; the spec's validator
        // admits only strings, so every element really is one.
        rule.entityIds = (List<String>) configValues.entityIds.get();
        rule.classes = (List<String>) configValues.classes.get();
        rule.tags = (List<String>) configValues.tags.get();
        rule.msgIds = (List<String>) configValues.msgIds.get();
        rule.damageTypes = (List<String>) configValues.damageTypes.get();
        rule.excludeEntityIds = (List<String>) configValues.excludeEntityIds.get();
        rule.excludeClasses = (List<String>) configValues.excludeClasses.get();
        rule.excludeTags = (List<String>) configValues.excludeTags.get();
        rule.excludeMsgIds = (List<String>) configValues.excludeMsgIds.get();
        rule.excludeDamageTypes = (List<String>) configValues.excludeDamageTypes.get();
        rule.applyToProjectiles = configValues.applyToProjectiles.get();
        rule.applyToSubEntities = configValues.applyToSubEntities.get();
        // Doubles are narrowed to float; the spec range of 0.0 to 100.0 keeps them far inside
        // float range.
        rule.impact = configValues.impact.get().floatValue();
        rule.stunTime = configValues.stunTime.get().floatValue();
        rule.cacheClasses(); // Update the class cache after loading
    }

    public static StunConfigRule getLongRule() { return LONG_RULE; }
    public static StunConfigRule getKnockdownRule() { return KNOCKDOWN_RULE; }
    public static StunConfigRule getNeutralizeRule() { return NEUTRALIZE_RULE; }
    public static StunConfigRule getShortRule() { return SHORT_RULE; }
}

/*
 * Starts the server's Main in a child JVM for each test, optionally after writing the mod's COMMON
 * config file, then feeds it the spawns in MOBS plus the test's own console lines through standard
 * input and compares everything it prints. run closes input at once, so Main reads to the end and
 * exits; the reload test keeps input open and reads line by line.
 */
package com.zalnolio.epicfight_globalstun;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

// Runs the stand-in server's Main, the class the README's start command runs, in a temporary working directory, and reads what it prints.
class GlobalStunServerTest {
    /**
     * warden and zombie have no kind word, so Main makes them LivingEntity; alex is a ServerPlayer
     * whose op level defaults to 0.
     */
    private static final String MOBS = "spawn warden minecraft:warden\nspawn zombie minecraft:zombie\nspawn alex minecraft:player player\n";

    @TempDir
    Path dir;

    private Path configFile() {
        return dir.resolve("config/epicfight_globalstun-common.toml");
    }

    private Process start(String config) throws IOException {
        if (config != null) {
            Files.createDirectories(configFile().getParent());
            Files.writeString(configFile(), config);
        }
        String java = Path.of(System.getProperty("java.home"), "bin", "java").toString();
        // Standard error is merged into the output, so any stack trace would land in the compared
        // text and fail the checks.
        return new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), "net.minecraft.server.Main")
                .directory(dir.toFile()).redirectErrorStream(true).start();
    }

    private String run(String config, String lines) throws Exception {
        Process server = start(config);
        // Closing input lets Main's readLine reach the end of input and exit; without the close,
        // readAllBytes would wait forever.
        server.getOutputStream().write((MOBS + lines).getBytes(StandardCharsets.UTF_8));
        server.getOutputStream().close();
        String output = new String(server.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        server.waitFor();
        return output;
    }

    @Test
    void missingConfigIsCreatedWithEveryDefaultAndStunsNothing() throws Exception {
        // With no config, WHITELIST mode and empty lists stun nothing, so this hit prints nothing.
        assertEquals("", run(null, "hurt zombie 5 minecraft:mob_attack mob warden\nstop\n"));
        String config = Files.readString(configFile());
        assertTrue(config.contains("mode = \"WHITELIST\""), config);
        assertTrue(config.contains("#Stun time value\n\tstunTime = 3.0"), config);
        assertTrue(config.contains("[short_stun.excludes]\n\t\t#Excluded entity IDs\n\t\tentityIds = []"), config);
    }

    @Test
    void configValuesOutOfRangeOrRefusedAreCorrected() throws Exception {
        // SOMETIMES is not a mode and becomes WHITELIST; stunTime 250 is cut to 100.0 and -1 is
        // raised to 0.0; the list holding the number 3 is emptied whole, not filtered.
        String output = run("""
                [general]
                mode = "SOMETIMES"
                [long_stun]
                entityIds = ["minecraft:warden"]
                stunTime = 250
                [knockdown_stun]
                msgIds = ["mob", 3]
                stunTime = -1
                """, "hurt zombie 5 minecraft:mob_attack mob warden\nhurt warden 5 minecraft:mob_attack mob zombie\n");
        // The warden hit stuns LONG with the corrected 100.0; the zombie hit prints nothing,
        // because knockdown msgIds no longer hold mob.
        assertEquals("zombie stunned: LONG for 100.0\n", output);
        String config = Files.readString(configFile());
        assertTrue(config.contains("mode = \"WHITELIST\"") && config.contains("stunTime = 100.0")
                && config.contains("msgIds = []") && config.contains("stunTime = 0.0"), config);
    }

    @Test
    void rulesStunByPriorityLongKnockdownNeutralizeShort() throws Exception {
        // a is in all four levels and gets LONG; b first appears in knockdown, c in neutralize and
        // d in short, so each gets that level; e is in none and prints nothing. The times are each
        // level's default.
        String output = run("""
                [long_stun]
                msgIds = ["a"]
                [knockdown_stun]
                msgIds = ["a", "b"]
                [neutralize_stun]
                msgIds = ["a", "b", "c"]
                [short_stun]
                msgIds = ["a", "b", "c", "d"]
                """, """
                hurt zombie 5 minecraft:generic a warden
                hurt zombie 5 minecraft:generic b warden
                hurt zombie 5 minecraft:generic c warden
                hurt zombie 5 minecraft:generic d warden
                hurt zombie 5 minecraft:generic e warden
                """);
        assertEquals("zombie stunned: LONG for 0.4\nzombie stunned: KNOCKDOWN for 1.0\n"
                + "zombie stunned: NEUTRALIZE for 3.0\nzombie stunned: SHORT for 0.2\n", output);
    }

    @Test
    void rulesMatchClassesTagsDamageTypesAndSpells() throws Exception {
        // alex matches by class despite the unknown no.such.Mob; pillager matches its type tag,
        // while fake, holding minecraft:raiders only as an entity tag, does not; king matches the
        // plain tag boss; lightning_bolt and the spell id spells:fireball match damageTypes; the
        // keyless type - matches nothing, not even none.
        String output = run("""
                [long_stun]
                classes = ["no.such.Mob", "net.minecraft.server.level.ServerPlayer"]
                tags = ["minecraft:Raiders", "minecraft:raiders", "boss"]
                damageTypes = ["minecraft:lightning_bolt", "spells:fireball", "none"]
                excludes.tags = ["minecraft:Bosses"]
                """, """
                spawn pillager minecraft:pillager typetags=minecraft:raiders
                spawn fake minecraft:husk tags=minecraft:raiders
                spawn king minecraft:husk tags=boss
                hurt warden 1 minecraft:mob_attack mob alex
                hurt pillager 2 minecraft:mob_attack mob pillager
                hurt fake 3 minecraft:mob_attack mob fake
                hurt king 4 minecraft:mob_attack mob king
                hurt warden 5 minecraft:lightning_bolt lightningBolt zombie
                hurt warden 6 minecraft:magic magic zombie spell=spells:fireball
                hurt warden 7 - mob zombie
                """);
        assertEquals("warden stunned: LONG for 0.4\npillager stunned: LONG for 0.4\nking stunned: LONG for 0.4\n"
                + "warden stunned: LONG for 0.4\nwarden stunned: LONG for 0.4\n", output);
    }

    @Test
    void defaultApplyGivesShortStunToHitsNoHigherLevelTakes() throws Exception {
        // The listed warden still gives LONG; the hit from the unlisted zombie falls back to SHORT
        // with 0.2.
        String output = run("[general]\nmode = \"DEFAULT_APPLY\"\n[long_stun]\nentityIds = [\"minecraft:warden\"]\n",
                "hurt zombie 5 minecraft:mob_attack mob warden\nhurt warden 5 minecraft:mob_attack mob zombie\n");
        assertEquals("zombie stunned: LONG for 0.4\nwarden stunned: SHORT for 0.2\n", output);
    }

    @Test
    void excludesOnAttackerDirectEntityOrSourceVetoTheLevel() throws Exception {
        // The warden attacker, the magic damage type and the minion-tagged imp as direct entity
        // each veto LONG, the last one despite applyToSubEntities, so only the first hit stuns.
        String output = run("""
                [long_stun]
                msgIds = ["mob"]
                applyToSubEntities = true
                [long_stun.excludes]
                entityIds = ["minecraft:warden"]
                tags = ["minion"]
                damageTypes = ["minecraft:magic"]
                """, """
                spawn imp minecraft:vex entity tags=minion
                hurt alex 1 minecraft:mob_attack mob zombie
                hurt alex 2 minecraft:mob_attack mob warden
                hurt alex 3 minecraft:magic mob zombie
                hurt alex 4 minecraft:mob_attack mob imp zombie
                """);
        assertEquals("alex stunned: LONG for 0.4\n", output);
    }

    @Test
    void projectilesAndSubEntitiesNeedTheirFlagsUnlessTheirOwnTypeMatches() throws Exception {
        // Skeleton melee gets LONG; the arrow owned by skeleton skips LONG, which lacks
        // applyToProjectiles, and gets KNOCKDOWN; the skull owned by blaze gets LONG because
        // wither_skull itself is listed; fangs caused by evoker get NEUTRALIZE through
        // applyToSubEntities; flame caused by blaze prints nothing, since SHORT lacks that flag.
        String output = run("""
                [long_stun]
                entityIds = ["minecraft:skeleton", "minecraft:wither_skull"]
                [knockdown_stun]
                entityIds = ["minecraft:skeleton"]
                applyToProjectiles = true
                [neutralize_stun]
                entityIds = ["minecraft:evoker"]
                applyToSubEntities = true
                [short_stun]
                entityIds = ["minecraft:blaze"]
                """, """
                spawn skeleton minecraft:skeleton
                spawn evoker minecraft:evoker
                spawn blaze minecraft:blaze
                spawn arrow minecraft:arrow projectile owner=skeleton
                spawn skull minecraft:wither_skull projectile owner=blaze
                spawn fangs minecraft:evoker_fangs entity
                spawn flame minecraft:flame_strike entity
                hurt alex 1 minecraft:mob_attack mob skeleton
                hurt alex 2 minecraft:arrow arrow arrow
                hurt alex 3 minecraft:wither_skull witherSkull skull
                hurt alex 4 minecraft:magic indirectMagic fangs evoker
                hurt alex 5 minecraft:magic indirectMagic flame blaze
                """);
        assertEquals("alex stunned: LONG for 0.4\nalex stunned: KNOCKDOWN for 1.0\n"
                + "alex stunned: LONG for 0.4\nalex stunned: NEUTRALIZE for 3.0\n", output);
    }

    @Test
    void blockedZeroDamageEpicFightPlayerMeleeAndEntitylessHitsAreSkipped() throws Exception {
        // Despite DEFAULT_APPLY, only the thorns hit stuns: the blocking target, zero damage, the
        // Epic Fight source, alex's player_attack and the fall with no entity are all skipped.
        String output = run("[general]\nmode = \"DEFAULT_APPLY\"\n", """
                spawn shielded minecraft:zombie blocking
                hurt shielded 5 minecraft:mob_attack mob warden
                hurt zombie 0 minecraft:mob_attack mob warden
                hurt zombie 5 minecraft:mob_attack mob warden epicfight
                hurt zombie 5 minecraft:player_attack player alex
                hurt zombie 5 minecraft:fall fall
                hurt warden 5 minecraft:thorns thorns alex
                """);
        assertEquals("warden stunned: SHORT for 0.2\n", output);
    }

    @Test
    void debugTogglesAreForOperatorsOnly() throws Exception {
        // Console lines run at level 4 and admin has level 2, so both toggles apply; alex, at
        // level 0, is refused at the first word; maybe fails the boolean parse. Main prints each
        // exception message after Error.
        String output = run(null, """
                spawn admin minecraft:player player op=2
                efglobalstun debug receive true
                as admin efglobalstun debug deal false
                as alex efglobalstun debug deal true
                efglobalstun debug receive maybe
                """);
        assertEquals("Receive debug: true\nDeal debug: false\nError: Not permitted: 'efglobalstun'\n"
                + "Error: Invalid boolean 'maybe'\n", output);
    }

    @Test
    void debugReportGoesToTheHitPlayerAndToThePlayerWhoHits() throws Exception {
        // Without a config nothing stuns, so only reports print. Receive reports to alex as the
        // one hit, deal reports to alex as the hitter; the spell line shows only for the spell
        // hit, and a single entity argument serves as both direct entity and attacker.
        String output = run(null, """
                spawn imp minecraft:vex entity tags=a,b
                efglobalstun debug receive true
                hurt alex 2 minecraft:magic magic imp zombie spell=spells:fireball
                efglobalstun debug receive false
                efglobalstun debug deal true
                hurt zombie 2 minecraft:player_attack player alex
                """);
        assertEquals("""
                Receive debug: true
                [alex] [Global Stun] Damage info:
                [alex]   - Damage Type: minecraft:magic
                [alex]   - Iron's Spell ID: spells:fireball
                [alex]   - Msg ID: magic
                [alex]   - Direct Entity: minecraft:vex (net.minecraft.world.entity.Entity), Tags: a, b
                [alex]   - Attacker: minecraft:zombie (net.minecraft.world.entity.LivingEntity), Tags: none
                Receive debug: false
                Deal debug: true
                [alex] [Global Stun] Damage info:
                [alex]   - Damage Type: minecraft:player_attack
                [alex]   - Msg ID: player
                [alex]   - Direct Entity: minecraft:player (net.minecraft.server.level.ServerPlayer), Tags: none
                [alex]   - Attacker: minecraft:player (net.minecraft.server.level.ServerPlayer), Tags: none
                """, output);
    }

    @Test
    @Timeout(value = 30, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void reloadPutsEditedValuesAndClassNamesInForce() throws Exception {
        Process server = start("[long_stun]\nentityIds = [\"minecraft:warden\"]\n");
        BufferedReader output = new BufferedReader(new InputStreamReader(server.getInputStream(), StandardCharsets.UTF_8));
        PrintWriter console = new PrintWriter(server.getOutputStream(), true, StandardCharsets.UTF_8);
        console.print(MOBS);
        console.println("hurt zombie 5 minecraft:mob_attack mob warden");
        // Waiting for this line before rewriting the file ensures the first hit ran under the old
        // config.
        assertEquals("zombie stunned: LONG for 0.4", output.readLine());
        Files.writeString(configFile(), "[long_stun]\nclasses = [\"net.minecraft.server.level.ServerPlayer\"]\nstunTime = 2\n");
        // One println sends three lines; after reload the warden hit prints nothing and alex's hit
        // gives LONG with 2.0, so the new class list and time are in force.
        console.println("reload\nhurt zombie 5 minecraft:mob_attack mob warden\nhurt zombie 5 minecraft:mob_attack mob alex");
        // Closing input stops Main, so the last readLine gets null, showing nothing more was
        // printed.
        console.close();
        assertEquals("zombie stunned: LONG for 2.0", output.readLine());
        assertEquals(null, output.readLine());
    }
}

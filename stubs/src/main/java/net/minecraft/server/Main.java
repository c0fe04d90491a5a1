// Stand-in for the dedicated server: loads mods as NeoForge does, then runs console lines from standard input.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mojang.brigadier.CommandDispatcher;

import io.github.classgraph.ClassGraph;
import io.github.classgraph.ScanResult;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import spellmod.damage.SpellDamageSource;
import yesman.epicfight.world.damagesource.EpicFightDamageSources;

public class Main {
    private static final Set<String> SPAWN_OPTIONS = Set.of("living", "player", "projectile", "entity", "owner", "tags", "typetags", "op", "blocking");
    private final Map<ModContainer, IEventBus> mods = new LinkedHashMap<>();
    private final Map<String, Entity> entities = new HashMap<>();
    private final Map<String, Integer> opLevels = new HashMap<>();
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public static void main(String[] args) throws Exception {
        Main server = new Main();
        server.loadMods();
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        // Only console lines from standard input drive this server, ending at end of input or a
        // stop line, after which configs are unloaded; Minecraft's Main starts a world server
        // instead.
        for (String line; (line = console.readLine()) != null && !line.trim().equals("stop"); ) {
            try {
                if (!line.isBlank()) {
                    server.run(line.trim());
                }
            } catch (Exception e) {
                System.out.println("Error: " + e.getMessage());
            }
        }
        server.unloadConfigs();
    }

    private void loadMods() throws Exception {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        try (ScanResult scan = new ClassGraph().enableClasspath().acceptClasspathElementsContainingResourcePath("META-INF/neoforge.mods.toml")
                .enableClassInfo().enableAnnotationInfo().scan()) {
            for (URL url : Collections.list(loader.getResources("META-INF/neoforge.mods.toml"))) {
                for (Config mod : new TomlParser().parse(url).<List<Config>>get("mods")) {
                    String modId = mod.get("modId");
                    IEventBus modBus = BusBuilder.builder().build();
                    ModContainer container = new ModContainer(modId);
                    for (String className : scan.getClassesWithAnnotation(Mod.class).getNames()) {
                        Class<?> modClass = Class.forName(className, true, loader);
                        if (modClass.getAnnotation(Mod.class).value().equals(modId)) {
                            // Only a constructor taking exactly IEventBus and ModContainer is used
                            // here; NeoForge also accepts other parameter sets, such as one
                            // including Dist.
                            modClass.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, container);
                        }
                    }
                    for (String className : scan.getClassesWithAnnotation(EventBusSubscriber.class).getNames()) {
                        Class<?> subscriber = Class.forName(className, true, loader);
                        EventBusSubscriber annotation = subscriber.getAnnotation(EventBusSubscriber.class);
                        // The annotation's Dist sides are ignored here; NeoForge registers a
                        // subscriber only on the sides it lists.
                        if (annotation.modid().equals(modId)) {
                            (annotation.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(subscriber);
                        }
                    }
                    mods.put(container, modBus);
                    loadConfigs(container, new ModConfigEvent.Loading());
                    InputStream lang = loader.getResourceAsStream("assets/" + modId + "/lang/en_us.json");
                    if (lang != null) {
                        try (Reader reader = new InputStreamReader(lang, StandardCharsets.UTF_8)) {
                            Component.LANGUAGE.putAll(new Gson().fromJson(reader, new TypeToken<Map<String, String>>() {}.getType()));
                        }
                    }
                }
            }
        }
        // Commands are registered once here; Minecraft rebuilds them, and NeoForge posts this
        // event again, whenever data packs reload.
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
    }

    private void loadConfigs(ModContainer container, ModConfigEvent event) throws IOException {
        for (Map.Entry<ModConfig.Type, ModConfigSpec> config : container.configs.entrySet()) {
            config.getValue().load(Path.of("config", container.modId + "-" + config.getKey().name().toLowerCase(Locale.ROOT) + ".toml"));
            mods.get(container).post(event);
        }
    }

    private void unloadConfigs() {
        for (Map.Entry<ModContainer, IEventBus> mod : mods.entrySet()) {
            for (ModConfigSpec spec : mod.getKey().configs.values()) {
                spec.unload();
                mod.getValue().post(new ModConfigEvent.Unloading());
            }
        }
    }

    private void run(String line) throws IOException {
        String[] words = line.split("\\s+");
        switch (words[0]) {
            case "spawn" -> spawn(words);
            case "hurt" -> hurt(words);
            case "as" -> {
                usage(words.length >= 3, "as <player> <command>");
                if (!(entity(words[1]) instanceof ServerPlayer)) {
                    throw new IllegalArgumentException(words[1] + " is not a player");
                }
                dispatcher.execute(line.split("\\s+", 3)[2], new CommandSourceStack(opLevels.get(words[1])));
            }
            // reload here only re-reads the mod config files and posts Reloading; Minecraft's
            // reload command reloads data packs.
            case "reload" -> {
                for (ModContainer container : mods.keySet()) {
                    loadConfigs(container, new ModConfigEvent.Reloading());
                }
            }
            default -> dispatcher.execute(line, new CommandSourceStack(4));
        }
    }

    private void spawn(String[] words) {
        usage(words.length >= 3, "spawn <name> <entity-type-id> [living|player|projectile|entity] [owner=<name>] [tags=a,b] [typetags=ns:path,...] [op=<level>] [blocking]");
        Map<String, String> options = new HashMap<>();
        for (int i = 3; i < words.length; i++) {
            String[] option = words[i].split("=", 2);
            usage(SPAWN_OPTIONS.contains(option[0]), "unknown spawn option '" + option[0] + "'");
            options.put(option[0], option.length > 1 ? option[1] : "");
        }
        String name = words[1];
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(location(words[2]));
        Entity entity = options.containsKey("player") ? new ServerPlayer(name, type)
                : options.containsKey("projectile") ? new Projectile(name, type, options.containsKey("owner") ? entity(options.get("owner")) : null)
                : options.containsKey("entity") ? new Entity(name, type) : new LivingEntity(name, type);
        for (String tag : options.getOrDefault("typetags", "").split(",")) {
            if (!tag.isEmpty()) {
                type.tags().add(TagKey.create(Registries.ENTITY_TYPE, location(tag)));
            }
        }
        for (String tag : options.getOrDefault("tags", "").split(",")) {
            if (!tag.isEmpty()) {
                entity.getTags().add(tag);
            }
        }
        if (entity instanceof LivingEntity living) {
            living.blocking = options.containsKey("blocking");
        }
        opLevels.put(name, Integer.parseInt(options.getOrDefault("op", "0")));
        entities.put(name, entity);
    }

    private void hurt(String[] words) {
        List<String> rest = new ArrayList<>(List.of(words).subList(Math.min(5, words.length), words.length));
        boolean epicFight = rest.remove("epicfight");
        String spell = !rest.isEmpty() && rest.get(rest.size() - 1).startsWith("spell=") ? rest.remove(rest.size() - 1).substring(6) : null;
        usage(words.length >= 5 && rest.size() <= 2, "hurt <target> <amount> <damage-type-id> <msg-id> [<direct> [<causing>]] [spell=<spell-id>] [epicfight]");
        if (!(entity(words[1]) instanceof LivingEntity target)) {
            throw new IllegalArgumentException(words[1] + " is not living");
        }
        Entity direct = rest.isEmpty() ? null : entity(rest.get(0));
        Entity causing = rest.size() > 1 ? entity(rest.get(1)) : direct;
        Holder<?> type = new Holder<>(words[3].equals("-") ? null : new ResourceKey<>(location(words[3])));
        DamageSource source = spell == null ? new DamageSource(type, words[4], direct, causing)
                : new SpellDamageSource(type, words[4], direct, causing, location(spell));
        // A hit only posts LivingDamageEvent.Pre with the given amount; no health changes and no
        // other damage events follow, unlike real damage handling.
        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Pre(target, epicFight ? EpicFightDamageSources.fromVanillaDamageSource(source) : source, Float.parseFloat(words[2])));
    }

    private Entity entity(String name) {
        Entity entity = entities.get(name);
        usage(entity != null, "unknown entity '" + name + "'");
        return entity;
    }

    private static void usage(boolean valid, String message) {
        if (!valid) {
            throw new IllegalArgumentException(message);
        }
    }

    private static ResourceLocation location(String id) {
        String[] parts = id.split(":", 2);
        return parts.length == 2 ? ResourceLocation.fromNamespaceAndPath(parts[0], parts[1]) : ResourceLocation.fromNamespaceAndPath("minecraft", id);
    }
}

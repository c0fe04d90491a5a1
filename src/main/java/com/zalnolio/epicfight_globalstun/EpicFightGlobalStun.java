/*
 * Mod entry point: the constructor registers the COMMON config spec, which is read from
 * config/epicfight_globalstun-common.toml, and adds a game-bus listener that attaches the debug
 * commands to the dispatcher when commands are registered.
 */
package com.zalnolio.epicfight_globalstun;

import com.zalnolio.epicfight_globalstun.command.DebugCommand;
import com.zalnolio.epicfight_globalstun.config.Config;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

@Mod("epicfight_globalstun")
public class EpicFightGlobalStun {
    public EpicFightGlobalStun(IEventBus modEventBus, ModContainer modContainer) {
        modContainer.registerConfig(ModConfig.Type.COMMON, Config.SPEC);
        NeoForge.EVENT_BUS.addListener(RegisterCommandsEvent.class, event -> DebugCommand.register(event.getDispatcher()));
    }
}

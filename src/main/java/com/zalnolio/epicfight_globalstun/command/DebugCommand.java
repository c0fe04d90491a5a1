/*
 * Registers a Brigadier command tree through which gamemaster-level sources flip two debug
 * switches: /efglobalstun debug receive <bool> and /efglobalstun debug deal <bool>. Each leaf
 * parses its boolean, passes it to the matching DebugManager setter and echoes the new state back
 * to the source.
 */
package com.zalnolio.epicfight_globalstun.command;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.zalnolio.epicfight_globalstun.debug.DebugManager;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;

public class DebugCommand {
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The permission check sits on the root literal, so sources below level 2 can neither run
        // nor be offered any of the subcommands.
        dispatcher.register(Commands.literal("efglobalstun").requires(source -> source.hasPermission(Commands.LEVEL_GAMEMASTERS))
            .then(Commands.literal("debug")
                .then(Commands.literal("receive")
                    .then(Commands.argument("enabled", BoolArgumentType.bool())
                        .executes(ctx -> {
                            boolean enabled = BoolArgumentType.getBool(ctx, "enabled");
                            DebugManager.setDebugOnReceive(enabled);
                            // Passing true also lets the feedback be relayed to other operators
                            // and the server log, so every toggle leaves a trace.
                            ctx.getSource().sendSuccess(() -> Component.literal("Receive debug: " + enabled), true);
                            // SINGLE_SUCCESS reports one successful execution to Brigadier.
                            return Command.SINGLE_SUCCESS;
                        })
                    )
                )
                .then(Commands.literal("deal")
                    .then(Commands.argument("enabled", BoolArgumentType.bool())
                        .executes(ctx -> {
                            boolean enabled = BoolArgumentType.getBool(ctx, "enabled");
                            DebugManager.setDebugOnDeal(enabled);
                            ctx.getSource().sendSuccess(() -> Component.literal("Deal debug: " + enabled), true);
                            return Command.SINGLE_SUCCESS;
                        })
                    )
                )
            )
        );
    }
}

// Stand-in for Brigadier's dispatcher: holds the command tree and runs a command line through it.
package com.mojang.brigadier;

import java.util.HashMap;
import java.util.Map;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

public class CommandDispatcher<S> {
    private final LiteralArgumentBuilder<S> root = new LiteralArgumentBuilder<>("");

    public void register(LiteralArgumentBuilder<S> command) {
        root.then(command);
    }

    public int execute(String input, S source) {
        ArgumentBuilder<S, ?> node = root;
        Map<String, Object> arguments = new HashMap<>();
        for (String word : input.trim().split("\\s+")) {
            ArgumentBuilder<S, ?> next = null;
            for (ArgumentBuilder<S, ?> child : node.children) {
                if (child.parse(word, arguments)) {
                    next = child;
                    break;
                }
            }
            if (next == null) {
                throw new IllegalArgumentException("Unknown command at '" + word + "'");
            }
            // A failed requirement throws Not permitted here; Brigadier instead skips nodes the
            // source cannot use, so the command fails as unknown.
            if (!next.requirement.test(source)) {
                throw new IllegalArgumentException("Not permitted: '" + word + "'");
            }
            node = next;
        }
        if (node.command == null) {
            throw new IllegalArgumentException("Incomplete command: " + input);
        }
        return node.command.run(new CommandContext<>(source, arguments));
    }
}

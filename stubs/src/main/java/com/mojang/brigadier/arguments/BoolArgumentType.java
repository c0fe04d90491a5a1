// Stand-in for Brigadier's boolean argument.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;

public class BoolArgumentType implements ArgumentType<Boolean> {
    public static BoolArgumentType bool() {
        return new BoolArgumentType();
    }

    public static boolean getBool(CommandContext<?> context, String name) {
        return context.getArgument(name, Boolean.class);
    }

    @Override
    public Boolean parse(String word) {
        // Throws IllegalArgumentException here; Brigadier reports a bad boolean as a
        // CommandSyntaxException.
        if (!word.equals("true") && !word.equals("false")) {
            throw new IllegalArgumentException("Invalid boolean '" + word + "'");
        }
        return Boolean.parseBoolean(word);
    }
}

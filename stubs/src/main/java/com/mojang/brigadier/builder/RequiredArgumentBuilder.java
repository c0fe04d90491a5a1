// Stand-in for Brigadier's argument node: a named value of a type.
package com.mojang.brigadier.builder;

import java.util.Map;

import com.mojang.brigadier.arguments.ArgumentType;

public class RequiredArgumentBuilder<S, T> extends ArgumentBuilder<S, RequiredArgumentBuilder<S, T>> {
    private final String name;
    private final ArgumentType<T> type;

    public RequiredArgumentBuilder(String name, ArgumentType<T> type) {
        this.name = name;
        this.type = type;
    }

    @Override
    public boolean parse(String word, Map<String, Object> arguments) {
        // A bad word throws here at once; Brigadier records the error and tries sibling nodes.
        arguments.put(name, type.parse(word));
        return true;
    }
}

// Stand-in for Minecraft's chat component: literal text or a lang key filled from the loaded lang file.
package net.minecraft.network.chat;

import java.util.HashMap;
import java.util.Map;

public interface Component {
    Map<String, String> LANGUAGE = new HashMap<>();

    String getString();

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(() -> LANGUAGE.containsKey(key) ? String.format(LANGUAGE.get(key), args) : key);
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(() -> text);
    }
}

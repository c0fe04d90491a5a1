// Stand-in for NeoForge's config events, posted on the mod bus when a config is loaded, reloaded or unloaded.
package net.neoforged.fml.event.config;

import net.neoforged.bus.api.Event;

public class ModConfigEvent extends Event {
    public static class Loading extends ModConfigEvent {
    }

    public static class Reloading extends ModConfigEvent {
    }

    public static class Unloading extends ModConfigEvent {
    }
}

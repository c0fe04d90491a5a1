// Stand-in for Epic Fight's capability lookup: every living entity has a patch, anything else has none.
package yesman.epicfight.world.capabilities;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class EpicFightCapabilities {
    private static final Map<Entity, LivingEntityPatch<?>> PATCHES = new WeakHashMap<>();

    public static <T> T getEntityPatch(Entity entity, Class<T> type) {
        Object patch = entity instanceof LivingEntity living ? PATCHES.computeIfAbsent(living, key -> new LivingEntityPatch<>(living)) : null;
        return type.isInstance(patch) ? type.cast(patch) : null;
    }
}

// Stand-in for Epic Fight's living entity patch: a stun is printed instead of played.
package yesman.epicfight.world.capabilities.entitypatch;

import net.minecraft.world.entity.LivingEntity;
import yesman.epicfight.world.damagesource.StunType;

public class LivingEntityPatch<T extends LivingEntity> {
    private final T original;

    public LivingEntityPatch(T original) {
        this.original = original;
    }

    public void applyStun(StunType stunType, float stunTime) {
        System.out.println(original + " stunned: " + stunType + " for " + stunTime);
    }
}

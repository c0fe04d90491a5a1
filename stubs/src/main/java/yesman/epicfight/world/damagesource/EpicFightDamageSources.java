// Stand-in for Epic Fight's damage source factory.
package yesman.epicfight.world.damagesource;

import net.minecraft.world.damagesource.DamageSource;

public class EpicFightDamageSources {
    public static EpicFightDamageSource fromVanillaDamageSource(DamageSource source) {
        return new EpicFightDamageSource(source);
    }
}

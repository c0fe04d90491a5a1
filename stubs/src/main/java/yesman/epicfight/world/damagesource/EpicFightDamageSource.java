// Stand-in for Epic Fight's damage source, which carries a stun type and an impact.
package yesman.epicfight.world.damagesource;

import net.minecraft.world.damagesource.DamageSource;

public class EpicFightDamageSource extends DamageSource {
    private StunType stunType;
    private float baseImpact;

    public EpicFightDamageSource(DamageSource source) {
        super(source.typeHolder(), source.getMsgId(), source.getDirectEntity(), source.getEntity());
    }

    public void setStunType(StunType stunType) {
        this.stunType = stunType;
    }

    public StunType getStunType() {
        return stunType;
    }

    public void setBaseImpact(float baseImpact) {
        this.baseImpact = baseImpact;
    }
}

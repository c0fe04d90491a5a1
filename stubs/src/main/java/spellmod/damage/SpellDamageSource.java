// Stand-in for a spell mod's damage source, which the mod reads by reflection through spell().getSpellResource().
package spellmod.damage;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;

public class SpellDamageSource extends DamageSource {
    private final Spell spell;

    public SpellDamageSource(Holder<?> type, String msgId, Entity directEntity, Entity causingEntity, ResourceLocation spellId) {
        super(type, msgId, directEntity, causingEntity);
        this.spell = new Spell(spellId);
    }

    public Spell spell() {
        return spell;
    }

    public record Spell(ResourceLocation getSpellResource) {
    }
}

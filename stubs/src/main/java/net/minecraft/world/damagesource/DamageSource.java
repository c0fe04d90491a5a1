// Stand-in for Minecraft's damage source: its type, message id, direct and causing entities.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final Holder<?> type;
    /**
     * Own field here; Minecraft's DamageSource gets the message id from its damage type.
     */
    private final String msgId;
    private final Entity directEntity;
    private final Entity causingEntity;

    public DamageSource(Holder<?> type, String msgId, Entity directEntity, Entity causingEntity) {
        this.type = type;
        this.msgId = msgId;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public Holder<?> typeHolder() {
        return type;
    }

    public String getMsgId() {
        return msgId;
    }

    public Entity getDirectEntity() {
        return directEntity;
    }

    public Entity getEntity() {
        return causingEntity;
    }
}

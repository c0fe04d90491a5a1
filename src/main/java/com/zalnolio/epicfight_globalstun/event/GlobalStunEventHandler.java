/*
 * Intercepts living-damage events on the server before damage is applied and, for hits caused by
 * some entity, turns them into Epic Fight stuns chosen by configured rules. It first resolves the
 * real attacker, following a projectile to its owner, and can log the hit via DebugManager for the
 * victim and the attacker. Shield-blocked hits, hits with no damage left, Epic Fight's own sources
 * and plain player melee are then dropped. Remaining hits are tested against the long, knockdown,
 * neutralize and short rules in that order, and only the first match is applied. In DEFAULT_APPLY
 * mode a short stun is given even when no rule matches.
 */
package com.zalnolio.epicfight_globalstun.event;

import com.zalnolio.epicfight_globalstun.config.Config;
import com.zalnolio.epicfight_globalstun.config.GlobalStunConfigManager;
import com.zalnolio.epicfight_globalstun.config.StunConfigRule;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;

import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.damagesource.EpicFightDamageSource;
import yesman.epicfight.world.damagesource.EpicFightDamageSources;
import yesman.epicfight.world.damagesource.StunType;

@EventBusSubscriber(modid = "epicfight_globalstun")
public class GlobalStunEventHandler {

    @SubscribeEvent
    public static void onLivingDamage(LivingDamageEvent.Pre event) {
        LivingEntity target = event.getEntity();
        // 必須是 Server 端
        if (target.level().isClientSide()) return;

        // 獲取傷害實際發起者
        DamageSource source = event.getSource();
        // Only hits with neither a causing nor a direct entity are skipped here, so these hits are
        // never logged either.
        if (source.getEntity() == null && source.getDirectEntity() == null) {
            return; // 系統性傷害 (掉落、窒息等)
        }

        net.minecraft.world.entity.Entity direct = source.getDirectEntity();
        net.minecraft.world.entity.Entity attacker = source.getEntity();
        // Same attacker resolution as DebugManager, so logged attacker and rule-matched attacker
        // agree.
        if (attacker == null) attacker = direct;

        // 獲取射彈真實發射者
        if (attacker instanceof net.minecraft.world.entity.projectile.Projectile proj) {
            if (proj.getOwner() != null) {
                attacker = proj.getOwner();
            }
        }

        // Debug 日誌
        if (target instanceof net.minecraft.server.level.ServerPlayer targetPlayer && com.zalnolio.epicfight_globalstun.debug.DebugManager.isReceiveEnabled()) {
            com.zalnolio.epicfight_globalstun.debug.DebugManager.logDamageInfo(targetPlayer, source);
        }
        if (attacker instanceof net.minecraft.server.level.ServerPlayer attackerPlayer && com.zalnolio.epicfight_globalstun.debug.DebugManager.isDealEnabled()) {
            com.zalnolio.epicfight_globalstun.debug.DebugManager.logDamageInfo(attackerPlayer, source);
        }
        
        // 1. Vanilla Shielding: If the entity blocked the damage, skip everything
        if (target.isDamageSourceBlocked(source)) {
            return;
        }

        // 2. Damage Value Check: If the incoming damage (after armor/resistance) is <= 0, skip
        if (event.getNewDamage() <= 0) {
            return;
        }

        // 3. 排除不需要觸發 Global Stun 的特殊情況
        // (A) EpicFight 自身處理過的傷害 (避免重複疊加)
        if (source instanceof EpicFightDamageSource) return;
        
        // (B) 玩家的直接近戰攻擊
        if (direct instanceof net.minecraft.world.entity.player.Player && "player".equals(source.getMsgId())) {
            return;
        }

        // Decided from the direct entity, not the resolved owner.
        boolean isProjectile = direct instanceof net.minecraft.world.entity.projectile.Projectile;
        // One converted source is shared by all branches; each branch sets its stun type here, and
        // applyEpicFightStun reads it back.
        EpicFightDamageSource efDamageSource = EpicFightDamageSources.fromVanillaDamageSource(source);

        // 評估優先順序：長暈眩 > 擊倒 > 無效化 > 短暈眩
        
        // 1. 評估 Long Stun
        StunConfigRule longRule = GlobalStunConfigManager.getLongRule();
        // First matching rule wins; later rules are not evaluated for this hit.
        if (longRule.matches(attacker, source, direct, isProjectile)) {
            efDamageSource.setStunType(StunType.LONG);
            applyEpicFightStun(target, efDamageSource, longRule.impact, longRule.stunTime);
            return;
        }

        // 2. 評估 Knockdown Stun (擊倒)
        StunConfigRule knockdownRule = GlobalStunConfigManager.getKnockdownRule();
        if (knockdownRule.matches(attacker, source, direct, isProjectile)) {
            efDamageSource.setStunType(StunType.KNOCKDOWN);
            applyEpicFightStun(target, efDamageSource, knockdownRule.impact, knockdownRule.stunTime);
            return;
        }

        // 3. 評估 Neutralize Stun (無效化)
        StunConfigRule neutralizeRule = GlobalStunConfigManager.getNeutralizeRule();
        if (neutralizeRule.matches(attacker, source, direct, isProjectile)) {
            efDamageSource.setStunType(StunType.NEUTRALIZE);
            applyEpicFightStun(target, efDamageSource, neutralizeRule.impact, neutralizeRule.stunTime);
            return;
        }

        // 4. 兜底評估 Short Stun (短暈眩)
        StunConfigRule shortRule = GlobalStunConfigManager.getShortRule();
        // In DEFAULT_APPLY every hit reaching this point gets a short stun with shortRule's impact
        // and time, whether or not shortRule matches.
        if (GlobalStunConfigManager.globalMode == Config.GlobalMode.DEFAULT_APPLY) {
            // 只要不是被更高優先級的接住，且格擋檢查優先級已在上面，就全數當作短暈眩
            efDamageSource.setStunType(StunType.SHORT);
            applyEpicFightStun(target, efDamageSource, shortRule.impact, shortRule.stunTime);
        } else {
            // 其它模式：必須符合短暈眩規則方才給予短暈眩
            if (shortRule.matches(attacker, source, direct, isProjectile)) {
                efDamageSource.setStunType(StunType.SHORT);
                applyEpicFightStun(target, efDamageSource, shortRule.impact, shortRule.stunTime);
            }
        }
    }

    /**
     * 觸發 EpicFight 底層相應撞擊與硬直
     */
    private static void applyEpicFightStun(LivingEntity target, EpicFightDamageSource efDamageSource, float impact, float stunTime) {
        // Entities without an Epic Fight patch take no stun, even though a stun type was already
        // set on the source.
        LivingEntityPatch<?> entityPatch = EpicFightCapabilities.getEntityPatch(target, LivingEntityPatch.class);
        if (entityPatch != null) {
            // 手動套用硬直特性
            efDamageSource.setBaseImpact(impact);
            entityPatch.applyStun(efDamageSource.getStunType(), stunTime);
        }
    }
}

// Stand-in for Epic Fight's stun kinds.
package yesman.epicfight.world.damagesource;

public enum StunType {
    SHORT, LONG, KNOCKDOWN, NEUTRALIZE
}

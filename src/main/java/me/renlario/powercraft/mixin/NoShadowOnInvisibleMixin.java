/*
 * Declares an empty final class whose private constructor prevents creating instances.
 */
package me.renlario.powercraft.mixin;

public final class NoShadowOnInvisibleMixin {
    private NoShadowOnInvisibleMixin() {}
}

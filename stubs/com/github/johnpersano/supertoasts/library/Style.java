/*
 * Stand-in for SuperToasts 2.0's Style (a UI library that no registry serves at that API): the
 * toast's look, kept as plain fields that SuperToast's setters fill.
 */
package com.github.johnpersano.supertoasts.library;

/**
 * Only four of the library Style's many fields are kept here.
 */
public class Style {
    public int duration = 2000;
    public int frame;
    public int color = 0xFF616161;
    public int animations;
}

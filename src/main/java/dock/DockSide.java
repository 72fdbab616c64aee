/*
 * Just the two choices; FloatMenuConfig defaults to LEFT.
 */
package dock;

/**
 * The screen edge the float menu docks at.
 */
public enum DockSide {
    LEFT, RIGHT
}

package net.galdero.dev.magic_cinema_viewfinder_free;

/**
 * Holds a single flag that is always true; there is no setter.
 */
public class MaterialDesign {

    private boolean enabled = true;

    public MaterialDesign() {
    }

    public boolean isEnabled() {
        return enabled;
    }
}

package com.dalreza.jigsaw;

/**
 * Provides methods to control Screen movement
 */
public interface ScreenHolder {
    /**
     * Enables screen scrolling
     */
    void enableScroll();

    /**
     * Disables screen scrolling
     */
    void disableScroll();
}

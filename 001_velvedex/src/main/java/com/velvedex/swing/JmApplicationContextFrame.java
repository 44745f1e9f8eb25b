package com.velvedex.swing;

/**
 * Marks a frame that belongs to the application's desktop (JmMDIFrame).
 */
public interface JmApplicationContextFrame {
}

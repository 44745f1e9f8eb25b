package com.velvedex.centralconfig.services;

/**
 * Supplies the user interface parts of a configuration provider; providers without one return
 * null from getUIComponentProvider.
 */
public interface UIComponentProvider
{
}

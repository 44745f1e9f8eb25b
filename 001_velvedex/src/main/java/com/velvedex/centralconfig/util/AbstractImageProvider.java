package com.velvedex.centralconfig.util;

/**
 * Base of the renderers that give a workspace its images.
 */
public abstract class AbstractImageProvider {
}

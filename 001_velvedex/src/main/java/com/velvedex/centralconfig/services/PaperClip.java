package com.velvedex.centralconfig.services;

/**
 * Marks a help note widget (a "paper clip") that is only shown when the user has chosen to use
 * paper clips.
 */
public interface PaperClip extends Service {
}

package com.velvedex.centralconfig.editors;

/**
 * Marks an editor that oversees a live connection (such as a process agent's administration):
 * its frame asks the user before closing it and has it disconnect first.
 */
public interface OverseeingEditor {
}

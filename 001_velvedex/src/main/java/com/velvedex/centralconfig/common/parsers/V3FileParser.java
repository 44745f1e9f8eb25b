package com.velvedex.centralconfig.common.parsers;

/**
 * Reads one of the files of a version 3 installation.
 */
public interface V3FileParser
{
    public String[] parseFile(String filename);
}

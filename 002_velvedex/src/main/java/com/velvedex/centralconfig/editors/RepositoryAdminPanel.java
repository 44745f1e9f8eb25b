package com.velvedex.centralconfig.editors;

/**
 * The central repository's administration panel. So far only its name is used: the process agent
 * editor names its tabbed browser after it.
 */
public class RepositoryAdminPanel extends DefaultEditor
{
}

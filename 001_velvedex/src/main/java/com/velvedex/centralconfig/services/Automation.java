/*
 * Gives out one java.awt.Robot, made lazily and cached, for generating input events. If the Robot
 * constructor throws, the exception is swallowed and null is returned.
 */
package com.velvedex.centralconfig.services;

import java.awt.Robot;

public class Automation
    implements Service
{

    public Automation()
    {
    }

    public String getServiceName()
    {
        return "Automation : class";
    }


    Robot robby;

    public Robot getRobot()
    {
        // The Robot is only built while the field is null, so after a failed construction each
        // later call tries again.
        if(robby == null)
            try
            {
                robby = new Robot();

            } catch (Exception e)    {}



        return robby;
    }


    public boolean install()
    {
        setInstalled(true);
        return isInstalled();
    }

    boolean m_installed;

    public boolean isInstalled()
    {
        return m_installed;
    }

    public void setInstalled(boolean installed)
    {
        m_installed = installed;
    }



    public static void main(String args[])
    {
        new Automation();
    }

}

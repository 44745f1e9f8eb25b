package com.velvedex.aen;

import java.util.Hashtable;

/**
 * The default launcher to be used
 *
 */
public abstract class AenDefaultLauncher implements AenApplicationLauncher {
    /**
     * Return codes for launch.
     */
    public static final int LAUNCH_FAILED = -1;
    public static final int LAUNCH_OK     = 0;


    /**
     * Override this method to implement the launch.
     * @param config the launch configuration
     * @return LAUNCH_FAILED unless overridden
     */
    public int launch(Hashtable config)
    {
        return LAUNCH_FAILED;
    }


    /**
     * Package-private, so only classes in this package can subclass it.
     */
    AenDefaultLauncher()
    {
        super();
    }
}

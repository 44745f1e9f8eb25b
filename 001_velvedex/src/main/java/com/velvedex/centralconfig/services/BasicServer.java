package com.velvedex.centralconfig.services;

/**
 * Base of the services that run inside the client as servers of their own (the Predictor); each
 * subclass names and installs itself.
 */
public abstract class BasicServer
  implements Service
{
}

/*
 * Service whose install registers an anonymous FocusStatusListener with the plugin loader; the
 * listener prints each plugin's class name and id when it gains or loses focus. An exception
 * during registration leaves it uninstalled and returns false. monitorFunction assesses the
 * confidence level and runs a prediction only when that level reaches the threshold.
 */
package com.velvedex.centralconfig.services;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.centralconfig.plugin.FocusStatusListener;
import com.velvedex.centralconfig.plugin.Plugin;
import com.velvedex.centralconfig.util.Installable;

import java.util.Hashtable;

public class Predictor extends BasicServer implements Installable, Service {
    int currentConfidenceLevel = 0;
    /**
     * Compared with >= in monitorFunction, so a level of 85 runs a prediction and 84 does not.
     */
    int predictionThreashold = 85;
    boolean m_installed = false;

    Hashtable primaryLevel = new Hashtable();

    public Predictor() {
    }

    public String getServiceName() {
        return "Predictor : skunk works";
    }

    private void runPrediction() {
    }

    private void recordBehaviour() {
    }

    private void assessConfidenceLevel() {

    }

    private void monitorFunction() {
        assessConfidenceLevel();
        if (currentConfidenceLevel >= predictionThreashold) {
            runPrediction();
        }
    }

    public boolean install() {
        try {
            // The listener is a new anonymous object, so each install call registers another one.
            ConfigurationContext.getPluginLoader().registerPluginListener(
                    new FocusStatusListener() {
                        public void pluginGainedFocus(Plugin p) {
                            System.out.println(" Predictor - FG " + p.getClass().getName() + " " + p.getId());
                        }

                        public void pluginLostFocus(Plugin p) {
                            System.out.println(" Predictor - FL " + p.getClass().getName() + " " + p.getId());
                        }
                    }
            );
        } catch (Exception e) {
            setInstalled(false);
            return false;
        }

        setInstalled(true);

        return true;
    }

    public boolean isInstalled() {
        return m_installed;
    }

    public void setInstalled(boolean installed) {
        m_installed = installed;
    }
}

package com.velvedex.swing;

import javax.swing.JToolBar;

/**
 * A panel whose own tool bar is shown in the application's tool bar while the panel is active
 * (see MdiUplinkManager). The tool bar may be null.
 */
public interface MdiUplinkable {
  JToolBar getUplinkToolBar();
}

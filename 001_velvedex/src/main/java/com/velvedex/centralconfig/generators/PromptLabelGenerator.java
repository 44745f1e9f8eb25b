package com.velvedex.centralconfig.generators;

import com.velvedex.centralconfig.common.PromptItem;
import com.velvedex.common.repository.ui.IconLib;

import javax.swing.ImageIcon;

/**
 * Labels a prompt by its name, followed by its type in brackets when the type is to be shown, as
 * in "Node (String)".
 */
public class PromptLabelGenerator extends DefaultLabelGenerator {
  ImageIcon promptIcon = IconLib.getImageIcon("resources/scprompt.png");
  boolean showPromptType = false;

  public void setShowPromptType(boolean b) {
    showPromptType = b;
  }

  public String getLabelFor(Object node) {
    if (!(node instanceof PromptItem))
      return super.getLabelFor(node);

    PromptItem prompt = (PromptItem) node;
    if (showPromptType)
      return prompt.getPromptName() + " (" + PromptItem.TYPES[prompt.getPromptType()] + ")";
    return prompt.getPromptName();
  }

  public ImageIcon getIconFor(Object node) {
    return promptIcon;
  }
}

package com.velvedex.centralconfig.generators;

import com.velvedex.objectserver.ColumnMetaItem;
import com.velvedex.objectserver.MetaData;

/**
 * Labels a signal parameter by its name and type, as in "Node : varchar".
 */
public class SignalParameterLabelGenerator extends DefaultLabelGenerator {
  public String getLabelFor(Object node) {
    if (!(node instanceof ColumnMetaItem))
      return super.getLabelFor(node);

    ColumnMetaItem parameter = (ColumnMetaItem) node;
    return parameter.getName() + " : " + MetaData.getColumnDataTypeAsString(parameter.getDataType());
  }
}

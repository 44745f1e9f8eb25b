/*
 * Decides whether a table row passes a single column test. The column index, operator (CONTAINS,
 * EQUALS or NOT_EQUALS) and comparison value are set through setters, and setTable supplies the
 * AbstractTableModel that is read when filtering. isRowVisible dispatches on the operator to a
 * helper that turns the cell into text, using the configured label generator for BaseItem and
 * Entity cells and toString for anything else, and then tests that text against the value. clone
 * copies these settings and shares the same table model.
 */
package com.velvedex.swing;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.centralconfig.common.BaseItem;
import com.velvedex.common.repository.Entity;

import javax.swing.table.AbstractTableModel;

public class BasicTableFilter implements TableFilter {

    public static final int CONTAINS = 0;

    public static final int EQUALS = 1;

    public static final int NOT_EQUALS = 2;

    public static final boolean SINGLE_FILTER = true;

    public static final boolean SEQUENTIAL_FILTER = false;

    public static final int NONE = -1;

    /**
     * Indexed by the operator constants, so getOpAsString(EQUALS) returns "Equals"; NONE (-1) or
     * any value outside 0..2 throws ArrayIndexOutOfBoundsException.
     */
    static final String[] opStrings = { "Contains", "Equals", "Not Equals" };

    /**
     * Fully qualified class name of the label generator whose output generateLabel replaces with
     * the node's plain name.
     */
    private static final String DEFAULT_GENERATOR_CLASS = "com.velvedex.centralconfig.generators.DefaultLabelGenerator";

    AbstractTableModel tableModel = null;

    Object value = null;

    String colName = null;

    /**
     * Column read by the helpers when testing a row; colName is only stored and returned, never
     * used for lookup.
     */
    int index = -1;

    /**
     * Starts at -1, the same as NONE, which matches no case in isRowVisible, so every row is
     * visible until setOp is called.
     */
    int op = -1;

    @Override
    public Object clone() {

        BasicTableFilter t = new BasicTableFilter();

        t.setColumnIndex(this.getColumnIndex());

        t.setColumnName(this.getColumnName());

        t.setOp(this.getOp());

        t.setValue(this.getValue());

        // The copy refers to the same table model object, not a copy of it.
        t.setTable(this.tableModel);

        return t;
    }

    public static String getOpAsString(int op) {

        return BasicTableFilter.opStrings[op];
    }

    /**
     * Looks up the generator for the entity's type. With the default generator the entity name is
     * used, otherwise the generator's label, and either way " - " and the type are appended: name
     * "alpha" with a type whose text is "T" gives "alpha - T". Any exception is printed and "<
     * label error >" returned, so the row is tested against that text.
     */
    private String generateLabel(Entity node) {

        try {

            if (node == null)
                return "";

            Object generator = null;

            String defaultName = null;

            String result = null;

            defaultName = ConfigurationContext.
                    getLabelGeneratorDispatcher().getGeneratorFor(
                            node.getType()).getClass().getName();

            if (defaultName.equals(BasicTableFilter.DEFAULT_GENERATOR_CLASS))
                result = node.getName();
            else
                result = ConfigurationContext.getLabelGeneratorDispatcher().
                        getGeneratorFor(node.getType()).getLabelFor(node);

            result = result + " - " + node.getType();

            return result;
        } catch (Exception ex) {

            ex.printStackTrace();
        }

        return "< label error >";
    }

    /**
     * Same lookup as the Entity overload, keyed by the item type, but with no type suffix added.
     */
    private String generateLabel(BaseItem node) {

        try {

            if (node == null)
                return "";

            Object generator = null;

            String defaultName = null;

            String result = null;

            defaultName = ConfigurationContext.
                    getLabelGeneratorDispatcher().getGeneratorFor(
                            node.getItemType()).getClass().getName();

            if (defaultName.equals(BasicTableFilter.DEFAULT_GENERATOR_CLASS))
                result = node.getName();
            else
                result = ConfigurationContext.getLabelGeneratorDispatcher().
                        getGeneratorFor(node.getItemType()).getLabelFor(node);

            return result;
        } catch (Exception ex) {

            ex.printStackTrace();
        }

        return "< label error >";
    }

    /**
     * Text that the EQUALS, NOT_EQUALS and CONTAINS tests compare against; a null cell reaches
     * o.toString() and throws NullPointerException, which isRowVisible does not catch.
     */
    private String getStringForObject(Object o) {

        String v = "";

        if (o instanceof BaseItem)
            v = this.generateLabel((BaseItem) o);
        else if (o instanceof Entity)
            v = this.generateLabel((Entity) o);
        else
            v = o.toString();

        return v;
    }

    @Override
    public void setColumnName(String column) {

        this.colName = column;
    }

    @Override
    public String getColumnName() {

        return this.colName;
    }

    @Override
    public void setValue(Object value) {

        this.value = value;
    }

    @Override
    public Object getValue() {

        return this.value;
    }

    @Override
    public int getColumnIndex() {

        return this.index;
    }

    @Override
    public void setColumnIndex(int index) {

        this.index = index;
    }

    @Override
    public void setOp(int op) {

        this.op = op;
    }

    @Override
    public int getOp() {

        return this.op;
    }

    @Override
    public void setTable(AbstractTableModel table) {

        this.tableModel = table;
    }

    boolean _equals(int row) {

        String v = this.getStringForObject(this.tableModel.getValueAt(row,
                this.index));

        // String.equals only matches another String with the same characters, so a value that is
        // not a String never matches; EQUALS then hides every row and NOT_EQUALS shows every row.
        return v.equals(this.value);
    }

    boolean _notEquals(int row) {

        String v = this.getStringForObject(this.tableModel.getValueAt(row,
                this.index));

        return !v.equals(this.value);
    }

    boolean _contains(int row) {

        if (this.value instanceof String) {

            String v = this.getStringForObject(this.tableModel.getValueAt(row,
                    this.index));

            // Case-sensitive substring test: value "ab" passes cell text "cab" but not "CAB". A
            // value that is not a String hides every row under CONTAINS.
            return v.indexOf((String) this.value) != -1;
        } else {
            return false;
        }
    }

    @Override
    public boolean isRowVisible(int row) {

        // Stays true for any operator other than the three constants, including NONE, so such a
        // filter hides nothing.
        boolean result = true;

        switch (this.op) {

        case BasicTableFilter.CONTAINS:

            result = this._contains(row);

            break;

        case BasicTableFilter.EQUALS:

            result = this._equals(row);

            break;

        case BasicTableFilter.NOT_EQUALS:

            result = this._notEquals(row);

            break;
        }

        return result;
    }
}

/*
 * Orders rows that are Vectors by one column chosen through setSortDetails, which both
 * constructors call. compare() takes each row's cell, unwraps ReadOnlyValue cells to their real
 * value and places null cells at one end. It hands the rest to getComparison, which compares
 * matching String, Integer, Boolean, Float or Double pairs by type and otherwise compares the
 * String.valueOf texts. Direction and case handling come from the three fields, which equals and
 * hashCode also use.
 */
package com.velvedex.swing;

import com.velvedex.centralconfig.editors.ReadOnlyValue;

import java.util.Comparator;
import java.util.Vector;

public class BasicTableDataComparator implements Comparator, ExtendedComparator {

    /**
     * Index into each row Vector; elementAt throws ArrayIndexOutOfBoundsException when a row has
     * fewer elements than this.
     */
    protected int m_sortCol;

    /**
     * When false, both getComparison and the null branch of compare negate their result, so the
     * whole order reverses.
     */
    protected boolean m_sortAsc;

    /**
     * Only affects String pairs and the text fallback in getComparison; numbers and booleans
     * ignore it.
     */
    protected boolean m_caseInsensitive;

    public BasicTableDataComparator() {

        // The default comparator sorts column 0 ascending, ignoring case.
        this.setSortDetails(0, true, true);
    }

    public BasicTableDataComparator(int p_sortCol, boolean p_sortAsc,
            boolean p_caseInsensitive) {

        this.setSortDetails(p_sortCol, p_sortAsc, p_caseInsensitive);
    }

    @Override
    public void setSortDetails(int p_sortCol, boolean p_sortAsc,
            boolean p_caseInsensitive) {

        this.m_sortCol = p_sortCol;

        this.m_sortAsc = p_sortAsc;

        this.m_caseInsensitive = p_caseInsensitive;
    }

    protected Object getCompareObject(Object a) {

        // A row that is not a Vector yields null, which compare() orders together with null
        // cells.
        if (a instanceof Vector)
            return ((Vector) a).elementAt(this.m_sortCol);
        else
            return null;
    }

    @Override
    public int compare(Object a, Object b) {

        Object a2 = this.getCompareObject(a);

        Object b2 = this.getCompareObject(b);

        // A null cell sorts before every non-null cell in ascending order and after it in
        // descending order; two null cells compare as 0.
        if (a2 != null && b2 != null) {

            Object a3 = null, b3 = null;

            if (a2 instanceof ReadOnlyValue)
                a3 = ((ReadOnlyValue) a2).getRealValue();
            else
                a3 = a2;

            if (b2 instanceof ReadOnlyValue)
                b3 = ((ReadOnlyValue) b2).getRealValue();
            else
                b3 = b2;

            return this.getComparison(a3, b3);
        } else if (a2 == null && b2 == null)
            return 0;
        else {

            // Example: a2 is null and b2 is "x", so result is -1; ascending returns -1 and the
            // null row comes first, descending returns 1 and it comes last.
            int result = a2 == null ? -1 : 1;

            return this.m_sortAsc ? result : -result;
        }
    }

    protected int getComparison(Object a, Object b) {

        int result = 0;

        // Mixed types, such as Integer 10 against String "9", fall to the text branch, where "10"
        // sorts before "9" because the texts are compared character by character.
        if (a instanceof String && b instanceof String) {

            if (this.m_caseInsensitive)
                result = a.toString().compareToIgnoreCase(b.toString());
            else
                result = a.toString().compareTo(b.toString());
        } else if (a instanceof Integer && b instanceof Integer)
            result = ((Integer) a).compareTo((Integer) b);
        else if (a instanceof Boolean && b instanceof Boolean)
            result = a.toString().compareTo(b.toString());
        else if (a instanceof Float && b instanceof Float)
            result = ((Float) a).compareTo((Float) b);
        else if (a instanceof Double && b instanceof Double)
            result = ((Double) a).compareTo((Double) b);
        else {

            if (this.m_caseInsensitive)
                result = String.valueOf(a).compareToIgnoreCase(
                        String.valueOf(b));
            else
                result = String.valueOf(a).compareTo(String.valueOf(b));
        }

        // Negation covers every branch above, so descending reverses typed and text comparisons
        // alike.
        if (!this.m_sortAsc)
            result = -result;

        return result;
    }

    @Override
    public int hashCode() {

        // Consistent with equals: built from the same three fields
        return (this.m_sortCol * 31 + (this.m_sortAsc ? 1 : 0)) * 31
                + (this.m_caseInsensitive ? 1 : 0);
    }

    @Override
    public boolean equals(Object a) {

        if (a instanceof BasicTableDataComparator) {

            BasicTableDataComparator c = (BasicTableDataComparator) a;

            return c.m_sortCol == this.m_sortCol && c.m_sortAsc == this.m_sortAsc
                    && c.m_caseInsensitive == this.m_caseInsensitive;
        }

        return false;
    }
}

/*
 * Uses Date.compareTo, so a sort puts the earliest date first; a null date throws.
 */
package com.zenvimex.fbwbusiness.helper;

import java.util.Comparator;
import java.util.Date;

/**
 * Orders dates earliest first.
 */
public class ComparatorDate implements Comparator<Date> {
    @Override
    public int compare(Date a, Date b) {
        return a.compareTo(b);
    }
}

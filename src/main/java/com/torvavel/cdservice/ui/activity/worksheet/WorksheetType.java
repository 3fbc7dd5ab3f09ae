/*
 * Worksheet categories; the fragment maps the first three to status filters and the last three to
 * owner filters.
 */
package com.torvavel.cdservice.ui.activity.worksheet;

/**
 * @说明: 工单类别
 */

public enum WorksheetType {
    UNFINISHED,
    IN_PROCESSING,
    FINISHED,
    RESPONSIBLE,
    SPONSOR,
    COMPLETE
}

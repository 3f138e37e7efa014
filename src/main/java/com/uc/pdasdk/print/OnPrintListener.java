/*
 * Callback for a print job's outcome, passing one PrintResult, the printer's feedback bytes as a
 * string and the id of the message it answers.
 */
package com.uc.pdasdk.print;

public interface OnPrintListener {
    enum PrintResult {
        NO_CONTENT,
        PRINTER_CLOSED,
        SEND_DATA_FAILED,
        NO_PAPER,
        PRINT_FAILED,
        PRINT_OK,
        BLACK_FLAG_NOT_FOUND,
        PREPARE_LABEL_PRINTER_CLOSED,
        PREPARE_LABEL_SEND_DATA_FAILED,
        PREPARE_LABEL_NO_PAPER,
        PREPARE_LABEL_BLACK_FLAG_NOT_FOUND,
        PREPARE_LABEL_FAILED,
        PREPARE_LABEL_OK
    }

    void onResult(PrintResult result, String feedbackBytes, String msgId);
}

/*
 * Holds error codes and messages for question data validation, read through the Lombok-generated
 * getErrorCode and getErrorMsg. Codes are not unique: 6041, 6042 and 6043 each belong to two
 * constants, so a code alone cannot be mapped back to one constant, and the constant itself should
 * be used for identity. The generated constructor takes the code first, then the message,
 * following field order.
 */
package edu.telravel.designer.shared.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
@Getter
public enum DesignerDataError {
    
    QNAME_EMPTY_ERROR (600, "Question name cannot be empty."),
    QTYPE_EMPTY_ERROR (601, "QType cannot be empty."),
    MASK_EMPTY_ERROR (602, "Mask cannot be empty."),
    HARDMIN_EMPTY_ERROR (6030, "Hardmin cannot be empty."),
    HARDMIN_FORMAT_ERROR (6031, "Please check hardMin format"),
    HARDMIN_HARDMAX_VALUE_ERROR (6032, "Hard max must be greater than or equal to hard min."),
    HARDMIN_SOFTMIN_VALUE_ERROR (6033, "Hard min must be less than or equal to soft min."),
    HARDMIN_DECIMAL_ERROR (6034, "Please check hardMin digits after decimal point according to mask."),
    HARDMAX_EMPTY_ERROR (6040, "Hardmax cannot be empty."),
    HARDMAX_FORMAT_ERROR (6041, "Please check hardMin format"),
    HARDMAX_DECIMAL_ERROR (6042, "Please check hardMin digits after decimal point according to mask."),
    HARDMAX_SOFTMAX_VALUE_ERROR (6043, "Hard max must be greater than or equal to soft max."),
    HARDMAX_SOFTMIN_VALUE_ERROR (6044, "Hard max must be greater than or equal to soft min."),
    SOFTMIN_FORMAT_ERROR (6050, "Please check hardMin format"),
    SOFTMIN_SOFTMAX_VALUE_ERROR (6037, "Soft max must be greater than or equal to soft min."),
    SOFTMIN_DECIMAL_ERROR (6042, "Please check softMin digits after decimal point according to mask."),
    SOFTMAX_FORMAT_ERROR (6035, "Please check hardMin format"),
    SOFTMAX_DECIMAL_ERROR (6043, "Please check softMax digits after decimal point according to mask."),
    MINMAX_NOT_START_WITH_00_ERROR (6041, "Min/Max positive value cannot start with 00.");

    private final int errorCode;
    private final String errorMsg;

}

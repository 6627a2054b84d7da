/*
 * Unchecked exception whose message is given directly or copied from another exception's message;
 * that exception is not kept as the cause.
 */
package edu.telravel.designer.shared.exceptions;

import edu.telravel.designer.shared.utility.NVL;

public class DesignerPrivilegeException extends RuntimeException {
    public DesignerPrivilegeException(final Exception ex) {
        super(ex == null ? "" : ex.getMessage());
    }

    public DesignerPrivilegeException(final String message) {
        super(message);
    }

    @Override
    public String toString() {
        return NVL.nvl(getMessage());
    }
}

/*
 * Holds the text, JOptionPane type and title of a dialog and shows it modally over a parent. The
 * TaskResult constructor chooses an information or error dialog from the success flag.
 */
package edu.telravel.designer.client.util.concurrent;

import edu.telravel.designer.client.proxy.exceptions.GuiExceptions;
import edu.telravel.designer.shared.concurrent.TaskResult;

import java.awt.Component;

import javax.swing.JOptionPane;

public class TaskMessage {

  private final String message;
  private final int messageType;
  private final String messageTitle;

  public TaskMessage(final String message, final int messageType, final String messageTitle) {
    this.message = message;
    this.messageType = messageType;
    this.messageTitle = messageTitle;
  }

  public TaskMessage(final TaskResult<?> result) {
    String msg = "";
    if (result.thrown() != null) {
      msg = GuiExceptions.getExceptionMessage(result.thrown());
    }
    if (result.value() != null) {
      // The value's text comes first and any exception text follows with no separator: a value of
      // "Saved" with no exception gives "Saved".
      msg = result.value() + msg;
    }
    this.message = msg;
    if (result.success()) {
      messageType = JOptionPane.INFORMATION_MESSAGE;
      messageTitle = "Task Complete";
    } else {
      messageType = JOptionPane.ERROR_MESSAGE;
      messageTitle = "Error";
    }
  }

  public TaskMessage(final Throwable th) {
    this(GuiExceptions.getExceptionMessage(th), JOptionPane.ERROR_MESSAGE, "Error");
  }

  public void displayMessage(final Component parent) {
    JOptionPane.showMessageDialog(parent, message, messageTitle, messageType);
  }

}

package edu.telravel.designer.shared.designerrules;

/**
 * Exception to be thrown when a designer rules check fails.
 */
public class DesignerRulesException extends Exception
{

  /**
   * The reason becomes the message returned by getMessage().
   */
  public DesignerRulesException(String reason)
  {
    super(reason);
  }

}

/*
 * Starts a Swing Timer that fires the listeners once, on the Event Dispatch Thread, and returns it
 * so the caller can stop it before it fires.
 */
package edu.telravel.designer.client.util.concurrent;

import java.awt.event.ActionListener;

import javax.swing.Timer;

/**
 * Convenience methods for one-shot {@link javax.swing.Timer}s.
 *
 */
public class GuiTimer {

  private GuiTimer() {
    // never instantiated
  }

  public static Timer runAfterDelay(final long delayInMillis, final ActionListener... listeners) {
    // The plain int cast means delays above Integer.MAX_VALUE wrap around.
    return runAfterDelay((int) delayInMillis, listeners);
  }

  public static Timer runAfterDelay(final int delayInMillis, final ActionListener... listeners) {
    Timer timer = new Timer(delayInMillis, null);
    for (ActionListener listener: listeners) {
      timer.addActionListener(listener);
    }
    timer.setRepeats(false);
    timer.start();
    return timer;
  }

}

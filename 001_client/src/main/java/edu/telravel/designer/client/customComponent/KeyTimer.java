package edu.telravel.designer.client.customComponent;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.Timer;

/**
 * A key listener which wraps a Swing Timer. Every time a character is
 * typed, the task is delayed by {@link #DELAY} ms. In this way, the task is
 * only executed once a certain amount of time has elapsed since the last
 * character was typed.
 */
public abstract class KeyTimer extends KeyAdapter implements ActionListener, FocusListener {
    private static final int DELAY = 500; // ms

    private final FocusLostBehavior focusLostBehavior;
    private final Timer timer;

    public enum FocusLostBehavior {
        CANCEL_TASK, EXECUTE_TASK;
    }

    protected KeyTimer(final FocusLostBehavior focusLostBehavior) {
        this.focusLostBehavior = focusLostBehavior;

        // The timer does not repeat, and each keyTyped restarts its 500 ms countdown. For example,
        // keys typed at 0, 300 and 600 ms run the task once, at 1100 ms.
        timer = new Timer(DELAY, this);
        timer.setRepeats(false);
    }

    @Override
    public void keyTyped(final KeyEvent e) {
        timer.restart();
    }

    @Override
    public void focusGained(final FocusEvent e) {
    }

    @Override
    public void focusLost(final FocusEvent e) {
        // Stopping first keeps a pending tick from running the task a second time after focus is
        // lost.
        timer.stop();
        if (focusLostBehavior == FocusLostBehavior.EXECUTE_TASK) {
            doTask();
        }
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        doTask();
    }

    public abstract void doTask();

    public void register(final Component component) {
        component.addKeyListener(this);
        component.addFocusListener(this);
    }
}

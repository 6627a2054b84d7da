package edu.telravel.designer.client;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.Optional;
import java.util.concurrent.Callable;
import java.util.function.Predicate;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Test support for window tests: finds components in the open windows and waits for them.
 */
public final class Swing {

    private Swing() {
    }

    /** Polls until the supplier gives a non-null value; fails after 30 seconds. */
    public static <T> T waitFor(final String what, final Supplier<T> supplier) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            final T value = supplier.get();
            if (value != null) {
                return value;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("Timed out waiting for " + what);
    }

    /** The first component of the type, in any showing window, that passes the test. */
    public static <C extends Component> C find(final Class<C> type, final Predicate<C> test) {
        for (Window window : Window.getWindows()) {
            if (window.isShowing()) {
                final Optional<C> found = find(window, type, test);
                if (found.isPresent()) {
                    return found.get();
                }
            }
        }
        return null;
    }

    public static <C extends Component> Optional<C> find(final Component root, final Class<C> type, final Predicate<C> test) {
        if (type.isInstance(root) && test.test(type.cast(root))) {
            return Optional.of(type.cast(root));
        }
        if (root instanceof Container container) {
            for (Component child : container.getComponents()) {
                final Optional<C> found = find(child, type, test);
                if (found.isPresent()) {
                    return found;
                }
            }
        }
        return Optional.empty();
    }

    /** The message of the option pane showing, or null. */
    public static String shownMessage() {
        final JOptionPane pane = find(JOptionPane.class, p -> true);
        return pane == null ? null : String.valueOf(pane.getMessage());
    }

    /** Presses the button with the given text in the showing windows. */
    public static void click(final String text) throws Exception {
        final AbstractButton button = waitFor("button " + text, () -> find(AbstractButton.class, b -> text.equals(b.getText())));
        onEdt(() -> {
            button.doClick();
            return null;
        });
    }

    /** Runs the call on the event dispatch thread and returns its result. */
    public static <T> T onEdt(final Callable<T> call) throws Exception {
        final Object[] result = new Object[1];
        final Exception[] failure = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                result[0] = call.call();
            } catch (Exception ex) {
                failure[0] = ex;
            }
        });
        if (failure[0] != null) {
            throw failure[0];
        }
        @SuppressWarnings("unchecked")
        final T value = (T) result[0];
        return value;
    }
}

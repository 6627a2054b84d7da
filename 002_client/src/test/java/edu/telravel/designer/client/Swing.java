package edu.telravel.designer.client;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.Optional;
import java.util.concurrent.Callable;
import java.util.function.Predicate;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.MenuElement;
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

    /**
     * Presses the button with the given text later on the event dispatch thread, for a button
     * whose action opens a modal dialog (which would hold up {@link #click}).
     */
    public static void clickLater(final String text) throws InterruptedException {
        final AbstractButton button = waitFor("button " + text, () -> find(AbstractButton.class, b -> text.equals(b.getText())));
        SwingUtilities.invokeLater(button::doClick);
    }

    /** Chooses a menu item of the window's menu bar, by the texts of the menus on its path, as a user does. */
    public static void chooseMenu(final Component window, final String... path) {
        MenuElement element = find(window, JMenuBar.class, b -> true).orElseThrow();
        for (String text : path) {
            element = menuChild(element, text);
        }
        SwingUtilities.invokeLater(((JMenuItem) element)::doClick);
    }

    private static MenuElement menuChild(final MenuElement parent, final String text) {
        for (MenuElement child : parent.getSubElements()) {
            if (child instanceof JMenuItem item && text.equals(item.getText())) {
                return child;
            }
            if (!(child instanceof JMenuItem)) {
                final MenuElement found = menuChild(child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        if (parent instanceof JMenuBar) {
            throw new AssertionError("No menu item " + text);
        }
        return null;
    }

    /**
     * Waits for an option pane whose message contains the text, presses its button (null: its
     * first one) and returns the message.
     */
    public static String answer(final String contains, final String button) throws Exception {
        final JOptionPane pane = waitFor("message " + contains,
                () -> find(JOptionPane.class, p -> String.valueOf(p.getMessage()).contains(contains)));
        final AbstractButton pressed = find(pane, AbstractButton.class, b -> button == null || button.equals(b.getText())).orElseThrow();
        onEdt(() -> {
            pressed.doClick();
            return null;
        });
        return String.valueOf(pane.getMessage());
    }

    /** Waits for a showing file chooser and approves the file, as a user who picks it does. */
    public static void chooseFile(final File file) throws Exception {
        final JFileChooser chooser = waitFor("file chooser", () -> find(JFileChooser.class, c -> true));
        onEdt(() -> {
            chooser.setSelectedFile(file);
            chooser.approveSelection();
            return null;
        });
    }
}

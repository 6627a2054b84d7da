package edu.telravel.designer.client.util;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;

import javax.swing.JPanel;

/**
 * SHOW and HIDE double as card names. makeCardPair adds cards under their toString, and show/hide
 * look them up by the same string.
 */
public enum CardUtil
{
    SHOW,
    HIDE;

    /**
     * Deck of cards (CardLayout) controller. Used as a convenience so that callers
     * can use Strings or Enum values.
     * 
     * @param cardStack the {@link CardStack} or {@link Container} that uses CardLayout
     * @param mode the name of the card to activate
     */
    public static void show(final Container cardStack, final String mode)
    {
        ((CardLayout) cardStack.getLayout()).show(cardStack, mode);
    }

    /**
     * mode must not be null. Its toString must equal the name the card was added under, or the
     * CardLayout shows nothing new.
     */
    public static void show(final Container cardStack, final Object mode)
    {
        show(cardStack, mode.toString());
    }

    public static void show(final Container cardStack, final boolean show)
    {
        if (show)
            CardUtil.show(cardStack);
        else
            CardUtil.hide(cardStack);
    }

    public static void show(final Container cardStack)
    {
        CardUtil.show(cardStack, CardUtil.SHOW);
    }

    public static void hide(final Container cardStack)
    {
        CardUtil.show(cardStack, CardUtil.HIDE);
    }

    public static void makeCardPair(final Container cardStack, final Component panel)
    {
        CardUtil.makeCardPair(cardStack, panel, new JPanel());
    }

    /**
     * Both cards must be added this way for show(Container) and hide(Container) to find them.
     */
    public static void makeCardPair(final Container cardStack, final Component showPanel, final Component hidePanel)
    {
        cardStack.add(showPanel, CardUtil.SHOW.toString());
        cardStack.add(hidePanel, CardUtil.HIDE.toString());
    }
}

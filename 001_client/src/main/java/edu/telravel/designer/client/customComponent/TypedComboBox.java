/*
 * A JComboBox that returns its selection already typed as E and can be built from arrays or
 * collections, optionally with an extra first option.
 */
package edu.telravel.designer.client.customComponent;

import edu.telravel.designer.shared.utility.ArrayTool;

import java.util.Collection;

import javax.annotation.Nullable;
import javax.swing.JComboBox;

public class TypedComboBox<E> extends JComboBox<E>
{
    //<editor-fold desc="== Constructors ==">

    public TypedComboBox()
    {
        super();
    }

    @SuppressWarnings("unchecked")
    public TypedComboBox(final Collection<E> elements)
    {
        // The collection is copied into an Object array and cast to E[]. Because of type erasure
        // the cast does not fail at runtime, and an empty collection gives an empty combo box.
        this((E[]) elements.toArray(new Object[elements.size()]));
    }

    public TypedComboBox(final E[] elements)
    {
        super(elements);
    }

    @SuppressWarnings("unchecked")
    public TypedComboBox(final E firstOption, final Collection<E> elements)
    {
        this(firstOption, (E[]) elements.toArray(new Object[elements.size()]));
    }

    @SuppressWarnings("unchecked")
    public TypedComboBox(final E firstOption, final E[] elements)
    {
        super(ArrayTool.join(firstOption, elements));
    }

    //</editor-fold>

    @Override
    @Nullable
    @SuppressWarnings("unchecked")
    public E getSelectedItem()
    {
        // Returns null when nothing is selected.
        return (E) super.getSelectedItem();
    }

    public void addAllItems(final Iterable<E> collection)
    {
        // A null collection is ignored rather than rejected. Each element is appended through
        // addItem, which selects the first item added to an empty box.
        if (collection != null)
        {
            collection.forEach(this::addItem);
        }
    }
}

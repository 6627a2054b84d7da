/*
 * Binds a typed value to one Preferences key and passes the re-read value to valueChanged whenever
 * a change event arrives for that key.
 */
package edu.telravel.designer.client.controller.datastore;

import java.util.prefs.Preferences;

import lombok.Getter;

public abstract class Option<T>
{
	@Getter
	private final String key;

	protected Option(final Preferences prefs, final String key)
	{
		this.key = key;
		prefs.addPreferenceChangeListener(evt -> this.handleChange(evt.getKey()));
	}

	@Override
	public String toString()
	{
		return getKey();
	}

	public abstract T get();

	public abstract void set(T value);

	protected abstract void valueChanged(T newValue);

	private void handleChange(final String changedKey)
	{
		if (changedKey.equals(getKey()))
		{
			this.valueChanged(this.get());
		}
	}
}

package edu.telravel.designer.shared.designerobject;

/**
 * Contract for privilege records that can return a copy of themselves.
 */
public interface IPrivilegeRecord {
	public IPrivilegeRecord copy();
}

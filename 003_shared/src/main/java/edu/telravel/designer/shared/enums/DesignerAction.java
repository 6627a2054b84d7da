/*
 * Lists user actions, each with a label and the Cruds category it falls under, and several actions
 * share a category, such as CUT with DELETE and COPY with VIEW. Lombok's NonNull on the fields
 * makes the generated constructor reject null arguments.
 */
package edu.telravel.designer.shared.enums;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.NonNull;

@AllArgsConstructor(access=AccessLevel.PRIVATE)
public enum DesignerAction {
    
    VIEW("View", Cruds.READ),
    ADD("Add", Cruds.CREATE),
    UPDATE("Update", Cruds.UPDATE),
    DELETE("Delete", Cruds.DELETE),
    CUT("Cut", Cruds.DELETE),
    COPY("Copy", Cruds.READ),
    PASTE("Paste", Cruds.CREATE),
    EXPORT("Export", Cruds.SPECIAL),
    UPLOAD("Upload", Cruds.SPECIAL),
    WRITE_OUT("Write", Cruds.SPECIAL),
    EXECUTE("Execute", Cruds.SPECIAL);
    
    @NonNull public final String displayString;
    @NonNull public final Cruds crud;
    
    @Override
    public String toString() {
        return displayString;
    }

}

package edu.telravel.designer.shared.designerobject;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

import lombok.Getter;
import lombok.Setter;

/**
 * Container for diagnostic definitions.
 *
 */
public class DiagnosticsInfo {

    @Getter @Setter
    private String diagnosticDescription;

    /**
     * IDs of the diagnostics.
     */
    private List<Integer> diagnosticsIdList;

    /**
     * Returns the lazily-initialized list of diagnostics IDs, creating it from scratch if necessary.
     */
    @Nonnull
    public List<Integer> getDiagnosticsIdList() {
        // Created on first access so the getter never returns null.
        if (diagnosticsIdList == null) {
            diagnosticsIdList = new ArrayList<>();
        }
        return diagnosticsIdList;
    }

    @Override
    public String toString() {
        // Returns null when no description was set.
        return diagnosticDescription;
    }
}

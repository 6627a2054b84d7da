/*
 * Holds a saved query's owner name, description and SQL text; toString returns the description, so
 * lists and combo boxes display it.
 */
package edu.telravel.designer.client.customComponent;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class QueryData {

    protected String userName;
    protected String description;
    protected String sqlStatement;

    @Override
    public String toString() {
        return description;
    }
}

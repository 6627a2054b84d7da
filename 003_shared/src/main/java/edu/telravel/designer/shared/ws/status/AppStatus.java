/*
 * Status group whose key is fixed to "all"; Jackson omits the key and writes the group's value
 * under an "all" property.
 */
package edu.telravel.designer.shared.ws.status;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonValue;

public class AppStatus extends AppStatusGroup {

    @Override
    @JsonIgnore
    public String getKey() {
        return super.getKey();
    }
    
    @Override
    @JsonProperty(value="all")
    @JsonValue(value=false)
    public Object getValue() {
        return super.getValue();
    }
    
    public AppStatus() {
        super("all");
    }
}

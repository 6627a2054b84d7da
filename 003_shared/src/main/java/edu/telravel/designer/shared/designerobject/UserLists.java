/*
 * Two final string lists, one internal and one external, that start empty; callers fill them
 * through the getters.
 */
package edu.telravel.designer.shared.designerobject;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;

public class UserLists {

    @Getter
    private final List<String> internalUsers = new ArrayList<>();
    @Getter
    private final List<String> externalUsers = new ArrayList<>();

}

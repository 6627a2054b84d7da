/*
 * Marker type that CommentFilter uses as the tag for category-list values.
 */
package edu.telravel.designer.shared.enums.translator;

import java.util.List;

interface InterventionCategoryList extends List<InterventionCategory> {}

/*
 * Plain holder for the screen styling values of a display scheme. Lombok generates a getter and
 * setter for every field, and nothing here validates or converts them.
 */
package edu.telravel.designer.shared.designerobject;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class DisplaySchemeRecord {


    protected String displayScheme;
    protected String screenBGColor;
    protected String screenCommentLinkColor;
    protected String screenDefaultTextColor;
    protected String screenDknowRefuseColor;
    protected String screenFadeColor;
    protected String screenFont;
    /**
     * Font size is a String like the colours, so any parsing into a number happens outside this
     * class.
     */
    protected String screenFontSize;
    protected String screenHelpLinkColor;
    protected String screenMatrixColorDark;
    protected String screenMatrixColorLight;
    protected String screenMinMaxColor;
    protected String screenQNameDisplayColor;
    protected String screenQTextColor;
    protected String screenRosterLinkColor;
}

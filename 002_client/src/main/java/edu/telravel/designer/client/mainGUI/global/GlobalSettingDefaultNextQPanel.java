/*
 * Sets the default next question of the chosen questions to their physical next question when the
 * value is missing. There are no inputs to collect, so the panel shows only a confirmation
 * warning, and the update is a single server call.
 */
package edu.telravel.designer.client.mainGUI.global;

import edu.telravel.designer.client.proxy.GlobalSettingsClient;
import edu.telravel.designer.client.proxy.exceptions.ClientException;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.utility.StringUtil;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JLabel;

public class GlobalSettingDefaultNextQPanel extends GlobalSettingPanel {


    @Override
    protected void buildGUI(int instrumentId, DesignerData nodeType) {
        this.instrumentId = instrumentId;
        this.nodeType = nodeType;

        final String warningMsg = "You are about to set the default next question value to" +
                "<br>physical next question when its value is missing." +
                "<br><br>Do you want to continue?";

        // StringUtil.html wraps the message so the <br> tags render as line breaks in the JLabel.
        final JLabel nextQLabel = new JLabel(StringUtil.html(warningMsg));
        setLayout(new BorderLayout());

        add(nextQLabel, BorderLayout.NORTH);
    }


    /**
     * Neither radio button is consulted here; the dialog also skips its overwrite/append check for
     * this setting.
     */
    @Override
    public List<String> globalSetData(GlobalSettingsClient globalSettingsClient, List<String> qNameList) throws ClientException {
        return globalSettingsClient.globalSetNextQ(instrumentId, qNameList);
    }



}

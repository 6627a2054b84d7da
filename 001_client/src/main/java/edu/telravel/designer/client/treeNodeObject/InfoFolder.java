/*
 * Folder node that lists an instrument's modes. It fetches the mode names from the case data
 * client and creates an InfoModeFolder for each. It passes null for the designer and group
 * clients, so its only client is the case client.
 */
package edu.telravel.designer.client.treeNodeObject;

import edu.telravel.designer.client.proxy.CaseDataClient;
import edu.telravel.designer.client.proxy.exceptions.ClientException;
import edu.telravel.designer.shared.designerrules.DesignerData;

import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;

import lombok.NonNull;

public class InfoFolder extends FolderObject {

    @NonNull
    private final CaseDataClient caseDataClient;

    public InfoFolder(final int instrumentId, @Nonnull final CaseDataClient caseDataClient) {
        super(instrumentId, DesignerData.INFO_FOLDER, null, null);
        this.caseDataClient = caseDataClient;
    }

    @Override
    public String getImageName() {
        return "infoFolder.gif";
    }

    @Override
    public List<UserObject> getChildren() throws ClientException {
        List<String> instrumentModeList = caseDataClient.getInstrumentModeList(instrumentId);

        // As in HelpFolder, no modes yields null rather than an empty list.
        if (instrumentModeList == null || instrumentModeList.isEmpty()) return null;

        return instrumentModeList.stream()
                .map(instrumentMode -> new InfoModeFolder(instrumentId, instrumentMode, caseDataClient))
                .collect(Collectors.toList());
    }
}

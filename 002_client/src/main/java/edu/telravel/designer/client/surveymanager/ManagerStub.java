package edu.telravel.designer.client.surveymanager;

import edu.telravel.designer.client.controller.ClientConstantValues;
import edu.telravel.designer.client.controller.datastore.InstrumentStore;
import edu.telravel.designer.client.proxy.CaseDataClient;
import edu.telravel.designer.client.proxy.exceptions.ClientException;
import edu.telravel.designer.client.surveymanager.managercomponent.ManagerContext;
import edu.telravel.designer.client.surveymanager.managercomponent.ManagerPanel;
import edu.telravel.designer.shared.security.privilege.PrivilegeLevel;
import edu.telravel.designer.shared.utility.NVL;

import java.util.List;

import lombok.Getter;

/**
 * Specifies configuration for manager components
 */
@Getter
public class ManagerStub {

    private final String managerAction;
    private final ManagerPanel managerPanel;

    /**
     * @param managerPanel the panel this stub configures; its manager action is taken from it
     */
    public ManagerStub(final ManagerPanel managerPanel)
    {
        // The action is read once through NVL.nvl at construction, so later changes to the panel's
        // action are not seen.
        this.managerAction = NVL.nvl(managerPanel.getManagerAction());
        this.managerPanel = managerPanel;
    }

    /**
     * @param context
     * @return true if the user satisfies the minimum requirement for this panel
     */
    protected boolean userHasMinimumAccess(final ManagerContext context)
    {
        // Requires at least FULL privilege on the context's instrument.
        return InstrumentStore.getUserInstrumentPrivLevel(context.getInstrumentId()).isAtLeast(PrivilegeLevel.FULL);
    }

    /**
     * @return true if zone is reachable
     */
    protected boolean userHasZoneAccess(final ManagerContext context)
    {
        return ClientConstantValues.zoneIsReachable(context.getInstrumentId());
    }

    /**
     * @return true if this panel list requires the info_mode field
     */
    protected boolean requiresInfoMode()
    {
        // Defaults to true; subclasses override this to opt out.
        return true;
    }

    /**
     * @return true if this panel needs to indicate its info_mode
     */
    protected boolean managesInfoMode()
    {
        // Defaults to true; subclasses override this to opt out.
        return true;
    }

    /**
     * @param context
     * @return list of info modes to display for this manager panel
     * @throws ClientException
     */
    protected List<String> getModeList(final ManagerContext context, final CaseDataClient caseDataClient)
        throws ClientException
    {
        // Delegates to ClientConstantValues; subclasses may override this to supply a different
        // list.
        return ClientConstantValues.getReachableModeList(context.getInstrumentId(), caseDataClient);
    }

    /**
     * @param context
     * @return true if the display and export panel should be shown for this component
     */
    protected boolean showsExportInfo(final ManagerContext context)
    {
        // True only for a real instrument in an external context, e.g. id 0 or internalFlag true
        // gives false.
        return context.getInstrumentId() > 0 && !context.isInternalFlag();
    }

    /**
     * @param context
     */
    protected void setContext(final ManagerContext context)
    {
        // noop

    }
}

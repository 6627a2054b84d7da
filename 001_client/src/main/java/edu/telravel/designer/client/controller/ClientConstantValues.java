package edu.telravel.designer.client.controller;

import edu.telravel.designer.client.controller.datastore.ClientCurrentUser;
import edu.telravel.designer.client.controller.datastore.InstrumentStore;
import edu.telravel.designer.client.proxy.CaseDataClient;
import edu.telravel.designer.client.proxy.SuperDataClient;
import edu.telravel.designer.client.proxy.exceptions.ClientException;
import edu.telravel.designer.client.treeNodeObject.DesignerTreeNode;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.shared.designerobject.CohortZone;
import edu.telravel.designer.shared.designerobject.InfoPrivilegeRecord;
import edu.telravel.designer.shared.designerobject.InstrumentData;
import edu.telravel.designer.shared.designerobject.PrivilegeRecord;
import edu.telravel.designer.shared.designerobject.ZoneSidData;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.enums.DesignerZone;
import edu.telravel.designer.shared.security.DesignerUser;
import edu.telravel.designer.shared.security.privilege.InfoPrivilegeLevel;
import edu.telravel.designer.shared.security.privilege.PrivilegeLevel;
import edu.telravel.designer.shared.security.privilege.PrivilegeLookup;
import edu.telravel.designer.shared.security.privilege.access.AccessManager;
import edu.telravel.designer.shared.utility.ListUtil;
import edu.telravel.designer.shared.utility.NVL;
import edu.telravel.designer.shared.utility.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.filechooser.FileSystemView;

/**
 * Holds a variety of user-specific data: the current user information,
 * and several lists or tables maps created from the table data sent back from
 * the database.
 */
public final class ClientConstantValues {
	
  public static final String OTHER  = "Other";
  public static final String CANCEL = "Cancel";
  public static final String OK     = "OK";

  public static final int MAX_NAV_STACK_SIZE  = 10;

  /**
   * Resolved once when the class loads.
   */
  public static final java.io.File USER_HOME_DIRECTORY = FileSystemView.getFileSystemView().getDefaultDirectory();

  /**
   * Maps each cohort name to its associated zone (e.g., NLS, CHRR etc.).
   */
  private static final Map<String, DesignerZone> cohortZoneTable = new ConcurrentHashMap<>(64, 0.8f, 1);

  /**
   * Maps a DesignerZone with the respective ZoneSidData.
   */
  private static final Map<DesignerZone, ZoneSidData> zoneSidTable = new EnumMap<>(DesignerZone.class);

  /** 
   * Table holding messages for each zone.
   */
  public static final Map<DesignerZone, String> ZONE_MESSAGE_MAP = new EnumMap<>(DesignerZone.class);
  static {
    ZONE_MESSAGE_MAP.put(DesignerZone.DEV, "Data in DEV zone is only available within the testing environment.");
    ZONE_MESSAGE_MAP.put(DesignerZone.EXTERNAL, "Data in EXTERNAL zone is available via the web to users who have permission.");
    // The embedded newline splits this message over two lines when shown.
    ZONE_MESSAGE_MAP.put(DesignerZone.CHRR, "Data in CHRR zone is restricted to users who work on the CHRR intranet\n" + "and have permission to access non-BLS survey data.");
    ZONE_MESSAGE_MAP.put(DesignerZone.NLS, "Data in NLS zone is restricted to users who have permission to access BLS survey data.");
  }

  /**
   * Same order as PICK_COLUMNS minus the trailing "Exclusive", so column positions line up between
   * the two.
   */
  public static final List<String> PICK_COLUMNS_NO_EXCLUSIVE  = List.of("Value", "Text", "Other Specify", "Random");
  public static final List<String> PICK_COLUMNS               = List.of("Value", "Text", "Other Specify", "Random", "Exclusive");

  /**
   * Null until clientUserServicesInit runs, so currentUser() must not be called before a load or
   * an explicit init.
   */
  private static ClientCurrentUser CURRENT_USER_SERVICE;

  /**
   * Hide constructor
   */
  private ClientConstantValues() {
  }

  public static DesignerUser currentUser() {
    return CURRENT_USER_SERVICE.currentUser();
  }

  /**
   * Starts up the client and loads up all of the designer data.
   */
  public static List<InstrumentData> loadAllInstrumentData(final SuperDataClient superDataClient) throws ClientException {
    return initClientAndLoadInstrumentData(superDataClient, true);
  }

  /**
   * Starts up the client and loads up all of the multiLang designer data.
   */
  public static List<InstrumentData> loadAllMultiLangInstrumentData(final SuperDataClient superDataClient) throws ClientException {
    return initClientAndLoadInstrumentData(superDataClient, false);
  }

  /**
   * init CURRENT_USER_SERVICE, PrivilegeLookup and get instrument data
   */
  private static List<InstrumentData> initClientAndLoadInstrumentData(final SuperDataClient superDataClient, final boolean designerFlag) throws ClientException {
    //init CURRENT_USER_SERVICE
    clientUserServicesInit(superDataClient);

    //get instrument data
    List<InstrumentData> instrumentDataList = designerFlag ? superDataClient.getInstrumentDataList() : superDataClient.getMultiLangInstrumentDataList();
    // The user service and PrivilegeLookup are already initialised when this throws, so they keep
    // the new user even though no instrument data is stored.
    if (instrumentDataList == null || instrumentDataList.isEmpty()) {
      throw new ClientException("You don't have any privilege to access database.");
    }
    // The multi-language path stops after this store, so the cohort and zone-SID tables keep
    // whatever an earlier designer load put there. If there was no earlier load they stay empty
    // and zones resolve to UNKNOWN.
    InstrumentStore.setInstrumentDataTable(instrumentDataList);
    if (designerFlag) {
      setCohortZoneTable(superDataClient.getCohortZoneList());
      setZoneSidTable(superDataClient.getZoneSidDataList());
    }
    return instrumentDataList;
  }

  public static void clientUserServicesInit(final SuperDataClient superDataClient) throws ClientException {
    final DesignerUser currentUser = superDataClient.getCurrentUser();
    // Each call replaces the user. PrivilegeLookup gets the same service instance, so privilege
    // checks and currentUser() agree.
    CURRENT_USER_SERVICE = new ClientCurrentUser(currentUser);
    PrivilegeLookup.init(CURRENT_USER_SERVICE, new AccessManager());
  }

  public static ZoneSidData getZoneSidData(final DesignerZone zone) {
    return zoneSidTable.get(zone);
  }

  public static void setZoneSidTable(final List<ZoneSidData> zoneSidList) {
    // The table is rebuilt from scratch, and a null list leaves it empty. EnumMap rejects a null
    // key, so every entry needs a zone. For a repeated zone the last entry wins.
    if (!zoneSidTable.isEmpty()) {
      zoneSidTable.clear();
    }
    if (zoneSidList != null) {
      for (final ZoneSidData zoneSidData : zoneSidList) {
        zoneSidTable.put(zoneSidData.getZone(), zoneSidData);
      }
    }
  }

  /**
   * Given the name of a cohort, finds and returns the zone associated with that cohort.
   * Returns null if the cohort is unknown or missing from the designer.
   *
   * @param cohortName name of the cohort in question
   *
   * @return Zone of the cohort or null if not found
   */
  public static DesignerZone getCohortZone(final String cohortName) {
    // ConcurrentHashMap.get throws NullPointerException for a null cohortName rather than
    // returning null.
    return cohortZoneTable.get(cohortName);
  }

  /**
   * Creates a Map of all the cohort names used in this Designer and their Zone.
   *
   * @param cohortZoneList A list of the cohort names and their respective Zones
   */
  public static void setCohortZoneTable(final List<CohortZone> cohortZoneList) {

    // The table is emptied before rebuilding, so a concurrent reader can briefly see UNKNOWN
    // zones. ConcurrentHashMap rejects null keys and values, so every entry needs a cohort name
    // and a zone. For duplicate names the last one wins.
    if (!cohortZoneTable.isEmpty()) {
      cohortZoneTable.clear();
    }
    if (cohortZoneList == null || cohortZoneList.isEmpty()) {
      return;
    }
    //build cohortZoneTable
    for (final CohortZone cohortZone : cohortZoneList) {
      cohortZoneTable.put(cohortZone.getCohortName(), cohortZone.getZone());
    }
  }

  /**
   * Determines if the given instrument is in a Zone that can be reached from the current Zone.
   *
   * @param instrumentId instrument ID in question
   *
   * @return true if the instrument can be reached from the Zone, false if not
   */
  public static boolean zoneIsReachable(final int instrumentId) {
    final DesignerZone zone = getInstrumentZone(instrumentId);
    return DesignerZone.zoneIsReachable(zone);
  }

  /**
   * Returns the zone for a given cohort name if the zone is reachable from the current zone.
   * 
   * Returns null if the zone cannot be reached.
   *
   * @param cohortName name of the cohort to check.
   *
   * @return The Zone for the cohort if it can be reached, null otherwise.
   */
  public static DesignerZone getReachableZone(final String cohortName) {
    final DesignerZone cohortZone = getCohortZone(cohortName);
    // The cohort lookup signals not found with null, unlike the instrument lookup, which uses
    // UNKNOWN.
    if (cohortZone == null) {
      return null;
    }
    return DesignerZone.zoneIsReachable(cohortZone) ? cohortZone : null;
  }

  /**
   * Determines if an instrument is in a Zone that is reachable from the current Zone.
   * 
   * Hence, if one is running in the CHRR Zone and the instrument is in the NLS Zone, it returns null.
   *
   * @param instrumentId ID if the instrument to check for
   *
   * @return Zone of the instrument if the Zone is reachable from current Zone, null otherwise.
   */
  public static DesignerZone getReachableZone(final int instrumentId) {
    final DesignerZone instrumentZone = getInstrumentZone(instrumentId);
    // getInstrumentZone never returns null, so UNKNOWN is the not-found marker here; it maps to
    // null without asking DesignerZone.
    if (instrumentZone == DesignerZone.UNKNOWN) {
      return null;
    }
    return DesignerZone.zoneIsReachable(instrumentZone) ? instrumentZone : null;
  }

  /**
   * Returns the modes for the instrument if it is in a Zone that is reachable
   * from the current Zone.
   *
   * @param instrumentId ID of the instrument to check
   * @param caseDataClient client to use to contact server
   *
   * @return modes of the instrument, empty list if the instrument Zone is unreachable
   * 
   * @throws ClientException if any errors occur 
   */
  @Nonnull
  public static List<String> getReachableModeList(final int instrumentId, final CaseDataClient caseDataClient) throws ClientException {
    return getModeList(instrumentId, true, caseDataClient);
  }

  /**
   * Returns all the modes for the instrument.
   *
   * @param instrumentId ID of the instrument
   * @param caseDataClient client to use to contact server
   *
   * @return list of modes, empty list if none
   * 
   * @throws ClientException any errors occur
   */
  @Nonnull
  public static List<String> getUnconditionalModeList(final int instrumentId, final CaseDataClient caseDataClient)
      throws ClientException {
    return getModeList(instrumentId, false, caseDataClient);
  }

  @Nonnull
  private static List<String> getModeList(final int instrumentId, final boolean filterUnreachables, final CaseDataClient caseDataClient) throws ClientException {
    final List<String> infoModeList = new ArrayList<>();
    // Ids of zero or below return an empty list without contacting the server.
    if (instrumentId > 0) {
      try {
        final List<String> instrumentModeList = ListUtil.nvlList(caseDataClient.getInstrumentModeList(instrumentId));
        if (!instrumentModeList.isEmpty()) {
          for (final String infoMode : instrumentModeList) {
            // Reachability depends only on instrumentId, so every mode is kept or every mode is
            // dropped. An unreachable instrument yields an empty list.
            if (filterUnreachables && !zoneIsReachable(instrumentId)) {
              continue;   // do not show infoData in unreachable zone
            }
            infoModeList.add(infoMode);
          }
        }
      } catch (final Exception ex) {
        // Every failure, including a ClientException from the client, is wrapped in a new
        // ClientException.
        throw new ClientException(ex);
      }
    }
    return infoModeList;
  }

  /**
   * Returns the zone for the given instrument ID or method returns UNKNOWN if
   * instrument is not found or no zone information is found.
   *
   * @param instrumentId instrument id of instrument
   * @return instrument's zone
   */
  @Nonnull
  public static DesignerZone getInstrumentZone(final int instrumentId) {
    final InstrumentData instrumentData = InstrumentStore.getInstrumentData(instrumentId);
    if (instrumentData == null) {
      return DesignerZone.UNKNOWN;
    }
    // An instrument's zone comes from its cohort, and a cohort missing from the table gives
    // UNKNOWN. A CHRR cohort instrument flagged as available externally reports EXTERNAL instead.
    // For example, a CHRR cohort with isAvailableExt() true gives EXTERNAL, while an NLS cohort
    // stays NLS whatever the flag.
    final DesignerZone baseZone = cohortZoneTable.getOrDefault(instrumentData.getCohortName(), DesignerZone.UNKNOWN);
    if (baseZone == DesignerZone.CHRR && instrumentData.isAvailableExt()) {
      return DesignerZone.EXTERNAL;
    }
    return baseZone;
  }

  /**
   * Gets info privilege level for specific designer mode.
   *
   * @param instrumentId  instrument ID
   * @param infoMode      designer mode
   *
   * @return info privilege level associated with the specific designer mode
   */
  @Nullable
  public static InfoPrivilegeLevel getInfoPrivilegeLevel(final int instrumentId, final String infoMode) {
    // The super-user check runs before the record lookup, so a super user gets INFO_SUPER even on
    // an instrument with no privilege record.
    if (currentUser().getPrivilegeData().isSuperUser()) {
      return InfoPrivilegeLevel.INFO_SUPER;
    }
    final PrivilegeRecord privRecord = InstrumentStore.getInstrumentPrivRecord(instrumentId);
    if (privRecord == null) {
      return null;
    }
    final PrivilegeLevel privLevel = privRecord.getPrivilegeLevel();
    if (privLevel == PrivilegeLevel.COHORT_OWNER || privLevel == PrivilegeLevel.INSTRUMENT_SUPER) {
      return InfoPrivilegeLevel.INFO_SUPER;
    }
    final InfoPrivilegeRecord infoPrivRecord = privRecord.getInfoPrivilegeRecordForMode(infoMode);
    // Null means the mode has no info privilege, and getInfoPrivLevelString shows that as "None".
    return infoPrivRecord == null ? null : infoPrivRecord.getInfoPrivilegeLevel();
  }

  /**
   * Get info privilege levels for each designer mode associated with the
   * current designer user.
   *
   * @param instrumentId  instrument ID
   *
   * @return map includes all of info privilege levels for each designer mode associated with the current designer user
   */
  @Nonnull
  public static Map<String, String> getInfoPrivilegeStringMap(final int instrumentId) {
    // An empty map comes back both for full access (super user, owner, instrument super) and for
    // no record or no info records, so the map alone cannot tell the two apart.
    if (currentUser().getPrivilegeData().isSuperUser()) {
      return Collections.emptyMap();
    }
    final PrivilegeRecord privRecord = InstrumentStore.getInstrumentPrivRecord(instrumentId);
    if (privRecord == null) {
      return Collections.emptyMap();
    }
    final PrivilegeLevel privLevel = privRecord.getPrivilegeLevel();
    if (privLevel == PrivilegeLevel.COHORT_OWNER || privLevel == PrivilegeLevel.INSTRUMENT_SUPER) {
      return Collections.emptyMap();
    }
    final List<InfoPrivilegeRecord> infoPrivRecordList = privRecord.getInfoPrivilegeRecordList();
    if (infoPrivRecordList.isEmpty()) {
      return Collections.emptyMap();
    }
    // LinkedHashMap keeps the record order. Records with a null or empty mode are skipped, and for
    // a repeated mode the last record wins.
    final Map<String, String> infoPrivStringMap = new LinkedHashMap<>();
    String privRecordInfoMode;
    for (final InfoPrivilegeRecord infoPrivRecord : infoPrivRecordList) {
      privRecordInfoMode = NVL.nvl(infoPrivRecord.getInstrumentMode());
      if (!privRecordInfoMode.isEmpty()) {
        infoPrivStringMap.put(privRecordInfoMode, getInfoPrivLevelString(infoPrivRecord.getInfoPrivilegeLevel()));
      }
    }
    return infoPrivStringMap;
  }

  public static String getInfoPrivLevelString(@Nullable final InfoPrivilegeLevel infoPrivLevel) {
    if (infoPrivLevel == null) {
      return "None";
    }
    // Export and super share one label, and any other level, including constants added later,
    // shows as "None".
    return switch (infoPrivLevel) {
      case INFO_PRIV_READ -> "Read Only";
      case INFO_PRIV_WRITE -> "Read and Write";
      case INFO_PRIV_EXPORT, INFO_SUPER -> "Read, Write and Export";
      default -> "None";
    };
  }

  /**
   * Returns the corresponding Instrument Subfolder node by passing the DesignerData type.
   *
   * @param nodeType DesignerData type of the node
   *
   * @return Instrument Subfolder corresponding to the passed DesignerData type
   */
  public static DesignerTreeNode getInstrumentSubFolderNode(final DesignerTreeNode instrumentNode, final DesignerData nodeType) {
    // getFolderType throws IllegalArgumentException for a type with no folder before any child is
    // searched. The first child whose type matches is returned.
    final DesignerData folderType = getFolderType(nodeType);
    // loop through the Instrument's children
    for (final DesignerTreeNode folderNode : instrumentNode.getChildren()) {
      // if it is a subfolder and is instrument type
      if (folderNode.getUserObject().getType() == folderType) {
        return folderNode;
      }
    }
    GUI.trace("Failed to find subfolder type for " + nodeType);
    // Null when the instrument node has no child of the folder type.
    return null;
  }

  /**
   * Both folder types and their member types map to the folder. For example, ROSTER_QUESTION gives
   * ROSTER_FOLDER, and DNT_LITERAL_STRING gives DO_NOT_TRANSLATE, not LITERAL_STRING_FOLDER.
   */
  public static DesignerData getFolderType(final DesignerData nodeType) {
    return switch (nodeType) {
      case SECTION_FOLDER, SECTION, QUESTION, DOCUMENTATION -> DesignerData.SECTION_FOLDER;
      case LITERAL_STRING_FOLDER, LITERAL_STRING -> DesignerData.LITERAL_STRING_FOLDER;
      case ROSTER_FOLDER, ROSTER, ROSTER_QUESTION -> DesignerData.ROSTER_FOLDER;
      case PICK_FOLDER, PICK -> DesignerData.PICK_FOLDER;
      case PICKRO_FOLDER, PICKRO -> DesignerData.PICKRO_FOLDER;
      case RANGE_FOLDER, RANGE -> DesignerData.RANGE_FOLDER;
      case AOI_FOLDER, AOI -> DesignerData.AOI_FOLDER;
      case SYMBOL_FOLDER, SYMBOL_DOCUMENTED_FOLDER, SYMBOL_MEDIA_FOLDER, SYMBOL_DOCUMENTED, SYMBOL_MEDIA -> DesignerData.SYMBOL_FOLDER;
      case HELP_FOLDER, HELP -> DesignerData.HELP_FOLDER;
      case DO_NOT_TRANSLATE, DNT_LITERAL_STRING -> DesignerData.DO_NOT_TRANSLATE;
      case USERGUIDE_FOLDER, USERGUIDE -> DesignerData.USERGUIDE_FOLDER;
      case INFO_FOLDER, INFO_MODE_FOLDER, INFOSHEET -> DesignerData.INFO_FOLDER;
      default -> throw new IllegalArgumentException("Cannot find folder for type " + nodeType);
    };
  }

  public static String getNodeTypeString(final DesignerData nodeType) {
    // The lower-case form of the type's toString.
    return StringUtil.toLower(nodeType.toString());
  }

}

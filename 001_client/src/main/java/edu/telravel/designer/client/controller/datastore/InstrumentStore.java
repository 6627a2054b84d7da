/*
 * Keeps one shared, static in-memory table of instrument data keyed by instrument id, filled
 * wholesale by setInstrumentDataTable and read by the lookup methods. A missing id gives null from
 * getInstrumentData, 0 from getMinInstrumentIdByRoundName and an exception from
 * getOldInstrumentFlag. The privilege methods read the user from ClientConstantValues on every
 * call, so they follow whichever user is current at that moment. A super user usually gets
 * SYSTEM_SUPER straight away, except that an empty cohort name yields READ_ONLY before the super
 * check is reached.
 */
package edu.telravel.designer.client.controller.datastore;

import edu.telravel.designer.client.controller.ClientConstantValues;
import edu.telravel.designer.shared.designerobject.InstrumentData;
import edu.telravel.designer.shared.designerobject.PrivilegeData;
import edu.telravel.designer.shared.designerobject.PrivilegeRecord;
import edu.telravel.designer.shared.security.privilege.PrivilegeLevel;
import edu.telravel.designer.shared.utility.StringUtil;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;

/**
 * Provides methods for storing and retrieving instrument data in RAM.
 */
@ParametersAreNonnullByDefault
public class InstrumentStore
{
	/**
	 * Keys are the ids taken from each entry's getInstrumentId.
	 */
	private static final Map<Integer, InstrumentData> instrumentDataTable = new ConcurrentHashMap<>(1024, .8f, 1);

	/**
	 * Replaces the whole table: old entries are removed first, null list elements are skipped, and
	 * a later element with the same id overwrites an earlier one; an empty list leaves the table
	 * empty.
	 */
	public static void setInstrumentDataTable(final List<InstrumentData> instrumentDataList)
	{
		if (!instrumentDataTable.isEmpty())
		{
			instrumentDataTable.clear();
		}

		if (instrumentDataList.isEmpty())
		{
			return;
		}

		for (InstrumentData instrumentData : instrumentDataList)
		{
			if (instrumentData != null)
			{
				instrumentDataTable.put(instrumentData.getInstrumentId(), instrumentData);
			}
		}
	}

	@Nonnull
	public static Collection<InstrumentData> getAllInstrumentData()
	{
		// Returns the map's live values view, so it reflects later reloads rather than being a
		// snapshot.
		return instrumentDataTable.values();
	}

	@Nullable
	public static InstrumentData getInstrumentData(final int instrumentId)
	{
		return instrumentDataTable.get(instrumentId);
	}

	/**
	 * Returns the smallest id among the instruments that match. Returns 0 when
	 * roundName is empty or nothing matches.
	 */
	public static int getMinInstrumentIdByRoundName(final String roundName, final String cohortName)
	{
		if (roundName.isEmpty())
		{
			return 0;
		}

		// Ignore the cohort name when none is given.
		final boolean ignoreCohortName = StringUtil.isNullOrWs(cohortName);
		Integer minInstrumentId = null;

		for (InstrumentData instrumentData : instrumentDataTable.values())
		{
			// Both round and cohort comparisons are case-sensitive, unlike the cohort match in
			// getUserPrivilegeCohortLevel.
			if (!roundName.equals(instrumentData.getRoundName())
					|| (!ignoreCohortName) && !cohortName.equals(instrumentData.getCohortName()))
			{
				// Don't select if round doesn't equal target round, or if cohort doesn't equal target cohort and we're not ignoring cohorts.
				continue;
			}
			// Example: round R1, no cohort, matching ids met as 9 then 4: the minimum becomes 9,
			// then 4, and 4 is returned.
			if (minInstrumentId == null || instrumentData.getInstrumentId() < minInstrumentId)
			{
				minInstrumentId = instrumentData.getInstrumentId();
			}
		}
		return minInstrumentId == null ? 0 : minInstrumentId;
	}

	/**
	 * Unlike getInstrumentData, a missing id is treated as an error and throws instead of
	 * returning null.
	 */
	public static boolean getOldInstrumentFlag(final int instrumentId)
	{
		InstrumentData instrumentData = instrumentDataTable.get(instrumentId);
		if (instrumentData == null)
		{
			throw new IllegalStateException("Instrument data for instrument " + instrumentId + " not found.");
		}
		return instrumentData.isOldInstrumentFlag();
	}

	/**
	 * Checks in order: empty cohort, super user, then the first privilege record whose cohort name
	 * matches ignoring case; only COHORT_OWNER is passed through, and every other level, including
	 * FULL, becomes READ_ONLY.
	 */
	@Nonnull
	public static PrivilegeLevel getUserPrivilegeCohortLevel(final String cohort)
	{
		if (cohort.isEmpty())
		{
			return PrivilegeLevel.READ_ONLY;
		}

		PrivilegeData privData = ClientConstantValues.currentUser().getPrivilegeData();
		if (privData.isSuperUser())
		{
			return PrivilegeLevel.SYSTEM_SUPER;
		}

		for (PrivilegeRecord privRecord : privData.getInstrumentPrivilegeMap().values())
		{
			if (cohort.equalsIgnoreCase(privRecord.getCohortName()))
			{
				return privRecord.getPrivilegeLevel() == PrivilegeLevel.COHORT_OWNER ? PrivilegeLevel.COHORT_OWNER : PrivilegeLevel.READ_ONLY;
			}
		}
		return PrivilegeLevel.READ_ONLY;
	}

	@Nullable
	public static PrivilegeRecord getInstrumentPrivRecord(final int instrumentId)
	{
		// Null when the current user holds no record for this instrument.
		return ClientConstantValues.currentUser().getPrivilegeData().getInstrumentPrivilegeMap().get(instrumentId);
	}

	/**
	 * A super user wins over any per-instrument record; no record maps to NONE, otherwise the
	 * record's own level is returned.
	 */
	@Nonnull
	public static PrivilegeLevel getUserInstrumentPrivLevel(final int instrumentId)
	{
		if (ClientCurrentUser.isSystemSuper())
		{
			return PrivilegeLevel.SYSTEM_SUPER;
		}

		PrivilegeRecord privRecord = getInstrumentPrivRecord(instrumentId);
		if (privRecord == null)
		{
			return PrivilegeLevel.NONE;
		}
		return privRecord.getPrivilegeLevel();
	}

	/**
	 * Same decision as getUserInstrumentPrivLevel but yields the level's display text, so the two
	 * must be changed together.
	 */
	@Nonnull
	public static String getUserInstrumentPrivString(final int instrumentId)
	{

		if (ClientCurrentUser.isSystemSuper())
		{
			return PrivilegeLevel.SYSTEM_SUPER.displayString;
		}

		PrivilegeRecord privRecord = getInstrumentPrivRecord(instrumentId);
		if (privRecord == null)
		{
			return PrivilegeLevel.NONE.displayString;
		}
		return privRecord.getPrivilegeLevel().displayString;
	}

	// Private constructor prevents instantiation.
	private InstrumentStore()
	{
	}
}

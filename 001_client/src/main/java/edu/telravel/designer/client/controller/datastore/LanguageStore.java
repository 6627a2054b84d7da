/*
 * Caches language information fetched from the server in two maps. One holds the master list of
 * all languages by language id, with no expiry. The other holds each instrument's LanguageData
 * behind a soft reference; it is fetched again after 60 seconds or once the garbage collector
 * clears it. Public getters derive an instrument's primary language, language counts and
 * name/value lists from that cached data. The privilege methods combine the current user from
 * ClientConstantValues with the instrument's privilege record to decide which languages the user
 * may see and which are read-only. clearCaches drops both maps, so the next call goes back to the
 * server.
 */
package edu.telravel.designer.client.controller.datastore;

import edu.telravel.designer.client.controller.ClientConstantValues;
import edu.telravel.designer.client.proxy.IndividualDataClient;
import edu.telravel.designer.client.proxy.SuperDataClient;
import edu.telravel.designer.shared.designerobject.InstrumentLanguage;
import edu.telravel.designer.shared.designerobject.LanguageData;
import edu.telravel.designer.shared.designerobject.LanguageRecord;
import edu.telravel.designer.shared.designerobject.NameValuePair;
import edu.telravel.designer.shared.designerobject.PrivilegeData;
import edu.telravel.designer.shared.designerobject.PrivilegeRecord;
import edu.telravel.designer.shared.exceptions.ThrowingWrappers;
import edu.telravel.designer.shared.security.privilege.PrivilegeLevel;
import edu.telravel.designer.shared.security.privilege.TranslatorPrivilegeLevel;

import java.lang.ref.SoftReference;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;

import lombok.Getter;

/**
 * Provides methods for storing and retrieving language data in RAM.
 */
@SuppressWarnings("unused")
@ParametersAreNonnullByDefault
public class LanguageStore
{
	/**
	 * superDataClient serves the full master listing; individualDataClient serves single language
	 * records and per-instrument language data.
	 */
	private static final SuperDataClient superDataClient = new SuperDataClient();
	private static final IndividualDataClient individualDataClient = new IndividualDataClient();

	/**
	 * Per-instrument language data; each value carries its fetch time, so stale or collected
	 * entries are fetched again on the next read.
	 */
	private static final Map<Integer, CacheEntry<LanguageData>> INSTRUMENT_LANG_MAP = new ConcurrentHashMap<>(8, .8f, 1);

	/**
	 * Master languages keyed by language id (the pair's value); entries never expire and are only
	 * removed by clearCaches.
	 */
	private static final Map<Integer, NameValuePair> SUPER_LANG_MAP = new ConcurrentHashMap<>(128, .8f, 1);

	private LanguageStore()
	{
	}

	public static void clearCaches()
	{
		INSTRUMENT_LANG_MAP.clear();
		SUPER_LANG_MAP.clear();
	}

	@Nonnull
	private static Stream<NameValuePair> getSuperLangNvpStream()
	{
		return ThrowingWrappers.tryGet(() ->
		{
			List<NameValuePair> superLanguageDataList = superDataClient.getSuperLanguageDataList();
			// A null listing from the server is turned into IllegalStateException inside the
			// wrapped call.
			if (superLanguageDataList == null)
			{
				throw new IllegalStateException("Failed to retrieve master language listing.");
			}
			return superLanguageDataList.stream();
		});
	}

	@Nonnull
	public static List<NameValuePair> getSuperLangNvpList()
	{
		// Fully collect the RPC results instead of streaming.

		List<NameValuePair> superLangList = getSuperLangNvpStream().sorted(Comparator.comparing(NameValuePair::getName)).toList();
		// Each language, already sorted by name, is stored by id, overwriting any older entry; ids
		// absent from this listing stay in the map.
		superLangList.forEach(langNvp -> SUPER_LANG_MAP.put(langNvp.getValue(), langNvp));
		// Stream.toList gives an unmodifiable list, so callers cannot add to it or sort it in
		// place.
		return superLangList;
	}

	@Nonnull
	private static NameValuePair getSuperLangNvpFromServer(final int languageId)
	{
		LanguageRecord language = ThrowingWrappers.tryGet(() -> individualDataClient.getLanguageRecord(languageId));
		// This exception escapes through computeIfAbsent in getSuperLangNvpById, so nothing is
		// cached for an unknown id.
		if (language == null)
		{
			throw new IllegalArgumentException("Language data for language " + languageId + " not found.");
		}
		return new NameValuePair(language.getLanguageText(), language.getLanguageId());
	}

	@Nonnull
	public static NameValuePair getSuperLangNvpById(final int languageId)
	{
		// Only a cache miss calls the server; ConcurrentHashMap runs that call while holding the
		// key's bin lock, so a slow fetch blocks other updates to the same bin, and if it throws
		// no entry is stored.
		return SUPER_LANG_MAP.computeIfAbsent(languageId, LanguageStore::getSuperLangNvpFromServer);
	}

	@Nonnull
	public static String getLanguageNameById(final int languageId)
	{
		return getSuperLangNvpById(languageId).getName();
	}

	// The whole point of this class is we're using it as the value (V) parameter of a ConcurrentHashMap
	private static class CacheEntry<T>
	{
		/**
		 * Having this as a SoftReference<T> allows the VM to garbage collect the RAM used by any language list that's not being used
		 * for the moment.
		 */
		@Nonnull
		private final SoftReference<T> ref;
		@Getter
		private final long timestamp;

		CacheEntry(final T value, final long timestamp)
		{
			this.ref = new SoftReference<>(value);
			this.timestamp = timestamp;
		}

		@Nullable
		T getValue()
		{
			return ref.get();
		}

		boolean notExpired()
		{
			// Fresh for 60,000 ms after the timestamp: stored at 1,000,000, it is fresh at
			// 1,059,999 (1,000,000 > 999,999) and expired at 1,060,000.
			return timestamp > System.currentTimeMillis() - 60_000L;
		}
	}

	@Nullable
	private static LanguageData getLanguageData(final int instrumentId)
	{

		// compute calls computeCacheEntry atomically for this key and always stores its result;
		// the value is null when the server returned no data.
		return INSTRUMENT_LANG_MAP.compute(instrumentId, LanguageStore::computeCacheEntry).getValue();
	}

	@Nonnull
	private static CacheEntry<LanguageData> computeCacheEntry(final int instrumentId, @Nullable final CacheEntry<LanguageData> cacheEntry)
	{
		LanguageData langData;
		long timestamp;

		// A missing or expired entry is fetched again and its clock restarted.
		if (cacheEntry == null || !cacheEntry.notExpired())
		{
			langData = ThrowingWrappers.tryGet(() -> individualDataClient.getLanguageDataForInstrument(instrumentId));
			timestamp = System.currentTimeMillis();
		}
		else
		{
			langData = cacheEntry.getValue();
			// Reusing a live value keeps the original timestamp, so the data still expires 60
			// seconds after it was fetched, however often it is read.
			timestamp = cacheEntry.getTimestamp();
			// The soft reference was cleared by the garbage collector, so the data is fetched
			// again even though the entry has not expired.
			if (langData == null)
			{
				langData = ThrowingWrappers.tryGet(() -> individualDataClient.getLanguageDataForInstrument(instrumentId));
				timestamp = System.currentTimeMillis();
			}
		}
		// Always a new entry with a new SoftReference, even when the same object and timestamp are
		// reused.
		return new CacheEntry<>(langData, timestamp);
	}

	@Nonnull
	public static LanguageData getLangDataByInstrId(final int instrumentId)
	{
		LanguageData langData = getLanguageData(instrumentId);
		if (langData == null)
		{
			// Null data for the instrument is reported as not found rather than returned.
			throw new IllegalArgumentException("Language data for instrument " + instrumentId + " not found.");
		}
		return langData;
	}

	@Nonnull
	public static List<NameValuePair> getLanguageNvpListForInstrument(final int instrumentId)
	{
		return getLangDataByInstrId(instrumentId).getLanguageNvpList();
	}

	public static int getLanguageCountByInstrumentId(final int instrumentId)
	{
		LanguageData langData = getLangDataByInstrId(instrumentId);
		return langData.getLanguageIdList().size();
	}

	public static int getPrimaryLanguageId(final int instrumentId)
	{
		return getPrimaryLanguage(instrumentId).getValue();
	}

	@Nonnull
	public static NameValuePair getPrimaryLanguage(final int instrumentId)
	{
		LanguageData langData = getLangDataByInstrId(instrumentId);
		// The primary language is the first entry of the list; an empty list makes get(0) throw
		// IndexOutOfBoundsException.
		return langData.getLanguageNvpList().get(0);
	}

	public static boolean getReadOnlyFlag(final int instrumentId, final int languageId)
	{
		// Ids below 1 are always read-only, and this is checked before the user's privileges are
		// read.
		if (instrumentId < 1 || languageId < 1)
		{
			return true;
		}

		PrivilegeData privData = ClientConstantValues.currentUser().getPrivilegeData();
		if (privData.isSuperUser())
		{
			// Super user is never read-only.
			return false;
		}

		PrivilegeRecord privRecord = privData.getInstrumentPrivilegeMap().get(instrumentId);
		if (privRecord == null)
		{
			// No privileges for this instrument, so it is read-only.
			return true;
		}

		// A translator's answer depends on the language: a language missing from the translator
		// map counts as NONE, and the language is writable only when its level is not weaker than
		// WRITE.
		PrivilegeLevel privLevel = privRecord.getPrivilegeLevel();
		if (privLevel.isAtLeast(PrivilegeLevel.FULL))
		{
			// User has full privileges for this instrument, so not read-only.
			return false;
		}
		else if (privLevel == PrivilegeLevel.TRANSLATE_ONLY)
		{
			// User is a translator for this instrument, so return weaker than write.
			return privRecord.getTranslatorLanguagePrivilegeMap().getOrDefault(languageId, TranslatorPrivilegeLevel.NONE)
					.isWeakerThan(TranslatorPrivilegeLevel.WRITE);
		}
		else
		{
			// User doesn't have full privileges or a translator role, so safe to say it is read-only.
			return true;
		}
	}

	@Nonnull
	public static List<NameValuePair> getUserAccessibleLanguageNvpListForInstrument(final int instrumentId)
	{
		// Collectors.toList, unlike the Stream.toList used for the master list, makes no promise
		// about mutability.
		return getUserAccessibleLanguageStreamForInstrument(instrumentId).map(InstrumentLanguage::toNameValuePair).collect(Collectors.toList());
	}

	public static int getUserAccessibleLanguageCountForInstrument(final int instrumentId)
	{
		// Counts by consuming a fresh stream, so the language data is looked up again on each
		// call.
		return (int) getUserAccessibleLanguageStreamForInstrument(instrumentId).count();
	}

	@Nonnull
	public static Stream<InstrumentLanguage> getUserAccessibleLanguageStreamForInstrument(final int instrumentId)
	{
		// Language data is fetched first, so a missing instrument throws IllegalArgumentException
		// even for a user who would see no languages.
		List<InstrumentLanguage> instrumentLangList = getLangDataByInstrId(instrumentId).getLanguageList();
		PrivilegeData privData = ClientConstantValues.currentUser().getPrivilegeData();

		if (privData.isSuperUser())
		{
			// Super user --> All languages
			return instrumentLangList.stream();
		}

		PrivilegeRecord privRecord = privData.getInstrumentPrivilegeMap().get(instrumentId);
		if (privRecord == null)
		{
			// No privileges --> no languages
			return Stream.empty();
		}

		PrivilegeLevel privLevel = privRecord.getPrivilegeLevel();
		// Visibility follows the same order as getReadOnlyFlag, but a translator needs only
		// READ_ONLY here, so a language can be listed and still be read-only for editing.
		if (privLevel.isAtLeast(PrivilegeLevel.FULL))
		{
			// Full privileges --> All languages
			return instrumentLangList.stream();
		}
		else if (privLevel == PrivilegeLevel.TRANSLATE_ONLY)
		{
			// Translator --> Any language accessible to the user
			Map<Integer, TranslatorPrivilegeLevel> translatorLanguagePrivMap = privRecord.getTranslatorLanguagePrivilegeMap();
			// The filter is lazy and runs only when the caller consumes the stream; the translator
			// map is captured now.
			return instrumentLangList.stream().filter(lang ->
					translatorLanguagePrivMap.getOrDefault(lang.id(), TranslatorPrivilegeLevel.NONE).isAtLeast(TranslatorPrivilegeLevel.READ_ONLY));
		} else
		{
			// Other roles --> No languages
			return Stream.empty();
		}
	}
}

/*
 * Fetches case status data one page at a time from several servers in parallel, with one
 * background request per server for each page. init must be called first: it rewinds the shared
 * filter object to page 0 and submits the requests for page 1. Each call to
 * getCaseStatusDataListForPage waits for the pending requests and decides whether another page may
 * exist. If one may, it submits the next page's requests at once, so they run while the caller
 * handles the current page. Once lastPageReached is set, further calls return an empty list.
 */
package edu.telravel.designer.client.surveymanager.tools;

import edu.telravel.cm.lifecycle.SurveyPhase;
import edu.telravel.designer.client.controller.ClientConstantValues;
import edu.telravel.designer.client.proxy.CaseDataClient;
import edu.telravel.designer.client.proxy.exceptions.ClientException;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.shared.concurrent.TaskExec;
import edu.telravel.designer.shared.designerobject.CaseStatusData;
import edu.telravel.designer.shared.designerobject.CaseStatusDataFilters;
import edu.telravel.designer.shared.enums.DesignerZone;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;
import javax.swing.SortOrder;

import lombok.Getter;
import lombok.NonNull;

@ParametersAreNonnullByDefault
public class CaseStatusDataHandler {
	private final int instrumentId;
	private final String instrumentMode;
	private final DesignerZone instrumentZone;
	private final List<SurveyPhase> serverList;
	private final CaseStatusDataFilters caseFilters;
	/**
	 * Set when no server filled a whole page, or after a fetch was interrupted or failed.
	 */
	private @Getter boolean lastPageReached = false;
	/**
	 * Holds the requests already submitted for the page the next call will return. It is null
	 * before init and after the last page.
	 */
	private @Nullable List<Future<CaseStatusData>> nextCaseFutureList = null;
	private @NonNull final CaseDataClient caseDataClient;

	/*
	 * Constructs a CaseStatusDataHandler based on the given filters and database list.
	 * When sorting by database, the server list itself is sorted in the requested order.
	 * Otherwise, the page size is divided evenly between the servers so that each server
	 * is requested for the same number of cases.
	 */
	public CaseStatusDataHandler(
			final int instrumentId,
			final String instrumentMode,
			final List<SurveyPhase> serverList,
			final CaseStatusDataFilters caseFilters,
			final CaseDataClient caseDataClient) {
		this.instrumentId = instrumentId;
		this.instrumentMode = instrumentMode;
		this.instrumentZone = ClientConstantValues.getInstrumentZone(instrumentId);
		this.caseDataClient = caseDataClient;
		// The server list passed in is sorted in place, so the caller's list changes order too.
		if (caseFilters.getSortColumn() == CaseStatusDataFilters.StatusColumn.DATABASE) {
			if (caseFilters.getSortOrder() == SortOrder.DESCENDING) {
				serverList.sort(Collections.reverseOrder());
			} else {
				Collections.sort(serverList);
			}
		}
		this.serverList = serverList;
		if (caseFilters.getSortColumn() != CaseStatusDataFilters.StatusColumn.DATABASE) {
			// Integer division of a 1000-case page across the servers: three servers get 1000 / 3
			// = 333 each. The caller's filter object is changed in place.
			int pageSize = 1000 / serverList.size();
			caseFilters.setPageSize(pageSize);
		}
		this.caseFilters = caseFilters;
	}

	public void init() {
		caseFilters.setPageNumber(0);
		nextCaseFutureList = getCaseFutureListForNextPage();
	}

	public List<CaseStatusData> getCaseStatusDataListForPage() throws ClientException {
		if (lastPageReached) {
			return Collections.emptyList();
		} else if (nextCaseFutureList == null) {
			throw new ClientException("Failed to initialize case request handler");
		}
		List<Future<CaseStatusData>> caseFutureList = nextCaseFutureList;

		List<CaseStatusData> caseDataList = new ArrayList<>(caseFutureList.size());
		try {
			for (Future<CaseStatusData> caseFuture : caseFutureList) {
				caseDataList.add(caseFuture.get());
			}
		} catch (InterruptedException ex) {
			GUI.trace("Case data fetch interrupted (" + ex.getMessage() + ")");
			lastPageReached = true;
			return Collections.emptyList();
		} catch (ExecutionException ex) {
			lastPageReached = true;
			throw new ClientException("Error trying to fetch case information.", ex);
		}

		// Go online to fetch more data if the CaseStatusData object returned from any server
		// contains pageSize number of records
		boolean resultsPossiblyRemaining = false;
		// With a page size of 333, if one server returns 333 records and the others return fewer,
		// another page is requested from every server.
		for (CaseStatusData caseData : caseDataList) {
			resultsPossiblyRemaining = resultsPossiblyRemaining
					|| caseData.getCaseStatusInfoList().size() == caseFilters.getPageSize();
		}
		lastPageReached = !resultsPossiblyRemaining;
		nextCaseFutureList = lastPageReached
				? null
				: getCaseFutureListForNextPage();
		return caseDataList;
	}

	private List<Future<CaseStatusData>> getCaseFutureListForNextPage() {
		// Because the page number advances before the requests are submitted, the first page
		// requested after init is page 1.
		caseFilters.setPageNumber(caseFilters.getPageNumber() + 1);
		return serverList
				.stream()
				.map(server -> TaskExec.submit(
						(Callable<CaseStatusData>) () -> caseDataClient.getCaseStatusData(
								instrumentZone,
								server,
								instrumentId,
								instrumentMode,
								caseFilters)))
				.toList();
	}
}

/*
 * Picks the current designer zone by querying server status in several zones on background tasks.
 * The client mode selects an ordered zone list, and one status call is submitted per zone. The
 * results are then awaited in list order, and the first zone that succeeds becomes current. If
 * none succeeds, the current zone is left unchanged. The whole detection is itself run through
 * TaskExec.execute, so the caller may return before the zone is set.
 */
package edu.telravel.designer.client.proxy.support;

import edu.telravel.designer.client.proxy.ServerStatusClient;
import edu.telravel.designer.client.proxy.config.ClientMode;
import edu.telravel.designer.shared.concurrent.TaskExec;
import edu.telravel.designer.shared.enums.DesignerZone;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import lombok.NonNull;
import lombok.extern.slf4j.Slf4j;

@Slf4j
public class ClientZoneAutoDetect {

    private static final List<DesignerZone> EXTERNAL_ZONE_CHECK_ORDER = List.of(DesignerZone.EXTERNAL);

    /**
     * Internal clients try NLS, then CHRR, with EXTERNAL last; external clients check only
     * EXTERNAL.
     */
    private static final List<DesignerZone> INTERNAL_ZONE_CHECK_ORDER = List.of(
            DesignerZone.NLS,
            DesignerZone.CHRR,
            DesignerZone.EXTERNAL);

    public void checkServerStatusAndSetUserZone(final ClientMode clientMode) {
        List<DesignerZone> zoneCheckList = clientMode == ClientMode.EXTERNAL ?
                EXTERNAL_ZONE_CHECK_ORDER :
                INTERNAL_ZONE_CHECK_ORDER;

        TaskExec.execute(() -> {
            // The intermediate toList submits every status call before any result is awaited, so
            // the calls run in parallel. Without it, the stream would submit and wait one zone at
            // a time. findFirst keeps list priority: if NLS fails and CHRR answers, CHRR wins even
            // if EXTERNAL answered sooner.
            zoneCheckList.stream()
                    .map(this::checkServer)
                    .toList()
                    .stream()
                    .filter(this::resolveZoneCheck)
                    .findFirst()
                    .ifPresent(zcf -> DesignerZone.setCurrentZone(zcf.zone()));

            // This trace line is logged after every run, including runs that set a zone.
            log.trace("Failed to get server status from any zone, using default " + DesignerZone.getCurrentZone());
        });
    }

    private ZoneCheckFuture checkServer(final DesignerZone zone) {
        log.info("Checking connectivity to " + zone);
        ServerStatusClient client = new ServerStatusClient();
        return new ZoneCheckFuture(zone, TaskExec.submit(() -> client.checkServerStatus(zone).status()));
    }

    private boolean resolveZoneCheck(final ZoneCheckFuture zoneFuture) {
        try {
            // Each wait lasts up to five seconds from when it starts. A timeout, an interrupt or a
            // failed call counts as a failed check.
            String result = zoneFuture.get(5, TimeUnit.SECONDS);
            log.info(zoneFuture.zone() + " response: " + result);
            return !"FAIL".equals(result);
        } catch (Exception ex) {
            log.info("Failed to connect to " + zoneFuture.zone() + " response: " + ex.getMessage());
            log.trace("Exception attempting to ", ex);
            return false;
        }
    }

    /**
     * Pairs a zone with its pending status call and forwards every Future method to that call.
     */
    private record ZoneCheckFuture(@NonNull DesignerZone zone, @NonNull Future<String> serverCallFuture) implements Future<String> {

        @NonNull
        public DesignerZone getZone() {
            return zone;
        }

        @Override
        public boolean cancel(final boolean mayInterruptIfRunning) {
            return serverCallFuture.cancel(mayInterruptIfRunning);
        }

        @Override
        public boolean isCancelled() {
            return serverCallFuture.isCancelled();
        }

        @Override
        public boolean isDone() {
            return serverCallFuture.isDone();
        }

        @Override
        public String get() throws InterruptedException, ExecutionException {
            return serverCallFuture.get();
        }

        @Override
        public String get(final long timeout, final TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
            return serverCallFuture.get(timeout, unit);
        }
    }
}

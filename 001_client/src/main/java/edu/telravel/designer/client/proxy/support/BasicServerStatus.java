/*
 * Holds a server's status text; ClientZoneAutoDetect treats "FAIL" as a failed check.
 */
package edu.telravel.designer.client.proxy.support;

public record BasicServerStatus(String status) {

}

/*
 * Payload-free signal that makes ActivateSoftwareActivity reset registration and send a cancel.
 */
package com.pellatec.software.register;

public class ReloadEvent {

}

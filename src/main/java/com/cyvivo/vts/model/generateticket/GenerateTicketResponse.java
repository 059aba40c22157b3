/*
 * Declares no fields or methods, so each instance carries no data.
 */
package com.cyvivo.vts.model.generateticket;

public class GenerateTicketResponse {
}

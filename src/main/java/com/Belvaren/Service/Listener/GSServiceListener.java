package com.Belvaren.Service.Listener;

/**
 * Listener handed to GSService by PPServiceManager.InitGSService.
 */
public interface GSServiceListener {

}

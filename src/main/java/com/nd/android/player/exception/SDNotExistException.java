/*
 * Checked exception that adds no fields or behaviour to Exception.
 */
package com.nd.android.player.exception;

public class SDNotExistException extends Exception {
    
}

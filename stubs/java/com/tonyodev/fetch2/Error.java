// Stand-in for the Fetch download manager's Error, which no registry serves.
package com.tonyodev.fetch2;

/**
 * Why a download failed: the connection failed or the server answered anything but 2xx, the file
 * or its folder could not be created, or reading or writing failed midway.
 */
public enum Error {
    /**
     * Only three values exist here, while Fetch's Error has many more, among them NONE and
     * UNKNOWN.
     */
    REQUEST_NOT_SUCCESSFUL,
    FILE_NOT_CREATED,
    UNKNOWN_IO_ERROR
}

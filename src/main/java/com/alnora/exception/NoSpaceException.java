/*
 * An unchecked exception with the four usual constructor forms, so it can be thrown without being
 * declared.
 */
package com.alnora.exception;

public class NoSpaceException extends RuntimeException{


    public NoSpaceException()
    {

    }
    public NoSpaceException(String message) {
        super(message);

    }

    public NoSpaceException(String message, Throwable cause) {
        super(message, cause);

    }

    public NoSpaceException(Throwable cause) {
        super(cause);

    }
}
